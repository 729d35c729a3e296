/*
 * Holds a fixed-length array of numeric balance values that has been checked against the config
 * spec, and moves it between the spec defaults, the live ConfigCache fields and the expansion
 * tuning. The Setting enum pairs each config spec entry with a getter and a setter over one
 * ConfigCache field. The ExpansionTuning numeric settings are appended after the enum constants,
 * giving one flat double array: enum ordinals come first, then expansion list order. capture()
 * reads the live values and defaults() reads spec defaults, and both pass through the constructor,
 * which checks the count and every value. applyToCache() writes a snapshot back, and equality is
 * by the array's contents.
 */
package com.zenlevex.config;

import com.zenlevex.perk.expansion.ExpansionTuning;

import java.util.Arrays;
import java.util.List;
import java.util.function.DoubleConsumer;
import java.util.function.DoubleSupplier;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Applied numeric common-balance settings.
 */
public final class CommonBalanceSnapshot {
    public static final int SCHEMA = 2;

    /**
     * Each constant ties one config spec entry to a read and a write of a ConfigCache field; its
     * ordinal is its slot in the snapshot array, so inserting, removing or reordering constants
     * shifts every later slot and changes VALUE_COUNT.
     */
    public enum Setting {
        /**
         * Values travel as doubles; for fractional settings like this one the setter lambda stores
         * the double unchanged in the cache field.
         */
        SWORD_DAMAGE_MIN(CommonConfig.SWORD_DAMAGE_MIN, () -> ConfigCache.swordDamageMin,
                value -> ConfigCache.swordDamageMin = value),
        SWORD_DAMAGE_MAX(CommonConfig.SWORD_DAMAGE_MAX, () -> ConfigCache.swordDamageMax,
                value -> ConfigCache.swordDamageMax = value),
        SWORD_ATTACK_SPEED_MIN(CommonConfig.SWORD_ATTACK_SPEED_MIN, () -> ConfigCache.swordAttackSpeedMin,
                value -> ConfigCache.swordAttackSpeedMin = value),
        SWORD_ATTACK_SPEED_MAX(CommonConfig.SWORD_ATTACK_SPEED_MAX, () -> ConfigCache.swordAttackSpeedMax,
                value -> ConfigCache.swordAttackSpeedMax = value),
        SWORD_REACH_MIN(CommonConfig.SWORD_REACH_MIN, () -> ConfigCache.swordReachMin,
                value -> ConfigCache.swordReachMin = value),
        SWORD_REACH_MAX(CommonConfig.SWORD_REACH_MAX, () -> ConfigCache.swordReachMax,
                value -> ConfigCache.swordReachMax = value),
        SWORD_KNOCKBACK_MIN(CommonConfig.SWORD_KNOCKBACK_MIN, () -> ConfigCache.swordKnockbackMin,
                value -> ConfigCache.swordKnockbackMin = value),
        SWORD_KNOCKBACK_MAX(CommonConfig.SWORD_KNOCKBACK_MAX, () -> ConfigCache.swordKnockbackMax,
                value -> ConfigCache.swordKnockbackMax = value),
        /**
         * Whole-number settings cast with (int) in the setter; when the source is an IntValue,
         * valid() has already required a whole number inside int range, so the cast drops nothing,
         * e.g. 250.0 becomes 250.
         */
        SWORD_DURABILITY_MIN(CommonConfig.SWORD_DURABILITY_MIN, () -> ConfigCache.swordDurabilityMin,
                value -> ConfigCache.swordDurabilityMin = (int) value),
        SWORD_DURABILITY_MAX(CommonConfig.SWORD_DURABILITY_MAX, () -> ConfigCache.swordDurabilityMax,
                value -> ConfigCache.swordDurabilityMax = (int) value),
        BOW_DAMAGE_MIN(CommonConfig.BOW_DAMAGE_MIN, () -> ConfigCache.bowDamageMin,
                value -> ConfigCache.bowDamageMin = value),
        BOW_DAMAGE_MAX(CommonConfig.BOW_DAMAGE_MAX, () -> ConfigCache.bowDamageMax,
                value -> ConfigCache.bowDamageMax = value),
        BOW_ATTACK_SPEED_MIN(CommonConfig.BOW_ATTACK_SPEED_MIN, () -> ConfigCache.bowAttackSpeedMin,
                value -> ConfigCache.bowAttackSpeedMin = value),
        BOW_ATTACK_SPEED_MAX(CommonConfig.BOW_ATTACK_SPEED_MAX, () -> ConfigCache.bowAttackSpeedMax,
                value -> ConfigCache.bowAttackSpeedMax = value),
        BOW_DURABILITY_MIN(CommonConfig.BOW_DURABILITY_MIN, () -> ConfigCache.bowDurabilityMin,
                value -> ConfigCache.bowDurabilityMin = (int) value),
        BOW_DURABILITY_MAX(CommonConfig.BOW_DURABILITY_MAX, () -> ConfigCache.bowDurabilityMax,
                value -> ConfigCache.bowDurabilityMax = (int) value),
        AXE_DAMAGE_MIN(CommonConfig.AXE_DAMAGE_MIN, () -> ConfigCache.axeDamageMin,
                value -> ConfigCache.axeDamageMin = value),
        AXE_DAMAGE_MAX(CommonConfig.AXE_DAMAGE_MAX, () -> ConfigCache.axeDamageMax,
                value -> ConfigCache.axeDamageMax = value),
        AXE_ATTACK_SPEED_MIN(CommonConfig.AXE_ATTACK_SPEED_MIN, () -> ConfigCache.axeAttackSpeedMin,
                value -> ConfigCache.axeAttackSpeedMin = value),
        AXE_ATTACK_SPEED_MAX(CommonConfig.AXE_ATTACK_SPEED_MAX, () -> ConfigCache.axeAttackSpeedMax,
                value -> ConfigCache.axeAttackSpeedMax = value),
        AXE_REACH_MIN(CommonConfig.AXE_REACH_MIN, () -> ConfigCache.axeReachMin,
                value -> ConfigCache.axeReachMin = value),
        AXE_REACH_MAX(CommonConfig.AXE_REACH_MAX, () -> ConfigCache.axeReachMax,
                value -> ConfigCache.axeReachMax = value),
        AXE_KNOCKBACK_MIN(CommonConfig.AXE_KNOCKBACK_MIN, () -> ConfigCache.axeKnockbackMin,
                value -> ConfigCache.axeKnockbackMin = value),
        AXE_KNOCKBACK_MAX(CommonConfig.AXE_KNOCKBACK_MAX, () -> ConfigCache.axeKnockbackMax,
                value -> ConfigCache.axeKnockbackMax = value),
        AXE_DURABILITY_MIN(CommonConfig.AXE_DURABILITY_MIN, () -> ConfigCache.axeDurabilityMin,
                value -> ConfigCache.axeDurabilityMin = (int) value),
        AXE_DURABILITY_MAX(CommonConfig.AXE_DURABILITY_MAX, () -> ConfigCache.axeDurabilityMax,
                value -> ConfigCache.axeDurabilityMax = (int) value),
        STAT_VARIANCE(CommonConfig.STAT_VARIANCE, () -> ConfigCache.statVariance,
                value -> ConfigCache.statVariance = value),
        BASELINE_COMMON(CommonConfig.BASELINE_COMMON, () -> ConfigCache.baselineCommon,
                value -> ConfigCache.baselineCommon = value),
        BASELINE_RARE(CommonConfig.BASELINE_RARE, () -> ConfigCache.baselineRare,
                value -> ConfigCache.baselineRare = value),
        BASELINE_LEGENDARY(CommonConfig.BASELINE_LEGENDARY, () -> ConfigCache.baselineLegendary,
                value -> ConfigCache.baselineLegendary = value),
        BASELINE_EXOTIC(CommonConfig.BASELINE_EXOTIC, () -> ConfigCache.baselineExotic,
                value -> ConfigCache.baselineExotic = value),
        /**
         * Per-rarity caps follow the same whole-number pattern, so each needs an int cache field
         * and an (int) cast in its setter.
         */
        MAX_PERKS_COMMON(CommonConfig.MAX_PERKS_COMMON, () -> ConfigCache.maxPerksCommon,
                value -> ConfigCache.maxPerksCommon = (int) value),
        MAX_PERKS_RARE(CommonConfig.MAX_PERKS_RARE, () -> ConfigCache.maxPerksRare,
                value -> ConfigCache.maxPerksRare = (int) value),
        MAX_PERKS_LEGENDARY(CommonConfig.MAX_PERKS_LEGENDARY, () -> ConfigCache.maxPerksLegendary,
                value -> ConfigCache.maxPerksLegendary = (int) value),
        MAX_PERKS_EXOTIC(CommonConfig.MAX_PERKS_EXOTIC, () -> ConfigCache.maxPerksExotic,
                value -> ConfigCache.maxPerksExotic = (int) value),
        SCORCH_DAMAGE_PER_TICK(CommonConfig.SCORCH_DAMAGE_PER_TICK, () -> ConfigCache.scorchDamagePerTick,
                value -> ConfigCache.scorchDamagePerTick = value),
        SCORCH_DURATION_TICKS(CommonConfig.SCORCH_DURATION_TICKS, () -> ConfigCache.scorchDurationTicks,
                value -> ConfigCache.scorchDurationTicks = (int) value),
        SCORCH_TICK_INTERVAL(CommonConfig.SCORCH_TICK_INTERVAL, () -> ConfigCache.scorchTickInterval,
                value -> ConfigCache.scorchTickInterval = (int) value),
        CHILL_DURATION_TICKS(CommonConfig.CHILL_DURATION_TICKS, () -> ConfigCache.chillDurationTicks,
                value -> ConfigCache.chillDurationTicks = (int) value),
        CHILL_MOVE_SLOW_PCT(CommonConfig.CHILL_MOVE_SLOW_PCT, () -> ConfigCache.chillMoveSlowPct,
                value -> ConfigCache.chillMoveSlowPct = value),
        CHILL_ATTACK_SLOW_PCT(CommonConfig.CHILL_ATTACK_SLOW_PCT, () -> ConfigCache.chillAttackSlowPct,
                value -> ConfigCache.chillAttackSlowPct = value),
        KILL_CLIP_BONUS_PCT(CommonConfig.KILL_CLIP_BONUS_PCT, () -> ConfigCache.killClipBonusPct,
                value -> ConfigCache.killClipBonusPct = value),
        KILL_CLIP_DURATION_TICKS(CommonConfig.KILL_CLIP_DURATION_TICKS, () -> ConfigCache.killClipDurationTicks,
                value -> ConfigCache.killClipDurationTicks = (int) value),
        PRECISION_INSTRUMENT_BONUS_PCT(CommonConfig.PRECISION_INSTRUMENT_BONUS_PCT,
                () -> ConfigCache.precisionInstrumentBonusPct,
                value -> ConfigCache.precisionInstrumentBonusPct = value),
        JOLT_PROC_CHANCE(CommonConfig.JOLT_PROC_CHANCE, () -> ConfigCache.joltProcChance,
                value -> ConfigCache.joltProcChance = value),
        JOLT_CHAIN_RANGE(CommonConfig.JOLT_CHAIN_RANGE, () -> ConfigCache.joltChainRange,
                value -> ConfigCache.joltChainRange = value),
        JOLT_CHAIN_TARGETS(CommonConfig.JOLT_CHAIN_TARGETS, () -> ConfigCache.joltChainTargets,
                value -> ConfigCache.joltChainTargets = (int) value),
        JOLT_CHAIN_DAMAGE(CommonConfig.JOLT_CHAIN_DAMAGE, () -> ConfigCache.joltChainDamage,
                value -> ConfigCache.joltChainDamage = value),
        VOLATILE_RADIUS(CommonConfig.VOLATILE_RADIUS, () -> ConfigCache.volatileRadius,
                value -> ConfigCache.volatileRadius = value),
        VOLATILE_DAMAGE(CommonConfig.VOLATILE_DAMAGE, () -> ConfigCache.volatileDamage,
                value -> ConfigCache.volatileDamage = value),
        FRENZY_MAX_BONUS_PCT(CommonConfig.FRENZY_MAX_BONUS_PCT, () -> ConfigCache.frenzyMaxBonusPct,
                value -> ConfigCache.frenzyMaxBonusPct = value),
        FRENZY_RAMP_TICKS(CommonConfig.FRENZY_RAMP_TICKS, () -> ConfigCache.frenzyRampTicks,
                value -> ConfigCache.frenzyRampTicks = (int) value),
        FRENZY_DECAY_TICKS(CommonConfig.FRENZY_DECAY_TICKS, () -> ConfigCache.frenzyDecayTicks,
                value -> ConfigCache.frenzyDecayTicks = (int) value),
        OPENING_SHOT_BONUS_PCT(CommonConfig.OPENING_SHOT_BONUS_PCT, () -> ConfigCache.openingShotBonusPct,
                value -> ConfigCache.openingShotBonusPct = value),
        OPENING_SHOT_IDLE_TICKS(CommonConfig.OPENING_SHOT_IDLE_TICKS, () -> ConfigCache.openingShotIdleTicks,
                value -> ConfigCache.openingShotIdleTicks = (int) value),
        GUILLOTINE_BONUS_PCT(CommonConfig.GUILLOTINE_BONUS_PCT, () -> ConfigCache.guillotineBonusPct,
                value -> ConfigCache.guillotineBonusPct = value),
        GUILLOTINE_HEALTH_THRESHOLD(CommonConfig.GUILLOTINE_HEALTH_THRESHOLD,
                () -> ConfigCache.guillotineHealthThreshold,
                value -> ConfigCache.guillotineHealthThreshold = value),
        BLEED_DAMAGE_PER_TICK(CommonConfig.BLEED_DAMAGE_PER_TICK, () -> ConfigCache.bleedDamagePerTick,
                value -> ConfigCache.bleedDamagePerTick = value),
        BLEED_DURATION_TICKS(CommonConfig.BLEED_DURATION_TICKS, () -> ConfigCache.bleedDurationTicks,
                value -> ConfigCache.bleedDurationTicks = (int) value),
        BLEED_TICK_INTERVAL(CommonConfig.BLEED_TICK_INTERVAL, () -> ConfigCache.bleedTickInterval,
                value -> ConfigCache.bleedTickInterval = (int) value),
        BLIGHT_DAMAGE_PER_TICK(CommonConfig.BLIGHT_DAMAGE_PER_TICK, () -> ConfigCache.blightDamagePerTick,
                value -> ConfigCache.blightDamagePerTick = value),
        BLIGHT_DURATION_TICKS(CommonConfig.BLIGHT_DURATION_TICKS, () -> ConfigCache.blightDurationTicks,
                value -> ConfigCache.blightDurationTicks = (int) value),
        BLIGHT_TICK_INTERVAL(CommonConfig.BLIGHT_TICK_INTERVAL, () -> ConfigCache.blightTickInterval,
                value -> ConfigCache.blightTickInterval = (int) value),
        BLIGHT_HEAL_REDUCTION_PCT(CommonConfig.BLIGHT_HEAL_REDUCTION_PCT,
                () -> ConfigCache.blightHealReductionPct,
                value -> ConfigCache.blightHealReductionPct = value),
        CLEAVE_SPLASH_PCT(CommonConfig.CLEAVE_SPLASH_PCT, () -> ConfigCache.cleaveSplashPct,
                value -> ConfigCache.cleaveSplashPct = value),
        CLEAVE_RADIUS(CommonConfig.CLEAVE_RADIUS, () -> ConfigCache.cleaveRadius,
                value -> ConfigCache.cleaveRadius = value),
        AFTERSHOCK_PROC_CHANCE(CommonConfig.AFTERSHOCK_PROC_CHANCE, () -> ConfigCache.aftershockProcChance,
                value -> ConfigCache.aftershockProcChance = value),
        AFTERSHOCK_RADIUS(CommonConfig.AFTERSHOCK_RADIUS, () -> ConfigCache.aftershockRadius,
                value -> ConfigCache.aftershockRadius = value),
        AFTERSHOCK_DAMAGE(CommonConfig.AFTERSHOCK_DAMAGE, () -> ConfigCache.aftershockDamage,
                value -> ConfigCache.aftershockDamage = value),
        IRON_LUNGS_PULSE_TICKS(CommonConfig.IRON_LUNGS_PULSE_TICKS,
                () -> ConfigCache.ironLungsPulseTicks,
                value -> ConfigCache.ironLungsPulseTicks = (int) value),
        IRON_LUNGS_INTERVAL_TICKS(CommonConfig.IRON_LUNGS_INTERVAL_TICKS,
                () -> ConfigCache.ironLungsIntervalTicks,
                value -> ConfigCache.ironLungsIntervalTicks = (int) value),
        SPRINT_GRIP_PULSE_TICKS(CommonConfig.SPRINT_GRIP_PULSE_TICKS,
                () -> ConfigCache.sprintGripPulseTicks,
                value -> ConfigCache.sprintGripPulseTicks = (int) value),
        SPRINT_GRIP_INTERVAL_TICKS(CommonConfig.SPRINT_GRIP_INTERVAL_TICKS,
                () -> ConfigCache.sprintGripIntervalTicks,
                value -> ConfigCache.sprintGripIntervalTicks = (int) value),
        RECONSTRUCTION_REPAIR_PER_TIER(CommonConfig.RECONSTRUCTION_REPAIR_PER_TIER,
                () -> ConfigCache.reconstructionRepairPerTier,
                value -> ConfigCache.reconstructionRepairPerTier = (int) value),
        RECONSTRUCTION_INTERVAL_TICKS(CommonConfig.RECONSTRUCTION_INTERVAL_TICKS,
                () -> ConfigCache.reconstructionIntervalTicks,
                value -> ConfigCache.reconstructionIntervalTicks = (int) value),
        SUBSISTENCE_HEARTS_PER_TIER(CommonConfig.SUBSISTENCE_HEARTS_PER_TIER,
                () -> ConfigCache.subsistenceHeartsPerTier,
                value -> ConfigCache.subsistenceHeartsPerTier = value),
        SUBSISTENCE_MAX_HEARTS(CommonConfig.SUBSISTENCE_MAX_HEARTS, () -> ConfigCache.subsistenceMaxHearts,
                value -> ConfigCache.subsistenceMaxHearts = value),
        WELLSPRING_DURATION_TICKS(CommonConfig.WELLSPRING_DURATION_TICKS, () -> ConfigCache.wellspringDurationTicks,
                value -> ConfigCache.wellspringDurationTicks = (int) value),
        WELLSPRING_MAX_HEARTS(CommonConfig.WELLSPRING_MAX_HEARTS, () -> ConfigCache.wellspringMaxHearts,
                value -> ConfigCache.wellspringMaxHearts = value),
        IMPULSE_KNOCKBACK_PER_TIER(CommonConfig.IMPULSE_KNOCKBACK_PER_TIER,
                () -> ConfigCache.impulseKnockbackPerTier,
                value -> ConfigCache.impulseKnockbackPerTier = value),
        EAGLE_EYE_BONUS_PCT(CommonConfig.EAGLE_EYE_BONUS_PCT, () -> ConfigCache.eagleEyeBonusPct,
                value -> ConfigCache.eagleEyeBonusPct = value),
        THREAT_DETECTOR_BASE_RANGE(CommonConfig.THREAT_DETECTOR_BASE_RANGE,
                () -> ConfigCache.threatDetectorBaseRange,
                value -> ConfigCache.threatDetectorBaseRange = value),
        THREAT_DETECTOR_RANGE_PER_TIER(CommonConfig.THREAT_DETECTOR_RANGE_PER_TIER,
                () -> ConfigCache.threatDetectorRangePerTier,
                value -> ConfigCache.threatDetectorRangePerTier = value),
        THREAT_DETECTOR_INTERVAL_TICKS(CommonConfig.THREAT_DETECTOR_INTERVAL_TICKS,
                () -> ConfigCache.threatDetectorIntervalTicks,
                value -> ConfigCache.threatDetectorIntervalTicks = (int) value),
        THREAT_DETECTOR_GLOW_TICKS(CommonConfig.THREAT_DETECTOR_GLOW_TICKS,
                () -> ConfigCache.threatDetectorGlowTicks,
                value -> ConfigCache.threatDetectorGlowTicks = (int) value),
        DRAIN_HEAL_PER_TIER(CommonConfig.DRAIN_HEAL_PER_TIER, () -> ConfigCache.drainHealPerTier,
                value -> ConfigCache.drainHealPerTier = value),
        DRAIN_DOT_DURATION_TICKS(CommonConfig.DRAIN_DOT_DURATION_TICKS,
                () -> ConfigCache.drainDotDurationTicks,
                value -> ConfigCache.drainDotDurationTicks = (int) value),
        RIME_DURATION_TICKS(CommonConfig.RIME_DURATION_TICKS, () -> ConfigCache.rimeDurationTicks,
                value -> ConfigCache.rimeDurationTicks = (int) value),
        SPARK_PROC_CHANCE(CommonConfig.SPARK_PROC_CHANCE, () -> ConfigCache.sparkProcChance,
                value -> ConfigCache.sparkProcChance = value),
        SPARK_CHAIN_RANGE(CommonConfig.SPARK_CHAIN_RANGE, () -> ConfigCache.sparkChainRange,
                value -> ConfigCache.sparkChainRange = value),
        SPARK_CHAIN_TARGETS(CommonConfig.SPARK_CHAIN_TARGETS, () -> ConfigCache.sparkChainTargets,
                value -> ConfigCache.sparkChainTargets = (int) value),
        SPARK_CHAIN_DAMAGE(CommonConfig.SPARK_CHAIN_DAMAGE, () -> ConfigCache.sparkChainDamage,
                value -> ConfigCache.sparkChainDamage = value),
        SOLAR_FLARE_RADIUS(CommonConfig.SOLAR_FLARE_RADIUS, () -> ConfigCache.solarFlareRadius,
                value -> ConfigCache.solarFlareRadius = value),
        SOLAR_FLARE_DAMAGE(CommonConfig.SOLAR_FLARE_DAMAGE, () -> ConfigCache.solarFlareDamage,
                value -> ConfigCache.solarFlareDamage = value),
        RAMPAGE_BONUS_PCT_PER_STACK(CommonConfig.RAMPAGE_BONUS_PCT_PER_STACK,
                () -> ConfigCache.rampageBonusPctPerStack,
                value -> ConfigCache.rampageBonusPctPerStack = value),
        RAMPAGE_DURATION_TICKS(CommonConfig.RAMPAGE_DURATION_TICKS, () -> ConfigCache.rampageDurationTicks,
                value -> ConfigCache.rampageDurationTicks = (int) value),
        VORPAL_BONUS_PCT(CommonConfig.VORPAL_BONUS_PCT, () -> ConfigCache.vorpalBonusPct,
                value -> ConfigCache.vorpalBonusPct = value),
        VORPAL_MIN_MAX_HEALTH(CommonConfig.VORPAL_MIN_MAX_HEALTH, () -> ConfigCache.vorpalMinMaxHealth,
                value -> ConfigCache.vorpalMinMaxHealth = value),
        TRENCH_BARREL_BONUS_PCT(CommonConfig.TRENCH_BARREL_BONUS_PCT, () -> ConfigCache.trenchBarrelBonusPct,
                value -> ConfigCache.trenchBarrelBonusPct = value),
        TRENCH_BARREL_MAX_DISTANCE(CommonConfig.TRENCH_BARREL_MAX_DISTANCE,
                () -> ConfigCache.trenchBarrelMaxDistance,
                value -> ConfigCache.trenchBarrelMaxDistance = value),
        DEMORALIZE_BASE_TICKS(CommonConfig.DEMORALIZE_BASE_TICKS, () -> ConfigCache.demoralizeBaseTicks,
                value -> ConfigCache.demoralizeBaseTicks = (int) value),
        DEMORALIZE_TICKS_PER_TIER(CommonConfig.DEMORALIZE_TICKS_PER_TIER,
                () -> ConfigCache.demoralizeTicksPerTier,
                value -> ConfigCache.demoralizeTicksPerTier = (int) value),
        FEEDING_FRENZY_BASE_TICKS(CommonConfig.FEEDING_FRENZY_BASE_TICKS,
                () -> ConfigCache.feedingFrenzyBaseTicks,
                value -> ConfigCache.feedingFrenzyBaseTicks = (int) value),
        FEEDING_FRENZY_TICKS_PER_TIER(CommonConfig.FEEDING_FRENZY_TICKS_PER_TIER,
                () -> ConfigCache.feedingFrenzyTicksPerTier,
                value -> ConfigCache.feedingFrenzyTicksPerTier = (int) value),
        SURPLUS_XP_PER_TIER(CommonConfig.SURPLUS_XP_PER_TIER, () -> ConfigCache.surplusXpPerTier,
                value -> ConfigCache.surplusXpPerTier = (int) value),
        ARROWHEAD_BONUS_PCT(CommonConfig.ARROWHEAD_BONUS_PCT, () -> ConfigCache.arrowheadBonusPct,
                value -> ConfigCache.arrowheadBonusPct = value),
        REASSURANCE_HEALTH_THRESHOLD(CommonConfig.REASSURANCE_HEALTH_THRESHOLD,
                () -> ConfigCache.reassuranceHealthThreshold,
                value -> ConfigCache.reassuranceHealthThreshold = value),
        REASSURANCE_PULSE_TICKS(CommonConfig.REASSURANCE_PULSE_TICKS,
                () -> ConfigCache.reassurancePulseTicks,
                value -> ConfigCache.reassurancePulseTicks = (int) value),
        REASSURANCE_INTERVAL_TICKS(CommonConfig.REASSURANCE_INTERVAL_TICKS,
                () -> ConfigCache.reassuranceIntervalTicks,
                value -> ConfigCache.reassuranceIntervalTicks = (int) value),
        LIGHTWEIGHT_PULSE_TICKS(CommonConfig.LIGHTWEIGHT_PULSE_TICKS,
                () -> ConfigCache.lightweightPulseTicks,
                value -> ConfigCache.lightweightPulseTicks = (int) value),
        LIGHTWEIGHT_INTERVAL_TICKS(CommonConfig.LIGHTWEIGHT_INTERVAL_TICKS,
                () -> ConfigCache.lightweightIntervalTicks,
                value -> ConfigCache.lightweightIntervalTicks = (int) value),
        KEEP_GOING_PULSE_TICKS(CommonConfig.KEEP_GOING_PULSE_TICKS,
                () -> ConfigCache.keepGoingPulseTicks,
                value -> ConfigCache.keepGoingPulseTicks = (int) value),
        KEEP_GOING_HURT_TIME_MIN(CommonConfig.KEEP_GOING_HURT_TIME_MIN,
                () -> ConfigCache.keepGoingHurtTimeMin,
                value -> ConfigCache.keepGoingHurtTimeMin = (int) value),
        ENDURING_PRESENCE_PULSE_TICKS(CommonConfig.ENDURING_PRESENCE_PULSE_TICKS,
                () -> ConfigCache.enduringPresencePulseTicks,
                value -> ConfigCache.enduringPresencePulseTicks = (int) value),
        /**
         * A constant added after this one still lands before every expansion slot, because enum
         * slots fill the front of the array.
         */
        ENDURING_PRESENCE_INTERVAL_TICKS(CommonConfig.ENDURING_PRESENCE_INTERVAL_TICKS,
                () -> ConfigCache.enduringPresenceIntervalTicks,
                value -> ConfigCache.enduringPresenceIntervalTicks = (int) value);

        /**
         * The spec entry supplies the range test, the default and the config path; the wildcard
         * lets int-backed and double-backed entries share one field.
         */
        private final ModConfigSpec.ConfigValue<? extends Number> source;
        /**
         * Read and write the live ConfigCache field; in this class they are used only by capture()
         * and applyToCache().
         */
        private final DoubleSupplier getter;
        private final DoubleConsumer setter;
        /**
         * Decided from the spec's type rather than from the setter; it controls whether valid()
         * demands a whole number and boxes the value as Integer.
         */
        private final boolean integral;

        Setting(ModConfigSpec.ConfigValue<? extends Number> source, DoubleSupplier getter,
                DoubleConsumer setter) {
            this.source = source;
            this.getter = getter;
            this.setter = setter;
            // Any spec kind other than IntValue, including a long-valued one, is treated as
            // fractional here.
            this.integral = source instanceof ModConfigSpec.IntValue;
        }

        /**
         * Accepts a candidate double only if the spec entry would accept it once it is boxed in
         * the entry's own type.
         */
        public boolean valid(double value) {
            // NaN and the infinities are rejected first; for integral entries Math.rint must
            // return the same value, so 7.0 passes and 7.5 fails.
            if (!Double.isFinite(value) || (integral && value != Math.rint(value))) return false;
            Object typed;
            if (integral) {
                // The range check comes before the cast because (int) clamps out-of-range doubles:
                // 3.0e9 would become 2147483647 and could pass a spec whose upper bound is
                // Integer.MAX_VALUE.
                if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) return false;
                typed = (int) value;
            } else {
                typed = value;
            }
            // The value is boxed as Integer or Double to match the entry, so the spec's test sees
            // the same type the entry stores.
            return source.getSpec().test(typed);
        }

        /**
         * Widens the spec's declared default to double; defaults() still sends it through the
         * constructor's checks.
         */
        public double defaultValue() {
            return ((Number) source.getDefault()).doubleValue();
        }

        /**
         * Lets callers learn whether a setting is whole-numbered without reaching into its spec.
         */
        public boolean integral() {
            return integral;
        }

        /**
         * Joins the path segments with dots, e.g. segments balance, sword and damageMin give
         * balance.sword.damageMin.
         */
        public String configKey() {
            return String.join(".", source.getPath());
        }
    }

    /**
     * Setting.values() clones its array on every call, so it is read once here; the order equals
     * ordinal order, which is the slot layout used throughout.
     */
    private static final Setting[] SETTINGS = Setting.values();
    /**
     * Copied once at class load, so the expansion part of the layout keeps its size and order
     * after VALUE_COUNT is fixed; List.copyOf also rejects null entries with a
     * NullPointerException.
     */
    private static final List<ExpansionTuning.NumericSetting> EXPANSION =
            List.copyOf(ExpansionTuning.numericSettings());
    /**
     * With N enum constants and M expansion settings, the array length is N+M and slot N+k holds
     * EXPANSION.get(k).
     */
    public static final int VALUE_COUNT = SETTINGS.length + EXPANSION.size();

    /**
     * A private copy that is never handed out directly, so a snapshot's contents stay as they were
     * when it was built.
     */
    private final double[] values;

    /**
     * Rejects a null array, or one not exactly VALUE_COUNT long, with IllegalArgumentException
     * before looking at any value.
     */
    public CommonBalanceSnapshot(double[] values) {
        if (values == null || values.length != VALUE_COUNT) {
            throw new IllegalArgumentException("Wrong common-balance value count");
        }
        // Cloned before validation, so later changes to the caller's array cannot slip past the
        // checks or alter this snapshot.
        this.values = values.clone();
        for (int index = 0; index < this.values.length; index++) {
            // Slots below SETTINGS.length are checked by their enum constant and the rest by the
            // expansion entry at index minus SETTINGS.length, e.g. slot N goes to
            // EXPANSION.get(0).
            boolean valid = index < SETTINGS.length
                    ? SETTINGS[index].valid(this.values[index])
                    : EXPANSION.get(index - SETTINGS.length).valid(this.values[index]);
            // The first failing slot stops construction and its index appears in the message, so
            // no snapshot holding a rejected value is ever returned.
            if (!valid) {
                throw new IllegalArgumentException(
                        "Invalid common-balance value at index " + index);
            }
        }
    }

    /**
     * Copies the current cache values into a new snapshot; if the cache holds a value its spec
     * would reject, the constructor throws instead of returning one.
     */
    public static CommonBalanceSnapshot capture() {
        double[] values = new double[VALUE_COUNT];
        for (int i = 0; i < SETTINGS.length; i++) {
            values[i] = SETTINGS[i].getter.getAsDouble();
        }
        // Expansion values go directly after the enum slots, matching the layout the constructor
        // and applyToCache() expect.
        for (int i = 0; i < EXPANSION.size(); i++) {
            values[SETTINGS.length + i] = EXPANSION.get(i).capture();
        }
        return new CommonBalanceSnapshot(values);
    }

    /**
     * Builds a snapshot from spec and expansion defaults only, whatever the cache currently holds.
     */
    public static CommonBalanceSnapshot defaults() {
        double[] values = new double[VALUE_COUNT];
        for (int i = 0; i < SETTINGS.length; i++) {
            values[i] = SETTINGS[i].defaultValue();
        }
        for (int i = 0; i < EXPANSION.size(); i++) {
            values[SETTINGS.length + i] = EXPANSION.get(i).defaultValue();
        }
        return new CommonBalanceSnapshot(values);
    }

    /**
     * Raw slot access across both parts of the layout; an index outside 0 to VALUE_COUNT-1 throws
     * ArrayIndexOutOfBoundsException.
     */
    public double value(int index) {
        return values[index];
    }

    /**
     * Using the ordinal as the slot works because enum slots fill the front of the array in
     * ordinal order; this form cannot reach expansion slots.
     */
    public double value(Setting setting) {
        return values[setting.ordinal()];
    }

    /**
     * Returns a copy, so edits to it do not reach this snapshot.
     */
    public double[] values() {
        return values.clone();
    }

    /**
     * Writes every slot back into the live cache, enum settings first and then expansion settings.
     * Each write is a separate assignment, so the cache is updated field by field rather than in
     * one step.
     */
    public void applyToCache() {
        for (int i = 0; i < SETTINGS.length; i++) {
            SETTINGS[i].setter.accept(values[i]);
        }
        for (int i = 0; i < EXPANSION.size(); i++) {
            EXPANSION.get(i).apply(values[SETTINGS.length + i]);
        }
    }

    /**
     * Two snapshots are equal when every slot matches; Arrays.equals compares doubles as
     * Double.equals does, so 0.0 and -0.0 count as different.
     */
    @Override public boolean equals(Object other) {
        return other instanceof CommonBalanceSnapshot snapshot
                && Arrays.equals(values, snapshot.values);
    }

    /**
     * Computed from the same array equals compares, so equal snapshots hash alike.
     */
    @Override public int hashCode() {
        return Arrays.hashCode(values);
    }
}
