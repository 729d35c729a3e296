/*
 * Checks client rendering of the rolled weapons: which item model each slot shows by rarity and
 * exotic look, the fallbacks for missing rolls or unknown looks, the bow's pull stages, the
 * GeckoLib sword's tint and animations, and the sword particles. Each test resets Dev and drains
 * client output with "client", then reads models and particles from the host's "model" and
 * "client" output. Client config changes go through withClientConfig, which edits the file,
 * reloads, and restores it afterwards. stopUsing ends any bow draw and returns the camera to first
 * person, so later tests do not inherit either.
 */
package com.zenlevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlevex.core.data.WeaponRoll;
import com.zenlevex.core.registry.ModComponents;
import com.zenlevex.core.registry.ModItems;
import com.zenlevex.item.RandRollWeapons;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Item models by roll, the bow's draw stages, the GeckoLib sword and the sword effects, on the client. */
class ModelTest {

    @BeforeEach
    void reset() {
        Host.reset();
        // Drains client output left by Host.reset or by earlier tests, so the particle checks only
        // see new output.
        Host.run("client");
    }

    @AfterEach
    void stopUsing() {
        Host.HOST.player().stopUsingItem();
        Minecraft.getInstance().options.setCameraType(CameraType.FIRST_PERSON);
    }

    @Test
    void swordAndAxeModelsFollowRarityAndExoticLook() {
        Host.run("/zenlevex give @s sword common", "/zenlevex give @s sword legendary",
                "/zenlevex give @s sword exotic", "/zenlevex give @s axe exotic");
        // Weapons fill slots 0 to 3 in the order they are given, so each model line is read by
        // slot number.
        assertTrue(Host.run("model 0").contains(": hand zenlevex:item/common_sword#standalone; gui zenlevex:item/common_sword#"));
        assertTrue(Host.run("model 1").contains(": hand zenlevex:item/legendary_sword#standalone;"));
        // Exotic models are chosen by the roll's visual variant, so the expected path is read from
        // the roll rather than fixed.
        assertTrue(Host.run("model 2").contains(": hand zenlevex:item/exotic/" + variant(2) + "#standalone;"));
        assertTrue(Host.run("model 3").contains(": hand zenlevex:item/exotic/" + variant(3) + "#standalone;"));
    }

    @Test
    void unrolledAndUnknownExoticWeaponsFallBack() {
        ItemStack blankSword = new ItemStack(ModItems.RANDROLL_SWORD.get());
        // Removing the roll component leaves a sword with no roll, which must render with its
        // plain inventory model and a white tint.
        blankSword.remove(ModComponents.WEAPON_ROLL.get());
        Host.HOST.player().getInventory().setItem(0, blankSword);
        String blank = Host.run("model 0");
        assertTrue(blank.contains(": hand zenlevex:randroll_sword#inventory; gui zenlevex:randroll_sword#inventory; tint #FFFFFFFF;"), blank);
        Host.run("/zenlevex give @s sword exotic", "/zenlevex give @s axe exotic");
        for (int slot = 1; slot <= 2; slot++) {
            // Only the visual variant is changed, to a look that has no model; the other roll
            // fields are kept.
            setRoll(slot, roll -> new WeaponRoll(roll.rarity(), roll.stats(), roll.perks(), "no_such_look", roll.displayName()));
        }
        // An exotic sword without its own model takes the vanilla netherite sword; an axe the legendary axe.
        String sword = Host.run("model 1");
        assertTrue(sword.contains(": hand minecraft:netherite_sword#inventory;"), sword);
        String axe = Host.run("model 2");
        assertTrue(axe.contains(": hand zenlevex:item/legendary_axe#standalone;"), axe);
    }

    @Test
    void drawnBowShowsItsPullStageAndTheRarityBowInTheGui() {
        Host.run("/zenlevex give @s bow legendary", "give minecraft:arrow 4");
        // While the bow is not drawn, the hand shows the base bow model but the GUI shows the
        // model for its rarity.
        assertTrue(Host.run("model").contains(": hand zenlevex:randroll_bow#inventory; gui zenlevex:item/legendary_bow#standalone\n"));
        assertTrue(Host.run("draw 1").startsWith("Dev uses zenlevex:randroll_bow: consume, drawing\n"));
        String early = Host.run("model");
        // The pull value starts near 0 right after drawing begins, which selects the first pulling
        // model.
        assertTrue(early.contains(": hand zenlevex:item/randroll_bow_pulling_0#standalone; gui zenlevex:item/legendary_bow#standalone; pulling, pull 0."), early);
        Host.run("tick 40");
        // After 40 ticks the pull has reached 1.00, which selects the last pulling model; the GUI
        // model does not change.
        assertTrue(Host.run("model").contains(": hand zenlevex:item/randroll_bow_pulling_2#standalone; gui zenlevex:item/legendary_bow#standalone; pulling, pull 1.00"));
    }

    @Test
    void geckoSwordTintsByRarityLoopsIdleAndPlaysAttackThenInspect() throws Exception {
        Host.run("/zenlevex give @s sword rare");
        // The model is read before and after 60 ticks, to show the idle animation still playing.
        String idle = Host.run("model", "tick 60", "model");
        assertTrue(idle.startsWith("slot 0 zenlevex:randroll_sword: hand zenlevex:item/rare_sword#standalone; gui zenlevex:item/rare_sword#standalone; "
                + "tint #FF5A9BFF; animations main=animation.randroll_sword.idle\n"), idle);
        assertTrue(idle.endsWith("tint #FF5A9BFF; animations main=animation.randroll_sword.idle\n"), idle);

        Matcher zombie = Pattern.compile("#(\\d+)").matcher(Host.run("spawn minecraft:zombie"));
        assertTrue(zombie.find());
        // The attack adds an attack clip next to the idle one; 11 ticks later only the idle clip
        // remains.
        Host.run("attack " + zombie.group(1));
        assertTrue(Host.run("model").endsWith("animations main=animation.randroll_sword.idle, attack=animation.randroll_sword.attack\n"));
        assertTrue(Host.run("tick 11", "model").endsWith("animations main=animation.randroll_sword.idle\n"));

        // Inspect is off by default: a sneak-use passes; with it on, the inspect clip plays.
        assertTrue(Host.run("draw sneak").startsWith("Dev uses zenlevex:randroll_sword sneaking: pass\n"));
        // With inspect on, the sneaking use succeeds instead of passing, and the model gains an
        // inspect clip.
        withClientConfig("inspect_enabled = false", "inspect_enabled = true", () -> {
            assertTrue(Host.run("draw sneak").startsWith("Dev uses zenlevex:randroll_sword sneaking: success\n"));
            assertTrue(Host.run("model").endsWith(", inspect=animation.randroll_sword.inspect\n"));
        });
    }

    @Test
    void swordAuraShowsInFirstAndThirdPersonOnlyWithTheEffectsConfig() throws Exception {
        Host.run("/zenlevex give @s sword legendary");
        // With the sword effects off, 16 ticks must produce neither of the sword's own particles.
        String off = Host.run("tick 16", "client");
        // Dust and small flames are the sword's own particles; other feedback may still be fading.
        assertFalse(off.contains("minecraft:dust x") || off.contains("minecraft:small_flame"), off);
        withClientConfig("sword_flame_vfx_enabled = false", "sword_flame_vfx_enabled = true", () -> {
            assertTrue(Host.run("tick 16", "client").contains("minecraft:dust x"), "first person");
            // Third person adds small flames to the dust seen in first person.
            Minecraft.getInstance().options.setCameraType(CameraType.THIRD_PERSON_BACK);
            String third = Host.run("tick 16", "client");
            assertTrue(third.contains("minecraft:dust x") && third.contains("minecraft:small_flame x"), third);
        });
    }

    /**
     * Reads the exotic look from the roll of the weapon in the given slot.
     */
    private static String variant(int slot) {
        return RandRollWeapons.rollOf(Host.HOST.player().getInventory().getItem(slot)).visualVariant();
    }

    /**
     * Writes a changed copy of the slot's roll back onto the stack, through the WEAPON_ROLL
     * component.
     */
    private static void setRoll(int slot, UnaryOperator<WeaponRoll> change) {
        ItemStack stack = Host.HOST.player().getInventory().getItem(slot);
        stack.set(ModComponents.WEAPON_ROLL.get(), change.apply(RandRollWeapons.rollOf(stack)));
    }

    /**
     * Lets the config-bound body throw checked exceptions, which Runnable does not allow.
     */
    private interface Body {
        void run() throws Exception;
    }

    /**
     * Replaces the text from with to in the client config file and reloads before running the
     * body; the finally block restores the original file and reloads again, even if an assertion
     * fails.
     */
    private static void withClientConfig(String from, String to, Body body) throws Exception {
        Path file = Host.HOST.loader().configDir().resolve("zenlevex-client.toml");
        String original = Files.readString(file);
        try {
            Files.writeString(file, original.replace(from, to));
            Host.run("reload");
            body.run();
        } finally {
            Files.writeString(file, original);
            Host.run("reload");
        }
    }
}
