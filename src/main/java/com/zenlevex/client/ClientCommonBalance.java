/*
 * Keeps the client's copy of the shared balance settings in step with the server. A
 * RemoteBalanceState keyed by Connection is fed from four sources: server payloads, local config
 * rebuilds, logout and a check on every tick. Whenever STATE returns a snapshot, that snapshot is
 * applied to the config cache. Payload handling goes through enqueueWork and rebuilds go through
 * minecraft.execute, so both reach STATE from the client main thread.
 */
package com.zenlevex.client;

import com.zenlevex.config.CommonBalanceSnapshot;
import com.zenlevex.config.CommonBalanceSync;
import com.zenlevex.config.RemoteBalanceState;
import com.zenlevex.network.payload.CommonBalancePayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.Connection;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

@EventBusSubscriber(modid = "zenlevex", value = Dist.CLIENT)
public final class ClientCommonBalance {
    private static final RemoteBalanceState<Connection> STATE = new RemoteBalanceState<>();

    static {
        // The listener is registered once, when this class is first initialized.
        CommonBalanceSync.setClientLocalRebuildListener(ClientCommonBalance::localRebuilt);
    }

    private ClientCommonBalance() {
    }

    public static void handle(CommonBalancePayload payload, IPayloadContext context) {
        // The sending connection is read before the work is queued. STATE then receives both that
        // connection and the one that is current when the work runs.
        Connection connection = context.connection();
        context.enqueueWork(() -> {
            Minecraft minecraft = Minecraft.getInstance();
            // capture is passed as a function rather than called here, so STATE decides whether a
            // snapshot of the current values is taken.
            STATE.accept(connection, currentConnection(), minecraft.isLocalServer(),
                    payload.snapshot(), CommonBalanceSnapshot::capture)
                    .ifPresent(CommonBalanceSnapshot::applyToCache);
        });
    }

    private static void localRebuilt(CommonBalanceSnapshot snapshot) {
        Minecraft minecraft = Minecraft.getInstance();
        // The rebuild listener can fire from any thread, so the state update is moved onto the
        // client thread.
        minecraft.execute(() -> STATE.localRebuilt(snapshot, currentConnection(), minecraft.isLocalServer())
                .ifPresent(CommonBalanceSnapshot::applyToCache));
    }

    @SubscribeEvent
    public static void loggedOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // On a local server the logout is reported as a connection change and any result is
        // discarded. For a remote server the closing connection is passed to disconnected and its
        // result is applied.
        if (Minecraft.getInstance().isLocalServer()) {
            STATE.connectionChanged(currentConnection(), true);
        } else {
            STATE.disconnected(event.getConnection()).ifPresent(CommonBalanceSnapshot::applyToCache);
        }
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        // Checking every tick catches connection switches that no other event reports.
        STATE.connectionChanged(currentConnection(), Minecraft.getInstance().isLocalServer())
                .ifPresent(CommonBalanceSnapshot::applyToCache);
    }

    private static Connection currentConnection() {
        ClientPacketListener listener = Minecraft.getInstance().getConnection();
        // This is null while the client has no packet listener, which means it is not connected.
        return listener == null ? null : listener.getConnection();
    }
}
