/*
 * Awards extra experience when this perk triggers on a kill. onKill drops experience orbs at the
 * victim's position and plays a feedback cue. tooltip shows the amount for the same tier. Both
 * call the shared experience helper, so the tooltip figure always matches what a kill grants under
 * the current config.
 */
package com.zenlevex.perk.impl;

import com.zenlevex.ZenleVex;
import com.zenlevex.config.ConfigCache;
import com.zenlevex.effect.FeedbackStyle;
import com.zenlevex.effect.PerkFx;
import com.zenlevex.perk.PerkContext;
import com.zenlevex.perk.PerkRollTag;
import com.zenlevex.perk.PerkSlot;
import com.zenlevex.perk.PerkTierScaling;
import com.zenlevex.perk.category.TriggeredPerk;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ExperienceOrb;

public class SurplusPerk extends TriggeredPerk {
    public static final SurplusPerk INSTANCE = new SurplusPerk();

    private SurplusPerk() {
        super(ZenleVex.rl("surplus"),
                EnumSet.of(PerkSlot.TRAIT_1, PerkSlot.TRAIT_2, PerkSlot.TRAIT_3, PerkSlot.TRAIT_4),
                EnumSet.of(PerkRollTag.UTILITY), 3);
    }

    @Override
    public void onKill(PerkContext ctx, int tier) {
        // Orbs can only be spawned on the server, and a kill with no target has no position to
        // drop them at.
        if (!(ctx.level() instanceof ServerLevel serverLevel) || ctx.target() == null) return;
        int xp = experience(tier);
        // A zero result skips both the orbs and the cue. This happens when the config value is
        // zero or negative, since the helper clamps such values to 0.
        if (xp == 0) return;
        ExperienceOrb.award(serverLevel, ctx.target().position(), xp);
        PerkFx.cue(serverLevel, ctx.target(), FeedbackStyle.SURPLUS, tier);
    }

    @Override
    public List<Component> tooltip(int tier) {
        int xp = experience(tier);
        return List.of(
                Component.translatable("perk.zenlevex.surplus").withStyle(ChatFormatting.GREEN),
                Component.translatable("perk.zenlevex.surplus.desc", xp).withStyle(ChatFormatting.GRAY)
        );
    }

    /**
     * Multiplies the per-tier config value by the scaled tier in a type wider than int, so the
     * product cannot overflow, then clamps the result to 0..300. For example, 120 per tier with a
     * scaled tier of 3 gives 360, which is capped to 300.
     */
    private static int experience(int tier) {
        return (int) Math.max(0L, Math.min(300L, (long) ConfigCache.surplusXpPerTier * PerkTierScaling.tier(tier)));
    }
}
