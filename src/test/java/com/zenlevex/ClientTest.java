/*
 * Client-side tests driven by console commands. Each test runs lines through Host.run and matches
 * the text dumps from "screen" and "client" against the expected colours, coordinates, sounds and
 * FOV values. Before each test the client logs in when it has no connection, the host state is
 * reset, and 60 ticks pass. Tests that edit a config file on disk always write the original text
 * back and reload in a finally block, so their changes do not carry over into the next test.
 */
package com.zenlevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.zenlevex.config.ConfigCache;
import com.zenlevex.effect.PerkSpeedEffect;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The client side from the console: damage numbers, HUD, bow meter, feedback, FOV, effect icon, balance sync. */
class ClientTest {
    /**
     * The host's server player, shared by every test in this class.
     */
    private static final ServerPlayer DEV = Host.HOST.player();

    @BeforeEach
    void reset() {
        // With no client connection, "login" runs first so the client-side commands below have a
        // connection to use.
        if (Minecraft.getInstance().getConnection() == null) Host.run("login");
        Host.reset();
        // Old damage numbers and effects age out; then forget what the client saw so far.
        Host.run("tick 60", "client");
    }

    @Test
    void rolledSwordHitShowsItsDamageNumberGoldWhenCrit() {
        sword("scorch", 1);
        int zombie = spawn();
        // A crit must draw its number in #FFD700 and a plain hit in #FF5555. The pattern requires
        // exactly one decimal place, for example "7.5".
        assertTrue(Host.run("attack " + zombie + " crit", "screen").matches("(?s).*text \"\\d+\\.\\d\" #FFD700 .*"));
        // Twenty ticks pass between the two hits, so the attack cooldown does not weaken the
        // second hit.
        Host.run("tick 20");
        String plain = Host.run("attack " + zombie, "screen");
        assertTrue(plain.matches("(?s).*text \"\\d+\\.\\d\" #FF5555 .*"), plain);
        assertTrue(Host.run("client").contains("damage number "));
    }

    @Test
    void damageNumbersFollowTheClientConfig() throws Exception {
        int zombie = spawn();
        // randroll_only (default): a bare-hand hit sends no number.
        Host.run("attack " + zombie);
        // The hit from a bare hand sends nothing, so "client" logs no damage number until the
        // sword is given.
        assertFalse(Host.run("client").contains("damage number"));
        sword("scorch", 1);
        String scaled = withClientConfig("scale = 1.0", "scale = 2.0", "tick 20", "attack " + zombie, "screen", "client");
        // With the config scale at 2.0, the screen dump reports "scale 5.00"; the test pins the
        // drawn scale, not the raw config value.
        assertTrue(scaled.contains("scale 5.00"), scaled);
        // The section header is part of the search text, so the replace only changes the enabled
        // key directly under [damage_numbers]. With that key false, no number is sent and none is
        // drawn.
        String off = withClientConfig("[damage_numbers]\n    enabled = true", "[damage_numbers]\n    enabled = false",
                "tick 20", "attack " + zombie, "screen", "client");
        assertFalse(off.contains("damage number") || off.contains("text \""), off);
    }

    @Test
    void killClipKillShowsItsHudRowWhileTheWeaponIsHeld() {
        sword("kill_clip", 1);
        int zombie = spawn();
        // Hurting the zombie for 19 leaves it at 1 of 20 health. The sword hit therefore kills it,
        // which starts the Kill Clip timer shown at 13,8.
        Host.run("hurt " + zombie + " 19", "tick 20", "attack " + zombie, "tick 5");
        assertTrue(Host.run("screen").matches("(?s).*text \"Kill Clip  \\d\\.\\ds\" #FFD18A at 13,8.*"));
        // Selecting slot 1 moves the hand off the sword, and the row must be gone within 5 ticks.
        assertFalse(Host.run("select 1", "tick 5", "screen").contains("Kill Clip"));
    }

    @Test
    void drawnBowFillsTheChargeMeterAndPlaysTheReadyCueOnce() {
        // Perks cleared, so no rolled perk adds a HUD row of its own (Opening Shot shows "Ready" too).
        Host.run("/zenlevex give @s bow legendary", "/zenlevex perk clear @s confirm", "give arrow 16");
        // After 5 draw ticks only the meter frame, 180,135 to 246,140, is drawn, with no "Ready"
        // text. After 30 more ticks the inner bar, 181,136 to 245,139, fills in the ready colour.
        String half = Host.run("draw 5", "screen");
        assertTrue(half.contains("fill 180,135 to 246,140") && !half.contains("Ready"), half);
        String full = Host.run("tick 30", "screen");
        assertTrue(full.contains("text \"Ready\" #FFD788") && full.contains("fill 181,136 to 245,139 #FFD788"), full);
        String cue = Host.run("tick 10", "client");
        // With a limit of -1, split keeps trailing empty pieces, so the piece count minus one is
        // the number of times the sound appears. Exactly 1 means the cue played once in those 10
        // ticks, not on every tick.
        assertEquals(1, cue.split("sound zenlevex:perk.precision", -1).length - 1, cue);
    }

    @Test
    void scorchHitAndSolarFlarePreviewPlayTheirSoundAndParticles() {
        sword("scorch", 3);
        int zombie = spawn();
        String scorch = Host.run("attack " + zombie, "tick", "client");
        assertTrue(scorch.contains("sound zenlevex:perk.ignition") && scorch.contains("particles "), scorch);
        String flare = Host.run("/zenlevex feedback solar_flare 3", "tick", "client");
        assertTrue(flare.contains("sound zenlevex:perk.solar") && flare.matches("(?s).*particles \\d+: .*"), flare);
        // An unknown feedback name must produce an error message naming it, not play anything.
        assertTrue(Host.run("/zenlevex feedback nope").contains("Unknown feedback effect: nope"));
    }

    @Test
    void perkSpeedKeepsTheFovAndShowsTheSpeedIcon() throws Exception {
        PerkSpeedEffect.apply(DEV, 200, 0);
        String stable = Host.run("tick", "client", "screen");
        // With stable_perk_speed_fov at its default of true, perk speed must leave the FOV
        // unchanged but still show the vanilla speed icon. Setting it to false gives the normal
        // 1.00 -> 1.10 change.
        assertFalse(stable.contains("fov modifier"), stable);
        assertTrue(stable.contains("icon minecraft:speed"), stable);
        String plain = withClientConfig("stable_perk_speed_fov = true", "stable_perk_speed_fov = false", "tick", "client");
        assertTrue(plain.contains("fov modifier 1.00 -> 1.10"), plain);
    }

    @Test
    void remoteClientAdoptsServerBalanceAndRestoresItsOwnOnLogout() throws Exception {
        Path file = Host.HOST.loader().configDir().resolve("zenlevex-common.toml");
        String original = Files.readString(file);
        try {
            // After logging out and back in as a remote client, the values the client receives on
            // the next reload count as server balance and not as its own config.
            Host.run("logout", "login remote", "client");
            Files.writeString(file, original.replace("damage_per_tick = 0.75", "damage_per_tick = 1.5"));
            // Under a remote login, a reload moves the client to the server's 1.5 and logs the
            // change. Logout then puts back the client's own 0.75.
            assertTrue(Host.run("reload", "client").contains("balance scorch_damage_per_tick 0.75 -> 1.5 (remote server)"));
            assertTrue(Host.run("logout", "client").contains("balance scorch_damage_per_tick 1.5 -> 0.75"));
            assertEquals(0.75, ConfigCache.scorchDamagePerTick);
            // A local (integrated) server's values are the client's own: logout keeps them.
            Host.run("login", "reload", "logout");
            assertEquals(1.5, ConfigCache.scorchDamagePerTick);
        } finally {
            // The original file is written back and the client logs in and reloads, so later tests
            // start from the default balance on a local connection.
            Files.writeString(file, original);
            Host.run("login", "reload", "client");
        }
    }

    /** Runs the lines with the client config changed, then puts the file back and reloads. */
    private static String withClientConfig(String from, String to, String... lines) throws Exception {
        Path file = Host.HOST.loader().configDir().resolve("zenlevex-client.toml");
        String original = Files.readString(file);
        // Checking for the search text first makes a renamed key fail the test here. Without it,
        // the replace would do nothing and the test would run against the unchanged config.
        assertTrue(original.contains(from), from);
        try {
            Files.writeString(file, original.replace(from, to));
            Host.run("reload");
            return Host.run(lines);
        } finally {
            Files.writeString(file, original);
            Host.run("reload");
        }
    }

    /**
     * Gives a legendary sword, clears its rolled perks, and then sets only the named perk at the
     * given tier, so no other perk affects the output.
     */
    private static void sword(String perk, int tier) {
        Host.run("/zenlevex give @s sword legendary", "/zenlevex perk clear @s confirm",
                "/zenlevex perk set @s zenlevex:" + perk + " " + tier);
    }

    private static int spawn() {
        // The spawn output carries the entity id after a '#'; the first match is used, so "#42"
        // gives 42.
        Matcher id = Pattern.compile("#(\\d+)").matcher(Host.run("spawn zombie"));
        assertTrue(id.find());
        return Integer.parseInt(id.group(1));
    }
}
