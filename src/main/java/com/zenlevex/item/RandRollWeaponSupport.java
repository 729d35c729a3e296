/*
 * Repair and enchant rules shared by the melee and bow rolled items. Repair accepts only echo
 * shards. Enchanting first checks whether the stack is a rolled weapon, then applies overrides for
 * specific enchantments before falling back to the enchantment's own item check.
 */
package com.zenlevex.item;

import com.zenlevex.config.ConfigCache;

import net.minecraft.core.Holder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;

public final class RandRollWeaponSupport {
	private RandRollWeaponSupport() {
	}

	public static boolean acceptsEchoShardRepair(ItemStack repairCandidate) {
		return repairCandidate.is(Items.ECHO_SHARD);
	}

	public static boolean supportsEnchantment(ItemStack stack, Holder<Enchantment> enchantment) {
		if (!RandRollWeapons.isRandRoll(stack)) {
			// Other stacks, such as books passed through anvil logic, keep vanilla behaviour, and
			// enchanted books accept everything.
			return stack.is(Items.ENCHANTED_BOOK) || enchantment.value().isSupportedItem(stack);
		}

		// The checks run in order, so the mending and looting overrides win over whatever vanilla
		// would allow.
		if (enchantment.is(Enchantments.MENDING)) {
			return ConfigCache.allowMending;
		}
		if (enchantment.is(Enchantments.LOOTING)) {
			// Because && binds tighter than ||, melee weapons always accept looting, while bows
			// accept it only when allowBowLooting is on.
			return stack.getItem() instanceof RandRollWeaponItem || stack.getItem() instanceof RandRollBowItem && ConfigCache.allowBowLooting;
		}
		if (enchantment.is(Enchantments.UNBREAKING)) {
			return true;
		}
		// Infinity is forced on for bows; for melee items it falls through to the vanilla check.
		if (stack.getItem() instanceof RandRollBowItem && enchantment.is(Enchantments.INFINITY)) {
			return true;
		}
		return enchantment.value().isSupportedItem(stack);
	}
}
