/*
 * Immutable bundle of one perk event's data, passed to Perk hooks. player, target and source may
 * be null, and the explicit accessors only restate the record's defaults so they carry @Nullable.
 */
package com.zenlevex.perk;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public record PerkContext(
        Level level,
        @Nullable ServerPlayer player,
        LivingEntity attacker,
        @Nullable LivingEntity target,
        ItemStack weapon,
        float damageDealt,
        boolean precision,
        @Nullable DamageSource source
) {
    public @Nullable ServerPlayer player() { return player; }

    public @Nullable LivingEntity target() { return target; }

    public @Nullable DamageSource source() { return source; }
}
