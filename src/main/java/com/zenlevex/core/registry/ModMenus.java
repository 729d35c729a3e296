/*
 * Registers the reroll station's menu type, which builds RerollStationMenu through a constructor
 * reference.
 */
package com.zenlevex.core.registry;

import com.zenlevex.menu.RerollStationMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModMenus {
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "zenlevex");

    /**
     * MenuType calls this constructor with a container id and the player's inventory when a client
     * opens the menu, so RerollStationMenu needs a constructor of that shape.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<RerollStationMenu>> REROLL_STATION_MENU =
            MENUS.register("reroll_station",
                    () -> new MenuType<>(RerollStationMenu::new, FeatureFlags.DEFAULT_FLAGS));
}
