/*
 * Sends floating damage numbers to the attacking player after health damage lands, and resets the
 * melee precision flag. Running at LOWEST priority lets other post-damage listeners, such as
 * CombatEventHandler, read the flag before it is cleared here.
 */
package com.zenlevex.event;

import com.zenlevex.combat.PerkDamageContext;
import com.zenlevex.config.ConfigCache;
import com.zenlevex.core.registry.ModAttachments;
import com.zenlevex.item.RandRollWeapons;
import com.zenlevex.network.DamageNumberDispatcher;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

@EventBusSubscriber(modid = "zenlevex")
public class DamageNumberHandler {

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDamagePost(LivingDamageEvent.Post event) {
        if (!(event.getSource().getEntity() instanceof ServerPlayer player)) return;
        if (!(player.level() instanceof ServerLevel)) return;
        LivingEntity victim = event.getEntity();
        // Only health damage is shown, so damage taken by absorption does not count toward the
        // number.
        float amount = event.getNewDamage();
        boolean perkGenerated = PerkDamageContext.isPerkGenerated();

        // Every exit from here on resets the flag for hits not made by perks, so one crit cannot
        // mark later hits. Perk-generated damage leaves the flag alone.
        if (!Float.isFinite(amount) || amount <= 0.0f) {
            if (!perkGenerated) {
                player.setData(ModAttachments.PRECISION_FLAG.get(), false);
            }
            return;
        }

        // The rand-roll-only filter applies only to ordinary hits, and perk damage skips it.
        if (!perkGenerated && ConfigCache.damageNumbersRandRollOnly) {
            ItemStack weapon = WeaponResolver.resolve(player, event.getSource());
            if (!RandRollWeapons.isRandRoll(weapon)) {
                player.setData(ModAttachments.PRECISION_FLAG.get(), false);
                return;
            }
        }
        if (!ConfigCache.damageNumbersEnabled) {
            if (!perkGenerated) {
                player.setData(ModAttachments.PRECISION_FLAG.get(), false);
            }
            return;
        }

        // Perk-generated numbers are never shown as precision hits.
        boolean precision = !perkGenerated && WeaponResolver.isPrecision(player, event.getSource(),
                player.getData(ModAttachments.PRECISION_FLAG.get()));
        DamageNumberDispatcher.send(player, victim, amount, precision);
        if (!perkGenerated) {
            player.setData(ModAttachments.PRECISION_FLAG.get(), false);
        }
    }
}
