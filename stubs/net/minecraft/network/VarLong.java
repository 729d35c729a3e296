// Stand-in for the host: Minecraft's VarLong.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.DecoderException;

/** Longs in 7-bit groups, low group first; the high bit marks that more follow. */
public final class VarLong {
    private VarLong() {
    }

    public static long read(ByteBuf buf) {
        long value = 0L;
        int shift = 0;
        byte current;
        do {
            if (!buf.isReadable()) {
                throw new DecoderException("VarLong is truncated");
            }
            current = buf.readByte();
            value |= (long) (current & 0x7F) << shift;
            shift += 7;
            if (shift > 70) {
                throw new DecoderException("VarLong too big");
            }
        } while ((current & 0x80) != 0);
        return value;
    }

    public static ByteBuf write(ByteBuf buf, long value) {
        while ((value & ~0x7FL) != 0L) {
            buf.writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buf.writeByte((int) value);
        return buf;
    }
}
