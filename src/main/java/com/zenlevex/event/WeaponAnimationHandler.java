/*
 * Plays the GeckoLib attack animation on the server when a player's own melee hit deals incoming
 * damage while a RandRoll sword is in the main hand. Perk-generated damage is skipped, and nothing
 * plays when animations are disabled in config.
 */
package com.zenlevex.event;

import com.zenlevex.combat.PerkDamageContext;
import com.zenlevex.config.ConfigCache;
import com.zenlevex.item.RandRollSwordItem;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

import software.bernie.geckolib.animatable.GeoItem;

/**
 * Bridges Minecraft attacks to the weapon-local GeckoLib clip without mutating attack cooldowns.
 */
@EventBusSubscriber(modid = "zenlevex")
public class WeaponAnimationHandler {

    @SubscribeEvent
    public static void onAttack(LivingIncomingDamageEvent event) {
        if (PerkDamageContext.isPerkGenerated()) return;
        if (!ConfigCache.animationsEnabled) return;

        if (!(event.getSource().getEntity() instanceof ServerPlayer player)) return;
        // Requiring the player as both the causing and the direct entity, plus the player-attack
        // type, excludes projectiles and other indirect damage.
        if (event.getSource().getDirectEntity() != player
                || !event.getSource().is(DamageTypes.PLAYER_ATTACK)) return;

        if (!(player.level() instanceof ServerLevel serverLevel)) return;

        ItemStack stack = player.getMainHandItem();
        if (stack.getItem() instanceof RandRollSwordItem swordItem) {
            // getOrAssignId gives the stack a GeckoLib id if it lacks one, so the trigger targets
            // this stack; both the controller and the animation are named attack.
            swordItem.triggerAnim(player, GeoItem.getOrAssignId(stack, serverLevel),
                    "attack", "attack");
        }
    }
}
