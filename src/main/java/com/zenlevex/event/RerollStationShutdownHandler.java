/*
 * When the server begins stopping, closes the reroll station menu for every online player who has
 * it open, so the menu's close handling runs before shutdown.
 */
package com.zenlevex.event;

import com.zenlevex.menu.RerollStationMenu;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;

@EventBusSubscriber(modid = "zenlevex")
public final class RerollStationShutdownHandler {
    private RerollStationShutdownHandler() {}

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Loops over a copy of the player list, so changes to the live list while containers close
        // cannot affect the iteration.
        for (ServerPlayer player : List.copyOf(event.getServer().getPlayerList().getPlayers())) {
            if (player.containerMenu instanceof RerollStationMenu) player.closeContainer();
        }
    }
}
