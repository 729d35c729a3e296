/*
 * Grants the first-rare, first-legendary and first-exotic advancements when a player has a
 * rand-roll weapon of that rarity. Two server-side paths feed tryGrant: item pickups and a
 * periodic scan of the inventory. award then looks the advancement up on the server and awards the
 * named criterion.
 */
package com.zenlevex.event;

import com.zenlevex.ZenleVex;
import com.zenlevex.core.data.WeaponRoll;
import com.zenlevex.item.RandRollWeaponItem;
import com.zenlevex.item.RandRollWeapons;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "zenlevex")
public final class AdvancementHandler {

    private static final ResourceLocation FIRST_RARE = ZenleVex.rl("first_rare");
    private static final ResourceLocation FIRST_LEGENDARY = ZenleVex.rl("first_legendary");
    private static final ResourceLocation FIRST_EXOTIC = ZenleVex.rl("first_exotic");

    private AdvancementHandler() {
    }

    @SubscribeEvent
    public static void onItemPickup(ItemEntityPickupEvent.Post event) {
        Player player = event.getPlayer();
        if (!(player instanceof ServerPlayer serverPlayer)) return;
        // The original stack is the item as it was before the pickup moved it into the inventory.
        tryGrant(serverPlayer, event.getOriginalStack());
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // The scan runs every 40 ticks and catches weapons that arrived without a pickup event.
        // The offhand is checked on its own because it is not in the items list.
        if (player.tickCount % 40 != 0) return;
        for (ItemStack stack : player.getInventory().items) {
            tryGrant(player, stack);
        }
        tryGrant(player, player.getOffhandItem());
    }

    public static void tryGrant(ServerPlayer player, ItemStack stack) {
        if (stack.isEmpty() || !RandRollWeapons.isRandRoll(stack)) return;
        WeaponRoll roll = RandRollWeaponItem.rollOf(stack);
        // Rolls with no data grant nothing, and rarities other than the three listed fall to the
        // empty default.
        if (roll.isEmpty()) return;
        switch (roll.rarity()) {
            case RARE -> award(player, FIRST_RARE, "got_rare");
            case LEGENDARY -> award(player, FIRST_LEGENDARY, "got_legendary");
            case EXOTIC -> award(player, FIRST_EXOTIC, "got_exotic");
            default -> {
            }
        }
    }

    private static void award(ServerPlayer player, ResourceLocation id, String criterion) {
        AdvancementHolder holder = player.server.getAdvancements().get(id);
        // If the advancement is not loaded on the server, the grant is skipped silently.
        if (holder == null) return;
        player.getAdvancements().award(holder, criterion);
    }
}
