// Stand-in for the host: Minecraft's FeatureFlagSet.
package net.minecraft.world.flag;

import java.util.Set;

/**
 * Flags are plain names in this stub, while Minecraft's FeatureFlagSet packs them into a long bit
 * mask.
 */
public final class FeatureFlagSet {
    private final Set<String> flags;

    private FeatureFlagSet(Set<String> flags) {
        this.flags = Set.copyOf(flags);
    }

    public static FeatureFlagSet of(String... flags) {
        return new FeatureFlagSet(Set.of(flags));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FeatureFlagSet other && flags.equals(other.flags);
    }

    @Override
    public int hashCode() {
        return flags.hashCode();
    }

    @Override
    public String toString() {
        return "FeatureFlagSet" + flags;
    }
}
