// Stand-in for the host: Minecraft's BlockState.
package net.minecraft.world.level.block.state;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;

/** A block placed in the level. Blocks here have no state properties, so one state per block. */
public final class BlockState {
    private final Block block;

    /**
     * Unlike Minecraft, where each state comes from the block's state definition and is shared,
     * any caller can build a state here, and with no equals override two states of one block are
     * not equal, so compare with is(Block), not ==.
     */
    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    public Holder<Block> getBlockHolder() {
        return block.builtInRegistryHolder();
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean is(TagKey<Block> tag) {
        return getBlockHolder().is(tag);
    }

    public boolean isAir() {
        return block.properties().isAir();
    }

    /** Whether the block stops movement and sight (every block but air and liquids here). */
    public boolean isSolid() {
        return block.properties().hasCollision();
    }

    public boolean blocksMotion() {
        return isSolid();
    }

    public boolean liquid() {
        return block.properties().isLiquid();
    }

    public boolean requiresCorrectToolForDrops() {
        return block.properties().isRequiresCorrectToolForDrops();
    }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hitResult) {
        return block.useWithoutItem(this, level, hitResult.getBlockPos(), player, hitResult);
    }

    public void onRemove(Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        block.onRemove(this, level, pos, newState, movedByPiston);
    }

    public float getDestroyProgress(Player player, Level level, BlockPos pos) {
        return block.getDestroyProgress(this, player, level, pos);
    }

    public List<ItemStack> getDrops(LootParams.Builder params) {
        return block.getDrops(this, params);
    }

    @Override
    public String toString() {
        return "Block{" + block + "}";
    }
}
