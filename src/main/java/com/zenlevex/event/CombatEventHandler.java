/*
 * Drives rolled weapon perks through the combat event chain. A critical-hit event stores the melee
 * precision flag on the player. Incoming damage lets each enabled perk rescale the amount. The
 * post-damage event fires perk hit effects, wears melee weapons and records the hit in
 * AcceptedHitEvidence, and death fires kill effects using that record when it matches. The perk
 * handlers ignore damage dealt while PerkSplash is active, and DamageNumberHandler later clears
 * the precision flag set here.
 */
package com.zenlevex.event;

import com.zenlevex.config.ConfigCache;
import com.zenlevex.core.data.RolledPerk;
import com.zenlevex.core.data.WeaponRoll;
import com.zenlevex.core.registry.ModAttachments;
import com.zenlevex.item.RandRollBowItem;
import com.zenlevex.item.RandRollWeaponItem;
import com.zenlevex.perk.Perk;
import com.zenlevex.perk.PerkContext;
import com.zenlevex.perk.PerkRegistry;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.CriticalHitEvent;

@EventBusSubscriber(modid = "zenlevex")
public class CombatEventHandler {

    @SubscribeEvent
    public static void onCriticalHit(CriticalHitEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // The flag is stored because the damage events that read it carry no critical-hit data. It
        // stays set until DamageNumberHandler clears it.
        player.setData(ModAttachments.PRECISION_FLAG.get(), event.isCriticalHit());
    }

    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        if (PerkSplash.isActive()) return;
        if (!(event.getSource().getEntity() instanceof LivingEntity attacker)) return;
        if (!(attacker.level() instanceof ServerLevel)) return;

        DamageSource source = event.getSource();
        ItemStack weapon = WeaponResolver.resolve(attacker, source);

        WeaponRoll roll = RandRollWeaponItem.rollOf(weapon);
        if (roll.isEmpty()) return;

        // Only players carry the crit flag. WeaponResolver.isPrecision combines it with the damage
        // source to decide precision.
        boolean meleePrecision = attacker instanceof ServerPlayer sp
                && sp.getData(ModAttachments.PRECISION_FLAG.get());
        boolean precision = WeaponResolver.isPrecision(attacker, source, meleePrecision);

        PerkContext ctx = new PerkContext(attacker.level(), attacker instanceof ServerPlayer sp ? sp : null,
                attacker, event.getEntity(), weapon, event.getAmount(), precision, source);

        // Perks apply in roll order, each one receiving the previous perk's output, while ctx
        // keeps the original amount.
        float dmg = event.getAmount();
        for (RolledPerk rp : roll.perks()) {
            if (!ConfigCache.isPerkEnabled(rp.perkId())) continue;
            Perk perk = PerkRegistry.get(rp.perkId());
            if (perk != null) dmg = perk.modifyDamage(ctx, rp.tier(), dmg);
        }

        // The bow's rolled damage stat is added after the perks, so their changes do not apply to
        // it. Base 6 with a 1.5x perk gives 9, and a stat of 2 makes it 11.
        if (source.getDirectEntity() instanceof AbstractArrow
                && weapon.getItem() instanceof RandRollBowItem) {
            dmg += roll.stats().damage();
        }

        event.setAmount(dmg);
    }

    @SubscribeEvent
    public static void onDamagePost(LivingDamageEvent.Post event) {
        float healthDamage = event.getNewDamage();
        float absorbed = event.getReduction(DamageContainer.Reduction.ABSORPTION);
        // A non-finite health or absorption value aborts the hit, so no perks fire and no evidence
        // is recorded.
        if (PerkSplash.isActive()
                || !Float.isFinite(healthDamage)
                || !Float.isFinite(absorbed)) return;
        // Accepted damage includes absorption, so 4 to health plus 3 absorbed gives 7. Summing in
        // double and capping at Float.MAX_VALUE stops two huge values from becoming infinity.
        float acceptedDamage = (float) Math.min(Float.MAX_VALUE,
                (double) Math.max(0.0F, healthDamage) + Math.max(0.0F, absorbed));
        // Fully blocked hits trigger no on-hit perks and leave no evidence.
        if (acceptedDamage <= 0f) return;

        if (!(event.getSource().getEntity() instanceof LivingEntity attacker)) return;
        if (!(attacker.level() instanceof ServerLevel)) return;
        DamageSource source = event.getSource();
        ItemStack weapon = WeaponResolver.resolve(attacker, source);

        WeaponRoll roll = RandRollWeaponItem.rollOf(weapon);
        if (roll.isEmpty()) return;

        boolean meleePrecision = attacker instanceof ServerPlayer sp
                && sp.getData(ModAttachments.PRECISION_FLAG.get());
        boolean precision = WeaponResolver.isPrecision(attacker, source, meleePrecision);

        PerkContext ctx = new PerkContext(attacker.level(), attacker instanceof ServerPlayer sp ? sp : null,
                attacker, event.getEntity(), weapon, acceptedDamage, precision, source);
        // Recorded before any onHit runs, with the weapon and precision just computed, so onDeath
        // can reuse them if the victim dies in this tick.
        AcceptedHitEvidence.record(event.getEntity(), attacker, source, weapon, precision);

        for (RolledPerk rp : roll.perks()) {
            if (!ConfigCache.isPerkEnabled(rp.perkId())) continue;
            Perk perk = PerkRegistry.get(rp.perkId());
            if (perk != null) perk.onHit(ctx, rp.tier());
        }

        applySwordDurability(attacker, source, weapon);
    }

    private static void applySwordDurability(LivingEntity attacker, DamageSource source, ItemStack weapon) {
        // Only player attacks with a rand-roll weapon, not arrows, lose one point of durability
        // per accepted hit.
        if (source.getDirectEntity() instanceof AbstractArrow) return;
        if (!source.is(DamageTypes.PLAYER_ATTACK)) return;
        if (!(weapon.getItem() instanceof RandRollWeaponItem)) return;
        // A stack equal to the main-hand item is charged to MAINHAND. Any other stack is charged
        // to OFFHAND.
        EquipmentSlot slot = ItemStack.matches(weapon, attacker.getMainHandItem())
                ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
        weapon.hurtAndBreak(1, attacker, slot);
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (PerkSplash.isActive()) return;
        if (!(event.getSource().getEntity() instanceof LivingEntity killer)) return;
        if (!(killer.level() instanceof ServerLevel)) return;

        DamageSource source = event.getSource();
        // Matching evidence supplies the weapon copy and the precision from the hit that landed.
        // Otherwise the weapon is resolved again and precision is judged without the crit flag.
        AcceptedHitEvidence.Evidence accepted = AcceptedHitEvidence.take(event.getEntity(), killer, source);
        ItemStack weapon = accepted != null ? accepted.weapon() : WeaponResolver.resolve(killer, source);

        WeaponRoll roll = RandRollWeaponItem.rollOf(weapon);
        if (roll.isEmpty()) return;

        // The kill context carries 0 damage because no amount reaches the death event.
        PerkContext ctx = new PerkContext(killer.level(),
                killer instanceof ServerPlayer sp ? sp : null,
                killer, event.getEntity(), weapon, 0f,
                accepted != null ? accepted.precision()
                        : WeaponResolver.isPrecision(killer, source, false),
                source);

        for (RolledPerk rp : roll.perks()) {
            if (!ConfigCache.isPerkEnabled(rp.perkId())) continue;
            Perk perk = PerkRegistry.get(rp.perkId());
            if (perk != null) perk.onKill(ctx, rp.tier());
        }
    }
}
