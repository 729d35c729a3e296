/*
 * Declares the mod's common configuration as one NeoForge ModConfigSpec, built once in a static
 * initializer. The builder's push and pop calls nest the entries into sections: stats holds weapon
 * ranges per weapon type, variance and rarity baselines, and perks holds perk caps per rarity plus
 * a strengths section with one subsection per perk. Each define call returns a typed value handle
 * stored in a public static final field, so other code reads settings through these fields rather
 * than through the spec. After the built-in sections are closed, ExpansionTuning adds its own
 * entries to the same builder, and only then is SPEC built.
 */
package com.zenlevex.config;

import com.zenlevex.perk.expansion.ExpansionTuning;

import net.neoforged.neoforge.common.ModConfigSpec;

public class CommonConfig {
    /**
     * Assigned at the very end of the static block, so it covers every entry defined above plus
     * those ExpansionTuning.defineCommon adds; an entry defined on the builder after build() would
     * not be part of this spec.
     */
    public static final ModConfigSpec SPEC;

    // Sword base stats
    public static final ModConfigSpec.DoubleValue SWORD_DAMAGE_MIN;
    /**
     * Each MIN/MAX pair is two independent entries checked only against their own defineInRange
     * limits, so nothing in this class stops a user from setting a min above its matching max.
     */
    public static final ModConfigSpec.DoubleValue SWORD_DAMAGE_MAX;
    public static final ModConfigSpec.DoubleValue SWORD_ATTACK_SPEED_MIN;
    public static final ModConfigSpec.DoubleValue SWORD_ATTACK_SPEED_MAX;
    public static final ModConfigSpec.DoubleValue SWORD_REACH_MIN;
    public static final ModConfigSpec.DoubleValue SWORD_REACH_MAX;
    public static final ModConfigSpec.DoubleValue SWORD_KNOCKBACK_MIN;
    public static final ModConfigSpec.DoubleValue SWORD_KNOCKBACK_MAX;
    /**
     * Durability settings are IntValue handles with a floor of 1, so a loaded config cannot hold a
     * durability of zero or below.
     */
    public static final ModConfigSpec.IntValue SWORD_DURABILITY_MIN;
    public static final ModConfigSpec.IntValue SWORD_DURABILITY_MAX;

    // Bow base stats
    public static final ModConfigSpec.DoubleValue BOW_DAMAGE_MIN;
    public static final ModConfigSpec.DoubleValue BOW_DAMAGE_MAX;
    public static final ModConfigSpec.DoubleValue BOW_ATTACK_SPEED_MIN;
    public static final ModConfigSpec.DoubleValue BOW_ATTACK_SPEED_MAX;
    public static final ModConfigSpec.IntValue BOW_DURABILITY_MIN;
    public static final ModConfigSpec.IntValue BOW_DURABILITY_MAX;

    // Axe base stats
    public static final ModConfigSpec.DoubleValue AXE_DAMAGE_MIN;
    public static final ModConfigSpec.DoubleValue AXE_DAMAGE_MAX;
    public static final ModConfigSpec.DoubleValue AXE_ATTACK_SPEED_MIN;
    public static final ModConfigSpec.DoubleValue AXE_ATTACK_SPEED_MAX;
    public static final ModConfigSpec.DoubleValue AXE_REACH_MIN;
    public static final ModConfigSpec.DoubleValue AXE_REACH_MAX;
    public static final ModConfigSpec.DoubleValue AXE_KNOCKBACK_MIN;
    public static final ModConfigSpec.DoubleValue AXE_KNOCKBACK_MAX;
    public static final ModConfigSpec.IntValue AXE_DURABILITY_MIN;
    public static final ModConfigSpec.IntValue AXE_DURABILITY_MAX;

    // Stat variance
    public static final ModConfigSpec.DoubleValue STAT_VARIANCE;

    // Rarity baselines
    public static final ModConfigSpec.DoubleValue BASELINE_COMMON;
    public static final ModConfigSpec.DoubleValue BASELINE_RARE;
    public static final ModConfigSpec.DoubleValue BASELINE_LEGENDARY;
    public static final ModConfigSpec.DoubleValue BASELINE_EXOTIC;

    // Max perks per rarity tier
    public static final ModConfigSpec.IntValue MAX_PERKS_COMMON;
    public static final ModConfigSpec.IntValue MAX_PERKS_RARE;
    public static final ModConfigSpec.IntValue MAX_PERKS_LEGENDARY;
    public static final ModConfigSpec.IntValue MAX_PERKS_EXOTIC;

    /**
     * Scorch, bleed and blight share the same shape of damage amount, total duration and tick
     * interval; their intervals have a floor of 1, so none can be configured to 0.
     */
    public static final ModConfigSpec.DoubleValue SCORCH_DAMAGE_PER_TICK;
    public static final ModConfigSpec.IntValue SCORCH_DURATION_TICKS;
    public static final ModConfigSpec.IntValue SCORCH_TICK_INTERVAL;

    /**
     * Durations throughout this class are in game ticks; at the standard 20 ticks per second the
     * 60 tick default is three seconds.
     */
    public static final ModConfigSpec.IntValue CHILL_DURATION_TICKS;
    public static final ModConfigSpec.DoubleValue CHILL_MOVE_SLOW_PCT;
    public static final ModConfigSpec.DoubleValue CHILL_ATTACK_SLOW_PCT;

    public static final ModConfigSpec.DoubleValue KILL_CLIP_BONUS_PCT;
    public static final ModConfigSpec.IntValue KILL_CLIP_DURATION_TICKS;

    public static final ModConfigSpec.DoubleValue PRECISION_INSTRUMENT_BONUS_PCT;

    /**
     * Jolt and spark use the same four settings: a proc chance limited to 0.0 to 1.0, a chain
     * range of up to 32, a target count of up to 16, and a flat chain damage.
     */
    public static final ModConfigSpec.DoubleValue JOLT_PROC_CHANCE;
    public static final ModConfigSpec.DoubleValue JOLT_CHAIN_RANGE;
    public static final ModConfigSpec.IntValue JOLT_CHAIN_TARGETS;
    public static final ModConfigSpec.DoubleValue JOLT_CHAIN_DAMAGE;

    public static final ModConfigSpec.DoubleValue VOLATILE_RADIUS;
    public static final ModConfigSpec.DoubleValue VOLATILE_DAMAGE;

    public static final ModConfigSpec.DoubleValue FRENZY_MAX_BONUS_PCT;
    public static final ModConfigSpec.IntValue FRENZY_RAMP_TICKS;
    public static final ModConfigSpec.IntValue FRENZY_DECAY_TICKS;

    public static final ModConfigSpec.DoubleValue OPENING_SHOT_BONUS_PCT;
    public static final ModConfigSpec.IntValue OPENING_SHOT_IDLE_TICKS;

    public static final ModConfigSpec.DoubleValue GUILLOTINE_BONUS_PCT;
    public static final ModConfigSpec.DoubleValue GUILLOTINE_HEALTH_THRESHOLD;

    public static final ModConfigSpec.DoubleValue BLEED_DAMAGE_PER_TICK;
    public static final ModConfigSpec.IntValue BLEED_DURATION_TICKS;
    public static final ModConfigSpec.IntValue BLEED_TICK_INTERVAL;

    public static final ModConfigSpec.DoubleValue BLIGHT_DAMAGE_PER_TICK;
    public static final ModConfigSpec.IntValue BLIGHT_DURATION_TICKS;
    public static final ModConfigSpec.IntValue BLIGHT_TICK_INTERVAL;
    public static final ModConfigSpec.DoubleValue BLIGHT_HEAL_REDUCTION_PCT;

    public static final ModConfigSpec.DoubleValue CLEAVE_SPLASH_PCT;
    public static final ModConfigSpec.DoubleValue CLEAVE_RADIUS;

    public static final ModConfigSpec.DoubleValue AFTERSHOCK_PROC_CHANCE;
    public static final ModConfigSpec.DoubleValue AFTERSHOCK_RADIUS;
    public static final ModConfigSpec.DoubleValue AFTERSHOCK_DAMAGE;

    /**
     * The paired pulse and interval settings (iron lungs, sprint grip, reassurance, lightweight,
     * enduring presence) are separate entries, and no check here relates a pulse length to its
     * interval.
     */
    public static final ModConfigSpec.IntValue IRON_LUNGS_PULSE_TICKS;
    public static final ModConfigSpec.IntValue IRON_LUNGS_INTERVAL_TICKS;

    public static final ModConfigSpec.IntValue SPRINT_GRIP_PULSE_TICKS;
    public static final ModConfigSpec.IntValue SPRINT_GRIP_INTERVAL_TICKS;

    public static final ModConfigSpec.IntValue RECONSTRUCTION_REPAIR_PER_TIER;
    public static final ModConfigSpec.IntValue RECONSTRUCTION_INTERVAL_TICKS;

    public static final ModConfigSpec.DoubleValue SUBSISTENCE_HEARTS_PER_TIER;
    public static final ModConfigSpec.DoubleValue SUBSISTENCE_MAX_HEARTS;

    public static final ModConfigSpec.IntValue WELLSPRING_DURATION_TICKS;
    public static final ModConfigSpec.DoubleValue WELLSPRING_MAX_HEARTS;

    public static final ModConfigSpec.DoubleValue IMPULSE_KNOCKBACK_PER_TIER;

    public static final ModConfigSpec.DoubleValue EAGLE_EYE_BONUS_PCT;

    /**
     * Threat detector range has a base part and a per tier part; with defaults 8.0 and 2.0 the two
     * combine linearly to 8.0 plus 2.0 for each tier.
     */
    public static final ModConfigSpec.DoubleValue THREAT_DETECTOR_BASE_RANGE;
    public static final ModConfigSpec.DoubleValue THREAT_DETECTOR_RANGE_PER_TIER;
    public static final ModConfigSpec.IntValue THREAT_DETECTOR_INTERVAL_TICKS;
    public static final ModConfigSpec.IntValue THREAT_DETECTOR_GLOW_TICKS;

    public static final ModConfigSpec.DoubleValue DRAIN_HEAL_PER_TIER;
    public static final ModConfigSpec.IntValue DRAIN_DOT_DURATION_TICKS;

    public static final ModConfigSpec.IntValue RIME_DURATION_TICKS;

    public static final ModConfigSpec.DoubleValue SPARK_PROC_CHANCE;
    public static final ModConfigSpec.DoubleValue SPARK_CHAIN_RANGE;
    public static final ModConfigSpec.IntValue SPARK_CHAIN_TARGETS;
    public static final ModConfigSpec.DoubleValue SPARK_CHAIN_DAMAGE;

    public static final ModConfigSpec.DoubleValue SOLAR_FLARE_RADIUS;
    public static final ModConfigSpec.DoubleValue SOLAR_FLARE_DAMAGE;

    public static final ModConfigSpec.DoubleValue RAMPAGE_BONUS_PCT_PER_STACK;
    public static final ModConfigSpec.IntValue RAMPAGE_DURATION_TICKS;

    public static final ModConfigSpec.DoubleValue VORPAL_BONUS_PCT;
    public static final ModConfigSpec.DoubleValue VORPAL_MIN_MAX_HEALTH;

    public static final ModConfigSpec.DoubleValue TRENCH_BARREL_BONUS_PCT;
    public static final ModConfigSpec.DoubleValue TRENCH_BARREL_MAX_DISTANCE;

    public static final ModConfigSpec.IntValue DEMORALIZE_BASE_TICKS;
    public static final ModConfigSpec.IntValue DEMORALIZE_TICKS_PER_TIER;

    public static final ModConfigSpec.IntValue FEEDING_FRENZY_BASE_TICKS;
    public static final ModConfigSpec.IntValue FEEDING_FRENZY_TICKS_PER_TIER;

    public static final ModConfigSpec.IntValue SURPLUS_XP_PER_TIER;

    public static final ModConfigSpec.DoubleValue ARROWHEAD_BONUS_PCT;

    /**
     * Reassurance and guillotine thresholds are limited to 0.0 through 1.0, unlike the absolute
     * health value used by vorpal.
     */
    public static final ModConfigSpec.DoubleValue REASSURANCE_HEALTH_THRESHOLD;
    public static final ModConfigSpec.IntValue REASSURANCE_PULSE_TICKS;
    public static final ModConfigSpec.IntValue REASSURANCE_INTERVAL_TICKS;

    public static final ModConfigSpec.IntValue LIGHTWEIGHT_PULSE_TICKS;
    public static final ModConfigSpec.IntValue LIGHTWEIGHT_INTERVAL_TICKS;

    public static final ModConfigSpec.IntValue KEEP_GOING_PULSE_TICKS;
    public static final ModConfigSpec.IntValue KEEP_GOING_HURT_TIME_MIN;

    public static final ModConfigSpec.IntValue ENDURING_PRESENCE_PULSE_TICKS;
    public static final ModConfigSpec.IntValue ENDURING_PRESENCE_INTERVAL_TICKS;

    static {
        // Local builder; every push must be matched by a pop before the ExpansionTuning call so
        // that ExpansionTuning starts from the root path.
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        // Opens the stats section; the weapon subsections and the variance and baseline entries
        // below all live under it.
        builder.push("stats");

        builder.push("sword");
        // The key resolves to stats.sword.damage_min with default 3.5 and allowed range 0.0 to
        // 100.0; the same short keys recur under bow and axe and stay distinct only through their
        // enclosing push.
        SWORD_DAMAGE_MIN = builder.defineInRange("damage_min", 3.5, 0.0, 100.0);
        SWORD_DAMAGE_MAX = builder.defineInRange("damage_max", 7.0, 0.0, 100.0);
        SWORD_ATTACK_SPEED_MIN = builder.defineInRange("attack_speed_min", 1.45, 0.0, 10.0);
        SWORD_ATTACK_SPEED_MAX = builder.defineInRange("attack_speed_max", 1.65, 0.0, 10.0);
        SWORD_REACH_MIN = builder.defineInRange("reach_min", 2.8, 0.0, 20.0);
        SWORD_REACH_MAX = builder.defineInRange("reach_max", 3.4, 0.0, 20.0);
        SWORD_KNOCKBACK_MIN = builder.defineInRange("knockback_min", 0.0, 0.0, 10.0);
        SWORD_KNOCKBACK_MAX = builder.defineInRange("knockback_max", 0.5, 0.0, 10.0);
        SWORD_DURABILITY_MIN = builder.defineInRange("durability_min", 200, 1, 10000);
        SWORD_DURABILITY_MAX = builder.defineInRange("durability_max", 550, 1, 10000);
        // Returning to stats here makes bow a sibling of sword rather than nested inside it.
        builder.pop();

        builder.push("bow");
        BOW_DAMAGE_MIN = builder.defineInRange("damage_min", 2.0, 0.0, 100.0);
        BOW_DAMAGE_MAX = builder.defineInRange("damage_max", 5.0, 0.0, 100.0);
        BOW_ATTACK_SPEED_MIN = builder.defineInRange("attack_speed_min", 1.0, 0.0, 10.0);
        BOW_ATTACK_SPEED_MAX = builder.defineInRange("attack_speed_max", 1.2, 0.0, 10.0);
        BOW_DURABILITY_MIN = builder.defineInRange("durability_min", 384, 1, 10000);
        BOW_DURABILITY_MAX = builder.defineInRange("durability_max", 464, 1, 10000);
        builder.pop();

        // Axe defaults trade speed for damage relative to the sword: damage 5.0 to 9.0 against 3.5
        // to 7.0, and attack speed 0.9 to 1.1 against 1.45 to 1.65.
        builder.push("axe");
        AXE_DAMAGE_MIN = builder.defineInRange("damage_min", 5.0, 0.0, 100.0);
        AXE_DAMAGE_MAX = builder.defineInRange("damage_max", 9.0, 0.0, 100.0);
        AXE_ATTACK_SPEED_MIN = builder.defineInRange("attack_speed_min", 0.9, 0.0, 10.0);
        AXE_ATTACK_SPEED_MAX = builder.defineInRange("attack_speed_max", 1.1, 0.0, 10.0);
        AXE_REACH_MIN = builder.defineInRange("reach_min", 2.8, 0.0, 20.0);
        AXE_REACH_MAX = builder.defineInRange("reach_max", 3.2, 0.0, 20.0);
        AXE_KNOCKBACK_MIN = builder.defineInRange("knockback_min", 0.2, 0.0, 10.0);
        AXE_KNOCKBACK_MAX = builder.defineInRange("knockback_max", 0.8, 0.0, 10.0);
        AXE_DURABILITY_MIN = builder.defineInRange("durability_min", 250, 1, 10000);
        AXE_DURABILITY_MAX = builder.defineInRange("durability_max", 600, 1, 10000);
        builder.pop();

        // Defined after the axe pop, so its key is stats.stat_variance; moving it above that pop
        // would place it under stats.axe.
        STAT_VARIANCE = builder.defineInRange("stat_variance", 0.12, 0.0, 1.0);

        BASELINE_COMMON = builder.defineInRange("baseline_common", 0.20, 0.0, 1.0);
        BASELINE_RARE = builder.defineInRange("baseline_rare", 0.40, 0.0, 1.0);
        BASELINE_LEGENDARY = builder.defineInRange("baseline_legendary", 0.58, 0.0, 1.0);
        BASELINE_EXOTIC = builder.defineInRange("baseline_exotic", 0.75, 0.0, 1.0);

        // Closes stats so that perks becomes a top level section instead of a child of stats.
        builder.pop();

        builder.push("perks");

        // These caps are defined before strengths is pushed, so they sit directly under perks, for
        // example perks.max_perks_common.
        MAX_PERKS_COMMON = builder.defineInRange("max_perks_common", 1, 0, 10);
        MAX_PERKS_RARE = builder.defineInRange("max_perks_rare", 2, 0, 10);
        MAX_PERKS_LEGENDARY = builder.defineInRange("max_perks_legendary", 3, 0, 10);
        MAX_PERKS_EXOTIC = builder.defineInRange("max_perks_exotic", 4, 0, 10);

        // Every per perk subsection from scorch down to enduring presence is nested here, giving
        // keys such as perks.strengths.scorch.damage_per_tick.
        builder.push("strengths");

        builder.push("scorch");
        SCORCH_DAMAGE_PER_TICK = builder.defineInRange("damage_per_tick", 0.75, 0.0, 100.0);
        SCORCH_DURATION_TICKS = builder.defineInRange("duration_ticks", 60, 0, 6000);
        // Lower limit of 1 rather than 0, so a loaded config cannot hold a zero interval.
        SCORCH_TICK_INTERVAL = builder.defineInRange("tick_interval", 20, 1, 200);
        builder.pop();

        builder.push("chill");
        CHILL_DURATION_TICKS = builder.defineInRange("duration_ticks", 60, 0, 6000);
        CHILL_MOVE_SLOW_PCT = builder.defineInRange("move_slow_pct", 0.10, 0.0, 1.0);
        CHILL_ATTACK_SLOW_PCT = builder.defineInRange("attack_slow_pct", 0.12, 0.0, 1.0);
        builder.pop();

        builder.push("kill_clip");
        // The bonus_pct entries in this section are all doubles allowed from 0.0 up to 10.0, while
        // the slow and heal reduction entries stop at 1.0.
        KILL_CLIP_BONUS_PCT = builder.defineInRange("bonus_pct", 0.15, 0.0, 10.0);
        KILL_CLIP_DURATION_TICKS = builder.defineInRange("duration_ticks", 100, 0, 6000);
        builder.pop();

        builder.push("precision_instrument");
        PRECISION_INSTRUMENT_BONUS_PCT = builder.defineInRange("bonus_pct", 0.20, 0.0, 10.0);
        builder.pop();

        builder.push("jolt");
        JOLT_PROC_CHANCE = builder.defineInRange("proc_chance", 0.40, 0.0, 1.0);
        // Range values are doubles in blocks; the 5.0 default is the distance from which chain
        // targets may be drawn.
        JOLT_CHAIN_RANGE = builder.defineInRange("chain_range", 5.0, 0.0, 32.0);
        JOLT_CHAIN_TARGETS = builder.defineInRange("chain_targets", 2, 0, 16);
        JOLT_CHAIN_DAMAGE = builder.defineInRange("chain_damage", 2.5, 0.0, 100.0);
        builder.pop();

        builder.push("volatile");
        VOLATILE_RADIUS = builder.defineInRange("radius", 2.5, 0.0, 16.0);
        VOLATILE_DAMAGE = builder.defineInRange("damage", 4.0, 0.0, 100.0);
        builder.pop();

        builder.push("frenzy");
        FRENZY_MAX_BONUS_PCT = builder.defineInRange("max_bonus_pct", 0.20, 0.0, 10.0);
        // Frenzy has separate ramp and decay lengths, both allowed from 0 up to 6000 ticks;
        // defaults are 200 ticks (ten seconds) up and 120 ticks (six seconds) down.
        FRENZY_RAMP_TICKS = builder.defineInRange("ramp_ticks", 200, 0, 6000);
        FRENZY_DECAY_TICKS = builder.defineInRange("decay_ticks", 120, 0, 6000);
        builder.pop();

        builder.push("opening_shot");
        OPENING_SHOT_BONUS_PCT = builder.defineInRange("bonus_pct", 0.25, 0.0, 10.0);
        OPENING_SHOT_IDLE_TICKS = builder.defineInRange("idle_ticks", 60, 0, 6000);
        builder.pop();

        builder.push("guillotine");
        GUILLOTINE_BONUS_PCT = builder.defineInRange("bonus_pct", 0.25, 0.0, 10.0);
        // Limited to 0.0 through 1.0, the same bounds as the other health thresholds in this
        // class.
        GUILLOTINE_HEALTH_THRESHOLD = builder.defineInRange("health_threshold", 0.30, 0.0, 1.0);
        builder.pop();

        builder.push("bleed");
        BLEED_DAMAGE_PER_TICK = builder.defineInRange("damage_per_tick", 0.35, 0.0, 100.0);
        BLEED_DURATION_TICKS = builder.defineInRange("duration_ticks", 60, 0, 6000);
        BLEED_TICK_INTERVAL = builder.defineInRange("tick_interval", 12, 1, 200);
        builder.pop();

        builder.push("blight");
        BLIGHT_DAMAGE_PER_TICK = builder.defineInRange("damage_per_tick", 0.50, 0.0, 100.0);
        BLIGHT_DURATION_TICKS = builder.defineInRange("duration_ticks", 50, 0, 6000);
        BLIGHT_TICK_INTERVAL = builder.defineInRange("tick_interval", 20, 1, 200);
        // The only heal reduction entry in this class, limited to 0.0 through 1.0.
        BLIGHT_HEAL_REDUCTION_PCT = builder.defineInRange("heal_reduction_pct", 0.20, 0.0, 1.0);
        builder.pop();

        builder.push("cleave");
        // Splash fraction may go up to 2.0, a higher ceiling than the 1.0 used for chance and
        // threshold values but lower than the 10.0 used for bonus_pct entries.
        CLEAVE_SPLASH_PCT = builder.defineInRange("splash_pct", 0.08, 0.0, 2.0);
        CLEAVE_RADIUS = builder.defineInRange("radius", 2.0, 0.0, 16.0);
        builder.pop();

        builder.push("aftershock");
        AFTERSHOCK_PROC_CHANCE = builder.defineInRange("proc_chance", 0.25, 0.0, 1.0);
        AFTERSHOCK_RADIUS = builder.defineInRange("radius", 2.0, 0.0, 16.0);
        AFTERSHOCK_DAMAGE = builder.defineInRange("damage", 3.0, 0.0, 100.0);
        builder.pop();

        builder.push("iron_lungs");
        // Pulse ticks for iron lungs have a floor of 1, while reassurance and enduring presence
        // allow 0 for their pulse.
        IRON_LUNGS_PULSE_TICKS = builder.defineInRange("pulse_ticks", 45, 1, 6000);
        IRON_LUNGS_INTERVAL_TICKS = builder.defineInRange("interval_ticks", 100, 1, 6000);
        builder.pop();

        builder.push("sprint_grip");
        SPRINT_GRIP_PULSE_TICKS = builder.defineInRange("pulse_ticks", 35, 1, 6000);
        SPRINT_GRIP_INTERVAL_TICKS = builder.defineInRange("interval_ticks", 100, 1, 6000);
        builder.pop();

        builder.push("reconstruction");
        // Repair per tier has a floor of 1, so each tier contributes at least one point under any
        // loaded config.
        RECONSTRUCTION_REPAIR_PER_TIER = builder.defineInRange("repair_per_tier", 1, 1, 100);
        RECONSTRUCTION_INTERVAL_TICKS = builder.defineInRange("interval_ticks", 100, 1, 6000);
        builder.pop();

        builder.push("subsistence");
        // Per tier hearts and the max hearts entry are separate entries; with defaults 1.0 and
        // 3.0, tiers one to three give 1, 2 and 3 hearts if max_hearts caps the sum.
        SUBSISTENCE_HEARTS_PER_TIER = builder.defineInRange("hearts_per_tier", 1.0, 0.0, 20.0);
        SUBSISTENCE_MAX_HEARTS = builder.defineInRange("max_hearts", 3.0, 0.0, 20.0);
        builder.pop();

        builder.push("wellspring");
        WELLSPRING_DURATION_TICKS = builder.defineInRange("duration_ticks", 100, 0, 6000);
        WELLSPRING_MAX_HEARTS = builder.defineInRange("max_hearts", 2.0, 0.0, 20.0);
        builder.pop();

        builder.push("impulse");
        IMPULSE_KNOCKBACK_PER_TIER = builder.defineInRange("knockback_per_tier", 0.20, 0.0, 10.0);
        builder.pop();

        builder.push("eagle_eye");
        EAGLE_EYE_BONUS_PCT = builder.defineInRange("bonus_pct", 0.08, 0.0, 10.0);
        builder.pop();

        builder.push("threat_detector");
        THREAT_DETECTOR_BASE_RANGE = builder.defineInRange("base_range", 8.0, 0.0, 64.0);
        THREAT_DETECTOR_RANGE_PER_TIER = builder.defineInRange("range_per_tier", 2.0, 0.0, 32.0);
        // Interval and glow length are independent entries; with defaults 80 and 40, a glow lasts
        // half of the default interval.
        THREAT_DETECTOR_INTERVAL_TICKS = builder.defineInRange("interval_ticks", 80, 1, 6000);
        THREAT_DETECTOR_GLOW_TICKS = builder.defineInRange("glow_ticks", 40, 1, 6000);
        builder.pop();

        builder.push("drain");
        DRAIN_HEAL_PER_TIER = builder.defineInRange("heal_per_tier", 0.5, 0.0, 100.0);
        DRAIN_DOT_DURATION_TICKS = builder.defineInRange("dot_duration_ticks", 40, 0, 6000);
        builder.pop();

        builder.push("rime");
        RIME_DURATION_TICKS = builder.defineInRange("duration_ticks", 100, 0, 6000);
        builder.pop();

        builder.push("spark");
        SPARK_PROC_CHANCE = builder.defineInRange("proc_chance", 0.25, 0.0, 1.0);
        SPARK_CHAIN_RANGE = builder.defineInRange("chain_range", 5.0, 0.0, 32.0);
        // Spark defaults to a single chain target and lower damage than jolt, which defaults to
        // two targets at 2.5 damage.
        SPARK_CHAIN_TARGETS = builder.defineInRange("chain_targets", 1, 0, 16);
        SPARK_CHAIN_DAMAGE = builder.defineInRange("chain_damage", 1.5, 0.0, 100.0);
        builder.pop();

        builder.push("solar_flare");
        SOLAR_FLARE_RADIUS = builder.defineInRange("radius", 2.0, 0.0, 16.0);
        SOLAR_FLARE_DAMAGE = builder.defineInRange("damage", 2.0, 0.0, 100.0);
        builder.pop();

        builder.push("rampage");
        // A per stack value; three stacks at the 0.08 default add up to 0.24 if stacks add
        // linearly.
        RAMPAGE_BONUS_PCT_PER_STACK = builder.defineInRange("bonus_pct_per_stack", 0.08, 0.0, 10.0);
        RAMPAGE_DURATION_TICKS = builder.defineInRange("duration_ticks", 80, 0, 6000);
        builder.pop();

        builder.push("vorpal");
        VORPAL_BONUS_PCT = builder.defineInRange("bonus_pct", 0.12, 0.0, 10.0);
        // An absolute health amount rather than a fraction, which is why its range runs to 10000.0
        // instead of 1.0.
        VORPAL_MIN_MAX_HEALTH = builder.defineInRange("min_max_health", 40.0, 0.0, 10000.0);
        builder.pop();

        builder.push("trench_barrel");
        TRENCH_BARREL_BONUS_PCT = builder.defineInRange("bonus_pct", 0.12, 0.0, 10.0);
        // Distance in blocks, allowed from 0.0 to 64.0, with a default of 3.0.
        TRENCH_BARREL_MAX_DISTANCE = builder.defineInRange("max_distance", 3.0, 0.0, 64.0);
        builder.pop();

        builder.push("demoralize");
        // Base plus per tier duration; with defaults 40 and 10, tier three works out to 40 + 3 ×
        // 10 = 70 ticks if the two are summed that way.
        DEMORALIZE_BASE_TICKS = builder.defineInRange("base_ticks", 40, 0, 6000);
        DEMORALIZE_TICKS_PER_TIER = builder.defineInRange("ticks_per_tier", 10, 0, 6000);
        builder.pop();

        builder.push("feeding_frenzy");
        // Same base plus per tier layout as demoralize; with defaults 40 and 20, tier two gives 40
        // + 2 × 20 = 80 ticks on a linear sum.
        FEEDING_FRENZY_BASE_TICKS = builder.defineInRange("base_ticks", 40, 0, 6000);
        FEEDING_FRENZY_TICKS_PER_TIER = builder.defineInRange("ticks_per_tier", 20, 0, 6000);
        builder.pop();

        builder.push("surplus");
        // Integer experience per tier, allowed from 0 up to 100, so a setting of 0 gives no
        // experience.
        SURPLUS_XP_PER_TIER = builder.defineInRange("xp_per_tier", 1, 0, 100);
        builder.pop();

        builder.push("arrowhead");
        ARROWHEAD_BONUS_PCT = builder.defineInRange("bonus_pct", 0.05, 0.0, 10.0);
        builder.pop();

        builder.push("reassurance");
        REASSURANCE_HEALTH_THRESHOLD = builder.defineInRange("health_threshold", 0.5, 0.0, 1.0);
        // Builder.comment applies only to the next defined value, so this text is written beside
        // pulse_ticks and not beside the interval that follows.
        REASSURANCE_PULSE_TICKS = builder.comment(
                "Positive durations below 50 are raised to 50 so Regeneration I can actually heal; 0 disables the pulse.")
                .defineInRange("pulse_ticks", 50, 0, 6000);
        REASSURANCE_INTERVAL_TICKS = builder.defineInRange("interval_ticks", 100, 1, 6000);
        builder.pop();

        builder.push("lightweight");
        // Lightweight has the longest default interval among the pulse perks, 120 ticks, against
        // 100 for the others.
        LIGHTWEIGHT_PULSE_TICKS = builder.defineInRange("pulse_ticks", 25, 1, 6000);
        LIGHTWEIGHT_INTERVAL_TICKS = builder.defineInRange("interval_ticks", 120, 1, 6000);
        builder.pop();

        builder.push("keep_going");
        KEEP_GOING_PULSE_TICKS = builder.defineInRange("pulse_ticks", 40, 1, 6000);
        // The entry stays defined so that existing config files keep a valid key and the field
        // still has a handle, even though its comment text marks it as unused.
        KEEP_GOING_HURT_TIME_MIN = builder.comment(
                "Legacy setting; ignored since 0.4.0-alpha.2. Keep Going now reacts directly to successful damage.")
                .defineInRange("hurt_time_min", 8, 1, 20);
        builder.pop();

        builder.push("enduring_presence");
        // The floor is 0 here, unlike most pulse entries, so a config can set this pulse length to
        // zero.
        ENDURING_PRESENCE_PULSE_TICKS = builder.defineInRange("pulse_ticks", 60, 0, 6000);
        ENDURING_PRESENCE_INTERVAL_TICKS = builder.defineInRange("interval_ticks", 100, 1, 6000);
        builder.pop();

        // This pop closes strengths and the next one closes perks; dropping either would leave the
        // ExpansionTuning entries nested under perks.
        builder.pop();
        builder.pop();

        // Runs with the builder back at the root and before build(), so its entries become part of
        // SPEC under whatever sections it pushes itself.
        ExpansionTuning.defineCommon(builder);

        // Freezes the spec; the handles assigned above belong to this spec and resolve to loaded
        // file values once NeoForge has loaded the config.
        SPEC = builder.build();
    }
}
