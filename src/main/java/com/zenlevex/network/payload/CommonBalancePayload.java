/*
 * Wraps a CommonBalanceSnapshot for the wire: encode writes schema number 2, the value count, then
 * each snapshot value as a double in index order. decode checks schema and count, then the
 * remaining length, reads the doubles into a fresh array and builds a new snapshot from them,
 * turning every rejection into a DecoderException.
 */
package com.zenlevex.network.payload;

import com.zenlevex.ZenleVex;
import com.zenlevex.config.CommonBalanceSnapshot;

import io.netty.handler.codec.DecoderException;

import java.util.Objects;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * A complete ordered snapshot of the common balance values. A packet with a different
 * schema or value count, too few bytes, or values the snapshot rejects fails to decode.
 */
public record CommonBalancePayload(CommonBalanceSnapshot snapshot) implements CustomPacketPayload {
    public static final Type<CommonBalancePayload> TYPE =
            new Type<>(ZenleVex.rl("common_balance"));
    // Two VarInt headers of at most 5 bytes each, followed by the values.
    public static final int ENCODED_MAX_BYTES =
            5 + 5 + CommonBalanceSnapshot.VALUE_COUNT * Double.BYTES;

    public static final StreamCodec<RegistryFriendlyByteBuf, CommonBalancePayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public CommonBalancePayload decode(RegistryFriendlyByteBuf buffer) {
                    int schema = buffer.readVarInt();
                    int count = buffer.readVarInt();
                    if (schema != 2 || count != CommonBalanceSnapshot.VALUE_COUNT) {
                        throw new DecoderException(
                                "Unsupported common-balance schema or value count");
                    }
                    // Checking the remaining length up front rejects a short packet with its own
                    // message instead of failing partway through the loop; since count already
                    // equals VALUE_COUNT here, VALUE_COUNT * 8 bytes must remain.
                    if (buffer.readableBytes() < count * Double.BYTES) {
                        throw new DecoderException(
                                "Truncated common-balance snapshot");
                    }
                    double[] values = new double[CommonBalanceSnapshot.VALUE_COUNT];
                    for (int index = 0; index < values.length; index++) {
                        values[index] = buffer.readDouble();
                    }
                    // The snapshot constructor signals bad values with IllegalArgumentException;
                    // rewrapping it as DecoderException keeps the cause while reporting the packet
                    // as undecodable.
                    try {
                        return new CommonBalancePayload(new CommonBalanceSnapshot(values));
                    } catch (IllegalArgumentException exception) {
                        throw new DecoderException(
                                "Invalid common-balance snapshot", exception);
                    }
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buffer, CommonBalancePayload payload) {
                    // This schema number must equal the one decode checks, or every packet this
                    // side writes is refused by the reader.
                    buffer.writeVarInt(2);
                    buffer.writeVarInt(CommonBalanceSnapshot.VALUE_COUNT);
                    for (int index = 0; index < CommonBalanceSnapshot.VALUE_COUNT; index++) {
                        buffer.writeDouble(payload.snapshot.value(index));
                    }
                }
            };

    /**
     * A null snapshot is refused at construction, so encode can read payload.snapshot without a
     * null check.
     */
    public CommonBalancePayload {
        Objects.requireNonNull(snapshot);
    }

    @Override
    public Type<CommonBalancePayload> type() {
        return TYPE;
    }
}
