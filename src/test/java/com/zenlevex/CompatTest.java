/*
 * Checks the JEI and EMI recipe-viewer integrations by running the host's "jei" and "emi" verbs
 * and searching the printed descriptions with regular expressions. The JEI test raises the reroll
 * cost in the server config file and reloads before reading the output, then restores the file and
 * reloads again in a finally block, so later tests see the original values. The EMI test takes its
 * expected cost from ConfigCache, so it holds whatever cost is loaded.
 */
package com.zenlevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlevex.config.ConfigCache;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class CompatTest {
    /**
     * Accepts any of the four rarities followed by the quote that opens the weapon name, so the
     * patterns hold whichever rarity the example roll got.
     */
    private static final String RARITY = "(?:common|rare|legendary|exotic) \"";

    /**
     * find() matches anywhere in the output; on failure the whole output is included in the
     * message.
     */
    private static void assertFound(String regex, String out) {
        assertTrue(Pattern.compile(regex).matcher(out).find(), regex + " not in:\n" + out);
    }

    @Test
    void jeiPluginShowsRerollPagesAnvilRepairsInfoAndTheReloadedCost() throws Exception {
        Path file = Host.HOST.loader().configDir().resolve("zenlevex-server.toml");
        String original = Files.readString(file);
        try {
            Files.writeString(file, original.replace("cost_levels = 5", "cost_levels = 12"));
            String out = Host.run("reload", "jei");
            assertFound("category zenlevex:reroll \"Weapon Reroll\", icon item 1 zenlevex:reroll_station", out);
            assertFound("\n  catalyst zenlevex:reroll_station\n", out);
            assertFound("output slot at 76,9: zenlevex:randroll_sword " + RARITY, out);
            assertFound("output slot at 76,9: zenlevex:randroll_bow " + RARITY, out);
            assertFound("text \"Cost: 12 levels\" at 22,24 #FFFF55 shadow", out);
            assertFound("text \"Click a perk to lock it\" at 5,34 #AAAAAA\n", out);
            // The backreference \1 requires the repaired sword to keep the same maximum durability
            // as the broken input.
            assertFound("anvil zenlevex:/anvil/repair_sword: zenlevex:randroll_sword " + RARITY
                    + "[^\n]* durability 0/(\\d+) \\+ minecraft:echo_shard -> zenlevex:randroll_sword [^\n]* durability \\d+/\\1\n", out);
            assertFound("anvil zenlevex:/anvil/repair_bow: zenlevex:randroll_bow " + RARITY, out);
            // One material unit repairs a quarter of the max durability, rounded down, as a vanilla anvil does.
            Matcher repair = Pattern.compile("durability 0/(\\d+) \\+ [^\n]* durability (\\d+)/").matcher(out);
            // Checks every repair line in the output; for example, a max of 250 must show 62
            // repaired, since 250 / 4 truncates to 62.
            while (repair.find()) {
                assertEquals(Integer.parseInt(repair.group(1)) / 4, Integer.parseInt(repair.group(2)), repair.group());
            }
            assertFound("info zenlevex:reroll_station:\n  Place a rolled weapon", out);
        } finally {
            Files.writeString(file, original);
            Host.run("reload");
        }
    }

    @Test
    void emiPluginShowsRerollRecipesWithWidgetsAndAnvilRepairs() {
        String out = Host.run("emi");
        assertFound("category zenlevex:reroll \"Weapon Reroll\", icon zenlevex:reroll_station\n"
                + "  workstation zenlevex:reroll_station\n", out);
        assertFound("recipe zenlevex:/reroll/sword: zenlevex:randroll_sword [^\n]*-> zenlevex:randroll_sword " + RARITY, out);
        assertFound("slot 1 zenlevex:randroll_bow at 76,9 \\(output of zenlevex:/reroll/bow\\)", out);
        assertFound("text \"Cost: " + ConfigCache.rerollCostLevels + " levels\" at 0,24 #FFFF55 shadow", out);
        assertFound("category emi:anvil_repairing \\(EMI's own\\)\n  recipe zenlevex:/anvil/repair_sword: "
                + "\\[zenlevex:randroll_sword " + RARITY + "[^\n]*, minecraft:echo_shard\\] -> [^\n]* at minecraft:anvil\n", out);
    }
}
