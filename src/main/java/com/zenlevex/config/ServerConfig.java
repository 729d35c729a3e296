/*
 * Declares the server-side settings tree for weapon perks and holds a typed handle for each entry.
 * A single static initializer fills every handle through one ModConfigSpec.Builder, nesting
 * entries with push/pop so each key's file path follows the section stack at the moment it is
 * defined. The sections cover rarity weights, per-perk toggles and weights, per-tag roll limits,
 * loot drop chances, reroll costs, elite/boss loot progression and enchantment rules. Extra
 * entries from ExpansionTuning join the same builder before the spec is built into SPEC.
 */
package com.zenlevex.config;

import com.zenlevex.perk.expansion.ExpansionTuning;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Only static state: every field is final and is assigned once, in the static block below.
 */
public class ServerConfig {

    /**
     * The finished spec for the whole tree, including the ExpansionTuning entries. It is assigned
     * last because it can only be built after every entry has been defined on the builder.
     */
    public static final ModConfigSpec SPEC;

    // Rarity weights
    public static final ModConfigSpec.DoubleValue WEIGHT_COMMON;
    /**
     * Each perk owns a pair of handles: an enabled flag and a roll weight. Both keys are named
     * "enabled" and "weight", so the perk's own section name is what tells them apart in the file.
     */
    public static final ModConfigSpec.DoubleValue WEIGHT_RARE;
    public static final ModConfigSpec.DoubleValue WEIGHT_LEGENDARY;
    public static final ModConfigSpec.DoubleValue WEIGHT_EXOTIC;

    // Per-perk enable/disable and roll weight
    public static final ModConfigSpec.BooleanValue SCORCH_ENABLED;
    public static final ModConfigSpec.DoubleValue SCORCH_WEIGHT;
    public static final ModConfigSpec.BooleanValue CHILL_ENABLED;
    public static final ModConfigSpec.DoubleValue CHILL_WEIGHT;
    public static final ModConfigSpec.BooleanValue KILL_CLIP_ENABLED;
    public static final ModConfigSpec.DoubleValue KILL_CLIP_WEIGHT;
    public static final ModConfigSpec.BooleanValue PRECISION_INSTRUMENT_ENABLED;
    public static final ModConfigSpec.DoubleValue PRECISION_INSTRUMENT_WEIGHT;
    public static final ModConfigSpec.BooleanValue JOLT_ENABLED;
    public static final ModConfigSpec.DoubleValue JOLT_WEIGHT;
    public static final ModConfigSpec.BooleanValue VOLATILE_ENABLED;
    public static final ModConfigSpec.DoubleValue VOLATILE_WEIGHT;
    public static final ModConfigSpec.BooleanValue FRENZY_ENABLED;
    public static final ModConfigSpec.DoubleValue FRENZY_WEIGHT;
    public static final ModConfigSpec.BooleanValue OPENING_SHOT_ENABLED;
    public static final ModConfigSpec.DoubleValue OPENING_SHOT_WEIGHT;
    public static final ModConfigSpec.BooleanValue GUILLOTINE_ENABLED;
    public static final ModConfigSpec.DoubleValue GUILLOTINE_WEIGHT;
    public static final ModConfigSpec.BooleanValue BLEED_ENABLED;
    public static final ModConfigSpec.DoubleValue BLEED_WEIGHT;
    public static final ModConfigSpec.BooleanValue BLIGHT_ENABLED;
    public static final ModConfigSpec.DoubleValue BLIGHT_WEIGHT;
    public static final ModConfigSpec.BooleanValue CLEAVE_ENABLED;
    public static final ModConfigSpec.DoubleValue CLEAVE_WEIGHT;
    public static final ModConfigSpec.BooleanValue AFTERSHOCK_ENABLED;
    public static final ModConfigSpec.DoubleValue AFTERSHOCK_WEIGHT;
    public static final ModConfigSpec.BooleanValue ENDURING_PRESENCE_ENABLED;
    public static final ModConfigSpec.DoubleValue ENDURING_PRESENCE_WEIGHT;
    public static final ModConfigSpec.BooleanValue PIERCING_ENABLED;
    public static final ModConfigSpec.DoubleValue PIERCING_WEIGHT;
    public static final ModConfigSpec.BooleanValue IRON_LUNGS_ENABLED;
    public static final ModConfigSpec.DoubleValue IRON_LUNGS_WEIGHT;
    public static final ModConfigSpec.BooleanValue SPRINT_GRIP_ENABLED;
    public static final ModConfigSpec.DoubleValue SPRINT_GRIP_WEIGHT;
    public static final ModConfigSpec.BooleanValue RECONSTRUCTION_ENABLED;
    public static final ModConfigSpec.DoubleValue RECONSTRUCTION_WEIGHT;
    public static final ModConfigSpec.BooleanValue SUBSISTENCE_ENABLED;
    public static final ModConfigSpec.DoubleValue SUBSISTENCE_WEIGHT;
    public static final ModConfigSpec.BooleanValue WELLSPRING_ENABLED;
    public static final ModConfigSpec.DoubleValue WELLSPRING_WEIGHT;
    public static final ModConfigSpec.BooleanValue IMPULSE_ENABLED;
    public static final ModConfigSpec.DoubleValue IMPULSE_WEIGHT;
    public static final ModConfigSpec.BooleanValue EAGLE_EYE_ENABLED;
    public static final ModConfigSpec.DoubleValue EAGLE_EYE_WEIGHT;
    public static final ModConfigSpec.BooleanValue THREAT_DETECTOR_ENABLED;
    public static final ModConfigSpec.DoubleValue THREAT_DETECTOR_WEIGHT;
    public static final ModConfigSpec.BooleanValue DRAIN_ENABLED;
    public static final ModConfigSpec.DoubleValue DRAIN_WEIGHT;
    public static final ModConfigSpec.BooleanValue RIME_ENABLED;
    public static final ModConfigSpec.DoubleValue RIME_WEIGHT;
    public static final ModConfigSpec.BooleanValue SPARK_ENABLED;
    public static final ModConfigSpec.DoubleValue SPARK_WEIGHT;
    public static final ModConfigSpec.BooleanValue SOLAR_FLARE_ENABLED;
    public static final ModConfigSpec.DoubleValue SOLAR_FLARE_WEIGHT;
    public static final ModConfigSpec.BooleanValue RAMPAGE_ENABLED;
    public static final ModConfigSpec.DoubleValue RAMPAGE_WEIGHT;
    public static final ModConfigSpec.BooleanValue VORPAL_ENABLED;
    public static final ModConfigSpec.DoubleValue VORPAL_WEIGHT;
    public static final ModConfigSpec.BooleanValue TRENCH_BARREL_ENABLED;
    public static final ModConfigSpec.DoubleValue TRENCH_BARREL_WEIGHT;
    public static final ModConfigSpec.BooleanValue DEMORALIZE_ENABLED;
    public static final ModConfigSpec.DoubleValue DEMORALIZE_WEIGHT;
    public static final ModConfigSpec.BooleanValue FEEDING_FRENZY_ENABLED;
    public static final ModConfigSpec.DoubleValue FEEDING_FRENZY_WEIGHT;
    public static final ModConfigSpec.BooleanValue SURPLUS_ENABLED;
    public static final ModConfigSpec.DoubleValue SURPLUS_WEIGHT;
    public static final ModConfigSpec.BooleanValue ARROWHEAD_ENABLED;
    public static final ModConfigSpec.DoubleValue ARROWHEAD_WEIGHT;
    public static final ModConfigSpec.BooleanValue REASSURANCE_ENABLED;
    public static final ModConfigSpec.DoubleValue REASSURANCE_WEIGHT;
    public static final ModConfigSpec.BooleanValue LIGHTWEIGHT_ENABLED;
    public static final ModConfigSpec.DoubleValue LIGHTWEIGHT_WEIGHT;
    public static final ModConfigSpec.BooleanValue KEEP_GOING_ENABLED;
    public static final ModConfigSpec.DoubleValue KEEP_GOING_WEIGHT;

    // Tag limits — max perks sharing each roll tag on a single weapon. 0 = unlimited.
    public static final ModConfigSpec.IntValue TAG_DAMAGE_STACK_LIMIT;
    public static final ModConfigSpec.IntValue TAG_ELEMENTAL_LIMIT;
    public static final ModConfigSpec.IntValue TAG_DOT_LIMIT;
    public static final ModConfigSpec.IntValue TAG_AOE_LIMIT;
    public static final ModConfigSpec.IntValue TAG_UTILITY_LIMIT;

    // Loot drops
    public static final ModConfigSpec.BooleanValue LOOT_ENABLED;
    public static final ModConfigSpec.DoubleValue MOB_DROP_CHANCE;
    public static final ModConfigSpec.DoubleValue CHEST_DROP_CHANCE;
    public static final ModConfigSpec.DoubleValue LOOT_SWORD_WEIGHT;
    public static final ModConfigSpec.DoubleValue LOOT_BOW_WEIGHT;
    public static final ModConfigSpec.DoubleValue LOOT_AXE_WEIGHT;
    public static final ModConfigSpec.BooleanValue LOOT_PROGRESSION_ENABLED;
    /**
     * Chance multipliers scale drop chances and quality multipliers shift rarity weights, each for
     * elite or boss sources only.
     */
    public static final ModConfigSpec.DoubleValue ELITE_LOOT_CHANCE_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue BOSS_LOOT_CHANCE_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue ELITE_LOOT_QUALITY_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue BOSS_LOOT_QUALITY_MULTIPLIER;
    public static final ModConfigSpec.BooleanValue ENHANCED_LOOT_REQUIRES_PLAYER_KILL;
    public static final ModConfigSpec.BooleanValue ALLOW_BOW_LOOTING;
    public static final ModConfigSpec.BooleanValue ALLOW_MENDING;

    // Reroll
    public static final ModConfigSpec.BooleanValue REROLL_ENABLED;
    /**
     * Flat base XP-level cost of a reroll; lock_cost_multiplier scales it per locked perk.
     */
    public static final ModConfigSpec.IntValue REROLL_COST_LEVELS;
    public static final ModConfigSpec.DoubleValue REROLL_LOCK_COST_MULTIPLIER;

    static {
        // One builder carries a section stack. Every push must be matched by a pop before the next
        // sibling section, or later keys end up nested under the wrong path.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        // With the defaults, the four rarity weights add up to 62+26+10+2 = 100, so each default
        // reads as a percentage, e.g. Exotic 2 in 100.
        b.push("rarity_weights");
        // The lower bound of 0 allows a rarity weight of zero. Double.MAX_VALUE leaves the upper
        // end effectively open, so these are relative weights rather than probabilities.
        WEIGHT_COMMON    = b.defineInRange("weight_common",    62.0, 0, Double.MAX_VALUE);
        WEIGHT_RARE      = b.defineInRange("weight_rare",       26.0, 0, Double.MAX_VALUE);
        WEIGHT_LEGENDARY = b.defineInRange("weight_legendary",  10.0, 0, Double.MAX_VALUE);
        WEIGHT_EXOTIC    = b.defineInRange("weight_exotic",      2.0, 0, Double.MAX_VALUE);
        b.pop();

        // Everything up to the matching pop labelled "perks" lives under perks, one subsection per
        // perk. Renaming a subsection or moving it changes the key path, and values saved under
        // the old path are then no longer read.
        b.push("perks");
        b.push("scorch");
        SCORCH_ENABLED = b.define("enabled", true);
        // Perk weights are relative to one another, with defaults between 4.0 and 8.0. A perk
        // weighted 8.0 has twice the default weight of one at 4.0.
        SCORCH_WEIGHT  = b.defineInRange("weight", 8.0, 0, Double.MAX_VALUE);
        b.pop();

        b.push("chill");
        CHILL_ENABLED = b.define("enabled", true);
        CHILL_WEIGHT  = b.defineInRange("weight", 8.0, 0, Double.MAX_VALUE);
        b.pop();

        b.push("kill_clip");
        KILL_CLIP_ENABLED = b.define("enabled", true);
        KILL_CLIP_WEIGHT  = b.defineInRange("weight", 8.0, 0, Double.MAX_VALUE);
        b.pop();

        b.push("precision_instrument");
        PRECISION_INSTRUMENT_ENABLED = b.define("enabled", true);
        PRECISION_INSTRUMENT_WEIGHT  = b.defineInRange("weight", 8.0, 0, Double.MAX_VALUE);
        b.pop();

        b.push("jolt");
        JOLT_ENABLED = b.define("enabled", true);
        JOLT_WEIGHT  = b.defineInRange("weight", 6.0, 0, Double.MAX_VALUE);
        b.pop();

        b.push("volatile");
        VOLATILE_ENABLED = b.define("enabled", true);
        VOLATILE_WEIGHT  = b.defineInRange("weight", 5.0, 0, Double.MAX_VALUE);
        b.pop();

        b.push("frenzy");
        FRENZY_ENABLED = b.define("enabled", true);
        FRENZY_WEIGHT  = b.defineInRange("weight", 6.0, 0, Double.MAX_VALUE);
        b.pop();

        b.push("opening_shot");
        OPENING_SHOT_ENABLED = b.define("enabled", true);
        OPENING_SHOT_WEIGHT  = b.defineInRange("weight", 7.0, 0, Double.MAX_VALUE);
        b.pop();

        b.push("guillotine");
        GUILLOTINE_ENABLED = b.define("enabled", true);
        GUILLOTINE_WEIGHT  = b.defineInRange("weight", 7.0, 0, Double.MAX_VALUE);
        b.pop();

        b.push("bleed");
        BLEED_ENABLED = b.define("enabled", true);
        BLEED_WEIGHT  = b.defineInRange("weight", 7.0, 0, Double.MAX_VALUE);
        b.pop();

        b.push("blight");
        BLIGHT_ENABLED = b.define("enabled", true);
        BLIGHT_WEIGHT  = b.defineInRange("weight", 6.0, 0, Double.MAX_VALUE);
        b.pop();

        b.push("cleave");
        CLEAVE_ENABLED = b.define("enabled", true);
        CLEAVE_WEIGHT  = b.defineInRange("weight", 6.0, 0, Double.MAX_VALUE);
        b.pop();

        b.push("aftershock");
        AFTERSHOCK_ENABLED = b.define("enabled", true);
        AFTERSHOCK_WEIGHT  = b.defineInRange("weight", 6.0, 0, Double.MAX_VALUE);
        b.pop();

        b.push("enduring_presence");
        ENDURING_PRESENCE_ENABLED = b.define("enabled", true);
        ENDURING_PRESENCE_WEIGHT  = b.defineInRange("weight", 5.0, 0, Double.MAX_VALUE);
        b.pop();

        b.push("piercing");
        PIERCING_ENABLED = b.define("enabled", true);
        PIERCING_WEIGHT  = b.defineInRange("weight", 6.0, 0, Double.MAX_VALUE);
        b.pop();

        b.push("iron_lungs");
        IRON_LUNGS_ENABLED = b.define("enabled", true);
        IRON_LUNGS_WEIGHT  = b.defineInRange("weight", 5.0, 0, Double.MAX_VALUE);
        b.pop();

        b.push("sprint_grip");
        SPRINT_GRIP_ENABLED = b.define("enabled", true);
        SPRINT_GRIP_WEIGHT  = b.defineInRange("weight", 5.0, 0, Double.MAX_VALUE);
        b.pop();

        b.push("reconstruction");
        RECONSTRUCTION_ENABLED = b.define("enabled", true);
        RECONSTRUCTION_WEIGHT  = b.defineInRange("weight", 4.0, 0, Double.MAX_VALUE);
        b.pop();

        b.push("subsistence");
        SUBSISTENCE_ENABLED = b.define("enabled", true);
        SUBSISTENCE_WEIGHT  = b.defineInRange("weight", 5.0, 0, Double.MAX_VALUE);
        b.pop();

        b.push("wellspring");
        WELLSPRING_ENABLED = b.define("enabled", true);
        WELLSPRING_WEIGHT  = b.defineInRange("weight", 5.0, 0, Double.MAX_VALUE);
        b.pop();

        b.push("impulse");
        IMPULSE_ENABLED = b.define("enabled", true);
        IMPULSE_WEIGHT  = b.defineInRange("weight", 5.0, 0, Double.MAX_VALUE);
        b.pop();

        b.push("eagle_eye");
        EAGLE_EYE_ENABLED = b.define("enabled", true);
        EAGLE_EYE_WEIGHT  = b.defineInRange("weight", 6.0, 0, Double.MAX_VALUE);
        b.pop();

        b.push("threat_detector");
        THREAT_DETECTOR_ENABLED = b.define("enabled", true);
        THREAT_DETECTOR_WEIGHT  = b.defineInRange("weight", 4.0, 0, Double.MAX_VALUE);
        b.pop();

        b.push("drain");
        DRAIN_ENABLED = b.define("enabled", true);
        DRAIN_WEIGHT  = b.defineInRange("weight", 6.0, 0, Double.MAX_VALUE);
        b.pop();

        b.push("rime");
        RIME_ENABLED = b.define("enabled", true);
        RIME_WEIGHT  = b.defineInRange("weight", 6.0, 0, Double.MAX_VALUE);
        b.pop();

        b.push("spark");
        SPARK_ENABLED = b.define("enabled", true);
        SPARK_WEIGHT  = b.defineInRange("weight", 7.0, 0, Double.MAX_VALUE);
        b.pop();

        b.push("solar_flare");
        SOLAR_FLARE_ENABLED = b.define("enabled", true);
        SOLAR_FLARE_WEIGHT  = b.defineInRange("weight", 5.0, 0, Double.MAX_VALUE);
        b.pop();

        b.push("rampage");
        RAMPAGE_ENABLED = b.define("enabled", true);
        RAMPAGE_WEIGHT  = b.defineInRange("weight", 7.0, 0, Double.MAX_VALUE);
        b.pop();

        b.push("vorpal");
        VORPAL_ENABLED = b.define("enabled", true);
        VORPAL_WEIGHT  = b.defineInRange("weight", 7.0, 0, Double.MAX_VALUE);
        b.pop();

        b.push("trench_barrel");
        TRENCH_BARREL_ENABLED = b.define("enabled", true);
        TRENCH_BARREL_WEIGHT  = b.defineInRange("weight", 6.0, 0, Double.MAX_VALUE);
        b.pop();

        b.push("demoralize");
        DEMORALIZE_ENABLED = b.define("enabled", true);
        DEMORALIZE_WEIGHT  = b.defineInRange("weight", 8.0, 0, Double.MAX_VALUE);
        b.pop();

        b.push("feeding_frenzy");
        FEEDING_FRENZY_ENABLED = b.define("enabled", true);
        FEEDING_FRENZY_WEIGHT  = b.defineInRange("weight", 8.0, 0, Double.MAX_VALUE);
        b.pop();

        b.push("surplus");
        SURPLUS_ENABLED = b.define("enabled", true);
        SURPLUS_WEIGHT  = b.defineInRange("weight", 7.0, 0, Double.MAX_VALUE);
        b.pop();

        b.push("arrowhead");
        ARROWHEAD_ENABLED = b.define("enabled", true);
        ARROWHEAD_WEIGHT  = b.defineInRange("weight", 8.0, 0, Double.MAX_VALUE);
        b.pop();

        b.push("reassurance");
        REASSURANCE_ENABLED = b.define("enabled", true);
        REASSURANCE_WEIGHT  = b.defineInRange("weight", 7.0, 0, Double.MAX_VALUE);
        b.pop();

        b.push("lightweight");
        LIGHTWEIGHT_ENABLED = b.define("enabled", true);
        LIGHTWEIGHT_WEIGHT  = b.defineInRange("weight", 8.0, 0, Double.MAX_VALUE);
        b.pop();

        b.push("keep_going");
        KEEP_GOING_ENABLED = b.define("enabled", true);
        KEEP_GOING_WEIGHT  = b.defineInRange("weight", 7.0, 0, Double.MAX_VALUE);
        b.pop();

        // roll_limits is pushed while perks is still open, so these keys sit at perks.roll_limits,
        // not at the root.
        b.push("roll_limits");
        // The builder attaches a comment to the next entry it defines, so this text is stored on
        // damage_stack, not on the whole roll_limits section.
        b.comment("Max perks sharing each roll tag on a single weapon.", "Tags are declared on each perk in code; 0 = unlimited.");
        // Each limit defaults to 1, meaning at most one perk per tag on a weapon. The range 0..10
        // includes 0, which the stored comment defines as unlimited rather than forbidden.
        TAG_DAMAGE_STACK_LIMIT = b.defineInRange("damage_stack", 1, 0, 10);
        TAG_ELEMENTAL_LIMIT    = b.defineInRange("elemental",    1, 0, 10);
        TAG_DOT_LIMIT          = b.defineInRange("dot",           1, 0, 10);
        TAG_AOE_LIMIT          = b.defineInRange("aoe",           1, 0, 10);
        TAG_UTILITY_LIMIT      = b.defineInRange("utility",       1, 0, 10);
        b.pop();

        // Closes the perks section that was opened before the first perk. Every later section is
        // defined at the root.
        b.pop(); // perks

        // The entries below must stay in push order: each b.comment(...) binds to the define that
        // follows it, so reordering lines would move the text onto a different key.
        b.push("loot");
        b.comment("Set to false to disable all randomized weapon loot injection.");
        LOOT_ENABLED = b.define("enabled", true);
        b.comment("Chance (0.0–1.0) that a mob death generates a randomized weapon in its drops.");
        // Defaults to 0.015, about one drop per 67 mob deaths. Values outside 0.0..1.0 fall
        // outside the defined range.
        MOB_DROP_CHANCE = b.defineInRange("mob_drop_chance", 0.015, 0.0, 1.0);
        b.comment("Chance (0.0–1.0) that a chest loot-table roll adds a randomized weapon.");
        CHEST_DROP_CHANCE = b.defineInRange("chest_drop_chance", 0.05, 0.0, 1.0);
        b.comment("Relative weights for sword / bow / axe when a loot drop succeeds (normalized at roll time).");
        // The three loot weights default to 0.7, 0.3 and 0.2, which sum to 1.2 rather than 1.0.
        // Normalized as the comment says, sword gets 0.7/1.2 ≈ 58.3%, bow 25% and axe ≈ 16.7%.
        LOOT_SWORD_WEIGHT = b.defineInRange("loot_sword_weight", 0.7, 0.0, Double.MAX_VALUE);
        LOOT_BOW_WEIGHT   = b.defineInRange("loot_bow_weight",   0.3, 0.0, Double.MAX_VALUE);
        LOOT_AXE_WEIGHT   = b.defineInRange("loot_axe_weight",   0.2, 0.0, Double.MAX_VALUE);
        b.pop();

        // Reroll settings: an on/off switch, the flat base cost and the per-lock growth factor.
        b.push("reroll");
        REROLL_ENABLED = b.define("enabled", true);
        // A cost of 0 is within range.
        REROLL_COST_LEVELS = b.defineInRange("cost_levels", 5, 0, 1000);
        b.comment("Per-lock exponential XP cost base: effectiveCost = base * (multiplier ^ lockedCount).",
                  "Example with base 5 and multiplier 2.5: 0 locks=5, 1=13, 2=31, 3=78, 4=195.");
        // The minimum of 1.0 means each extra lock either keeps the cost flat (exactly 1.0) or
        // raises it. The formula in the comment above cannot make a cost fall as more perks are
        // locked.
        REROLL_LOCK_COST_MULTIPLIER = b.defineInRange("lock_cost_multiplier", 2.5, 1.0, 100.0);
        b.pop();

        // Defined after the loot and reroll sections, so this section sits at the root as
        // loot_progression.
        b.push("loot_progression");
        // Here the comment is chained directly onto the define, the same builder behaviour as the
        // separate b.comment calls above. The enabled flag heads this section.
        LOOT_PROGRESSION_ENABLED = b.comment("Enable elite/boss rarity and drop-rate profiles. Ordinary sources keep the loot section defaults.")
                .define("enabled", true);
        // Defaults are elite 3.0 and boss 100.0. With the default mob chance of 0.015, a plain
        // multiplication gives 0.045 for an elite source. The 0..1000 range lets 0 be set as a
        // multiplier.
        ELITE_LOOT_CHANCE_MULTIPLIER = b.defineInRange("elite_chance_multiplier", 3.0, 0.0, 1_000.0);
        BOSS_LOOT_CHANCE_MULTIPLIER = b.defineInRange("boss_chance_multiplier", 100.0, 0.0, 1_000.0);
        // Worked with the default elite value 2.0 and the rule in the comment: Common 62 becomes
        // 31, Legendary 10 becomes 20 and Exotic 2 becomes 4. The comment does not name Rare. The
        // lower bound of 1.0 keeps the shift from ever favouring Common.
        ELITE_LOOT_QUALITY_MULTIPLIER = b.comment("Common weight is divided by this value; Legendary and Exotic weights are multiplied by it.")
                .defineInRange("elite_quality_multiplier", 2.0, 1.0, 100.0);
        // No comment text is attached here, so the boss quality entry carries none. Its default
        // 4.0 would turn Common 62 into 15.5 and Exotic 2 into 8 under the same rule.
        BOSS_LOOT_QUALITY_MULTIPLIER = b.defineInRange("boss_quality_multiplier", 4.0, 1.0, 100.0);
        // Defaults to true; it only gates the enhanced elite/boss profiles, as the attached
        // comment says.
        ENHANCED_LOOT_REQUIRES_PLAYER_KILL = b.comment("Require player kill credit for enhanced mob profiles; ordinary drops still use normal rules.")
                .define("require_player_kill", true);
        b.pop();

        // Both entries here are flagged worldRestart, so a changed value is meant to take effect
        // after the world or server restarts rather than on a live reload.
        b.push("enchantments");
        // Defaults to false, so new Looting is not applied to rolled bows unless this is turned
        // on.
        ALLOW_BOW_LOOTING = b.comment("Allow new Looting applications on rolled bows. Existing enchantments are not stripped. Requires a world/server restart so client eligibility stays synchronized.")
                .worldRestart()
                .define("allow_bow_looting", false);
        ALLOW_MENDING = b.comment("Allow new Mending applications on rolled weapons. Existing Mending remains functional. Requires a world/server restart so client eligibility stays synchronized.")
                .worldRestart()
                .define("allow_mending", true);
        b.pop();

        // Runs with the builder at the root, after every section has been popped, so whatever
        // ExpansionTuning defines lands in this same spec. It must stay before build.
        ExpansionTuning.defineServer(b);

        // Builds the spec once all entries exist. A define placed after this line would not be
        // part of SPEC.
        SPEC = b.build();
    }
}
