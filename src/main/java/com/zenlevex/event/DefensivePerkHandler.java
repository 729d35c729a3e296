/*
 * After a server player takes damage, finds an enabled keep_going perk on the rolled main-hand
 * weapon and grants a Resistance pulse. The pulse length is the configured base ticks scaled by
 * the perk's tier. The feedback cue plays only when the player had no resistance effect before the
 * pulse was added.
 */
package com.zenlevex.event;

import com.zenlevex.ZenleVex;
import com.zenlevex.config.ConfigCache;
import com.zenlevex.effect.FeedbackStyle;
import com.zenlevex.effect.PerkFx;
import com.zenlevex.item.RandRollWeapons;
import com.zenlevex.perk.PerkTierScaling;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

/**
 * Grants a short resistance pulse when a player holding a weapon with the
 * keep_going perk takes damage.
 */
@EventBusSubscriber(modid = "zenlevex")
public final class DefensivePerkHandler {
    private DefensivePerkHandler() {}

    @SubscribeEvent
    public static void onDamage(LivingDamageEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Zero, negative, NaN or infinite final damage grants nothing, so a hit reduced to nothing
        // does not trigger the perk.
        if (event.getNewDamage() <= 0.0F || !Float.isFinite(event.getNewDamage())) return;

        ItemStack stack = player.getMainHandItem();
        if (!RandRollWeapons.isRandRoll(stack)) return;

        // If several enabled keep_going entries are rolled, the highest scaled tier wins; with
        // none, the tier falls back to 0.
        int tier = RandRollWeapons.rollOf(stack).perks().stream()
                .filter(rp -> rp.perkId().equals(ZenleVex.rl("keep_going"))
                        && ConfigCache.isPerkEnabled(rp.perkId()))
                .mapToInt(rp -> PerkTierScaling.tier(rp.tier())).max().orElse(0);
        int duration = PerkTierScaling.duration(ConfigCache.keepGoingPulseTicks, tier);
        // Tier 0 means no enabled perk, and a scaled duration of 0 is also rejected, so no
        // zero-length effect is ever added.
        if (tier == 0 || duration == 0) return;

        // This must be read before addEffect, because afterwards the player always has the effect;
        // a hit during an active pulse re-applies it without a cue.
        boolean freshPulse = !player.hasEffect(MobEffects.DAMAGE_RESISTANCE);
        // Amplifier 0 is Resistance I; the flags make it ambient, hide its particles and keep its
        // icon.
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, duration, 0,
                true, false, true));
        if (freshPulse) {
            PerkFx.cue((ServerLevel) player.level(), player, FeedbackStyle.KEEP_GOING, tier);
        }
    }
}
