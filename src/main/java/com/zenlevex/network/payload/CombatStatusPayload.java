/*
 * Carries the HUD's combat status for one weapon: a bit mask of active effects, several tick
 * counters and a stack count, all sent as VarInts after the weapon's UUID. Encode and decode use
 * the same field order, which is the record's component order. valid() bounds each value before
 * display, and EMPTY supplies a status with nothing active.
 */
package com.zenlevex.network.payload;

import com.zenlevex.ZenleVex;

import java.util.UUID;

import net.minecraft.Util;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record CombatStatusPayload(UUID weaponId, int mask, int killClip, int frenzyBuild,
                                  int frenzyWindow, int rampage, int stacks, int opening)
        implements CustomPacketPayload {

    /**
     * Bit flags combined into mask; with all four set the mask is 15, so a mask of 5 means kill
     * clip and rampage together, while 16 fails valid().
     */
    public static final int KILL_CLIP = 1;
    public static final int FRENZY = 1 << 1;
    public static final int RAMPAGE = 1 << 2;
    public static final int OPENING = 1 << 3;
    /**
     * Nil UUID with a zero mask and zero counters, meaning no effect is active.
     */
    public static final CombatStatusPayload EMPTY =
            new CombatStatusPayload(Util.NIL_UUID, 0, 0, 0, 0, 0, 0, 0);

    public static final Type<CombatStatusPayload> TYPE =
            new Type<>(ZenleVex.rl("combat_status"));
    public static final StreamCodec<RegistryFriendlyByteBuf, CombatStatusPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public CombatStatusPayload decode(RegistryFriendlyByteBuf buf) {
                    // Negative ints are legal VarInts, taking five bytes on the wire, so decode
                    // accepts them and only valid() rejects them.
                    return new CombatStatusPayload(buf.readUUID(), buf.readVarInt(), buf.readVarInt(),
                            buf.readVarInt(), buf.readVarInt(), buf.readVarInt(), buf.readVarInt(),
                            buf.readVarInt());
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buf, CombatStatusPayload value) {
                    buf.writeUUID(value.weaponId());
                    buf.writeVarInt(value.mask());
                    buf.writeVarInt(value.killClip());
                    buf.writeVarInt(value.frenzyBuild());
                    buf.writeVarInt(value.frenzyWindow());
                    buf.writeVarInt(value.rampage());
                    buf.writeVarInt(value.stacks());
                    buf.writeVarInt(value.opening());
                }
            };

    /** Checks that the wire values lie within the ranges the HUD can display. */
    public boolean valid() {
        // Only the four known flag bits may be set.
        return mask >= 0 && mask <= (KILL_CLIP | FRENZY | RAMPAGE | OPENING)
                && stacks >= 0
                && stacks <= 3
                && ticks(killClip) && ticks(frenzyBuild) && ticks(frenzyWindow)
                && ticks(rampage) && ticks(opening);
    }

    /**
     * Accepts counters from 0 to 1,000,000 inclusive; 1,000,001 or -1 fails.
     */
    private static boolean ticks(int value) {
        return value >= 0 && value <= 1000000;
    }

    @Override
    public Type<CombatStatusPayload> type() {
        return TYPE;
    }
}
