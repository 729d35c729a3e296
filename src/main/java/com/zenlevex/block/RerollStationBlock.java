/*
 * A plain block whose one behaviour is opening the reroll station menu when a player uses it with
 * an empty hand. The menu is built on the server side only, with a level access bound to this
 * block's position, and every opening shares one translatable title.
 */
package com.zenlevex.block;

import com.zenlevex.menu.RerollStationMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class RerollStationBlock extends Block {
    private static final Component TITLE = Component.translatable("container.zenlevex.reroll_station");

    public RerollStationBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /**
     * The server menu gets the level access, so it can charge, reroll and hand the weapon back.
     */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        // The client makes no menu call. sidedSuccess returns SUCCESS on the client and CONSUME on
        // the server, so the hand swings once and the use is consumed on both sides.
        if (!level.isClientSide) {
            player.openMenu(new SimpleMenuProvider((id, inventory, p) ->
                    new RerollStationMenu(id, inventory, ContainerLevelAccess.create(level, pos)), TITLE));
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
