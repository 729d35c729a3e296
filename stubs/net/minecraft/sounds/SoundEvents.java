// Stand-in for the host: Minecraft's SoundEvents.
package net.minecraft.sounds;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;

/** The vanilla sounds the mod plays, registered under minecraft: ids. */
public final class SoundEvents {
    public static final SoundEvent ANVIL_USE = register("block.anvil.use");

    private SoundEvents() {
    }

    private static SoundEvent register(String name) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        SoundEvent event = SoundEvent.createVariableRangeEvent(id);
        Registry.of(Registries.SOUND_EVENT).register(id, event);
        return event;
    }
}
