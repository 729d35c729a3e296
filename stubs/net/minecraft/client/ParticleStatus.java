// Stand-in for the host: Minecraft's ParticleStatus.
package net.minecraft.client;

public enum ParticleStatus {
    ALL,
    DECREASED,
    MINIMAL
}
