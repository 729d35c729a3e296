/*
 * Game tests that check the mod's sword, axe and bow against enchanting-table and anvil rules,
 * including the bow-Looting and Mending config toggles. Table checks call item eligibility methods
 * and `EnchantmentHelper.getAvailableEnchantmentResults` directly. Anvil checks go through
 * `combine`, which puts a copy of the input and a one-enchantment book into a new `AnvilMenu` and
 * returns a copy of the output slot; an empty result means the anvil refused. Tests that change
 * `ConfigCache.allowBowLooting` or `allowMending` save the old value and restore it in `finally`,
 * so a failed assertion does not leak the setting into other tests.
 */
package com.zenlevex.gametest;

import com.zenlevex.config.ConfigCache;
import com.zenlevex.core.registry.ModItems;

import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

@GameTestHolder("zenlevex")
@PrefixGameTestTemplate(false)
public final class EnchantmentGameTests {
    private EnchantmentGameTests() {}

    @GameTest(batch = "enchantments", templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void appropriateTagsFeedRealTableSelection(GameTestHelper helper) {
        ItemStack sword = new ItemStack(ModItems.RANDROLL_SWORD.get());
        ItemStack axe = new ItemStack(ModItems.RANDROLL_AXE.get());
        ItemStack bow = new ItemStack(ModItems.RANDROLL_BOW.get());
        var sharpness = enchantment(helper, Enchantments.SHARPNESS);
        var power = enchantment(helper, Enchantments.POWER);
        var looting = enchantment(helper, Enchantments.LOOTING);
        helper.assertTrue(sword.isEnchantable() && axe.isEnchantable() && bow.isEnchantable(),
                "Weapon cannot be enchanted");
        // Sharpness must be a table (primary) enchantment for the sword only, while the axe
        // accepts it through `supportsEnchantment`, the anvil path.
        helper.assertTrue(sword.isPrimaryItemFor(sharpness) && !axe.isPrimaryItemFor(sharpness)
                && axe.supportsEnchantment(sharpness),
                "Sharpness must follow vanilla sword-table/axe-anvil rules");
        helper.assertTrue(bow.isPrimaryItemFor(power) && !sword.isPrimaryItemFor(power),
                "Power table eligibility is wrong");
        // With the candidate stream limited to a single enchantment at power 30, a non-empty
        // result means the table can offer exactly that enchantment on this item.
        helper.assertTrue(!EnchantmentHelper.getAvailableEnchantmentResults(30, sword, Stream.of(sharpness)).isEmpty(),
                "Actual table selection cannot offer Sharpness on a sword");
        helper.assertTrue(!EnchantmentHelper.getAvailableEnchantmentResults(30, bow, Stream.of(power)).isEmpty(),
                "Actual table selection cannot offer Power on a bow");
        // This runs under whatever bow-Looting setting is current and expects the default, which
        // refuses it.
        helper.assertTrue(EnchantmentHelper.getAvailableEnchantmentResults(30, bow, Stream.of(looting)).isEmpty(),
                "Default bow table selection offered Looting");
        helper.succeed();
    }

    @GameTest(batch = "enchantments", templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void survivalAnvilEnforcesWeaponTypesAndBowLootingToggle(GameTestHelper helper) {
        ServerPlayer player = survivalPlayer(helper);
        ItemStack sword = new ItemStack(ModItems.RANDROLL_SWORD.get());
        ItemStack axe = new ItemStack(ModItems.RANDROLL_AXE.get());
        ItemStack bow = new ItemStack(ModItems.RANDROLL_BOW.get());
        // Saved so the `finally` block can restore the shared config value.
        boolean previous = ConfigCache.allowBowLooting;
        try {
            ConfigCache.allowBowLooting = false;
            helper.assertTrue(!combine(helper, player, sword, Enchantments.SHARPNESS, 5).isEmpty(),
                    "Sword Sharpness rejected");
            helper.assertTrue(!combine(helper, player, axe, Enchantments.SHARPNESS, 5).isEmpty(),
                    "Axe Sharpness rejected");
            helper.assertTrue(!combine(helper, player, bow, Enchantments.POWER, 5).isEmpty(),
                    "Bow Power rejected");
            // A book of the wrong weapon family must yield an empty anvil output.
            helper.assertTrue(combine(helper, player, sword, Enchantments.POWER, 1).isEmpty(),
                    "Sword accepted Power");
            helper.assertTrue(combine(helper, player, bow, Enchantments.SHARPNESS, 1).isEmpty(),
                    "Bow accepted Sharpness");
            helper.assertTrue(!combine(helper, player, axe, Enchantments.LOOTING, 3).isEmpty(),
                    "Melee Looting rejected");
            helper.assertTrue(combine(helper, player, bow, Enchantments.LOOTING, 3).isEmpty(),
                    "Default bow accepted Looting");
            // The same bow and book that were refused above must now combine, showing that the
            // anvil reads the toggle live.
            ConfigCache.allowBowLooting = true;
            helper.assertTrue(!combine(helper, player, bow, Enchantments.LOOTING, 3).isEmpty(),
                    "Bow Looting toggle ignored");
        } finally {
            ConfigCache.allowBowLooting = previous;
        }
        helper.succeed();
    }

    @GameTest(batch = "enchantments", templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void mendingPolicyBlocksNewApplicationsWithoutStrippingExistingData(GameTestHelper helper) {
        ServerPlayer player = survivalPlayer(helper);
        ItemStack sword = new ItemStack(ModItems.RANDROLL_SWORD.get());
        boolean previous = ConfigCache.allowMending;
        try {
            ConfigCache.allowMending = true;
            // `existing` is a sword that gained Mending while it was allowed, standing in for data
            // created before the policy changed.
            ItemStack existing = combine(helper, player, sword, Enchantments.MENDING, 1);
            helper.assertTrue(!existing.isEmpty(), "Enabled Mending was rejected");
            ConfigCache.allowMending = false;
            helper.assertTrue(combine(helper, player, sword, Enchantments.MENDING, 1).isEmpty(),
                    "Disabled Mending was newly applied");
            var holder = enchantment(helper, Enchantments.MENDING);
            // With Mending disabled, the sword no longer lists it as a primary (table)
            // enchantment.
            helper.assertTrue(!sword.isPrimaryItemFor(holder), "Disabled Mending remained a primary enchantment");
            // Turning the policy off must leave Mending already stored on `existing` at level 1.
            helper.assertTrue(EnchantmentHelper.getItemEnchantmentLevel(holder, existing) == 1,
                    "Policy stripped existing Mending");
            // Combining a different book onto the Mending sword must succeed and carry Mending
            // through to the output.
            ItemStack repaired = combine(helper, player, existing, Enchantments.UNBREAKING, 3);
            helper.assertTrue(!repaired.isEmpty()
                    && EnchantmentHelper.getItemEnchantmentLevel(holder, repaired) == 1,
                    "Adding a different enchantment stripped grandfathered Mending");
        } finally {
            ConfigCache.allowMending = previous;
        }
        helper.succeed();
    }

    @GameTest(batch = "enchantments", templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void vanillaLevelsAndMutualExclusionsRemainEnforced(GameTestHelper helper) {
        ServerPlayer player = survivalPlayer(helper);
        ItemStack bow = new ItemStack(ModItems.RANDROLL_BOW.get());
        ItemStack sword = new ItemStack(ModItems.RANDROLL_SWORD.get());
        boolean previous = ConfigCache.allowMending;
        try {
            ConfigCache.allowMending = true;
            ItemStack infinity = combine(helper, player, bow, Enchantments.INFINITY, 1);
            helper.assertTrue(!infinity.isEmpty(), "Bow Infinity rejected");
            // Infinity and Mending are mutually exclusive in vanilla, so the second book must be
            // refused.
            helper.assertTrue(combine(helper, player, infinity, Enchantments.MENDING, 1).isEmpty(),
                    "Infinity accepted Mending");
            helper.assertTrue(combine(helper, player, sword, Enchantments.INFINITY, 1).isEmpty(),
                    "Sword accepted Infinity");
            ItemStack sharp = combine(helper, player, sword, Enchantments.SHARPNESS, 5);
            helper.assertTrue(combine(helper, player, sharp, Enchantments.SMITE, 5).isEmpty(),
                    "Sharpness accepted Smite");
            // A level-100 book is expected to produce Sharpness 5, the vanilla maximum, rather
            // than a refusal or level 100.
            ItemStack capped = combine(helper, player, sword, Enchantments.SHARPNESS, 100);
            helper.assertTrue(EnchantmentHelper.getItemEnchantmentLevel(
                    enchantment(helper, Enchantments.SHARPNESS), capped) == 5,
                    "Anvil exceeded vanilla maximum level");
        } finally {
            ConfigCache.allowMending = previous;
        }
        helper.succeed();
    }

    /**
     * Survival mode plus 1000 levels gives anvil results under normal survival rules with ample
     * experience.
     */
    private static ServerPlayer survivalPlayer(GameTestHelper helper) {
        ServerPlayer player = helper.makeMockServerPlayerInLevel();
        player.setGameMode(GameType.SURVIVAL);
        player.giveExperienceLevels(1000);
        return player;
    }

    /**
     * Resolves the enchantment from the level's registry and throws if the key is absent.
     */
    private static Holder<Enchantment> enchantment(GameTestHelper helper,
            ResourceKey<Enchantment> key) {
        return helper.getLevel().registryAccess().registryOrThrow(Registries.ENCHANTMENT)
                .getHolderOrThrow(key);
    }

    private static ItemStack combine(GameTestHelper helper, ServerPlayer player, ItemStack input,
            ResourceKey<Enchantment> key, int level) {
        ItemStack book = new ItemStack(Items.ENCHANTED_BOOK);
        // Starts from an empty enchantment set so the book carries only the requested enchantment
        // and level.
        ItemEnchantments.Mutable enchants = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        enchants.set(enchantment(helper, key), level);
        EnchantmentHelper.setEnchantments(book, enchants.toImmutable());
        AnvilMenu menu = new AnvilMenu(94, player.getInventory());
        // The menu receives a copy, so the caller's stack is left unchanged and can be reused
        // across calls.
        menu.getSlot(0).set(input.copy());
        menu.getSlot(1).set(book);
        // Computes the output slot directly from the two inputs, and a refusal leaves it empty.
        menu.createResult();
        // Copied so the result stays valid after the temporary menu is discarded.
        return menu.getSlot(2).getItem().copy();
    }
}
