// Stand-in for the host: Minecraft's ServerPlayerGameMode.
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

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
}
