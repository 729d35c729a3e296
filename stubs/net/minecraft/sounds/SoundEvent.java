// Stand-in for the host: Minecraft's SoundEvent.
package net.minecraft.sounds;

import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

/** A sound id with an optional fixed hearing range. */
public final class SoundEvent {

    private final ResourceLocation location;
    private final Float fixedRange;

    private SoundEvent(ResourceLocation location, Float fixedRange) {
        this.location = location;
        this.fixedRange = fixedRange;
    }

    public static SoundEvent createVariableRangeEvent(ResourceLocation location) {
        return new SoundEvent(location, null);
    }

    public ResourceLocation getLocation() {
        return location;
    }

    public Optional<Float> fixedRange() {
        return Optional.ofNullable(fixedRange);
    }

    @Override
    public String toString() {
        return "SoundEvent[" + location + "]";
    }
}
