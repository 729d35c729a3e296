/*
 * Appends the lines describing a rolled weapon to an existing tooltip list, choosing among
 * compact, debug and full layouts from the cached verbosity setting. Every layout starts with the
 * rarity line and then stats; full and debug then emit a perk section with descriptions, debug
 * inserting name, variant and archetype lines before it and extra data for each perk. Perk names,
 * tiers, category colours and glyphs come from shared helpers so the layouts style perks alike.
 * Lines are only appended, so the caller controls what precedes them.
 */
package com.zenlevex.tooltip;

import com.zenlevex.config.ConfigCache;
import com.zenlevex.core.data.Rarity;
import com.zenlevex.core.data.RolledPerk;
import com.zenlevex.core.data.WeaponArchetype;
import com.zenlevex.core.data.WeaponRoll;
import com.zenlevex.core.data.WeaponStats;
import com.zenlevex.item.BowDrawSpeed;
import com.zenlevex.perk.Perk;
import com.zenlevex.perk.PerkCategory;
import com.zenlevex.perk.PerkRegistry;
import com.zenlevex.perk.PerkSlot;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/** Builds the rolled-weapon tooltip lines according to the configured verbosity. */
public final class WeaponTooltipFormatter {
    private WeaponTooltipFormatter() {
    }

    public static void append(WeaponRoll roll, WeaponArchetype archetype,
                              List<Component> tooltip) {
        // An empty roll adds nothing at all, not even the rarity line.
        if (roll.isEmpty()) return;
        // Any verbosity other than COMPACT or DEBUG falls through to the full layout.
        switch (ConfigCache.tooltipVerbosity) {
            case COMPACT -> appendCompact(roll, archetype, tooltip);
            case DEBUG -> appendDebug(roll, archetype, tooltip);
            default -> appendFull(roll, archetype, tooltip);
        }
    }

    private static void appendCompact(WeaponRoll roll, WeaponArchetype archetype,
                                      List<Component> tooltip) {
        appendRarity(roll.rarity(), tooltip);
        appendCompactStats(roll.stats(), archetype, tooltip);
        appendCompactPerks(roll.perks(), tooltip);
    }

    private static void appendFull(WeaponRoll roll, WeaponArchetype archetype,
                                   List<Component> tooltip) {
        appendBody(roll, archetype, tooltip);
        appendPerkSection(roll.perks(), false, tooltip);
    }

    private static void appendDebug(WeaponRoll roll, WeaponArchetype archetype,
                                    List<Component> tooltip) {
        appendBody(roll, archetype, tooltip);
        // Name and variant lines are skipped when those strings are empty.
        if (!roll.displayName().isEmpty()) {
            tooltip.add(Component.translatable("tooltip.zenlevex.weapon_name",
                    roll.displayName()).withStyle(ChatFormatting.DARK_GRAY));
        }
        if (!roll.visualVariant().isEmpty()) {
            tooltip.add(Component.translatable("tooltip.zenlevex.visual_variant",
                    roll.visualVariant()).withStyle(ChatFormatting.DARK_GRAY));
        }
        tooltip.add(Component.translatable("tooltip.zenlevex.debug.archetype",
                archetype.getSerializedName()).withStyle(ChatFormatting.DARK_GRAY));
        appendPerkSection(roll.perks(), true, tooltip);
    }

    private static void appendBody(WeaponRoll roll, WeaponArchetype archetype,
                                   List<Component> tooltip) {
        appendRarity(roll.rarity(), tooltip);
        appendFullStats(roll.stats(), archetype, tooltip);
    }

    private static void appendRarity(Rarity rarity, List<Component> tooltip) {
        tooltip.add(Component.translatable("tooltip.zenlevex.rarity").withStyle(ChatFormatting.GRAY)
                .append(Component.translatable("rarity.zenlevex." + rarity.getSerializedName())
                        .withStyle(rarity.color(), ChatFormatting.BOLD)));
    }

    private static void appendCompactStats(WeaponStats stats, WeaponArchetype archetype, List<Component> tooltip) {
        // Bows only swap the translation key; both keys receive damage and attack speed to one
        // decimal and durability as an integer.
        tooltip.add(Component.translatable(archetype == WeaponArchetype.BOW
                ? "tooltip.zenlevex.stats_compact_bow" : "tooltip.zenlevex.stats_compact",
                formatStat(stats.damage()), formatStat(stats.attackSpeed()), stats.maxDurability())
                .withStyle(ChatFormatting.GRAY));
    }

    private static void appendFullStats(WeaponStats stats, WeaponArchetype archetype,
                                        List<Component> tooltip) {
        boolean bow = archetype == WeaponArchetype.BOW;
        tooltip.add(Component.translatable(bow ? "tooltip.zenlevex.arrow_damage"
                : "tooltip.zenlevex.damage", formatStat(stats.damage()))
                .withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable(bow ? "tooltip.zenlevex.draw_speed"
                : "tooltip.zenlevex.attack_speed",
                formatStat(stats.attackSpeed()))
                .withStyle(ChatFormatting.GRAY));
        // Draw time appears only for bows, in seconds with two decimals, from the full-charge tick
        // count divided by 20.
        if (bow) {
            tooltip.add(Component.translatable("tooltip.zenlevex.draw_time",
                    String.format(Locale.ROOT, "%.2f", BowDrawSpeed.fullChargeTicks(stats.drawSpeed()) / 20.0))
                    .withStyle(ChatFormatting.GRAY));
        }
        // Reach and knockback lines are omitted when the value is zero or negative.
        if (stats.reach() > 0) {
            tooltip.add(Component.translatable("tooltip.zenlevex.reach", formatStat(stats.reach()))
                    .withStyle(ChatFormatting.GRAY));
        }
        if (stats.knockback() > 0) {
            tooltip.add(Component.translatable("tooltip.zenlevex.knockback",
                    formatStat(stats.knockback())).withStyle(ChatFormatting.GRAY));
        }
        tooltip.add(Component.translatable("tooltip.zenlevex.durability", stats.maxDurability())
                .withStyle(ChatFormatting.GRAY));
    }

    private static void appendCompactPerks(List<RolledPerk> perks, List<Component> tooltip) {
        if (perks.isEmpty()) return;
        for (RolledPerk rolled : perks) {
            Perk perk = PerkRegistry.get(rolled.perkId());
            if (perk != null) {
                tooltip.add(formatPerkName(perk, rolled.tier(), true));
            } else {
                // A perk ID missing from PerkRegistry is still listed, as its full ID in dark
                // gray, so every rolled perk gets a line.
                tooltip.add(Component.literal(rolled.perkId().toString()).withStyle(ChatFormatting.DARK_GRAY));
            }
        }
    }

    private static void appendPerkSection(List<RolledPerk> perks, boolean debug,
                                          List<Component> tooltip) {
        if (perks.isEmpty()) return;
        // The normal header receives the perk count, which includes perks unknown to the registry;
        // the debug header takes no argument.
        tooltip.add((debug
                ? Component.translatable("tooltip.zenlevex.debug.perks_header")
                : Component.translatable("tooltip.zenlevex.perks_header", perks.size()))
                .withStyle(debug ? ChatFormatting.DARK_GRAY : ChatFormatting.GOLD));
        for (RolledPerk rolled : perks) {
            Perk perk = PerkRegistry.get(rolled.perkId());
            // Unknown perks print their full ID in dark red and skip the name and description
            // lines.
            if (perk == null) {
                tooltip.add(Component.literal(rolled.perkId().toString()).withStyle(ChatFormatting.DARK_RED));
                continue;
            }
            if (debug) {
                tooltip.add(Component.translatable("tooltip.zenlevex.debug.perk",
                        rolled.perkId(), rolled.tier(), perk.category().name(), perk.getMaxTier())
                        .withStyle(ChatFormatting.DARK_GRAY));
            }
            tooltip.add(formatPerkName(perk, rolled.tier(), false));
            // The entry at index 0 of the perk's own tooltip is skipped; later entries are
            // indented and grayed under the name built here.
            List<Component> lines = perk.tooltip(rolled.tier());
            for (int i = 1; i < lines.size(); i++) tooltip.add(indent(lines.get(i)));
        }
    }

    private static MutableComponent formatPerkName(Perk perk, int tier, boolean compact) {
        ChatFormatting color = categoryColor(perk.category());
        // The name is bold in the category colour; origin-slot perks get a yellow origin-trait
        // prefix and a separator in front of it.
        MutableComponent name = Component.translatable("perk.zenlevex." + perk.id().getPath())
                .withStyle(color, ChatFormatting.BOLD);
        if (perk.slots().contains(PerkSlot.ORIGIN)) {
            name = Component.translatable("tooltip.zenlevex.origin_trait")
                    .withStyle(ChatFormatting.YELLOW)
                    .append(Component.literal(" \u00b7 ").withStyle(ChatFormatting.DARK_GRAY))
                    .append(name);
        }
        // Compact mode hides the tier for tier 1, so a tier-1 perk reads as its bare name, while
        // full mode always shows it, e.g. tier 2 as II.
        if (tier > 1 || !compact) {
            name.append(Component.translatable("tooltip.zenlevex.perk_tier", tierRoman(tier))
                    .withStyle(ChatFormatting.DARK_GRAY));
        }
        // Only the full form gets the coloured category glyph and a space in front.
        if (compact) return name;
        return Component.literal(categoryGlyph(perk.category()) + " ").withStyle(color)
                .append(name);
    }

    private static Component indent(Component line) {
        // Restyling a copy leaves the perk's own component unchanged by this call; two spaces of
        // indent precede it.
        return Component.literal("  ").append(line.copy().withStyle(ChatFormatting.GRAY));
    }

    private static String formatStat(double value) {
        // Locale.ROOT keeps a dot as the decimal separator in every client locale, e.g. 7.25
        // formats as 7.3.
        return String.format(Locale.ROOT, "%.1f", value);
    }

    private static String tierRoman(int tier) {
        // Roman numerals run to V; higher tiers print as decimal digits.
        return switch (tier) {
            case 1 -> "I";
            case 2 -> "II";
            case 3 -> "III";
            case 4 -> "IV";
            case 5 -> "V";
            default -> String.valueOf(tier);
        };
    }

    private static ChatFormatting categoryColor(PerkCategory category) {
        // The switch has no default, so it must list every PerkCategory constant; adding a
        // category fails compilation here and in categoryGlyph until both get a case.
        return switch (category) {
            case PASSIVE -> ChatFormatting.GREEN;
            case ELEMENTAL -> ChatFormatting.AQUA;
            case TRIGGERED -> ChatFormatting.LIGHT_PURPLE;
        };
    }

    private static String categoryGlyph(PerkCategory category) {
        return switch (category) {
            case PASSIVE -> "\u25ce";
            case ELEMENTAL -> "\u2726";
            case TRIGGERED -> "\u25b8";
        };
    }
}
