/*
 * Keeps the mod's tunable numbers and switches in static fields, so other code can read plain
 * fields instead of querying config values. Each of the three rebuild methods copies one config
 * spec into these fields: rebuild for the common spec (stat ranges, perk limits, roll quality,
 * perk tuning), rebuildServer for rarity weights, the per-perk enable and weight maps and loot
 * rules, and rebuildClient for display, particle and sound settings. The nested Listener picks the
 * method by comparing the event's spec with each known spec. Until a spec has loaded, fields keep
 * their initializers or, where there is none, the Java default of zero. The common and server
 * rebuilds finish by calling into other classes, so those calls see the freshly written values.
 */
package com.zenlevex.config;

import com.zenlevex.ZenleVex;
import com.zenlevex.perk.PerkRollLimits;
import com.zenlevex.perk.expansion.ExpansionTuning;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.config.ModConfigEvent;

/**
 * Cached copies of all config values. Rebuilt on ModConfigEvent.Loading / Reloading.
 */
public class ConfigCache {

    // ---- Stat ranges ---------------------------------------------------
    public static double swordDamageMin;
    /**
     * The stat range fields have no initializer, so each reads 0 or 0.0 until rebuild first runs.
     * Afterwards each Min is at most its Max, because clampMinMax swaps any inverted pair before
     * the assignment.
     */
    public static double swordDamageMax;
    public static double swordAttackSpeedMin;
    public static double swordAttackSpeedMax;

    public static double swordReachMin;
    public static double swordReachMax;

    public static double swordKnockbackMin;
    public static double swordKnockbackMax;

    public static int swordDurabilityMin;
    public static int swordDurabilityMax;

    /**
     * Bows get only damage, attack speed and durability ranges; rebuild writes no reach or
     * knockback pair for them.
     */
    public static double bowDamageMin;
    public static double bowDamageMax;
    public static double bowAttackSpeedMin;
    public static double bowAttackSpeedMax;
    public static int bowDurabilityMin;
    public static int bowDurabilityMax;

    public static double axeDamageMin;
    public static double axeDamageMax;
    public static double axeAttackSpeedMin;
    public static double axeAttackSpeedMax;
    public static double axeReachMin;
    public static double axeReachMax;
    public static double axeKnockbackMin;
    public static double axeKnockbackMax;
    public static int axeDurabilityMin;
    public static int axeDurabilityMax;

    // ---- Perk limits per rarity ----------------------------------------
    public static int maxPerksCommon;
    /**
     * The perk limits are copied from the common config with no range check or clamping, and they
     * stay 0 until the common config has loaded.
     */
    public static int maxPerksRare;
    public static int maxPerksLegendary;
    public static int maxPerksExotic;

    // ---- Rolling quality knobs -----------------------------------------
    public static double statVariance = 0.12;
    /**
     * These initializers are only the values in effect before the common config loads; rebuild
     * overwrites each of them unchanged. The default baselines rise with rarity: 0.2, 0.4, 0.58,
     * 0.75.
     */
    public static double baselineCommon = 0.2;
    public static double baselineRare = 0.4;
    public static double baselineLegendary = 0.58;
    public static double baselineExotic = 0.75;

    // ---- Perk behavior tuning ------------------------------------------
    public static double scorchDamagePerTick = 0.75;
    /**
     * The perk tuning fields follow the same rule: the initializer holds until rebuild copies the
     * common config value over it. Tick counts are game ticks, so at the standard 20 ticks per
     * second the default 60-tick scorch duration is three seconds.
     */
    public static int scorchDurationTicks = 60;
    public static int scorchTickInterval = 20;
    public static int chillDurationTicks = 60;
    public static double chillMoveSlowPct = 0.1;
    public static double chillAttackSlowPct = 0.12;

    /**
     * The bonus values here are copied without any range check; a config value of 0 or below
     * reaches readers unchanged.
     */
    public static double killClipBonusPct = 0.15;
    public static int killClipDurationTicks = 100;
    public static double precisionInstrumentBonusPct = 0.2;

    /**
     * Proc chances such as this 0.4 default are written in the 0 to 1 range; rebuild does not
     * enforce that range.
     */
    public static double joltProcChance = 0.4;
    public static double joltChainRange = 5.0;
    public static int joltChainTargets = 2;
    public static double joltChainDamage = 2.5;

    public static double volatileRadius = 2.5;
    public static double volatileDamage = 4.0;

    public static double frenzyMaxBonusPct = 0.2;
    public static int frenzyRampTicks = 200;
    public static int frenzyDecayTicks = 120;

    public static double openingShotBonusPct = 0.25;
    public static int openingShotIdleTicks = 60;

    public static double guillotineBonusPct = 0.25;
    public static double guillotineHealthThreshold = 0.3;

    public static double bleedDamagePerTick = 0.35;
    public static int bleedDurationTicks = 60;
    public static int bleedTickInterval = 12;

    public static double blightDamagePerTick = 0.5;
    public static int blightDurationTicks = 50;
    public static int blightTickInterval = 20;
    public static double blightHealReductionPct = 0.2;

    public static double cleaveSplashPct = 0.08;
    public static double cleaveRadius = 2.0;

    public static double aftershockProcChance = 0.25;
    public static double aftershockRadius = 2.0;
    public static double aftershockDamage = 3.0;

    /**
     * Each pulse and interval pair is copied as two independent values; nothing here checks that
     * the pulse is shorter than its interval.
     */
    public static int ironLungsPulseTicks = 45;
    public static int ironLungsIntervalTicks = 100;

    public static int sprintGripPulseTicks = 35;
    public static int sprintGripIntervalTicks = 100;

    public static int reconstructionRepairPerTier = 1;
    public static int reconstructionIntervalTicks = 100;

    public static double subsistenceHeartsPerTier = 1.0;
    public static double subsistenceMaxHearts = 3.0;

    public static int wellspringDurationTicks = 100;
    public static double wellspringMaxHearts = 2.0;

    public static double impulseKnockbackPerTier = 0.2;

    public static double eagleEyeBonusPct = 0.08;

    public static double threatDetectorBaseRange = 8.0;
    public static double threatDetectorRangePerTier = 2.0;
    public static int threatDetectorIntervalTicks = 80;
    public static int threatDetectorGlowTicks = 40;

    public static double drainHealPerTier = 0.5;
    public static int drainDotDurationTicks = 40;

    public static int rimeDurationTicks = 100;

    public static double sparkProcChance = 0.25;
    public static double sparkChainRange = 5.0;
    public static int sparkChainTargets = 1;
    public static double sparkChainDamage = 1.5;

    public static double solarFlareRadius = 2.0;
    public static double solarFlareDamage = 2.0;

    public static double rampageBonusPctPerStack = 0.08;
    public static int rampageDurationTicks = 80;

    public static double vorpalBonusPct = 0.12;
    public static double vorpalMinMaxHealth = 40.0;

    public static double trenchBarrelBonusPct = 0.12;
    public static double trenchBarrelMaxDistance = 3.0;

    public static int demoralizeBaseTicks = 40;
    public static int demoralizeTicksPerTier = 10;
    public static int feedingFrenzyBaseTicks = 40;
    public static int feedingFrenzyTicksPerTier = 20;
    public static int surplusXpPerTier = 1;
    public static double arrowheadBonusPct = 0.05;
    public static double reassuranceHealthThreshold = 0.5;
    public static int reassurancePulseTicks = 50;
    public static int reassuranceIntervalTicks = 100;
    public static int lightweightPulseTicks = 25;
    public static int lightweightIntervalTicks = 120;
    public static int keepGoingPulseTicks = 40;
    public static int keepGoingHurtTimeMin = 8;
    public static int enduringPresencePulseTicks = 60;
    public static int enduringPresenceIntervalTicks = 100;

    // ---- Server rarity weights -----------------------------------------
    public static double rarityWeightCommon = 62.0;
    /**
     * The default rarity weights add up to 100 (62 + 26 + 10 + 2). rebuildServer replaces each one
     * unchecked, so after a server load the sum can be anything.
     */
    public static double rarityWeightRare = 26.0;
    public static double rarityWeightLegendary = 10.0;
    public static double rarityWeightExotic = 2.0;

    // ---- Client ---------------------------------------------------------
    public static boolean damageNumbersEnabled = true;
    /**
     * Only rebuildClient writes the client fields, so where the client config never loads they
     * keep these initializers.
     */
    public static boolean damageNumbersRandRollOnly = true;
    public static double damageNumberScale = 1.0;
    public static int damageNumberDurationTicks = 20;
    public static boolean animationsEnabled = true;
    public static boolean inspectEnabled = false;
    public static boolean swordFlameVfxEnabled = false;
    public static boolean perkEffectsEnabled = true;
    public static boolean combatStatusHud = true;
    public static boolean bowChargeIndicator = true;
    public static boolean stablePerkSpeedFov = true;
    public static boolean perkDotEffects = true;
    public static double perkParticleDensity = 1.0;
    /**
     * The default particle budget is 256 and the default density 1.0; both are copied without
     * bounds.
     */
    public static int perkParticleBudget = 256;
    public static boolean perkSoundsEnabled = true;
    public static double perkSoundVolume = 0.8;
    public static boolean lootGroundEffectsEnabled = true;
    public static double lootGroundEffectDensity = 1.0;
    public static int lootGroundEffectRange = 24;
    public static boolean lootPickupSoundsEnabled = true;
    public static double lootPickupSoundVolume = 0.8;
    /**
     * Unlike the other client fields, this is not a raw config value but the result of
     * TooltipVerbosity.fromConfig applied to one.
     */
    public static TooltipVerbosity tooltipVerbosity = TooltipVerbosity.FULL;

    // ---- Progression / loot --------------------------------------------
    public static boolean lootEnabled = true;
    /**
     * The loot fields default to enabled, with a 0.015 mob drop chance and a 0.05 chest drop
     * chance, until rebuildServer copies the server config values.
     */
    public static double mobDropChance = 0.015;
    public static double chestDropChance = 0.05;
    public static double lootSwordWeight = 0.7;
    public static double lootBowWeight = 0.3;
    public static double lootAxeWeight = 0.2;
    public static boolean lootProgressionEnabled = true;
    /**
     * The elite and boss multipliers are copied as plain doubles; the defaults are 3.0 and 100.0
     * for chance and 2.0 and 4.0 for quality.
     */
    public static double eliteLootChanceMultiplier = 3.0;
    public static double bossLootChanceMultiplier = 100.0;
    public static double eliteLootQualityMultiplier = 2.0;
    public static double bossLootQualityMultiplier = 4.0;
    public static boolean enhancedLootRequiresPlayerKill = true;
    public static boolean allowBowLooting = false;
    public static boolean allowMending = true;
    public static boolean rerollEnabled = true;
    public static int rerollCostLevels = 5;
    public static double rerollLockCostMultiplier = 2.5;
    /**
     * Both maps are keyed by the id path alone, without a namespace. Only putPerk and the paired
     * clear calls in rebuildServer change them, so the two maps always hold the same set of keys.
     */
    private static final Map<String, Boolean> perkEnabledByPath = new HashMap<>();
    private static final Map<String, Double> perkWeightByPath = new HashMap<>();

    // Defaults used until the server config has been loaded
    static {
        // Seeds all 37 built-in perk paths as enabled, each with its own default weight.
        // rebuildServer repeats the same 37 paths, so a new perk has to be added both here and
        // there; otherwise it reads disabled with weight 0 once the server config loads.
        putPerk("scorch", true, 8.0);
        putPerk("chill", true, 8.0);
        putPerk("kill_clip", true, 8.0);
        putPerk("precision_instrument", true, 8.0);
        putPerk("jolt", true, 6.0);
        putPerk("volatile", true, 5.0);
        putPerk("frenzy", true, 6.0);
        putPerk("opening_shot", true, 7.0);
        putPerk("guillotine", true, 7.0);
        putPerk("bleed", true, 7.0);
        putPerk("blight", true, 6.0);
        putPerk("cleave", true, 6.0);
        putPerk("aftershock", true, 6.0);
        putPerk("enduring_presence", true, 5.0);
        putPerk("piercing", true, 6.0);
        putPerk("iron_lungs", true, 5.0);
        putPerk("sprint_grip", true, 5.0);
        putPerk("reconstruction", true, 4.0);
        putPerk("subsistence", true, 5.0);
        putPerk("wellspring", true, 5.0);
        putPerk("impulse", true, 5.0);
        putPerk("eagle_eye", true, 6.0);
        putPerk("threat_detector", true, 4.0);
        putPerk("drain", true, 6.0);
        putPerk("rime", true, 6.0);
        putPerk("spark", true, 7.0);
        putPerk("solar_flare", true, 5.0);
        putPerk("rampage", true, 7.0);
        putPerk("vorpal", true, 7.0);
        putPerk("trench_barrel", true, 6.0);
        putPerk("demoralize", true, 8.0);
        putPerk("feeding_frenzy", true, 8.0);
        putPerk("surplus", true, 7.0);
        putPerk("arrowhead", true, 8.0);
        putPerk("reassurance", true, 7.0);
        putPerk("lightweight", true, 8.0);
        putPerk("keep_going", true, 7.0);
    }

    /**
     * Copies the common config into the stat, perk limit, roll quality and perk tuning fields.
     * Only the min/max stat pairs go through clampMinMax; every other value is taken as is. The
     * two calls at the end run only after every field above has been written.
     */
    public static void rebuild() {
        // r and ri are reused scratch references. Each clampMinMax call returns a new array, so
        // reusing them never changes values that were already copied out.
        double[] r;

        // For example, a sword damage min of 9.0 and max of 5.0 logs a warning with the label
        // stats.sword.damage and yields {5.0, 9.0}, so swordDamageMin becomes 5.0.
        r = clampMinMax(CommonConfig.SWORD_DAMAGE_MIN.getAsDouble(), CommonConfig.SWORD_DAMAGE_MAX.getAsDouble(), "stats.sword.damage");
        swordDamageMin = r[0]; swordDamageMax = r[1];
        r = clampMinMax(CommonConfig.SWORD_ATTACK_SPEED_MIN.getAsDouble(), CommonConfig.SWORD_ATTACK_SPEED_MAX.getAsDouble(), "stats.sword.attack_speed");
        swordAttackSpeedMin = r[0]; swordAttackSpeedMax = r[1];
        r = clampMinMax(CommonConfig.SWORD_REACH_MIN.getAsDouble(), CommonConfig.SWORD_REACH_MAX.getAsDouble(), "stats.sword.reach");
        swordReachMin = r[0]; swordReachMax = r[1];
        r = clampMinMax(CommonConfig.SWORD_KNOCKBACK_MIN.getAsDouble(), CommonConfig.SWORD_KNOCKBACK_MAX.getAsDouble(), "stats.sword.knockback");
        swordKnockbackMin = r[0]; swordKnockbackMax = r[1];
        // getAsInt returns an int, so this call picks the int overload of clampMinMax and needs
        // the separate int[] holder.
        int[] ri = clampMinMax(CommonConfig.SWORD_DURABILITY_MIN.getAsInt(), CommonConfig.SWORD_DURABILITY_MAX.getAsInt(), "stats.sword.durability");
        swordDurabilityMin = ri[0]; swordDurabilityMax = ri[1];

        r = clampMinMax(CommonConfig.BOW_DAMAGE_MIN.getAsDouble(), CommonConfig.BOW_DAMAGE_MAX.getAsDouble(), "stats.bow.damage");
        bowDamageMin = r[0]; bowDamageMax = r[1];
        r = clampMinMax(CommonConfig.BOW_ATTACK_SPEED_MIN.getAsDouble(), CommonConfig.BOW_ATTACK_SPEED_MAX.getAsDouble(), "stats.bow.attack_speed");
        bowAttackSpeedMin = r[0]; bowAttackSpeedMax = r[1];
        ri = clampMinMax(CommonConfig.BOW_DURABILITY_MIN.getAsInt(), CommonConfig.BOW_DURABILITY_MAX.getAsInt(), "stats.bow.durability");
        bowDurabilityMin = ri[0]; bowDurabilityMax = ri[1];

        r = clampMinMax(CommonConfig.AXE_DAMAGE_MIN.getAsDouble(), CommonConfig.AXE_DAMAGE_MAX.getAsDouble(), "stats.axe.damage");
        axeDamageMin = r[0]; axeDamageMax = r[1];
        r = clampMinMax(CommonConfig.AXE_ATTACK_SPEED_MIN.getAsDouble(), CommonConfig.AXE_ATTACK_SPEED_MAX.getAsDouble(), "stats.axe.attack_speed");
        axeAttackSpeedMin = r[0]; axeAttackSpeedMax = r[1];
        r = clampMinMax(CommonConfig.AXE_REACH_MIN.getAsDouble(), CommonConfig.AXE_REACH_MAX.getAsDouble(), "stats.axe.reach");
        axeReachMin = r[0]; axeReachMax = r[1];
        r = clampMinMax(CommonConfig.AXE_KNOCKBACK_MIN.getAsDouble(), CommonConfig.AXE_KNOCKBACK_MAX.getAsDouble(), "stats.axe.knockback");
        axeKnockbackMin = r[0]; axeKnockbackMax = r[1];
        ri = clampMinMax(CommonConfig.AXE_DURABILITY_MIN.getAsInt(), CommonConfig.AXE_DURABILITY_MAX.getAsInt(), "stats.axe.durability");
        axeDurabilityMin = ri[0]; axeDurabilityMax = ri[1];

        // No swap or bound check applies here, so a max perk count of 0 or less is stored exactly
        // as configured.
        maxPerksCommon    = CommonConfig.MAX_PERKS_COMMON.getAsInt();
        maxPerksRare      = CommonConfig.MAX_PERKS_RARE.getAsInt();
        maxPerksLegendary = CommonConfig.MAX_PERKS_LEGENDARY.getAsInt();
        maxPerksExotic    = CommonConfig.MAX_PERKS_EXOTIC.getAsInt();

        statVariance      = CommonConfig.STAT_VARIANCE.getAsDouble();
        baselineCommon    = CommonConfig.BASELINE_COMMON.getAsDouble();
        baselineRare      = CommonConfig.BASELINE_RARE.getAsDouble();
        baselineLegendary = CommonConfig.BASELINE_LEGENDARY.getAsDouble();
        baselineExotic    = CommonConfig.BASELINE_EXOTIC.getAsDouble();

        scorchDamagePerTick = CommonConfig.SCORCH_DAMAGE_PER_TICK.getAsDouble();
        scorchDurationTicks = CommonConfig.SCORCH_DURATION_TICKS.getAsInt();
        scorchTickInterval  = CommonConfig.SCORCH_TICK_INTERVAL.getAsInt();
        chillDurationTicks  = CommonConfig.CHILL_DURATION_TICKS.getAsInt();
        chillMoveSlowPct    = CommonConfig.CHILL_MOVE_SLOW_PCT.getAsDouble();
        chillAttackSlowPct  = CommonConfig.CHILL_ATTACK_SLOW_PCT.getAsDouble();

        killClipBonusPct         = CommonConfig.KILL_CLIP_BONUS_PCT.getAsDouble();
        killClipDurationTicks    = CommonConfig.KILL_CLIP_DURATION_TICKS.getAsInt();
        precisionInstrumentBonusPct = CommonConfig.PRECISION_INSTRUMENT_BONUS_PCT.getAsDouble();

        joltProcChance     = CommonConfig.JOLT_PROC_CHANCE.getAsDouble();
        joltChainRange     = CommonConfig.JOLT_CHAIN_RANGE.getAsDouble();
        joltChainTargets   = CommonConfig.JOLT_CHAIN_TARGETS.getAsInt();
        joltChainDamage    = CommonConfig.JOLT_CHAIN_DAMAGE.getAsDouble();

        volatileRadius = CommonConfig.VOLATILE_RADIUS.getAsDouble();
        volatileDamage = CommonConfig.VOLATILE_DAMAGE.getAsDouble();

        frenzyMaxBonusPct = CommonConfig.FRENZY_MAX_BONUS_PCT.getAsDouble();
        frenzyRampTicks   = CommonConfig.FRENZY_RAMP_TICKS.getAsInt();
        frenzyDecayTicks  = CommonConfig.FRENZY_DECAY_TICKS.getAsInt();

        openingShotBonusPct  = CommonConfig.OPENING_SHOT_BONUS_PCT.getAsDouble();
        openingShotIdleTicks = CommonConfig.OPENING_SHOT_IDLE_TICKS.getAsInt();

        guillotineBonusPct     = CommonConfig.GUILLOTINE_BONUS_PCT.getAsDouble();
        guillotineHealthThreshold = CommonConfig.GUILLOTINE_HEALTH_THRESHOLD.getAsDouble();

        bleedDamagePerTick = CommonConfig.BLEED_DAMAGE_PER_TICK.getAsDouble();
        bleedDurationTicks = CommonConfig.BLEED_DURATION_TICKS.getAsInt();
        bleedTickInterval  = CommonConfig.BLEED_TICK_INTERVAL.getAsInt();

        blightDamagePerTick = CommonConfig.BLIGHT_DAMAGE_PER_TICK.getAsDouble();
        blightDurationTicks = CommonConfig.BLIGHT_DURATION_TICKS.getAsInt();
        blightTickInterval  = CommonConfig.BLIGHT_TICK_INTERVAL.getAsInt();
        blightHealReductionPct = CommonConfig.BLIGHT_HEAL_REDUCTION_PCT.getAsDouble();

        cleaveSplashPct = CommonConfig.CLEAVE_SPLASH_PCT.getAsDouble();
        cleaveRadius    = CommonConfig.CLEAVE_RADIUS.getAsDouble();

        aftershockProcChance = CommonConfig.AFTERSHOCK_PROC_CHANCE.getAsDouble();
        aftershockRadius     = CommonConfig.AFTERSHOCK_RADIUS.getAsDouble();
        aftershockDamage     = CommonConfig.AFTERSHOCK_DAMAGE.getAsDouble();

        ironLungsPulseTicks    = CommonConfig.IRON_LUNGS_PULSE_TICKS.getAsInt();
        ironLungsIntervalTicks = CommonConfig.IRON_LUNGS_INTERVAL_TICKS.getAsInt();

        sprintGripPulseTicks    = CommonConfig.SPRINT_GRIP_PULSE_TICKS.getAsInt();
        sprintGripIntervalTicks = CommonConfig.SPRINT_GRIP_INTERVAL_TICKS.getAsInt();

        reconstructionRepairPerTier  = CommonConfig.RECONSTRUCTION_REPAIR_PER_TIER.getAsInt();
        reconstructionIntervalTicks  = CommonConfig.RECONSTRUCTION_INTERVAL_TICKS.getAsInt();

        subsistenceHeartsPerTier = CommonConfig.SUBSISTENCE_HEARTS_PER_TIER.getAsDouble();
        subsistenceMaxHearts     = CommonConfig.SUBSISTENCE_MAX_HEARTS.getAsDouble();

        wellspringDurationTicks = CommonConfig.WELLSPRING_DURATION_TICKS.getAsInt();
        wellspringMaxHearts     = CommonConfig.WELLSPRING_MAX_HEARTS.getAsDouble();

        impulseKnockbackPerTier = CommonConfig.IMPULSE_KNOCKBACK_PER_TIER.getAsDouble();

        eagleEyeBonusPct = CommonConfig.EAGLE_EYE_BONUS_PCT.getAsDouble();

        threatDetectorBaseRange      = CommonConfig.THREAT_DETECTOR_BASE_RANGE.getAsDouble();
        threatDetectorRangePerTier   = CommonConfig.THREAT_DETECTOR_RANGE_PER_TIER.getAsDouble();
        threatDetectorIntervalTicks  = CommonConfig.THREAT_DETECTOR_INTERVAL_TICKS.getAsInt();
        threatDetectorGlowTicks      = CommonConfig.THREAT_DETECTOR_GLOW_TICKS.getAsInt();

        drainHealPerTier     = CommonConfig.DRAIN_HEAL_PER_TIER.getAsDouble();
        drainDotDurationTicks = CommonConfig.DRAIN_DOT_DURATION_TICKS.getAsInt();

        rimeDurationTicks = CommonConfig.RIME_DURATION_TICKS.getAsInt();

        sparkProcChance    = CommonConfig.SPARK_PROC_CHANCE.getAsDouble();
        sparkChainRange    = CommonConfig.SPARK_CHAIN_RANGE.getAsDouble();
        sparkChainTargets  = CommonConfig.SPARK_CHAIN_TARGETS.getAsInt();
        sparkChainDamage   = CommonConfig.SPARK_CHAIN_DAMAGE.getAsDouble();

        solarFlareRadius = CommonConfig.SOLAR_FLARE_RADIUS.getAsDouble();
        solarFlareDamage = CommonConfig.SOLAR_FLARE_DAMAGE.getAsDouble();

        rampageBonusPctPerStack = CommonConfig.RAMPAGE_BONUS_PCT_PER_STACK.getAsDouble();
        rampageDurationTicks    = CommonConfig.RAMPAGE_DURATION_TICKS.getAsInt();

        vorpalBonusPct     = CommonConfig.VORPAL_BONUS_PCT.getAsDouble();
        vorpalMinMaxHealth = CommonConfig.VORPAL_MIN_MAX_HEALTH.getAsDouble();

        trenchBarrelBonusPct = CommonConfig.TRENCH_BARREL_BONUS_PCT.getAsDouble();
        trenchBarrelMaxDistance = CommonConfig.TRENCH_BARREL_MAX_DISTANCE.getAsDouble();

        demoralizeBaseTicks = CommonConfig.DEMORALIZE_BASE_TICKS.getAsInt();
        demoralizeTicksPerTier = CommonConfig.DEMORALIZE_TICKS_PER_TIER.getAsInt();
        feedingFrenzyBaseTicks = CommonConfig.FEEDING_FRENZY_BASE_TICKS.getAsInt();
        feedingFrenzyTicksPerTier = CommonConfig.FEEDING_FRENZY_TICKS_PER_TIER.getAsInt();
        surplusXpPerTier = CommonConfig.SURPLUS_XP_PER_TIER.getAsInt();
        arrowheadBonusPct = CommonConfig.ARROWHEAD_BONUS_PCT.getAsDouble();
        reassuranceHealthThreshold = CommonConfig.REASSURANCE_HEALTH_THRESHOLD.getAsDouble();
        reassurancePulseTicks = CommonConfig.REASSURANCE_PULSE_TICKS.getAsInt();
        reassuranceIntervalTicks = CommonConfig.REASSURANCE_INTERVAL_TICKS.getAsInt();
        lightweightPulseTicks = CommonConfig.LIGHTWEIGHT_PULSE_TICKS.getAsInt();
        lightweightIntervalTicks = CommonConfig.LIGHTWEIGHT_INTERVAL_TICKS.getAsInt();
        keepGoingPulseTicks = CommonConfig.KEEP_GOING_PULSE_TICKS.getAsInt();
        keepGoingHurtTimeMin = CommonConfig.KEEP_GOING_HURT_TIME_MIN.getAsInt();
        enduringPresencePulseTicks = CommonConfig.ENDURING_PRESENCE_PULSE_TICKS.getAsInt();
        enduringPresenceIntervalTicks = CommonConfig.ENDURING_PRESENCE_INTERVAL_TICKS.getAsInt();
        // These run after all common fields are current. ExpansionTuning.rebuildCommon comes first
        // and CommonBalanceSync.afterCommonRebuild runs last in the method.
        ExpansionTuning.rebuildCommon();
        CommonBalanceSync.afterCommonRebuild();
    }

    /**
     * Copies every client setting with no validation and calls nothing else, so it can run in any
     * order relative to the other rebuild methods.
     */
    public static void rebuildClient() {
        damageNumbersEnabled      = ClientConfig.ENABLED.get();
        damageNumbersRandRollOnly = ClientConfig.RANDROLL_ONLY.get();
        damageNumberScale         = ClientConfig.SCALE.getAsDouble();
        damageNumberDurationTicks = ClientConfig.DURATION_TICKS.getAsInt();
        animationsEnabled         = ClientConfig.ANIMATIONS_ENABLED.get();
        inspectEnabled            = ClientConfig.INSPECT_ENABLED.get();
        swordFlameVfxEnabled      = ClientConfig.SWORD_FLAME_VFX_ENABLED.get();
        perkEffectsEnabled        = ClientConfig.PERK_EFFECTS_ENABLED.get();
        combatStatusHud           = ClientConfig.COMBAT_STATUS_HUD.get();
        bowChargeIndicator        = ClientConfig.BOW_CHARGE_INDICATOR.get();
        stablePerkSpeedFov        = ClientConfig.STABLE_PERK_SPEED_FOV.get();
        perkDotEffects            = ClientConfig.PERK_DOT_EFFECTS.get();
        perkParticleDensity       = ClientConfig.PERK_PARTICLE_DENSITY.getAsDouble();
        perkParticleBudget        = ClientConfig.PERK_PARTICLE_BUDGET.getAsInt();
        perkSoundsEnabled         = ClientConfig.PERK_SOUNDS_ENABLED.get();
        perkSoundVolume           = ClientConfig.PERK_SOUND_VOLUME.getAsDouble();
        lootGroundEffectsEnabled  = ClientConfig.LOOT_GROUND_EFFECTS_ENABLED.get();
        lootGroundEffectDensity   = ClientConfig.LOOT_GROUND_EFFECT_DENSITY.getAsDouble();
        lootGroundEffectRange     = ClientConfig.LOOT_GROUND_EFFECT_RANGE.getAsInt();
        lootPickupSoundsEnabled   = ClientConfig.LOOT_PICKUP_SOUNDS_ENABLED.get();
        lootPickupSoundVolume     = ClientConfig.LOOT_PICKUP_SOUND_VOLUME.getAsDouble();
        tooltipVerbosity          = TooltipVerbosity.fromConfig(ClientConfig.TOOLTIP_VERBOSITY.get());
    }

    /**
     * Copies the server config: first the rarity weights, then a full refill of the perk maps,
     * then the loot and reroll settings, and finally ExpansionTuning.rebuildServer.
     */
    public static void rebuildServer() {
        rarityWeightCommon    = ServerConfig.WEIGHT_COMMON.getAsDouble();
        rarityWeightRare      = ServerConfig.WEIGHT_RARE.getAsDouble();
        rarityWeightLegendary = ServerConfig.WEIGHT_LEGENDARY.getAsDouble();
        rarityWeightExotic    = ServerConfig.WEIGHT_EXOTIC.getAsDouble();

        // Clearing removes the static defaults, so from here until the matching putPerk call a
        // lookup for that path reads disabled with weight 0.
        perkEnabledByPath.clear();
        perkWeightByPath.clear();
        putPerk("scorch",       ServerConfig.SCORCH_ENABLED.get(), ServerConfig.SCORCH_WEIGHT.getAsDouble());
        putPerk("chill",        ServerConfig.CHILL_ENABLED.get(),  ServerConfig.CHILL_WEIGHT.getAsDouble());
        putPerk("kill_clip", ServerConfig.KILL_CLIP_ENABLED.get(), ServerConfig.KILL_CLIP_WEIGHT.getAsDouble());
        putPerk("precision_instrument", ServerConfig.PRECISION_INSTRUMENT_ENABLED.get(), ServerConfig.PRECISION_INSTRUMENT_WEIGHT.getAsDouble());
        putPerk("jolt", ServerConfig.JOLT_ENABLED.get(), ServerConfig.JOLT_WEIGHT.getAsDouble());
        putPerk("volatile", ServerConfig.VOLATILE_ENABLED.get(), ServerConfig.VOLATILE_WEIGHT.getAsDouble());
        putPerk("frenzy", ServerConfig.FRENZY_ENABLED.get(), ServerConfig.FRENZY_WEIGHT.getAsDouble());
        putPerk("opening_shot", ServerConfig.OPENING_SHOT_ENABLED.get(), ServerConfig.OPENING_SHOT_WEIGHT.getAsDouble());
        putPerk("guillotine", ServerConfig.GUILLOTINE_ENABLED.get(), ServerConfig.GUILLOTINE_WEIGHT.getAsDouble());
        putPerk("bleed", ServerConfig.BLEED_ENABLED.get(), ServerConfig.BLEED_WEIGHT.getAsDouble());
        putPerk("blight", ServerConfig.BLIGHT_ENABLED.get(), ServerConfig.BLIGHT_WEIGHT.getAsDouble());
        putPerk("cleave", ServerConfig.CLEAVE_ENABLED.get(), ServerConfig.CLEAVE_WEIGHT.getAsDouble());
        putPerk("aftershock", ServerConfig.AFTERSHOCK_ENABLED.get(), ServerConfig.AFTERSHOCK_WEIGHT.getAsDouble());
        putPerk("enduring_presence", ServerConfig.ENDURING_PRESENCE_ENABLED.get(), ServerConfig.ENDURING_PRESENCE_WEIGHT.getAsDouble());
        putPerk("piercing",     ServerConfig.PIERCING_ENABLED.get(), ServerConfig.PIERCING_WEIGHT.getAsDouble());
        putPerk("iron_lungs", ServerConfig.IRON_LUNGS_ENABLED.get(), ServerConfig.IRON_LUNGS_WEIGHT.getAsDouble());
        putPerk("sprint_grip", ServerConfig.SPRINT_GRIP_ENABLED.get(), ServerConfig.SPRINT_GRIP_WEIGHT.getAsDouble());
        putPerk("reconstruction", ServerConfig.RECONSTRUCTION_ENABLED.get(), ServerConfig.RECONSTRUCTION_WEIGHT.getAsDouble());
        putPerk("subsistence", ServerConfig.SUBSISTENCE_ENABLED.get(), ServerConfig.SUBSISTENCE_WEIGHT.getAsDouble());
        putPerk("wellspring", ServerConfig.WELLSPRING_ENABLED.get(), ServerConfig.WELLSPRING_WEIGHT.getAsDouble());
        putPerk("impulse", ServerConfig.IMPULSE_ENABLED.get(), ServerConfig.IMPULSE_WEIGHT.getAsDouble());
        putPerk("eagle_eye", ServerConfig.EAGLE_EYE_ENABLED.get(), ServerConfig.EAGLE_EYE_WEIGHT.getAsDouble());
        putPerk("threat_detector", ServerConfig.THREAT_DETECTOR_ENABLED.get(), ServerConfig.THREAT_DETECTOR_WEIGHT.getAsDouble());
        putPerk("drain", ServerConfig.DRAIN_ENABLED.get(), ServerConfig.DRAIN_WEIGHT.getAsDouble());
        putPerk("rime", ServerConfig.RIME_ENABLED.get(), ServerConfig.RIME_WEIGHT.getAsDouble());
        putPerk("spark", ServerConfig.SPARK_ENABLED.get(), ServerConfig.SPARK_WEIGHT.getAsDouble());
        putPerk("solar_flare", ServerConfig.SOLAR_FLARE_ENABLED.get(), ServerConfig.SOLAR_FLARE_WEIGHT.getAsDouble());
        putPerk("rampage", ServerConfig.RAMPAGE_ENABLED.get(), ServerConfig.RAMPAGE_WEIGHT.getAsDouble());
        putPerk("vorpal", ServerConfig.VORPAL_ENABLED.get(), ServerConfig.VORPAL_WEIGHT.getAsDouble());
        putPerk("trench_barrel", ServerConfig.TRENCH_BARREL_ENABLED.get(), ServerConfig.TRENCH_BARREL_WEIGHT.getAsDouble());
        putPerk("demoralize", ServerConfig.DEMORALIZE_ENABLED.get(), ServerConfig.DEMORALIZE_WEIGHT.getAsDouble());
        putPerk("feeding_frenzy", ServerConfig.FEEDING_FRENZY_ENABLED.get(), ServerConfig.FEEDING_FRENZY_WEIGHT.getAsDouble());
        putPerk("surplus", ServerConfig.SURPLUS_ENABLED.get(), ServerConfig.SURPLUS_WEIGHT.getAsDouble());
        putPerk("arrowhead", ServerConfig.ARROWHEAD_ENABLED.get(), ServerConfig.ARROWHEAD_WEIGHT.getAsDouble());
        putPerk("reassurance", ServerConfig.REASSURANCE_ENABLED.get(), ServerConfig.REASSURANCE_WEIGHT.getAsDouble());
        putPerk("lightweight", ServerConfig.LIGHTWEIGHT_ENABLED.get(), ServerConfig.LIGHTWEIGHT_WEIGHT.getAsDouble());
        putPerk("keep_going", ServerConfig.KEEP_GOING_ENABLED.get(), ServerConfig.KEEP_GOING_WEIGHT.getAsDouble());
        // Runs once both perk maps have been refilled but before the loot and reroll fields below
        // are updated, so during this call those fields still hold their previous values.
        PerkRollLimits.rebuild();

        lootEnabled = ServerConfig.LOOT_ENABLED.get();
        mobDropChance = ServerConfig.MOB_DROP_CHANCE.getAsDouble();
        chestDropChance = ServerConfig.CHEST_DROP_CHANCE.getAsDouble();
        lootSwordWeight = ServerConfig.LOOT_SWORD_WEIGHT.getAsDouble();
        lootBowWeight = ServerConfig.LOOT_BOW_WEIGHT.getAsDouble();
        lootAxeWeight = ServerConfig.LOOT_AXE_WEIGHT.getAsDouble();
        lootProgressionEnabled = ServerConfig.LOOT_PROGRESSION_ENABLED.get();
        eliteLootChanceMultiplier = ServerConfig.ELITE_LOOT_CHANCE_MULTIPLIER.getAsDouble();
        bossLootChanceMultiplier = ServerConfig.BOSS_LOOT_CHANCE_MULTIPLIER.getAsDouble();
        eliteLootQualityMultiplier = ServerConfig.ELITE_LOOT_QUALITY_MULTIPLIER.getAsDouble();
        bossLootQualityMultiplier = ServerConfig.BOSS_LOOT_QUALITY_MULTIPLIER.getAsDouble();
        enhancedLootRequiresPlayerKill = ServerConfig.ENHANCED_LOOT_REQUIRES_PLAYER_KILL.get();
        allowBowLooting = ServerConfig.ALLOW_BOW_LOOTING.get();
        allowMending = ServerConfig.ALLOW_MENDING.get();
        rerollEnabled = ServerConfig.REROLL_ENABLED.get();
        rerollCostLevels = ServerConfig.REROLL_COST_LEVELS.getAsInt();
        rerollLockCostMultiplier = ServerConfig.REROLL_LOCK_COST_MULTIPLIER.getAsDouble();
        // Called last, after every server field in this class has been updated.
        ExpansionTuning.rebuildServer();
    }

    /**
     * Writes the same path into both maps so their key sets stay equal. A second call with the
     * same path overwrites the earlier enabled flag and weight.
     */
    private static void putPerk(String path, boolean enabled, double weight) {
        perkEnabledByPath.put(path, enabled);
        perkWeightByPath.put(path, weight);
    }

    /**
     * Orders the pair rather than bounding it. An inverted pair is logged and swapped, and equal
     * values pass through. A NaN makes the comparison false, so the pair comes back unchanged.
     */
    private static double[] clampMinMax(double min, double max, String label) {
        if (min > max) {
            ZenleVex.LOGGER.warn("Config {}: min ({}) > max ({}), swapping", label, min, max);
            return new double[] { max, min };
        }
        return new double[] { min, max };
    }

    /**
     * This int version follows the same rule as the double version: for example, durability 500
     * and 100 becomes {100, 500} with a warning.
     */
    private static int[] clampMinMax(int min, int max, String label) {
        if (min > max) {
            ZenleVex.LOGGER.warn("Config {}: min ({}) > max ({}), swapping", label, min, max);
            return new int[] { max, min };
        }
        return new int[] { min, max };
    }

    /**
     * Only ids in the "zenlevex" namespace can be enabled, and any other namespace gives false.
     * ExpansionTuning answers first for the paths it contains, so the map below is never consulted
     * for those. A path known to neither counts as disabled.
     */
    public static boolean isPerkEnabled(ResourceLocation id) {
        if (!"zenlevex".equals(id.getNamespace())) {
            return false;
        }
        if (ExpansionTuning.contains(id.getPath())) {
            return ExpansionTuning.enabled(id.getPath());
        }
        return perkEnabledByPath.getOrDefault(id.getPath(), false);
    }

    /**
     * Resolves a weight in the same order as isPerkEnabled: another namespace gives 0.0, then
     * ExpansionTuning answers for its own paths, then the map, with 0.0 for an unknown path. The
     * enabled flag is never consulted, so a disabled built-in perk still reports its weight, for
     * example 8.0 for scorch by default.
     */
    public static double perkWeight(ResourceLocation id) {
        if (!"zenlevex".equals(id.getNamespace())) {
            return 0.0;
        }
        if (ExpansionTuning.contains(id.getPath())) {
            return ExpansionTuning.weight(id.getPath());
        }
        return perkWeightByPath.getOrDefault(id.getPath(), 0.0);
    }

    /**
     * The annotation registers the Listener on the mod event bus, so its static handlers receive
     * config events without any manual registration.
     */
    @EventBusSubscriber(modid = "zenlevex", bus = EventBusSubscriber.Bus.MOD)
    public static class Listener {

        /**
         * Specs are compared by reference with ==. At most one branch runs per event, and an event
         * whose spec matches none of the three does nothing.
         */
        @SubscribeEvent
        public static void onLoad(ModConfigEvent.Loading event) {
            // A common config load refreshes only the common fields; the server and client fields
            // keep whatever they held before.
            if (event.getConfig().getSpec() == CommonConfig.SPEC) {
                rebuild();
            } else if (event.getConfig().getSpec() == ServerConfig.SPEC) {
                rebuildServer();
            } else if (event.getConfig().getSpec() == ClientConfig.SPEC) {
                rebuildClient();
            }
        }

        /**
         * Reloads go through the same dispatch as the first load, so an edited config file
         * replaces the cached values through the same rebuild method.
         */
        @SubscribeEvent
        public static void onReload(ModConfigEvent.Reloading event) {
            if (event.getConfig().getSpec() == CommonConfig.SPEC) {
                rebuild();
            } else if (event.getConfig().getSpec() == ServerConfig.SPEC) {
                rebuildServer();
            } else if (event.getConfig().getSpec() == ClientConfig.SPEC) {
                rebuildClient();
            }
        }
    }
}
