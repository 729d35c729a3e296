/*
 * Rewrites the local player's FOV modifier while the perk speed attribute modifier is active. The
 * rewritten value comes from PerkSpeedMath, given the current and original modifiers, movement
 * speed with and without the perk, walking speed and the FOV effect scale. It does nothing when
 * the config option is off, for other players, when the modifier is absent, or while scoping in
 * first person.
 */
package com.zenlevex.client;

import com.zenlevex.config.ConfigCache;
import com.zenlevex.effect.PerkSpeedEffect;
import com.zenlevex.effect.PerkSpeedMath;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ComputeFovModifierEvent;

/**
 * Corrects the local player's FOV change caused by the perk speed modifier, leaving first-person
 * scoping untouched.
 */
@EventBusSubscriber(modid = "zenlevex", value = Dist.CLIENT)
public final class PerkSpeedCamera {
    private PerkSpeedCamera() {}

    /**
     * Highest priority runs this before lower-priority listeners, which then see the corrected
     * value.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void compute(ComputeFovModifierEvent event) {
        if (!ConfigCache.stablePerkSpeedFov) return;
        Player player = event.getPlayer();
        Minecraft minecraft = Minecraft.getInstance();
        // First-person scoping is left as vanilla computes it.
        if (player != minecraft.player
                || (player.isScoping() && minecraft.options.getCameraType().isFirstPerson())) return;

        AttributeInstance movement = player.getAttribute(Attributes.MOVEMENT_SPEED);
        // Without the attribute or the perk modifier, the event's value is left as it is.
        if (movement == null || !movement.hasModifier(PerkSpeedEffect.MODIFIER_ID)) return;

        // Both the event's current new modifier and its original modifier go to the math, along
        // with the movement speed without the perk.
        event.setNewFovModifier(PerkSpeedMath.correctedFov(
                event.getNewFovModifier(),
                event.getFovModifier(),
                movement.getValue(),
                PerkSpeedEffect.movementWithoutPerk(movement),
                player.getAbilities().getWalkingSpeed(),
                minecraft.options.fovEffectScale().get()));
    }
}
