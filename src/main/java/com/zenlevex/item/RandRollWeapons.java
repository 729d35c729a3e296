/*
 * Facade for recognising rolled weapons across the two unrelated item hierarchies. isRandRoll and
 * archetypeOf test both the melee base class and the bow class, and rollOf delegates to the
 * component lookup on RandRollWeaponItem.
 */
package com.zenlevex.item;

import com.zenlevex.core.data.WeaponArchetype;
import com.zenlevex.core.data.WeaponRoll;

import net.minecraft.world.item.ItemStack;

public final class RandRollWeapons {
	private RandRollWeapons() {
	}

	public static boolean isRandRoll(ItemStack stack) {
		if (stack.isEmpty()) {
			return false;
		}
		// Both checks are needed because RandRollBowItem extends BowItem, not RandRollWeaponItem.
		return stack.getItem() instanceof RandRollWeaponItem || stack.getItem() instanceof RandRollBowItem;
	}

	public static WeaponArchetype archetypeOf(ItemStack stack) {
		if (stack.getItem() instanceof RandRollWeaponItem weapon) {
			return weapon.getArchetype();
		}
		if (stack.getItem() instanceof RandRollBowItem bow) {
			return bow.getArchetype();
		}
		// Any other item, including an empty stack, falls back to SWORD.
		return WeaponArchetype.SWORD;
	}

	public static WeaponRoll rollOf(ItemStack stack) {
		return RandRollWeaponItem.rollOf(stack);
	}
}
