/*
 * Tracks a per-player kill streak that raises damage dealt with the weapon that made the kills.
 * onKill stores the stack count and an expiry game time in player attachments, refreshing the
 * expiry on every kill. modifyDamage reads those same attachments and applies a boost only while
 * the expiry is in the future and the current weapon matches the one bound on the last kill.
 * Stacks are capped at the perk tier in both places.
 */
package com.zenlevex.perk.impl;

import com.zenlevex.ZenleVex;
import com.zenlevex.config.ConfigCache;
import com.zenlevex.core.registry.ModAttachments;
import com.zenlevex.effect.FeedbackStyle;
import com.zenlevex.effect.PerkFx;
import com.zenlevex.event.CombatBuffState;
import com.zenlevex.perk.PerkContext;
import com.zenlevex.perk.PerkRollTag;
import com.zenlevex.perk.PerkSlot;
import com.zenlevex.perk.category.TriggeredPerk;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

/** Consecutive kills stack a damage buff until a grace window expires. */
public class RampagePerk extends TriggeredPerk {

    public static final RampagePerk INSTANCE = new RampagePerk();

    private RampagePerk() {
        super(ZenleVex.rl("rampage"),
                EnumSet.of(PerkSlot.TRAIT_1, PerkSlot.TRAIT_2, PerkSlot.TRAIT_3, PerkSlot.TRAIT_4),
                EnumSet.of(PerkRollTag.DAMAGE_STACK), 3);
    }

    /**
     * Kills by a non-player attacker are ignored, since the state lives on the player.
     */
    @Override
    public void onKill(PerkContext ctx, int tier) {
        if (ctx.player() == null) {
            return;
        }

        // Binds the weapon before updating stacks so the damage check accepts only this weapon
        // from now on.
        CombatBuffState.bindWeapon(ctx.player(), ctx.weapon());
        long now = ctx.level().getGameTime();
        long expiresAt = ctx.player().getData(ModAttachments.RAMPAGE_UNTIL.get());
        int stacks = ctx.player().getData(ModAttachments.RAMPAGE_STACKS.get());
        // An expired streak restarts, so the first kill after expiry yields one stack rather than
        // adding to stale ones.
        if (expiresAt <= now) {
            stacks = 0;
        }
        // Caps stacks at the tier, for example at tier 3 kills give 1, 2, 3, 3.
        stacks = Math.min(tier, stacks + 1);

        ctx.player().setData(ModAttachments.RAMPAGE_STACKS.get(), stacks);
        // Every kill pushes the expiry to now plus the configured duration, so kills inside the
        // window keep the streak alive.
        ctx.player().setData(ModAttachments.RAMPAGE_UNTIL.get(), now + ConfigCache.rampageDurationTicks);

        // State is already saved at this point; only the visual cue depends on a positive bonus, a
        // positive duration and a server-side level.
        if (!(ConfigCache.rampageBonusPctPerStack > 0.0) || ConfigCache.rampageDurationTicks <= 0
                || !(ctx.level() instanceof ServerLevel level)) {
            return;
        }
        PerkFx.cue(
                level, ctx.player(), FeedbackStyle.RAMPAGE, stacks);
    }

    @Override
    public float modifyDamage(PerkContext ctx, int tier, float damage) {
        // No boost unless the held weapon is the one bound by the last kill.
        if (ctx.player() == null || !CombatBuffState.matchesWeapon(ctx.player(), ctx.weapon())) {
            return damage;
        }

        long now = ctx.level().getGameTime();
        // The expiry is checked on every hit so a lapsed streak adds nothing even though its stack
        // count is still stored.
        if (ctx.player().getData(ModAttachments.RAMPAGE_UNTIL.get()) <= now) {
            return damage;
        }

        // Stacks are clamped again to this call's tier, so a larger stored count cannot exceed the
        // current cap.
        int stacks = Math.min(tier, ctx.player().getData(ModAttachments.RAMPAGE_STACKS.get()));
        if (stacks <= 0) {
            return damage;
        }
        // Bonus grows linearly with stacks, for example 0.05 per stack at 3 stacks gives damage
        // times 1.15.
        return damage * (1.0F + (float) (ConfigCache.rampageBonusPctPerStack * stacks));
    }

    @Override
    public List<Component> tooltip(int tier) {
        // The tooltip shows the per-stack percent, not the total; the tier is passed separately as
        // the maximum stack count.
        int bonusPct = (int) Math.round(ConfigCache.rampageBonusPctPerStack * 100.0);
        return List.of(
                Component.translatable("perk.zenlevex.rampage")
                        .withStyle(ChatFormatting.RED),
                Component.translatable("perk.zenlevex.rampage.desc",
                        bonusPct, tier, ConfigCache.rampageDurationTicks)
                        .withStyle(ChatFormatting.GRAY)
        );
    }
}
