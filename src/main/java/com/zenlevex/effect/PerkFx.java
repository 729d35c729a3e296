package com.zenlevex.effect;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

/**
 * Short entry points for perk visuals. All of them go through {@link CombatFeedback}.
 */
public final class PerkFx {

    private PerkFx() {}

    /** A cue centred on the anchor entity. */
    public static void cue(ServerLevel level, Entity anchor, FeedbackStyle style, int tier) {
        CombatFeedback.at(level, anchor, style, tier);
    }

    /** Plays on the target, aimed at the centre of {@code from}; with no source it stays on the target. */
    public static void impact(ServerLevel level, Entity target, @Nullable Entity from, FeedbackStyle style, int tier) {
        Vec3 destination = (from != null ? from : target).getBoundingBox().getCenter();
        CombatFeedback.emit(level, target, style, tier, destination, 1.0F);
    }

    /** A burst around the centre entity with the given radius. */
    public static void radial(ServerLevel level, Entity center, FeedbackStyle style, int tier, double radius) {
        CombatFeedback.emit(level, center, style, tier, center.getBoundingBox().getCenter(), (float) radius);
    }
}
