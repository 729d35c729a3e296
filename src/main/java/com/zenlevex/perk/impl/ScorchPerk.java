/*
 * Puts the Scorch damage-over-time effect on targets hit in a server-side level, credited to the
 * attacker. The effect level rises with tier while its duration stays at the configured tick
 * count. Only accepted applications are recorded in DotAttribution and followed by a cue. The
 * tooltip shows per-tick damage times tier, the tick interval and the duration.
 */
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
import com.zenlevex.perk.category.ElementalPerk;

import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;

/** Applies the Scorch damage-over-time effect on hit; amplifier scales with tier. */
public class ScorchPerk extends ElementalPerk {

    public static final ScorchPerk INSTANCE = new ScorchPerk();

    private ScorchPerk() {
        super(ZenleVex.rl("scorch"),
                EnumSet.of(PerkSlot.TRAIT_1, PerkSlot.TRAIT_2, PerkSlot.TRAIT_3, PerkSlot.TRAIT_4),
                EnumSet.of(PerkRollTag.ELEMENTAL, PerkRollTag.DOT), 3);
    }

    @Override
    public void onHit(PerkContext ctx, int tier) {
        if (ctx.target() == null || !(ctx.level() instanceof ServerLevel level)) {
            return;
        }
        // Amplifier is tier minus 1, so tier 1 gives level 0 and tier 3 gives level 2; the
        // attacker is passed as the effect source.
        boolean applied = ctx.target().addEffect(new MobEffectInstance(
                ModEffects.SCORCH, ConfigCache.scorchDurationTicks, tier - 1),
                ctx.attacker());
        // Attribution is recorded only when the target accepted the effect, so a refused
        // application does not record the attacker.
        if (applied) {
            DotAttribution.recordAcceptedApplication(
                    ctx.target(), ModEffects.SCORCH, ctx.attacker());
        }
        if (!applied) {
            return;
        }
        PerkFx.cue(
                level, ctx.target(), FeedbackStyle.SCORCH, tier);
    }

    @Override
    public List<Component> tooltip(int tier) {
        // Per-tick damage scales linearly with tier, for example 0.5 at tier 3 shows 1.50 with two
        // decimals.
        double dmgPerTick = ConfigCache.scorchDamagePerTick * tier;
        int durationTicks = ConfigCache.scorchDurationTicks;
        return List.of(
                Component.translatable("perk.zenlevex.scorch")
                        .withStyle(ChatFormatting.LIGHT_PURPLE),
                Component.translatable("perk.zenlevex.scorch.desc",
                                String.format(Locale.ROOT, "%.2f", dmgPerTick),
                                Math.max(1, ConfigCache.scorchTickInterval),
                                durationTicks)
                        .withStyle(ChatFormatting.GRAY)
        );
    }
}
