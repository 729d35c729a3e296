/*
 * Ties a player's timed combat buffs to one weapon copy stored in the BUFF_WEAPON attachment.
 * bindWeapon moves the binding and wipes the old timers when the weapon changes. matchesWeapon
 * lets readers check the binding. tickMainHand resets everything once the bound weapon is in
 * neither hand.
 */
package com.zenlevex.event;

import com.zenlevex.core.registry.ModAttachments;
import com.zenlevex.item.WeaponIdentity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class CombatBuffState {

    private CombatBuffState() {
    }

    public static void bindWeapon(ServerPlayer player, ItemStack weapon) {
        // Runs before the comparison, so both the check and the stored copy see the stack after
        // ensure has given it an identity.
        WeaponIdentity.ensure(weapon);
        if (!matchesWeapon(player, weapon)) {
            clear(player);
        }
        player.setData(ModAttachments.BUFF_WEAPON.get(), weapon.copy());
    }

    public static boolean matchesWeapon(ServerPlayer player, ItemStack weapon) {
        ItemStack bound = player.getData(ModAttachments.BUFF_WEAPON.get());
        // An empty binding or an empty stack never matches, so an unbound player always gets
        // cleared on the next bind.
        return !bound.isEmpty() && !weapon.isEmpty() && WeaponIdentity.sameWeapon(bound, weapon);
    }

    public static void clear(ServerPlayer player) {
        player.setData(ModAttachments.BUFF_WEAPON.get(), ItemStack.EMPTY);
        player.setData(ModAttachments.KILL_CLIP_UNTIL.get(), 0L);
        player.setData(ModAttachments.FRENZY_LAST_HIT.get(), 0L);
        player.setData(ModAttachments.FRENZY_COMBAT_START.get(), 0L);
        player.setData(ModAttachments.OPENING_SHOT_LAST_HIT.get(), 0L);
        player.setData(ModAttachments.RAMPAGE_STACKS.get(), 0);
        player.setData(ModAttachments.RAMPAGE_UNTIL.get(), 0L);
    }

    public static void tickMainHand(ServerPlayer player) {
        ItemStack bound = player.getData(ModAttachments.BUFF_WEAPON.get());
        if (bound.isEmpty()) return;
        if (!WeaponIdentity.sameWeapon(bound, player.getMainHandItem())
                && !WeaponIdentity.sameWeapon(bound, player.getOffhandItem())) {
            clear(player);
        }
    }
}
