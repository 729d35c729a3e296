// Stand-in for the host: Minecraft's Fluid.
package net.minecraft.world.level.material;

/** A kind of fluid (water, lava); identified by its registry id. */
public class Fluid {
}
