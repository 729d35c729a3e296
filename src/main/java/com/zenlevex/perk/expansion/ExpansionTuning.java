/*
 * Holds the tuning table for 33 expansion perks. Each add() call stores immutable Defaults and a
 * mutable Values cache. defineCommon and defineServer must run first to bind config specs: common
 * numbers go under perks.strengths.<id> and server switches under perks.<id>. rebuildCommon and
 * rebuildServer then copy the loaded config into the cache, and they would fail on unbound specs
 * if called earlier. Until then, readers see the defaults, since primary, duration, cooldown,
 * enabled and weight all read the cache. NumericSetting lets other code read, check and overwrite
 * the three common numbers of one perk directly in that cache.
 */
package com.zenlevex.perk.expansion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class ExpansionTuning {
	/**
	 * maximum is only the upper bound of the primary config range. origin picks the default
	 * weight, 3 when true and 5 when false.
	 */
	public record Defaults(double primary, int duration, int cooldown, double maximum, boolean origin) {}

	/**
	 * Insertion order is kept, so ids() and the generated config sections follow the order of the
	 * table below.
	 */
	private static final Map<String, Defaults> DEFAULTS = new LinkedHashMap<>();
	private static final Map<String, Values> VALUES = new LinkedHashMap<>();
	private static final List<NumericSetting> NUMERIC = new ArrayList<>();

	static {
		// Arguments are primary, duration ticks, cooldown ticks, primary maximum and origin flag.
		add("alacrity", 0.04D, 0, 0, 0.2D, true);
		add("land_tank", 0.02D, 100, 0, 0.1D, true);
		add("vanguard_vindication", 1.0D, 0, 600, 1.0D, true);
		add("bray_inheritance", 1.0D, 0, 80, 16.0D, true);
		add("field_tested", 1.0D, 20, 200, 1.0D, true);
		add("souldrinker", 0.5D, 100, 100, 3.0D, true);
		add("to_excess", 1.0D, 30, 120, 1.0D, true);
		add("omolon_fluid_dynamics", 2.0D, 0, 200, 8.0D, true);
		add("hakke_breach_armaments", 0.5D, 0, 0, 4.0D, true);
		add("suros_synergy", 0.2D, 60, 200, 0.8D, true);
		add("air_assault", 2.0D, 20, 120, 16.0D, false);
		add("eddy_current", 40.0D, 20, 60, 600.0D, false);
		add("shoot_to_loot", 2.0D, 0, 40, 8.0D, false);
		add("perpetual_motion", 40.0D, 25, 100, 600.0D, false);
		add("tunnel_vision", 40.0D, 225, 0, 600.0D, false);
		add("hip_fire_grip", 0.25D, 0, 0, 0.9D, false);
		add("eye_of_the_storm", 0.15D, 0, 160, 0.35D, false);
		add("under_pressure", 40.0D, 0, 60, 120.0D, false);
		add("unrelenting", 2.0D, 160, 240, 6.0D, false);
		add("heal_clip", 1.0D, 160, 240, 3.0D, false);
		add("repulsor_brace", 0.3D, 20, 160, 0.8D, false);
		add("turnabout", 1.0D, 80, 160, 3.0D, false);
		add("voltshot", 1.0D, 160, 120, 4.0D, false);
		add("incandescent", 3.0D, 20, 80, 6.0D, false);
		add("headstone", 40.0D, 60, 160, 200.0D, false);
		add("chill_clip", 20.0D, 60, 160, 100.0D, false);
		add("destabilizing_rounds", 1.0D, 100, 120, 4.0D, false);
		add("slice", 0.1D, 60, 100, 0.3D, false);
		add("hatchling", 1.0D, 40, 160, 3.0D, false);
		add("adagio", 0.3D, 100, 160, 0.5D, false);
		add("one_for_all", 0.1D, 100, 200, 0.3D, false);
		add("encore", 0.2D, 100, 160, 0.5D, false);
		add("timed_payload", 0.5D, 12, 100, 2.0D, false);
	}

	private ExpansionTuning() {}

	private static void add(String id, double primary, int duration, int cooldown,
			double maximum, boolean origin) {
		Defaults defaults = new Defaults(primary, duration, cooldown, maximum, origin);
		// A repeated id fails class initialisation instead of silently replacing an earlier entry.
		if (DEFAULTS.put(id, defaults) != null) throw new IllegalStateException("Duplicate expansion perk: " + id);
		VALUES.put(id, new Values(defaults));
	}

	/**
	 * This is a read-only view over the live key set, not a copy.
	 */
	public static Set<String> ids() {return Collections.unmodifiableSet(DEFAULTS.keySet());}

	public static Defaults defaults(String id) {return DEFAULTS.get(id);}

	public static boolean contains(String id) {return DEFAULTS.containsKey(id);}

	/**
	 * primary, duration and cooldown throw for unknown ids, whereas enabled and weight return
	 * false and 0.0 instead.
	 */
	public static double primary(String id) {return values(id).primary;}

	public static int duration(String id) {return values(id).duration;}

	public static int cooldown(String id) {return values(id).cooldown;}

	public static boolean enabled(String id) {return contains(id) && values(id).enabled;}

	public static double weight(String id) {return contains(id) ? values(id).weight : 0.0D;}

	private static Values values(String id) {
		Values values = VALUES.get(id);
		if (values == null) throw new IllegalArgumentException("Unknown expansion perk: " + id);
		return values;
	}

	public static void defineCommon(ModConfigSpec.Builder builder) {
		// NUMERIC is only filled here, so a non-empty list means the specs were already bound; a
		// second run would rebind them and duplicate the settings.
		if (!NUMERIC.isEmpty()) throw new IllegalStateException("Expansion COMMON values already defined");
		builder.push("perks").push("strengths");
		for (Map.Entry<String, Defaults> entry : DEFAULTS.entrySet()) {
			String id = entry.getKey();
			Defaults defaults = entry.getValue();
			Values values = values(id);
			builder.push(id);
			// The range is 0 to the per-perk maximum, so for alacrity only 0..0.2 passes
			// validation.
			values.primarySpec = builder.comment(
							"Base strength/threshold; exact units and tier curve are in PERK_EXPANSION.md. 0 disables this perk's gameplay.")
					.defineInRange("primary", defaults.primary(), 0.0D, defaults.maximum());
			values.durationSpec = builder.comment(
							"Base duration/window in ticks. 0 suppresses a timed effect; some non-timed traits do not use this field.")
					.defineInRange("duration_ticks", defaults.duration(), 0, 1_200);
			values.cooldownSpec = builder.comment(
							"Actor-wide internal cooldown. 0 means no extra cooldown; swapping or reconnecting does not reset a running cooldown.")
					.defineInRange("cooldown_ticks", defaults.cooldown(), 0, 72_000);
			// The kind index 0, 1 or 2 selects which cached field capture and apply touch.
			NUMERIC.add(new NumericSetting(id + ".primary", values.primarySpec, values, 0));
			NUMERIC.add(new NumericSetting(id + ".duration_ticks", values.durationSpec, values, 1));
			NUMERIC.add(new NumericSetting(id + ".cooldown_ticks", values.cooldownSpec, values, 2));
			builder.pop();
		}
		// Closes both the strengths and perks sections opened above.
		builder.pop(2);
	}

	public static void defineServer(ModConfigSpec.Builder builder) {
		builder.push("perks");
		for (Map.Entry<String, Defaults> entry : DEFAULTS.entrySet()) {
			Values values = values(entry.getKey());
			builder.push(entry.getKey());
			values.enabledSpec = builder.define("enabled", true);
			// The default here mirrors the weight that the Values constructor sets before the
			// server config loads.
			values.weightSpec = builder.defineInRange("weight",
					entry.getValue().origin() ? 3.0D : 5.0D, 0.0D, 1_000.0D);
			builder.pop();
		}
		builder.pop();
	}

	public static void rebuildCommon() {
		for (Values values : VALUES.values()) {
			values.primary = values.primarySpec.getAsDouble();
			values.duration = values.durationSpec.getAsInt();
			values.cooldown = values.cooldownSpec.getAsInt();
		}
	}

	public static void rebuildServer() {
		for (Values values : VALUES.values()) {
			values.enabled = values.enabledSpec.get();
			values.weight = values.weightSpec.getAsDouble();
		}
	}

	public static List<NumericSetting> numericSettings() {return Collections.unmodifiableList(NUMERIC);}

	public static final class NumericSetting {
		private final String key;
		private final ModConfigSpec.ConfigValue<? extends Number> source;
		private final Values values;
		// 0 = primary, 1 = duration, 2 = cooldown
		private final int kind;

		private NumericSetting(String key, ModConfigSpec.ConfigValue<? extends Number> source,
				Values values, int kind) {
			this.key = key;
			this.source = source;
			this.values = values;
			this.kind = kind;
		}

		/**
		 * The prefix matches the sections pushed in defineCommon, giving for example
		 * perks.strengths.slice.primary.
		 */
		public String configKey() {return "perks.strengths." + key;}

		public double defaultValue() {return source.getDefault().doubleValue();}

		public double capture() {
			return kind == 0 ? values.primary : kind == 1 ? values.duration : values.cooldown;
		}

		/**
		 * Integer kinds reject fractions and values above Integer.MAX_VALUE before the cast, then
		 * the spec's own range test decides. For example, 20.5 for a duration fails, while 300 is
		 * cast and passes the 0..1200 range.
		 */
		public boolean valid(double value) {
			if (!Double.isFinite(value) || (kind != 0 && (value != Math.rint(value) || value > Integer.MAX_VALUE))) {
				return false;
			}
			Object typed = kind == 0 ? (Object) value : (int) value;
			return source.getSpec().test(typed);
		}

		/**
		 * Writes only the cached value and does no checking, so a later rebuildCommon replaces it
		 * with the config value again.
		 */
		public void apply(double value) {
			if (kind == 0) values.primary = value;
			else if (kind == 1) values.duration = (int) value;
			else values.cooldown = (int) value;
		}
	}

	/**
	 * enabled starts true so perks count as enabled until rebuildServer reads the server config.
	 */
	private static final class Values {
		private double primary;
		private double weight;
		private int duration;
		private int cooldown;
		private boolean enabled = true;
		private ModConfigSpec.DoubleValue primarySpec;
		private ModConfigSpec.DoubleValue weightSpec;
		private ModConfigSpec.IntValue durationSpec;
		private ModConfigSpec.IntValue cooldownSpec;
		private ModConfigSpec.BooleanValue enabledSpec;

		private Values(Defaults defaults) {
			primary = defaults.primary();
			duration = defaults.duration();
			cooldown = defaults.cooldown();
			weight = defaults.origin() ? 3.0D : 5.0D;
		}
	}
}
