/*
 * Slowly repairs a held, damaged tool while its player holds it, as an origin-slot perk. Every
 * repair pulse happens at a fixed interval from the config and does not scale with tier; only the
 * amount repaired scales with tier. After each repair a visual is sent through OriginTraitSupport.
 * The tooltip uses the same repair formula and interval helper as the tick handler.
 */
package com.zenlevex.perk.impl;

import com.zenlevex.ZenleVex;
import com.zenlevex.config.ConfigCache;
import com.zenlevex.effect.FeedbackStyle;
import com.zenlevex.perk.OriginTraitSupport;
import com.zenlevex.perk.PerkContext;
import com.zenlevex.perk.PerkRollTag;
import com.zenlevex.perk.PerkSlot;
import com.zenlevex.perk.PerkTierScaling;
import com.zenlevex.perk.category.PassivePerk;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Origin: passively repairs durability while the held tool is not at full
 * durability. The amount restored per pulse is multiplied by origin tier.
 */
public class ReconstructionPerk extends PassivePerk {

    public static final ReconstructionPerk INSTANCE = new ReconstructionPerk();

    /**
     * Origin slot only, with no roll tags.
     */
    private ReconstructionPerk() {
        super(ZenleVex.rl("reconstruction"),
                EnumSet.of(PerkSlot.ORIGIN),
                EnumSet.noneOf(PerkRollTag.class), 3);
    }

    @Override
    public void onHeldTick(PerkContext ctx, int tier) {
        // Uses the player's tickCount for timing, so non-player holders are skipped.
        if (ctx.player() == null) {
            return;
        }
        int interval = PerkTierScaling.heldInterval(
                ConfigCache.reconstructionIntervalTicks);
        // Most ticks end here; repair runs only on ticks the interval helper accepts.
        if (!PerkTierScaling.isPulseTick(ctx.player().tickCount, interval)) {
            return;
        }

        ItemStack weapon = ctx.weapon();
        // Empty or undamaged stacks need no repair, so the visual is skipped for them too.
        if (weapon.isEmpty() || !weapon.isDamaged()) {
            return;
        }

        // Repairs at least 1 per pulse even if the configured amount is zero or negative, for
        // example 2 per tier at tier 3 repairs 6.
        int repair = Math.max(1, ConfigCache.reconstructionRepairPerTier * tier);
        // Damage is clamped at 0, for example damage 4 with repair 6 becomes 0 rather than
        // negative.
        weapon.setDamageValue(Math.max(0, weapon.getDamageValue() - repair));
        OriginTraitSupport.visual(ctx,
                FeedbackStyle.RECONSTRUCTION, tier, 80);
    }

    @Override
    public List<Component> tooltip(int tier) {
        // Same formula as the tick handler, so the displayed amount matches the real repair.
        int repair = Math.max(1, ConfigCache.reconstructionRepairPerTier * tier);
        return List.of(
                Component.translatable("perk.zenlevex.reconstruction")
                        .withStyle(ChatFormatting.GREEN),
                Component.translatable("perk.zenlevex.reconstruction.desc",
                                repair,
                                PerkTierScaling.heldInterval(
                                        ConfigCache.reconstructionIntervalTicks))
                        .withStyle(ChatFormatting.GRAY)
        );
    }
}
