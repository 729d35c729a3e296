/*
 * Receives each particle spawn request built by the visual routines.
 */
package com.zenlevex.effect.visual;

import net.minecraft.world.phys.Vec3;

@FunctionalInterface
public interface VisualEmitter {
    void emit(VisualParticle particle, Vec3 position, Vec3 velocity, int color, float scale);
}
