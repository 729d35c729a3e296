/*
 * Drives a shared Host through text inputs: chat commands give weapons to the player, while inputs
 * such as tooltip, reload and creative return rendered text that each test matches piece by piece.
 * Host.reset runs before each test, so every test starts from the host's reset state. The tests
 * check a rolled sword's full tooltip against its own WeaponRoll, how the verbosity key in
 * zenlevex-client.toml switches the layout, when the shift comparison block appears, and the exact
 * creative tab listing.
 */
package com.zenlevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlevex.core.data.RolledPerk;
import com.zenlevex.core.data.WeaponRoll;
import com.zenlevex.item.RandRollWeapons;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Weapon tooltips as the client builds them (hover text, then ItemTooltipEvent), and the creative tab. */
class TooltipTest {

    @BeforeEach
    void reset() {
        Host.reset();
    }

    @Test
    void legendarySwordTooltipShowsRarityStatsAndPerks() {
        Host.run("/zenlevex give @s sword legendary");
        // The expected durability and perk lines are read from the roll on the held stack, because
        // the stats are random and cannot be fixed in the test.
        WeaponRoll roll = RandRollWeapons.rollOf(Host.HOST.player().getMainHandItem());
        String tooltip = Host.run("tooltip");
        assertTrue(tooltip.startsWith("RandRoll Sword\nRarity: Legendary\nDamage: "), tooltip);
        assertTrue(tooltip.contains("\nAttack Speed: ") && tooltip.contains("\nDurability: " + roll.stats().maxDurability() + "\n"), tooltip);
        assertTrue(tooltip.contains("\nPerks (" + roll.perks().size() + ")\n"), tooltip);
        for (RolledPerk perk : roll.perks()) {
            // The display name is the translation of perk.zenlevex.<perk id path>, so the check
            // follows whatever the language file maps that key to.
            String name = Component.translatable("perk.zenlevex." + perk.perkId().getPath()).getString();
            // A tier is shown as repeated I's, so a tier 3 perk must appear as its name followed
            // by " III" and a newline.
            assertTrue(tooltip.contains(name + " " + "I".repeat(perk.tier()) + "\n"), name + " in " + tooltip);
        }
    }

    @Test
    void clientConfigVerbosityPicksTheLayout() throws Exception {
        Path file = Host.HOST.loader().configDir().resolve("zenlevex-client.toml");
        // The original text is kept so the finally block can write it back. The replacements only
        // take effect if the file contains verbosity = "full" exactly; otherwise the file stays as
        // it was and the layout assertions fail.
        String original = Files.readString(file);
        Host.run("/zenlevex give @s axe rare");
        try {
            Files.writeString(file, original.replace("verbosity = \"full\"", "verbosity = \"compact\""));
            // reload comes before tooltip in the same run, so the edited file is read before the
            // tooltip is built.
            String compact = Host.run("reload", "tooltip");
            assertTrue(compact.contains("\nRarity: Rare\n") && compact.contains(" dmg · "), compact);
            assertFalse(compact.contains("Perks (") || compact.contains("Damage: "), compact);

            Files.writeString(file, original.replace("verbosity = \"full\"", "verbosity = \"debug\""));
            String debug = Host.run("reload", "tooltip");
            assertTrue(debug.contains("\nArchetype: axe\nPerks (debug)\n") && debug.contains(" · tier "), debug);
        } finally {
            Files.writeString(file, original);
            // The file is reloaded after it is restored, so later tests also see the original
            // verbosity in memory.
            Host.run("reload");
        }
    }

    @Test
    void comparisonLinesNeedAHeldWeaponOfTheSameType() {
        Host.run("/zenlevex give @s sword legendary", "/zenlevex give @s sword rare", "/zenlevex give @s bow rare");
        // Index 1 is the second weapon given, a rare sword of the same type as the held one, so
        // without shift only the hint line ends the tooltip.
        assertTrue(Host.run("tooltip 1").endsWith("\nHold Shift to compare with your held weapon\n"));
        String shift = Host.run("tooltip 1 shift");
        assertTrue(shift.contains("\nCompared to RandRoll Sword:\nDamage "), shift);
        assertFalse(shift.contains("Hold Shift"), shift);
        // Index 2 is the bow, whose type differs from the held sword, so neither the comparison
        // block nor the shift hint appears, even with shift.
        String bow = Host.run("tooltip 2 shift");
        assertFalse(bow.contains("Compared to") || bow.contains("Hold Shift"), bow);
    }

    @Test
    void creativeTabListsTitleIconAndItemsInOrder() {
        // The whole listing must match exactly: tab id, title, icon item and name, then each item
        // with its name in the order shown.
        assertEquals("zenlevex:main \"ZenleVex\" icon zenlevex:randroll_sword \"RandRoll Sword\"\n"
                + "  items: zenlevex:randroll_sword \"RandRoll Sword\", zenlevex:randroll_axe \"RandRoll Axe\", "
                + "zenlevex:randroll_bow \"RandRoll Bow\", zenlevex:reroll_station \"Reroll Station\"\n", Host.run("creative"));
    }
}
