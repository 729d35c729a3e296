/*
 * Life drain on hit: it heals the attacker by a tier-scaled amount and puts a Blight
 * damage-over-time effect on the target. Accepted Blight applications are recorded with
 * DotAttribution so the attacker is tied to the effect. Feedback plays if either the heal raised
 * health or the Blight was accepted.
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

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;

/**
 * Life Drain — hits heal the attacker and apply Blight to the target.
 */
public class DrainPerk extends ElementalPerk {

  public static final DrainPerk INSTANCE = new DrainPerk();

  private DrainPerk() {
    super(ZenleVex.rl("drain"),
        EnumSet.of(PerkSlot.TRAIT_1, PerkSlot.TRAIT_2, PerkSlot.TRAIT_3, PerkSlot.TRAIT_4),
        EnumSet.of(PerkRollTag.ELEMENTAL, PerkRollTag.DOT),
        3);
  }

  @Override
  public void onHit(PerkContext ctx, int tier) {
    if (ctx.target() == null || !(ctx.level() instanceof ServerLevel serverLevel)) return;
    // Health is captured before healing so that a real gain can be detected later; an attacker
    // already at full health gains nothing, and that counts as not healed.
    float healthBefore = ctx.attacker() == null ? 0.0F : ctx.attacker().getHealth();
    // Example: drainHealPerTier 0.5 at tier 3 requests 1.5 health.
    if (ctx.attacker() != null) ctx.attacker().heal((float) (ConfigCache.drainHealPerTier * tier));
    var blight = new MobEffectInstance(ModEffects.BLIGHT, ConfigCache.drainDotDurationTicks, 0);
    boolean applied = ctx.target().addEffect(blight, ctx.attacker());
    if (applied) {
      // Attribution is recorded only for an application the target accepted, so rejected
      // applications leave no record.
      DotAttribution.recordAcceptedApplication(ctx.target(), ModEffects.BLIGHT, ctx.attacker());
    }
    boolean healed = ctx.attacker() != null && ctx.attacker().getHealth() > healthBefore;
    if (applied || healed) {
      PerkFx.impact(serverLevel, ctx.target(), ctx.attacker(), FeedbackStyle.DRAIN, tier);
    }
  }

  @Override
  public List<Component> tooltip(int tier) {
    // The heal is shown to one decimal place using the same tier product as onHit.
    return List.of(
        Component.translatable("perk.zenlevex.drain").withStyle(ChatFormatting.DARK_PURPLE),
        Component.translatable("perk.zenlevex.drain.desc",
            String.format("%.1f", ConfigCache.drainHealPerTier * tier),
            ConfigCache.drainDotDurationTicks)
            .withStyle(ChatFormatting.GRAY));
  }
}
