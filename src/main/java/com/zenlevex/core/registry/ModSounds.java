/*
 * Registers sound events: two fixed loot sounds and one for each distinct sound named by a
 * non-silent feedback style, which callers then look up by name. The static block runs at class
 * load, filling EVENTS and queuing registrations before the deferred register fires. get therefore
 * works only after registration, and only for names that a non-silent style uses.
 */
package com.zenlevex.core.registry;

import com.zenlevex.ZenleVex;
import com.zenlevex.effect.FeedbackStyle;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModSounds {

    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(Registries.SOUND_EVENT, "zenlevex");

    /**
     * LinkedHashMap keeps entries in the order each sound name first appears in
     * FeedbackStyle.values().
     */
    private static final Map<String, DeferredHolder<SoundEvent, SoundEvent>> EVENTS = new LinkedHashMap<>();

    public static final DeferredHolder<SoundEvent, SoundEvent> LOOT_LEGENDARY =
            SOUNDS.register("loot.legendary", () -> SoundEvent.createVariableRangeEvent(ZenleVex.rl("loot.legendary")));

    public static final DeferredHolder<SoundEvent, SoundEvent> LOOT_EXOTIC =
            SOUNDS.register("loot.exotic", () -> SoundEvent.createVariableRangeEvent(ZenleVex.rl("loot.exotic")));

    // One sound event per distinct feedback sound; styles sharing a sound share the registration.
    static {
        for (FeedbackStyle style : FeedbackStyle.values()) {
            if (style.silent()) continue;
            // computeIfAbsent registers each name once; for example, two styles that both name
            // "hit" produce a single perk.hit event.
            EVENTS.computeIfAbsent(style.sound(), key ->
                    SOUNDS.register("perk." + key, () -> SoundEvent.createVariableRangeEvent(ZenleVex.rl("perk." + key))));
        }
    }

    private ModSounds() {}

    public static SoundEvent get(String name) {
        // The name must belong to a non-silent style; any other name has no map entry and this
        // call throws on the null result.
        return EVENTS.get(name).get();
    }
}
