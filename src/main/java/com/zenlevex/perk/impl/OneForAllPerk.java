/*
 * Grants a timed damage bonus after the player lands accepted hits on three distinct targets
 * within `SETUP_TICKS`. `onHit` records targets in this perk's memory record. Once the count
 * reaches three and the cooldown can start, it clears the record and sets `until` to open the
 * bonus window. `modifyDamage` adds the tier-scaled bonus to every qualifying hit while `until` is
 * still ahead of the current time.
 */
package com.zenlevex.perk.impl;

import com.zenlevex.ZenleVex;
import com.zenlevex.effect.FeedbackStyle;
import com.zenlevex.effect.PerkFx;
import com.zenlevex.perk.PerkContext;
import com.zenlevex.perk.PerkRollTag;
import com.zenlevex.perk.PerkSlot;
import com.zenlevex.perk.category.TriggeredPerk;
import com.zenlevex.perk.expansion.ExpansionState;
import com.zenlevex.perk.expansion.TriggeredPerkChecks;

import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

public final class OneForAllPerk extends TriggeredPerk {
	public static final OneForAllPerk INSTANCE = new OneForAllPerk();

	public static final String KEY = "one_for_all";
	public static final int SETUP_TICKS = 100;

	private OneForAllPerk() {
		super(ZenleVex.rl(KEY),
				EnumSet.of(PerkSlot.TRAIT_1, PerkSlot.TRAIT_2, PerkSlot.TRAIT_3, PerkSlot.TRAIT_4),
				EnumSet.of(PerkRollTag.DAMAGE_STACK),
				3);
	}

	@Override
	public void onHit(PerkContext ctx, int tier) {
		// A non-positive power or a zero duration disables the setup entirely.
		if (!TriggeredPerkChecks.acceptedHit(ctx)
				|| TriggeredPerkChecks.power(KEY, tier, 0.30D) <= 0
				|| TriggeredPerkChecks.duration(KEY) == 0) {
			return;
		}
		ExpansionState.Memory memory = ExpansionState.memory(ctx, KEY);
		long now = ExpansionState.now(ctx);
		// While a bonus window is open, or the cooldown is not yet ready, hits are not recorded. A
		// new setup therefore begins only after both have passed.
		if (memory.until > now || !ExpansionState.ready(ctx, KEY)) {
			return;
		}
		// Targets are recorded by UUID, together with the 100-tick window and a limit of 3.
		// Activation requires the returned count to reach 3.
		int count = memory.recordDistinct(ctx.target().getUUID(), now, SETUP_TICKS, 3);
		if (count < 3) {
			return;
		}
		if (!ExpansionState.tryCooldown(ctx, KEY, TriggeredPerkChecks.cooldown(KEY))) {
			return;
		}
		// The recorded targets are cleared before `until` is written, so the new window value
		// survives the reset.
		memory.clear();
		memory.until = now + TriggeredPerkChecks.duration(KEY);
		PerkFx.cue((ServerLevel) ctx.level(), ctx.player(), FeedbackStyle.ONE_FOR_ALL, tier);
	}

	@Override
	public float modifyDamage(PerkContext ctx, int tier, float damage) {
		// Outside the window (`until` at or before now), and for non-finite or non-positive
		// damage, the value passes through unchanged.
		if (!TriggeredPerkChecks.combatant(ctx)
				|| !Float.isFinite(damage)
				|| damage <= 0F
				|| ExpansionState.memory(ctx, KEY).until <= ExpansionState.now(ctx)) {
			return damage;
		}
		return TriggeredPerkChecks.addBonus(damage,
				TriggeredPerkChecks.power(KEY, tier, 0.30D));
	}

	@Override
	public List<Component> tooltip(int tier) {
		return List.of(
				Component.translatable("perk.zenlevex.one_for_all").withStyle(ChatFormatting.LIGHT_PURPLE),
				Component.translatable("perk.zenlevex.one_for_all.desc", SETUP_TICKS,
						String.format(Locale.ROOT, "%.0f", TriggeredPerkChecks.power(KEY, tier, 0.30D) * 100.0D),
						TriggeredPerkChecks.duration(KEY),
						TriggeredPerkChecks.cooldown(KEY)).withStyle(ChatFormatting.GRAY));
	}
}
