// Stand-in for the host: NeoForge's RegisterClientExtensionsEvent.
package net.neoforged.neoforge.client.extensions.common;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Posted on the mod bus to attach client extensions to game objects. */
public class RegisterClientExtensionsEvent extends Event implements IModBusEvent {
    private static final Map<MobEffect, IClientMobEffectExtensions> MOB_EFFECTS = new HashMap<>();

    @SafeVarargs
    public final void registerMobEffect(IClientMobEffectExtensions extensions, Holder<MobEffect>... effects) {
        for (Holder<MobEffect> effect : effects) {
            MobEffect value = effect.value();
            if (MOB_EFFECTS.putIfAbsent(value, extensions) != null) {
                throw new IllegalStateException("Duplicate client extensions for mob effect " + effect.getRegisteredName());
            }
        }
    }

    static IClientMobEffectExtensions mobEffectExtensions(MobEffect effect) {
        return MOB_EFFECTS.getOrDefault(effect, IClientMobEffectExtensions.DEFAULT);
    }
}
