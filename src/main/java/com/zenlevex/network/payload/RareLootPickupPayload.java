/*
 * Tells the client that a high-rarity weapon was picked up, carrying the dimension, the weapon's
 * UUID and its Rarity; the rarity is serialized through Rarity's own codec after the other two
 * fields, in the same order on both sides.
 */
package com.zenlevex.network.payload;

import com.zenlevex.ZenleVex;
import com.zenlevex.core.data.Rarity;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record RareLootPickupPayload(ResourceLocation dimension, UUID weaponId, Rarity rarity)
        implements CustomPacketPayload {

    public static final Type<RareLootPickupPayload> TYPE =
            new Type<>(ZenleVex.rl("rare_loot_pickup"));
    public static final StreamCodec<RegistryFriendlyByteBuf, RareLootPickupPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public RareLootPickupPayload decode(RegistryFriendlyByteBuf buf) {
                    return new RareLootPickupPayload(buf.readResourceLocation(), buf.readUUID(),
                            Rarity.STREAM_CODEC.decode(buf));
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buf, RareLootPickupPayload value) {
                    buf.writeResourceLocation(value.dimension());
                    buf.writeUUID(value.weaponId());
                    Rarity.STREAM_CODEC.encode(buf, value.rarity());
                }
            };

    /**
     * Requires both identifiers to be present and the rarity to count as valuable.
     */
    public boolean valid() {
        return dimension != null && weaponId != null && valuable(rarity);
    }

    /**
     * Only LEGENDARY and EXOTIC qualify; any other rarity, including null, returns false.
     */
    public static boolean valuable(Rarity rarity) {
        return rarity == Rarity.LEGENDARY || rarity == Rarity.EXOTIC;
    }

    @Override
    public Type<RareLootPickupPayload> type() {
        return TYPE;
    }
}
