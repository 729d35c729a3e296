/*
 * Records a qualifying guillotine hit per target on the server and later consumes it to check that
 * a kill came from that same hit. guillotine must run for the hit before takeGuillotine runs for
 * the kill. The two are linked through the shared static map. A match needs the same hitting
 * entity, direct source entity, dimension, game tick and weapon roll.
 */
package com.zenlevex.effect.visual;

import com.zenlevex.core.data.WeaponRoll;
import com.zenlevex.item.RandRollWeaponItem;
import com.zenlevex.perk.PerkContext;

import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

/** Per-target record of a qualifying guillotine hit, consumed once when the matching kill is checked. */
public final class TriggeredCueEvidence {
    /**
     * Upper bound on stored entries.
     */
    private static final int LIMIT = 512;
    /**
     * Keys are held weakly, so an entry can be dropped once its target entity is no longer
     * referenced elsewhere.
     */
    private static final Map<LivingEntity, Evidence> GUILLOTINE = new WeakHashMap<>();

    private TriggeredCueEvidence() {}

    private record Evidence(UUID attacker, UUID direct, ResourceLocation dimension, long tick, WeaponRoll roll) {}

    public static void guillotine(PerkContext context, boolean qualified) {
        if (context.target() == null || !(context.level() instanceof ServerLevel)) return;
        // The old entry is removed first, so a non-qualifying hit, or one without a hitting
        // entity, clears earlier evidence for the target.
        GUILLOTINE.remove(context.target());
        if (!qualified || context.attacker() == null) return;
        // At the cap, this drops whichever entry the key iterator yields first; WeakHashMap does
        // not iterate in insertion order.
        if (GUILLOTINE.size() >= LIMIT)
            GUILLOTINE.remove(GUILLOTINE.keySet().iterator().next());
        GUILLOTINE.put(context.target(), new Evidence(context.attacker().getUUID(), direct(context), context.level().dimension().location(), context.level().getGameTime(), RandRollWeaponItem.rollOf(context.weapon())));
    }

    public static boolean takeGuillotine(PerkContext context) {
        // The entry is removed before any check, so evidence is used at most once, even when it
        // fails to match.
        var e = context.target() == null ? null : GUILLOTINE.remove(context.target());
        // A match requires positive, finite damage and the same hitting entity, direct entity,
        // dimension, weapon roll and exact game tick.
        return e != null && context.attacker() != null && context.damageDealt() > 0F && Float.isFinite(context.damageDealt())
                && e.attacker.equals(context.attacker().getUUID()) && Objects.equals(e.direct, direct(context))
                && e.dimension.equals(context.level().dimension().location()) && e.tick == context.level().getGameTime()
                && e.roll.equals(RandRollWeaponItem.rollOf(context.weapon()));
    }

    private static UUID direct(PerkContext context) {
        // Returns null when there is no source or no direct entity; Objects.equals above lets two
        // nulls match.
        return context.source() != null && context.source().getDirectEntity() != null ? context.source().getDirectEntity().getUUID() : null;
    }
}
