/*
 * Heals the player on each kill by a tier-scaled number of hearts up to a configured ceiling, with
 * feedback only when health actually rose. No cooldown or memory is involved.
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
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

public class SubsistencePerk extends TriggeredPerk {
    public static final SubsistencePerk INSTANCE = new SubsistencePerk();

    private SubsistencePerk() {
        super(ZenleVex.rl("subsistence"),
                EnumSet.of(PerkSlot.ORIGIN),
                EnumSet.noneOf(PerkRollTag.class), 3);
    }

    @Override
    public void onKill(PerkContext ctx, int tier) {
        if (ctx.player() == null) return;
        // Config values are in hearts and health is in half-hearts, so both sides are doubled.
        // With 1.0 heart per tier at tier 3 and a 2.0-heart cap, the result is min(4, 6) = 4
        // health.
        float hp = Math.min((float) ConfigCache.subsistenceMaxHearts * 2.0f,
                (float) (ConfigCache.subsistenceHeartsPerTier * tier * 2.0));
        float before = ctx.player().getHealth();
        ctx.player().heal(hp);
        // At full health the heal changes nothing, so no feedback plays.
        if (ctx.player().getHealth() > before) {
            OriginTraitSupport.visual(
                    ctx, FeedbackStyle.SUBSISTENCE, tier, 20);
        }
    }

    @Override
    public List<Component> tooltip(int tier) {
        // Same capped formula, kept in hearts without doubling. Locale.ROOT keeps the decimal
        // separator a dot.
        double heartsPerKill = Math.min(ConfigCache.subsistenceMaxHearts,
                ConfigCache.subsistenceHeartsPerTier * tier);
        return List.of(
                Component.translatable("perk.zenlevex.subsistence")
                        .withStyle(ChatFormatting.RED),
                Component.translatable("perk.zenlevex.subsistence.desc",
                        String.format(Locale.ROOT, "%.1f", heartsPerKill))
                        .withStyle(ChatFormatting.GRAY));
    }
}
