/*
 * Runs NeoForge game tests that check each origin perk's tier scaling, cooldowns, stack limits and
 * guard conditions by calling the perk hooks directly. Each test builds a mock server player
 * holding a rolled sword that carries one perk at a given tier, spawns a frozen zombie, and wraps
 * both in a PerkContext through the helpers at the bottom. Results are compared with a small float
 * tolerance. Cooldown and stack state is read and changed through ExpansionState, keyed by the
 * perk id path. For example, setting a memory's until to now forces its stacks to expire. Expected
 * values follow tier formulas built on tier + 1, and the last test zeroes shared tuning and
 * restores it in a finally block.
 */
package com.zenlevex.gametest;

import com.zenlevex.ZenleVex;
import com.zenlevex.core.data.Rarity;
import com.zenlevex.core.data.RolledPerk;
import com.zenlevex.core.data.WeaponRoll;
import com.zenlevex.core.data.WeaponStats;
import com.zenlevex.core.registry.ModEffects;
import com.zenlevex.core.registry.ModItems;
import com.zenlevex.item.RandRollWeaponItem;
import com.zenlevex.perk.Perk;
import com.zenlevex.perk.PerkContext;
import com.zenlevex.perk.expansion.ExpansionState;
import com.zenlevex.perk.expansion.ExpansionTuning;
import com.zenlevex.perk.impl.AlacrityPerk;
import com.zenlevex.perk.impl.BrayInheritancePerk;
import com.zenlevex.perk.impl.FieldTestedPerk;
import com.zenlevex.perk.impl.HakkeBreachArmamentsPerk;
import com.zenlevex.perk.impl.LandTankPerk;
import com.zenlevex.perk.impl.OmolonFluidDynamicsPerk;
import com.zenlevex.perk.impl.SouldrinkerPerk;
import com.zenlevex.perk.impl.SurosSynergyPerk;
import com.zenlevex.perk.impl.ToExcessPerk;
import com.zenlevex.perk.impl.VanguardVindicationPerk;
import com.mojang.authlib.GameProfile;

import io.netty.channel.embedded.EmbeddedChannel;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

@GameTestHolder("zenlevex")
@PrefixGameTestTemplate(false)
public final class OriginExpansionGameTests {
    /**
     * A vanilla structure template in the minecraft namespace, used only as an empty arena for
     * every test.
     */
    private static final String EMPTY = "bastion/mobs/empty";

    /**
     * The ten origin perks checked by the zero-primary test. Its size must equal the number of
     * matched primary tuning settings.
     */
    private static final List<Perk> ORIGINS = List.of(
            AlacrityPerk.INSTANCE, LandTankPerk.INSTANCE, VanguardVindicationPerk.INSTANCE,
            BrayInheritancePerk.INSTANCE, FieldTestedPerk.INSTANCE, SouldrinkerPerk.INSTANCE,
            ToExcessPerk.INSTANCE, OmolonFluidDynamicsPerk.INSTANCE, HakkeBreachArmamentsPerk.INSTANCE,
            SurosSynergyPerk.INSTANCE);

    private OriginExpansionGameTests() {}

    /**
     * Solo bonus is 10 * (1 + 0.02 * (tier + 1)), so tier 3 gives 10.8. A second, non-spectator
     * player within eight blocks removes the bonus.
     */
    @GameTest(batch = "origin_expansion", templateNamespace = "minecraft", template = EMPTY)
    public static void alacrityHasBoundedSoloTiersAndNearbyPlayerDisablesIt(GameTestHelper helper) {
        ServerPlayer player = player(helper, "alacrity", 3);
        // The attacker and the second player are held still with no gravity, so the offsets set
        // below stay exact between checks.
        player.setPos(player.getX(), player.getY() + 64, player.getZ());
        player.setNoGravity(true);
        // The enemy sits two blocks from the player along x.
        LivingEntity enemy = enemy(helper, 2); enemy.setPos(player.getX() + 2, player.getY(), player.getZ());
        // A fully connected player, unlike the mock player. Its connection is closed in the
        // finally block whether the assertions pass or fail.
        ServerPlayer other = nativePlayer(helper); other.setNoGravity(true);
        try {
            // Nine blocks is outside the radius, so the solo bonus should apply to every tier
            // below.
            other.setPos(player.getX() + 9, player.getY(), player.getZ());
            PerkContext ctx = context(helper, player, enemy, false);
            // Tier 1 gives 10.4, tier 2 gives 10.6 and tier 3 gives 10.8.
            for (int tier = 1; tier <= 3; tier++) close(helper, AlacrityPerk.INSTANCE.modifyDamage(ctx, tier, 10), (float) (10 * (1 + .02 * (tier + 1))), "Solo damage tier drifted");
            other.setPos(player.getX() + 3, player.getY(), player.getZ());
            close(helper, AlacrityPerk.INSTANCE.modifyDamage(ctx, 3, 10), 10, "Nearby player did not disable Alacrity");
            // Exactly eight blocks still counts as nearby, so the radius check is inclusive.
            other.setPos(player.getX() + 8, player.getY(), player.getZ());
            close(helper, AlacrityPerk.INSTANCE.modifyDamage(ctx, 3, 10), 10, "Eight-block boundary did not disable Alacrity");
            // At 8.01 blocks the other player is just outside, and the tier 3 bonus of 10.8
            // returns.
            other.setPos(player.getX() + 8.01, player.getY(), player.getZ());
            close(helper, AlacrityPerk.INSTANCE.modifyDamage(ctx, 3, 10), 10.8F, "Outside-radius player disabled Alacrity");
            // The player moves back inside the radius but is then made a spectator, which must not
            // suppress the bonus.
            other.setPos(player.getX() + 3, player.getY(), player.getZ());
            other.setGameMode(GameType.SPECTATOR);
            helper.assertTrue(other.isSpectator(), "Native spectator fixture did not enter spectator mode");
            close(helper, AlacrityPerk.INSTANCE.modifyDamage(ctx, 3, 10), 10.8F, "Spectator disabled Alacrity");
            helper.succeed();
        } finally { other.connection.disconnect(Component.literal("Test finished")); }
    }

    /**
     * Four kills must leave at most three stacks. The reduction is 10 * (1 - 0.01 * (tier + 1) *
     * 3), so tier 1 gives 9.4 and tier 3 gives 8.8. Void damage must never be reduced.
     */
    @GameTest(batch = "origin_expansion", templateNamespace = "minecraft", template = EMPTY)
    public static void landTankCapsThreeStacksExpiresAndCannotReduceVoidDamage(GameTestHelper helper) {
        LivingEntity enemy = enemy(helper, 2);
        for (int tier = 1; tier <= 3; tier++) {
            ServerPlayer player = player(helper, "land_tank", tier);
            PerkContext ctx = context(helper, player, enemy, false);
            for (int kill = 0; kill < 4; kill++) LandTankPerk.INSTANCE.onKill(ctx, tier);
            // The incoming context uses the zombie's mob-attack source with 10 health damage. It
            // is reused after the stacks expire.
            PerkContext incoming = defense(helper, player, helper.getLevel().damageSources().mobAttack(enemy), 10);
            close(helper, LandTankPerk.INSTANCE.modifyIncomingDamage(incoming, tier, 10), (float) (10 * (1 - .01 * (tier + 1) * 3)), "Land Tank stack cap or tier drifted");
            close(helper, LandTankPerk.INSTANCE.modifyIncomingDamage(defense(helper, player, helper.getLevel().damageSources().fellOutOfWorld(), 10), tier, 10), 10, "Land Tank reduced void damage");
            // Moving until to now expires the stored stacks, so the same incoming context must
            // then pass the full 10 through.
            ExpansionState.memory(ctx, "land_tank").until = ExpansionState.now(ctx);
            close(helper, LandTankPerk.INSTANCE.modifyIncomingDamage(incoming, tier, 10), 10, "Expired stacks persisted");
        }
        helper.succeed();
    }

    /**
     * The cleanse removes a harmful effect on kill. The cooldown is 700 - 100 * tier ticks: 600,
     * 500 and 400.
     */
    @GameTest(batch = "origin_expansion", templateNamespace = "minecraft", template = EMPTY)
    public static void vanguardCleansesOnceAtItsRealTierCooldownAndDoesNotSpendAnEmptyProc(GameTestHelper helper) {
        LivingEntity enemy = enemy(helper, 2);
        for (int tier = 1; tier <= 3; tier++) {
            ServerPlayer player = player(helper, "vanguard_vindication", tier);
            PerkContext ctx = context(helper, player, enemy, false);
            // A kill with no effect to remove must leave the cooldown ready.
            VanguardVindicationPerk.INSTANCE.onKill(ctx, tier);
            helper.assertTrue(ExpansionState.ready(ctx, "vanguard_vindication"), "Empty cleanse consumed a cooldown");
            player.addEffect(new MobEffectInstance(MobEffects.POISON, 100, 0));
            VanguardVindicationPerk.INSTANCE.onKill(ctx, tier);
            helper.assertTrue(!player.hasEffect(MobEffects.POISON) && ExpansionState.remaining(ctx, "vanguard_vindication") == 700 - 100 * tier, "Cleanse result or tier cooldown is wrong");
            player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 100, 0));
            // A second kill inside the cooldown must leave the new Weakness in place.
            VanguardVindicationPerk.INSTANCE.onKill(ctx, tier);
            helper.assertTrue(player.hasEffect(MobEffects.WEAKNESS), "Cleanse ignored its cooldown");
        }
        helper.succeed();
    }

    /**
     * Only precision kills repair worn armor, by tier points. Boots at damage 20 drop to 19, 18 or
     * 17. The cooldown is 80 ticks at every tier.
     */
    @GameTest(batch = "origin_expansion", templateNamespace = "minecraft", template = EMPTY)
    public static void brayRequiresPrecisionAndRepairsOnePieceByTier(GameTestHelper helper) {
        LivingEntity enemy = enemy(helper, 2);
        for (int tier = 1; tier <= 3; tier++) {
            ServerPlayer player = player(helper, "bray_inheritance", tier);
            ItemStack boots = new ItemStack(Items.IRON_BOOTS); boots.setDamageValue(20);
            player.setItemSlot(EquipmentSlot.FEET, boots);
            // The context is built with precision false, so the boots must keep all 20 damage.
            BrayInheritancePerk.INSTANCE.onKill(context(helper, player, enemy, false), tier);
            helper.assertTrue(boots.getDamageValue() == 20, "Nonprecision kill repaired armor");
            PerkContext ctx = context(helper, player, enemy, true);
            BrayInheritancePerk.INSTANCE.onKill(ctx, tier);
            helper.assertTrue(boots.getDamageValue() == 20 - tier && ExpansionState.remaining(ctx, "bray_inheritance") == 80, "Bray repair amount or cooldown drifted");
        }
        helper.succeed();
    }

    /**
     * Repeated hits on one target grant nothing. Hitting a second target and then the first grants
     * PERK_SPEED at amplifier 1 for 10 * (tier + 1) ticks (20, 30 or 40) and a 200-tick cooldown.
     */
    @GameTest(batch = "origin_expansion", templateNamespace = "minecraft", template = EMPTY)
    public static void fieldTestedRequiresTargetSwitchesAndPreservesStrongerSpeed(GameTestHelper helper) {
        LivingEntity first = enemy(helper, 2), second = enemy(helper, 3);
        for (int tier = 1; tier <= 3; tier++) {
            ServerPlayer player = player(helper, "field_tested", tier);
            PerkContext ctx = context(helper, player, first, false);
            // Three hits on the same zombie are not a target switch.
            for (int hit = 0; hit < 3; hit++) FieldTestedPerk.INSTANCE.onHit(ctx, tier);
            helper.assertTrue(!player.hasEffect(ModEffects.PERK_SPEED) && !player.hasEffect(MobEffects.MOVEMENT_SPEED), "One target farmed Field Tested");
            // The first zombie is hit, then the second, then the first again, which forms a
            // switch.
            FieldTestedPerk.INSTANCE.onHit(context(helper, player, second, false), tier); FieldTestedPerk.INSTANCE.onHit(ctx, tier);
            MobEffectInstance effect = player.getEffect(ModEffects.PERK_SPEED);
            helper.assertTrue(effect != null && effect.getAmplifier() == 1 && effect.getDuration() == 10 * (tier + 1) && ExpansionState.remaining(ctx, "field_tested") == 200, "Target-switch burst or tier duration drifted");
        }
        ServerPlayer stronger = player(helper, "field_tested", 3);
        // Speed at amplifier 2 is stronger than the perk's burst. The switch must leave it
        // untouched and must not start the cooldown.
        stronger.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 200, 2));
        PerkContext ctx = context(helper, stronger, first, false);
        FieldTestedPerk.INSTANCE.onHit(ctx, 3); FieldTestedPerk.INSTANCE.onHit(context(helper, stronger, second, false), 3); FieldTestedPerk.INSTANCE.onHit(ctx, 3);
        helper.assertTrue(stronger.getEffect(MobEffects.MOVEMENT_SPEED).getAmplifier() == 2 && ExpansionState.ready(ctx, "field_tested"), "Stronger external speed was changed or spent the proc");
        helper.succeed();
    }

    /**
     * A kill arms one healing charge. A later hit heals tier * 0.5 (0.5, 1.0 or 1.5), clears the
     * charge and starts a 100-tick cooldown.
     */
    @GameTest(batch = "origin_expansion", templateNamespace = "minecraft", template = EMPTY)
    public static void souldrinkerBanksOnlyOneChargeAndCannotHealOnTheArmingHit(GameTestHelper helper) {
        LivingEntity enemy = enemy(helper, 2);
        for (int tier = 1; tier <= 3; tier++) {
            ServerPlayer player = player(helper, "souldrinker", tier);
            // Health starts four below max, so a heal of up to 1.5 is visible and not clipped.
            player.setHealth(player.getMaxHealth() - 4);
            float before = player.getHealth(); PerkContext ctx = context(helper, player, enemy, false);
            // The hit in the same tick as the arming kill must not spend the charge.
            SouldrinkerPerk.INSTANCE.onKill(ctx, tier); SouldrinkerPerk.INSTANCE.onHit(ctx, tier);
            close(helper, player.getHealth(), before, "Killing hit spent the charge it just armed");
            // Backdating started by one tick makes the next hit count as coming after the arming
            // kill.
            ExpansionState.Memory memory = ExpansionState.memory(ctx, "souldrinker"); memory.started = ExpansionState.now(ctx) - 1;
            SouldrinkerPerk.INSTANCE.onHit(ctx, tier);
            close(helper, player.getHealth(), before + tier * .5F, "Souldrinker tier heal drifted");
            helper.assertTrue(memory.count == 0 && ExpansionState.remaining(ctx, "souldrinker") == 100, "Healing charge or cooldown was not consumed once");
            // With the charge used and the cooldown running, a further hit must heal nothing.
            SouldrinkerPerk.INSTANCE.onHit(ctx, tier);
            close(helper, player.getHealth(), before + tier * .5F, "One charge healed repeatedly");
        }
        helper.succeed();
    }

    /**
     * Only a kill at full health grants Jump Boost at amplifier 0 for 15 * (tier + 1) ticks (30,
     * 45 or 60). A stronger Jump Boost already present must survive.
     */
    @GameTest(batch = "origin_expansion", templateNamespace = "minecraft", template = EMPTY)
    public static void toExcessRequiresFullHealthAndKeepsStrongerJumpBuffs(GameTestHelper helper) {
        LivingEntity enemy = enemy(helper, 2);
        for (int tier = 1; tier <= 3; tier++) {
            ServerPlayer player = player(helper, "to_excess", tier);
            PerkContext ctx = context(helper, player, enemy, false);
            // One point below max health blocks activation.
            player.setHealth(player.getMaxHealth() - 1); ToExcessPerk.INSTANCE.onKill(ctx, tier);
            helper.assertTrue(!player.hasEffect(MobEffects.JUMP), "Injured kill activated To Excess");
            player.setHealth(player.getMaxHealth()); ToExcessPerk.INSTANCE.onKill(ctx, tier);
            MobEffectInstance effect = player.getEffect(MobEffects.JUMP);
            helper.assertTrue(effect != null && effect.getAmplifier() == 0 && effect.getDuration() == 15 * (tier + 1), "To Excess tier duration drifted");
        }
        ServerPlayer stronger = player(helper, "to_excess", 3);
        // Amplifier 3 is stronger than the perk's 0, so the kill must not replace it.
        stronger.addEffect(new MobEffectInstance(MobEffects.JUMP, 200, 3)); ToExcessPerk.INSTANCE.onKill(context(helper, stronger, enemy, false), 3);
        helper.assertTrue(stronger.getEffect(MobEffects.JUMP).getAmplifier() == 3, "To Excess downgraded a stronger external Jump Boost");
        helper.succeed();
    }

    /**
     * The preview call lowers 10 lava damage to 9 - tier without spending anything. Only onHurt,
     * given the accepted amount, charges three durability and a 200-tick cooldown. The native hurt
     * path must apply the same reduction.
     */
    @GameTest(batch = "origin_expansion", templateNamespace = "minecraft", template = EMPTY)
    public static void omolonCommitsDurabilityOnlyAfterAcceptedDamageAndProtectsNativeFireHits(GameTestHelper helper) {
        for (int tier = 1; tier <= 3; tier++) {
            ServerPlayer player = player(helper, "omolon_fluid_dynamics", tier);
            DamageSource lava = helper.getLevel().damageSources().lava();
            // Zero health damage stands for the stage before damage is accepted.
            PerkContext ctx = defense(helper, player, lava, 0);
            float reduced = OmolonFluidDynamicsPerk.INSTANCE.modifyIncomingDamage(ctx, tier, 10);
            close(helper, reduced, 9 - tier, "Omolon per-tier prevention limit drifted");
            helper.assertTrue(player.getMainHandItem().getDamageValue() == 0 && ExpansionState.ready(ctx, "omolon_fluid_dynamics"), "Unaccepted pre-damage preview spent durability or cooldown");
            // The accepted hit passes the reduced amount, for example 8 at tier 1.
            OmolonFluidDynamicsPerk.INSTANCE.onHurt(defense(helper, player, lava, reduced), tier, 0);
            helper.assertTrue(player.getMainHandItem().getDamageValue() == 3 && ExpansionState.remaining(ctx, "omolon_fluid_dynamics") == 200, "Accepted hit did not commit exactly three durability and one cooldown");
            // During the cooldown, the preview returns the full 10.
            close(helper, OmolonFluidDynamicsPerk.INSTANCE.modifyIncomingDamage(ctx, tier, 10), 10, "Omolon ignored cooldown");
        }
        // A separate tier 3 player in survival is used to go through the real damage pipeline.
        ServerPlayer player = player(helper, "omolon_fluid_dynamics", 3); player.setGameMode(GameType.SURVIVAL);
        // The player is ticked 65 times before the hurt call, and the next assertion requires that
        // call to be accepted.
        for (int tick = 0; tick < 65; tick++) player.tick();
        float health = player.getHealth();
        helper.assertTrue(player.hurt(helper.getLevel().damageSources().lava(), 8), "Native lava fixture rejected damage");
        // The native hit of 8 must cost exactly 4 health.
        close(helper, player.getHealth(), health - 4, "Native Omolon damage hooks did not halve the accepted hit");
        helper.assertTrue(player.getMainHandItem().getDamageValue() == 3, "Native accepted hit did not charge durability");
        helper.succeed();
    }

    /**
     * A bonus of 0.25 * (tier + 1), which is 0.5, 0.75 or 1.0, is added only while the enemy has
     * absorption. The bonus is capped at the absorption that remains.
     */
    @GameTest(batch = "origin_expansion", templateNamespace = "minecraft", template = EMPTY)
    public static void hakkeOnlyAddsItsCappedShieldMatchupBonus(GameTestHelper helper) {
        ServerPlayer player = player(helper, "hakke_breach_armaments", 3); LivingEntity enemy = enemy(helper, 2);
        PerkContext ctx = context(helper, player, enemy, false);
        close(helper, HakkeBreachArmamentsPerk.INSTANCE.modifyDamage(ctx, 3, 10), 10, "Unshielded enemy took extra damage");
        // Absorption at amplifier 0 gives the zombie a shield to read.
        enemy.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 100, 0));
        for (int tier = 1; tier <= 3; tier++) close(helper, HakkeBreachArmamentsPerk.INSTANCE.modifyDamage(ctx, tier, 10), 10 + .25F * (tier + 1), "Shield bonus tier drifted");
        // With only 0.25 absorption left, the tier 3 bonus of 1.0 is cut to 0.25.
        enemy.setAbsorptionAmount(.25F); close(helper, HakkeBreachArmamentsPerk.INSTANCE.modifyDamage(ctx, 3, 10), 10.25F, "Bonus exceeded the remaining shield");
        // A base of zero must stay zero, not become a hit carrying the bonus.
        close(helper, HakkeBreachArmamentsPerk.INSTANCE.modifyDamage(ctx, 3, 0), 0, "Zero damage was promoted into a hit");
        helper.succeed();
    }

        /**
         * A precision hit arms a knockback multiplier of 1 - 0.1 * (tier + 1): 0.8, 0.7 or 0.6. It
         * must start a 200-tick cooldown and leave the knockback resistance base value unchanged.
         */
        @GameTest(batch = "origin_expansion", templateNamespace = "minecraft", template = EMPTY)
    public static void surosRequiresFreshPrecisionAndNeverOverwritesKnockbackAttributes(GameTestHelper helper) {
        LivingEntity enemy = enemy(helper, 2);
        for (int tier = 1; tier <= 3; tier++) {
            ServerPlayer player = player(helper, "suros_synergy", tier); PerkContext ctx = context(helper, player, enemy, false);
            // A base of 0.25 marks the attribute, so any overwrite by the perk would show.
            AttributeInstance resistance = player.getAttribute(Attributes.KNOCKBACK_RESISTANCE); resistance.setBaseValue(.25);
            // A held tick plus a non-precision hit must not arm the brace.
            SurosSynergyPerk.INSTANCE.onHeldTick(ctx, tier); SurosSynergyPerk.INSTANCE.onHit(ctx, tier);
            close(helper, SurosSynergyPerk.INSTANCE.modifyKnockback(ctx, tier, 1), 1, "Nonprecision hit armed SUROS");
            PerkContext precision = context(helper, player, enemy, true); SurosSynergyPerk.INSTANCE.onHit(precision, tier);
            // The armed brace is read through the non-precision context, so the reduction depends
            // on the stored state, not on the current hit.
            close(helper, SurosSynergyPerk.INSTANCE.modifyKnockback(ctx, tier, 1), 1 - .1F * (tier + 1), "SUROS tier reduction drifted");
            helper.assertTrue(resistance.getBaseValue() == .25 && ExpansionState.remaining(ctx, "suros_synergy") == 200, "SUROS overwrote an external attribute or missed cooldown");
            // Moving until to now expires the brace.
            ExpansionState.memory(ctx, "suros_synergy").until = ExpansionState.now(ctx);
            close(helper, SurosSynergyPerk.INSTANCE.modifyKnockback(ctx, tier, 1), 1, "Expired brace persisted");
        }
        helper.succeed();
    }
/**
 * With every origin's primary strength set to 0, each hook must leave damage, knockback, gear,
 * effects and cooldowns unchanged.
 */
@GameTest(batch = "origin_expansion", templateNamespace = "minecraft", template = EMPTY)
    public static void zeroPrimaryDisablesAllTenOriginsWithoutSpendingCooldowns(GameTestHelper helper) {
        // Keeps only settings whose key is perks.strengths.<id path>.primary for one of the
        // origins.
        List<ExpansionTuning.NumericSetting> settings = ExpansionTuning.numericSettings().stream().filter(setting -> ORIGINS.stream().anyMatch(origin -> setting.configKey().equals("perks.strengths." + origin.id().getPath() + ".primary"))).toList();
        // The captured values are index-aligned with settings, so the finally block can restore
        // each one.
        List<Double> old = settings.stream().map(ExpansionTuning.NumericSetting::capture).toList();
        helper.assertTrue(settings.size() == ORIGINS.size(), "Missing origin primary tuning in the zero-disable audit");
        try {
            settings.forEach(setting -> setting.apply(0));
            // Absorption gives Hakke a shield to act on, so a zero bonus is a real check.
            LivingEntity enemy = enemy(helper, 2); enemy.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 100, 0));
            for (Perk perk : ORIGINS) {
                // Poison gives the cleanse something to remove. The damaged boots below give the
                // repair something to fix.
                ServerPlayer player = player(helper, perk.id().getPath(), 3); player.addEffect(new MobEffectInstance(MobEffects.POISON, 100, 0));
                ItemStack boots = new ItemStack(Items.IRON_BOOTS); boots.setDamageValue(10); player.setItemSlot(EquipmentSlot.FEET, boots);
                // A precision context fires the kill, hit and held-tick hooks at tier 3, which
                // satisfies the precision guards.
                PerkContext ctx = context(helper, player, enemy, true); perk.onKill(ctx, 3); perk.onHit(ctx, 3); perk.onHeldTick(ctx, 3);
                close(helper, perk.modifyDamage(ctx, 3, 10), 10, "Disabled origin changed outgoing damage: " + perk.id());
                close(helper, perk.modifyIncomingDamage(ctx, 3, 10), 10, "Disabled origin changed incoming damage: " + perk.id());
                close(helper, perk.modifyKnockback(ctx, 3, 1), 1, "Disabled origin changed knockback: " + perk.id());
                // The accepted-hit hook runs with 5 lava damage, where Omolon would charge
                // durability.
                perk.onHurt(defense(helper, player, helper.getLevel().damageSources().lava(), 5), 3, 0);
                helper.assertTrue(boots.getDamageValue() == 10 && player.getMainHandItem().getDamageValue() == 0
                        && player.hasEffect(MobEffects.POISON) && !player.hasEffect(MobEffects.JUMP)
                        && !player.hasEffect(MobEffects.MOVEMENT_SPEED) && !player.hasEffect(ModEffects.PERK_SPEED)
                        && ExpansionState.ready(ctx, perk.id().getPath()), "Disabled origin created a reward, cost or cooldown: " + perk.id());
            }
        } finally { for (int index = 0; index < settings.size(); index++) settings.get(index).apply(old.get(index)); }
        helper.succeed();
    }

    /**
     * Builds a real ServerPlayer with a random UUID and joins it through the player list. Its
     * connection is attached to an in-memory Netty EmbeddedChannel, so no socket is opened.
     */
    private static ServerPlayer nativePlayer(GameTestHelper helper) {
        CommonListenerCookie cookie = CommonListenerCookie.createInitial(new GameProfile(UUID.randomUUID(), "OriginRange"), false);
        ServerPlayer player = new ServerPlayer(helper.getLevel().getServer(), helper.getLevel(), cookie.gameProfile(), cookie.clientInformation());
        // Constructing the EmbeddedChannel registers the connection as its handler, which gives
        // placeNewPlayer a live channel.
        Connection connection = new Connection(PacketFlow.SERVERBOUND); new EmbeddedChannel(connection);
        helper.getLevel().getServer().getPlayerList().placeNewPlayer(connection, player, cookie); return player;
    }

    /**
     * Every perk under test reads its id and tier from this main-hand sword. The roll holds
     * exactly one perk, so no other perk adds effects.
     */
    private static ServerPlayer player(GameTestHelper helper, String id, int tier) {
        ServerPlayer player = helper.makeMockServerPlayerInLevel();
        // The position is relative to the test structure, at (1, 2, 1).
        var position = helper.absolutePos(new BlockPos(1, 2, 1)); player.setPos(position.getX(), position.getY(), position.getZ());
        ItemStack stack = new ItemStack(ModItems.RANDROLL_SWORD.get());
        RandRollWeaponItem.applyRoll(stack, new WeaponRoll(Rarity.EXOTIC, new WeaponStats(7, 1.6F, 3, 0, 300), List.of(new RolledPerk(ZenleVex.rl(id), tier)), "", ""));
        player.setItemSlot(EquipmentSlot.MAINHAND, stack); return player;
    }

    /**
     * A zombie with no AI at relative (x, 2, 2), with gravity off so it stays where it was placed.
     */
    private static LivingEntity enemy(GameTestHelper helper, int x) {
        Zombie target = helper.spawnWithNoFreeWill(EntityType.ZOMBIE, new BlockPos(x, 2, 2)); target.setNoGravity(true); return target;
    }

    /**
     * An outgoing-attack context in which the player fills both player slots. It uses the
     * main-hand weapon, a damage value of 1, the given precision flag and a player-attack damage
     * source.
     */
    private static PerkContext context(GameTestHelper helper, ServerPlayer player, LivingEntity target, boolean precision) {
        return new PerkContext(helper.getLevel(), player, player, target, player.getMainHandItem(), 1, precision, helper.getLevel().damageSources().playerAttack(player));
    }

    /**
     * An incoming-damage context whose target is the source's living attacker, or null for sources
     * such as lava or the void. Precision is always false.
     */
    private static PerkContext defense(GameTestHelper helper, ServerPlayer player, DamageSource source, float healthDamage) {
        return new PerkContext(helper.getLevel(), player, player, source.getEntity() instanceof LivingEntity living ? living : null, player.getMainHandItem(), healthDamage, false, source);
    }

    /**
     * Passes when the difference is under 0.001. The failure message reports both the expected and
     * the actual value.
     */
    private static void close(GameTestHelper helper, float actual, float expected, String message) {
        helper.assertTrue(Math.abs(actual - expected) < .001F, message + ": expected=" + expected + ", actual=" + actual);
    }
}
