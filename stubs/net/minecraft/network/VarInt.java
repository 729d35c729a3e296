// Stand-in for the host: Minecraft's VarInt.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.DecoderException;

/** Ints in 7-bit groups, low group first; the high bit marks that more follow. */
public final class VarInt {
    public static final int MAX_VARINT_SIZE = 5;

    private VarInt() {
    }

    public static int read(ByteBuf buf) {
        int value = 0;
        int shift = 0;
        byte current;
        do {
            // Minecraft's VarInt has no such check, so reading past the end there fails with
            // netty's IndexOutOfBoundsException instead.
            if (!buf.isReadable()) {
                throw new DecoderException("VarInt is truncated");
            }
            current = buf.readByte();
            value |= (current & 0x7F) << shift;
            shift += 7;
            if (shift > 7 * MAX_VARINT_SIZE) {
                throw new DecoderException("VarInt too big");
            }
        } while ((current & 0x80) != 0);
        return value;
    }

    public static ByteBuf write(ByteBuf buf, int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        buf.writeByte(value);
        return buf;
    }
}
