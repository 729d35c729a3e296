/*
 * Records which entity UUID applied each of three damage-over-time effects, as an immutable value
 * with a codec for saving and loading. Updates go through the with methods, each returning a new
 * record with one owner replaced and the other two kept.
 */
package com.zenlevex.core.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.UUID;

import net.minecraft.Util;
import net.minecraft.core.UUIDUtil;

/**
 * Owner UUID of each damage-over-time effect; {@link Util#NIL_UUID} when there is none.
 */
public record DotOwners(UUID scorch, UUID bleed, UUID blight) {

    public static final DotOwners EMPTY = new DotOwners(Util.NIL_UUID, Util.NIL_UUID, Util.NIL_UUID);

    /**
     * Every field is optional on decode and falls back to the nil UUID, so data missing a key
     * still loads; for example, input holding only bleed yields scorch and blight as nil.
     */
    public static final Codec<DotOwners> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            UUIDUtil.CODEC.optionalFieldOf("scorch", Util.NIL_UUID).forGetter(DotOwners::scorch),
            UUIDUtil.CODEC.optionalFieldOf("bleed", Util.NIL_UUID).forGetter(DotOwners::bleed),
            UUIDUtil.CODEC.optionalFieldOf("blight", Util.NIL_UUID).forGetter(DotOwners::blight)
    ).apply(inst, DotOwners::new));

    public DotOwners withScorch(UUID owner) { return new DotOwners(owner, bleed, blight); }
    public DotOwners withBleed(UUID owner)  { return new DotOwners(scorch, owner, blight); }
    public DotOwners withBlight(UUID owner) { return new DotOwners(scorch, bleed, owner); }
}
