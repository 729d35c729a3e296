/*
 * Five slot positions: one ORIGIN slot, then four numbered trait slots.
 */
package com.zenlevex.perk;

public enum PerkSlot {
    ORIGIN,
    TRAIT_1,
    TRAIT_2,
    TRAIT_3,
    TRAIT_4
}
