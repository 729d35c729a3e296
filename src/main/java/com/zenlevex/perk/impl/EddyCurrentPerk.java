/*
 * Each held tick checks whether the player is steadily swimming, and when the windup charges it
 * grants Dolphin's Grace. Progress toward the windup lives in per-perk memory from ExpansionState,
 * advanced by MobilityPerkRules.charged with the current time. After a successful grant, the
 * cooldown is started, the memory is cleared and a cue plays, so the next grant needs a fresh
 * windup.
 */
package com.zenlevex.perk.impl;

import com.zenlevex.ZenleVex;
import com.zenlevex.effect.FeedbackStyle;
import com.zenlevex.perk.PerkContext;
import com.zenlevex.perk.PerkRollTag;
import com.zenlevex.perk.PerkSlot;
import com.zenlevex.perk.category.PassivePerk;
import com.zenlevex.perk.expansion.ExpansionState;
import com.zenlevex.perk.expansion.ExpansionTuning;
import com.zenlevex.perk.expansion.MobilityPerkRules;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffects;

/** Swimming steadily for the windup grants Dolphin's Grace, gated by a cooldown. */
public final class EddyCurrentPerk extends PassivePerk {
  public static final String ID = "eddy_current";

  public static final EddyCurrentPerk INSTANCE = new EddyCurrentPerk();

  private EddyCurrentPerk() {
    super(ZenleVex.rl(ID), EnumSet.range(PerkSlot.TRAIT_1, PerkSlot.TRAIT_4),
        EnumSet.of(PerkRollTag.UTILITY), 3);
  }

  @Override
  public void onHeldTick(PerkContext ctx, int tier) {
    var player = MobilityPerkRules.player(ctx, true);
    if (player == null) return;
    var memory = ExpansionState.memory(ctx, ID);
    int duration = MobilityPerkRules.duration(ID, tier);
    // Any failing condition, including the perk being disabled or a zero duration, makes this
    // false. That false is passed to the charge check below.
    boolean swimming = MobilityPerkRules.enabled(ID) && duration > 0
        && player.isInWater() && player.isSwimming() && !player.isPassenger()
        && !player.getAbilities().flying && MobilityPerkRules.moving(player.getKnownMovement());
    long now = ExpansionState.now(ctx);
    // The tick stops here unless the check reports that the windup has been met for the given
    // memory and time.
    if (!MobilityPerkRules.charged(memory, now, swimming, MobilityPerkRules.windup(ID))) return;
    // The cooldown is started and the memory cleared only when readiness holds and the effect was
    // applied; otherwise the memory is left unchanged.
    if (ExpansionState.ready(ctx, ID) && MobilityPerkRules.apply(player,
        MobEffects.DOLPHINS_GRACE, duration)) {
      ExpansionState.tryCooldown(ctx, ID, ExpansionTuning.cooldown(ID));
      memory.clear();
      MobilityPerkRules.cue(ctx, FeedbackStyle.EDDY_CURRENT, tier);
    }
  }

  @Override
  public List<Component> tooltip(int tier) {
    return MobilityPerkRules.tooltip(ID, MobilityPerkRules.windup(ID),
        MobilityPerkRules.duration(ID, tier), ExpansionTuning.cooldown(ID));
  }
}
