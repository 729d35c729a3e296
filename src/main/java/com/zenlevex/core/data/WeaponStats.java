/*
 * Holds a weapon's five numeric stats, encoded by field name for saving and in fixed order for the
 * network.
 */
package com.zenlevex.core.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public record WeaponStats(
        float damage,
        float attackSpeed,
        float reach,
        float knockback,
        int maxDurability
) {
    /**
     * Draw speed has no field of its own and reads attackSpeed, so both accessors return one
     * value, which the codecs write under attack_speed.
     */
    public float drawSpeed() { return attackSpeed; }


    /**
     * All five keys are required, so decoding fails if any is absent, unlike the optional string
     * fields of WeaponRoll.
     */
    public static final Codec<WeaponStats> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            Codec.FLOAT.fieldOf("damage").forGetter(WeaponStats::damage),
            Codec.FLOAT.fieldOf("attack_speed").forGetter(WeaponStats::attackSpeed),
            Codec.FLOAT.fieldOf("reach").forGetter(WeaponStats::reach),
            Codec.FLOAT.fieldOf("knockback").forGetter(WeaponStats::knockback),
            Codec.INT.fieldOf("max_durability").forGetter(WeaponStats::maxDurability)
    ).apply(inst, WeaponStats::new));

    /**
     * The order of entries here is the wire order: four floats of four bytes each, then durability
     * as a var int.
     */
    public static final StreamCodec<ByteBuf, WeaponStats> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.FLOAT, WeaponStats::damage,
            ByteBufCodecs.FLOAT, WeaponStats::attackSpeed,
            ByteBufCodecs.FLOAT, WeaponStats::reach,
            ByteBufCodecs.FLOAT, WeaponStats::knockback,
            ByteBufCodecs.VAR_INT, WeaponStats::maxDurability,
            WeaponStats::new
    );
}
