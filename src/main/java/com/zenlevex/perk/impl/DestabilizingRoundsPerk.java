/*
 * Three hooks share a per-target mark kept by ElementalExpansionRuntime. A qualifying kill while
 * holding the weapon arms the mark for the tuned duration. modifyDamage adds a capped flat bonus
 * while a hit target is marked. onHit consumes the mark and plays feedback only when a mark was
 * actually consumed. The bonus therefore needs the mark to still exist when modifyDamage is
 * evaluated.
 */
package com.zenlevex.perk.impl;

import com.zenlevex.effect.FeedbackStyle;
import com.zenlevex.effect.PerkFx;
import com.zenlevex.perk.PerkContext;
import com.zenlevex.perk.PerkRollTag;
import com.zenlevex.perk.expansion.ElementalCombatSupport;
import com.zenlevex.perk.expansion.ElementalExpansionRuntime;
import com.zenlevex.perk.expansion.ExpandedElementalPerk;
import com.zenlevex.perk.expansion.ExpansionState;
import com.zenlevex.perk.expansion.ExpansionTuning;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

/** Kills arm Destabilizing Rounds; marked hits gain bonus damage and consume the mark. */
public final class DestabilizingRoundsPerk extends ExpandedElementalPerk {
  public static final DestabilizingRoundsPerk INSTANCE = new DestabilizingRoundsPerk();

  private DestabilizingRoundsPerk() {
    super("destabilizing_rounds", PerkRollTag.AOE);
  }

  @Override
  public void onKill(PerkContext ctx, int tier) {
    // Arming is skipped when the kill doesn't qualify, when primary or duration is tuned off, or
    // when the weapon isn't held.
    if (!ElementalCombatSupport.kill(ctx) || ExpansionTuning.primary("destabilizing_rounds") <= 0.0 ||
        ExpansionTuning.duration("destabilizing_rounds") <= 0 || !ExpansionState.holdsWeapon(ctx))
      return;
    ElementalExpansionRuntime.armDestabilizing(ctx, tier(tier), ExpansionTuning.duration("destabilizing_rounds"));
  }

  @Override
  public float modifyDamage(PerkContext ctx, int tier, float initialDamage) {
    double bonus = scale(ExpansionTuning.primary("destabilizing_rounds"), tier);
    // Non-finite or non-positive damage, a non-positive bonus, or an unmarked target leaves the
    // damage unchanged.
    if (!Float.isFinite(initialDamage) || initialDamage <= 0.0F || bonus <= 0.0 ||
        !ElementalCombatSupport.hit(ctx) || !ElementalExpansionRuntime.isMarked(ctx))
      return initialDamage;
    // Cap the additive bonus and clamp the sum so large inputs cannot overflow to infinity.
    return (float) Math.min(Float.MAX_VALUE, (double) initialDamage + Math.min(bonus, 20.0));
  }

  @Override
  public void onHit(PerkContext ctx, int tier) {
    // Written as !(x > 0.0) so that a NaN primary is rejected along with zero and negatives.
    if (!(ExpansionTuning.primary("destabilizing_rounds") > 0.0) || !ElementalCombatSupport.hit(ctx))
      return;
    // Feedback is tied to consumeMark succeeding, so a hit on an unmarked target is silent.
    if (!ElementalExpansionRuntime.consumeMark(ctx)) return;
    PerkFx.impact((ServerLevel) ctx.level(), ctx.target(), ctx.attacker(),
        FeedbackStyle.DESTABILIZING_ROUNDS, tier(tier));
  }

  @Override
  public List<Component> tooltip(int tier) {
    // The tooltip applies the same cap of 20, so the shown bonus never exceeds what modifyDamage
    // can add.
    return describe(number(
            Math.min(20.0, scale(ExpansionTuning.primary("destabilizing_rounds"), tier))),
        ExpansionTuning.duration("destabilizing_rounds"), ExpansionTuning.cooldown("destabilizing_rounds"));
  }
}
