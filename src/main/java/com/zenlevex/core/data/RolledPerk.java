/*
 * Pairs a perk id with its tier and carries codecs for saving and for the network. The compact
 * constructor runs on every construction, including both decoders, so a null id always fails and
 * an out-of-range tier is clamped rather than rejected.
 */
package com.zenlevex.core.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.Objects;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

/**
 * One rolled perk: which perk it is and the tier (clamped to 1..3) it rolled at.
 */
public record RolledPerk(ResourceLocation perkId, int tier) {

    public RolledPerk {
        Objects.requireNonNull(perkId, "perkId");
        // Example: a decoded tier of 0 becomes 1 and a tier of 7 becomes 3, so stored tiers
        // outside 1..3 load at the nearest bound.
        tier = Math.clamp(tier, 1, 3);
    }

    public static final Codec<RolledPerk> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            ResourceLocation.CODEC.fieldOf("perk_id").forGetter(RolledPerk::perkId),
            Codec.INT.fieldOf("tier").forGetter(RolledPerk::tier)
    ).apply(inst, RolledPerk::new));

    /**
     * VAR_INT keeps tiers of 1 to 3 at one byte on the wire.
     */
    public static final StreamCodec<ByteBuf, RolledPerk> STREAM_CODEC = StreamCodec.composite(
            ResourceLocation.STREAM_CODEC, RolledPerk::perkId,
            ByteBufCodecs.VAR_INT, RolledPerk::tier,
            RolledPerk::new
    );
}
