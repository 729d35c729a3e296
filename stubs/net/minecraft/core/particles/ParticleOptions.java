// Stand-in for the host: Minecraft's ParticleOptions.
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public interface ParticleOptions {
    ParticleType<?> getType();

    /** The registered id of this particle's type, e.g. minecraft:flame. */
    default ResourceLocation typeId() {
        return BuiltInRegistries.PARTICLE_TYPE.getKey(getType());
    }
}
