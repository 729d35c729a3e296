// Stand-in for the host: Minecraft's DustColorTransitionOptions.
package net.minecraft.core.particles;

import org.joml.Vector3f;

/** Dust that fades from one colour to another. */
public class DustColorTransitionOptions implements ParticleOptions {
    /**
     * The game's class has getters for both colours and the scale. This stub has none, so toString
     * is its only view of them.
     */
    private final Vector3f fromColor;
    private final Vector3f toColor;
    private final float scale;

    public DustColorTransitionOptions(Vector3f fromColor, Vector3f toColor, float scale) {
        this.fromColor = new Vector3f(fromColor);
        this.toColor = new Vector3f(toColor);
        this.scale = Math.clamp(scale, 0.01F, 4.0F);
    }

    @Override
    public ParticleType<DustColorTransitionOptions> getType() {
        return ParticleTypes.DUST_COLOR_TRANSITION;
    }

    @Override
    public String toString() {
        return "minecraft:dust_color_transition " + fromColor.x + " " + fromColor.y + " " + fromColor.z + " "
                + toColor.x + " " + toColor.y + " " + toColor.z + " " + scale;
    }
}
