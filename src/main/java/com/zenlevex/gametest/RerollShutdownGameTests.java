/*
 * Runs game tests that call RerollStationShutdownHandler.onServerStopping directly and check that
 * a player's open reroll station menu is closed, with its input weapon and carried cursor weapon
 * each landing in the player inventory exactly once. Weapons are tracked by their WEAPON_ID UUID,
 * so counts follow the exact stacks wherever they end up. The tests also check that the returned
 * items survive an inventory save/load round trip, that a repeated call does not duplicate them,
 * and that another player's unrelated chest menu and cursor are left as they were.
 */
package com.zenlevex.gametest;

import com.zenlevex.core.data.Rarity;
import com.zenlevex.core.data.WeaponRoll;
import com.zenlevex.core.data.WeaponStats;
import com.zenlevex.core.registry.ModBlocks;
import com.zenlevex.core.registry.ModComponents;
import com.zenlevex.core.registry.ModItems;
import com.zenlevex.event.RerollStationShutdownHandler;
import com.zenlevex.item.RandRollWeaponItem;
import com.zenlevex.menu.RerollStationMenu;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/** Graceful shutdown handling of an in-progress reroll station menu. */
@GameTestHolder("zenlevex")
@PrefixGameTestTemplate(false)
public final class RerollShutdownGameTests {
    /**
     * Static test holder; never instantiated.
     */
    private RerollShutdownGameTests() {
    }

    @GameTest(batch = "shutdown", templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void gracefulStopReturnsStationInputAndCursorBeforeInventorySerialization(GameTestHelper helper) {
        ServerPlayer player = helper.makeMockServerPlayerInLevel();
        // Each menu in these tests gets its own container id (110, 111, 112).
        RerollStationMenu menu = openStation(helper, player, 110);
        ItemStack input = sword(7.0F);
        ItemStack cursor = sword(9.0F);
        // The UUIDs are read after applyRoll so the counts below can identify these two exact
        // weapons.
        UUID inputId = input.get(ModComponents.WEAPON_ID.get());
        UUID cursorId = cursor.get(ModComponents.WEAPON_ID.get());
        // Slot 0 is the station's weapon input, which getWeaponStack later reports.
        menu.getSlot(0).set(input);
        menu.setCarried(cursor);
        // Starting from zero proves that a later count of 1 comes from the shutdown handler.
        helper.assertTrue(count(player.getInventory(), inputId) == 0L &&
            count(player.getInventory(), cursorId) == 0L, "Shutdown fixture already contained its transient weapons");

        ServerStoppingEvent event = new ServerStoppingEvent(helper.getLevel().getServer());
        RerollStationShutdownHandler.onServerStopping(event);

        helper.assertTrue(player.containerMenu == player.inventoryMenu && menu.getWeaponStack().isEmpty() &&
                menu.getCarried().isEmpty(), "Graceful shutdown did not close and drain the actual station menu");
        helper.assertTrue(count(player.getInventory(), inputId) == 1L &&
                count(player.getInventory(), cursorId) == 1L,
            "Station input or cursor weapon was not returned exactly once before save");
        // Saves the inventory to a ListTag and loads it into a fresh Inventory, so the returned
        // weapons must be present in the serialized data.
        Inventory restored = new Inventory(player);
        restored.load(player.getInventory().save(new ListTag()));
        helper.assertTrue(count(restored, inputId) == 1L && count(restored, cursorId) == 1L,
            "Returned weapons were absent from the inventory save round-trip");

        // Reuses the same event; a second pass must find nothing left to return and keep each
        // count at 1.
        RerollStationShutdownHandler.onServerStopping(event);
        helper.assertTrue(count(player.getInventory(), inputId) == 1L &&
                count(player.getInventory(), cursorId) == 1L, "Repeated graceful-stop handling duplicated a weapon");
        helper.succeed();
    }

    @GameTest(batch = "shutdown", templateNamespace = "minecraft", template = "bastion/mobs/empty")
    public static void gracefulStopAlsoClosesCursorOnlyStationsButLeavesOtherMenusAlone(GameTestHelper helper) {
        ServerPlayer player = helper.makeMockServerPlayerInLevel();
        RerollStationMenu menu = openStation(helper, player, 111);
        ItemStack cursor = sword(8.0F);
        UUID cursorId = cursor.get(ModComponents.WEAPON_ID.get());
        menu.setCarried(cursor);

        ServerPlayer other = helper.makeMockServerPlayerInLevel();
        // A chest menu with a gold-ingot cursor on another player is set as that player's open
        // menu directly; the handler must leave it and its cursor alone.
        ChestMenu chest = ChestMenu.threeRows(112, other.getInventory(), new SimpleContainer(27));
        chest.setCarried(new ItemStack(Items.GOLD_INGOT));
        other.containerMenu = chest;

        RerollStationShutdownHandler.onServerStopping(new ServerStoppingEvent(helper.getLevel().getServer()));
        helper.assertTrue(player.containerMenu == player.inventoryMenu && menu.getCarried().isEmpty() &&
                count(player.getInventory(), cursorId) == 1L,
            "Empty-input station left its cursor weapon outside the saved inventory");
        helper.assertTrue(other.containerMenu == chest && chest.getCarried().is(Items.GOLD_INGOT),
            "Station shutdown safeguard changed an unrelated menu");
        // Closes the chest menu so the second player does not keep it open after the test.
        other.closeContainer();
        helper.succeed();
    }

    /**
     * Places a station at relative (1,1,1), puts the player centred on top of it, and installs the
     * menu as the open container directly rather than through the normal open-menu path.
     */
    private static RerollStationMenu openStation(GameTestHelper helper, ServerPlayer player, int id) {
        BlockPos relative = new BlockPos(1, 1, 1);
        helper.setBlock(relative, ModBlocks.REROLL_STATION.get());
        BlockPos station = helper.absolutePos(relative);
        player.setPos(station.getX() + 0.5D, station.getY() + 1.0D, station.getZ() + 0.5D);
        RerollStationMenu menu = new RerollStationMenu(id, player.getInventory(),
            ContainerLevelAccess.create(helper.getLevel(), station));
        player.containerMenu = menu;
        return menu;
    }

    /**
     * A perk-less legendary sword; callers pass different damage values to make distinct weapons.
     */
    private static ItemStack sword(float damage) {
        ItemStack stack = new ItemStack(ModItems.RANDROLL_SWORD.get());
        RandRollWeaponItem.applyRoll(stack, new WeaponRoll(Rarity.LEGENDARY,
            new WeaponStats(damage, 1.6F, 3.0F, 0.0F, 300), List.of(), "", ""));
        return stack;
    }

    /**
     * Sums stack sizes only over the main inventory list, so weapons in armor or offhand slots are
     * not counted.
     */
    private static long count(Inventory inventory, UUID id) {
        return inventory.items.stream()
            .filter(stack -> id.equals(stack.get(ModComponents.WEAPON_ID.get())))
            .mapToInt(ItemStack::getCount)
            .sum();
    }
}
