/*
 * Holds a fixed list of axe display names and hands one out at random. pick turns a single bounded
 * draw from the caller's RandomSource into an index into the private array, and count reports how
 * many slots that array has. The class has no instances and no mutable state, so the only thing
 * shared between calls is the constant array. All randomness, including any seeding, comes from
 * the source the caller passes in.
 */
package com.zenlevex.roll;

import net.minecraft.util.RandomSource;

/**
 * Final, with only static members, so callers go through the class name and cannot subclass it to
 * swap in a different list.
 */
public final class ExoticAxeNames {

    /**
     * Position matters for reproducibility: pick maps a random index straight to a slot here.
     * Inserting, removing or reordering entries therefore changes which name a given seeded
     * RandomSource yields, even when the length stays the same. A name listed twice takes two
     * slots and comes up twice as often as a name listed once. The array must stay non-empty,
     * because pick uses its length as the exclusive bound of the draw.
     */
    private static final String[] NAMES = {
            "Abyssal Cleaver", "Aftershock Maul", "Amber Executioner",
            "Ancient Hew", "Annihilator's Edge", "Antumbra Splitter",
            "Arc of Quiet Oaks", "Ashen Cleaver", "Astral Hatchet",
            "Aurora's Hew", "Azure Paradox Axe", "Banshee's Cleaver",
            "Barrow's Maul", "Basilisk's Bite", "Beacon of Ruin",
            "Bitter Meridian Axe", "Blackglass Cleaver", "Bleak Horizon Axe",
            "Blood Meridian Hew", "Borrowed Dawn", "Boundless Ire",
            "Briar and Thunder", "Broken Constellation", "Burning Thesis",
            "Cairn of Echoes", "Calamity's Cleaver", "Candle in the Void",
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
            "Sorrowful Vector", "Soulglass Cleaver", "Starfall Canticle",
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

            // Axe-specific plays
            "Worldsplitter", "Hew of Quiet Suns", "Maul of Dusk",
            "Cleaver's Paradox", "Timberfall", "Skullfracture",
            "Oakbreaker", "Gravemind Hew", "Ironwood Executioner",
            "Nighthew", "Sundered Horizon",
    };

    /**
     * Private so the class cannot be instantiated; nothing here needs per-object state.
     */
    private ExoticAxeNames() {}

    /**
     * Makes one nextInt call on the supplied source per name. When a caller shares one source
     * across several rolls, this call advances it by that one draw.
     */
    public static String pick(RandomSource random) {
        // nextInt(length) yields an index from 0 to length - 1 inclusive, so every slot is
        // reachable and none is out of bounds. For example, if the array held 200 entries, the
        // index would land in 0..199, each value with equal chance.
        return NAMES[random.nextInt(NAMES.length)];
    }

    /**
     * Counts slots, not distinct names. A repeated entry is counted each time it appears, so this
     * is the number of indices pick can return, not the number of different strings.
     */
    public static int count() {
        // Reads the array length directly, so it follows any edit to the list with no separate
        // total to keep in step.
        return NAMES.length;
    }
}
