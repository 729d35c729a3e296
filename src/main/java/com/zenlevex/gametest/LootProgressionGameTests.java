/*
 * Game tests for the loot progression rules: which profile a loot source gets, when the global
 * loot modifier adds a rolled weapon, how the difficult-chest chance bonus is applied, and the
 * once-per-dragon reward path. Each test saves the static ConfigCache switches and the doMobLoot
 * game rule it changes, sets them for its case, and restores them in a finally block, so a failed
 * assertion does not leak settings into later tests. Loot contexts are built by hand with fixed
 * seeds so chance rolls repeat from run to run. Dragon tests call DragonLootHandler directly and
 * also post LivingExperienceDropEvent on the NeoForge bus, then read the marker kept in the
 * dragon's persistent data.
 */
package com.zenlevex.gametest;

import com.zenlevex.config.ConfigCache;
import com.zenlevex.item.RandRollWeapons;
import com.zenlevex.loot.DragonLootHandler;
import com.zenlevex.loot.LootProfile;
import com.zenlevex.loot.LootProgression;
import com.zenlevex.loot.RandRollLootModifier;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Registers these static methods as game tests under the zenlevex namespace; with template
 * prefixing turned off, the template named in each GameTest annotation (the vanilla empty bastion
 * room) is used as written instead of being prefixed with the class name.
 */
@GameTestHolder("zenlevex")
@PrefixGameTestTemplate(false)
public final class LootProgressionGameTests {

    /**
     * Only static test methods live here, so the class is never instantiated.
     */
    private LootProgressionGameTests() {}

    /**
     * All tests share the loot batch and the same static ConfigCache fields, which is why every
     * test puts back what it changes.
     */
    @GameTest(batch = "loot", templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void tagsCreditAndNormalDefaultsSelectExpectedProfiles(GameTestHelper helper) {
        // Both switches are captured before the try so the finally block can restore them even if
        // an assertion throws.
        boolean oldProgression = ConfigCache.lootProgressionEnabled;
        boolean oldCredit = ConfigCache.enhancedLootRequiresPlayerKill;
        try {
            ConfigCache.lootProgressionEnabled = true;
            ConfigCache.enhancedLootRequiresPlayerKill = true;
            var player = helper.makeMockServerPlayerInLevel();
            var cow = EntityType.COW.create(helper.getLevel());
            var warden = EntityType.WARDEN.create(helper.getLevel());
            var wither = EntityType.WITHER.create(helper.getLevel());
            // EntityType.create may return null, so this check fails the test with a clear message
            // before any null reaches the context builder.
            helper.assertTrue(cow != null && warden != null && wither != null, "Test entity creation failed");

            helper.assertTrue(LootProgression.profile(context(helper, cow, player, "entities/cow"))
                    == LootProfile.NORMAL, "Ordinary sources received an enhanced profile");
            helper.assertTrue(LootProgression.profile(context(helper, warden, player, "entities/warden"))
                    == LootProfile.ELITE, "Warden tag was not loaded");
            helper.assertTrue(LootProgression.profile(context(helper, wither, player, "entities/wither"))
                    == LootProfile.BOSS, "Wither tag was not loaded");
            // Same wither and table, but with no credited player, so LAST_DAMAGE_PLAYER is absent;
            // with the player-kill requirement on, the profile must fall back to NORMAL.
            helper.assertTrue(LootProgression.profile(context(helper, wither, null, "entities/wither"))
                    == LootProfile.NORMAL, "Uncredited automated deaths received the boss boost");
            // Checks the tag contents directly, so a missing data-pack entry is reported per
            // entity rather than only through a profile lookup.
            for (EntityType<?> type : new EntityType<?>[] {
                    EntityType.ELDER_GUARDIAN, EntityType.RAVAGER, EntityType.EVOKER,
                    EntityType.PIGLIN_BRUTE, EntityType.SHULKER}) {
                helper.assertTrue(type.is(LootProgression.ELITE_SOURCES),
                        "Missing elite source tag: " + type);
            }
            helper.assertTrue(EntityType.ENDER_DRAGON.is(LootProgression.BOSS_SOURCES),
                    "Dragon boss tag missing");

            // Progression is turned off last, after every profile check that needs it on, so this
            // one assertion sees the credited wither return to NORMAL.
            ConfigCache.lootProgressionEnabled = false;
            helper.assertTrue(LootProgression.profile(context(helper, wither, player, "entities/wither"))
                    == LootProfile.NORMAL, "Progression toggle did not restore ordinary weights");
        } finally {
            ConfigCache.lootProgressionEnabled = oldProgression;
            ConfigCache.enhancedLootRequiresPlayerKill = oldCredit;
        }
        helper.succeed();
    }

    @GameTest(batch = "loot", templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void modifierAddsAtMostOneAndRespectsDisablingAndDragonExclusion(GameTestHelper helper) {
        boolean oldLoot = ConfigCache.lootEnabled;
        double oldChance = ConfigCache.mobDropChance;
        boolean oldMobLoot = helper.getLevel().getGameRules().getBoolean(GameRules.RULE_DOMOBLOOT);
        try {
            ConfigCache.lootEnabled = true;
            // A chance of 1.0 makes the mob roll succeed on any draw, so the first apply must add
            // exactly one weapon if nothing else blocks it.
            ConfigCache.mobDropChance = 1.0D;
            // doMobLoot is forced on so the ordinary case does not depend on the world's current
            // rule.
            helper.getLevel().getGameRules().getRule(GameRules.RULE_DOMOBLOOT)
                    .set(true, helper.getLevel().getServer());
            var modifier = new RandRollLootModifier(new LootItemCondition[0]);
            // The cow context has no credited player, so a NORMAL-profile drop is expected to need
            // no player kill.
            var context = context(helper, EntityType.COW.create(helper.getLevel()), null, "entities/cow");
            var generated = modifier.apply(new ObjectArrayList<ItemStack>(), context);
            // RandRollWeapons.rollOf being non-null is what marks the stack as a rolled weapon
            // rather than some other item.
            helper.assertTrue(generated.size() == 1 && RandRollWeapons.rollOf(generated.getFirst()) != null,
                    "Successful ordinary event did not inject exactly one rolled weapon");

            // A credited dragon kill with a certain chance must still yield nothing here; the
            // dragon reward goes through DragonLootHandler instead, and this assertion guards
            // against it being paid twice.
            var dragonContext = context(helper, EntityType.ENDER_DRAGON.create(helper.getLevel()),
                    helper.makeMockServerPlayerInLevel(), "entities/ender_dragon");
            helper.assertTrue(modifier.apply(new ObjectArrayList<ItemStack>(), dragonContext).isEmpty(),
                    "Dragon had a duplicate GLM path");

            ConfigCache.lootEnabled = false;
            helper.assertTrue(modifier.apply(new ObjectArrayList<ItemStack>(), context).isEmpty(),
                    "Disabled loot still injected a weapon");
            // Global loot is turned back on before doMobLoot is switched off, so each empty result
            // is caused by exactly one disabled switch.
            ConfigCache.lootEnabled = true;
            helper.getLevel().getGameRules().getRule(GameRules.RULE_DOMOBLOOT)
                    .set(false, helper.getLevel().getServer());
            helper.assertTrue(modifier.apply(new ObjectArrayList<ItemStack>(), context).isEmpty(),
                    "doMobLoot=false was ignored");
        } finally {
            ConfigCache.lootEnabled = oldLoot;
            ConfigCache.mobDropChance = oldChance;
            helper.getLevel().getGameRules().getRule(GameRules.RULE_DOMOBLOOT)
                    .set(oldMobLoot, helper.getLevel().getServer());
        }
        helper.succeed();
    }

    @GameTest(batch = "loot", templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void difficultChestChanceBonusIsAppliedExactlyOnce(GameTestHelper helper) {
        boolean oldLoot = ConfigCache.lootEnabled;
        double oldChance = ConfigCache.chestDropChance;
        try {
            ConfigCache.lootEnabled = true;
            // A base chest chance of 0.05 with a 2.5x bonus for difficult chests gives 0.125, the
            // boundary the two seeds below are picked around.
            ConfigCache.chestDropChance = 0.05D;
            var modifier = new RandRollLootModifier(new LootItemCondition[0]);
            // A first draw in [0.05, 0.125) lies below the boosted chance but not below the base
            // one; for example a draw of 0.09 must add a weapon to the ancient city chest and
            // nothing to the simple dungeon chest.
            long boostedSeed = seedBetween(0.05D, 0.125D);
            // A first draw in [0.125, 0.375) lies above the 2.5x chance, so the difficult chest
            // must stay empty; 0.375 is 7.5 times the base, so a draw here would only succeed if a
            // further multiplier were applied on top of the bonus.
            long stackedSeed = seedBetween(0.125D, 0.375D);

            helper.assertTrue(modifier.apply(new ObjectArrayList<ItemStack>(),
                    chestContext(helper, "chests/ancient_city", boostedSeed)).size() == 1,
                    "Difficult chest did not retain the existing 2.5x chance bonus");
            helper.assertTrue(modifier.apply(new ObjectArrayList<ItemStack>(),
                    chestContext(helper, "chests/simple_dungeon", boostedSeed)).isEmpty(),
                    "Ordinary chest received the difficult-content bonus");
            helper.assertTrue(modifier.apply(new ObjectArrayList<ItemStack>(),
                    chestContext(helper, "chests/ancient_city", stackedSeed)).isEmpty(),
                    "Difficult chest chance bonus was stacked with the Elite mob multiplier");
        } finally {
            ConfigCache.lootEnabled = oldLoot;
            ConfigCache.chestDropChance = oldChance;
        }
        helper.succeed();
    }

    @GameTest(batch = "loot", templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void dragonFailedChanceIsAttemptedOnceAndSurvivesEntitySerialization(GameTestHelper helper) {
        boolean oldLoot = ConfigCache.lootEnabled;
        boolean oldCredit = ConfigCache.enhancedLootRequiresPlayerKill;
        double oldChance = ConfigCache.mobDropChance;
        boolean oldMobLoot = helper.getLevel().getGameRules().getBoolean(GameRules.RULE_DOMOBLOOT);
        try {
            ConfigCache.lootEnabled = true;
            ConfigCache.enhancedLootRequiresPlayerKill = true;
            // A zero chance makes the attempt fail, so the test checks that a failed attempt is
            // still recorded and never retried.
            ConfigCache.mobDropChance = 0.0D;
            helper.getLevel().getGameRules().getRule(GameRules.RULE_DOMOBLOOT)
                    .set(true, helper.getLevel().getServer());

            EnderDragon dragon = dragon(helper);
            var player = helper.makeMockServerPlayerInLevel();
            // A canceled, zero-XP hook must still make the item-loot attempt.
            var canceled = new LivingExperienceDropEvent(dragon, player, 0);
            canceled.setCanceled(true);
            NeoForge.EVENT_BUS.post(canceled);
            helper.assertTrue(dragon.getPersistentData().getBoolean("zenlevex_dragon_loot_attempted"),
                    "Canceled or zero-XP hooks suppressed the independent item-loot attempt");

            // Once the marker is set, a later direct call must return false even though the
            // credited player is the same.
            helper.assertTrue(!DragonLootHandler.tryReward(dragon, player), "Failed chance retried on a later XP burst");
            CompoundTag saved = new CompoundTag();
            // Entity.save returns whether the entity was written, so a false result fails here
            // rather than producing an empty tag.
            helper.assertTrue(dragon.save(saved), "Dragon entity did not serialize");
            // A fresh dragon stands in for the reloaded entity; loading the saved tag into it must
            // carry the persistent-data marker across.
            EnderDragon loaded = dragon(helper);
            loaded.load(saved);
            helper.assertTrue(loaded.getPersistentData().getBoolean("zenlevex_dragon_loot_attempted"),
                    "Exactly-once marker did not survive entity serialization");
            helper.assertTrue(!DragonLootHandler.tryReward(loaded, player), "Reloaded dragon retried a failed chance");
        } finally {
            ConfigCache.lootEnabled = oldLoot;
            ConfigCache.enhancedLootRequiresPlayerKill = oldCredit;
            ConfigCache.mobDropChance = oldChance;
            helper.getLevel().getGameRules().getRule(GameRules.RULE_DOMOBLOOT)
                    .set(oldMobLoot, helper.getLevel().getServer());
        }
        helper.succeed();
    }

    @GameTest(batch = "loot", templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void dragonDropsOnceAndRejectsDisabledOrUncreditedHooks(GameTestHelper helper) {
        boolean oldLoot = ConfigCache.lootEnabled;
        boolean oldCredit = ConfigCache.enhancedLootRequiresPlayerKill;
        double oldChance = ConfigCache.mobDropChance;
        double oldMultiplier = ConfigCache.bossLootChanceMultiplier;
        boolean oldMobLoot = helper.getLevel().getGameRules().getBoolean(GameRules.RULE_DOMOBLOOT);
        try {
            // Loot starts disabled so the first direct call checks the global switch before any
            // marker or chance logic can matter.
            ConfigCache.lootEnabled = false;
            ConfigCache.enhancedLootRequiresPlayerKill = true;
            // Chance 1.0 times boss multiplier 1.0 gives 1.0, so once allowed, the reward always
            // succeeds and exactly one weapon is expected.
            ConfigCache.mobDropChance = 1.0D;
            ConfigCache.bossLootChanceMultiplier = 1.0D;
            EnderDragon dragon = dragon(helper);
            var player = helper.makeMockServerPlayerInLevel();
            helper.assertTrue(!DragonLootHandler.tryReward(dragon, player), "Global loot disable was ignored");

            ConfigCache.lootEnabled = true;
            helper.getLevel().getGameRules().getRule(GameRules.RULE_DOMOBLOOT)
                    .set(false, helper.getLevel().getServer());
            // Four hooks while doMobLoot is off must not consume the single attempt; if they did,
            // the later drop check would find nothing.
            for (int i = 0; i < 4; i++) {
                NeoForge.EVENT_BUS.post(new LivingExperienceDropEvent(dragon, player, 0));
            }
            helper.assertTrue(!dragon.getPersistentData().getBoolean("zenlevex_dragon_loot_attempted"),
                    "Disabled mob loot consumed an item-loot attempt");
            helper.getLevel().getGameRules().getRule(GameRules.RULE_DOMOBLOOT)
                    .set(true, helper.getLevel().getServer());
            // A null player stands for an uncredited kill; with the player-kill requirement on, it
            // must return false without using up the attempt that the next hooks rely on.
            helper.assertTrue(!DragonLootHandler.tryReward(dragon, null),
                    "Uncredited dragon received an enhanced reward");

            // Items are counted in the dragon's bounding box grown by two blocks on each side,
            // before and after the hooks, so any earlier item entities nearby do not affect the
            // difference.
            int before = helper.getLevel().getEntitiesOfClass(ItemEntity.class,
                    dragon.getBoundingBox().inflate(2.0D)).size();
            // One normal and one canceled hook together must drop exactly one weapon.
            NeoForge.EVENT_BUS.post(new LivingExperienceDropEvent(dragon, player, 0));
            // The second hook is canceled and carries 100 XP; it still reaches the handler, but
            // must not drop a second weapon because the first hook already used the attempt.
            var canceled = new LivingExperienceDropEvent(dragon, player, 100);
            canceled.setCanceled(true);
            NeoForge.EVENT_BUS.post(canceled);
            int after = helper.getLevel().getEntitiesOfClass(ItemEntity.class,
                    dragon.getBoundingBox().inflate(2.0D)).size();
            helper.assertTrue(after == before + 1, "Repeated dragon XP hooks did not yield exactly one weapon");
            // After a successful drop the marker blocks any further direct reward.
            helper.assertTrue(!DragonLootHandler.tryReward(dragon, player), "Successful dragon reward retried");
        } finally {
            ConfigCache.lootEnabled = oldLoot;
            ConfigCache.enhancedLootRequiresPlayerKill = oldCredit;
            ConfigCache.mobDropChance = oldChance;
            ConfigCache.bossLootChanceMultiplier = oldMultiplier;
            helper.getLevel().getGameRules().getRule(GameRules.RULE_DOMOBLOOT)
                    .set(oldMobLoot, helper.getLevel().getServer());
        }
        helper.succeed();
    }

    /**
     * Builds a dragon at structure-relative (2, 2, 2) with zero health; the shown code only
     * constructs and positions it and does not add it to the level.
     */
    private static EnderDragon dragon(GameTestHelper helper) {
        EnderDragon dragon = new EnderDragon(EntityType.ENDER_DRAGON, helper.getLevel());
        // absolutePos turns the structure-relative position into world coordinates, so the dragon
        // sits inside this test's own area.
        BlockPos absolute = helper.absolutePos(new BlockPos(2, 2, 2));
        dragon.setPos(absolute.getX(), absolute.getY(), absolute.getZ());
        dragon.setHealth(0.0F);
        return dragon;
    }

    /**
     * Builds an entity-kill loot context for the given source; a null credit leaves
     * LAST_DAMAGE_PLAYER unset, which is how these tests model a kill with no credited player.
     */
    private static LootContext context(GameTestHelper helper, Entity source,
                                       ServerPlayer credit, String table) {
        // The ENTITY parameter set requires THIS_ENTITY, ORIGIN and DAMAGE_SOURCE, so all three
        // are supplied; a generic damage source is enough here.
        LootParams params = new LootParams.Builder(helper.getLevel())
                .withParameter(LootContextParams.THIS_ENTITY, source)
                .withParameter(LootContextParams.ORIGIN, source.position())
                .withParameter(LootContextParams.DAMAGE_SOURCE, helper.getLevel().damageSources().generic())
                .withOptionalParameter(LootContextParams.LAST_DAMAGE_PLAYER, credit)
                .create(LootContextParamSets.ENTITY);
        // The fixed seed 444 makes any roll repeatable, and the queried table id under the
        // minecraft namespace is what the modifier sees as the loot source.
        return new LootContext.Builder(params)
                .withOptionalRandomSeed(444L)
                .withQueriedLootTableId(ResourceLocation.withDefaultNamespace(table))
                .create(Optional.empty());
    }

    /**
     * Builds a chest loot context with only ORIGIN, the one parameter the CHEST set requires, and
     * a caller-chosen seed so the chance draw can be predicted.
     */
    private static LootContext chestContext(GameTestHelper helper, String table, long seed) {
        LootParams params = new LootParams.Builder(helper.getLevel())
                .withParameter(LootContextParams.ORIGIN, helper.absoluteVec(Vec3.ZERO))
                .create(LootContextParamSets.CHEST);
        return new LootContext.Builder(params)
                .withOptionalRandomSeed(seed)
                .withQueriedLootTableId(ResourceLocation.withDefaultNamespace(table))
                .create(Optional.empty());
    }

    /** Finds a non-zero seed whose first nextDouble lies in [lower, upper). */
    private static long seedBetween(double lower, double upper) {
        // The candidate generator uses a fixed seed, so the same seed is returned on every run.
        var seeds = RandomSource.create(4544L);
        for (int i = 0; i < 1000; i++) {
            long candidate = seeds.nextLong();
            // A fresh RandomSource from the candidate reproduces the first draw a context seeded
            // with that value makes; the chest tests depend on that draw being the chance roll.
            double draw = RandomSource.create(candidate).nextDouble();
            // Zero is skipped because withOptionalRandomSeed ignores a zero seed, which would
            // leave the context without the predictable random.
            if (candidate != 0L && draw >= lower && draw < upper) return candidate;
        }
        // Fails loudly after 1000 candidates rather than returning a seed outside the range, which
        // would make the chest assertions meaningless.
        throw new IllegalStateException("No deterministic chest test seed found");
    }
}
