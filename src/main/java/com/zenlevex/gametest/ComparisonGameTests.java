/*
 * Game tests for two features: whether two weapon stacks may be compared, and how the reroll
 * station menu handles accepted and rejected rerolls and intrinsic perks. The comparison test
 * builds rolled stacks through the `weapon` helper and checks `WeaponComparison.canCompare`
 * against identity, roll data, item kind and archetype. The station tests place a reroll station
 * block and stand a mock server player on top of it. They then open a `RerollStationMenu` bound to
 * that block and drive it through `clickMenuButton`: id 0 requests a reroll, and 10 plus a perk
 * index locks that perk. After each click the menu's acknowledgment value is read, and the tests
 * expect it to change with an odd value after an accepted reroll and an even value after a
 * rejected one.
 */
package com.zenlevex.gametest;

import com.zenlevex.ZenleVex;
import com.zenlevex.config.ConfigCache;
import com.zenlevex.core.data.Rarity;
import com.zenlevex.core.data.RolledPerk;
import com.zenlevex.core.data.WeaponArchetype;
import com.zenlevex.core.data.WeaponRoll;
import com.zenlevex.core.data.WeaponStats;
import com.zenlevex.core.registry.ModBlocks;
import com.zenlevex.core.registry.ModComponents;
import com.zenlevex.core.registry.ModItems;
import com.zenlevex.item.RandRollWeaponItem;
import com.zenlevex.item.RandRollWeapons;
import com.zenlevex.menu.RerollOutcomeTracker;
import com.zenlevex.menu.RerollPricing;
import com.zenlevex.menu.RerollStationMenu;
import com.zenlevex.roll.WeaponRoller;
import com.zenlevex.tooltip.WeaponComparison;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * `PrefixGameTestTemplate(false)` stops the class name being prefixed to template names, so each
 * test loads the vanilla empty bastion template exactly as named.
 */
@GameTestHolder("zenlevex")
@PrefixGameTestTemplate(false)
public final class ComparisonGameTests {
    /**
     * Only static test methods live here, so the class is never instantiated.
     */
    private ComparisonGameTests() {}

    @GameTest(batch = "comparison", templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void comparisonsRequireTwoDifferentRolledWeaponsOfTheSameArchetype(GameTestHelper helper) {
        // Two separately created swords with identical rolls are expected to compare, so equal
        // roll data alone does not make them "the same weapon".
        ItemStack first = weapon(new ItemStack(ModItems.RANDROLL_SWORD.get()), 7.0F);
        ItemStack second = weapon(new ItemStack(ModItems.RANDROLL_SWORD.get()), 7.0F);
        helper.assertTrue(WeaponComparison.canCompare(first, second), "Equal rolls on different physical weapons cannot compare");
        helper.assertTrue(!WeaponComparison.canCompare(first, first), "A stack compares with itself");

        // The copy keeps first's `WEAPON_ID`; after wear and a new roll it must still be refused,
        // so identity, not damage or roll contents, marks a stack as the same weapon.
        ItemStack copy = first.copy();
        copy.setDamageValue(12);
        RandRollWeaponItem.applyRoll(copy, new WeaponRoll(Rarity.RARE,
                new WeaponStats(9F, 1.6F, 3F, 0F, 300), List.of(), "", ""));
        helper.assertTrue(!WeaponComparison.canCompare(first, copy), "The same UUID compared after wear or a roll revision");

        // `WeaponRoll.EMPTY` and an absent roll component are both expected to block comparison.
        ItemStack emptyRoll = new ItemStack(ModItems.RANDROLL_SWORD.get());
        emptyRoll.set(ModComponents.WEAPON_ROLL.get(), WeaponRoll.EMPTY);
        helper.assertTrue(!WeaponComparison.canCompare(first, emptyRoll), "Empty roll data compared");
        emptyRoll.remove(ModComponents.WEAPON_ROLL.get());
        helper.assertTrue(!WeaponComparison.canCompare(first, emptyRoll), "Missing roll data compared");
        helper.assertTrue(!WeaponComparison.canCompare(first, new ItemStack(Items.STICK)), "An unrelated item compared");
        helper.assertTrue(!WeaponComparison.canCompare(first, ItemStack.EMPTY), "An empty hand compared");
        // Damage matches at 7 here, so only the differing archetype can cause these refusals.
        helper.assertTrue(!WeaponComparison.canCompare(first, weapon(new ItemStack(ModItems.RANDROLL_AXE.get()), 7F)),
                "Sword compared with axe");
        helper.assertTrue(!WeaponComparison.canCompare(first, weapon(new ItemStack(ModItems.RANDROLL_BOW.get()), 7F)),
                "Sword compared with bow");

        // Removing `WEAPON_ID` from a copy of second models an older stack with no id; it must
        // still compare with first, so a missing id is not treated as a match.
        ItemStack legacy = second.copy();
        legacy.remove(ModComponents.WEAPON_ID.get());
        helper.assertTrue(WeaponComparison.canCompare(first, legacy), "Distinct legacy weapon could not compare");
        helper.succeed();
    }

    @GameTest(batch = "comparison", templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void stationOutcomeFollowsSuccessRevisionAndClearsOnRejectedClick(GameTestHelper helper) {
        ServerPlayer player = helper.makeMockServerPlayerInLevel();
        BlockPos relative = new BlockPos(1, 1, 1);
        helper.setBlock(relative, ModBlocks.REROLL_STATION.get());
        BlockPos station = helper.absolutePos(relative);
        // Centres the player one block above the station so the menu's level access has a nearby
        // player.
        player.setPos(station.getX() + 0.5D, station.getY() + 1D, station.getZ() + 0.5D);
        // Clearing `instabuild` lets the later wallet check see whether experience is actually
        // spent.
        player.getAbilities().instabuild = false;
        player.giveExperienceLevels(1000);
        
        RerollStationMenu menu = new RerollStationMenu(92, player.getInventory(),
                ContainerLevelAccess.create(helper.getLevel(), station));
        ItemStack stack = new ItemStack(ModItems.RANDROLL_SWORD.get());
        // A random Legendary roll gives the fixture however many perks the roller produces; the
        // loop below locks each of them.
        RandRollWeaponItem.applyRoll(stack, WeaponRoller.roll(WeaponArchetype.SWORD,
                Rarity.LEGENDARY, helper.getLevel().getRandom()));
        menu.getSlot(0).set(stack);
        WeaponRoll before = RandRollWeapons.rollOf(stack);
        UUID id = stack.get(ModComponents.WEAPON_ID.get());
        // Locking every perk keeps the perk list unchanged across the reroll, which the assertion
        // after the reroll depends on.
        for (int i = 0; i < before.perks().size(); i++) menu.clickMenuButton(player, 10 + i);
        RerollOutcomeTracker tracker = new RerollOutcomeTracker();
        int initialAck = menu.getRerollAcknowledgment();
        // The tracker records the weapon id, the pre-reroll roll and the current acknowledgment,
        // so it can tell when a later acknowledgment answers this request.
        tracker.begin(id, before, initialAck);

        helper.assertTrue(menu.clickMenuButton(player, 0), "Valid reroll rejected");
        int successAck = menu.getRerollAcknowledgment();
        WeaponRoll after = RandRollWeapons.rollOf(stack);
        // An accepted reroll must move the acknowledgment to a new odd value; a value equal to
        // `initialAck` would leave the tracker unable to see a response.
        helper.assertTrue(successAck != initialAck && (successAck & 1) == 1,
                "Successful reroll has no success revision");
        helper.assertTrue(before.perks().equals(after.perks()),
                "Locked same-count fixture lost perks");
        // Given the same id, the post-reroll roll and the odd acknowledgment, the tracker is
        // expected to publish exactly the before and after rolls.
        tracker.update(id, after, successAck);
        helper.assertTrue(tracker.outcome() != null && tracker.outcome().before().equals(before)
                && tracker.outcome().after().equals(after),
                "Successful same-count reroll did not publish its exact before/after");

        // Snapshot of levels, used to prove that the rejected click costs nothing.
        int wallet = player.experienceLevel;
        tracker.begin(id, after, successAck);
        // A second click right after a successful reroll is expected to be refused.
        helper.assertTrue(!menu.clickMenuButton(player, 0),
                "Duplicate cooldown click accepted");
        int rejectedAck = menu.getRerollAcknowledgment();
        // Rejection must still advance the acknowledgment, here to an even value, so a waiting
        // client learns the answer instead of staying pending.
        helper.assertTrue(rejectedAck != successAck && (rejectedAck & 1) == 0
                && player.experienceLevel == wallet,
                "Rejected request kept success state or spent experience");
        // Feeding the even acknowledgment must end the pending state without producing an outcome.
        tracker.update(id, RandRollWeapons.rollOf(stack), rejectedAck);
        helper.assertTrue(!tracker.pending() && tracker.outcome() == null,
                "Rejected request showed a reroll result");
        helper.succeed();
    }

    @GameTest(batch = "comparison", templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void emptyStationRequestIsAcknowledgedAsFailure(GameTestHelper helper) {
        ServerPlayer player = helper.makeMockServerPlayerInLevel();
        BlockPos relative = new BlockPos(1, 1, 1);
        helper.setBlock(relative, ModBlocks.REROLL_STATION.get());
        BlockPos station = helper.absolutePos(relative);
        player.setPos(station.getX() + 0.5D, station.getY() + 1D, station.getZ() + 0.5D);
        RerollStationMenu menu = new RerollStationMenu(93, player.getInventory(),
                ContainerLevelAccess.create(helper.getLevel(), station));
        int before = menu.getRerollAcknowledgment();
        helper.assertTrue(!menu.clickMenuButton(player, 0),
                "Empty station accepted a reroll");
        helper.assertTrue(menu.getRerollAcknowledgment() != before
                && (menu.getRerollAcknowledgment() & 1) == 0,
                "Empty station did not acknowledge rejection");
        helper.succeed();
    }

    @GameTest(batch = "comparison", templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void exoticIntrinsicsAreFreeReadOnlyAndRetainedWithTheirExactTier(GameTestHelper helper) {
        ServerPlayer player = helper.makeMockServerPlayerInLevel();
        BlockPos relative = new BlockPos(1, 1, 1);
        helper.setBlock(relative, ModBlocks.REROLL_STATION.get());
        BlockPos station = helper.absolutePos(relative);
        player.setPos(station.getX() + 0.5D, station.getY() + 1D, station.getZ() + 0.5D);
        player.getAbilities().instabuild = false;
        player.giveExperienceLevels(1000);
        for (int type = 0; type < 4; type++) {
            ItemStack weapon = switch (type) {
                case 0 -> new ItemStack(ModItems.RANDROLL_SWORD.get());
                case 2 -> new ItemStack(ModItems.RANDROLL_BOW.get());
                default -> new ItemStack(ModItems.RANDROLL_AXE.get());
            };
            String variant = type == 0 ? "zenitsu_sword" : type == 1 ? "wooden_axe" : "";
            String intrinsicName = switch (type) {
                case 0 -> "jolt";
                case 1 -> "cleave";
                case 2 -> "kill_clip";
                default -> "guillotine";
            };
            RolledPerk intrinsic = new RolledPerk(ZenleVex.rl(intrinsicName), 2);
            RolledPerk ordinary = new RolledPerk(ZenleVex.rl("bleed"), 1);
            RandRollWeaponItem.applyRoll(weapon, new WeaponRoll(Rarity.EXOTIC,
                    new WeaponStats(7F, 1.6F, 3F, 0F, 300),
                    List.of(ordinary, intrinsic), variant, "A"));
            // Each pass uses its own container id (94 to 97) and a fresh menu.
            RerollStationMenu menu = new RerollStationMenu(94 + type, player.getInventory(),
                    ContainerLevelAccess.create(helper.getLevel(), station));
            menu.getSlot(0).set(weapon);
            // `base` is the cost with no locks, which toggling the intrinsic must not change.
            int base = menu.effectiveCost(player);
            helper.assertTrue(menu.isPerkAlwaysKept(1) && !menu.isPerkAlwaysKept(0),
                    "Intrinsic mask missed type " + type);
            // Button 11 would lock index 1, the intrinsic, and is refused because that perk is
            // kept anyway.
            helper.assertTrue(!menu.clickMenuButton(player, 11),
                    "Intrinsic accepted a redundant paid lock");
            // Calling `toggleLock` directly on the intrinsic must also leave the lock count at 0
            // and the cost at `base`.
            menu.toggleLock(1);
            helper.assertTrue(menu.lockedCount() == 0 && menu.effectiveCost(player) == base
                    && menu.locksValid(), "Intrinsic changed cost/count or invalidated locks");
            helper.assertTrue(menu.clickMenuButton(player, 10) && menu.isPerkLocked(0)
                    && menu.lockedCount() == 1, "Normal perk could not be locked independently");
            // The expected price is the configured pricing for exactly one paid lock, so it proves
            // the intrinsic is left out of the count.
            int price = RerollPricing.cost(ConfigCache.rerollCostLevels,
                    ConfigCache.rerollLockCostMultiplier, 1);
            helper.assertTrue(menu.effectiveCost(player) == price,
                    "Intrinsic was included in paid lock pricing");
            int wallet = player.experienceLevel;
            helper.assertTrue(menu.clickMenuButton(player, 0), "Intrinsic-aware reroll rejected");
            WeaponRoll after = RandRollWeapons.rollOf(weapon);
            // Both perks must survive unchanged, the intrinsic still at tier 2, the single lock
            // must persist, and levels must drop by exactly `price`.
            helper.assertTrue(after.perks().contains(intrinsic) && after.perks().contains(ordinary)
                    && menu.lockedCount() == 1 && player.experienceLevel == wallet - price,
                    "Reroll changed intrinsic tier, ordinary lock, or actual price");
            // The reroll may reorder perks, so the intrinsic's index is looked up again before
            // checking its flags.
            int intrinsicIndex = after.perks().indexOf(intrinsic);
            helper.assertTrue(menu.isPerkAlwaysKept(intrinsicIndex)
                    && !menu.isPerkLocked(intrinsicIndex),
                    "Rerolled intrinsic became a paid lock");
            // Closes this pass's menu before the next pass opens another on the same player.
            menu.removed(player);
        }
        helper.succeed();
    }

    /**
     * Applies a Legendary roll with the given damage, no perks, empty strings and fixed remaining
     * stats to the given stack, then returns that same stack.
     */
    private static ItemStack weapon(ItemStack stack, float damage) {
        RandRollWeaponItem.applyRoll(stack, new WeaponRoll(Rarity.LEGENDARY,
                new WeaponStats(damage, 1.6F, 3F, 0F, 300), List.of(), "", ""));
        return stack;
    }
}
