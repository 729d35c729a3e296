/*
 * Roll-limit categories; each constant carries a fixed lowercase key string, returned by
 * configKey().
 */
package com.zenlevex.perk;

public enum PerkRollTag {
    DAMAGE_STACK("damage_stack"),
    ELEMENTAL("elemental"),
    DOT("dot"),
    AOE("aoe"),
    UTILITY("utility");

    private final String configKey;

    PerkRollTag(String configKey) {
        this.configKey = configKey;
    }

    public String configKey() {
        return configKey;
    }
}
