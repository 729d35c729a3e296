/*
 * Provides random names for general weapons, drawn uniformly from a constant string array. pick
 * takes the caller's RandomSource, draws one index bounded by the array length and returns the
 * string at that slot. count returns that same length. Nothing is stored between calls, so
 * repeatability depends entirely on how the caller seeds and shares the source.
 */
package com.zenlevex.roll;

import net.minecraft.util.RandomSource;

/**
 * A final holder of static members; it cannot be subclassed or, given the private constructor,
 * instantiated.
 */
public final class ExoticWeaponNames {

    /**
     * Unlike the axe and bow lists, this one has no type-specific section: every entry is a
     * general name, and each slot has the same chance. Duplicated strings would each occupy their
     * own slot and raise that name's odds. The order of entries decides which name a given index
     * produces, so with a seeded source any edit to the list changes the output. The list must not
     * be emptied, since its length becomes the nextInt bound.
     */
    private static final String[] NAMES = {
            "Abyssal Verdict", "Absolute Zero", "Acrid Answer",
            "Adjudicator's Edge", "Afterlight", "Ageless Oath",
            "Amber Lament", "Ancient Refractor", "Annihilator's Grace",
            "Antumbra", "Arcadian Spite", "Ashen Covenant",
            "Astral Rebuke", "Aurora's Fang", "Autumn Requiem",
            "Azure Paradox", "Banshee's Logic", "Barrow's End",
            "Basilisk's Kiss", "Beacon of Ruin", "Bitter Meridian",
            "Blackglass Talon", "Blade of Quiet Suns", "Bleak Horizon",
            "Blood Meridian", "Borrowed Dawn", "Boundless Ire",
            "Briar and Thunder", "Broken Constellation", "Burning Thesis",
            "Cairn of Echoes", "Calamity's Lilt", "Candle in the Void",
            "Cataclysm Waltz", "Celestial Rancor", "Cerulean Debt",
            "Choir of Ash", "Chrome Revenant", "Cindered Halo",
            "Cipher of Winter", "Cold Equation", "Comet's Lament",
            "Conductor of Storms", "Coronal Shrike", "Crimson Axiom",
            "Crow's Arithmetic", "Cryptic Lullaby", "Dancing Oblivion",
            "Dark Matter Psalm", "Dawn's Reluctance", "Deathless Quill",
            "Decimator's Hymn", "Deep Orbit", "Defiant Algebra",
            "Delirium's Edge", "Desolate Canticle", "Dirge of Sparks",
            "Distant Collapse", "Divine Recursion", "Dread Equilibrium",
            "Drowned Constellation", "Dusk's Rebuttal", "Ebon Cartographer",
            "Eclipse at Noon", "Edge of Concern", "Elegy for Giants",
            "Embered Paradox", "Empyrean Breaker", "Endless Subtraction",
            "Entropy's Lullaby", "Ephemeral Tyrant", "Eternal Subtext",
            "Event Horizon Kiss", "Exalted Misery", "Exile's Theorem",
            "Fading Supernova", "Fallen Meridian", "Fate's Misprint",
            "Feral Astrolabe", "Final Corollary", "First Light's Debt",
            "Flameless Sun", "Flickering Dogma", "Forgotten Parallax",
            "Fractured Psalm", "Frosted Requiem", "Galactic Dirge",
            "Ghost Arithmetic", "Gilded Obscura", "Glimmering Absence",
            "Graveyard Orbit", "Grim Cartography", "Hallowed Static",
            "Harbor of Knives", "Harrowed Zenith", "Hollow Radiance",
            "Horizon's Rebuke", "Howl of Quiet Stars", "Hushed Cataclysm",
            "Hyperion's Sigh", "Ichor and Ivory", "Iconoclast's Dream",
            "Ignition Psalm", "Immortal Fraction", "Impossible Angle",
            "Infernal Cartouche", "Infinite Bruise", "Interstellar Dirge",
            "Iron Requiem", "Ivory Catastrophe", "Judgment's Echo",
            "Keening Parallax", "Kinetic Elegy", "Knell of Aurora",
            "Last Rite", "Lethal Lullaby", "Lightless Corolla",
            "Lonely Supernova", "Lunar Abacus", "Lurid Epitaph",
            "Midnight Persistent", "Mourning Vector", "Nebula's Verdict",
            "Nightfall Arithmetic", "Null Cartographer", "Obsidian Cantata",
            "Oblivion's Metric", "Occulted Dawn", "Omega Lament",
            "Orbit of Teeth", "Pale Convergence", "Parallax of Sorrow",
            "Penumbra's Kiss", "Perdition's Lilt", "Phantom Meridian",
            "Polaris in Mourning", "Prismatic Ruin", "Prophet's Shiver",
            "Quantum Dirge", "Quiet Annihilation", "Radiant Obscurity",
            "Razor Psalm", "Requiem for Comets", "Resonant Collapse",
            "Rifted Halo", "Rime and Revelation", "Ruin Cartographer",
            "Sacred Entropy", "Scarlet Topology", "Scorned Parallax",
            "Seraph's Static", "Shadowed Axiom", "Shattered Orrery",
            "Silent Supernova", "Silver Catastrophe", "Singularity's Lull",
            "Sorrowful Vector", "Soulglass Talon", "Starfall Canticle",
            "Static Requiem", "Stellar Abacus", "Stormglass Verdict",
            "Subzero Epitaph", "Sunless Corolla", "Supernal Bruise",
            "Tempest's Logic", "Terminal Aurora", "The Bitter Astrolabe",
            "The Drowned Halo", "The Final Parallax", "The Gilded Dirge",
            "The Hollow Meridian", "The Last Corollary", "The Quiet Supernova",
            "The Veiled Orbit", "Thorned Equation", "Thunder's Elegy",
            "Tidal Oblivion", "Twilight Cartographer", "Umbral Refractor",
            "Unbroken Lament", "Vacant Radiance", "Vandal Star",
            "Veiled Catastrophe", "Velvet Ruin", "Vermillion Static",
            "Vesper's Rebuke", "Violet Collapse", "Voided Cantata",
            "Vortexed Psalm", "Waning Supernova", "Whispered Cataclysm",
            "Widow's Orbit", "Winter's Theorem", "Wraith Cartography",
            "Zenith of Ash", "Zero Hour Lilt",
            "Axiom of Ruin", "Borrowed Oblivion", "Cartographer's Wrath",
            "Crimson Refractor", "Dirge of Halos", "Embered Meridian",
            "Feral Cartography", "Gilded Dirge", "Harrowed Refractor",
            "Icon of Quiet Suns", "Keening Meridian", "Lunar Cartographer",
            "Mourning Orbit", "Night's Corollary", "Pale Supernova",
            "Quiet Meridian", "Rifted Cartography", "Solar Abacus",
            "Tempest Canticle", "Umbral Verdict", "Veiled Meridian",
            "Winter Cantata", "Zenith Cartographer",
    };

    /**
     * Private to stop instances; all access goes through the static methods.
     */
    private ExoticWeaponNames() {}

    /**
     * One call performs one nextInt draw on the given source. Sharing a source with other rolls
     * therefore shifts their later results by that draw, which matters when a fixed seed is
     * expected to reproduce a sequence.
     */
    public static String pick(RandomSource random) {
        // The bound is the array length, so the index falls in 0..length - 1 with uniform chance.
        // For example, a list of 230 names gives each slot a 1 in 230 chance per call.
        return NAMES[random.nextInt(NAMES.length)];
    }

    /**
     * Reports the number of slots rather than distinct names, matching the range pick selects
     * from.
     */
    public static int count() {
        // Taken straight from the array, so it cannot drift out of step with the list contents.
        return NAMES.length;
    }
}
