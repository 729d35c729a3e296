/*
 * Runs per-player upkeep on the server after each player tick. Every tick it ensures both hands'
 * items have a weapon identity, then updates main-hand combat buffs, expansion state and the perk
 * speed effect. On every fifth tick it sends combat status and calls onHeldTick for each enabled
 * perk on a rolled main-hand weapon.
 */
package com.zenlevex.event;

import com.zenlevex.config.ConfigCache;
import com.zenlevex.core.data.RolledPerk;
import com.zenlevex.core.data.WeaponRoll;
import com.zenlevex.effect.PerkSpeedEffect;
import com.zenlevex.item.RandRollWeaponItem;
import com.zenlevex.item.RandRollWeapons;
import com.zenlevex.item.WeaponIdentity;
import com.zenlevex.perk.Perk;
import com.zenlevex.perk.PerkContext;
import com.zenlevex.perk.PerkRegistry;
import com.zenlevex.perk.expansion.ExpansionState;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "zenlevex")
public class PlayerTickHandler {

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (!(player instanceof ServerPlayer sp)) return;

        WeaponIdentity.ensure(sp.getMainHandItem());
        WeaponIdentity.ensure(sp.getOffhandItem());
        CombatBuffState.tickMainHand(sp);
        ExpansionState.tick(sp);
        PerkSpeedEffect.refresh(sp);
        // Status sync and held-perk ticks run every 5 ticks.
        if (player.tickCount % 5 != 0) return;
        // Status is sent even when the held item is not a rolled weapon.
        CombatStatus.send(sp);

        ItemStack held = sp.getMainHandItem();
        if (!RandRollWeapons.isRandRoll(held)) return;

        WeaponRoll roll = RandRollWeaponItem.rollOf(held);
        if (roll.isEmpty()) return;

        // Held ticks happen outside any hit, so there is no attacker, damage is 0 and the source
        // is null.
        PerkContext ctx = new PerkContext(sp.level(), sp, sp, null, held, 0, false, null);
        for (RolledPerk rp : roll.perks()) {
            // Disabled perks are skipped before the registry lookup, and unregistered ids are
            // ignored.
            if (!ConfigCache.isPerkEnabled(rp.perkId())) continue;
            Perk perk = PerkRegistry.get(rp.perkId());
            if (perk != null) {
                perk.onHeldTick(ctx, rp.tier());
            }
        }
    }
}
