/*
 * Mod entry point: constructing it attaches every deferred registry to the mod event bus,
 * registers the common, server and client config specs with the container, and then initializes
 * the perk registry. The static logger and the rl helper give the rest of the code one namespace
 * for log output and resource ids.
 */
package com.zenlevex;

import com.zenlevex.config.ClientConfig;
import com.zenlevex.config.CommonConfig;
import com.zenlevex.config.ServerConfig;
import com.zenlevex.core.registry.ModAttachments;
import com.zenlevex.core.registry.ModBlocks;
import com.zenlevex.core.registry.ModComponents;
import com.zenlevex.core.registry.ModCreativeTabs;
import com.zenlevex.core.registry.ModEffects;
import com.zenlevex.core.registry.ModItems;
import com.zenlevex.core.registry.ModLootModifiers;
import com.zenlevex.core.registry.ModMenus;
import com.zenlevex.core.registry.ModSounds;
import com.zenlevex.perk.PerkRegistry;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(ZenleVex.MODID)
public class ZenleVex {
    public static final String MODID = "zenlevex";
    public static final Logger LOGGER = LoggerFactory.getLogger(MODID);

    /**
     * The registries are attached while the mod is being constructed, before the bus fires its
     * registration events; an entry added to a register after that point is never registered.
     */
    public ZenleVex(IEventBus modBus, ModContainer container) {
        ModBlocks.BLOCKS.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModComponents.COMPONENTS.register(modBus);
        ModEffects.MOB_EFFECTS.register(modBus);
        ModSounds.SOUNDS.register(modBus);
        ModCreativeTabs.CREATIVE_MODE_TABS.register(modBus);
        ModMenus.MENUS.register(modBus);
        ModLootModifiers.LOOT_MODIFIERS.register(modBus);
        ModAttachments.ATTACHMENT_TYPES.register(modBus);

        container.registerConfig(ModConfig.Type.COMMON, CommonConfig.SPEC);
        container.registerConfig(ModConfig.Type.SERVER, ServerConfig.SPEC);
        container.registerConfig(ModConfig.Type.CLIENT, ClientConfig.SPEC);

        PerkRegistry.init();
    }

    /**
     * Builds an id under the zenlevex namespace: rl("scorch") gives zenlevex:scorch, which is the
     * id BootTest looks up in the effect registry.
     */
    public static ResourceLocation rl(String path) {
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }
}
