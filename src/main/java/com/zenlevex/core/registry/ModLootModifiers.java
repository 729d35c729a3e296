/*
 * Registers the codec for the weapon-drop global loot modifier, letting modifier data files be
 * decoded into RandRollLootModifier.
 */
package com.zenlevex.core.registry;

import com.zenlevex.loot.RandRollLootModifier;
import com.mojang.serialization.MapCodec;

import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class ModLootModifiers {

    /**
     * The key is the serializer registry, so entries here are codecs rather than modifier
     * instances; one codec serves every modifier file that names its type.
     */
    public static final DeferredRegister<MapCodec<? extends IGlobalLootModifier>> LOOT_MODIFIERS =
            DeferredRegister.create(NeoForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, "zenlevex");

    /**
     * Loot modifier JSON selects this codec through its type "zenlevex:weapon_drop".
     */
    public static final DeferredHolder<MapCodec<? extends IGlobalLootModifier>, MapCodec<RandRollLootModifier>> WEAPON_DROP =
            LOOT_MODIFIERS.register("weapon_drop", () -> RandRollLootModifier.CODEC);
}
