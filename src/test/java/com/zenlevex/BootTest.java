/*
 * Boot smoke tests against a running host. The first test checks the exact registration counts in
 * the load summary, the three config file paths, and that two ids resolve to the mod's own
 * registered objects. The second edits the server config file on disk, reloads it, and reads the
 * new value from the config cache.
 */
package com.zenlevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlevex.config.ConfigCache;
import com.zenlevex.core.registry.ModEffects;
import com.zenlevex.core.registry.ModItems;
import com.zenlevex.perk.PerkRegistry;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.registries.BuiltInRegistries;
import org.junit.jupiter.api.Test;

class BootTest {

    @Test
    void bootRegistersTheModAndReadsItsConfig() {
        String summary = Host.HOST.summary();
        // The counts must match exactly, so adding or removing any item, block, effect, sound,
        // menu or perk changes this string and the 70 that follows.
        assertTrue(summary.startsWith("zenlevex loaded: items 4, blocks 1, effects 5, sounds 16, menus 1, perks 70"), summary);
        assertTrue(summary.endsWith("config/zenlevex-common.toml, config/zenlevex-server.toml, config/zenlevex-client.toml"), summary);
        assertEquals(70, PerkRegistry.all().size());
        assertSame(ModItems.RANDROLL_SWORD.get(), BuiltInRegistries.ITEM.get(ZenleVex.rl("randroll_sword")));
        assertSame(ModEffects.SCORCH.get(), BuiltInRegistries.MOB_EFFECT.get(ZenleVex.rl("scorch")));
    }

    @Test
    void changedServerConfigIsReadOnReload() throws Exception {
        Path file = Host.HOST.loader().configDir().resolve("zenlevex-server.toml");
        String original = Files.readString(file);
        try {
            // If the file does not contain "cost_levels = 5", replace leaves it unchanged and the
            // check for 9 fails. The finally block writes the original text back and reloads, so
            // later tests read 5 again even when an assertion fails.
            Files.writeString(file, original.replace("cost_levels = 5", "cost_levels = 9"));
            assertTrue(Host.run("reload").startsWith("reloaded: "));
            assertEquals(9, ConfigCache.rerollCostLevels);
        } finally {
            Files.writeString(file, original);
            Host.run("reload");
        }
    }
}
