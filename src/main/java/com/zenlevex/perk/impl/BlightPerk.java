package com.zenlevex.perk.impl;

import com.zenlevex.ZenleVex;
import com.zenlevex.combat.DotAttribution;
import com.zenlevex.config.ConfigCache;
import com.zenlevex.core.registry.ModEffects;
import com.zenlevex.effect.FeedbackStyle;
import com.zenlevex.effect.PerkFx;
import com.zenlevex.perk.PerkContext;
import com.zenlevex.perk.PerkRollTag;
import com.zenlevex.perk.PerkSlot;
import com.zenlevex.perk.PerkTierScaling;
import com.zenlevex.perk.category.TriggeredPerk;

import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;

/**
 * Blight: on hit, applies the Blight MobEffect at amplifier tier-1 — a DOT that also
 * reduces healing received by the target.
 *
 * Config: blightDamagePerTick, blightHealReductionPct (scaled by tier),
 *   blightDurationTicks, blightTickInterval
 *
 * Fires onHit only.
 */
public class BlightPerk extends TriggeredPerk {

    public static final BlightPerk INSTANCE = new BlightPerk();

    private BlightPerk() {
        super(
            ZenleVex.rl("blight"),
            EnumSet.of(PerkSlot.TRAIT_1, PerkSlot.TRAIT_2, PerkSlot.TRAIT_3, PerkSlot.TRAIT_4),
            EnumSet.of(PerkRollTag.DOT),
            3
        );
    }

    @Override
    public void onHit(PerkContext ctx, int tier) {
        if (ctx.target() == null || !(ctx.level() instanceof ServerLevel sl)) return;

        // Fixed by tier: tier 1 gives amplifier 0, tier 3 gives 2. Unlike Bleed, repeated hits do
        // not stack.
        int amplifier = tier - 1;
        // Pass the attacker as the effect source so damage from the effect can be credited to them.
        boolean applied = ctx.target().addEffect(new MobEffectInstance(
            ModEffects.BLIGHT,
            ConfigCache.blightDurationTicks,
            amplifier
        ), ctx.attacker());
        // Damage attribution is recorded only for an application the target accepted.
        if (applied) DotAttribution.recordAcceptedApplication(ctx.target(), ModEffects.BLIGHT, ctx.attacker());
        // Only cue when the status actually took: a resisted hit shouldn't imply it did.
        if (applied) PerkFx.cue((ServerLevel) ctx.level(),
            ctx.target(), FeedbackStyle.BLIGHT, tier);
	}

    @Override
    public List<Component> tooltip(int tier) {
        // Example: 0.25 per tick at tier 3 displays as "0.75".
        double dmgPerTick = ConfigCache.blightDamagePerTick * tier;
        // The heal reduction scales with tier, then goes through PerkTierScaling.chance before
        // being rounded to a whole percent.
        int healReductionPct = (int) Math.round(
            PerkTierScaling.chance(ConfigCache.blightHealReductionPct * tier) * 100);
        int durationTicks = ConfigCache.blightDurationTicks;
        return List.of(
            Component.translatable("perk.zenlevex.blight")
                .withStyle(ChatFormatting.DARK_PURPLE),
            Component.translatable("perk.zenlevex.blight.desc",
                String.format(Locale.ROOT, "%.2f", dmgPerTick),
                Math.max(1, ConfigCache.blightTickInterval),
                healReductionPct,
                durationTicks).withStyle(ChatFormatting.GRAY)
        );
	}
}
