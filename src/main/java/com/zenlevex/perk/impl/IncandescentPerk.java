/*
 * Spreads Scorch from a killed target to up to four nearby living entities, with a duration taken
 * from tuning and scaled by tier. onKill checks the kill and the tuning, finds nearby entities and
 * spends the cooldown. It then applies Scorch and records attribution for each target that accepts
 * it.
 */
package com.zenlevex.perk.impl;

import com.zenlevex.combat.DotAttribution;
import com.zenlevex.config.ConfigCache;
import com.zenlevex.core.registry.ModEffects;
import com.zenlevex.effect.FeedbackStyle;
import com.zenlevex.effect.PerkFx;
import com.zenlevex.perk.PerkContext;
import com.zenlevex.perk.PerkRollTag;
import com.zenlevex.perk.expansion.ElementalCombatSupport;
import com.zenlevex.perk.expansion.ExpandedElementalPerk;
import com.zenlevex.perk.expansion.ExpansionState;
import com.zenlevex.perk.expansion.ExpansionTuning;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

public final class IncandescentPerk extends ExpandedElementalPerk {
	public static final IncandescentPerk INSTANCE = new IncandescentPerk();

	private IncandescentPerk() {
		super("incandescent", PerkRollTag.DOT, PerkRollTag.AOE);
	}

	@Override
	public void onKill(PerkContext context, int tier) {
		double radius = ElementalCombatSupport.radius(ExpansionTuning.primary("incandescent"));
		int ticks = ticks((double) ExpansionTuning.duration("incandescent") * tier(tier));
		// Nothing happens if the kill is not accepted, the radius or duration is not positive, or
		// Scorch deals no damage per tick.
		if (!ElementalCombatSupport.kill(context) || radius <= 0.0 || ticks <= 0
				|| ConfigCache.scorchDamagePerTick <= 0.0) {
			return;
		}
		var level = (ServerLevel) context.level();
		List<LivingEntity> nearby = ElementalCombatSupport.nearby(level, context.attacker(), context.target(),
				context.target().position(), radius, 4);
		// The cooldown is spent only once someone is nearby, and it stays spent even if every
		// target then refuses the effect.
		if (nearby.isEmpty() || !ExpansionState.tryCooldown(context, "incandescent",
				ExpansionTuning.cooldown("incandescent"))) {
			return;
		}
		boolean applied = false;
		for (LivingEntity target : nearby) {
			// Attribution and per-target feedback are recorded only when addEffect reports that
			// Scorch was applied.
			if (target.addEffect(new MobEffectInstance(ModEffects.SCORCH, ticks, 0), context.attacker())) {
				DotAttribution.recordAcceptedApplication(target, ModEffects.SCORCH, context.attacker());
				PerkFx.impact(level, target, context.target(), FeedbackStyle.INCANDESCENT, tier(tier));
				applied = true;
			}
		}
		// The radial burst plays once, and only if at least one target took Scorch.
		if (applied) {
			PerkFx.radial(level, context.target(), FeedbackStyle.INCANDESCENT, tier(tier), radius);
		}
	}

	@Override
	public List<Component> tooltip(int tier) {
		return describe(ticks((double) ExpansionTuning.duration("incandescent") * tier(tier)),
				number(ElementalCombatSupport.radius(ExpansionTuning.primary("incandescent"))),
				ExpansionTuning.cooldown("incandescent"));
	}
}
