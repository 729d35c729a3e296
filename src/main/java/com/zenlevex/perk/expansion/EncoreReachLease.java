/*
 * Grants a player a temporary bonus to entity interaction range that is tied to one weapon. grant
 * applies a transient modifier under a fixed id and records a lease holding a copy of the weapon
 * stack, an expiry tick and the tier. On each player tick, reconcile drops the lease and modifier
 * when the lease expires, the player dies or spectates, the perk is disabled or the main-hand
 * weapon changes. Otherwise it re-adds the modifier if the modifier is missing or its amount no
 * longer matches current tuning. Logout, dimension change and server stop clear leases outright.
 */
package com.zenlevex.perk.expansion;

import com.zenlevex.ZenleVex;
import com.zenlevex.config.ConfigCache;
import com.zenlevex.item.RandRollWeaponItem;
import com.zenlevex.item.WeaponIdentity;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "zenlevex")
public final class EncoreReachLease {
    public static final ResourceLocation MODIFIER_ID = ZenleVex.rl("encore_reach");
    public static final int MAX_LEASES = 512;
    private static final Map<ServerPlayer, Lease> LEASES = new WeakHashMap<>();
    private EncoreReachLease() {}
    private record Lease(ItemStack weapon, long until, int tier) {}

    /**
     * Returns false without changing anything when duration or computed power is not positive, the
     * stack is not a rolled weapon, or the main hand holds a different weapon. It also refuses
     * when the table is full and the player has no lease yet.
     */
    public static boolean grant(ServerPlayer player, ItemStack weapon, long now, int tier, int duration) {
        double amount = TriggeredPerkChecks.power("encore", tier, .60);
        if (duration <= 0 || amount <= 0 || !(weapon.getItem() instanceof RandRollWeaponItem)) return false;
        if (!LEASES.containsKey(player) && LEASES.size() >= MAX_LEASES || !WeaponIdentity.sameWeapon(weapon, player.getMainHandItem())) return false;
        AttributeInstance range = player.getAttribute(Attributes.ENTITY_INTERACTION_RANGE);
        if (range == null) return false;
        // Dropping any previous lease and modifier first means a new grant replaces the bonus
        // instead of stacking it.
        clear(player);
        range.addTransientModifier(new AttributeModifier(MODIFIER_ID, amount, AttributeModifier.Operation.ADD_VALUE));
        // The stored copy keeps later changes to the held stack from altering what the lease
        // compares against. Duration is clamped to 1..6000 ticks and tier to 1..3.
        LEASES.put(player, new Lease(weapon.copy(), now + Math.clamp(duration, 1, 6_000), Math.clamp(tier, 1, 3)));
        return true;
    }

    public static void reconcile(ServerPlayer player, long now) {
        Lease lease = LEASES.get(player);
        if (lease == null) return;
        if (!player.isAlive() || player.isSpectator() || now >= lease.until
            || !ConfigCache.isPerkEnabled(ZenleVex.rl("encore"))
            || TriggeredPerkChecks.power("encore", lease.tier, .60) <= 0
            || !WeaponIdentity.sameWeapon(lease.weapon, player.getMainHandItem())) { clear(player); return; }
        AttributeInstance attribute = player.getAttribute(Attributes.ENTITY_INTERACTION_RANGE);
        // Power is recomputed on every tick, so tuning changes reach an active lease.
        double amount = TriggeredPerkChecks.power("encore", lease.tier, .60);
        if (attribute != null) {
            AttributeModifier current = attribute.getModifier(MODIFIER_ID);
            // The modifier is re-added when it has gone missing from the attribute or its amount
            // differs from the current power.
            if (current == null || current.amount() != amount) {
                attribute.removeModifier(MODIFIER_ID);
                attribute.addTransientModifier(new AttributeModifier(MODIFIER_ID, amount, AttributeModifier.Operation.ADD_VALUE));
            }
        }
    }

    public static void clear(ServerPlayer player) {
        LEASES.remove(player);
        AttributeInstance range = player.getAttribute(Attributes.ENTITY_INTERACTION_RANGE);
        if (range != null) range.removeModifier(MODIFIER_ID);
    }

    @SubscribeEvent public static void tick(PlayerTickEvent.Pre event) {
        if (event.getEntity() instanceof ServerPlayer player) reconcile(player, player.getServer().overworld().getGameTime());
    }
    @SubscribeEvent public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) clear(player);
    }
    @SubscribeEvent public static void dimensionChanged(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) clear(player);
    }
    @SubscribeEvent public static void stop(ServerStoppingEvent event) {
        // Iterates a copy because clear removes entries from LEASES.
        for (ServerPlayer player : List.copyOf(LEASES.keySet())) clear(player);
        LEASES.clear();
    }
}
