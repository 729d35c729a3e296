/*
 * Keeps per-attacker combat state for several elemental perks and applies its timed effects on the
 * server. Perk code reaches an attacker's Actor through state(), which ties it to one weapon
 * instance in one dimension and starts over when that changes. The level tick then calls tickActor
 * on every fifth tick to pulse headstone chill zones and fire queued hatchling hits. Voltshot runs
 * as arm, then prepare and consume on the same tick for the same target and damage source. A
 * second weak map holds sever debuffs that scale down damage dealt by the severed entity, and all
 * times come from the overworld game clock.
 */
package com.zenlevex.perk.expansion;

import com.zenlevex.ZenleVex;
import com.zenlevex.combat.PerkDamage;
import com.zenlevex.config.ConfigCache;
import com.zenlevex.core.data.WeaponRoll;
import com.zenlevex.core.registry.ModComponents;
import com.zenlevex.core.registry.ModEffects;
import com.zenlevex.effect.CombatFeedback;
import com.zenlevex.effect.FeedbackStyle;
import com.zenlevex.effect.PerkFx;
import com.zenlevex.item.RandRollWeapons;
import com.zenlevex.item.WeaponIdentity;
import com.zenlevex.perk.PerkContext;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

@EventBusSubscriber(modid = "zenlevex")
public final class ElementalExpansionRuntime {
    /**
     * Size caps for each map. Once a map is full, adding a new entity evicts whichever entry the
     * map iterates first, which is not necessarily the oldest.
     */
    public static final int ACTOR_LIMIT = 512, SEVER_LIMIT = 512;
    /**
     * Weak keys let an entry vanish once its entity is no longer referenced elsewhere, alongside
     * the explicit removals below.
     */
    private static final Map<LivingEntity, Actor> ACTORS = new WeakHashMap<>();
    private static final Map<LivingEntity, Sever> SEVERS = new WeakHashMap<>();
    private ElementalExpansionRuntime() {}
    /**
     * Identifies the exact weapon instance and dimension an Actor was built for. Any difference in
     * id, roll, item or dimension makes state() start fresh.
     */
    private record Binding(UUID weaponId, WeaponRoll roll, Item item, ResourceLocation dimension) {
        static Binding of(PerkContext ctx) {
            // Gives the weapon its identity component if needed before reading it. A stack that
            // still has no id yields null, so no state is kept for it.
            WeaponIdentity.ensure(ctx.weapon());
            UUID id = ctx.weapon().get(ModComponents.WEAPON_ID.get());
            return id == null ? null : new Binding(id, RandRollWeapons.rollOf(ctx.weapon()), ctx.weapon().getItem(), ctx.level().dimension().location());
        }
        /**
         * A stack matches only if its item, stored id and current roll all equal the bound ones,
         * so a rerolled weapon with the same id counts as a different weapon.
         */
        boolean matches(ItemStack stack) {
            return stack.getItem() == item && weaponId.equals(stack.get(ModComponents.WEAPON_ID.get()))
                && roll.equals(RandRollWeapons.rollOf(stack));
        }
        /**
         * True while the actor is alive, present, not a spectator and not a disconnected player,
         * is in the bound dimension, and holds the weapon in either hand.
         */
        boolean held(LivingEntity actor) {
            return actor.isAlive() && !actor.isRemoved() && !actor.isSpectator()
                && !(actor instanceof ServerPlayer player && player.hasDisconnected())
                && dimension.equals(actor.level().dimension().location())
                && (matches(actor.getMainHandItem()) || matches(actor.getOffhandItem()));
        }
    }
    /**
     * Mutable state for one attacker. The Marks limit of 3 matches the three targets that
     * destabilizing rounds can pick.
     */
    private static final class Actor {
        final Binding binding; final ElementalSequences.Prime voltshot = new ElementalSequences.Prime();
        final ElementalSequences.Focus focus = new ElementalSequences.Focus(); final ElementalSequences.Marks marks = new ElementalSequences.Marks(3); final ElementalSequences.Salvo salvo = new ElementalSequences.Salvo();
        Zone zone; Vec3 salvoOrigin; int salvoTier; double salvoDamage;
        /**
         * last advances on every tick and access and detects the clock going backwards.
         * lastTouched moves only through state(), so tickActor can drop actors that no perk has
         * used for a while. preparedAt starts at Long.MIN_VALUE so nothing can be consumed before
         * a prepare.
         */
        long last, lastTouched, voltshotGeneration, preparedGeneration, preparedAt = Long.MIN_VALUE;
        int preparedSource; UUID preparedTarget;
        Actor(Binding binding, long now) { this.binding = binding; lastTouched = last = now; }
    }
    private static final class Zone {
        final Vec3 center; final long until; final int chillDuration, tier; final Set<UUID> affected = new HashSet<>(); long lastCue = Long.MIN_VALUE;
        Zone(Vec3 center, long until, int chillDuration, int tier) { this.center = center; this.until = until; this.chillDuration = chillDuration; this.tier = tier; }
    }
    private record Sever(double fraction, long until, long appliedAt, ResourceLocation dimension) {}

    /**
     * Returns the caller's Actor, creating or replacing it as needed, or null off the server or
     * when the attacker does not hold the bound weapon. Every public perk entry point goes through
     * here, which also refreshes lastTouched.
     */
    private static Actor state(PerkContext ctx) {
        if (!(ctx.level() instanceof ServerLevel)) return null;
        Binding binding = Binding.of(ctx);
        if (binding == null || !binding.held(ctx.attacker())) return null;
        long now = ExpansionState.now(ctx); Actor actor = ACTORS.get(ctx.attacker());
        // A new weapon binding, or a clock earlier than the last seen tick, discards all earlier
        // sequences, marks, zone and salvo.
        if (actor == null || !binding.equals(actor.binding) || now < actor.last) {
            // Evicts only when adding a new key, because replacing an existing entity's Actor does
            // not grow the map.
            if (actor == null && ACTORS.size() >= ACTOR_LIMIT) ACTORS.remove(ACTORS.keySet().iterator().next());
            actor = new Actor(binding, now); ACTORS.put(ctx.attacker(), actor);
        }
        actor.lastTouched = actor.last = now; return actor;
    }

    public static void armVoltshot(PerkContext ctx, int duration) {
        Actor actor = state(ctx); if (actor == null) return;
        // The generation bump lets consumeVoltshot tell that a charge was re-armed after
        // prepareVoltshot ran.
        actor.voltshot.arm(ExpansionState.now(ctx), duration); actor.voltshotGeneration++;
    }
    public static void prepareVoltshot(PerkContext ctx) {
        Actor actor = state(ctx); if (actor == null || ctx.target() == null || ctx.source() == null) return;
        // Clearing first means a hit that finds no ready charge leaves no stale preparation for
        // consumeVoltshot.
        actor.preparedTarget = null; if (!actor.voltshot.ready(ExpansionState.now(ctx))) return;
        actor.preparedTarget = ctx.target().getUUID(); actor.preparedAt = ExpansionState.now(ctx);
        actor.preparedSource = System.identityHashCode(ctx.source()); actor.preparedGeneration = actor.voltshotGeneration;
    }
    /**
     * Succeeds only on the same tick as the prepare, for the same target UUID and the same damage
     * source object by identity hash. It still returns true when the charge was re-armed in
     * between, so that hit counts.
     */
    public static boolean consumeVoltshot(PerkContext ctx) {
        Actor actor = state(ctx); if (actor == null || ctx.target() == null || ctx.source() == null || !ctx.target().getUUID().equals(actor.preparedTarget)
                || actor.preparedAt != ExpansionState.now(ctx)
                || actor.preparedSource != System.identityHashCode(ctx.source())) return false;
        // Only spend the charge if it has not been re-armed since it was prepared.
        actor.preparedTarget = null; if (actor.preparedGeneration == actor.voltshotGeneration) actor.voltshot.consume(ExpansionState.now(ctx)); return true;
    }
    /**
     * True on the hit that completes three consecutive hits on the same target within window ticks
     * of the first, as counted by Focus.
     */
    public static boolean focusedHit(PerkContext ctx, int window) {
        Actor actor = state(ctx);
        return actor != null && actor.focus.hit(ctx.target().getUUID(), ExpansionState.now(ctx), 3, window);
    }
    public static void armDestabilizing(PerkContext ctx, int tier, int duration) {
        ServerLevel level = (ServerLevel) ctx.level();
        // Picks up to 3 targets within 4 blocks of the struck target.
        var targets = ElementalCombatSupport.nearby(level, ctx.attacker(), ctx.target(), ctx.target().position(), 4, 3);
        // Readiness is checked before state(), and the cooldown starts only once an Actor exists,
        // so a hit with an unbound weapon does not use up the cooldown.
        if (!targets.isEmpty() && ExpansionState.ready(ctx, "destabilizing_rounds")) {
            Actor actor = state(ctx);
            if (actor == null || !ExpansionState.tryCooldown(ctx, "destabilizing_rounds", ExpansionTuning.cooldown("destabilizing_rounds"))) return;
            // Replaces any earlier marks on this actor.
            actor.marks.mark(targets.stream().map(Entity::getUUID).toList(), ExpansionState.now(ctx), duration);
            for (LivingEntity target : targets) {
                target.addEffect(new MobEffectInstance(MobEffects.GLOWING, duration, 0), ctx.attacker());
                PerkFx.cue(level, target, FeedbackStyle.DESTABILIZING_MARK, tier);
            }
        }
    }
    public static boolean isMarked(PerkContext ctx) {
        Actor actor = state(ctx);
        return actor != null && ctx.target() != null && actor.marks.has(ctx.target().getUUID(), ExpansionState.now(ctx));
    }
    public static boolean consumeMark(PerkContext ctx) {
        Actor actor = state(ctx);
        return actor != null && ctx.target() != null && actor.marks.consume(ctx.target().getUUID(), ExpansionState.now(ctx));
    }
    public static void armHeadstone(PerkContext ctx, int tier, int chillDuration, int duration) {
        Actor actor = state(ctx); if (actor == null) return;
        // Replaces any active zone, with its lifetime capped at 6000 ticks. Calling tickActor
        // right away applies the first pulse instead of waiting for the next fifth tick.
        actor.zone = new Zone(ctx.target().position(), ExpansionState.now(ctx) + Math.min(duration, 6_000), chillDuration, tier);
        tickActor(ctx.attacker());
    }
    public static void armHatchling(PerkContext ctx, int tier, int duration) {
        ServerLevel level = (ServerLevel) ctx.level();
        // The tier sets how many targets within 5 blocks are picked, but Salvo still queues at
        // most three.
        var targets = ElementalCombatSupport.nearby(level, ctx.attacker(), ctx.target(), ctx.target().position(), 5, tier);
        if (!targets.isEmpty() && ExpansionState.ready(ctx, "hatchling")) {
            Actor actor = state(ctx);
            if (actor == null || !ExpansionState.tryCooldown(ctx, "hatchling", ExpansionTuning.cooldown("hatchling"))) return;
            // Hits are spaced 10 ticks apart, and each deals the tuned primary value capped at 20.
            actor.salvo.arm(targets.stream().map(Entity::getUUID).toList(), ExpansionState.now(ctx), 10, duration);
            actor.salvoOrigin = ctx.target().position(); actor.salvoDamage = Math.min(20, ExpansionTuning.primary("hatchling")); actor.salvoTier = tier;
            PerkFx.cue(level, ctx.target(), FeedbackStyle.HATCHLING_LAUNCH, tier);
        }
    }
    /**
     * Runs one update for an entity that already has an Actor: validity checks, mark expiry, a
     * headstone pulse and at most one hatchling hit.
     */
    public static void tickActor(LivingEntity entity) {
        Actor actor = ACTORS.get(entity);
        if (actor == null || !(entity.level() instanceof ServerLevel level)) return;
        long now = level.getServer().overworld().getGameTime();
        // Drops the actor when the weapon is no longer held, the clock went backwards, or no perk
        // call has touched it for over 6000 ticks.
        if (!actor.binding.held(entity) || now < actor.last || now - actor.lastTouched > 6_000) {
            ACTORS.remove(entity);
            return;
        }
        actor.last = now; actor.marks.expire(now);
        Zone zone = actor.zone;
        // The zone stays active only while it is unexpired, the headstone perk is enabled with
        // positive power and duration, and chill would slow movement or attacks.
        if (zone != null && now < zone.until
            && ConfigCache.isPerkEnabled(ZenleVex.rl("headstone")) && !(ExpansionTuning.primary("headstone") <= 0)
            && ExpansionTuning.duration("headstone") > 0
            && (!(ConfigCache.chillMoveSlowPct <= 0) || !(ConfigCache.chillAttackSlowPct <= 0))) {
            // The field visual repeats at most once per 20 ticks and stops once four targets have
            // been chilled.
            if ((zone.lastCue == Long.MIN_VALUE || now - zone.lastCue >= 20) && zone.affected.size() < 4) {
                zone.lastCue = now;
                CombatFeedback.atPosition(level, zone.center.add(0, 0.15, 0), FeedbackStyle.HEADSTONE_FIELD, zone.tier, 2.5F);
            }
            // Each target within 2.5 blocks is chilled at most once per zone. Only successful
            // applications count toward the four-target cap.
            if (zone.affected.size() < 4 && (ConfigCache.chillMoveSlowPct > 0 || ConfigCache.chillAttackSlowPct > 0))
                for (LivingEntity target : ElementalCombatSupport.nearby(level, entity, null, zone.center, 2.5, 4))
                    if (zone.affected.contains(target.getUUID())) continue;
                    else if (target.addEffect(new MobEffectInstance(ModEffects.CHILL, zone.chillDuration, 0), entity)) {
                        zone.affected.add(target.getUUID());
                        PerkFx.cue(level, target, FeedbackStyle.HEADSTONE, zone.tier);
                    }
        } else actor.zone = null;
        // Disabling hatchling drops the queued hits instead of leaving them to fire later.
        if (!ConfigCache.isPerkEnabled(ZenleVex.rl("hatchling")) || ExpansionTuning.primary("hatchling") <= 0
            || ExpansionTuning.duration("hatchling") <= 0) { actor.salvo.clear(); return; }
        // Fires at most one queued target per call. When only the level tick drives this, a salvo
        // armed at tick 102 is due at 112 and fires at 115, then is next due at 125 and fires
        // then.
        actor.salvo.pollDue(now).ifPresent(id -> {
            Entity found = level.getEntity(id);
            // A hit lands only on a living entity still eligible within 5 blocks of the salvo
            // origin, and feedback shows only when the damage went through. The dequeued target is
            // spent either way.
            if (found instanceof LivingEntity living && actor.salvoOrigin != null
                && ElementalCombatSupport.eligibleAt(level, entity, living, actor.salvoOrigin, 5)
                && PerkDamage.hurtSecondary(living, level.damageSources().mobAttack(entity), (float) actor.salvoDamage))
                CombatFeedback.emit(level, living, FeedbackStyle.HATCHLING, actor.salvoTier, actor.salvoOrigin.add(0, .35, 0), 1);
        });
    }

    /**
     * Rejects non-positive or non-finite fractions and non-positive durations. An active sever
     * blocks any weaker fraction, while an equal or stronger one may replace it.
     */
    public static boolean canSever(LivingEntity target, double fraction, long now, int duration) {
        if (!(target.level() instanceof ServerLevel) || !target.isAlive() || duration <= 0
            || !Double.isFinite(fraction) || fraction <= 0) return false;
        Sever old = activeSever(target, now); return old == null || fraction >= old.fraction;
    }
    public static void sever(LivingEntity target, double fraction, long now, int duration) {
        if (!canSever(target, fraction, now, duration)) return;
        Sever old = activeSever(target, now); long until = now + Math.min(duration, 6_000);
        // Reapplying the stored fraction keeps the later expiry, so a refresh never shortens the
        // sever.
        if (old != null && old.fraction == fraction) until = Math.max(until, old.until);
        if (old == null && SEVERS.size() >= SEVER_LIMIT) SEVERS.remove(SEVERS.keySet().iterator().next());
        // The stored fraction is capped at 0.30, so at most 30% of outgoing damage is removed.
        SEVERS.put(target, new Sever(Math.min(.30, fraction), until, now, target.level().dimension().location()));
    }
    /**
     * Returns the entry only while now lies within its window and the entity is alive in the
     * dimension it was severed in. Otherwise the entry is removed on read.
     */
    private static Sever activeSever(LivingEntity target, long now) {
        Sever value = SEVERS.get(target);
        if (value == null) return null;
        if (now < value.appliedAt || now >= value.until || !target.isAlive() || !value.dimension.equals(target.level().dimension().location())) {
            SEVERS.remove(target); return null;
        }
        return value;
    }
    /**
     * Runs at lowest priority so the reduction scales whatever amount other handlers have left. It
     * reduces damage dealt by a severed attacker: with fraction 0.30, a hit of 10 becomes 7.
     * Damage that bypasses invulnerability, non-positive or non-finite amounts, and attackers in
     * another level are left alone.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void attenuateSeveredAttacks(LivingIncomingDamageEvent event) {
        if (!(event.getEntity().level() instanceof ServerLevel level)
            || !(event.getSource().getEntity() instanceof LivingEntity attacker) || attacker.level() != level
            || event.getSource().is(DamageTypeTags.BYPASSES_INVULNERABILITY)
            || !Float.isFinite(event.getAmount()) || event.getAmount() <= 0
            || !ConfigCache.isPerkEnabled(ZenleVex.rl("slice")) || ExpansionTuning.primary("slice") <= 0) return;
        Sever sever = activeSever(attacker, level.getServer().overworld().getGameTime());
        if (sever != null) event.setAmount((float) (event.getAmount() * (1 - sever.fraction)));
    }
    @SubscribeEvent
    public static void tick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        long now = level.getServer().overworld().getGameTime();
        // Iterates a copy because tickActor and the removal below change ACTORS during the loop.
        for (var entry : List.copyOf(ACTORS.entrySet())) {
            LivingEntity actor = entry.getKey(); if (actor == null || actor.level() != level) continue;
            // Unheld actors are dropped on every tick, while the fuller update runs only on ticks
            // divisible by 5.
            if (!entry.getValue().binding.held(actor)) ACTORS.remove(actor); else if (now % 5 == 0) tickActor(actor);
        }
        // Dead or removed entities are pruned during any level's tick, but expiry is judged only
        // for entities in the level being ticked.
        SEVERS.entrySet().removeIf(entry -> entry.getKey() == null || entry.getKey().isRemoved() || !entry.getKey().isAlive()
            || entry.getKey().level() == level && (now < entry.getValue().appliedAt || now >= entry.getValue().until));
    }
}
