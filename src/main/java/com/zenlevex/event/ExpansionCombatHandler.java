/*
 * Routes a server player's combat events to the perks rolled on their main-hand weapon, and clears
 * per-player expansion state on respawn copy, logout, dimension change and server stop. Incoming
 * damage runs in two passes: each enabled perk first prepares, then perks in roll order may lower
 * the amount. After damage lands, each perk gets onHurt with the amount soaked by absorption.
 * Knockback is lowered the same way. Damage from perk-generated hits, and from sources that bypass
 * invulnerability or resistance, is ignored.
 */
package com.zenlevex.event;

import com.zenlevex.combat.PerkDamageContext;
import com.zenlevex.config.ConfigCache;
import com.zenlevex.core.data.RolledPerk;
import com.zenlevex.item.RandRollWeapons;
import com.zenlevex.perk.Perk;
import com.zenlevex.perk.PerkContext;
import com.zenlevex.perk.PerkRegistry;
import com.zenlevex.perk.expansion.ExpansionState;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingKnockBackEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

@EventBusSubscriber(modid = "zenlevex")
public final class ExpansionCombatHandler {
    private ExpansionCombatHandler() {}

    /**
     * LOWEST priority lets this run after other listeners, so the perk reduction works on the
     * amount they have already set.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void incoming(LivingDamageEvent.Pre event) {
        if (!(event.getEntity() instanceof ServerPlayer player)
                || !eligible(player, event.getSource())) return;
        float original = event.getNewDamage();
        if (!Float.isFinite(original) || original <= 0.0F) return;
        ItemStack stack = player.getMainHandItem();
        if (!RandRollWeapons.isRandRoll(stack)) return;

        // Every preparation finishes before the first modification, and both passes receive this
        // one context.
        PerkContext ctx = context(player, stack, event.getSource(), original);
        for (RolledPerk entry : RandRollWeapons.rollOf(stack).perks()) {
            Perk perk = PerkRegistry.get(entry.perkId());
            if (perk != null && ConfigCache.isPerkEnabled(entry.perkId())) {
                perk.prepareIncomingDamage(ctx, entry.tier());
            }
        }

        // Perks together may cut incoming damage by at most half.
        float damage = original;
        for (RolledPerk entry : RandRollWeapons.rollOf(stack).perks()) {
            // Stops once the half floor is reached; for example, with original 10 and current 5,
            // the remaining perks are skipped.
            if (damage <= original * 0.5F) break;
            if (!ConfigCache.isPerkEnabled(entry.perkId())) continue;
            Perk perk = PerkRegistry.get(entry.perkId());
            if (perk == null) continue;
            float modified = perk.modifyIncomingDamage(ctx, entry.tier(), damage);
            // The clamp forbids any increase, because the upper bound is the current damage, and
            // any drop below half. For example, original 10, current 8 and a perk result of 2 give
            // 5. Non-finite results are ignored.
            if (Float.isFinite(modified)) damage = Math.clamp(modified, original * 0.5F, damage);
        }
        event.setNewDamage(damage);
    }

    @SubscribeEvent
    public static void damaged(LivingDamageEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)
                || !eligible(player, event.getSource())) return;
        float damage = event.getNewDamage();
        // Absorption is read separately, so a hit fully soaked by absorption hearts still reaches
        // onHurt with 0 damage.
        float absorbed = event.getReduction(DamageContainer.Reduction.ABSORPTION);
        if (!Float.isFinite(damage) || !Float.isFinite(absorbed)
                || damage <= 0.0F && absorbed <= 0.0F) return;
        ItemStack stack = player.getMainHandItem();
        if (!RandRollWeapons.isRandRoll(stack)) return;
        // Negative values are floored at 0, both in the context and in the absorbed amount passed
        // to each perk.
        PerkContext ctx = context(player, stack, event.getSource(), Math.max(0.0F, damage));
        for (RolledPerk entry : RandRollWeapons.rollOf(stack).perks()) {
            Perk perk = PerkRegistry.get(entry.perkId());
            if (perk != null && ConfigCache.isPerkEnabled(entry.perkId())) {
                perk.onHurt(ctx, entry.tier(), Math.max(0.0F, absorbed));
            }
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void knockback(LivingKnockBackEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !player.isAlive()) return;
        float original = event.getStrength();
        if (!Float.isFinite(original) || original <= 0.0F) return;
        ItemStack stack = player.getMainHandItem();
        if (!RandRollWeapons.isRandRoll(stack)) return;

        // Knockback can be reduced down to a fifth of its original strength.
        PerkContext ctx = context(player, stack, null, 0.0F);
        float strength = original;
        for (RolledPerk entry : RandRollWeapons.rollOf(stack).perks()) {
            Perk perk = PerkRegistry.get(entry.perkId());
            if (perk == null || !ConfigCache.isPerkEnabled(entry.perkId())) continue;
            float modified = perk.modifyKnockback(ctx, entry.tier(), strength);
            // The damage clamp pattern, with a floor at a fifth: an original strength of 1.0 can
            // fall no lower than 0.2. No early break here, so every enabled perk is consulted.
            if (Float.isFinite(modified)) strength = Math.clamp(modified, original * 0.2F, strength);
        }
        event.setStrength(strength);
    }

    /**
     * Rejects dead players, spectators, damage dealt while PerkDamageContext reports
     * perk-generated damage, and sources tagged to bypass invulnerability or resistance.
     */
    private static boolean eligible(ServerPlayer player, DamageSource source) {
        return player.isAlive() && !player.isSpectator()
                && !PerkDamageContext.isPerkGenerated()
                && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)
                && !source.is(DamageTypeTags.BYPASSES_RESISTANCE);
    }

    private static PerkContext context(ServerPlayer player, ItemStack stack,
            DamageSource source, float damage) {
        // Only a living causing entity is recorded as the attacker; a non-living or missing cause,
        // or a null source, leaves it null.
        LivingEntity attacker = source != null && source.getEntity() instanceof LivingEntity living
                ? living : null;
        return new PerkContext(player.level(), player, player, attacker, stack,
                damage, false, source);
    }

    @SubscribeEvent
    public static void cloned(PlayerEvent.Clone event) {
        if (event.getOriginal() instanceof ServerPlayer original
                && event.getEntity() instanceof ServerPlayer replacement) {
            // Cooldowns are copied to the replacement entity before the original's state is
            // cleared.
            ExpansionState.copyCooldowns(original, replacement);
            ExpansionState.clear(original);
        }
    }

    @SubscribeEvent
    public static void loggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        ExpansionState.clear(event.getEntity());
    }

    @SubscribeEvent
    public static void changedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        ExpansionState.clear(event.getEntity());
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) {
        // Clears all expansion state and the accepted-hit record when the server stops, so neither
        // carries into a later server start.
        ExpansionState.clearAll();
        AcceptedHitEvidence.clear();
    }
}
