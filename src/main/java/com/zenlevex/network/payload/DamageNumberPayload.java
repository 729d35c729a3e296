/*
 * A network payload for one damage number: a world position, the amount, and a precision flag,
 * registered under the damage_number id. Its hand-written stream codec writes and reads the fields
 * in a fixed order. type() returns the shared TYPE, so the network layer can send the payload to
 * its handler.
 */
package com.zenlevex.network.payload;

import com.zenlevex.ZenleVex;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Wire order is x, y, z, amount, then the precision flag. encode and decode must match.
 */
public record DamageNumberPayload(double x, double y, double z, float amount, boolean precision)
        implements CustomPacketPayload {

    public static final Type<DamageNumberPayload> TYPE =
            new Type<>(ZenleVex.rl("damage_number"));
    public static final StreamCodec<RegistryFriendlyByteBuf, DamageNumberPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public DamageNumberPayload decode(RegistryFriendlyByteBuf buf) {
                    // Java evaluates constructor arguments from left to right, so the three
                    // readDouble calls fill x, y and z in the order encode wrote them. Each
                    // payload takes 8+8+8+4+1 = 29 bytes.
                    return new DamageNumberPayload(buf.readDouble(), buf.readDouble(), buf.readDouble(),
                            buf.readFloat(), buf.readBoolean());
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buf, DamageNumberPayload value) {
                    buf.writeDouble(value.x());
                    buf.writeDouble(value.y());
                    buf.writeDouble(value.z());
                    buf.writeFloat(value.amount());
                    buf.writeBoolean(value.precision());
                }
            };

    @Override
    public Type<DamageNumberPayload> type() {
        return TYPE;
    }
}
