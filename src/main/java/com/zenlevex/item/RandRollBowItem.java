/*
 * Bow form of a rolled weapon. It scales draw charge by the rolled draw speed and stamps each
 * fired arrow with a copy of the bow. It applies the first enabled piercing perk and, once the
 * arrow is shot, runs every enabled perk's projectile-spawn hook. Naming, tooltip, repair and
 * enchanting go through the same helpers as the melee items.
 */
package com.zenlevex.item;

import com.zenlevex.config.ConfigCache;
import com.zenlevex.core.data.Rarity;
import com.zenlevex.core.data.RolledPerk;
import com.zenlevex.core.data.WeaponArchetype;
import com.zenlevex.core.data.WeaponRoll;
import com.zenlevex.core.registry.ModAttachments;
import com.zenlevex.perk.Perk;
import com.zenlevex.perk.PerkContext;
import com.zenlevex.perk.PerkRegistry;
import com.zenlevex.util.ArrowPierceHelper;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.Enchantment;

import org.jetbrains.annotations.Nullable;

public class RandRollBowItem extends BowItem {
	public RandRollBowItem(Properties props) {
		super(props);
	}

	public WeaponArchetype getArchetype() {
		return WeaponArchetype.BOW;
	}

	/**
	 * An unrolled bow uses BASELINE, so its scale is 1 and it charges at the normal rate.
	 */
	public static int effectiveChargeTicks(ItemStack stack, int elapsedTicks) {
		WeaponRoll roll = RandRollWeaponItem.rollOf(stack);
		float speed = roll.isEmpty() ? BowDrawSpeed.BASELINE : roll.stats().drawSpeed();
		return BowDrawSpeed.effectiveChargeTicks(elapsedTicks, speed);
	}

	@Override
	public AbstractArrow customArrow(AbstractArrow arrow, ItemStack projectileStack, ItemStack weaponStack) {
		AbstractArrow customized = super.customArrow(arrow, projectileStack, weaponStack);
		WeaponRoll roll = RandRollWeaponItem.rollOf(weaponStack);
		if (!roll.isEmpty()) {
			// The stack gets its identity before it is copied, so the snapshot on the arrow
			// carries the same identity as the bow.
			WeaponIdentity.ensure(weaponStack);
			// shootProjectile reads this snapshot back, and perks see the roll as it was at firing
			// even if the bow changes later.
			customized.setData(ModAttachments.ARROW_WEAPON.get(), weaponStack.copy());
			// Only the first enabled piercing perk applies.
			for (RolledPerk entry : roll.perks()) {
				if ("piercing".equals(entry.perkId().getPath()) && ConfigCache.isPerkEnabled(entry.perkId())) {
					// The tier is clamped to 0–5, so a tier of 7 gives pierce 5. Pierce is only
					// raised, never lowered below what the arrow already has.
					int pierce = Math.min(5, Math.max(0, entry.tier()));
					if (customized.getPierceLevel() < pierce) {
						ArrowPierceHelper.setPierceLevel(customized, pierce);
					}
					// The loop stops at the first enabled piercing entry even when it did not
					// raise the level, so later piercing entries are ignored.
					break;
				}
			}
		}
		return customized;
	}

	@Override
	public Component getName(ItemStack stack) {
		WeaponRoll roll = RandRollWeaponItem.rollOf(stack);
		if (roll.rarity() == Rarity.EXOTIC && !roll.displayName().isEmpty()) {
			return Component.literal(roll.displayName()).withStyle(Rarity.EXOTIC.color(), ChatFormatting.BOLD);
		}
		return super.getName(stack);
	}

	@Override
	protected void shootProjectile(
			LivingEntity shooter,
			Projectile projectile,
			int index,
			float velocity,
			float inaccuracy,
			float rotation,
			@Nullable LivingEntity target
	) {
		super.shootProjectile(shooter, projectile, index, velocity, inaccuracy, rotation, target);
		// Perk hooks run only for server-side players firing arrows; other shooters and
		// projectiles just get the vanilla shot.
		if (!(shooter instanceof ServerPlayer player) || !(projectile instanceof AbstractArrow arrow)) {
			return;
		}
		// Reads the weapon snapshot attached in customArrow. If that is not a rolled weapon, no
		// perk runs.
		ItemStack weapon = arrow.getData(ModAttachments.ARROW_WEAPON.get());
		if (!RandRollWeapons.isRandRoll(weapon)) {
			return;
		}
		// Spawn-time context: the player is both attacker and source, there is no target, damage
		// is 0, and the crit flag comes from the arrow.
		PerkContext context = new PerkContext(player.level(), player, player, null, weapon, 0f, arrow.isCritArrow(), null);
		for (RolledPerk entry : RandRollWeapons.rollOf(weapon).perks()) {
			Perk perk = PerkRegistry.get(entry.perkId());
			// Perks missing from the registry or disabled in config are skipped; each remaining
			// perk receives its own tier.
			if (perk != null && ConfigCache.isPerkEnabled(entry.perkId())) {
				perk.onProjectileSpawn(context, entry.tier(), arrow);
			}
		}
	}

	@Override
	public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag tooltipFlag) {
		super.appendHoverText(stack, context, tooltip, tooltipFlag);
		RandRollWeaponItem.appendRollTooltip(stack, tooltip);
	}

	@Override
	public boolean isValidRepairItem(ItemStack stack, ItemStack repairCandidate) {
		// Only echo shards repair the bow, whatever the stack being repaired.
		return RandRollWeaponSupport.acceptsEchoShardRepair(repairCandidate);
	}

	@Override
	public boolean supportsEnchantment(ItemStack stack, Holder<Enchantment> enchantment) {
		return RandRollWeaponSupport.supportsEnchantment(stack, enchantment);
	}

	@Override
	public int getEnchantmentValue() {
		// Enchantability of 1, against 15 for melee rolled weapons, makes table enchanting of bows
		// much weaker.
		return 1;
	}
}
