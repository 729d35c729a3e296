// Stand-in for the host: Minecraft's Blocks.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** The vanilla blocks the mod names, registered under minecraft: ids when this class loads. */
public final class Blocks {
    public static final Block AIR = register("air", BlockBehaviour.Properties.of().air());
    public static final Block STONE = register("stone", BlockBehaviour.Properties.of().strength(1.5F, 6.0F).requiresCorrectToolForDrops());
    public static final Block COBBLESTONE = register("cobblestone", BlockBehaviour.Properties.of().strength(2.0F, 6.0F).requiresCorrectToolForDrops());
    public static final Block WATER = register("water", BlockBehaviour.Properties.of().strength(100.0F).liquid());
    public static final Block ANVIL = register("anvil", BlockBehaviour.Properties.of().strength(5.0F, 1200.0F).sound(SoundType.ANVIL).requiresCorrectToolForDrops());

    private Blocks() {
    }

    /** Loads this class, which registers the blocks. */
    public static void bootstrap() {
    }

    private static Block register(String name, BlockBehaviour.Properties properties) {
        Block block = new Block(properties);
        BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(name), block);
        return block;
    }
}
