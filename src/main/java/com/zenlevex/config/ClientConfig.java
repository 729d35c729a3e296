/*
 * Declares the client display settings as one NeoForge config spec, built once in the static
 * block. Each push opens a section such as damage_numbers or loot_feedback. Each define adds a key
 * with its default and, where given, a range. SPEC collects them all, and the static value handles
 * give typed access to each setting.
 */
package com.zenlevex.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Client-side display settings. */
public class ClientConfig {
    /**
     * Assigned only at the end of the static block, after every value handle has been defined.
     */
    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.BooleanValue ENABLED;
    public static final ModConfigSpec.BooleanValue RANDROLL_ONLY;
    public static final ModConfigSpec.DoubleValue SCALE;
    public static final ModConfigSpec.IntValue DURATION_TICKS;
    public static final ModConfigSpec.BooleanValue ANIMATIONS_ENABLED;
    public static final ModConfigSpec.BooleanValue INSPECT_ENABLED;
    public static final ModConfigSpec.BooleanValue SWORD_FLAME_VFX_ENABLED;
    public static final ModConfigSpec.ConfigValue<String> TOOLTIP_VERBOSITY;
    public static final ModConfigSpec.BooleanValue PERK_EFFECTS_ENABLED;
    public static final ModConfigSpec.BooleanValue PERK_DOT_EFFECTS;
    public static final ModConfigSpec.DoubleValue PERK_PARTICLE_DENSITY;
    public static final ModConfigSpec.IntValue PERK_PARTICLE_BUDGET;
    public static final ModConfigSpec.BooleanValue PERK_SOUNDS_ENABLED;
    public static final ModConfigSpec.DoubleValue PERK_SOUND_VOLUME;
    public static final ModConfigSpec.BooleanValue COMBAT_STATUS_HUD;
    public static final ModConfigSpec.BooleanValue BOW_CHARGE_INDICATOR;
    public static final ModConfigSpec.BooleanValue STABLE_PERK_SPEED_FOV;
    public static final ModConfigSpec.BooleanValue LOOT_GROUND_EFFECTS_ENABLED;
    public static final ModConfigSpec.DoubleValue LOOT_GROUND_EFFECT_DENSITY;
    public static final ModConfigSpec.IntValue LOOT_GROUND_EFFECT_RANGE;
    public static final ModConfigSpec.BooleanValue LOOT_PICKUP_SOUNDS_ENABLED;
    public static final ModConfigSpec.DoubleValue LOOT_PICKUP_SOUND_VOLUME;

    static {
        // The order of steps matters: each push is matched by a pop before the next section opens,
        // or later keys would nest inside the previous section.
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        builder.push("damage_numbers");
        // Keys such as enabled repeat across sections; the section path keeps them apart, as in
        // damage_numbers.enabled and animations.enabled.
        ENABLED = builder.define("enabled", true);
        RANDROLL_ONLY = builder.comment("If true, only show floating numbers for hits with RandRoll weapons.")
                .define("randroll_only", true);
        // Scale is bounded to 0.1 through 3.0, with a default of 1.0.
        SCALE = builder.defineInRange("scale", 1.0, 0.1, 3.0);
        // The duration is in game ticks, from 1 to 200. The default of 20 is one second at 20
        // ticks per second, and the maximum is ten seconds.
        DURATION_TICKS = builder.defineInRange("duration_ticks", 20, 1, 200);
        builder.pop();

        builder.push("animations");
        ANIMATIONS_ENABLED = builder.define("enabled", true);
        INSPECT_ENABLED = builder.comment("Shift+use inspect spin on RandRoll swords.").define("inspect_enabled", false);
        SWORD_FLAME_VFX_ENABLED = builder.comment("Client-side flame/dust aura on held RandRoll swords (first- and third-person).")
                .define("sword_flame_vfx_enabled", false);
        builder.pop();

        builder.push("tooltips");
        // Stored as a plain string rather than an enum, with full as the default.
        TOOLTIP_VERBOSITY = builder.comment("Tooltip detail: compact, full (default), or debug.")
                .define("verbosity", "full");
        builder.pop();

        builder.push("combat_feedback");
        STABLE_PERK_SPEED_FOV = builder.comment("Prevent perk speed buffs from changing FOV. Ordinary sprint, potion and bow FOV remain unchanged.")
                .define("stable_perk_speed_fov", true);
        COMBAT_STATUS_HUD = builder.comment("Compact timers for held-weapon combat perks.").define("status_hud", true);
        BOW_CHARGE_INDICATOR = builder.comment("Bow charge meter and a quiet full-charge cue.")
                .define("bow_charge_indicator", true);
        PERK_EFFECTS_ENABLED = builder.define("effects_enabled", true);
        PERK_DOT_EFFECTS = builder.comment("Subtle, silent particles on damage-over-time ticks.")
                .define("dot_effects", true);
        PERK_PARTICLE_DENSITY = builder.comment("Particle density; also respects Minecraft's particle setting.")
                .defineInRange("particle_density", 1.0, 0.0, 1.0);
        PERK_PARTICLE_BUDGET = builder.comment("Maximum combat feedback particles created per client tick.")
                .defineInRange("particle_budget", 256, 16, 1024);
        PERK_SOUNDS_ENABLED = builder.define("sounds_enabled", true);
        PERK_SOUND_VOLUME = builder.comment("Volume multiplier; Minecraft's Players sound slider also applies.")
                .defineInRange("sound_volume", 0.8, 0.0, 1.0);
        builder.pop();

        builder.push("loot_feedback");
        LOOT_GROUND_EFFECTS_ENABLED = builder.define("ground_effects_enabled", true);
        LOOT_GROUND_EFFECT_DENSITY = builder.comment("Ground particle density; ordinary particle settings also apply.")
                .defineInRange("ground_effect_density", 1.0, 0.0, 1.0);
        // An integer from 8 to 48, default 24.
        LOOT_GROUND_EFFECT_RANGE = builder.defineInRange("ground_effect_range", 24, 8, 48);
        LOOT_PICKUP_SOUNDS_ENABLED = builder.define("pickup_sounds_enabled", true);
        LOOT_PICKUP_SOUND_VOLUME = builder.comment("Rare pickup cue multiplier; the Players sound slider also applies.")
                .defineInRange("pickup_sound_volume", 0.8, 0.0, 1.0);
        builder.pop();

        // Builds the finished spec from everything defined above; it runs after the last pop, so
        // every section is closed.
        SPEC = builder.build();
    }
}
