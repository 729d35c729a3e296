/*
 * Holds one weapon's rolled result (rarity, stats, perk list and two display strings) with codecs
 * for saving and for network sync. Direct construction and both decoders all pass through the
 * compact constructor, which normalizes the list and the strings. EMPTY and isEmpty describe a
 * zero-damage roll with no perks.
 */
package com.zenlevex.core.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public record WeaponRoll(
        Rarity rarity,
        WeaponStats stats,
        List<RolledPerk> perks,
        String visualVariant,
        String displayName
) {

    public WeaponRoll {
        // List.copyOf stores an unmodifiable copy, so later changes to the caller's list don't
        // reach the record; it throws on a null list or a null element.
        perks = List.copyOf(perks);
        // Null strings become empty, so the stream codec, which writes STRING_UTF8 for both
        // fields, never receives null.
        if (visualVariant == null) visualVariant = "";
        if (displayName == null) displayName = "";
    }

    public static final Codec<WeaponRoll> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            Rarity.CODEC.fieldOf("rarity").forGetter(WeaponRoll::rarity),
            WeaponStats.CODEC.fieldOf("stats").forGetter(WeaponRoll::stats),
            RolledPerk.CODEC.listOf().fieldOf("perks").forGetter(WeaponRoll::perks),
            Codec.STRING.optionalFieldOf("visual_variant", "").forGetter(WeaponRoll::visualVariant),
            Codec.STRING.optionalFieldOf("display_name", "").forGetter(WeaponRoll::displayName)
    ).apply(inst, WeaponRoll::new));

    public static final StreamCodec<RegistryFriendlyByteBuf, WeaponRoll> STREAM_CODEC = StreamCodec.composite(
            Rarity.STREAM_CODEC, WeaponRoll::rarity,
            WeaponStats.STREAM_CODEC, WeaponRoll::stats,
            RolledPerk.STREAM_CODEC.apply(ByteBufCodecs.list()), WeaponRoll::perks,
            ByteBufCodecs.STRING_UTF8, WeaponRoll::visualVariant,
            ByteBufCodecs.STRING_UTF8, WeaponRoll::displayName,
            WeaponRoll::new
    );

    /**
     * All-zero stats and no perks, so isEmpty returns true for it.
     */
    public static final WeaponRoll EMPTY = new WeaponRoll(
            Rarity.COMMON,
            new WeaponStats(0.0f, 0.0f, 0.0f, 0.0f, 0),
            List.of(),
            "",
            ""
    );

    public boolean isEmpty() {
        // Both conditions must hold: a roll with no perks but 6.0 damage, like the default sword
        // roll, is not empty, and neither is a zero-damage roll with one perk.
        return perks.isEmpty() && stats.damage() <= 0.0f;
    }
}
