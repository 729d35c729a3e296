/*
 * Game tests for per-weapon perk state and the shared defensive damage cap. Each test gives a mock
 * server player a randroll sword and wraps it in a PerkContext. Some tests read and write
 * ExpansionState memory and cooldowns directly. Others drive real damage through player.hurt so
 * the perk hooks run as in play. Global tuning strengths are captured first and restored in
 * finally blocks, so a failed assertion does not leak changed values into other tests.
 */
package com.zenlevex.gametest;

import com.zenlevex.ZenleVex;
import com.zenlevex.core.data.Rarity;
import com.zenlevex.core.data.RolledPerk;
import com.zenlevex.core.data.WeaponRoll;
import com.zenlevex.core.data.WeaponStats;
import com.zenlevex.core.registry.ModItems;
import com.zenlevex.item.RandRollWeaponItem;
import com.zenlevex.item.WeaponIdentity;
import com.zenlevex.perk.PerkContext;
import com.zenlevex.perk.expansion.ExpansionState;
import com.zenlevex.perk.expansion.ExpansionTuning;
import com.zenlevex.perk.impl.OmolonFluidDynamicsPerk;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Template prefixing is off, so each test names the vanilla empty bastion structure directly
 * through templateNamespace and template.
 */
@GameTestHolder("zenlevex")
@PrefixGameTestTemplate(false)
public final class ExpansionStateGameTests {
    /**
     * Holds only static test methods and is never instantiated.
     */
    private ExpansionStateGameTests() {}

    @GameTest(batch = "expansion_state", templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void cooldownsPersistAcrossSwapsSerializationAndCloneButCountersDoNot(GameTestHelper helper) {
        ServerPlayer player = helper.makeMockServerPlayerInLevel();
        ItemStack first = new ItemStack(ModItems.RANDROLL_SWORD.get());
        // Each stack is given its own identity, so the later swap to a second sword should be
        // treated as a different weapon.
        WeaponIdentity.ensure(first);
        player.setItemSlot(EquipmentSlot.MAINHAND, first);
        PerkContext context = new PerkContext(player.level(), player, player, null, first, 0F, false, null);

        ExpansionState.Memory memory = ExpansionState.memory(context, "one_for_all");
        // A nonzero per-target counter is planted here so the swap check can prove that counters
        // are dropped.
        memory.count = 2;
        // The first activation must succeed and start a 100-tick cooldown, which later steps
        // expect to survive.
        helper.assertTrue(ExpansionState.tryCooldown(context, "one_for_all", 100), "First activation rejected");

        ItemStack second = new ItemStack(ModItems.RANDROLL_SWORD.get());
        WeaponIdentity.ensure(second);
        player.setItemSlot(EquipmentSlot.MAINHAND, second);
        // Ticking after the swap lets ExpansionState see the new main-hand stack before the
        // swapped context is queried.
        ExpansionState.tick(player);
        PerkContext swapped = new PerkContext(player.level(), player, player, null, second, 0F, false, null);
        helper.assertTrue(ExpansionState.memory(swapped, "one_for_all").count == 0, "Swap retained target counters");
        // The counter reset to 0, but the cooldown must still be active, so a second tryCooldown
        // has to fail.
        helper.assertTrue(!ExpansionState.tryCooldown(swapped, "one_for_all", 100), "Swap reset actor cooldown");

        // clear drops transient state only; the persisted cooldown must stay, so ready stays
        // false.
        ExpansionState.clear(player);
        helper.assertTrue(!ExpansionState.ready(swapped, "one_for_all"), "Transient cleanup reset persisted cooldown");

        ServerPlayer replacement = helper.makeMockServerPlayerInLevel();
        // Mimics a respawn clone: cooldowns move to a fresh player who then holds a copy of the
        // same identified stack.
        ExpansionState.copyCooldowns(player, replacement);
        replacement.setItemSlot(EquipmentSlot.MAINHAND, second.copy());
        PerkContext cloned = new PerkContext(replacement.level(), replacement, replacement, null, replacement.getMainHandItem(), 0F, false, null);
        // No game time passes inside this test body, so the full 100 ticks should remain after
        // copying.
        helper.assertTrue(ExpansionState.remaining(cloned, "one_for_all") == 100L, "Clone lost bounded cooldown");
        // Only the single one_for_all cooldown was set, so exactly one key should appear in the
        // copied compound.
        helper.assertTrue(replacement.getPersistentData().getCompound("zenlevex_expansion_cooldowns").getAllKeys().size() == 1,
                "Cooldown persistence copied arbitrary data");
        helper.succeed();
    }

    @GameTest(batch = "expansion_state", templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void distinctLedgersAreBoundedAndExpire(GameTestHelper helper) {
        ServerPlayer player = helper.makeMockServerPlayerInLevel();
        ItemStack weapon = new ItemStack(ModItems.RANDROLL_SWORD.get());
        player.setItemSlot(EquipmentSlot.MAINHAND, weapon);
        PerkContext context = new PerkContext(player.level(), player, player, null, weapon, 0F, false, null);
        ExpansionState.Memory memory = ExpansionState.memory(context, "one_for_all");
        // 100 distinct ids are recorded at time 100 with a 20-tick window and cap 3; every
        // returned size must stay at or below 3.
        for (int i = 0; i < 100; i++) {
            helper.assertTrue(memory.recordDistinct(new UUID(0L, i), 100L, 20, 3) <= 3, "Distinct-target ledger grew beyond its configured cap");
        }
        // At time 121, 21 ticks after the last record, every entry is past the 20-tick window;
        // with a null id the call should only prune, and 0 is expected.
        helper.assertTrue(memory.recordDistinct(null, 121L, 20, 3) == 0, "Expired target ledger survived");
        // The context's stack is the one in the main hand, so it must be recognized as held.
        helper.assertTrue(ExpansionState.holdsWeapon(context), "Actual held weapon was not recognized");
        helper.succeed();
    }

    @GameTest(batch = "expansion_state", templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void combinedDefenseCannotExceedTheSharedCapOrReduceVoidDamage(GameTestHelper helper) {
        // Settings are found by config key and their current values captured, because apply
        // changes shared tuning that other tests read.
        ExpansionTuning.NumericSetting land = ExpansionTuning.numericSettings().stream()
                .filter(setting -> setting.configKey().equals("perks.strengths.land_tank.primary")).findFirst().orElseThrow();
        ExpansionTuning.NumericSetting eye = ExpansionTuning.numericSettings().stream()
                .filter(setting -> setting.configKey().equals("perks.strengths.eye_of_the_storm.primary")).findFirst().orElseThrow();
        double previousLand = land.capture();
        double previousEye = eye.capture();
        ServerPlayer player = helper.makeMockServerPlayerInLevel();
        // Survival mode lets damage land, and no gravity prevents fall damage from disturbing the
        // health checks.
        player.setGameMode(GameType.SURVIVAL);
        player.setNoGravity(true);
        // 61 ticks run down the server player's spawn invulnerability so the hurt calls below are
        // not rejected.
        for (int tick = 0; tick < 61; tick++) player.tick();
        ItemStack weapon = new ItemStack(ModItems.RANDROLL_SWORD.get());
        RandRollWeaponItem.applyRoll(weapon, new WeaponRoll(Rarity.LEGENDARY, new WeaponStats(7F, 1.6F, 3F, 0F, 300),
                List.of(new RolledPerk(ZenleVex.rl("land_tank"), 3), new RolledPerk(ZenleVex.rl("eye_of_the_storm"), 3)), "", ""));
        player.setItemSlot(EquipmentSlot.MAINHAND, weapon);
        // The zombie only supplies a hostile mobAttack damage source; it is spawned without AI so
        // it cannot interfere.
        Zombie enemy = helper.spawnWithNoFreeWill(EntityType.ZOMBIE, new net.minecraft.core.BlockPos(2, 2, 2));
        PerkContext context = new PerkContext(player.level(), player, player, enemy, weapon, 0F, false,
                helper.getLevel().damageSources().mobAttack(enemy));
        // Primes land_tank as if three hits had just stacked, active for 100 ticks from now, so
        // its reduction applies on the next hit.
        ExpansionState.Memory memory = ExpansionState.memory(context, "land_tank");
        memory.count = 3;
        memory.last = ExpansionState.now(context);
        memory.until = memory.last + 100L;
        try {
            // Strengths of 0.10 and 0.35 together are meant to push past the shared cap.
            land.apply(0.10D);
            eye.apply(0.35D);
            player.setHealth(6F);
            helper.assertTrue(player.hurt(context.source(), 8F), "Native hostile cap-test damage was rejected");
            // 8 damage at 6 health: with the 50% cap the player takes 4, leaving 2, rather than a
            // deeper reduction.
            helper.assertTrue(Math.abs(player.getHealth() - 2F) < 0.001, "Combined new perks exceeded the 50% reduction cap");

            // Clears vanilla hurt invulnerability from the previous hit so the void damage is not
            // swallowed.
            player.invulnerableTime = 0;
            player.setHealth(6F);
            helper.assertTrue(player.hurt(helper.getLevel().damageSources().fellOutOfWorld(), 2F), "Void fixture rejected damage");
            // Void damage of 2 must land in full, taking 6 health to 4, with no perk reduction.
            helper.assertTrue(Math.abs(player.getHealth() - 4F) < 0.001, "Defensive perks reduced bypass/void damage");
        } finally {
            land.apply(previousLand);
            eye.apply(previousEye);
        }
        helper.succeed();
    }

    @GameTest(batch = "expansion_state", templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void cappedDefenseDoesNotSpendAnUnusedGuardOrStaleDurabilityCandidate(GameTestHelper helper) {
        ServerPlayer player = helper.makeMockServerPlayerInLevel();
        player.setGameMode(GameType.SURVIVAL);
        player.setNoGravity(true);
        for (int tick = 0; tick < 61; tick++) player.tick();

        // Damage comes from a real blaze fireball source.
        Blaze enemy = helper.spawnWithNoFreeWill(EntityType.BLAZE, new net.minecraft.core.BlockPos(2, 22, 2));
        enemy.setNoGravity(true);
        // The fireball is owned by the blaze, so the resulting source counts as hostile projectile
        // damage.
        SmallFireball fireball = new SmallFireball(helper.getLevel(), enemy, new Vec3(1D, 0D, 0D));
        DamageSource source = helper.getLevel().damageSources().fireball(fireball, enemy);

        ItemStack weapon = new ItemStack(ModItems.RANDROLL_SWORD.get());
        RandRollWeaponItem.applyRoll(weapon, new WeaponRoll(Rarity.LEGENDARY, new WeaponStats(7F, 1.6F, 3F, 0F, 300),
                List.of(new RolledPerk(ZenleVex.rl("omolon_fluid_dynamics"), 3), new RolledPerk(ZenleVex.rl("eye_of_the_storm"), 3)), "", ""));
        player.setItemSlot(EquipmentSlot.MAINHAND, weapon);
        PerkContext context = new PerkContext(player.level(), player, player, enemy, weapon, 0F, false, source);

        // The first guard reaches the shared floor; the emergency guard must keep its cooldown.
        player.setHealth(6F);
        helper.assertTrue(player.hurt(source, 4F), "Native hostile fireball was rejected");
        helper.assertTrue(Math.abs(player.getHealth() - 4F) < 0.001 && weapon.getDamageValue() == 3,
                "First guard did not reach the shared floor or pay its actual durability cost");
        // The first guard already reached the floor, so eye_of_the_storm had nothing left to
        // reduce and must not start its cooldown.
        helper.assertTrue(ExpansionState.ready(context, "eye_of_the_storm"), "A fully capped-out emergency guard spent its cooldown");

        ExpansionTuning.NumericSetting land = ExpansionTuning.numericSettings().stream()
                .filter(setting -> setting.configKey().equals("perks.strengths.land_tank.primary")).findFirst().orElseThrow();
        ExpansionTuning.NumericSetting eye = ExpansionTuning.numericSettings().stream()
                .filter(setting -> setting.configKey().equals("perks.strengths.eye_of_the_storm.primary")).findFirst().orElseThrow();
        double previousLand = land.capture();
        double previousEye = eye.capture();
        try {
            // A previewed Omolon reduction must not spend durability or cooldown when earlier guards already reach the cap.
            RandRollWeaponItem.applyRoll(weapon, new WeaponRoll(Rarity.LEGENDARY, new WeaponStats(7F, 1.6F, 3F, 0F, 300),
                    List.of(new RolledPerk(ZenleVex.rl("land_tank"), 3), new RolledPerk(ZenleVex.rl("eye_of_the_storm"), 3),
                            new RolledPerk(ZenleVex.rl("omolon_fluid_dynamics"), 3)), "", ""));
            // Removes the cooldown omolon set on the first hit, so only the cap can stop it on the
            // next hit.
            player.getPersistentData().remove("zenlevex_expansion_cooldowns");
            PerkContext fresh = new PerkContext(player.level(), player, player, enemy, weapon, 0F, false, source);
            // Primes land_tank stacks as in the previous test so the earlier guards alone reach
            // the cap.
            ExpansionState.Memory landMemory = ExpansionState.memory(fresh, "land_tank");
            landMemory.count = 3;
            landMemory.last = ExpansionState.now(fresh);
            landMemory.until = landMemory.last + 100L;
            land.apply(0.10D);
            eye.apply(0.35D);

            // A direct call proposes halving 4 to 2, leaving a candidate that the next native hit
            // in the same tick could wrongly commit.
            float preview = OmolonFluidDynamicsPerk.INSTANCE.modifyIncomingDamage(fresh, 3, 4F);
            helper.assertTrue(preview == 2F, "Stale candidate setup did not propose a reduction");
            // Wear is read after the preview, so only the effect of the following hurt call is
            // compared.
            int wear = weapon.getDamageValue();
            player.invulnerableTime = 0;
            player.setHealth(6F);
            helper.assertTrue(player.hurt(source, 4F), "Second native hostile fireball was rejected");
            // land_tank and eye_of_the_storm already give the 50% reduction, so health drops from
            // 6 to 4.
            helper.assertTrue(Math.abs(player.getHealth() - 4F) < 0.001, "Earlier guards did not reach the shared cap");
            // Omolon was skipped, so neither durability nor its cooldown may be spent by the stale
            // preview.
            helper.assertTrue(weapon.getDamageValue() == wear && ExpansionState.ready(fresh, "omolon_fluid_dynamics"),
                    "A stale, skipped preview spent durability or cooldown on the next same-tick hit");
        } finally {
            // Restores both strengths so later tests see their original tuning.
            land.apply(previousLand);
            eye.apply(previousEye);
        }
        helper.succeed();
    }
}
