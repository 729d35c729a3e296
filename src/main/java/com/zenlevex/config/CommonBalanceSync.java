/*
 * Sends the shared balance values from the server to clients. Each login gets a freshly captured
 * snapshot, and afterCommonRebuild broadcasts to every player after the common settings are
 * rebuilt. With no running server, it instead hands the local snapshot to a listener that can be
 * installed through the setter.
 */
package com.zenlevex.config;

import com.zenlevex.network.payload.CommonBalancePayload;

import java.util.Objects;
import java.util.function.Consumer;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

@EventBusSubscriber(modid = "zenlevex")
public final class CommonBalanceSync {
    /**
     * Starts as a no-op, so a rebuild before any listener is set does nothing. It is volatile, so
     * a listener set on one thread is seen by a rebuild on another.
     */
    private static volatile Consumer<CommonBalanceSnapshot> clientLocalRebuild = snapshot -> { };

    private CommonBalanceSync() {}

    public static void setClientLocalRebuildListener(Consumer<CommonBalanceSnapshot> listener) {
        // Null is refused, so the field always holds a callable listener.
        clientLocalRebuild = Objects.requireNonNull(listener);
    }

    public static void afterCommonRebuild() {
        CommonBalanceSnapshot local = CommonBalanceSnapshot.capture();
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // With no current server there is no one to send to, so the rebuilt values are only
        // applied locally.
        if (server == null) {
            clientLocalRebuild.accept(local);
            return;
        }
        // Capture once on the server thread and send the same payload to every player.
        server.execute(() -> {
            // The snapshot is captured inside the task, so it reflects the values at the moment
            // the task runs on the server thread.
            CommonBalancePayload payload = new CommonBalancePayload(CommonBalanceSnapshot.capture());
            for (ServerPlayer player : server.getPlayerList().getPlayers()) send(player, payload);
        });
    }

    @SubscribeEvent
    public static void loggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            send(player, new CommonBalancePayload(CommonBalanceSnapshot.capture()));
        }
    }

    private static void send(ServerPlayer player, CommonBalancePayload payload) {
        // Players with no connection, or whose connection lacks the balance payload channel, are
        // skipped, so only clients that registered the channel receive it.
        if (player.connection != null
                && NetworkRegistry.hasChannel(player.connection, CommonBalancePayload.TYPE.id())) {
            PacketDistributor.sendToPlayer(player, payload);
        }
    }
}
