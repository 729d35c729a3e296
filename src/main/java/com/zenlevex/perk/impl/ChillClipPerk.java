/*
 * Slows the target hard on a qualifying hit. The slow's length comes from the tuned primary value,
 * scaled by tier and turned into ticks. onHit runs the cheap guards first, then the focused-hit
 * test, then the cooldown, so the cooldown call is reached only by hits that pass everything else.
 * Impact feedback plays only when the target accepts the effect. The tooltip recomputes the same
 * scaled tick count, so the displayed duration matches what onHit applies.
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
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

/** Focused hits apply a strong slow to the target, gated by a cooldown. */
public final class ChillClipPerk extends ExpandedElementalPerk {
  public static final ChillClipPerk INSTANCE = new ChillClipPerk();

  private ChillClipPerk() {
    super("chill_clip", PerkRollTag.UTILITY);
  }

  @Override
  public void onHit(PerkContext ctx, int tier) {
    double seconds = scale(ExpansionTuning.primary("chill_clip"), tier);
    int duration = ticks(seconds);
    // Any of these failing ends the hit before the focused-hit test or the cooldown is touched,
    // including a scaled duration that rounds down to zero ticks.
    if (!ElementalCombatSupport.hit(ctx) || !ctx.target().isAlive() || duration <= 0 || ExpansionTuning.duration("chill_clip") <= 0 || !ExpansionState.ready(ctx, "chill_clip"))
      return;
    if (!ElementalExpansionRuntime.focusedHit(ctx, ExpansionTuning.duration("chill_clip"))) return;
    // This runs after the focused-hit test, so an unfocused hit returns above and never reaches
    // the cooldown call.
    if (!ExpansionState.tryCooldown(ctx, "chill_clip", ExpansionTuning.cooldown("chill_clip"))) return;
    // Amplifier 2 is zero-based, so this is Slowness III at every tier; tier only changes the
    // duration.
    if (ctx.target().addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, duration, 2), ctx.attacker())) {
      PerkFx.impact((ServerLevel) ctx.level(), ctx.target(), ctx.attacker(),
          FeedbackStyle.CHILL_CLIP, tier(tier));
    }
  }

  @Override
  public List<Component> tooltip(int tier) {
    return describe(ExpansionTuning.duration("chill_clip"), ticks(scale(ExpansionTuning.primary("chill_clip"), tier)),
        ExpansionTuning.cooldown("chill_clip"));
  }

}
