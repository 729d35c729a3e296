/*
 * Applies the mod's Chill effect to the hit target, with a strength that rises with tier and a
 * duration fixed by config. Feedback plays only if the effect was accepted. The tooltip shows
 * tier-scaled movement and attack slow percentages next to that duration.
 */
package com.zenlevex.perk.impl;

import com.zenlevex.ZenleVex;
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

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;

/** Elemental Chill — slows the target the roll is hitting. */
public class ChillPerk extends ElementalPerk {

  public static final ChillPerk INSTANCE = new ChillPerk();

  private ChillPerk() {
    super(ZenleVex.rl("chill"),
        EnumSet.of(PerkSlot.TRAIT_1, PerkSlot.TRAIT_2, PerkSlot.TRAIT_3, PerkSlot.TRAIT_4),
        EnumSet.of(PerkRollTag.ELEMENTAL),
        3);
  }

  @Override
  public void onHit(PerkContext ctx, int tier) {
    // A server level is required because the feedback cue takes a ServerLevel, and a missing
    // target leaves nothing to affect.
    if (ctx.target() == null || !(ctx.level() instanceof ServerLevel serverLevel)) return;
    boolean applied = ctx.target().addEffect(new MobEffectInstance(ModEffects.CHILL,
        ConfigCache.chillDurationTicks, tier - 1));
    if (applied) {
      PerkFx.cue(serverLevel, ctx.target(), FeedbackStyle.CHILL, tier);
    }
  }

  @Override
  public List<Component> tooltip(int tier) {
    int duration = ConfigCache.chillDurationTicks;
    return List.of(
        Component.translatable("perk.zenlevex.chill").withStyle(ChatFormatting.AQUA),
        Component.translatable("perk.zenlevex.chill.desc",
            Math.round(ConfigCache.chillMoveSlowPct * tier * 100),
            Math.round(ConfigCache.chillAttackSlowPct * tier * 100),
            duration).withStyle(ChatFormatting.GRAY));
  }
}
