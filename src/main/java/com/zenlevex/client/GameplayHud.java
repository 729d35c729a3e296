/*
 * Holds the last combat status payload received and the client world it belongs to, and draws
 * timed perk rows and a bow charge bar from them. accept stamps a valid payload with the current
 * game time. render counts every timed field down from that stamp, and hides the rows 40 ticks
 * after receipt or when the payload's weapon is in neither hand. tick follows the bow being drawn
 * so the full-charge sound plays once per draw. Every entry point calls resetWorld first, so state
 * from a previous world is dropped before it is read.
 */
package com.zenlevex.client;

import com.zenlevex.config.ConfigCache;
import com.zenlevex.core.registry.ModComponents;
import com.zenlevex.core.registry.ModSounds;
import com.zenlevex.item.RandRollBowItem;
import com.zenlevex.network.payload.CombatStatusPayload;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

/** Client-side HUD for received combat perk status and bow charge. */
@EventBusSubscriber(modid = "zenlevex", value = Dist.CLIENT)
public final class GameplayHud {
    /**
     * Payload fields are read as tick counts measured from receivedAt, not as absolute game times.
     */
    private static CombatStatusPayload status = CombatStatusPayload.EMPTY;
    private static ClientLevel level;
    /**
     * Game time of the current level when the last valid payload was accepted; render subtracts it
     * from the current time to get elapsed ticks.
     */
    private static long receivedAt;
    /**
     * Stack being drawn, compared by identity in tick to tell one draw from the next.
     */
    private static ItemStack drawing = ItemStack.EMPTY;
    private static boolean readyCuePlayed;
    /**
     * Y position of the next HUD row; render sets it to 8 and each row call advances it.
     */
    private static int rowY;

    private GameplayHud() {}

    /**
     * resetWorld runs first so a payload arriving right after a world change is stamped with the
     * new level's clock and not wiped by a later reset. An invalid payload, or no level, keeps the
     * previous status.
     */
    public static void accept(CombatStatusPayload payload) {
        resetWorld();
        if (level != null && payload.valid()) {
            status = payload;
            receivedAt = level.getGameTime();
        }
    }

    /**
     * Compares by identity with the client's current level, so any change, including to or from
     * null, clears the status, the tracked draw and the cue flag.
     */
    private static void resetWorld() {
        if (level == Minecraft.getInstance().level) return;
        level = Minecraft.getInstance().level;
        status = CombatStatusPayload.EMPTY;
        drawing = ItemStack.EMPTY;
        readyCuePlayed = false;
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        resetWorld();
        Minecraft mc = Minecraft.getInstance();
        // Skipping while paused means the charge cue neither advances nor resets during the pause.
        if (level == null || mc.player == null || mc.isPaused()) return;
        ItemStack used = mc.player.getUseItem();
        // Stopping use or switching to another item re-arms the cue, so the next draw plays it
        // again.
        if (!mc.player.isUsingItem() || !(used.getItem() instanceof RandRollBowItem)) {
            drawing = ItemStack.EMPTY;
            readyCuePlayed = false;
            return;
        }
        // A different stack object counts as a new draw and re-arms the cue.
        if (used != drawing) { drawing = used; readyCuePlayed = false; }
        // The flag is set even when the sound settings block playback, so turning sounds on
        // mid-draw plays nothing until the next draw.
        if (!readyCuePlayed && power(used) >= 1f) {
            readyCuePlayed = true;
            if (ConfigCache.bowChargeIndicator && ConfigCache.perkSoundsEnabled && ConfigCache.perkSoundVolume > 0) {
                level.playLocalSound(mc.player.getX(), mc.player.getEyeY(), mc.player.getZ(),
                        ModSounds.get("precision"), SoundSource.PLAYERS,
                        (float) ConfigCache.perkSoundVolume * 0.16f, 1.6f, false);
            }
        }
    }

    @SubscribeEvent
    public static void render(RenderGuiEvent.Post event) {
        resetWorld();
        Minecraft mc = Minecraft.getInstance();
        // Nothing is drawn while the GUI is hidden, a screen is open or the debug overlay is
        // shown.
        if (level == null || mc.player == null || mc.options.hideGui || mc.screen != null || mc.getDebugOverlay().showDebugScreen()) return;
        GuiGraphics gui = event.getGuiGraphics();

        // A negative difference is clamped to zero, so countdowns never show more than the payload
        // sent.
        long elapsed = Math.max(0, level.getGameTime() - receivedAt);
        // The rows show only while the payload's weapon id matches the WEAPON_ID component of the
        // main-hand or off-hand item.
        boolean held = status.weaponId().equals(mc.player.getMainHandItem().get(ModComponents.WEAPON_ID.get()))
                || status.weaponId().equals(mc.player.getOffhandItem().get(ModComponents.WEAPON_ID.get()));
        // 40 ticks is two seconds at 20 ticks per second.
        if (ConfigCache.combatStatusHud && elapsed < 40 && held) {
            rowY = 8;
            // Mask bits 1, 2, 4 and 8 each enable one row, drawn in that order. For example
            // killClip 60 at elapsed 20 shows "2.0s".
            if ((status.mask() & 1) != 0 && status.killClip() > elapsed) row(gui, "kill_clip", seconds(status.killClip() - elapsed), 0xFFD18A);
            // Frenzy counts down its build time first, then shows the active label until its
            // window runs out.
            if ((status.mask() & 2) != 0 && status.frenzyWindow() > elapsed) row(gui, "frenzy", status.frenzyBuild() > elapsed ? seconds(status.frenzyBuild() - elapsed) : Component.translatable("hud.zenlevex.active").getString(), 0xFFAB8B);
            // Rampage also needs at least one stack, shown as for example "x3  1.5s".
            if ((status.mask() & 4) != 0 && status.rampage() > elapsed && status.stacks() > 0) row(gui, "rampage", "x" + status.stacks() + "  " + seconds(status.rampage() - elapsed), 0xFFBE88);
            // Opening shot is shown whenever its bit is set: a countdown while time remains, then
            // the ready label.
            if ((status.mask() & 8) != 0) row(gui, "opening_shot", status.opening() > elapsed ? seconds(status.opening() - elapsed) : Component.translatable("hud.zenlevex.ready").getString(), 0xFFF0B3);
        }

        ItemStack used = mc.player.getUseItem();
        if (ConfigCache.bowChargeIndicator && mc.player.isUsingItem() && used.getItem() instanceof RandRollBowItem) {
            float power = power(used);
            // The bar is 64 pixels wide, centred, 16 pixels below the screen middle, with a
            // background one pixel larger on each side.
            int x = gui.guiWidth() / 2 - 32, y = gui.guiHeight() / 2 + 16;
            int color = power >= 1f ? 0xFFFFD788 : 0xFFB9D9E8;
            gui.fill(x - 1, y - 1, x + 65, y + 4, 0xAA10151C);
            // Fill width scales with power, e.g. power 0.5 gives 32 pixels.
            gui.fill(x, y, x + Math.round(power * 64), y + 3, color);
            if (power >= 1f) gui.drawCenteredString(mc.font, Component.translatable("hud.zenlevex.ready"), gui.guiWidth() / 2, y + 6, color);
        }
    }

    /**
     * Draw ticks are the full use duration minus the remaining ticks. RandRollBowItem adjusts that
     * count, and vanilla's bow curve then maps it to a power that reaches 1 at full charge.
     */
    private static float power(ItemStack bow) {
        LocalPlayer player = Minecraft.getInstance().player;
        int elapsed = bow.getUseDuration(player) - player.getUseItemRemainingTicks();
        return BowItem.getPowerForTime(
                RandRollBowItem.effectiveChargeTicks(bow, elapsed));
    }

    /**
     * Divides by 20 ticks per second, e.g. 30 ticks gives "1.5s". Locale.ROOT keeps the decimal
     * point a dot.
     */
    private static String seconds(long ticks) { return String.format(Locale.ROOT, "%.1fs", ticks / 20.0); }

    /**
     * Draws a translucent backing sized to the text, a two-pixel accent strip with alpha forced
     * opaque by the OR, and shadowed text, then moves rowY down 15 so the next row stacks below.
     */
    private static void row(GuiGraphics gui, String perk, String value, int color) {
        Minecraft mc = Minecraft.getInstance();
        String text = Component.translatable("perk.zenlevex." + perk).getString() + "  " + value;
        gui.fill(7, rowY - 2, 17 + mc.font.width(text), rowY + 11, 0x9910151C);
        gui.fill(7, rowY - 2, 9, rowY + 11, 0xFF000000 | color);
        gui.drawString(mc.font, text, 13, rowY, color, true);
        rowY += 15;
    }
}
