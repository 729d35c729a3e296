// Stand-in for the host: Minecraft's EntitySelector.
package net.minecraft.commands.arguments.selector;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

/** A parsed player target: @s, @p, @a or a player name. */
public class EntitySelector {
    public enum Kind {
        SELF,
        NEAREST,
        ALL,
        NAME
    }

    private final Kind kind;
    private final String playerName;

    public EntitySelector(Kind kind, String playerName) {
        this.kind = kind;
        this.playerName = playerName;
    }

    public List<ServerPlayer> findPlayers(CommandSourceStack source) {
        List<ServerPlayer> result = new ArrayList<>();
        switch (kind) {
            case SELF -> {
                if (source.getEntity() instanceof ServerPlayer player) result.add(player);
            }
            case NEAREST -> {
                ServerPlayer nearest = null;
                double best = Double.MAX_VALUE;
                for (ServerPlayer player : source.getLevel().players()) {
                    double distance = player.position().distanceToSqr(source.getPosition());
                    if (distance < best) {
                        best = distance;
                        nearest = player;
                    }
                }
                if (nearest != null) result.add(nearest);
            }
            case ALL -> result.addAll(source.getServer().getPlayerList().getPlayers());
            case NAME -> {
                for (ServerPlayer player : source.getServer().getPlayerList().getPlayers()) {
                    if (player.getScoreboardName().equalsIgnoreCase(playerName)) {
                        result.add(player);
                        break;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return switch (kind) {
            case SELF -> "@s";
            case NEAREST -> "@p";
            case ALL -> "@a";
            case NAME -> playerName;
        };
    }
}
