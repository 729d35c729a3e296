// Stand-in for the host: Minecraft's BlockHitResult.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

/** Where a ray met a block, or the end point of a ray that met nothing. */
public class BlockHitResult extends HitResult {
    private final BlockPos blockPos;

    public BlockHitResult(Vec3 location, BlockPos blockPos) {
        this(Type.BLOCK, location, blockPos);
    }

    private BlockHitResult(Type type, Vec3 location, BlockPos blockPos) {
        super(type, location);
        this.blockPos = blockPos;
    }

    public static BlockHitResult miss(Vec3 location, BlockPos blockPos) {
        return new BlockHitResult(Type.MISS, location, blockPos);
    }

    public BlockPos getBlockPos() {
        return blockPos;
    }
}
