/*
 * Holds at most one delayed strike per player and resolves it on server ticks. Scheduling records
 * the target's UUID, dimension, a weapon copy, the due tick, capped damage and a clamped tier.
 * After each tick, the entry is rechecked against the player's state, dimension, perk config and
 * held weapon, and it is dropped on any mismatch. At the due tick the primary target is hit,
 * followed by up to two of the nearest affectable entities around it. Logout, dimension change and
 * server stop discard entries.
 */
package com.zenlevex.perk.expansion;

import com.zenlevex.ZenleVex;
import com.zenlevex.combat.PerkDamage;
import com.zenlevex.combat.PerkTargets;
import com.zenlevex.config.ConfigCache;
import com.zenlevex.effect.FeedbackStyle;
import com.zenlevex.effect.PerkFx;
import com.zenlevex.item.WeaponIdentity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** Bounded timed payload queue that fails closed on dimension, weapon and owner changes. */
@EventBusSubscriber(modid = "zenlevex")
public final class TimedPayloadQueue {
    /**
     * Global limit across all players, not a per-player limit.
     */
    public static final int MAX_PENDING = 256;
    public static final int MAX_CANDIDATES = 16;
    public static final int MAX_SECONDARY = 2;
    public static final double RADIUS = 2.0;
    public static final double MAX_PRIMARY_DISTANCE = 64.0;
    /**
     * Weak keys let an entry disappear once its player object is no longer referenced elsewhere.
     */
    private static final Map<ServerPlayer, Pending> PENDING = new WeakHashMap<>();

    private TimedPayloadQueue() {}
    /**
     * The target is kept as a UUID so it is looked up again, in the player's current level, when
     * the strike fires.
     */
    private record Pending(UUID target, ResourceLocation dimension, ItemStack weapon,
            long due, float damage, int tier) {}

    public static boolean canSchedule(ServerPlayer player) {
        // A player with an entry already waiting cannot schedule another.
        return !PENDING.containsKey(player) && PENDING.size() < MAX_PENDING;
    }

    public static boolean schedule(ServerPlayer player, LivingEntity target, ItemStack weapon,
            long due, float damage, int tier) {
        if (!canSchedule(player) || !Float.isFinite(damage) || damage <= 0.0F
                || !target.isAlive() || target.level() != player.level()) return false;
        PENDING.put(player, new Pending(target.getUUID(), target.level().dimension().location(),
                weapon.copy(), due, Math.min(4.0F, damage), Math.clamp(tier, 1, 3)));
        return true;
    }

    public static int process(ServerPlayer player, long now) {
        Pending pending = PENDING.get(player);
        if (pending == null) return 0;
        // Any failed condition discards the entry immediately instead of waiting for the due tick.
        // The stored weapon may be found in either hand.
        if (!player.isAlive() || player.isSpectator()
                || !(player.level() instanceof ServerLevel level)
                || !pending.dimension.equals(player.level().dimension().location())
                || !ConfigCache.isPerkEnabled(ZenleVex.rl("timed_payload"))
                || ExpansionTuning.primary("timed_payload") <= 0.0
                || !(WeaponIdentity.sameWeapon(pending.weapon, player.getMainHandItem())
                        || WeaponIdentity.sameWeapon(pending.weapon, player.getOffhandItem()))) {
            PENDING.remove(player);
            return 0;
        }
        if (now < pending.due) return 0;
        // The entry is removed before the target checks, so a strike resolves at most once even if
        // those checks fail.
        PENDING.remove(player);
        // The target must still exist, be affectable, lie within 64 blocks and be in line of
        // sight; otherwise the strike is lost.
        if (!(level.getEntity(pending.target) instanceof LivingEntity primary)
                || !PerkTargets.canAffect(player, primary)
                || player.distanceToSqr(primary) > MAX_PRIMARY_DISTANCE * MAX_PRIMARY_DISTANCE
                || !player.hasLineOfSight(primary)) return 0;

        List<LivingEntity> nearby = new ArrayList<>(MAX_CANDIDATES);
        // Up to MAX_CANDIDATES entities inside the primary's box inflated by RADIUS are gathered,
        // excluding the primary itself.
        level.getEntities(EntityTypeTest.forClass(LivingEntity.class),
                primary.getBoundingBox().inflate(RADIUS),
                candidate -> candidate != primary && PerkTargets.canAffect(player, candidate),
                nearby, MAX_CANDIDATES);
        nearby.removeIf(candidate -> !PerkTargets.inReach(primary, candidate, RADIUS));
        // Sorting nearest-first makes the loop below hit the closest MAX_SECONDARY candidates.
        nearby.sort(Comparator.comparingDouble(primary::distanceToSqr));
        // If the primary hit does not land, no secondary is hit and the result is 0.
        if (!PerkDamage.hurtSecondary(primary, level.damageSources().playerAttack(player),
                pending.damage)) return 0;
        int hit = 1;
        // Each secondary is rechecked just before it is hit, because the earlier hits in this call
        // run first. The returned count includes the primary, so it ranges from 1 to 3.
        for (int i = 0; i < Math.min(MAX_SECONDARY, nearby.size()); i++) {
            LivingEntity secondary = nearby.get(i);
            if (PerkTargets.canAffect(player, secondary)
                    && PerkTargets.inReach(primary, secondary, RADIUS)
                    && PerkDamage.hurtSecondary(secondary,
                    level.damageSources().playerAttack(player), pending.damage)) hit++;
        }
        PerkFx.radial(level, primary, FeedbackStyle.TIMED_PAYLOAD, pending.tier, RADIUS);
        return hit;
    }

    public static boolean pending(ServerPlayer player) { return PENDING.containsKey(player); }
    public static void clear(ServerPlayer player) { PENDING.remove(player); }

    @SubscribeEvent
    public static void tick(ServerTickEvent.Post event) {
        // Overworld game time is the single clock for due ticks, so the due values passed to
        // schedule must use the same clock.
        long now = event.getServer().overworld().getGameTime();
        // Iterating over a copy is needed because process removes entries, which would otherwise
        // break iteration over the live key set.
        for (ServerPlayer player : List.copyOf(PENDING.keySet())) process(player, now);
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) clear(player);
    }

    @SubscribeEvent
    public static void dimensionChanged(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) clear(player);
    }

    @SubscribeEvent
    public static void stop(ServerStoppingEvent event) { PENDING.clear(); }
}
