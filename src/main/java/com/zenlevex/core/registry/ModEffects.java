/*
 * Registers five mob effects under the zenlevex namespace, each built from its class's no-argument
 * constructor when the registry fires. The holders resolve only after that registration.
 */
package com.zenlevex.core.registry;

import com.zenlevex.effect.BleedEffect;
import com.zenlevex.effect.BlightEffect;
import com.zenlevex.effect.ChillEffect;
import com.zenlevex.effect.PerkSpeedEffect;
import com.zenlevex.effect.ScorchEffect;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModEffects {

    public static final DeferredRegister<MobEffect> MOB_EFFECTS =
            DeferredRegister.create(Registries.MOB_EFFECT, "zenlevex");

    /**
     * Scorch, bleed and blight each have an owner slot in DotOwners, while chill and perk speed
     * have none there.
     */
    public static final DeferredHolder<MobEffect, ScorchEffect> SCORCH =
            MOB_EFFECTS.register("scorch", ScorchEffect::new);

    public static final DeferredHolder<MobEffect, ChillEffect> CHILL =
            MOB_EFFECTS.register("chill", ChillEffect::new);

    public static final DeferredHolder<MobEffect, BleedEffect> BLEED =
            MOB_EFFECTS.register("bleed", BleedEffect::new);

    public static final DeferredHolder<MobEffect, BlightEffect> BLIGHT =
            MOB_EFFECTS.register("blight", BlightEffect::new);

    public static final DeferredHolder<MobEffect, PerkSpeedEffect> PERK_SPEED =
            MOB_EFFECTS.register("perk_speed", PerkSpeedEffect::new);
}
