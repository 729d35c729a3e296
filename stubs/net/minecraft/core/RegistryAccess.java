// Stand-in for the host: Minecraft's RegistryAccess.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;

/** A view over the global registries (the host has one set of registries). */
public class RegistryAccess {
    public static final RegistryAccess INSTANCE = new RegistryAccess();

    public <T> Registry<T> registryOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        return castRegistry(key);
    }

    public <T> Optional<Registry<T>> registry(ResourceKey<? extends Registry<? extends T>> key) {
        return Optional.of(castRegistry(key));
    }

    @SuppressWarnings("unchecked")
    private static <T> Registry<T> castRegistry(ResourceKey<? extends Registry<? extends T>> key) {
        return (Registry<T>) Registry.byLocation(key.location());
    }
}
