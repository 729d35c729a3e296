/*
 * Turns a WeaponComparison result into a bounded list of styled tooltip lines: a gold header, two
 * stat rows chosen by archetype, then perk changes or a same-perks note. Numbers are formatted
 * with Locale.ROOT while labels stay translatable, and the returned list is immutable.
 */
package com.zenlevex.tooltip;

import com.zenlevex.core.data.WeaponArchetype;
import com.zenlevex.core.data.WeaponRoll;
import com.zenlevex.perk.PerkRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class WeaponComparisonTooltip {
    private WeaponComparisonTooltip() {}

    public static List<Component> lines(WeaponArchetype archetype, WeaponRoll before, WeaponRoll after,
                                         Component header, int maxLines) {
        // The requested budget is forced into 5 to 12, so the three fixed lines always leave room
        // for at least two perk lines.
        int limit = Math.clamp(maxLines, 5, 12);
        WeaponComparison.Result result = WeaponComparison.compare(archetype, before, after);
        List<Component> lines = new ArrayList<>();
        lines.add(header.copy().withStyle(ChatFormatting.GOLD));
        lines.add(statRow(result, WeaponComparison.Stat.DAMAGE,
                archetype == WeaponArchetype.BOW ? WeaponComparison.Stat.DRAW_SPEED : WeaponComparison.Stat.SPEED));
        lines.add(archetype == WeaponArchetype.BOW
                ? statRow(result, WeaponComparison.Stat.DRAW_TIME, WeaponComparison.Stat.DURABILITY)
                : statRow(result, WeaponComparison.Stat.REACH, WeaponComparison.Stat.KNOCKBACK,
                          WeaponComparison.Stat.DURABILITY));
        if (result.perks().isEmpty()) {
            lines.add(Component.translatable("tooltip.zenlevex.compare_same_perks").withStyle(ChatFormatting.GRAY));
        } else {
            // When changes exceed the remaining slots, one slot is kept for the overflow line.
            // Example: limit 5 leaves 2 slots; 4 changes show 1 perk plus a line counting 3 more,
            // for 5 lines total, while exactly 2 changes show both.
            int available = limit - lines.size();
            int shown = Math.min(result.perks().size(), available - (result.perks().size() > available ? 1 : 0));
            for (int i = 0; i < shown; i++) lines.add(perkLine(result.perks().get(i)));
            if (shown < result.perks().size()) {
                lines.add(Component.translatable("tooltip.zenlevex.compare_more",
                        result.perks().size() - shown).withStyle(ChatFormatting.DARK_GRAY));
            }
        }
        return List.copyOf(lines);
    }

    private static Component statRow(WeaponComparison.Result result, WeaponComparison.Stat... kinds) {
        MutableComponent row = Component.empty();
        for (int i = 0; i < kinds.length; i++) {
            if (i > 0) row.append(Component.literal(" | ").withStyle(ChatFormatting.DARK_GRAY));
            WeaponComparison.StatDelta delta = result.stat(kinds[i]);
            row.append(Component.translatable(delta.stat().key()).withStyle(ChatFormatting.GRAY)).append(" ");
            // Durability shows as a rounded signed integer, other stats as signed values with two
            // decimals, and draw time gets a seconds suffix, e.g. -0.25s.
            String value = delta.stat() == WeaponComparison.Stat.DURABILITY
                    ? String.format(Locale.ROOT, "%+d", Math.round(delta.change()))
                    : String.format(Locale.ROOT, "%+.2f", delta.change())
                            + (delta.stat() == WeaponComparison.Stat.DRAW_TIME ? "s" : "");
            // A zero change, already snapped by StatDelta, drops the sign and shows as 0 or 0.00s
            // in gray; otherwise green marks an improvement and red a loss, honouring
            // lowerIsBetter.
            if (delta.change() == 0) value = delta.stat() == WeaponComparison.Stat.DRAW_TIME ? "0.00s" : "0";
            row.append(Component.literal(value).withStyle(delta.change() == 0 ? ChatFormatting.GRAY
                    : delta.improves() ? ChatFormatting.GREEN : ChatFormatting.RED));
        }
        return row;
    }

    private static Component perkLine(WeaponComparison.PerkChange change) {
        // Perk IDs unknown to PerkRegistry fall back to their raw path instead of a translation
        // key.
        Component name = PerkRegistry.get(change.id()) == null
                ? Component.literal(change.id().getPath())
                : Component.translatable("perk.zenlevex." + change.id().getPath());
        if (change.added()) {
            return Component.translatable("tooltip.zenlevex.compare_added", name,
                    tier(change.afterTier())).withStyle(ChatFormatting.GREEN);
        }
        if (change.removed()) {
            return Component.translatable("tooltip.zenlevex.compare_removed", name,
                    tier(change.beforeTier())).withStyle(ChatFormatting.RED);
        }
        // Only tier changes reach here; an increase is green and a decrease red.
        return Component.translatable("tooltip.zenlevex.compare_tier", name,
                tier(change.beforeTier()), tier(change.afterTier()))
                .withStyle(change.afterTier() > change.beforeTier() ? ChatFormatting.GREEN : ChatFormatting.RED);
    }

    /**
     * Roman numerals cover tiers 1 to 3 only; any other tier, e.g. 4, prints as its decimal
     * digits.
     */
    private static String tier(int tier) {
        return switch (tier) {
            case 1 -> "I";
            case 2 -> "II";
            case 3 -> "III";
            default -> Integer.toString(tier);
        };
    }
}
