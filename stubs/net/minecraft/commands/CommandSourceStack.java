// Stand-in for the host: Minecraft's CommandSourceStack.
package net.minecraft.commands;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Who runs a command, where, with which permission level, and where its feedback goes. */
public class CommandSourceStack implements SharedSuggestionProvider {
    /**
     * Minecraft's message is a translatable text, not a fixed English literal.
     */
    public static final SimpleCommandExceptionType ERROR_NOT_PLAYER =
        new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));

    private final CommandSource source;
    private final Vec3 position;
    private final ServerLevel level;
    private final int permissionLevel;
    private final String textName;
    private final MinecraftServer server;
    private final Entity entity;
    private final boolean silent;

    public CommandSourceStack(CommandSource source, Vec3 position, ServerLevel level, int permissionLevel,
                              String textName, MinecraftServer server, Entity entity) {
        this(source, position, level, permissionLevel, textName, server, entity, false);
    }

    private CommandSourceStack(CommandSource source, Vec3 position, ServerLevel level, int permissionLevel,
                               String textName, MinecraftServer server, Entity entity, boolean silent) {
        this.source = source;
        this.position = position;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.server = server;
        this.entity = entity;
        this.silent = silent;
    }

    /** The server console: level 4, at the origin of the overworld, printing to standard output. */
    public static CommandSourceStack console(MinecraftServer server) {
        // Minecraft puts the server's source at the overworld spawn point, not at the origin.
        return new CommandSourceStack(CommandSource.CONSOLE, Vec3.ZERO, server.overworld(),
            Commands.LEVEL_OWNERS, "Server", server, null);
    }

    public CommandSourceStack withPermission(int permissionLevel) {
        return new CommandSourceStack(source, position, level, permissionLevel, textName, server, entity, silent);
    }

    public CommandSourceStack withSource(CommandSource source) {
        return new CommandSourceStack(source, position, level, permissionLevel, textName, server, entity, silent);
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public int getPermissionLevel() {
        return permissionLevel;
    }

    public CommandSource getSource() {
        return source;
    }

    public Vec3 getPosition() {
        return position;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public Entity getEntity() {
        return entity;
    }

    public ServerPlayer getPlayer() {
        return entity instanceof ServerPlayer player ? player : null;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw ERROR_NOT_PLAYER.create();
    }

    /** Sends feedback to this source; with broadcast set, operators other than the sender see it too. */
    public void sendSuccess(Supplier<Component> message, boolean broadcast) {
        boolean toSelf = source.acceptsSuccess() && !silent;
        boolean toAdmins = broadcast && source.shouldInformAdmins() && !silent;
        if (!toSelf && !toAdmins) return;
        Component text = message.get();
        if (toSelf) source.sendSystemMessage(text);
        if (toAdmins) broadcastToAdmins(text);
    }

    /**
     * Minecraft colours the failure red before sending it; this stub passes it unchanged to the
     * source's sendFailure.
     */
    public void sendFailure(Component message) {
        if (source.acceptsFailure() && !silent) source.sendFailure(message);
    }

    public void sendSystemMessage(Component message) {
        if (!silent) source.sendSystemMessage(message);
    }

    /**
     * Unlike Minecraft, no game rules are read, the server console gets no copy and the line is
     * plain text, not the translated grey italic admin chat line; recipients are picked by a
     * gamemaster permission check instead of the operator list.
     */
    private void broadcastToAdmins(Component message) {
        if (server == null) return;
        Component line = Component.literal("[" + textName + ": " + message.getString() + "]");
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player == entity) continue;
            CommandSourceStack other = player.createCommandSourceStack();
            if (other.hasPermission(Commands.LEVEL_GAMEMASTERS)) other.getSource().sendSystemMessage(line);
        }
    }

    @Override
    public Collection<String> getOnlinePlayerNames() {
        List<String> names = new ArrayList<>();
        if (server != null) {
            for (ServerPlayer player : server.getPlayerList().getPlayers()) names.add(player.getScoreboardName());
        }
        return names;
    }
}
