/*
 * Works the Reroll Station block through the console host as Dev: placing and mining it, opening
 * its menu, locking perks, paying levels, waiting out the cooldown, and getting the weapon back on
 * close or server stop. It also checks that the anvil repairs rolled weapons with echo shards.
 * Every test starts with the menu closed, Dev in survival at zero levels with an empty inventory,
 * and a fresh station at 0 1 0, so every level Dev has comes from an "xp" line in the test. Each
 * test then drives the screen with "use", "put", "click" and "screen", and checks the server
 * menu's weapon directly through RerollStationMenu.
 */
package com.zenlevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlevex.core.data.WeaponRoll;
import com.zenlevex.core.registry.ModBlocks;
import com.zenlevex.core.registry.ModComponents;
import com.zenlevex.item.RandRollWeapons;
import com.zenlevex.menu.RerollStationMenu;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The Reroll Station as Dev works it from the console: block, menu, screen and the anvil. */
class RerollStationTest {
    /**
     * Dev is the single player the console host provides.
     */
    private final ServerPlayer dev = Host.HOST.player();

    @BeforeEach
    void reset() {
        // Closing first returns any weapon still in a station menu from an earlier test.
        Host.run("close", "perm 4");
        dev.setGameMode(GameType.SURVIVAL);
        dev.moveTo(0.5, 0.0, 2.5);
        dev.getInventory().clearContent();
        // Giving minus the current level brings Dev to exactly zero levels.
        dev.giveExperienceLevels(-dev.experienceLevel);
        // Dev stands two blocks from the station, close enough for "use 0 1 0" to open it.
        Host.run("place zenlevex:reroll_station 0 1 0");
    }

    @Test
    void stationIsPlacedMinesWithAPickaxeAndDropsItself() throws Exception {
        BlockState state = dev.level().getBlockState(new BlockPos(0, 1, 0));
        assertTrue(state.is(ModBlocks.REROLL_STATION.get()) && state.requiresCorrectToolForDrops());
        assertTrue(state.is(TagKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace("mineable/pickaxe"))));
        // The block's loot table is read from the classpath; it must name the station itself, so
        // mining drops the block.
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("data/zenlevex/loot_table/blocks/reroll_station.json")) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"name\": \"zenlevex:reroll_station\""));
        }
    }

    @Test
    void lockRerollAndCloseThroughTheScreen() {
        Host.run("/zenlevex give @s sword legendary", "xp 30");
        ItemStack given = dev.getInventory().getItem(0);
        // Half damage is set before the reroll, to check that the reroll keeps the durability
        // fraction.
        given.setDamageValue(given.getMaxDamage() / 2);
        UUID id = given.get(ModComponents.WEAPON_ID.get());
        String opened = Host.run("use 0 1 0", "put 0", "screen");
        assertTrue(opened.contains("screen \"Reroll Station\" (RerollStationScreen)"), opened);
        assertTrue(opened.contains("\"Cost: 5 lvl\"") && opened.contains("\"Legendary · ") && opened.contains("\"[ ] "), opened);
        // The server menu and the client player's menu are separate objects, so the screen works
        // through the synced client copy.
        assertNotSame(dev.containerMenu, Minecraft.getInstance().player.containerMenu);

        String locked = Host.run("click 10", "screen");
        // Locking one perk raises the cost from 5; with a multiplier of 2.5 that is 12.5, shown as
        // 13.
        assertTrue(locked.contains("\"[X] ") && locked.contains("\"Cost: 13 lvl\"") && locked.contains("Cost: 13 levels (1 locked)"), locked);

        AdvancementHolder first = dev.server.getAdvancements().get(ZenleVex.rl("first_legendary"));
        // Revoking the criterion first means the check at the end can only pass if this reroll
        // grants it again.
        dev.getAdvancements().revoke(first, "got_legendary");
        RerollStationMenu menu = (RerollStationMenu) dev.containerMenu;
        WeaponRoll before = RandRollWeapons.rollOf(menu.getWeaponStack());
        String rerolled = Host.run("click 0", "screen");
        // 30 levels minus the 13-level locked cost leaves 17.
        assertTrue(rerolled.contains("clicked \"Reroll\"; Dev has 17 levels") && rerolled.contains("Changes from the last reroll:"), rerolled);
        ItemStack weapon = menu.getWeaponStack();
        WeaponRoll after = RandRollWeapons.rollOf(weapon);
        assertFalse(after.equals(before));
        assertTrue(after.perks().contains(before.perks().get(0)), "the locked perk stays");
        // The weapon keeps its id through the reroll, so it is the same weapon and not a
        // replacement.
        assertEquals(id, weapon.get(ModComponents.WEAPON_ID.get()));
        assertEquals(0.5, (double) weapon.getDamageValue() / weapon.getMaxDamage(), 0.01);
        assertTrue(dev.getAdvancements().getOrStartProgress(first).isDone());

        assertTrue(Host.run("close").contains("back in inventory slot 0"));
        assertEquals(id, dev.getInventory().getItem(0).get(ModComponents.WEAPON_ID.get()));
        assertNull(Minecraft.getInstance().screen);
        assertSame(dev.inventoryMenu, dev.containerMenu);
    }

    @Test
    void rerollIsRefusedWithoutLevelsDuringCooldownAndForIntrinsicLocks() {
        Host.run("/zenlevex give @s sword exotic", "give minecraft:stick", "xp 4", "use 0 1 0");
        // The stick in slot 1 is refused, so the weapon slot stays empty.
        assertTrue(Host.run("put 1").contains("menu slot 0: empty"), "only rolled weapons go in");
        Host.run("put 0");
        RerollStationMenu menu = (RerollStationMenu) dev.containerMenu;
        WeaponRoll before = RandRollWeapons.rollOf(menu.getWeaponStack());
        String poor = Host.run("screen", "click 0");
        // 4 levels are below the 5-level cost, so the button is inactive on the screen.
        assertTrue(poor.contains("Requires 5 experience levels.") && poor.contains("inactive, not clicked: \"Reroll\""), poor);
        // Calling the menu directly checks that the server refuses too, not just the screen, and
        // the check below confirms no level was taken.
        assertFalse(menu.clickMenuButton(dev, 0));
        assertEquals(before, RandRollWeapons.rollOf(menu.getWeaponStack()));
        assertEquals(4, dev.experienceLevel);

        String intrinsic = Host.run("screen", "click 10");
        assertTrue(intrinsic.contains("\"Always kept\"") && intrinsic.contains("Intrinsic perk: always kept on reroll"), intrinsic);
        // An intrinsic perk is always kept, so its lock button can't be toggled, neither on the
        // screen nor on the server.
        assertTrue(intrinsic.contains("inactive, not clicked: \"") && !menu.clickMenuButton(dev, 10), intrinsic);

        // 20 more levels make 24, and one reroll at 5 leaves 19.
        Host.run("xp 20", "click 0");
        assertTrue(RandRollWeapons.rollOf(menu.getWeaponStack()).perks().contains(before.perks().get(0)), "intrinsic kept");
        // A second reroll straight away is blocked by the cooldown.
        String cooling = Host.run("screen", "click 0");
        assertTrue(cooling.contains("Please wait a moment") && cooling.contains("inactive, not clicked"), cooling);
        // After the cooldown the reroll goes through: 19 minus 5 leaves 14.
        assertTrue(Host.run("tick 10", "click 0").contains("clicked \"Reroll\"; Dev has 14 levels"));
    }

    @Test
    void costComesFromTheServerConfig() throws Exception {
        Path file = Host.HOST.loader().configDir().resolve("zenlevex-server.toml");
        String original = Files.readString(file);
        Host.run("/zenlevex give @s axe rare", "use 0 1 0", "put 0");
        try {
            Files.writeString(file, original.replace("cost_levels = 5", "cost_levels = 8")
                    .replace("lock_cost_multiplier = 2.5", "lock_cost_multiplier = 1.5"));
            assertTrue(Host.run("reload", "tick", "screen").contains("\"Cost: 8 lvl\""));
            // With one lock the cost is 8 × 1.5 = 12.
            assertTrue(Host.run("click 10", "screen").contains("\"Cost: 12 lvl\""));
            // Each edit starts from the original text, so this one brings the cost back to 5 and
            // only turns rerolling off.
            Files.writeString(file, original.replace("[reroll]\n    enabled = true", "[reroll]\n    enabled = false"));
            assertTrue(Host.run("reload", "tick", "screen").contains("Rerolling is disabled on this server."));
        } finally {
            Files.writeString(file, original);
            Host.run("reload");
        }
    }

    @Test
    void serverStopClosesTheStationAndReturnsTheWeapon() {
        Host.run("/zenlevex give @s bow rare", "use 0 1 0", "put 0");
        UUID id = ((RerollStationMenu) dev.containerMenu).getWeaponStack().get(ModComponents.WEAPON_ID.get());
        // Posting the stopping event directly runs the mod's handler while the host server keeps
        // running.
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(dev.server));
        assertSame(dev.inventoryMenu, dev.containerMenu);
        assertNull(Minecraft.getInstance().screen);
        // The weapon returns to slot 0 with its id, so nothing is lost when the menu is closed
        // this way.
        assertEquals(id, dev.getInventory().getItem(0).get(ModComponents.WEAPON_ID.get()));
    }

    @Test
    void anvilRepairsWithEchoShardsAndAsksTheWeaponAboutBooks() {
        Host.run("/zenlevex give @s sword rare", "/zenlevex give @s bow rare");
        dev.getInventory().getItem(0).setDamageValue(10);
        dev.getInventory().setItem(2, new ItemStack(Items.ECHO_SHARD, 2));
        dev.getInventory().setItem(3, book(Enchantments.MENDING));
        dev.getInventory().setItem(4, book(Enchantments.LOOTING));
        // Echo shards fully repair the 10 damage for one level.
        assertTrue(Host.run("anvil 0 2").matches("(?s).*-> zenlevex:randroll_sword \"[^\"]*\" damage 0/\\d+, cost 1\n"));
        assertTrue(Host.run("anvil 0 3").contains(" mending 1, cost "));
        assertTrue(Host.run("anvil 0 4").contains(" looting 1, cost "));
        // A sword accepts looting, but the bow refuses the book, so the anvil gives no result at
        // no cost.
        assertTrue(Host.run("anvil 1 4").endsWith("-> nothing, cost 0\n"), "bow looting is off by default");
    }

    /**
     * Builds an enchanted book holding one enchantment at level 1, with the holder taken from the
     * level's enchantment registry.
     */
    private ItemStack book(ResourceKey<Enchantment> key) {
        ItemStack book = new ItemStack(Items.ENCHANTED_BOOK);
        ItemEnchantments.Mutable enchantments = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        enchantments.set(dev.level().registryAccess().registryOrThrow(Registries.ENCHANTMENT).getHolderOrThrow(key), 1);
        EnchantmentHelper.setEnchantments(book, enchantments.toImmutable());
        return book;
    }
}
