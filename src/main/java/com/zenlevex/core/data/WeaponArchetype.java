/*
 * Names the three weapon kinds, each with a lowercase serialized name that both codecs read and
 * write.
 */
package com.zenlevex.core.data;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.StringRepresentable;

public enum WeaponArchetype implements StringRepresentable {
    SWORD("sword"),
    AXE("axe"),
    BOW("bow");

    /**
     * The saved and synced forms use the strings from getSerializedName, so those strings must
     * stay stable for existing data to decode.
     */
    public static final Codec<WeaponArchetype> CODEC = StringRepresentable.fromEnum(WeaponArchetype::values);
    public static final StreamCodec<ByteBuf, WeaponArchetype> STREAM_CODEC = ByteBufCodecs.fromCodec(CODEC);

    private final String name;

    WeaponArchetype(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }
}
