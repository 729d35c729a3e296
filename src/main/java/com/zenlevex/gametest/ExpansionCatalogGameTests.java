/*
 * Game tests that check the expanded perk catalogue from several sides: registry totals and
 * slot/category split, the 33 expansion IDs against the tuning catalogue, config defaults and
 * translated tooltips, command-editor validation that leaves the weapon untouched on rejection,
 * seeded random rolls against rarity caps and tag limits, Origin-locked rerolls, and a live
 * precision kill that repairs armor. The `weapon` helper builds a Legendary stack carrying a given
 * perk list, and `capacity` reads rarity caps from `ConfigCache`. Tests read shared static
 * `ConfigCache` state; the kill test changes `animationsEnabled` and restores it in a `finally`
 * block.
 */
package com.zenlevex.gametest;

import com.zenlevex.ZenleVex;
import com.zenlevex.command.WeaponCommandEditor;
import com.zenlevex.config.ConfigCache;
import com.zenlevex.core.data.Rarity;
import com.zenlevex.core.data.RolledPerk;
import com.zenlevex.core.data.WeaponArchetype;
import com.zenlevex.core.data.WeaponRoll;
import com.zenlevex.core.data.WeaponStats;
import com.zenlevex.core.registry.ModAttachments;
import com.zenlevex.core.registry.ModItems;
import com.zenlevex.item.RandRollWeaponItem;
import com.zenlevex.perk.Perk;
import com.zenlevex.perk.PerkCategory;
import com.zenlevex.perk.PerkRegistry;
import com.zenlevex.perk.PerkRollLimits;
import com.zenlevex.perk.PerkSlot;
import com.zenlevex.perk.expansion.ExpansionTuning;
import com.zenlevex.roll.WeaponRoller;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * With template prefixing turned off, each test's `template` name is used as written, so every
 * test here runs in the vanilla `bastion/mobs/empty` structure from the `minecraft` namespace.
 */
@GameTestHolder("zenlevex")
@PrefixGameTestTemplate(false)
public final class ExpansionCatalogGameTests {
    /**
     * The four ID groups hold 10 Origins, 12 Passives, 7 Elementals and 4 Triggered perks, 33 in
     * all. `Set.of` rejects a repeat inside one group, and the size check on their union catches
     * an ID shared by two groups.
     */
    private static final Set<String> ORIGINS = Set.of(
            "alacrity", "land_tank", "vanguard_vindication", "bray_inheritance", "field_tested",
            "souldrinker", "to_excess", "omolon_fluid_dynamics", "hakke_breach_armaments", "suros_synergy");
    private static final Set<String> PASSIVES = Set.of(
            "air_assault", "eddy_current", "shoot_to_loot", "perpetual_motion", "tunnel_vision",
            "hip_fire_grip", "eye_of_the_storm", "under_pressure", "unrelenting", "heal_clip",
            "repulsor_brace", "turnabout");
    private static final Set<String> ELEMENTALS = Set.of(
            "voltshot", "incandescent", "headstone", "chill_clip", "destabilizing_rounds",
            "slice", "hatchling");
    private static final Set<String> TRIGGERED = Set.of(
            "adagio", "one_for_all", "encore", "timed_payload");

    private ExpansionCatalogGameTests() {}

    /**
     * Checks the whole registry, not just the expansion, then checks each expansion ID's slot and
     * category against the group it is listed in.
     */
    @GameTest(batch = "expansion_catalog", templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void seventyPerksHaveTheRequestedOriginAndNormalCategoryCounts(GameTestHelper helper) {
        // 70 is the sum of the four counts below (20 + 15 + 15 + 20), so this total also shows
        // that every non-Origin perk falls into Passive, Elemental or Triggered.
        helper.assertTrue(PerkRegistry.all().size() == 70,
                "Expected exactly 70 unique registered perks");

        // `HashSet.add` returns false for an ID seen before, which flags two registry entries that
        // share an ID.
        Set<ResourceLocation> unique = new HashSet<>();
        for (Perk perk : PerkRegistry.all()) {
            helper.assertTrue(unique.add(perk.id()), "Duplicate perk " + perk.id());
        }

        // An Origin is counted by its ORIGIN slot, whatever its category, and is left out of the
        // three normal-category counts.
        helper.assertTrue(countOrigins() == 20L, "Expected 20 Origin traits");
        helper.assertTrue(countNormal(PerkCategory.PASSIVE) == 15L,
                "Expected 15 normal Passive traits");
        helper.assertTrue(countNormal(PerkCategory.ELEMENTAL) == 15L,
                "Expected 15 normal Elemental traits");
        helper.assertTrue(countNormal(PerkCategory.TRIGGERED) == 20L,
                "Expected 20 normal Triggered traits");

        Set<String> expected = expansionIds();
        helper.assertTrue(expected.size() == 33, "Expansion test definitions overlap");
        // `Set.copyOf` makes order and repeats in the tuning list irrelevant, so only membership
        // is compared.
        helper.assertTrue(Set.copyOf(ExpansionTuning.ids()).equals(expected),
                "Tuning catalogue differs from the approved 33 IDs");
        // Origins pass a null category, so `verifyGroup` checks only their slot set and skips the
        // category check.
        for (String id : ORIGINS) {
            verifyGroup(helper, id, null, true);
        }
        for (String id : PASSIVES) {
            verifyGroup(helper, id, PerkCategory.PASSIVE, false);
        }
        for (String id : ELEMENTALS) {
            verifyGroup(helper, id, PerkCategory.ELEMENTAL, false);
        }
        for (String id : TRIGGERED) {
            verifyGroup(helper, id, PerkCategory.TRIGGERED, false);
        }
        helper.succeed();
    }

    @GameTest(batch = "expansion_catalog", templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void everyNewPerkHasTranslatedDistinctTiersAndConfiguredAvailability(
            GameTestHelper helper) {
        for (String id : expansionIds()) {
            Perk perk = registered(helper, id);
            helper.assertTrue(ConfigCache.isPerkEnabled(perk.id()),
                    id + " is missing its default enabled setting");
            // `isFinite` rules out NaN and both infinities before the weight is compared with
            // zero.
            helper.assertTrue(Double.isFinite(ConfigCache.perkWeight(perk.id())) && ConfigCache.perkWeight(perk.id()) > 0.0D,
                    id + " has no positive default roll weight");
            helper.assertTrue(perk.getMaxTier() == 3, id + " does not support I-III");
            // A perk with no archetype or no slot can never be chosen by a roll or applied by the
            // command.
            helper.assertTrue(!perk.archetypes().isEmpty() && !perk.slots().isEmpty(),
                    id + " can never roll");
            helper.assertTrue(!perk.tooltip(1).equals(perk.tooltip(2))
                    && !perk.tooltip(2).equals(perk.tooltip(3)),
                    id + " has indistinguishable adjacent tiers");
            for (int tier = 1; tier <= 3; tier++) {
                List<Component> lines = perk.tooltip(tier);
                // Two lines at minimum are required, matching the failure message's demand for an
                // effect description besides any first line.
                helper.assertTrue(lines.size() >= 2, id + " is missing an effect description");
                for (Component line : lines) {
                    String text = line.getString();
                    // A leftover `perk.zenlevex.` key or a raw `%s`/`%1$s` placeholder shows that
                    // the translation or its argument substitution did not happen.
                    helper.assertTrue(!text.isBlank() && !text.contains("perk.zenlevex.")
                                    && !text.contains("%s") && !text.contains("%1$s"),
                            id + " has untranslated or unformatted tooltip text: " + text);
                }
            }
        }
        helper.succeed();
    }

    @GameTest(batch = "expansion_catalog", templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void actualCommandEditorValidatesEveryNewPerkArchetypeAndTierAtomically(
            GameTestHelper helper) {
        for (String id : expansionIds()) {
            Perk perk = registered(helper, id);
            for (WeaponArchetype archetype : WeaponArchetype.values()) {
                // A fresh perkless stack for each archetype keeps one pass's edits from carrying
                // into the next.
                ItemStack stack = weapon(archetype, List.of());
                WeaponRoll before = RandRollWeaponItem.rollOf(stack);
                WeaponCommandEditor.Result result = WeaponCommandEditor.setPerk(stack, perk.id(), 1);
                // The editor must accept a perk exactly when `supports` says the archetype can
                // carry it.
                helper.assertTrue(result.success() == perk.supports(archetype),
                        id + " command compatibility differs for " + archetype);
                if (!result.success()) {
                    // `WeaponRoll` equality against the snapshot taken before the call proves that
                    // a rejected edit wrote nothing to the stack.
                    helper.assertTrue(before.equals(RandRollWeaponItem.rollOf(stack)),
                            id + " incompatible command mutated the weapon");
                    continue;
                }
                // Setting the same perk again at tier 3 must replace the tier-1 entry in place;
                // the exact one-element list below rules out an appended second copy.
                helper.assertTrue(WeaponCommandEditor.setPerk(stack, perk.id(), 3).success(),
                        id + " could not update its tier");
                WeaponRoll stored = RandRollWeaponItem.rollOf(stack);
                helper.assertTrue(stored.perks().equals(List.of(new RolledPerk(perk.id(), 3))),
                        id + " duplicated/reordered an existing perk");
                // 0 lies below the range, 4 lies above it, and `Integer.MAX_VALUE` probes the far
                // extreme. Each rejection is compared with the tier-3 state saved just before.
                for (int invalid : new int[] {0, 4, Integer.MAX_VALUE}) {
                    helper.assertTrue(!WeaponCommandEditor.setPerk(stack, perk.id(), invalid).success(),
                            id + " accepted invalid tier " + invalid);
                    helper.assertTrue(stored.equals(RandRollWeaponItem.rollOf(stack)),
                            id + " rejected tier mutated the weapon");
                }
            }
        }
        helper.succeed();
    }

    @GameTest(batch = "expansion_catalog", templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void expandedRealRollsPreserveRarityCapsSlotsTagsAndCompatibility(
            GameTestHelper helper) {
        // A fixed seed makes any failing roll reproducible.
        RandomSource random = RandomSource.create(1892317712L);
        for (WeaponArchetype archetype : WeaponArchetype.values()) {
            for (Rarity rarity : Rarity.values()) {
                // The two exhaustive switches below fix three archetypes and four rarities, so
                // this runs 3 × 4 × 32 = 384 real rolls.
                for (int sample = 0; sample < 32; sample++) {
                    WeaponRoll roll = WeaponRoller.roll(archetype, rarity, random, List.of());
                    helper.assertTrue(roll.rarity() == rarity
                                    && roll.perks().size() <= capacity(rarity),
                            "Expanded roll exceeded rarity capacity");
                    Set<ResourceLocation> distinct = new HashSet<>();
                    List<Perk> picked = new ArrayList<>();
                    int origins = 0;
                    for (RolledPerk entry : roll.perks()) {
                        // If the lookup returns null, the `&&` stops before `supports` is called
                        // and the assertion fails with the unknown ID.
                        Perk perk = PerkRegistry.get(entry.perkId());
                        helper.assertTrue(perk != null && perk.supports(archetype),
                                "Expanded roll contains incompatible/unknown perk " + entry.perkId());
                        helper.assertTrue(distinct.add(entry.perkId()),
                                "Expanded roll duplicated " + entry.perkId());
                        helper.assertTrue(entry.tier() >= 1 && entry.tier() <= 3
                                        && ConfigCache.isPerkEnabled(entry.perkId()),
                                "Expanded roll contains invalid/disabled perk");
                        // Each perk is checked only against the ones before it in the roll, which
                        // replays the order in which the tag limits would have been applied.
                        helper.assertTrue(PerkRollLimits.canAdd(perk, picked),
                                "Expanded roll violated configured tag limits");
                        picked.add(perk);
                        // Origins are recognised by slot, the same rule `countOrigins` uses.
                        if (perk.slots().contains(PerkSlot.ORIGIN)) {
                            origins++;
                        }
                    }
                    helper.assertTrue(origins <= 1, "Expanded roll received more than one Origin");
                    // Common rolls may have no Origin at all; any other rarity whose configured
                    // cap is above zero must carry exactly one.
                    if (rarity != Rarity.COMMON && capacity(rarity) > 0) {
                        helper.assertTrue(origins == 1,
                                "Rare+ default roll lost its Origin");
                    }
                }
            }
        }
        helper.succeed();
    }

    @GameTest(batch = "expansion_catalog", templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void newOriginLocksRetainTierAndRejectAnAdditionalOrigin(GameTestHelper helper) {
        // A separate fixed seed keeps the reroll sequence reproducible apart from the roll test.
        RandomSource random = RandomSource.create(10576293L);
        for (String id : ORIGINS) {
            Perk perk = registered(helper, id);
            // Only the archetypes the Origin supports are tried, so the locked perk is always
            // valid on the weapon.
            for (WeaponArchetype archetype : perk.archetypes()) {
                // Locking at tier 3 means `contains` below, which compares ID and tier, fails if
                // the reroll keeps the perk but changes its tier.
                RolledPerk locked = new RolledPerk(perk.id(), 3);
                ItemStack stack = weapon(archetype, List.of(locked));
                WeaponRoll original = RandRollWeaponItem.rollOf(stack);
                WeaponRoll rerolled = WeaponRoller.reroll(archetype, original, random, List.of(locked));
                helper.assertTrue(rerolled.rarity() == original.rarity()
                                && rerolled.perks().contains(locked),
                        id + " locked Origin lost rarity or tier");
                // Exactly one ORIGIN-slot perk in the result means the locked Origin is kept and
                // no second one is added around it.
                helper.assertTrue(rerolled.perks().stream()
                                .map(entry -> PerkRegistry.get(entry.perkId()))
                                .filter(value -> value.slots().contains(PerkSlot.ORIGIN))
                                .count() == 1L,
                        id + " reroll gained a second Origin");
                // The weapon already holds the locked Origin, so adding `enduring_presence` as a
                // second Origin must fail.
                WeaponCommandEditor.Result result = WeaponCommandEditor.setPerk(stack,
                        ZenleVex.rl("enduring_presence"), 1);
                // The stack is compared with `original`, not with `rerolled`, because `reroll`
                // returns a new roll and does not write it to the stack.
                helper.assertTrue(!result.success()
                                && original.equals(RandRollWeaponItem.rollOf(stack)),
                        "Additional Origin command was not rejected atomically");
            }
        }
        helper.succeed();
    }

    @GameTest(batch = "expansion_catalog", templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void actualPrecisionKillSurvivesDamageNumberFlagCleanupAndRepairsArmor(
            GameTestHelper helper) {
        ServerPlayer player = helper.makeMockServerPlayerInLevel();
        player.setGameMode(GameType.SURVIVAL);
        ItemStack chestplate = new ItemStack(Items.DIAMOND_CHESTPLATE);
        // Starting damage is 10, so a precision kill with Bray Inheritance III is expected to
        // repair 3 points, leaving 7.
        chestplate.setDamageValue(10);
        player.setItemSlot(EquipmentSlot.CHEST, chestplate);
        player.setItemSlot(EquipmentSlot.MAINHAND, weapon(WeaponArchetype.SWORD,
                List.of(new RolledPerk(ZenleVex.rl("bray_inheritance"), 3))));

        // Both zombies have no AI and 2 health, so 20 damage from one player attack is lethal; the
        // only difference between the two kills is the precision flag.
        Zombie ordinary = helper.spawnWithNoFreeWill(EntityType.ZOMBIE, new BlockPos(1, 2, 1));
        Zombie critical = helper.spawnWithNoFreeWill(EntityType.ZOMBIE, new BlockPos(2, 2, 1));
        ordinary.setHealth(2.0F);
        critical.setHealth(2.0F);

        // `animationsEnabled` is a static shared with other tests, so its old value is saved and
        // put back in `finally` even when an assertion throws.
        boolean previousAnimations = ConfigCache.animationsEnabled;
        try {
            ConfigCache.animationsEnabled = false;
            // With the flag cleared, the kill counts as ordinary and must leave the chestplate at
            // 10 damage.
            player.setData(ModAttachments.PRECISION_FLAG, false);
            helper.assertTrue(ordinary.hurt(helper.getLevel().damageSources().playerAttack(player), 20.0F),
                    "Ordinary lethal damage was rejected");
            helper.assertTrue(!ordinary.isAlive() && chestplate.getDamageValue() == 10,
                    "An ordinary kill incorrectly earned Bray Inheritance's precision repair");

            player.setData(ModAttachments.PRECISION_FLAG, true);
            helper.assertTrue(critical.hurt(helper.getLevel().damageSources().playerAttack(player), 20.0F),
                    "Precision lethal damage was rejected");
            // Repair from 10 to 7 means the precision state was still readable when the kill was
            // handled.
            helper.assertTrue(!critical.isAlive() && chestplate.getDamageValue() == 7,
                    "Accepted lethal precision evidence was lost between native Post and Death");
            // The flag is false again after the kill, so the cleanup ran during the same attack
            // and the repair still used the precision state from before that cleanup.
            helper.assertTrue(!player.getData(ModAttachments.PRECISION_FLAG),
                    "Fixture did not execute the normal damage-number precision-flag cleanup");
        } finally {
            ConfigCache.animationsEnabled = previousAnimations;
        }
        helper.succeed();
    }

    /**
     * Origins must have exactly the ORIGIN slot, so they never take a normal trait slot as well;
     * non-Origins must not have ORIGIN and must match the category given, unless that category is
     * null.
     */
    private static void verifyGroup(GameTestHelper helper, String id, PerkCategory category,
                                    boolean origin) {
        Perk perk = registered(helper, id);
        helper.assertTrue(perk.slots().contains(PerkSlot.ORIGIN) == origin,
                id + " occupies the wrong trait/origin slot");
        if (origin) {
            helper.assertTrue(perk.slots().equals(EnumSet.of(PerkSlot.ORIGIN)),
                    id + " must not also consume a normal trait slot");
        }
        if (category != null) {
            helper.assertTrue(perk.category() == category, id + " has the wrong category");
        }
    }

    /**
     * `assertTrue` throws on failure, so callers never get a null perk back from here.
     */
    private static Perk registered(GameTestHelper helper, String id) {
        Perk perk = PerkRegistry.get(ZenleVex.rl(id));
        helper.assertTrue(perk != null, "Missing approved expansion perk " + id);
        return perk;
    }

    private static long countOrigins() {
        return PerkRegistry.all().stream()
                .filter(perk -> perk.slots().contains(PerkSlot.ORIGIN))
                .count();
    }

    /**
     * Origins are left out first, so a perk is counted in at most one of the normal-category
     * totals.
     */
    private static long countNormal(PerkCategory category) {
        return PerkRegistry.all().stream()
                .filter(perk -> !perk.slots().contains(PerkSlot.ORIGIN)
                        && perk.category() == category)
                .count();
    }

    /**
     * A union in a mutable `HashSet`: an ID in two groups collapses to one entry, which makes the
     * 33-size check fail.
     */
    private static Set<String> expansionIds() {
        Set<String> result = new HashSet<>(ORIGINS);
        result.addAll(PASSIVES);
        result.addAll(ELEMENTALS);
        result.addAll(TRIGGERED);
        return result;
    }

    /**
     * Builds a Legendary stack with fixed stats and exactly the given perks, so tests start from a
     * known roll. The archetype switch is exhaustive with no default.
     */
    private static ItemStack weapon(WeaponArchetype archetype, List<RolledPerk> perks) {
        ItemStack stack = new ItemStack(switch (archetype) {
            case SWORD -> ModItems.RANDROLL_SWORD.get();
            case AXE -> ModItems.RANDROLL_AXE.get();
            case BOW -> ModItems.RANDROLL_BOW.get();
        });
        RandRollWeaponItem.applyRoll(stack, new WeaponRoll(Rarity.LEGENDARY,
                new WeaponStats(7.0F, 1.6F, 3.0F, 0.0F, 300), perks, "", ""));
        return stack;
    }

    /**
     * Caps come from the live config, not from constants, so the roll test follows whatever limits
     * are configured.
     */
    private static int capacity(Rarity rarity) {
        return switch (rarity) {
            case COMMON -> ConfigCache.maxPerksCommon;
            case RARE -> ConfigCache.maxPerksRare;
            case LEGENDARY -> ConfigCache.maxPerksLegendary;
            case EXOTIC -> ConfigCache.maxPerksExotic;
        };
    }
}
