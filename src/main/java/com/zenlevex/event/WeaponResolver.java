package com.zenlevex.event;

import com.zenlevex.core.data.WeaponRoll;
import com.zenlevex.core.registry.ModAttachments;
import com.zenlevex.item.RandRollWeaponItem;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;

/**
 * Resolves the weapon that CAUSED a damage event — mainhand for direct attacks,
 * the weapon-stack attached to the arrow for projectiles.
 *
 * <p>Arrows without an attached weapon resolve to nothing.</p>
 */
public final class WeaponResolver {
    private WeaponResolver() {}

    /**
     * @param attacker the attacking entity
     * @param source   the damage source
     * @return the weapon-stack to consider, or {@link ItemStack#EMPTY} if the attack
     *         didn't come from a rolled RandRoll weapon
     */
    public static ItemStack resolve(LivingEntity attacker, DamageSource source) {
        // Arrows are checked first; the weapon is the stack attached to the arrow, whatever the
        // attacker holds now.
        if (source.getDirectEntity() instanceof AbstractArrow arrow) {
            ItemStack attached = arrow.getData(ModAttachments.ARROW_WEAPON.get());
            // The attached stack counts only when it is non-empty and carries a non-empty roll.
            return !attached.isEmpty() && !RandRollWeaponItem.rollOf(attached).isEmpty()
                    ? attached : ItemStack.EMPTY;
        }
        // Direct hits count only when the attacker is the direct entity and the type is a player
        // or mob attack.
        if (source.getDirectEntity() == attacker
                && (source.is(DamageTypes.PLAYER_ATTACK) || source.is(DamageTypes.MOB_ATTACK)
                        || source.is(DamageTypes.MOB_ATTACK_NO_AGGRO))) {
            ItemStack main = attacker.getMainHandItem();
            // The mainhand must be a RandRollWeaponItem with a non-empty roll.
            return main.getItem() instanceof RandRollWeaponItem
                    && !RandRollWeaponItem.rollOf(main).isEmpty() ? main : ItemStack.EMPTY;
        }
        return ItemStack.EMPTY;
    }

    /** Roll of the weapon found by {@link #resolve}. */
    public static WeaponRoll resolveRoll(LivingEntity attacker, DamageSource source) {
        return RandRollWeaponItem.rollOf(resolve(attacker, source));
    }

    /**
     * Arrows count as precision hits when they are critical; direct player melee
     * hits use the supplied flag.
     *
     * @param meleePrecisionFlag whether the melee hit counted as a precision hit
     */
    public static boolean isPrecision(LivingEntity attacker, DamageSource source,
            boolean meleePrecisionFlag) {
        // For arrows the melee flag is ignored; crit status decides.
        if (source.getDirectEntity() instanceof AbstractArrow arrow) return arrow.isCritArrow();
        // Mob attacks are never precision hits, even with the flag set.
        return source.getDirectEntity() == attacker && source.is(DamageTypes.PLAYER_ATTACK)
                && meleePrecisionFlag;
    }
}
