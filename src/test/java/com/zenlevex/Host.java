package com.zenlevex;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import host.ConsoleHost;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/** One console host per test run, as the README starts it; {@link #run} returns what a line printed. */
final class Host {
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    static final ConsoleHost HOST = ConsoleHost.start(new PrintStream(OUT, true, StandardCharsets.UTF_8));

    private Host() {}

    static synchronized String run(String... lines) {
        OUT.reset();
        for (String line : lines) HOST.run(line);
        return OUT.toString(StandardCharsets.UTF_8);
    }

    /** Dev alone again: no other entities, an empty inventory on slot 0, no item in use or effects, full health, level 4. */
    static void reset() {
        ServerPlayer dev = HOST.player();
        for (ServerLevel level : HOST.server().getAllLevels()) {
            for (Entity entity : List.copyOf(level.getAllEntities())) {
                if (!(entity instanceof Player)) entity.discard();
            }
        }
        dev.stopUsingItem();
        dev.getInventory().clearContent();
        dev.getInventory().selected = 0;
        dev.removeAllEffects();
        dev.setHealth(dev.getMaxHealth());
        run("perm 4");
    }
}
