// Stand-in for the host: Minecraft's ClipContext.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** A ray from one point to another and which blocks and fluids stop it. */
public class ClipContext {
    public enum Block {
        COLLIDER,
        OUTLINE,
        VISUAL;

        public boolean stops(BlockState state) {
            return this == COLLIDER ? state.blocksMotion() : !state.isAir() && !state.liquid();
        }
    }

    public enum Fluid {
        NONE,
        SOURCE_ONLY,
        ANY,
        WATER;

        /**
         * Every mode but NONE stops at any liquid here, unlike Minecraft, where SOURCE_ONLY needs
         * a source block and WATER only water.
         */
        public boolean stops(BlockState state) {
            return this != NONE && state.liquid();
        }
    }

    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;
    @Nullable
    private final Entity entity;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, @Nullable Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
        this.entity = entity;
    }

    public Vec3 getFrom() {
        return from;
    }

    public Vec3 getTo() {
        return to;
    }

    @Nullable
    public Entity getEntity() {
        return entity;
    }

    public boolean stops(BlockState state) {
        return block.stops(state) || fluid.stops(state);
    }
}
