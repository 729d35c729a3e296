/*
 * Defines four rarity tiers, each pairing a lowercase serialized name with a chat color. Both
 * codecs go through that name, because the stream codec wraps the string codec.
 */
package com.zenlevex.core.data;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import net.minecraft.ChatFormatting;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.StringRepresentable;

public enum Rarity implements StringRepresentable {
    COMMON("common", ChatFormatting.GRAY),
    RARE("rare", ChatFormatting.BLUE),
    LEGENDARY("legendary", ChatFormatting.LIGHT_PURPLE),
    EXOTIC("exotic", ChatFormatting.GOLD);

    /**
     * Decoding matches on the serialized name, so changing a constant's string breaks data saved
     * under the old name.
     */
    public static final Codec<Rarity> CODEC = StringRepresentable.fromEnum(Rarity::values);
    public static final StreamCodec<ByteBuf, Rarity> STREAM_CODEC = ByteBufCodecs.fromCodec(CODEC);

    private final String name;
    private final ChatFormatting color;

    Rarity(String name, ChatFormatting color) {
        this.name = name;
        this.color = color;
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    public ChatFormatting color() {
        return color;
    }
}
