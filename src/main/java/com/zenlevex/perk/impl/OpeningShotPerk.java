/*
 * Boosts the first hit after an idle gap and stamps every hit's time on the player. `modifyDamage`
 * and `onHit` apply the same idle test to the stored last-hit time. Only `onHit` then rebinds the
 * weapon and overwrites the timestamp with now. The bonus therefore depends on `modifyDamage`
 * seeing the timestamp before `onHit` updates it for the same attack.
 */
package com.zenlevex.perk.impl;

import com.zenlevex.ZenleVex;
import com.zenlevex.config.ConfigCache;
import com.zenlevex.core.registry.ModAttachments;
import com.zenlevex.effect.FeedbackStyle;
import com.zenlevex.effect.PerkFx;
import com.zenlevex.event.CombatBuffState;
import com.zenlevex.perk.PerkContext;
import com.zenlevex.perk.PerkRollTag;
import com.zenlevex.perk.PerkSlot;
import com.zenlevex.perk.category.TriggeredPerk;

import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Opening Shot — +N% damage on the first hit after going "idle" with a specific weapon. The
 * idle threshold and bonus percent are config-driven. The stored state is keyed to a
 * specific weapon ItemStack (see {@link CombatBuffState}) so that swapping weapons flushes the
 * idle timer.
 */
public class OpeningShotPerk extends TriggeredPerk {
	public static final OpeningShotPerk INSTANCE = new OpeningShotPerk();

	private OpeningShotPerk() {
		super(ZenleVex.rl("opening_shot"),
				EnumSet.of(PerkSlot.TRAIT_1, PerkSlot.TRAIT_2, PerkSlot.TRAIT_3, PerkSlot.TRAIT_4),
				EnumSet.of(PerkRollTag.DAMAGE_STACK),
				ARCHETYPE_ALL, 3);
	}

	@Override
	public float modifyDamage(PerkContext ctx, int tier, float damage) {
		ServerPlayer player = ctx.player();
		if (player == null) return damage;

		long now = ctx.level().getGameTime();
		boolean bound = CombatBuffState.matchesWeapon(player, ctx.weapon());
		// A weapon that does not match the bound one reads as a last hit of 0, so its first hit
		// always counts as an opening shot.
		long last = bound ? player.getData(ModAttachments.OPENING_SHOT_LAST_HIT.get()) : 0L;
		// For example, with an idle threshold of 100 ticks and a last hit at tick 1000, a hit at
		// 1100 gets the bonus but a hit at 1099 does not.
		boolean firstShotAfterIdle = last == 0L || (now - last) >= ConfigCache.openingShotIdleTicks;
		if (!firstShotAfterIdle) return damage;
		// The bonus grows linearly with tier. For example, a configured 0.10 at tier 3 multiplies
		// damage by 1.30.
		float bonus = (float) (ConfigCache.openingShotBonusPct * tier);
		return damage * (1.0F + bonus);
	}

	@Override
	public void onHit(PerkContext ctx, int tier) {
		ServerPlayer player = ctx.player();
		if (player == null) return;
		long now = ctx.level().getGameTime();
		boolean bound = CombatBuffState.matchesWeapon(player, ctx.weapon());
		long last = bound ? player.getData(ModAttachments.OPENING_SHOT_LAST_HIT.get()) : 0L;
		boolean justTriggeredOpeningShot = last == 0L || (now - last) >= ConfigCache.openingShotIdleTicks;
		// Binding and stamping happen on every hit, before the early returns below, so any hit
		// with this weapon restarts the idle timer.
		CombatBuffState.bindWeapon(player, ctx.weapon());
		player.setData(ModAttachments.OPENING_SHOT_LAST_HIT.get(), now);

		if (!justTriggeredOpeningShot) return;
		// The impact cue plays only when the bonus is configured above zero and the hit actually
		// dealt damage.
		if (!(ConfigCache.openingShotBonusPct > 0.0) || !(ctx.damageDealt() > 0.0F)) return;
		if (!(ctx.level() instanceof ServerLevel serverLevel) || ctx.target() == null) return;
		PerkFx.impact(serverLevel, ctx.target(), ctx.attacker(), FeedbackStyle.OPENING_SHOT, tier);
	}

	@Override
	public List<Component> tooltip(int tier) {
		// For example, 0.10 at tier 3 shows 30%, and a 100-tick threshold shows "5.00" seconds at
		// 20 ticks per second.
		int percent = (int) Math.round(ConfigCache.openingShotBonusPct * tier * 100.0);
		String seconds = String.format(Locale.ROOT, "%.2f", ConfigCache.openingShotIdleTicks / 20.0D);
		return List.of(
				Component.translatable("perk.zenlevex.opening_shot")
						.withStyle(ChatFormatting.GOLD),
				Component.translatable("perk.zenlevex.opening_shot.desc", percent, seconds)
						.withStyle(ChatFormatting.GRAY));
	}
}
