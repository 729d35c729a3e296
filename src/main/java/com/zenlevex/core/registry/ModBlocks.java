/*
 * Registers the reroll station block under the zenlevex namespace through a deferred register,
 * which must be added to the mod event bus before the block exists.
 */
package com.zenlevex.core.registry;

import com.zenlevex.block.RerollStationBlock;

import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlocks {
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("zenlevex");

    /**
     * strength sets both hardness and blast resistance to 3.5, and without the correct tool the
     * block drops nothing when broken.
     */
    public static final DeferredBlock<RerollStationBlock> REROLL_STATION = BLOCKS.register("reroll_station",
            () -> new RerollStationBlock(BlockBehaviour.Properties.of()
                    .strength(3.5f)
                    .sound(SoundType.METAL)
                    .requiresCorrectToolForDrops()));
}
