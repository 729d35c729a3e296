/*
 * GameTests that drive six mobility perks by calling their hooks directly on mock survival
 * players, each holding a rolled randroll weapon that carries one perk. Each test sets up real
 * entity or world state (falling, sprinting, standing in water, crouching still, loose item drops)
 * and then calls the hook. It asserts the vanilla effect, projectile or inventory result, and also
 * checks the cases that must not fire. ExpansionState memory is primed so that windups count as
 * already elapsed, and cooldowns are shown to stay with the player across weapon swaps. The last
 * test zeroes each perk's primary tuning value, restores it afterwards, and traces
 * MobilityPerkRules.charged timing.
 */
package com.zenlevex.gametest;

import com.zenlevex.ZenleVex;
import com.zenlevex.core.data.Rarity;
import com.zenlevex.core.data.RolledPerk;
import com.zenlevex.core.data.WeaponRoll;
import com.zenlevex.core.data.WeaponStats;
import com.zenlevex.core.registry.ModItems;
import com.zenlevex.item.RandRollWeaponItem;
import com.zenlevex.perk.PerkContext;
import com.zenlevex.perk.expansion.ExpansionState;
import com.zenlevex.perk.expansion.ExpansionTuning;
import com.zenlevex.perk.expansion.MobilityPerkRules;
import com.zenlevex.perk.impl.AirAssaultPerk;
import com.zenlevex.perk.impl.EddyCurrentPerk;
import com.zenlevex.perk.impl.HipFireGripPerk;
import com.zenlevex.perk.impl.PerpetualMotionPerk;
import com.zenlevex.perk.impl.ShootToLootPerk;
import com.zenlevex.perk.impl.TunnelVisionPerk;
import com.zenlevex.util.ArrowPierceHelper;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Adjudicates every mobility/control proc against native state, bounded
 * per-actor cadence, deterministic tuning and world-changing precision.
 */
@GameTestHolder("zenlevex")
@PrefixGameTestTemplate(false)
public final class MobilityExpansionGameTests {
    /**
     * Only static test methods are used, so no instance is ever created.
     */
    private MobilityExpansionGameTests() {}

    /**
     * Each tier gets a fresh mock player, so the cooldown from the previous tier cannot suppress
     * this tier's first proc.
     */
    @GameTest(batch = "mobility_expansion", templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void airAssaultUsesRealFallsAndCannotResetCooldownBySwapping(GameTestHelper helper) {
        // Slow Falling durations in ticks for tiers 1 to 3, indexed by tier - 1.
        int[] expected = {20, 30, 40};
        for (int tier = 1; tier <= 3; tier++) {
            ServerPlayer player = player(helper, "air_assault", tier, false);
            // Airborne, moving down at 0.7 blocks per tick and three blocks into a fall: this is
            // the native falling state the perk reads.
            player.setOnGround(false);
            player.setDeltaMovement(0, -0.7, 0);
            player.fallDistance = 3;
            PerkContext ctx = context(helper, player);

            AirAssaultPerk.INSTANCE.onHeldTick(ctx, tier);
            MobEffectInstance effect = player.getEffect(MobEffects.SLOW_FALLING);
            helper.assertTrue(effect != null && effect.getAmplifier() == 0 && effect.getDuration() == expected[tier - 1],
                    "Air Assault tier did not grant its advertised native Slow Falling pulse");
            // The effect is removed so that the second call's result depends only on the cooldown,
            // not on a leftover effect.
            player.removeEffect(MobEffects.SLOW_FALLING);
            // A brand-new stack with the same perk and tier goes into the main hand; if the
            // cooldown were stored on the stack, this call would proc again.
            player.setItemSlot(EquipmentSlot.MAINHAND, weapon("air_assault", tier, false));
            AirAssaultPerk.INSTANCE.onHeldTick(context(helper, player), tier);
            helper.assertTrue(!player.hasEffect(MobEffects.SLOW_FALLING), "Weapon swapping reset the actor cooldown");
        }
        // A grounded player with a large fall distance and downward velocity must not proc, so
        // being on the ground outweighs the other fall signals.
        ServerPlayer grounded = player(helper, "air_assault", 3, false);
        grounded.setOnGround(true);
        grounded.fallDistance = 10;
        grounded.setDeltaMovement(0, -0.7, 0);
        AirAssaultPerk.INSTANCE.onHeldTick(context(helper, grounded), 3);
        helper.assertTrue(!grounded.hasEffect(MobEffects.SLOW_FALLING), "Grounded fall fixture proc'd");
        helper.succeed();
    }

    @GameTest(batch = "mobility_expansion", templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void perpetualMotionNeedsRealRunningAndPreservesStrongerJumpEffects(GameTestHelper helper) {
        // Jump Boost durations in ticks per tier, indexed by tier - 1.
        int[] expected = {25, 38, 50};
        for (int tier = 1; tier <= 3; tier++) {
            ServerPlayer player = player(helper, "perpetual_motion", tier, false);
            player.setOnGround(true);
            player.setSprinting(true);
            PerkContext ctx = context(helper, player);
            ExpansionState.Memory memory = ExpansionState.memory(ctx, "perpetual_motion");
            // prime backdates the windup by 40 ticks, so this single callback sees a completed run
            // without the test having to tick.
            prime(memory, ExpansionState.now(ctx));
            // Zero known movement while the sprint flag is set separates a real run from a flag
            // that is set while standing still.
            player.setKnownMovement(Vec3.ZERO);
            PerpetualMotionPerk.INSTANCE.onHeldTick(ctx, tier);
            // The check also requires memory.count back at 0, so an idle tick must clear the
            // windup, not merely skip the effect.
            helper.assertTrue(!player.hasEffect(MobEffects.JUMP) && memory.count == 0,
                    "Idle sprint flag charged a jump");

            // The windup is primed again because the idle tick above reset it.
            prime(memory, ExpansionState.now(ctx));
            player.setKnownMovement(new Vec3(0.12, 0, 0));
            PerpetualMotionPerk.INSTANCE.onHeldTick(ctx, tier);
            MobEffectInstance effect = player.getEffect(MobEffects.JUMP);
            helper.assertTrue(effect != null && effect.getAmplifier() == 0 && effect.getDuration() == expected[tier - 1],
                    "Sustained running did not grant the correct Jump Boost window");
        }

        ServerPlayer player = player(helper, "perpetual_motion", 3, false);
        player.setOnGround(true);
        player.setSprinting(true);
        player.setKnownMovement(new Vec3(0.12, 0, 0));
        // An outside Jump Boost with amplifier 2 and 1000 ticks must come through unchanged, so
        // the perk may not overwrite or shorten a stronger effect.
        player.addEffect(new MobEffectInstance(MobEffects.JUMP, 1000, 2));
        PerkContext ctx = context(helper, player);
        prime(ExpansionState.memory(ctx, "perpetual_motion"), ExpansionState.now(ctx));
        PerpetualMotionPerk.INSTANCE.onHeldTick(ctx, 3);
        helper.assertTrue(player.getEffect(MobEffects.JUMP).getAmplifier() == 2
                        && player.getEffect(MobEffects.JUMP).getDuration() == 1000,
                "Movement perk changed an external jump effect");
        helper.succeed();
    }

    @GameTest(batch = "mobility_expansion", templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void eddyCurrentUsesNativeWaterStateAndDoesNotGrantWaterBreathing(GameTestHelper helper) {
        for (int tier = 1; tier <= 3; tier++) {
            ServerPlayer player = player(helper, "eddy_current", tier, false);
            // Two water blocks stacked at this relative position form a column deep enough for the
            // player to be submerged.
            BlockPos pos = new BlockPos(2, 2, 2);
            helper.setBlock(pos, Blocks.WATER);
            helper.setBlock(pos.above(), Blocks.WATER);
            BlockPos world = helper.absolutePos(pos);
            // Centred in x and z, with the feet 0.05 above the bottom of the lower water block.
            player.setPos(world.getX() + 0.5, world.getY() + 0.05, world.getZ() + 0.5);
            player.setSprinting(true);
            player.setSwimming(true);
            // baseTick runs the vanilla water-state update, so isInWater reflects the placed
            // blocks rather than a value the test wrote.
            player.baseTick();
            // Submersion recovery presses the player against a water surface;
            // a controlled source step is the movement evidence this trait uses.
            player.setKnownMovement(new Vec3(0.12, 0, 0));
            helper.assertTrue(player.isInWater(), "Native fixture did not enter water");
            PerkContext ctx = context(helper, player);
            prime(ExpansionState.memory(ctx, "eddy_current"), ExpansionState.now(ctx));

            EddyCurrentPerk.INSTANCE.onHeldTick(ctx, tier);
            MobEffectInstance effect = player.getEffect(MobEffects.DOLPHINS_GRACE);
            // Dolphin's Grace must last 20, 30 or 40 ticks for tiers 1, 2 and 3.
            helper.assertTrue(effect != null && effect.getDuration() == (new int[]{20, 30, 40})[tier - 1],
                    "Swimming did not grant the correct water movement window");
            // The perk grants water movement only; receiving breathing as well fails the test.
            helper.assertTrue(!player.hasEffect(MobEffects.WATER_BREATHING), "Eddy Current incorrectly grants oxygen");
        }
        helper.succeed();
    }

    @GameTest(batch = "mobility_expansion", templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void tunnelVisionFocusHasBoundedAfterglowAndRefreshesBeforeFlicker(GameTestHelper helper) {
        // Night Vision durations per tier, each above the 200-tick range named in the refresh
        // assertion below.
        int[] expected = {225, 300, 375};
        for (int tier = 1; tier <= 3; tier++) {
            ServerPlayer player = player(helper, "tunnel_vision", tier, false);
            player.setOnGround(true);
            // Crouching pose, shift held, on the ground and not moving make up the focus stance.
            player.setPose(Pose.CROUCHING);
            player.setShiftKeyDown(true);
            player.setKnownMovement(Vec3.ZERO);
            PerkContext ctx = context(helper, player);
            prime(ExpansionState.memory(ctx, "tunnel_vision"), ExpansionState.now(ctx));

            TunnelVisionPerk.INSTANCE.onHeldTick(ctx, tier);
            MobEffectInstance effect = player.getEffect(MobEffects.NIGHT_VISION);
            helper.assertTrue(effect != null && effect.getDuration() == expected[tier - 1],
                    "Focus afterglow tier is wrong");
            // Removal comes first because vanilla addEffect does not replace a longer instance of
            // the same amplifier with a shorter one, so the 209-tick value would not take effect.
            player.removeEffect(MobEffects.NIGHT_VISION);
            // A remaining duration just above the flicker range; the next focused tick must bring
            // it back to the full tier duration.
            player.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, 209, 0));
            TunnelVisionPerk.INSTANCE.onHeldTick(ctx, tier);
            helper.assertTrue(player.getEffect(MobEffects.NIGHT_VISION).getDuration() == expected[tier - 1],
                    "Maintained focus let Night Vision enter the final-200-tick flicker range");
            // Any horizontal movement, here 0.1 blocks in x, must clear the focus memory count to
            // 0.
            player.setKnownMovement(new Vec3(0.1, 0, 0));
            TunnelVisionPerk.INSTANCE.onHeldTick(ctx, tier);
            helper.assertTrue(ExpansionState.memory(ctx, "tunnel_vision").count == 0, "Moving did not reset focus");
        }
        helper.succeed();
    }

    @GameTest(batch = "mobility_expansion", templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void hipFireGripChangesOnlyInitialTrajectoryNotProjectilePowerOrFlags(GameTestHelper helper) {
        for (int tier = 1; tier <= 3; tier++) {
            // The bow variant is used because the hook under test acts on spawned projectiles.
            ServerPlayer player = player(helper, "hip_fire_grip", tier, true);
            player.setKnownMovement(new Vec3(0.12, 0, 0));
            player.setOnGround(true);
            // Yaw and pitch are zeroed so that the arrow's sideways and upward components differ
            // from the player's aim.
            player.setYRot(0);
            player.setXRot(0);
            Arrow arrow = EntityType.ARROW.create(helper.getLevel());
            arrow.setOwner(player);
            // Starting speed is sqrt(0.09 + 0.0009 + 9) ≈ 3.0151; the corrected vector must keep
            // this length within 1e-9.
            arrow.setDeltaMovement(0.3, 0.03, 3);
            arrow.setBaseDamage(4.25);
            arrow.setCritArrow(true);
            // Piercing is set through ArrowPierceHelper and read back through getPierceLevel, so
            // both routes must agree after the hook runs.
            ArrowPierceHelper.setPierceLevel(arrow, 2);
            Vec3 before = arrow.getDeltaMovement();
            HipFireGripPerk.INSTANCE.onProjectileSpawn(context(helper, player), tier, arrow);

            // The threshold is on squared distance, so the direction has to move by more than
            // 0.001 to count as a correction.
            helper.assertTrue(arrow.getDeltaMovement().distanceToSqr(before) > 1.0E-6,
                    "Moving hip-fire shot was not corrected");
            helper.assertTrue(Math.abs(arrow.getDeltaMovement().length() - before.length()) < 1.0E-9
                            && arrow.getBaseDamage() == 4.25 && arrow.isCritArrow()
                            && arrow.getPierceLevel() == 2,
                    "Spread correction changed speed, damage, precision or piercing");
            player.setPose(Pose.CROUCHING);
            player.setShiftKeyDown(true);
            // The original velocity is restored so that the crouched call starts from the same
            // vector and exact equality can be checked.
            arrow.setDeltaMovement(before);
            HipFireGripPerk.INSTANCE.onProjectileSpawn(context(helper, player), tier, arrow);
            helper.assertTrue(arrow.getDeltaMovement().equals(before), "Crouched shot received hip-fire correction");
        }
        helper.succeed();
    }

    @GameTest(batch = "mobility_expansion", templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void shootToLootCollectsOneRealStackAndLeavesProtectedOrDelayedItems(GameTestHelper helper) {
        // The bow variant at tier 3 is used, and the player holds it for the context's main-hand
        // item.
        ServerPlayer player = player(helper, "shoot_to_loot", 3, true);
        Cow cow = helper.spawnWithNoFreeWill(EntityType.COW, new BlockPos(1, 18, 1));
        // With no gravity on the cow, the player and every drop, the layout stays exactly where it
        // is placed until onHit runs.
        cow.setNoGravity(true);
        player.setNoGravity(true);
        // The player stands four blocks behind the cow along z at the same height.
        player.setPos(cow.getX(), cow.getY(), cow.getZ() - 4.0);
        ItemEntity owned = arrowItem(helper, cow.getX() + 0.2, cow.getY(), cow.getZ());
        // The pickup target is a random UUID that matches no player here, so only a perk that
        // ignores ownership could take this drop.
        owned.setTarget(java.util.UUID.randomUUID());
        // The ineligible drops sit 0.2 and 0.3 blocks from the cow, closer than either eligible
        // one, so being nearest alone must not decide the pick.
        ItemEntity delayed = arrowItem(helper, cow.getX() + 0.3, cow.getY(), cow.getZ());
        delayed.setPickUpDelay(100);
        // The nearest collectable drop carries a three-arrow stack that must be taken whole.
        ItemEntity first = arrowItem(helper, cow.getX() + 0.4, cow.getY(), cow.getZ());
        // Three arrows replace the default single arrow, so the inventory count shows whether the
        // whole stack moved.
        first.setItem(new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.ARROW, 3));
        ItemEntity second = arrowItem(helper, cow.getX() + 0.5, cow.getY(), cow.getZ());
        helper.assertTrue(player.hasLineOfSight(first), "Isolated pickup fixture is obstructed");
        // The cow's bounding box grown by 4 blocks covers every drop offset, which confirms the
        // drops are in the level's entity lookup before the hook depends on it.
        java.util.List<ItemEntity> indexed = helper.getLevel().getEntitiesOfClass(
                ItemEntity.class, cow.getBoundingBox().inflate(4.0));
        helper.assertTrue(indexed.containsAll(java.util.List.of(owned, delayed, first, second)),
                "Pickup fixtures were not in native spatial lookup: " + indexed.size());
        // This arrow is never added to the level; it serves only as the direct entity of a
        // player-owned arrow damage source.
        Arrow projectile = EntityType.ARROW.create(helper.getLevel());
        projectile.setOwner(player);
        // The true flag is the precision input; the next test passes false for an ordinary hit.
        PerkContext ctx = new PerkContext(helper.getLevel(), player, player, cow,
                player.getMainHandItem(), 2.0F, true,
                helper.getLevel().damageSources().arrow(projectile, player));

        ShootToLootPerk.INSTANCE.onHit(ctx, 3);
        helper.assertTrue(first.isRemoved() && !second.isRemoved()
                        && !owned.isRemoved() && !delayed.isRemoved(),
                "Remote pickup states: first=" + first.isRemoved() + "/" + first.getItem().getCount()
                        + ", second=" + second.isRemoved() + "/" + second.getItem().getCount()
                        + ", owned=" + owned.isRemoved() + "/" + owned.getItem().getCount()
                        + ", delayed=" + delayed.isRemoved() + "/" + delayed.getItem().getCount()
                        + ", inventory=" + player.getInventory().countItem(net.minecraft.world.item.Items.ARROW)
                        + ", LOS=" + player.hasLineOfSight(first) + ", indexed=" + indexed.size());
        // Exactly three arrows means the first stack arrived whole and nothing was duplicated.
        helper.assertTrue(player.getInventory().countItem(net.minecraft.world.item.Items.ARROW) == 3,
                "Pickup created or lost arrows");
        // An immediate second hit is within the cooldown, so the second drop must stay on the
        // ground.
        ShootToLootPerk.INSTANCE.onHit(ctx, 3);
        helper.assertTrue(!second.isRemoved()
                        && player.getInventory().countItem(net.minecraft.world.item.Items.ARROW) == 3,
                "A repeat precision hit bypassed the actor cooldown");
        helper.succeed();
    }

    @GameTest(batch = "mobility_expansion", templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void shootToLootRequiresPrecisionAndActualInventorySpace(GameTestHelper helper) {
        ServerPlayer player = player(helper, "shoot_to_loot", 3, true);
        Cow cow = helper.spawnWithNoFreeWill(EntityType.COW, new BlockPos(1, 18, 1));
        cow.setNoGravity(true);
        player.setNoGravity(true);
        player.setPos(cow.getX(), cow.getY(), cow.getZ() - 4.0);
        // A single one-arrow drop sits at the cow's position.
        ItemEntity loot = arrowItem(helper, cow.getX(), cow.getY(), cow.getZ());
        helper.assertTrue(player.hasLineOfSight(loot), "Precision/capacity pickup fixture is obstructed");
        helper.assertTrue(helper.getLevel().getEntitiesOfClass(
                ItemEntity.class, cow.getBoundingBox().inflate(4.0)).contains(loot),
                "Precision/capacity fixture is not spatially indexed");
        Arrow projectile = EntityType.ARROW.create(helper.getLevel());
        projectile.setOwner(player);
        DamageSource source = helper.getLevel().damageSources().arrow(projectile, player);

        // Non-precision hit; the loot must stay where it is.
        ShootToLootPerk.INSTANCE.onHit(new PerkContext(helper.getLevel(), player, player, cow,
                player.getMainHandItem(), 1.0F, false, source), 3);
        helper.assertTrue(!loot.isRemoved(), "Ordinary nonprecision hit collected an arrow");
        // Slot 0 is the fresh inventory's selected main-hand slot holding the bow, so filling from
        // slot 1 leaves the weapon in place and no room for arrows.
        for (int slot = 1; slot < player.getInventory().items.size(); slot++) {
            player.getInventory().items.set(slot, new net.minecraft.world.item.ItemStack(
                    net.minecraft.world.item.Items.COBBLESTONE, 64));
        }
        ShootToLootPerk.INSTANCE.onHit(new PerkContext(helper.getLevel(), player, player, cow,
                player.getMainHandItem(), 1.0F, true, source), 3);
        // A failed pickup must leave the stack whole and keep the cooldown ready, so a full
        // inventory does not use up the proc.
        helper.assertTrue(!loot.isRemoved() && loot.getItem().getCount() == 1
                        && ExpansionState.ready(context(helper, player), "shoot_to_loot"),
                "Full inventory destroyed loot or consumed the successful-pickup cooldown");
        helper.succeed();
    }

    @GameTest(batch = "mobility_expansion", templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void zeroPrimaryDisablesAllMobilityTraitsAndWindupGapsReset(GameTestHelper helper) {
        for (String id : java.util.List.of("air_assault", "eddy_current", "shoot_to_loot",
                "perpetual_motion", "tunnel_vision", "hip_fire_grip")) {
            // Each perk's primary strength is looked up by config key; orElseThrow fails the test
            // if a key is missing.
            ExpansionTuning.NumericSetting setting = ExpansionTuning.numericSettings().stream()
                    .filter(value -> value.configKey().equals("perks.strengths." + id + ".primary"))
                    .findFirst().orElseThrow();
            // capture saves the current value, and the finally block restores it so that later
            // tests see normal tuning even if an assertion throws.
            double old = setting.capture();
            try {
                setting.apply(0);
                helper.assertTrue(!MobilityPerkRules.enabled(id), "Zero did not disable " + id);
                // At tier 3 a zero primary must give a radius of 0.
                helper.assertTrue(MobilityPerkRules.radius(id, 3) == 0, "Zero still created a range for " + id);
                ServerPlayer player = player(helper, id, 3, false);
                PerkContext ctx = context(helper, player);
                // tryCooldown with a 10-tick window must refuse a disabled perk rather than start
                // a cooldown.
                helper.assertTrue(!ExpansionState.tryCooldown(ctx, id, 10), "Disabled perk consumed cooldown");
            } finally {
                setting.apply(old);
            }
        }

        ServerPlayer player = player(helper, "perpetual_motion", 3, false);
        PerkContext ctx = context(helper, player);
        ExpansionState.Memory memory = ExpansionState.memory(ctx, "perpetual_motion");
        // Windup is 40 ticks; the first callback at tick 100 only starts it.
        helper.assertTrue(!MobilityPerkRules.charged(memory, 100L, true, 40), "Windup starts fully charged");
        // Jumping from 100 to 140 counts as missed callbacks, so the windup restarts instead of
        // being complete.
        helper.assertTrue(!MobilityPerkRules.charged(memory, 140L, true, 40), "Missed held callbacks preserved windup");
        // Callbacks every 5 ticks from 145 to 180 cover 40 ticks measured from the restart at 140.
        for (int tick = 145; tick <= 180; tick += 5) {
            MobilityPerkRules.charged(memory, tick, true, 40);
        }
        helper.assertTrue(MobilityPerkRules.charged(memory, 180L, true, 40), "Continuous valid callbacks never charged");
        // Going back to tick 80, before the recorded start, must not count as charged.
        helper.assertTrue(!MobilityPerkRules.charged(memory, 80L, true, 40), "Time rewind preserved windup");
        helper.succeed();
    }

    /**
     * Mock server player in survival mode whose main hand holds a weapon rolled with the given
     * perk and tier.
     */
    private static ServerPlayer player(GameTestHelper helper, String id, int tier, boolean bow) {
        ServerPlayer player = helper.makeMockServerPlayerInLevel();
        player.setGameMode(GameType.SURVIVAL);
        player.setItemSlot(EquipmentSlot.MAINHAND, weapon(id, tier, bow));
        return player;
    }

    /**
     * Legendary roll with fixed stats and exactly one perk, so only that perk's hooks matter for
     * the stack.
     */
    private static ItemStack weapon(String id, int tier, boolean bow) {
        ItemStack stack = new ItemStack(bow ? ModItems.RANDROLL_BOW.get() : ModItems.RANDROLL_SWORD.get());
        RandRollWeaponItem.applyRoll(stack, new WeaponRoll(Rarity.LEGENDARY,
                new WeaponStats(7, 1.6F, 3, 0, 300),
                List.of(new RolledPerk(ZenleVex.rl(id), tier)), "", ""));
        return stack;
    }

    /**
     * No target, a zero float, precision false and no damage source: enough for held-tick and
     * projectile-spawn hooks, which take no hit data.
     */
    private static PerkContext context(GameTestHelper helper, ServerPlayer player) {
        return new PerkContext(helper.getLevel(), player, player, null,
                player.getMainHandItem(), 0, false, null);
    }

    /**
     * The memory now looks like a windup that started 40 ticks ago with its latest callback at
     * now.
     */
    private static void prime(ExpansionState.Memory memory, long now) {
        memory.count = 1;
        memory.started = now - 40L;
        memory.last = now;
    }

    /**
     * A one-arrow drop with no gravity and zero pickup delay, added to the level so that entity
     * lookups and pickup logic can find it.
     */
    private static ItemEntity arrowItem(GameTestHelper helper, double x, double y, double z) {
        ItemEntity item = new ItemEntity(helper.getLevel(), x, y, z,
                new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.ARROW));
        item.setNoGravity(true);
        item.setPickUpDelay(0);
        helper.getLevel().addFreshEntity(item);
        return item;
    }
}
