// Stand-in for the host: Minecraft's ServerPlayerGameMode.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** The game mode of one server player. */
public class ServerPlayerGameMode {
    private final ServerPlayer player;
    private GameType gameType = GameType.SURVIVAL;
    private GameType previousGameType;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public GameType getGameModeForPlayer() {
        return gameType;
    }

    /** Switches mode and abilities; returns false if the mode was already set. */
    public boolean changeGameModeForPlayer(GameType type) {
        if (type == gameType) {
            return false;
        }
        previousGameType = gameType;
        gameType = type;
        type.updatePlayerAbilities(player.getAbilities());
        return true;
    }

    public boolean isSurvival() {
        return gameType.isSurvival();
    }

    public boolean isCreative() {
        return gameType.isCreative();
    }

    /**
     * The player has mined the block out: it is removed and, outside creative mode, drops its loot
     * when the held item may harvest it.
     */
    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = player.serverLevel();
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        ItemStack tool = player.getMainHandItem().copy();
        boolean canHarvest = player.hasCorrectToolForDrops(state);
        boolean removed = level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        if (removed && canHarvest && !isCreative()) {
            state.getBlock().playerDestroy(level, player, pos, state, tool);
        }
        return removed;
    }
}
