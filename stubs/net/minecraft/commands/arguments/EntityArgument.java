// Stand-in for the host: Minecraft's EntityArgument.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * Player targets: @s, @p, @a or a player name, and for entity targets also @e (selector arguments
 * in brackets are not read).
 */
public class EntityArgument implements ArgumentType<EntitySelector> {
    public static final SimpleCommandExceptionType NO_PLAYERS_FOUND =
        new SimpleCommandExceptionType(new LiteralMessage("No player was found"));
    public static final SimpleCommandExceptionType NO_ENTITIES_FOUND =
        new SimpleCommandExceptionType(new LiteralMessage("No entity was found"));
    public static final SimpleCommandExceptionType ERROR_INVALID_NAME =
        new SimpleCommandExceptionType(new LiteralMessage("Invalid name or UUID"));
    public static final SimpleCommandExceptionType ERROR_ONLY_PLAYERS =
        new SimpleCommandExceptionType(new LiteralMessage("Only players may be affected by this command"));
    public static final DynamicCommandExceptionType ERROR_UNKNOWN_SELECTOR =
        new DynamicCommandExceptionType(type -> new LiteralMessage("Unknown selector type '" + type + "'"));

    private static final List<String> SELECTORS = List.of("@a", "@p", "@s");

    private final boolean playersOnly;

    private EntityArgument(boolean playersOnly) {
        this.playersOnly = playersOnly;
    }

    public static EntityArgument players() {
        return new EntityArgument(true);
    }

    public static EntityArgument entities() {
        return new EntityArgument(false);
    }

    public static Collection<? extends Entity> getEntities(CommandContext<CommandSourceStack> context, String name)
        throws CommandSyntaxException {
        List<Entity> entities = context.getArgument(name, EntitySelector.class).findEntities(context.getSource());
        if (entities.isEmpty()) throw NO_ENTITIES_FOUND.create();
        return entities;
    }

    public static Collection<ServerPlayer> getPlayers(CommandContext<CommandSourceStack> context, String name)
        throws CommandSyntaxException {
        List<ServerPlayer> players = context.getArgument(name, EntitySelector.class).findPlayers(context.getSource());
        if (players.isEmpty()) throw NO_PLAYERS_FOUND.create();
        return players;
    }

    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        // Selectors are accepted here from a source of any permission level; vanilla Minecraft
        // refuses them to sources below level 2.
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            String type = reader.canRead() ? String.valueOf(reader.read()) : "";
            EntitySelector.Kind kind = switch (type) {
                case "s" -> EntitySelector.Kind.SELF;
                case "p" -> EntitySelector.Kind.NEAREST;
                case "a" -> EntitySelector.Kind.ALL;
                case "e" -> playersOnly ? null : EntitySelector.Kind.ENTITIES;
                // Vanilla Minecraft also reads '@r', a random player; here it falls to this branch
                // and is reported as an unknown selector.
                default -> null;
            };
            if (kind == null) {
                reader.setCursor(start);
                throw type.equals("e") || type.equals("n")
                    ? ERROR_ONLY_PLAYERS.createWithContext(reader)
                    : ERROR_UNKNOWN_SELECTOR.createWithContext(reader, "@" + type);
            }
            return new EntitySelector(kind, null);
        }
        String playerName = reader.readUnquotedString();
        // Vanilla Minecraft also accepts a UUID here; in this stub a 36-character UUID passes the
        // 16-character name limit and fails as an invalid name.
        if (playerName.isEmpty() || playerName.length() > 16) {
            reader.setCursor(start);
            throw ERROR_INVALID_NAME.createWithContext(reader);
        }
        return new EntitySelector(EntitySelector.Kind.NAME, playerName);
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        List<String> candidates = new ArrayList<>(SELECTORS);
        if (context.getSource() instanceof SharedSuggestionProvider provider) {
            candidates.addAll(provider.getOnlinePlayerNames());
        }
        return SharedSuggestionProvider.suggest(candidates, builder);
    }
}
