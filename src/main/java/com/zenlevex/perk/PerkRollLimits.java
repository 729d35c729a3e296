/*
 * Caps how many already-picked perks may share a roll tag when another perk is considered. Every
 * tag starts with a cap of one, and rebuild replaces the map with server config values. canAdd
 * refuses a candidate if any of its tags has reached its cap: with DOT capped at 1 and one DOT
 * perk already picked, a second DOT perk is refused.
 */
package com.zenlevex.perk;

import com.zenlevex.config.ServerConfig;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

public final class PerkRollLimits {
    private static Map<PerkRollTag, Integer> limits = defaultLimits();

    private PerkRollLimits() {
    }

    private static Map<PerkRollTag, Integer> defaultLimits() {
        Map<PerkRollTag, Integer> parsed = new EnumMap<>(PerkRollTag.class);
        parsed.put(PerkRollTag.DAMAGE_STACK, 1);
        parsed.put(PerkRollTag.ELEMENTAL, 1);
        parsed.put(PerkRollTag.DOT, 1);
        parsed.put(PerkRollTag.AOE, 1);
        parsed.put(PerkRollTag.UTILITY, 1);
        return Map.copyOf(parsed);
    }

    public static void rebuild() {
        Map<PerkRollTag, Integer> parsed = new EnumMap<>(PerkRollTag.class);
        parsed.put(PerkRollTag.DAMAGE_STACK, ServerConfig.TAG_DAMAGE_STACK_LIMIT.get());
        parsed.put(PerkRollTag.ELEMENTAL, ServerConfig.TAG_ELEMENTAL_LIMIT.get());
        parsed.put(PerkRollTag.DOT, ServerConfig.TAG_DOT_LIMIT.get());
        parsed.put(PerkRollTag.AOE, ServerConfig.TAG_AOE_LIMIT.get());
        parsed.put(PerkRollTag.UTILITY, ServerConfig.TAG_UTILITY_LIMIT.get());
        // The map is replaced as a whole rather than edited; Map.copyOf makes the stored map
        // unmodifiable.
        limits = Map.copyOf(parsed);
    }

    // A limit of zero or less means the tag is unrestricted.
    public static boolean canAdd(Perk candidate, Collection<Perk> picked) {
        for (PerkRollTag tag : candidate.rollTags()) {
            // A tag absent from the map defaults to 0, so it is unrestricted.
            int limit = limits.getOrDefault(tag, 0);
            if (limit > 0 && countWithTag(picked, tag) >= limit) {
                return false;
            }
        }
        return true;
    }

    private static int countWithTag(Collection<Perk> perks, PerkRollTag tag) {
        int count = 0;
        for (Perk perk : perks) {
            if (perk.rollTags().contains(tag)) {
                count++;
            }
        }
        return count;
    }
}
