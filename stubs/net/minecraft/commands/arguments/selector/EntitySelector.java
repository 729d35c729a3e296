// Stand-in for the host: Minecraft's EntitySelector.
package net.minecraft.commands.arguments.selector;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/** A parsed target: @s, @p, @a, a player name, or @e (every entity). */
public class EntitySelector {
    public enum Kind {
        SELF,
        NEAREST,
        ALL,
        NAME,
        ENTITIES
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

    /** The entities this selects: @e every entity in every level, the others their players. */
    public List<Entity> findEntities(CommandSourceStack source) {
        if (kind != Kind.ENTITIES) {
            // Vanilla @s gives the source's entity whatever its type; here SELF goes through
            // findPlayers, so a source entity that is not a player selects nothing.
            return new ArrayList<>(findPlayers(source));
        }
        List<Entity> result = new ArrayList<>();
        for (ServerLevel level : source.getServer().getAllLevels()) {
            result.addAll(level.getAllEntities());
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
            case ENTITIES -> "@e";
        };
    }
}
