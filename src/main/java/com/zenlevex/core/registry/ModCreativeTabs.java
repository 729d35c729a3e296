/*
 * Registers one creative tab whose title comes from a translation key, with the sword as its icon
 * and four entries.
 */
package com.zenlevex.core.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "zenlevex");

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MAIN_TAB =
            CREATIVE_MODE_TABS.register("main", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.zenlevex"))
                    .icon(() -> ModItems.RANDROLL_SWORD.get().getDefaultInstance())
                    .displayItems((params, output) -> {
                        // Entries appear in the order accepted: sword, axe, bow, then the
                        // station's block item. Each stack carries the item's default components,
                        // including its default weapon roll.
                        output.accept(ModItems.RANDROLL_SWORD.get());
                        output.accept(ModItems.RANDROLL_AXE.get());
                        output.accept(ModItems.RANDROLL_BOW.get());
                        output.accept(ModItems.REROLL_STATION_ITEM.get());
                    })
                    .build());
}
