/*
 * Registers two item data components: the weapon roll, which is saved and synced to clients, and a
 * weapon UUID, which is given only a persistent codec.
 */
package com.zenlevex.core.registry;

import com.zenlevex.core.data.WeaponRoll;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.core.component.DataComponentType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModComponents {

    public static final DeferredRegister.DataComponents COMPONENTS = DeferredRegister.createDataComponents("zenlevex");

    /**
     * persistent stores the roll with the item in saves, and networkSynchronized sends it to
     * clients using WeaponRoll's stream codec.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<WeaponRoll>> WEAPON_ROLL =
            COMPONENTS.registerComponentType("weapon_roll", b -> b
                    .persistent(WeaponRoll.CODEC)
                    .networkSynchronized(WeaponRoll.STREAM_CODEC));

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<UUID>> WEAPON_ID =
            COMPONENTS.registerComponentType("weapon_id", b -> b
                    .persistent(UUIDUtil.CODEC));

}
