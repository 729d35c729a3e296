// Stand-in for the host: Minecraft's ServerScoreboard.
package net.minecraft.server;

import net.minecraft.world.scores.Scoreboard;

/** The server's scoreboard, shared by all its levels. */
public class ServerScoreboard extends Scoreboard {
    private final MinecraftServer server;

    public ServerScoreboard(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }
}
