// Stand-in for the host: Minecraft's BuiltInRegistries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.damagesource.DamageType;

public final class BuiltInRegistries {
    public static final Registry<Item> ITEM = Registry.of(Registries.ITEM);
    public static final Registry<Block> BLOCK = Registry.of(Registries.BLOCK);
    public static final Registry<Fluid> FLUID = Registry.of(Registries.FLUID);
    public static final Registry<MobEffect> MOB_EFFECT = Registry.of(Registries.MOB_EFFECT);
    public static final Registry<SoundEvent> SOUND_EVENT = Registry.of(Registries.SOUND_EVENT);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = Registry.of(Registries.CREATIVE_MODE_TAB);
    public static final Registry<MenuType<?>> MENU = Registry.of(Registries.MENU);
    public static final Registry<EntityType<?>> ENTITY_TYPE = Registry.of(Registries.ENTITY_TYPE);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = Registry.of(Registries.DATA_COMPONENT_TYPE);
    public static final Registry<Attribute> ATTRIBUTE = Registry.of(Registries.ATTRIBUTE);
    /**
     * Minecraft keeps damage types and enchantments in data-driven registries loaded with the
     * world; here both are static built-in registries.
     */
    public static final Registry<DamageType> DAMAGE_TYPE = Registry.of(Registries.DAMAGE_TYPE);
    public static final Registry<Enchantment> ENCHANTMENT = Registry.of(Registries.ENCHANTMENT);
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = Registry.of(Registries.PARTICLE_TYPE);

    static {
        bootstrap();
    }

    private BuiltInRegistries() {
    }

    /** Loads the vanilla content of the core classes (component types, particles, sounds, tags, items, enchantments). */
    public static void bootstrap() {
        forceInit(net.minecraft.core.component.DataComponents.class);
        forceInit(net.minecraft.core.particles.ParticleTypes.class);
        forceInit(net.minecraft.sounds.SoundEvents.class);
        forceInit(net.minecraft.tags.ItemTags.class);
        forceInit(net.minecraft.tags.DamageTypeTags.class);
        forceInit(net.minecraft.tags.FluidTags.class);
        forceInit(net.minecraft.world.item.Items.class);
        forceInit(net.minecraft.world.item.enchantment.Enchantments.class);
    }

    private static void forceInit(Class<?> type) {
        try {
            Class.forName(type.getName(), true, type.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
