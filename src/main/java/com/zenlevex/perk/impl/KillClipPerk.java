/*
 * Grants a damage bonus for a time window after a kill, tied to the weapon that made it. onKill
 * binds the weapon in CombatBuffState and stores an expiry game time in the player's
 * KILL_CLIP_UNTIL attachment. modifyDamage reads both and scales damage while the window is open.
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

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

public class KillClipPerk extends TriggeredPerk {
	public static final KillClipPerk INSTANCE = new KillClipPerk();

	private KillClipPerk() {
		super(ZenleVex.rl("kill_clip"), EnumSet.of(PerkSlot.TRAIT_1, PerkSlot.TRAIT_2, PerkSlot.TRAIT_3, PerkSlot.TRAIT_4), EnumSet.of(PerkRollTag.DAMAGE_STACK), 3);
	}

	@Override
	public void onKill(PerkContext context, int tier) {
		if (context.player() == null) return;
		CombatBuffState.bindWeapon(context.player(), context.weapon());
		// Each kill overwrites the expiry, so more kills refresh the window instead of stacking
		// it.
		long expireTime = context.level().getGameTime() + ConfigCache.killClipDurationTicks;
		context.player().setData(ModAttachments.KILL_CLIP_UNTIL.get(), expireTime);
		// The cue plays only when both the bonus and the window are positive.
		if (ConfigCache.killClipBonusPct > 0 && ConfigCache.killClipDurationTicks > 0
				&& context.level() instanceof ServerLevel level) {
			PerkFx.cue(level, context.player(), FeedbackStyle.KILL_CLIP, tier);
		}
	}

	@Override
	public float modifyDamage(PerkContext context, int tier, float baseDamage) {
		if (context.player() == null) return baseDamage;
		// Hits with any weapon other than the bound one get no bonus.
		if (!CombatBuffState.matchesWeapon(context.player(), context.weapon())) return baseDamage;
		long expireTime = context.player().getData(ModAttachments.KILL_CLIP_UNTIL.get());
		// The strict comparison closes the window on the expiry tick itself. With a 0.1 bonus at
		// tier 3, a 10-damage hit becomes 13.
		if (expireTime > context.level().getGameTime()) {
			return baseDamage * (1.0f + (float)(ConfigCache.killClipBonusPct * tier));
		}
		return baseDamage;
	}

	@Override
	public List<Component> tooltip(int tier) {
		// A 0.1 bonus at tier 3 shows as 30, while the duration is shown in raw ticks.
		int pct = (int) Math.round(ConfigCache.killClipBonusPct * tier * 100);
		int ticks = ConfigCache.killClipDurationTicks;
		return List.of(
			Component.translatable("perk.zenlevex.kill_clip").withStyle(ChatFormatting.LIGHT_PURPLE),
			Component.translatable("perk.zenlevex.kill_clip.desc", pct, ticks).withStyle(ChatFormatting.GRAY)
		);
	}
}
