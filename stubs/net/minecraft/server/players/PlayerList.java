// Stand-in for the host: Minecraft's PlayerList.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.ListTag;
import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.jetbrains.annotations.Nullable;

/** The players logged in to the server. */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** Connects the player, puts it in its level and posts the logged-in event. */
    public void placeNewPlayer(Connection connection, ServerPlayer player, CommonListenerCookie cookie) {
        new ServerGamePacketListenerImpl(server, connection, player, cookie);
        players.add(player);
        player.serverLevel().addFreshEntity(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** Posts the logged-out event, closes the player's menu and takes it out of its level. */
    public void remove(ServerPlayer player) {
        if (!players.contains(player)) {
            return;
        }
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.closeContainer();
        player.disconnect();
        player.remove(ServerPlayer.RemovalReason.UNLOADED_TO_CHUNK);
        players.remove(player);
    }

    /**
     * Replaces the player with a new one at the same place, as after death ({@code keepAll} false)
     * or on return from the End ({@code keepAll} true: the inventory comes along). The new player
     * takes over the connection; {@code PlayerEvent.Clone} fires before it joins the level.
     */
    public ServerPlayer respawn(ServerPlayer player, boolean keepAll) {
        ServerPlayer fresh = new ServerPlayer(server, player.serverLevel(), player.getGameProfile(),
                player.clientInformation());
        new ServerGamePacketListenerImpl(server, player.connection.getConnection(), fresh,
                CommonListenerCookie.createInitial(player.getGameProfile(), false));
        fresh.setPos(player.position());
        if (keepAll) {
            fresh.getInventory().load(player.getInventory().save(new ListTag()));
        }
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, player, !keepAll));
        player.remove(keepAll ? ServerPlayer.RemovalReason.CHANGED_DIMENSION : ServerPlayer.RemovalReason.KILLED);
        players.set(players.indexOf(player), fresh);
        fresh.serverLevel().addFreshEntity(fresh);
        return fresh;
    }

    public void removeAll() {
        for (ServerPlayer player : List.copyOf(players)) {
            remove(player);
        }
    }

    public List<ServerPlayer> getPlayers() {
        return Collections.unmodifiableList(players);
    }

    @Nullable
    public ServerPlayer getPlayer(UUID uuid) {
        for (ServerPlayer player : players) {
            if (player.getUUID().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

}
