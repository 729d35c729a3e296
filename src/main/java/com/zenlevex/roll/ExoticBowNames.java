/*
 * Supplies random display names for bows from one constant array. pick makes a single bounded draw
 * on the caller's RandomSource and uses it to index the array, and count exposes the array's
 * length. There is no instance state and no mutation, so calls can be made in any order. Results
 * depend only on the array contents and the state of the source passed in.
 */
package com.zenlevex.roll;

import net.minecraft.util.RandomSource;

/**
 * Only static members and a private constructor; the class works as a namespace around the bow
 * name list.
 */
public final class ExoticBowNames {

    /**
     * Each entry is one equally weighted slot. A string that appears more than once is drawn more
     * often in proportion to its repeats, and count includes every repeat. The general names come
     * first and the bow-specific ones follow, but pick treats every slot the same; the grouping
     * does not affect selection. Because indices map straight to slots, editing or reordering the
     * list changes what a seeded source produces. The array has to keep at least one entry so that
     * the bound passed to nextInt is positive.
     */
    private static final String[] NAMES = {
            "Abyssal Draw", "Afterglow Quiver", "Amber Trajectory",
            "Ancient Recurve", "Annihilator's Arc", "Antumbra String",
            "Arc of Quiet Suns", "Ashen Fletching", "Astral Nock",
            "Aurora's Reach", "Azure Parabola", "Banshee's Trajectory",
            "Barrow's Flight", "Basilisk's Span", "Beacon of Arrows",
            "Bitter Vector", "Blackglass Recurve", "Blind Meridian",
            "Bleak Horizon Bow", "Bloodline Arc", "Borrowed Wind",
            "Boundless Draw", "Briar and Thunderstring", "Broken Trajectory",
            "Burning Vector", "Cairn of Fletchings", "Calamity's Draw",
            "Candle in the Gale", "Cataclysm Span", "Celestial Nock",
            "Cerulean Trajectory", "Choir of Quills", "Chrome Longbow",
            "Cindered Span", "Cipher of Wind", "Cold Parabola",
            "Comet's Draw", "Conductor of Gusts", "Coronal Fletcher",
            "Crimson Trajectory", "Crow's Ballistics", "Cryptic Draw",
            "Dancing Vector", "Dark Matter Quiver", "Dawn's Reluctance",
            "Deathless Span", "Decimator's Arc", "Deep Orbit Bow",
            "Defiant Ballistics", "Delirium's Draw", "Desolate Fletching",
            "Dirge of Strings", "Distant Trajectory", "Divine Recurve",
            "Dread Equilibrium", "Drowned Parabola", "Dusk's Rebuttal",
            "Ebon Fletcher", "Eclipse at Noon", "Edge of Concern",
            "Elegy for Hawks", "Embered Trajectory", "Empyrean Draw",
            "Endless Subtraction", "Entropy's Quiver", "Ephemeral Archer",
            "Eternal Subtext", "Event Horizon Draw", "Exalted Misery",
            "Exile's Vector", "Fading Trajectory", "Fallen Meridian Bow",
            "Fate's Misprint", "Feral Ballistics", "Final Parabola",
            "First Light's Debt", "Flameless Gale", "Flickering Draw",
            "Forgotten Recurve", "Fractured Span", "Frosted Quiver",
            "Galactic Draw", "Ghost Ballistics", "Gilded Longbow",
            "Glimmering Absence", "Graveyard Trajectory", "Grim Cartography",
            "Hallowed Draw", "Harbor of Quills", "Harrowed Zenith",
            "Hollow Radiance", "Horizon's Rebuke", "Howl of Quiet Winds",
            "Hushed Cataclysm", "Hyperion's Sigh", "Ichor and Ivory",
            "Iconoclast's Draw", "Ignition Span", "Immortal Trajectory",
            "Impossible Arc", "Infernal Fletcher", "Infinite Bruise",
            "Interstellar Draw", "Iron Quiver", "Ivory Catastrophe",
            "Judgment's Arc", "Keening Parabola", "Kinetic Draw",
            "Knell of Aurora", "Last Nock", "Lethal Trajectory",
            "Lightless Span", "Lonely Vector", "Lunar Ballistics",
            "Lurid Epitaph", "Midnight Persistent", "Mourning Vector",
            "Nebula's Draw", "Nightfall Ballistics", "Null Fletcher",
            "Obsidian Recurve", "Oblivion's Metric", "Occulted Gale",
            "Omega Draw", "Orbit of Quills", "Pale Trajectory",
            "Parallax of Sorrow", "Penumbra's Draw", "Perdition's Arc",
            "Phantom Span", "Polaris in Mourning", "Prismatic Draw",
            "Prophet's Shiver", "Quantum Quiver", "Quiet Annihilation",
            "Radiant Obscurity", "Razor Draw", "Requiem for Comets",
            "Resonant Trajectory", "Rifted Span", "Rime and Revelation",
            "Ruin Fletcher", "Sacred Entropy", "Scarlet Ballistics",
            "Scorned Parabola", "Seraph's Draw", "Shadowed Trajectory",
            "Shattered Recurve", "Silent Vector", "Silver Catastrophe",
            "Singularity's Draw", "Sorrowful Arc", "Soulstring Bow",
            "Starfall Quiver", "Static Trajectory", "Stellar Ballistics",
            "Stormglass Draw", "Subzero Epitaph", "Sunless Span",
            "Supernal Bruise", "Tempest's Logic", "Terminal Aurora",
            "The Bitter Fletcher", "The Drowned Arc", "The Final Trajectory",
            "The Gilded Draw", "The Hollow Span", "The Last Parabola",
            "The Quiet Vector", "The Veiled Quiver", "Thorned Ballistics",
            "Thunder's Draw", "Tidal Oblivion", "Twilight Fletcher",
            "Umbral Recurve", "Unbroken Draw", "Vacant Radiance",
            "Vandal Wind", "Veiled Catastrophe", "Velvet Trajectory",
            "Vermillion Draw", "Vesper's Rebuke", "Violet Collapse",
            "Voided Quiver", "Vortexed Span", "Waning Vector",
            "Whispered Cataclysm", "Widow's Arc", "Winter's Theorem",
            "Wraith Fletcher", "Zenith of Ash", "Zero Hour Draw",
            "Axiom of Ruin", "Borrowed Oblivion", "Cartographer's Wind",
            "Crimson Recurve", "Dirge of Strings", "Embered Trajectory",
            "Feral Ballistics", "Gilded Draw", "Harrowed Span",
            "Icon of Quiet Winds", "Keening Trajectory", "Lunar Fletcher",
            "Mourning Arc", "Night's Parabola", "Pale Vector",
            "Quiet Draw", "Rifted Ballistics", "Solar Quiver",
            "Tempest Span", "Umbral Trajectory", "Veiled Draw",
            "Winter Quiver", "Zenith Fletcher",

            // Bow-specific plays
            "Arrow of Quiet Suns", "Ballad of the Gale", "Canticle of Wind",
            "Draw of the Void", "Fletcher's Wrath", "Galeborne",
            "Hawkeye's Lament", "Ironwind Recurve", "Keen Trajectory",
            "Longshot Paradox", "Moonlit Nock", "Needle of Dusk",
            "Oracular Draw", "Penumbral Quiver", "Quillstorm",
            "Rain of Halos", "Skybreaker Draw", "Thread of Fate",
            "Unerring Meridian", "Vanguard's Arc", "Whisperwind",
            "Xenon Draw", "Yielding Horizon", "Zephyr's Verdict",
            "Absolute Vector", "Borrowed Comet", "Celestial Fletcher",
            "Dreadnought Draw", "Eclipse Quiver", "Final Gust",
    };

    /**
     * Blocks instantiation, since the class holds no per-object data.
     */
    private ExoticBowNames() {}

    /**
     * The caller owns the RandomSource. Passing a seeded source makes the choice repeatable for
     * the same list, and each call advances that source by one nextInt draw.
     */
    public static String pick(RandomSource random) {
        // nextInt with the array length as its bound returns a value from zero up to one less than
        // the length. That covers exactly the valid indices, each with equal probability. For
        // instance, with 230 slots the draw falls in 0..229, so any single slot has a 1 in 230
        // chance.
        return NAMES[random.nextInt(NAMES.length)];
    }

    /**
     * Returns the slot total that pick draws over, so a caller can work out the per-slot chance as
     * one over this value.
     */
    public static int count() {
        // Derived from the array itself, so adding or removing names needs no other change here.
        return NAMES.length;
    }
}
