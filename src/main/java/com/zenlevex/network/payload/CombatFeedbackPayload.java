/*
 * Carries one combat visual effect to the client: the dimension it belongs to, a FeedbackStyle, a
 * tier, an entity id, a start and end position, a radius and a seed. The hand-written codec writes
 * these fields in a fixed order and decode reads them back in that same order, so any added field
 * must be placed identically in both methods. valid() lets a receiver reject decoded values that
 * fall outside fixed bounds.
 */
package com.zenlevex.network.payload;

import com.zenlevex.ZenleVex;
import com.zenlevex.effect.FeedbackStyle;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

public record CombatFeedbackPayload(ResourceLocation dimension, FeedbackStyle style, int tier, int entityId,
                                    Vec3 origin, Vec3 destination, float radius, long seed)
        implements CustomPacketPayload {

    public static final Type<CombatFeedbackPayload> TYPE =
            new Type<>(ZenleVex.rl("combat_feedback"));
    public static final StreamCodec<RegistryFriendlyByteBuf, CombatFeedbackPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public CombatFeedbackPayload decode(RegistryFriendlyByteBuf buf) {
                    ResourceLocation dimension = buf.readResourceLocation();
                    // The style travels as its ordinal in one unsigned byte, so reordering the
                    // FeedbackStyle constants changes which style a given byte means; an index at
                    // or past the number of constants is rejected before the array lookup.
                    int styleId = buf.readUnsignedByte();
                    if (styleId >= FeedbackStyle.values().length) {
                        throw new IllegalArgumentException("Unknown combat feedback style: " + styleId);
                    }
                    return new CombatFeedbackPayload(dimension, FeedbackStyle.values()[styleId],
                            buf.readUnsignedByte(), buf.readVarInt(),
                            new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()),
                            new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()),
                            buf.readFloat(), buf.readLong());
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buf, CombatFeedbackPayload value) {
                    buf.writeResourceLocation(value.dimension());
                    buf.writeByte(value.style().ordinal());
                    // writeByte keeps only the low 8 bits and decode reads them unsigned, so tiers
                    // survive only in the range 0 to 255; a tier of 2 arrives as 2.
                    buf.writeByte(value.tier());
                    buf.writeVarInt(value.entityId());
                    buf.writeDouble(value.origin().x);
                    buf.writeDouble(value.origin().y);
                    buf.writeDouble(value.origin().z);
                    buf.writeDouble(value.destination().x);
                    buf.writeDouble(value.destination().y);
                    buf.writeDouble(value.destination().z);
                    buf.writeFloat(value.radius());
                    buf.writeLong(value.seed());
                }
            };

    public boolean valid() {
        // Accepts tiers 1 through 3 and radii from 0 to 16 inclusive, with a NaN radius failing
        // isFinite first. The distance check compares squared lengths: origin (0,0,0) to
        // destination (90,30,0) gives 8100 + 900 = 9000, within 9216, so it passes.
        return tier >= 1 && tier <= 3
                && Float.isFinite(radius)
                && radius >= 0.0F
                && radius <= 16.0F
                && finite(origin)
                && finite(destination)
                // Origin and destination may be at most 96 blocks apart.
                && origin.distanceToSqr(destination) <= 96.0D * 96.0D;
    }

    /**
     * True only when none of the three coordinates is NaN or infinite.
     */
    private static boolean finite(Vec3 pos) {
        return Double.isFinite(pos.x) && Double.isFinite(pos.y) && Double.isFinite(pos.z);
    }

    @Override
    public Type<CombatFeedbackPayload> type() {
        return TYPE;
    }
}
