/*
 * Static helpers shared by perk code: throttled combat feedback, tier scaling of tuned values,
 * target and nearby-player checks, and upkeep of effects and armor. Every feedback call passes
 * through visualReady, which keeps a timestamp per player and per style on the overworld game
 * clock, in a weak, capped map, and lets an effect through at most once per interval. The same
 * per-player state holds one pending candidate per style. markVisualCandidate records the target
 * and tick, and consumeVisualCandidate succeeds only in that same tick, against that same target,
 * after damage was dealt. The tier-based helpers clamp the tier to 1..3 first.
 */
package com.zenlevex.perk;

import com.zenlevex.effect.CombatFeedback;
import com.zenlevex.effect.FeedbackStyle;
import com.zenlevex.perk.expansion.ExpansionTuning;

import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class OriginTraitSupport {
    /**
     * Cap on players tracked in VISUALS; when it is reached, one entry is evicted before a new
     * player is added.
     */
    private static final int MAX_VISUAL_ACTORS = 512;
    /**
     * Weak keys let a player's entry drop once the player object is otherwise unreachable; each
     * entry holds both cooldown stamps and pending candidates.
     */
    private static final WeakHashMap<ServerPlayer, CosmeticState> VISUALS = new WeakHashMap<>();

    private static final class CosmeticState {
        /**
         * Game tick of the last cue emitted for each style.
         */
        final EnumMap<FeedbackStyle, Long> cues = new EnumMap<>(FeedbackStyle.class);
        /**
         * At most one pending candidate per style; a new mark replaces the old one.
         */
        final EnumMap<FeedbackStyle, Candidate> candidates = new EnumMap<>(FeedbackStyle.class);
    }

    /**
     * Target identity and game tick captured when a candidate is marked.
     */
    private record Candidate(UUID target, long tick) {}

    private OriginTraitSupport() {}

    /**
     * Returns false and records nothing outside a ServerLevel or without a player. Otherwise it
     * passes and stamps the current tick if no earlier cue exists, if the clock reads earlier than
     * the stamp, or if at least interval ticks have elapsed. An interval of zero or less never
     * blocks.
     */
    private static boolean visualReady(PerkContext ctx, FeedbackStyle style, int interval) {
        if (!(ctx.level() instanceof ServerLevel) || ctx.player() == null) return false;
        var state = visualState(ctx.player());
        long now = visualTime(ctx);
        Long previous = state.cues.get(style);
        // With interval 20 and the last cue at tick 100, tick 110 is blocked (10 < 20) and tick
        // 120 passes and becomes the new stamp.
        if (previous != null && now >= previous && now - previous < interval) return false;
        // Stamping only on a pass means blocked calls don't push the cooldown further out.
        state.cues.put(style, now);
        return true;
    }

    private static CosmeticState visualState(ServerPlayer player) {
        // Evict one tracked player when the cache is full so it cannot grow without bound.
        if (!VISUALS.containsKey(player) && VISUALS.size() >= MAX_VISUAL_ACTORS) {
            // WeakHashMap has no defined iteration order, so the evicted player is arbitrary; if
            // that player returns, their cooldowns and candidates start empty.
            var evictor = VISUALS.keySet().iterator();
            if (evictor.hasNext()) {
                evictor.next();
                evictor.remove();
            }
        }
        return VISUALS.computeIfAbsent(player, ignored -> new CosmeticState());
    }

    private static long visualTime(PerkContext ctx) {
        // Reads the overworld clock rather than the context level's own, so cooldowns and
        // candidate ticks use one timeline whichever dimension the player is in.
        return ((ServerLevel) ctx.level()).getServer().overworld().getGameTime();
    }

    /**
     * Emits on the player, with the source point moved back from the bounding-box center along the
     * look vector, behind where the player faces.
     */
    public static void visual(PerkContext ctx, FeedbackStyle style, int tier, int interval) {
        if (!visualReady(ctx, style, interval)) return;
        var player = ctx.player();
        CombatFeedback.emit((ServerLevel) ctx.level(), player, style, tier,
                player.getBoundingBox().getCenter().subtract(player.getLookAngle()), 1.0F);
    }

    public static void impactVisual(PerkContext ctx, FeedbackStyle style, int tier, int interval) {
        // The damage checks run before visualReady, so a zero, negative or non-finite hit neither
        // emits nor starts the cooldown.
        if (ctx.target() == null || !Float.isFinite(ctx.damageDealt())
                || ctx.damageDealt() <= 0.0F || !visualReady(ctx, style, interval)) return;
        // ctx.player() is non-null here because visualReady has already rejected a null player.
        CombatFeedback.emit((ServerLevel) ctx.level(), ctx.target(), style, tier,
                ctx.player().getBoundingBox().getCenter(), 1.0F);
    }

    /**
     * Emits on an explicitly given entity instead of ctx.target(), from the player's center; a
     * null target returns before the cooldown is touched.
     */
    public static void targetVisual(PerkContext ctx, LivingEntity target,
            FeedbackStyle style, int tier, int interval) {
        if (target != null && visualReady(ctx, style, interval))
            CombatFeedback.emit((ServerLevel) ctx.level(), target, style, tier,
                    ctx.player().getBoundingBox().getCenter(), 1.0F);
    }

    /**
     * The reverse direction: the effect lands on the player and originates from the context
     * target's center.
     */
    public static void receiptVisual(PerkContext ctx, FeedbackStyle style, int tier, int interval) {
        if (ctx.target() != null && visualReady(ctx, style, interval))
            CombatFeedback.emit((ServerLevel) ctx.level(), ctx.player(), style, tier,
                    ctx.target().getBoundingBox().getCenter(), 1.0F);
    }

    public static void clearVisualCandidate(PerkContext ctx, FeedbackStyle style) {
        // Needs only a player and no ServerLevel, since it never reads the clock; it does create
        // tracking state for a player not yet tracked.
        if (ctx.player() != null) visualState(ctx.player()).candidates.remove(style);
    }

    public static void markVisualCandidate(PerkContext ctx, FeedbackStyle style) {
        // Overwrites any earlier candidate for this style, and does nothing if the level isn't a
        // ServerLevel or the player or target is missing.
        if (ctx.level() instanceof ServerLevel && ctx.player() != null && ctx.target() != null)
            visualState(ctx.player()).candidates.put(style,
                    new Candidate(ctx.target().getUUID(), visualTime(ctx)));
    }

    public static boolean consumeVisualCandidate(PerkContext ctx, FeedbackStyle style) {
        if (!(ctx.level() instanceof ServerLevel) || ctx.player() == null || ctx.target() == null) return false;
        // The candidate is removed before it is checked, so each mark answers at most one consume,
        // whether or not it matches.
        var candidate = visualState(ctx.player()).candidates.remove(style);
        // Passes only in the same game tick as the mark, on the same target UUID, with finite
        // positive damage; a mark at tick 500 consumed at tick 501 fails.
        return candidate != null && candidate.tick() == visualTime(ctx)
                && candidate.target().equals(ctx.target().getUUID())
                && Float.isFinite(ctx.damageDealt()) && ctx.damageDealt() > 0.0F;
    }

    public static int tier(int tier) {
        // Out-of-range tiers are pulled into 1..3, so 0 becomes 1 and 5 becomes 3.
        return Math.clamp(tier, 1, 3);
    }

    public static double scaledPrimary(String id, int tier) {
        double base = ExpansionTuning.primary(id);
        // Adds half the base for each tier above 1: a base of 4 gives 4, 6 and 8 at tiers 1, 2 and
        // 3; a non-finite or non-positive base gives 0.
        return Double.isFinite(base) && base > 0.0 ? base * (1.0 + (tier(tier) - 1) * 0.5) : 0.0;
    }

    public static int scaledDuration(String id, int tier) {
        // The tier is clamped here before the tuned duration goes to PerkTierScaling.
        return PerkTierScaling.duration(ExpansionTuning.duration(id), tier(tier));
    }

    public static boolean otherPlayerNearby(ServerPlayer player, double range) {
        // Scans only players in the player's own level, comparing squared distances, so range 8
        // accepts a squared distance up to 64.
        for (Player other : player.level().players()) {
            // The player themself, spectators and dead players never count.
            if (other != player && !other.isSpectator() && other.isAlive()
                    && other.distanceToSqr(player) <= range * range) return true;
        }
        return false;
    }

    /**
     * Builds two lines: the name key perk.zenlevex.<id> and the <id>.desc key, which the
     * arguments fill.
     */
    public static List<Component> tooltip(String id, Object... arguments) {
        return List.of(
                Component.translatable("perk.zenlevex." + id).withStyle(ChatFormatting.YELLOW),
                Component.translatable("perk.zenlevex." + id + ".desc", arguments)
                        .withStyle(ChatFormatting.GRAY));
    }

    /**
     * True only for an opponent: the target must not be the player or a spectator, and must not be
     * allied in either direction.
     */
    public static boolean combatTarget(PerkContext context) {
        var target = context.target();
        var player = context.player();
        if (!(context.level() instanceof ServerLevel level) || player == null || target == null
                || target == player || target.isSpectator() || target.isAlliedTo(player)
                || player.isAlliedTo(target)) return false;
        // A player target counts only when the server allows PvP and this player may harm them;
        // any other entity counts only if it implements Enemy.
        if (target instanceof Player other) return level.getServer().isPvpAllowed() && player.canHarmPlayer(other);
        return target instanceof Enemy;
    }

    public static boolean hasFiniteHarmful(ServerPlayer player) {
        // Uses the same filter as cleanseOne, so a true result means cleanseOne has an effect to
        // remove.
        return player.getActiveEffects().stream()
                .anyMatch(effect -> effect.getEffect().value().getCategory() == MobEffectCategory.HARMFUL
                        && !effect.isInfiniteDuration() && effect.getDuration() > 0);
    }

    public static boolean cleanseOne(ServerPlayer player) {
        // Picks the harmful, finite effect with the least time left; ties go to the effect whose
        // registry key string sorts first, so the choice doesn't depend on collection order.
        var chosen = player.getActiveEffects().stream()
                .filter(effect -> effect.getEffect().value().getCategory() == MobEffectCategory.HARMFUL)
                .filter(effect -> !effect.isInfiniteDuration() && effect.getDuration() > 0)
                .min(Comparator.comparingInt(MobEffectInstance::getDuration)
                        .thenComparing(effect -> effect.getEffect().unwrapKey()
                                .map(key -> key.location().toString()).orElse("")))
                .orElse(null);
        // False when nothing qualifies, otherwise whatever removeEffect reports.
        return chosen != null && player.removeEffect(chosen.getEffect());
    }

    /**
     * Wear is damage divided by max durability, and the piece with the highest ratio is repaired
     * in place. A helmet at 55/165 (0.33) loses to boots at 100/195 (0.51); on equal ratios the
     * earlier slot wins because the comparison is strict.
     */
    public static boolean repairMostDamagedArmor(ServerPlayer player, int amount) {
        if (amount <= 0) return false;
        ItemStack chosen = ItemStack.EMPTY;
        double mostWear = 0.0;
        for (var armor : player.getArmorSlots()) {
            // Skips unbreakable or undamaged pieces, so each counted wear is above zero and beats
            // the starting 0.0.
            if (!armor.isDamageableItem() || !armor.isDamaged() || armor.getMaxDamage() <= 0) continue;
            double wear = (double) armor.getDamageValue() / armor.getMaxDamage();
            if (wear > mostWear) {
                chosen = armor;
                mostWear = wear;
            }
        }
        if (chosen.isEmpty()) return false;
        // Damage is floored at zero, so an amount larger than the current damage fully restores
        // the piece.
        chosen.setDamageValue(Math.max(0, chosen.getDamageValue() - amount));
        return true;
    }
}
