// Stand-in for the host: Minecraft's ByteBufCodecs.
package net.minecraft.network.codec;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;
import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.DecoderException;
import io.netty.handler.codec.EncoderException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.network.Utf8String;
import net.minecraft.network.VarInt;
import net.minecraft.network.VarLong;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    StreamCodec<ByteBuf, Byte> BYTE = StreamCodec.of((buf, v) -> buf.writeByte(v), ByteBuf::readByte);
    StreamCodec<ByteBuf, Short> SHORT = StreamCodec.of((buf, v) -> buf.writeShort(v), ByteBuf::readShort);
    StreamCodec<ByteBuf, Integer> INT = StreamCodec.of(ByteBuf::writeInt, ByteBuf::readInt);
    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(VarInt::write, VarInt::read);
    StreamCodec<ByteBuf, Long> LONG = StreamCodec.of(ByteBuf::writeLong, ByteBuf::readLong);
    StreamCodec<ByteBuf, Long> VAR_LONG = StreamCodec.of(VarLong::write, VarLong::read);
    StreamCodec<ByteBuf, Float> FLOAT = StreamCodec.of(ByteBuf::writeFloat, ByteBuf::readFloat);
    StreamCodec<ByteBuf, Double> DOUBLE = StreamCodec.of(ByteBuf::writeDouble, ByteBuf::readDouble);
    StreamCodec<ByteBuf, String> STRING_UTF8 = stringUtf8(32767);

    static StreamCodec<ByteBuf, String> stringUtf8(int maxLength) {
        return StreamCodec.of((buf, v) -> Utf8String.write(buf, v, maxLength),
                buf -> Utf8String.read(buf, maxLength));
    }

    /** Writes a value through its codec as JSON text. */
    static <T> StreamCodec<ByteBuf, T> fromCodec(Codec<T> codec) {
        // Values travel as JSON text in this stub; Minecraft's fromCodec writes them as NBT.
        return StreamCodec.of(
                (buf, value) -> {
                    JsonElement json = codec.encodeStart(JsonOps.INSTANCE, value)
                            .getOrThrow(message -> new EncoderException("Failed to encode: " + message + " " + value));
                    Utf8String.write(buf, json.toString(), Integer.MAX_VALUE / 4);
                },
                buf -> {
                    String text = Utf8String.read(buf, Integer.MAX_VALUE / 4);
                    JsonElement json;
                    try {
                        json = JsonParser.parseString(text);
                    } catch (RuntimeException e) {
                        throw new DecoderException("Malformed codec data: " + e.getMessage(), e);
                    }
                    return codec.parse(JsonOps.INSTANCE, json)
                            .getOrThrow(message -> new DecoderException("Failed to decode: " + message + " " + text));
                });
    }

    static <T> StreamCodec<ByteBuf, T> fromCodecWithRegistries(Codec<T> codec) {
        // Ignores registries here and is plain fromCodec; Minecraft encodes through registry-aware
        // ops.
        return fromCodec(codec);
    }

    static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return list(Integer.MAX_VALUE);
    }

    static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list(int maxSize) {
        return element -> StreamCodec.of(
                (buf, values) -> {
                    if (values.size() > maxSize) {
                        throw new EncoderException("List too long: " + values.size() + " > " + maxSize);
                    }
                    VarInt.write(buf, values.size());
                    for (V value : values) {
                        element.encode(buf, value);
                    }
                },
                buf -> {
                    int size = VarInt.read(buf);
                    if (size < 0 || size > maxSize) {
                        throw new DecoderException("List size " + size + " out of range (max " + maxSize + ")");
                    }
                    List<V> values = new ArrayList<>(Math.min(size, 65536));
                    for (int i = 0; i < size; i++) {
                        values.add(element.decode(buf));
                    }
                    return values;
                });
    }

    static <B extends ByteBuf, V> StreamCodec<B, Optional<V>> optional(StreamCodec<B, V> element) {
        return StreamCodec.of(
                (buf, value) -> {
                    buf.writeBoolean(value.isPresent());
                    value.ifPresent(v -> element.encode(buf, v));
                },
                buf -> buf.readBoolean() ? Optional.of(element.decode(buf)) : Optional.empty());
    }
}
