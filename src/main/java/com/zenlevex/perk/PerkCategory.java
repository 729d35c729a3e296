/*
 * The three categories a perk can declare; each perk stores one.
 */
package com.zenlevex.perk;

public enum PerkCategory {
    ELEMENTAL,
    TRIGGERED,
    PASSIVE
}
