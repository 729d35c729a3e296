// Stand-in for the host: Minecraft's FluidTags.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

/**
 * Fills each tag with the listed fluids itself; in Minecraft tag members come from tag data files.
 */
public final class FluidTags {
    public static final TagKey<Fluid> WATER = bind("water", "water", "flowing_water");
    public static final TagKey<Fluid> LAVA = bind("lava", "lava", "flowing_lava");

    private FluidTags() {
    }

    private static TagKey<Fluid> bind(String name, String... members) {
        TagKey<Fluid> tag = TagKey.create(Registries.FLUID, ResourceLocation.withDefaultNamespace(name));
        for (String member : members) {
            Registry.of(Registries.FLUID).addToTag(tag, ResourceLocation.withDefaultNamespace(member));
        }
        return tag;
    }
}
