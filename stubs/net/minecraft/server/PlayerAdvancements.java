// Stand-in for the host: Minecraft's PlayerAdvancements.
package net.minecraft.server;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.server.level.ServerPlayer;

/** One player's progress on each advancement. */
public class PlayerAdvancements {
    private final ServerPlayer player;
    private final Map<AdvancementHolder, AdvancementProgress> progress = new HashMap<>();

    public PlayerAdvancements(ServerPlayer player) {
        this.player = player;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public AdvancementProgress getOrStartProgress(AdvancementHolder advancement) {
        return progress.computeIfAbsent(advancement, a -> new AdvancementProgress(a.value().criteria()));
    }

    /** Completes the criterion; returns whether this changed anything. */
    public boolean award(AdvancementHolder advancement, String criterion) {
        // Only records progress here; Minecraft also grants rewards and announces the advancement
        // when this completes it.
        AdvancementProgress current = getOrStartProgress(advancement);
        return current.grantProgress(criterion);
    }

    public boolean revoke(AdvancementHolder advancement, String criterion) {
        return getOrStartProgress(advancement).revokeProgress(criterion);
    }

    public Set<AdvancementHolder> completed() {
        Set<AdvancementHolder> done = new LinkedHashSet<>();
        progress.forEach((advancement, value) -> {
            if (value.isDone()) {
                done.add(advancement);
            }
        });
        return done;
    }
}
