/*
 * Puts a short Weakness on the hit target. Its tick length comes from a base and a per-tier step
 * through PerkTierScaling.linearDuration. onHit and the tooltip call that helper with the same
 * config values, so the displayed tick count is the one applied. Impact feedback plays only when
 * the effect lands and the level is server-side.
 */
package com.zenlevex.perk.impl;

import com.zenlevex.ZenleVex;
import com.zenlevex.config.ConfigCache;
import com.zenlevex.effect.FeedbackStyle;
import com.zenlevex.effect.PerkFx;
import com.zenlevex.perk.PerkContext;
import com.zenlevex.perk.PerkRollTag;
import com.zenlevex.perk.PerkSlot;
import com.zenlevex.perk.PerkTierScaling;
import com.zenlevex.perk.category.TriggeredPerk;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

/**
 * Short Weakness on hit; duration scales with tier.
 */
public class DemoralizePerk extends TriggeredPerk {

  public static final DemoralizePerk INSTANCE = new DemoralizePerk();

  private DemoralizePerk() {
    super(ZenleVex.rl("demoralize"),
        EnumSet.of(PerkSlot.TRAIT_1, PerkSlot.TRAIT_2, PerkSlot.TRAIT_3, PerkSlot.TRAIT_4),
        EnumSet.of(PerkRollTag.UTILITY),
        3);
  }

  @Override
  public void onHit(PerkContext ctx, int tier) {
    if (ctx.target() == null) return;
    int duration = PerkTierScaling.linearDuration(
        ConfigCache.demoralizeBaseTicks, ConfigCache.demoralizeTicksPerTier, tier);
    // A computed duration of exactly zero skips the effect entirely.
    if (duration == 0) return;
    if (ctx.target().addEffect(new MobEffectInstance(MobEffects.WEAKNESS, duration, 0))
        && ctx.level() instanceof ServerLevel level) {
      PerkFx.impact(level, ctx.target(), ctx.attacker(), FeedbackStyle.DEMORALIZE, tier);
    }
  }

  @Override
  public List<Component> tooltip(int tier) {
    int duration = PerkTierScaling.linearDuration(
        ConfigCache.demoralizeBaseTicks, ConfigCache.demoralizeTicksPerTier, tier);
    return List.of(
        Component.translatable("perk.zenlevex.demoralize").withStyle(ChatFormatting.DARK_GRAY),
        Component.translatable("perk.zenlevex.demoralize.desc", duration)
            .withStyle(ChatFormatting.GRAY));
  }
}
