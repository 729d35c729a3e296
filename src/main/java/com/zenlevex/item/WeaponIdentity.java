package com.zenlevex.item;

import com.zenlevex.core.registry.ModComponents;

import java.util.UUID;

import net.minecraft.world.item.ItemStack;

public final class WeaponIdentity {
    private WeaponIdentity() {}

    /** Gives a rolled RandRoll weapon a random identity if it has none yet. */
    public static void ensure(ItemStack stack) {
        // Only rolled RandRoll stacks get an id, and an existing id is never replaced, so calling
        // this again keeps the weapon's identity.
        if (RandRollWeapons.isRandRoll(stack) && !RandRollWeapons.rollOf(stack).isEmpty()
                && !stack.has(ModComponents.WEAPON_ID.get()))
            stack.set(ModComponents.WEAPON_ID.get(), UUID.randomUUID());
    }

    /** Requires the same item, the same identity and an equal roll. */
    public static boolean sameWeapon(ItemStack first, ItemStack second) {
        if (first.isEmpty() || second.isEmpty() || first.getItem() != second.getItem())
            return false;
        // A stack without an id never matches anything, not even an identical copy of itself.
        UUID id = first.get(ModComponents.WEAPON_ID.get());
        return id != null && id.equals(second.get(ModComponents.WEAPON_ID.get()))
                && RandRollWeapons.rollOf(first).equals(RandRollWeapons.rollOf(second));
    }
}
