/*
 * On a kill, gives the player level-one Absorption with a tier-scaled duration and raises the
 * absorption amount to a tier-scaled target, never lowering it. An existing Absorption of a higher
 * level, or a larger absorption pool without the effect, makes the kill do nothing. tooltip uses
 * the same PerkTierScaling calls for hearts and duration.
 */
package com.zenlevex.perk.impl;

import com.zenlevex.ZenleVex;
import com.zenlevex.config.ConfigCache;
import com.zenlevex.effect.FeedbackStyle;
import com.zenlevex.perk.OriginTraitSupport;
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
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

/** Origin survival trait: grants finite level-one Absorption on kill without overriding stronger Absorption. */
public class WellspringPerk extends TriggeredPerk {
    public static final WellspringPerk INSTANCE = new WellspringPerk();

    private WellspringPerk() {
        super(ZenleVex.rl("wellspring"), EnumSet.of(PerkSlot.ORIGIN),
                EnumSet.noneOf(PerkRollTag.class), 3);
    }

    @Override
    public void onKill(PerkContext ctx, int tier) {
        if (ctx.player() == null) return;
        int duration = PerkTierScaling.wellspringDuration(ConfigCache.wellspringDurationTicks, tier);
        // Hearts convert to health points at two per heart: 3.0 hearts give 6.0.
        float targetHealth = (float) (PerkTierScaling.wellspringHearts(
                ConfigCache.wellspringMaxHearts, tier) * 2.0);
        if (duration == 0 || targetHealth <= 0) return;
        MobEffectInstance existing = ctx.player().getEffect(MobEffects.ABSORPTION);
        float before = ctx.player().getAbsorptionAmount();
        // && binds tighter than ||, so this returns for any stronger existing effect, or when
        // there is no effect and the pool is already at or above the target.
        if (existing != null && existing.getAmplifier() > 0
                || existing == null && before >= targetHealth) return;
        boolean added = ctx.player().addEffect(new MobEffectInstance(MobEffects.ABSORPTION,
                duration, 0, existing == null || existing.isAmbient(),
                existing != null && existing.isVisible(), existing == null || existing.showIcon()));
        // Taking the max keeps a larger pool: 8.0 before with a target of 6.0 stays 8.0, while 2.0
        // before is raised to 6.0.
        ctx.player().setAbsorptionAmount(Math.max(before, targetHealth));
        if (added || ctx.player().getAbsorptionAmount() > before)
            OriginTraitSupport.visual(ctx, FeedbackStyle.WELLSPRING, tier, 20);
    }

    @Override
    public List<Component> tooltip(int tier) {
        double hearts = PerkTierScaling.wellspringHearts(ConfigCache.wellspringMaxHearts, tier);
        int duration = PerkTierScaling.wellspringDuration(ConfigCache.wellspringDurationTicks, tier);
        return List.of(
                Component.translatable("perk.zenlevex.wellspring").withStyle(ChatFormatting.GOLD),
                Component.translatable("perk.zenlevex.wellspring.desc",
                        String.format(Locale.ROOT, "%.1f", hearts), duration)
                        .withStyle(ChatFormatting.GRAY));
    }
}
