/*
 * Names an axe-archetype rolled weapon. An unrolled stack keeps the default name, and an exotic
 * roll with a display name shows that name in bold exotic color. Every other roll tints the
 * default name with its rarity color.
 */
package com.zenlevex.item;

import com.zenlevex.core.data.Rarity;
import com.zenlevex.core.data.WeaponArchetype;
import com.zenlevex.core.data.WeaponRoll;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class RandRollAxeItem extends RandRollWeaponItem {
	public RandRollAxeItem(Properties props) {
		super(props, WeaponArchetype.AXE);
	}

	@Override
	public Component getName(ItemStack stack) {
		WeaponRoll roll = rollOf(stack);
		if (roll.isEmpty()) {
			return super.getName(stack);
		}
		if (roll.rarity() == Rarity.EXOTIC && !roll.displayName().isEmpty()) {
			return Component.literal(roll.displayName()).withStyle(Rarity.EXOTIC.color(), ChatFormatting.BOLD);
		}
		// copy() yields a mutable component, so the rarity color can be applied without styling
		// the component super returned.
		return super.getName(stack).copy().withStyle(roll.rarity().color());
	}
}
