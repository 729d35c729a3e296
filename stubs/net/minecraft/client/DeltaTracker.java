// Stand-in for the host: Minecraft's DeltaTracker.
package net.minecraft.client;

/** The part of a tick that has passed when a frame is drawn. */
public interface DeltaTracker {
    DeltaTracker ZERO = fixed(0.0F);
    DeltaTracker ONE = fixed(1.0F);

    float getGameTimeDeltaPartialTick(boolean runsNormally);

    static DeltaTracker fixed(float partialTick) {
        return runsNormally -> partialTick;
    }
}
