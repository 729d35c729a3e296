/*
 * Adds damage against targets whose health fraction is at or below a configured threshold, scaled
 * linearly by tier. modifyDamage records in TriggeredCueEvidence whether the hit qualifies for a
 * cue. onHit takes that record to decide whether to play the impact effect, so the cue depends on
 * modifyDamage having run for the same hit.
 */
package com.zenlevex.perk.impl;

import com.zenlevex.ZenleVex;
import com.zenlevex.config.ConfigCache;
import com.zenlevex.effect.FeedbackStyle;
import com.zenlevex.effect.PerkFx;
import com.zenlevex.effect.visual.TriggeredCueEvidence;
import com.zenlevex.perk.PerkContext;
import com.zenlevex.perk.PerkRollTag;
import com.zenlevex.perk.PerkSlot;
import com.zenlevex.perk.category.TriggeredPerk;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

/**
 * The Guillotine perk: does bonus damage to targets at or below a health fraction
 * ({@link ConfigCache#guillotineHealthThreshold}).
 *
 * <ul>
 *   <li>{@link #modifyDamage}: scales damage by {@code guillotineBonusPct × tier} against the threshold.</li>
 *   <li>{@link #onHit}: plays an accent for the qualifying hit.</li>
 * </ul>
 */
public class GuillotinePerk extends TriggeredPerk {

    public static final GuillotinePerk INSTANCE = new GuillotinePerk();

    private GuillotinePerk() {
        super(ZenleVex.rl("guillotine"),
                EnumSet.of(PerkSlot.TRAIT_1, PerkSlot.TRAIT_2, PerkSlot.TRAIT_3, PerkSlot.TRAIT_4),
                EnumSet.of(PerkRollTag.DAMAGE_STACK), 3);
    }

    @Override
    public float modifyDamage(PerkContext ctx, int tier, float damage) {
        LivingEntity target = ctx.target();
        // The evidence is reset to false first, so a hit that does not qualify, or has no target,
        // leaves no stale cue.
        TriggeredCueEvidence.guillotine(ctx, false);
        // A max health of zero or less would make the fraction meaningless, so the damage passes
        // through.
        if (target == null || target.getMaxHealth() <= 0.0F) return damage;
        float healthFraction = target.getHealth() / target.getMaxHealth();
        // For example, with a threshold of 0.3, a target at 5 of 20 health has a fraction of 0.25
        // and qualifies.
        if (healthFraction <= ConfigCache.guillotineHealthThreshold) {
            // The cue is marked only when the bonus is positive and the damage is finite and
            // positive, although the multiplier below is applied either way.
            TriggeredCueEvidence.guillotine(ctx,
                    ConfigCache.guillotineBonusPct > 0 && Float.isFinite(damage) && damage > 0F);
            // A bonus of 0.15 at tier 2 gives a multiplier of 1.3, turning 10 damage into 13.
            return damage * (1.0F + (float) (ConfigCache.guillotineBonusPct * tier));
        }
        return damage;
    }

    @Override
    public void onHit(PerkContext ctx, int tier) {
        // takeGuillotine reads the evidence left by modifyDamage. The impact is drawn on the
        // target, with the attacker as the other party.
        if (ctx.level() instanceof ServerLevel level && TriggeredCueEvidence.takeGuillotine(ctx)) {
            PerkFx.impact(level, ctx.target(), ctx.attacker(),
                    com.zenlevex.effect.FeedbackStyle.GUILLOTINE, tier);
        }
    }

    @Override
    public List<Component> tooltip(int tier) {
        // Both percentages are rounded to whole numbers for display, so 0.3 shows as 30.
        int thresholdPct = (int) Math.round(ConfigCache.guillotineHealthThreshold * 100.0);
        int bonusPct = (int) Math.round(ConfigCache.guillotineBonusPct * tier * 100.0);
        return List.of(
                Component.translatable("perk.zenlevex.guillotine").withStyle(ChatFormatting.DARK_RED),
                Component.translatable("perk.zenlevex.guillotine.desc", bonusPct, thresholdPct).withStyle(ChatFormatting.GRAY));
    }
}
