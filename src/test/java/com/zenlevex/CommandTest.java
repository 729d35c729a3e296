/*
 * Drives the mod's /zenlevex command through the shared console host as the player Dev and checks
 * the exact text each command line prints. Each test starts from Host.reset, which leaves Dev
 * alone with an empty inventory at permission level 4, so commands that hand out a weapon run
 * first and later commands act on the weapon held in slot 0. Permission gating, error wording and
 * the perk-editing rules are all read from the printed output. Where the text alone is not enough,
 * the held item's roll is read directly through RandRollWeapons.
 */
package com.zenlevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlevex.item.ExoticIntrinsics;
import com.zenlevex.item.RandRollWeapons;
import com.zenlevex.perk.Perk;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The /zenlevex tree (RollCommand and FeedbackCommand under one literal) typed by Dev in the console host. */
class CommandTest {

    /**
     * Host is shared by every test class, so state left by an earlier test would otherwise change
     * what these commands print.
     */
    @BeforeEach
    void reset() {
        Host.reset();
    }

    @Test
    void commandTreeGivesInspectsRerollsAndClears() {
        // The bare literal prints a usage list, and the feedback branch appearing in it shows both
        // registrations merged under one root.
        assertTrue(Host.run("/zenlevex").contains("/zenlevex feedback <effect> [tier]"));
        assertEquals("Gave 1 player(s) a legendary sword.\n", Host.run("/zenlevex give @s sword legendary"));
        assertEquals("legendary", RandRollWeapons.rollOf(Host.HOST.player().getMainHandItem()).rarity().getSerializedName());
        assertTrue(Host.run("/zenlevex inspect @s").startsWith("Dev: legendary sword | damage "));
        // The rarity argument replaces the weapon's rarity, which the inspect below confirms by
        // player name rather than by selector.
        assertEquals("Rerolled 1 held weapon(s).\n", Host.run("/zenlevex reroll @s common"));
        assertTrue(Host.run("/zenlevex inspect Dev").startsWith("Dev: common sword | "));
        // The first clear empties the sword's perks, so the second clear has nothing left to
        // remove and reports it.
        Host.run("/zenlevex perk clear @s confirm");
        assertEquals("error: Dev: Weapon has no perks\n", Host.run("/zenlevex perk clear @s confirm"));
        assertTrue(Host.run("/zenlevex perk list bow").contains("solar_flare | sword, axe, bow | tiers 1-3"));
        // The second registration under the same literal adds its branch.
        assertEquals("Preview: scorch (tier 2)\n", Host.run("/zenlevex feedback scorch 2"));
    }

    @Test
    void levelZeroKeepsOnlyHelpInspectAndList() {
        // The weapon is given while Dev still has level 4, and only then is the level dropped to
        // 0.
        Host.run("/zenlevex give @s axe rare", "perm 0");
        assertTrue(Host.run("/zenlevex help").startsWith("ZenleVex commands:"));
        assertTrue(Host.run("/zenlevex inspect @s").startsWith("Dev: rare axe | "));
        assertTrue(Host.run("/zenlevex perk list").contains("cleave | sword, axe | tiers 1-3"));
        // Each of these branches needs a higher level, so at level 0 every one must fail whatever
        // its arguments.
        for (String hidden : new String[]{"give @s sword", "reroll @s", "roll", "perk set @s cleave 1",
                "perk remove @s cleave", "perk clear @s confirm", "feedback scorch"}) {
            assertTrue(Host.run("/zenlevex " + hidden).startsWith("error: "), hidden);
        }
        // With give hidden the parser stops right after the root literal, so the error marker
        // points at "zenlevex" rather than at "give".
        assertEquals("error: Incorrect argument for command\nerror: zenlevex <--[HERE]\n", Host.run("/zenlevex give @s sword"));
    }

    @Test
    void commandErrorsComeBackAsTheCodeWordsThem() {
        assertEquals("error: Dev is not holding a RandRoll weapon.\n", Host.run("/zenlevex reroll @s"));
        assertEquals("error: Dev is not holding a rolled weapon.\n", Host.run("/zenlevex inspect @s"));
        assertEquals("error: Dev: Target must hold a RandRoll weapon\n", Host.run("/zenlevex perk set @s cleave 1"));
        assertEquals("error: Unknown weapon: spear\n", Host.run("/zenlevex give @s spear"));
        assertEquals("error: Unknown rarity: mythic\n", Host.run("/zenlevex give @s sword mythic"));
        assertEquals("error: Unknown rarity: random\n", Host.run("/zenlevex roll random"));
        Host.run("/zenlevex give @s bow rare");
        assertEquals("error: Unknown perk: zenlevex:nothing\n", Host.run("/zenlevex perk set @s zenlevex:nothing 1"));
        assertEquals("error: Dev: Tier must be between 1 and 3 for scorch\n", Host.run("/zenlevex perk set @s scorch 4"));
        // Tier 4 is rejected by the bounded integer argument before the command runs, so the
        // wording is the parser's; perk set, above, checks the range itself and words its own
        // error.
        assertTrue(Host.run("/zenlevex feedback scorch 4").startsWith("error: Integer must not be more than 3, found 4\n"));
        assertEquals("error: Unknown feedback effect: bogus\n", Host.run("/zenlevex feedback bogus"));
        assertEquals("error: No player was found\n", Host.run("/zenlevex give Steve sword"));
    }

    @Test
    void perkEditsFollowTheEditorRules() {
        // Clearing right after giving ensures the common sword starts with no perks, whatever it
        // rolled.
        Host.run("/zenlevex give @s sword common", "/zenlevex perk clear @s confirm");
        assertEquals("Dev: Added scorch at tier 1\n", Host.run("/zenlevex perk set @s scorch 1"));
        // A common weapon holds one perk, so a second perk fails while scorch is there.
        assertEquals("error: Dev: common weapons allow at most 1 perks\n", Host.run("/zenlevex perk set @s bleed 1"));
        // The namespaced id names the same perk, so this changes the tier of the existing perk
        // instead of adding another one.
        assertEquals("Dev: Set scorch to tier 3\n", Host.run("/zenlevex perk set @s zenlevex:scorch 3"));
        assertEquals("error: Dev: Weapon does not have perk: bleed\n", Host.run("/zenlevex perk remove @s bleed"));
        assertEquals("Dev: Removed scorch\n", Host.run("/zenlevex perk remove @s scorch"));

        // The bow lands in the next free slot, and "select 1" makes it the held item.
        Host.run("/zenlevex give @s bow exotic", "select 1");
        assertEquals("error: Dev: cleave does not support bow weapons\n", Host.run("/zenlevex perk set @s cleave 1"));
        // The exotic bow's intrinsic perk is looked up from its display name; null would mean the
        // name maps to no intrinsic.
        Perk intrinsic = ExoticIntrinsics.forBowDisplayName(
                RandRollWeapons.rollOf(Host.HOST.player().getMainHandItem()).displayName());
        assertNotNull(intrinsic);
        assertEquals("error: Dev: Cannot remove an exotic weapon's intrinsic perk\n",
                Host.run("/zenlevex perk remove @s " + intrinsic.id()));
        Host.run("/zenlevex perk clear @s confirm");
        // The first clear removes everything except the intrinsic, so the second has only the
        // protected perk left.
        assertEquals("error: Dev: Only the protected intrinsic perk remains\n", Host.run("/zenlevex perk clear @s confirm"));
        // After the clears the intrinsic is the only perk, so it is both the last inspect line and
        // perks().get(0).
        assertTrue(Host.run("/zenlevex inspect @s").endsWith("  - " + intrinsic.id().getPath() + " "
                + RandRollWeapons.rollOf(Host.HOST.player().getMainHandItem()).perks().get(0).tier() + "\n"));
    }
}
