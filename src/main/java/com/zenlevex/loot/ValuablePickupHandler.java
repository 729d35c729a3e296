/*
 * Sends a rare-loot cue to a player's client when they pick up a valuable RandRoll weapon.
 * onPickup needs a connected player whose client has the payload channel, a pickup that took items
 * from the entity, and a rolled weapon of valuable rarity; the player's PickupHistory then drops
 * repeats and throttles cues.
 */
package com.zenlevex.loot;

import com.zenlevex.core.data.WeaponRoll;
import com.zenlevex.core.registry.ModComponents;
import com.zenlevex.item.RandRollWeapons;
import com.zenlevex.network.payload.RareLootPickupPayload;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

@EventBusSubscriber(modid = "zenlevex")
public final class ValuablePickupHandler {
    /**
     * Weak keys let a departed player's history be collected without explicit removal.
     */
    private static final Map<ServerPlayer, PickupHistory> HISTORY = new WeakHashMap<>();

    private ValuablePickupHandler() {}

    @SubscribeEvent
    public static void onPickup(ItemEntityPickupEvent.Post event) {
        if (!(event.getPlayer() instanceof ServerPlayer player)
                || player.connection == null
                || !NetworkRegistry.hasChannel(player.connection, RareLootPickupPayload.TYPE.id()))
            return;
        ItemStack original = event.getOriginalStack();
        if (!RandRollWeapons.isRandRoll(original)
                || original.getCount() <= event.getCurrentStack().getCount()) return;

        WeaponRoll roll = RandRollWeapons.rollOf(original);
        if (roll == null || !RareLootPickupPayload.valuable(roll.rarity())) return;

        UUID identity = original.get(ModComponents.WEAPON_ID.get());
        // Weapons without an identity fall back to the item entity's UUID, so repeated events for
        // that entity are still deduplicated.
        if (identity == null) identity = event.getItemEntity().getUUID();
        // Each history keeps up to 256 ids for 6000 ticks, five minutes at 20 ticks per second,
        // and allows one cue per 5 ticks.
        if (!HISTORY.computeIfAbsent(player, unused -> new PickupHistory(256, 20L * 300L, 5L))
                .accept(identity, player.level().getGameTime())) return;
        PacketDistributor.sendToPlayer(player, new RareLootPickupPayload(
                player.level().dimension().location(), identity, roll.rarity()));
    }
}
