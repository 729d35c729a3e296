/*
 * Registers the three weapon items and the station's block item. Each weapon's default roll sets
 * its durability and becomes a default component, so fresh stacks carry it. For sword and axe it
 * also supplies the attribute modifiers. ModComponents.WEAPON_ROLL.get() runs inside each
 * supplier, so the component type must already be registered when the items are built.
 */
package com.zenlevex.core.registry;

import com.zenlevex.core.data.Rarity;
import com.zenlevex.core.data.WeaponRoll;
import com.zenlevex.core.data.WeaponStats;
import com.zenlevex.item.RandRollAxeItem;
import com.zenlevex.item.RandRollBowItem;
import com.zenlevex.item.RandRollSwordItem;
import com.zenlevex.item.RandRollWeaponItem;

import java.util.List;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModItems {
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("zenlevex");

    /**
     * Sword default: 6 damage, 1.6 attack speed, 3 reach, no knockback and 250 durability; these
     * numbers feed buildModifiers and durability below, so changing them changes the base item.
     */
    public static final WeaponRoll DEFAULT_SWORD_ROLL = new WeaponRoll(
            Rarity.COMMON,
            new WeaponStats(6.0f, 1.6f, 3.0f, 0.0f, 250),
            List.of(),
            "",
            ""
    );

    /**
     * Bow default: the 1.0 in the attack speed slot is what drawSpeed returns, reach is 0, and
     * durability is 400.
     */
    public static final WeaponRoll DEFAULT_BOW_ROLL = new WeaponRoll(
            Rarity.COMMON,
            new WeaponStats(6.0f, 1.0f, 0.0f, 0.0f, 400),
            List.of(),
            "",
            ""
    );
    /**
     * Axe default: 7 damage, 1.0 attack speed, 3 reach, 0.5 knockback and 400 durability.
     */
    public static final WeaponRoll DEFAULT_AXE_ROLL = new WeaponRoll(
            Rarity.COMMON,
            new WeaponStats(7.0f, 1.0f, 3f, 0.5f, 400),
            List.of(),
            "",
            ""
    );

    public static final DeferredItem<RandRollSwordItem> RANDROLL_SWORD = ITEMS.register("randroll_sword",
            () -> new RandRollSwordItem(new Item.Properties()
                    .attributes(RandRollWeaponItem.buildModifiers(DEFAULT_SWORD_ROLL.stats()))
                    .durability(DEFAULT_SWORD_ROLL.stats().maxDurability())
                    .component(ModComponents.WEAPON_ROLL.get(), DEFAULT_SWORD_ROLL)));

    /**
     * Unlike sword and axe, the bow gets no attributes call, so its stats reach the item only
     * through durability and the roll component.
     */
    public static final DeferredItem<RandRollBowItem> RANDROLL_BOW = ITEMS.register("randroll_bow",
            () -> new RandRollBowItem(new Item.Properties()
                    .durability(DEFAULT_BOW_ROLL.stats().maxDurability())
                    .component(ModComponents.WEAPON_ROLL.get(), DEFAULT_BOW_ROLL)));

    public static final DeferredItem<RandRollAxeItem> RANDROLL_AXE = ITEMS.register("randroll_axe",
            () -> new RandRollAxeItem(new Item.Properties()
                    .attributes(RandRollWeaponItem.buildModifiers(DEFAULT_AXE_ROLL.stats()))
                    .durability(DEFAULT_AXE_ROLL.stats().maxDurability())
                    .component(ModComponents.WEAPON_ROLL.get(), DEFAULT_AXE_ROLL)));

    /**
     * Registered under the block's name, so the block and its item share one id.
     */
    public static final DeferredItem<BlockItem> REROLL_STATION_ITEM = ITEMS.register("reroll_station",
            () -> new BlockItem(ModBlocks.REROLL_STATION.get(), new Item.Properties()));
}
