/*
 * Base item for rolled melee weapons; the axe and sword items extend it. The roll lives in a data
 * component on the stack and is read back by rollOf. applyRoll writes a new roll, keeps the same
 * fraction of durability left, and rebuilds the attribute modifiers from the rolled stats.
 * Tooltip, repair and enchant rules go through shared helpers that the bow item also uses.
 */
package com.zenlevex.item;

import com.zenlevex.ZenleVex;
import com.zenlevex.core.data.WeaponArchetype;
import com.zenlevex.core.data.WeaponRoll;
import com.zenlevex.core.data.WeaponStats;
import com.zenlevex.core.registry.ModComponents;
import com.zenlevex.tooltip.WeaponTooltipFormatter;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.enchantment.Enchantment;

public class RandRollWeaponItem extends Item {
	private final WeaponArchetype archetype;

	public RandRollWeaponItem(Properties props, WeaponArchetype archetype) {
		super(props);
		this.archetype = archetype;
	}

	public WeaponArchetype getArchetype() {
		return archetype;
	}

	/**
	 * Stacks without a roll component get WeaponRoll.EMPTY, so callers test isEmpty rather than
	 * null.
	 */
	public static WeaponRoll rollOf(ItemStack stack) {
		return stack.getOrDefault(ModComponents.WEAPON_ROLL.get(), WeaponRoll.EMPTY);
	}

	/**
	 * Each rolled stat is absolute, and each modifier adds the difference from the player's base
	 * value. For example, damage 7 becomes +6 on the base of 1, giving 7. The modifiers apply in
	 * the main hand only.
	 */
	public static ItemAttributeModifiers buildModifiers(WeaponStats stats) {
		return ItemAttributeModifiers.builder()
				.add(
						Attributes.ATTACK_DAMAGE,
						new AttributeModifier(Item.BASE_ATTACK_DAMAGE_ID, stats.damage() - 1.0D, AttributeModifier.Operation.ADD_VALUE),
						EquipmentSlotGroup.MAINHAND
				)
				.add(
						Attributes.ATTACK_SPEED,
						// Player base attack speed is 4.0; offset so the rolled stat becomes the absolute value.
						new AttributeModifier(Item.BASE_ATTACK_SPEED_ID, stats.attackSpeed() - 4.0D, AttributeModifier.Operation.ADD_VALUE),
						EquipmentSlotGroup.MAINHAND
				)
				.add(
						Attributes.ENTITY_INTERACTION_RANGE,
						// Player's default interaction range is 3.0.
						new AttributeModifier(ZenleVex.rl("weapon_reach"), stats.reach() - 3.0D, AttributeModifier.Operation.ADD_VALUE),
						EquipmentSlotGroup.MAINHAND
				)
				.add(
						Attributes.ATTACK_KNOCKBACK,
						// ATTACK_KNOCKBACK base = 0, so absolute value is the right delta.
						new AttributeModifier(ZenleVex.rl("weapon_knockback"), stats.knockback(), AttributeModifier.Operation.ADD_VALUE),
						EquipmentSlotGroup.MAINHAND
				)
				.build();
	}

	public static void applyRoll(ItemStack stack, WeaponRoll roll) {
		// Preserve durability percentage across re-rolls.
		float durabilityRatio = 1f;
		Integer maxDamage = stack.get(DataComponents.MAX_DAMAGE);
		Integer damage = stack.get(DataComponents.DAMAGE);
		// If the stack has no usable max or damage, the ratio stays 1 and the re-rolled weapon
		// ends up at full durability.
		if (maxDamage != null && maxDamage > 0 && damage != null) {
			// Example: max 200 with 50 damage gives a ratio of 0.75. With a new max of 400, the
			// stored damage becomes round(0.25 × 400) = 100.
			durabilityRatio = 1f - (float) damage / maxDamage;
			durabilityRatio = Math.clamp(durabilityRatio, 0f, 1f);
		}
		// The roll is stored before ensure, and the ratio is read before ensureDamageable
		// overwrites MAX_DAMAGE, so the old max is still the one used.
		stack.set(ModComponents.WEAPON_ROLL.get(), roll);
		WeaponIdentity.ensure(stack);
		ensureDamageable(stack, roll.stats().maxDurability());
		// Now roll carries the new max; restore the same fraction of durability remaining.
		int newMax = roll.stats().maxDurability();
		int newDamage = Math.round((1f - durabilityRatio) * newMax);
		// Clamping to newMax - 1 means a fully worn weapon comes out of a re-roll with one point
		// left instead of broken. The inner max(0, …) keeps the range valid when newMax is 0.
		stack.set(DataComponents.DAMAGE, Math.clamp(newDamage, 0, Math.max(0, newMax - 1)));
		// Only melee rolled items get attribute modifiers; bow stacks keep their vanilla
		// attributes.
		if (stack.getItem() instanceof RandRollWeaponItem) {
			stack.set(DataComponents.ATTRIBUTE_MODIFIERS, buildModifiers(roll.stats()));
		}
	}

	/**
	 * Makes any stack a single, damageable item. Existing damage is kept, and damage is set to 0
	 * only when the stack has none.
	 */
	public static void ensureDamageable(ItemStack stack, int maxDurability) {
		stack.set(DataComponents.MAX_DAMAGE, maxDurability);
		stack.set(DataComponents.MAX_STACK_SIZE, 1);
		if (!stack.has(DataComponents.DAMAGE)) {
			stack.set(DataComponents.DAMAGE, 0);
		}
	}

	/**
	 * Unrolled stacks add no lines. The archetype comes from the item class, so a bow stack gets
	 * bow formatting.
	 */
	public static void appendRollTooltip(ItemStack stack, List<Component> tooltip) {
		WeaponRoll roll = rollOf(stack);
		if (roll.isEmpty()) {
			return;
		}
		WeaponArchetype archetype = RandRollWeapons.archetypeOf(stack);
		WeaponTooltipFormatter.append(roll, archetype, tooltip);
	}

	@Override
	public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag tooltipFlag) {
		super.appendHoverText(stack, context, tooltip, tooltipFlag);
		appendRollTooltip(stack, tooltip);
	}

	@Override
	public boolean isValidRepairItem(ItemStack stack, ItemStack repairCandidate) {
		return RandRollWeaponSupport.acceptsEchoShardRepair(repairCandidate);
	}

	@Override
	public boolean supportsEnchantment(ItemStack stack, Holder<Enchantment> enchantment) {
		return RandRollWeaponSupport.supportsEnchantment(stack, enchantment);
	}

	@Override
	public int getEnchantmentValue() {
		// Standard table enchantability for melee rolled weapons, against 1 for the bow.
		return 15;
	}
}
