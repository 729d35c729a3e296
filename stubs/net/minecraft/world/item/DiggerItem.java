// Stand-in for the host: Minecraft's DiggerItem.
package net.minecraft.world.item;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A tool of a tier: it mines the blocks of its tag at its tier's speed and drops them, except the
 * blocks of its tier's incorrect-for-drops tag.
 */
public class DiggerItem extends Item {
    private final TagKey<Block> incorrectBlocks;
    private final float speed;
    private final TagKey<Block> blocks;

    public DiggerItem(TagKey<Block> incorrectBlocks, float speed, TagKey<Block> blocks, Properties properties) {
        super(properties);
        this.incorrectBlocks = incorrectBlocks;
        this.speed = speed;
        this.blocks = blocks;
    }

    @Override
    public float getDestroySpeed(ItemStack stack, BlockState state) {
        return state.is(blocks) ? speed : 1.0F;
    }

    @Override
    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        return !state.is(incorrectBlocks) && state.is(blocks);
    }
}
