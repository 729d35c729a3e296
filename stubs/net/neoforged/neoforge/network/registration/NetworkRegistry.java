// Stand-in for the host: NeoForge's NetworkRegistry.
package net.neoforged.neoforge.network.registration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.netty.buffer.Unpooled;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * The registered payload types, and delivery within the one process: a payload sent to a
 * player is encoded with its stream codec, decoded again, and handed to its handler with the
 * context of the client bound to that player. Payloads to players with no bound client are
 * encoded and decoded, then dropped (like a connection nobody reads).
 */
public final class NetworkRegistry {
    private static final Map<ResourceLocation, PayloadRegistration<?>> PAYLOADS = new LinkedHashMap<>();
    private static final Map<ServerPlayer, IPayloadContext> CLIENTS = new LinkedHashMap<>();
    private static final List<CustomPacketPayload> RECEIVED = new ArrayList<>();

    private NetworkRegistry() {
    }

    public record PayloadRegistration<T extends CustomPacketPayload>(
            CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler,
            PacketFlow flow,
            String version,
            boolean optional) {
    }

    static synchronized void register(PayloadRegistration<?> registration) {
        ResourceLocation id = registration.type().id();
        if (PAYLOADS.containsKey(id)) {
            throw new IllegalStateException("Payload " + id + " is already registered");
        }
        PAYLOADS.put(id, registration);
    }

    /** Whether the connection can carry the payload: here, whether its type is registered. */
    public static synchronized boolean hasChannel(Object listener, ResourceLocation id) {
        return PAYLOADS.containsKey(id);
    }

    public static synchronized Collection<PayloadRegistration<?>> registrations() {
        return Collections.unmodifiableCollection(PAYLOADS.values());
    }

    /** Clears the registered payloads and bound clients (for a fresh boot). */
    public static synchronized void reset() {
        PAYLOADS.clear();
        CLIENTS.clear();
        RECEIVED.clear();
    }

    /** Binds the in-process client to a server player: payloads to that player reach it. */
    public static synchronized void bindClient(ServerPlayer player, IPayloadContext clientContext) {
        CLIENTS.put(player, clientContext);
    }

    public static synchronized void unbindClient(ServerPlayer player) {
        CLIENTS.remove(player);
    }

    /** The payloads bound clients received (as decoded) since the last drain, then forgets them. */
    public static synchronized List<CustomPacketPayload> drainReceived() {
        List<CustomPacketPayload> received = List.copyOf(RECEIVED);
        RECEIVED.clear();
        return received;
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        PayloadRegistration<?> registration;
        IPayloadContext client;
        synchronized (NetworkRegistry.class) {
            registration = PAYLOADS.get(payload.type().id());
            client = CLIENTS.get(player);
        }
        if (registration == null) {
            throw new IllegalStateException("Payload " + payload.type().id() + " was never registered");
        }
        if (registration.flow() != PacketFlow.CLIENTBOUND) {
            throw new IllegalStateException("Payload " + payload.type().id() + " may not be sent to a client");
        }
        deliver(registration, payload, client);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(PayloadRegistration<T> registration,
                                                                CustomPacketPayload payload, IPayloadContext client) {
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.INSTANCE);
        try {
            registration.codec().encode(buffer, (T) payload);
            T decoded = registration.codec().decode(buffer);
            if (buffer.readableBytes() > 0) {
                throw new IllegalStateException("Payload " + registration.type().id() + " left "
                        + buffer.readableBytes() + " unread bytes");
            }
            if (client != null) {
                synchronized (NetworkRegistry.class) {
                    RECEIVED.add(decoded);
                }
                registration.handler().handle(decoded, client);
            }
        } finally {
            buffer.release();
        }
    }
}
