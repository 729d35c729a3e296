/*
 * Origin-slot bow perk that boosts damage from hits whose direct source is an arrow. The boost is
 * a tier-scaled percentage, and onHit plays a visual for the same arrow hits while the bonus is
 * configured above zero. All other sources pass through unchanged.
 */
package com.zenlevex.perk.impl;

import com.zenlevex.ZenleVex;
import com.zenlevex.config.ConfigCache;
import com.zenlevex.effect.FeedbackStyle;
import com.zenlevex.perk.OriginTraitSupport;
import com.zenlevex.perk.PerkContext;
import com.zenlevex.perk.PerkRollTag;
import com.zenlevex.perk.PerkSlot;
import com.zenlevex.perk.category.TriggeredPerk;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.projectile.AbstractArrow;

/** Origin — arrow hits deal bonus damage. */
public class EagleEyePerk extends TriggeredPerk {

  public static final EagleEyePerk INSTANCE = new EagleEyePerk();

  private EagleEyePerk() {
    super(ZenleVex.rl("eagle_eye"),
        EnumSet.of(PerkSlot.ORIGIN),
        EnumSet.of(PerkRollTag.UTILITY),
        ARCHETYPE_BOW, 3);
  }

  @Override
  public float modifyDamage(PerkContext ctx, int tier, float damage) {
    // Only the direct entity is checked, so melee hits and non-arrow projectiles keep their
    // damage.
    if (ctx.source() == null || !(ctx.source().getDirectEntity() instanceof AbstractArrow)) return damage;
    // Example: eagleEyeBonusPct 0.1 at tier 3 turns 6 damage into 6 * 1.3 = 7.8.
    return damage * (1.0F + (float) (ConfigCache.eagleEyeBonusPct * tier));
  }

  @Override
  public void onHit(PerkContext ctx, int tier) {
    if (ctx.source() == null || !(ctx.source().getDirectEntity() instanceof AbstractArrow)) return;
    // Also rejects NaN; with the bonus off, no visual plays for arrow hits.
    if (!(ConfigCache.eagleEyeBonusPct > 0)) return;
    OriginTraitSupport.impactVisual(ctx, FeedbackStyle.EAGLE_EYE, tier, 10);
  }

  @Override
  public List<Component> tooltip(int tier) {
    // Example: 0.1 at tier 3 shows round(30.0) = 30 percent.
    int bonusPct = (int) Math.round(ConfigCache.eagleEyeBonusPct * tier * 100);
    return List.of(
        Component.translatable("perk.zenlevex.eagle_eye").withStyle(ChatFormatting.AQUA),
        Component.translatable("perk.zenlevex.eagle_eye.desc", bonusPct).withStyle(ChatFormatting.GRAY));
  }
}
