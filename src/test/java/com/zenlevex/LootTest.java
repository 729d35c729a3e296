/*
 * Checks the mod's loot hooks: rolled weapons dropped by killed mobs, added to chest loot tables,
 * given once by the ender dragon, and the client cues on pickup. setUp forces loot on with drop
 * chances of 1.0, so every kill and every chest roll must yield a weapon. restore puts back the
 * config values saved when the test instance was created. The tests spawn mobs and kill them with
 * the host's "hurt ... by me" verb, then read pickups, sounds and particles from the printed
 * output.
 */
package com.zenlevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlevex.config.ConfigCache;
import com.zenlevex.item.RandRollWeapons;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LootTest {
    /**
     * Dev is the single player the console host provides.
     */
    private static final ServerPlayer DEV = Host.HOST.player();
    /**
     * JUnit builds a new instance for each test by default, so these fields capture the config as
     * it was before setUp changed it.
     */
    private final boolean enabled = ConfigCache.lootEnabled;
    private final double mobChance = ConfigCache.mobDropChance;
    private final double chestChance = ConfigCache.chestDropChance;
    private final double[] weights = {ConfigCache.rarityWeightCommon, ConfigCache.rarityWeightRare,
            ConfigCache.rarityWeightLegendary, ConfigCache.rarityWeightExotic};

    @BeforeEach
    void setUp() {
        // Cleaning before the test as well keeps entities or client output left by another test
        // class out of these assertions.
        clean();
        ConfigCache.lootEnabled = true;
        ConfigCache.mobDropChance = 1.0;
        ConfigCache.chestDropChance = 1.0;
    }

    @AfterEach
    void restore() {
        clean();
        ConfigCache.lootEnabled = enabled;
        ConfigCache.mobDropChance = mobChance;
        ConfigCache.chestDropChance = chestChance;
        // Weights are restored even when a test did not change them, since any test may call
        // setWeights.
        setWeights(weights[0], weights[1], weights[2], weights[3]);
    }

    /** No entities but Dev, an empty inventory, and nothing new on the client. */
    private static void clean() {
        // The entity list is copied first, because discard removes entities from the collection
        // being iterated.
        for (Entity entity : List.copyOf(DEV.level().getAllEntities())) {
            if (entity != DEV) entity.discard();
        }
        DEV.getInventory().clearContent();
        Host.run("client");
    }

    @Test
    void killedZombieDropsRolledWeaponThatPickupTakes() {
        // The first pickup finds the drop still on its pickup delay; ten ticks later the second
        // pickup takes it.
        String out = Host.run("hurt " + spawn("zombie") + " 100 by me", "pickup", "tick 10", "pickup");
        assertTrue(out.contains(": pickup delay"), out);
        assertTrue(out.contains("picked up 1 zenlevex:randroll_"), out);
        assertTrue(RandRollWeapons.isRandRoll(DEV.getInventory().getItem(0)), out);
    }

    @Test
    void chestTableCanGiveWeaponButOtherTablesAreLeftAlone() {
        // The chest table must give a weapon while the fishing table gives nothing, because loot
        // is only added to chest tables.
        String out = Host.run("loot minecraft:chests/simple_dungeon", "loot minecraft:gameplay/fishing");
        assertTrue(out.contains("minecraft:chests/simple_dungeon:\n  1 zenlevex:randroll_"), out);
        assertTrue(out.contains("minecraft:gameplay/fishing: nothing"), out);
    }

    @Test
    void dragonGivesOneWeaponAcrossAllItsExperienceBursts() {
        // The dragon drops its weapon on death; the 200 ticks that follow cover its experience
        // bursts, and the count must stay at one.
        Host.run("hurt " + spawn("ender_dragon") + " 1000 by me");
        assertEquals(1, drops());
        Host.run("tick 200");
        assertEquals(1, drops());
    }

    @Test
    void disabledLootAddsNothingToMobsOrChests() {
        ConfigCache.lootEnabled = false;
        String out = Host.run("hurt " + spawn("zombie") + " 100 by me", "hurt " + spawn("ender_dragon") + " 1000 by me",
                "tick 200", "pickup", "loot minecraft:chests/simple_dungeon");
        // With loot off neither mob dropped a weapon to pick up, and the chest table stays empty.
        assertTrue(out.contains("nothing to pick up\nminecraft:chests/simple_dungeon: nothing"), out);
    }

    @Test
    void legendaryPickupPlaysItsCueAndRareDropsSparkle() {
        // Only legendary can roll, so the zombie's drop is known to be legendary.
        setWeights(0, 0, 1, 0);
        String out = Host.run("hurt " + spawn("zombie") + " 100 by me", "tick 10", "client", "pickup", "client");
        assertTrue(out.contains("particles"), out);
        assertTrue(out.contains("minecraft:dust"), out);
        assertTrue(out.contains("Rarity: Legendary\nsound zenlevex:loot.legendary (players)"), out);
    }

    @Test
    void cueSoundFollowsRarityAndPlaysOncePerWeapon() {
        setWeights(0, 0, 0, 1);
        String exotic = Host.run("hurt " + spawn("zombie") + " 100 by me", "tick 10", "pickup", "client");
        assertTrue(exotic.contains("sound zenlevex:loot.exotic"), exotic);

        // The same weapon, dropped and picked up again, gives no second cue.
        DEV.drop(DEV.getInventory().removeItem(0, 1), false).setNoPickUpDelay();
        // The dropped item has no pickup delay, so a few ticks are enough for it to be picked up
        // again.
        String again = Host.run("tick 6", "pickup", "client");
        assertTrue(again.contains("picked up 1 zenlevex:randroll_"), again);
        assertFalse(again.contains("sound zenlevex:loot"), again);

        // A rare drop shows its rarity but plays no loot cue, unlike the legendary and exotic
        // drops.
        setWeights(0, 1, 0, 0);
        String rare = Host.run("hurt " + spawn("zombie") + " 100 by me", "tick 10", "pickup", "client");
        assertTrue(rare.contains("Rarity: Rare"), rare);
        assertFalse(rare.contains("sound zenlevex:loot"), rare);
    }

    private static String spawn(String type) {
        String out = Host.run("spawn " + type);
        // The first "#<number>" after "spawned" is the entity id that the hurt verb takes.
        Matcher id = Pattern.compile("spawned \\S+ #(\\d+)").matcher(out);
        assertTrue(id.find(), out);
        return id.group(1);
    }

    /** Rolled weapons lying in the level. */
    private static long drops() {
        // isRemoved excludes items that have already been picked up or discarded but are still
        // listed.
        return DEV.level().getAllEntities().stream()
                .filter(e -> e instanceof ItemEntity item && !item.isRemoved() && RandRollWeapons.isRandRoll(item.getItem()))
                .count();
    }

    private static void setWeights(double common, double rare, double legendary, double exotic) {
        ConfigCache.rarityWeightCommon = common;
        ConfigCache.rarityWeightRare = rare;
        ConfigCache.rarityWeightLegendary = legendary;
        ConfigCache.rarityWeightExotic = exotic;
    }
}
