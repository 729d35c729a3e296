// Stand-in for the host: Minecraft's Gui.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.world.effect.MobEffectInstance;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.extensions.common.IClientMobEffectExtensions;
import net.neoforged.neoforge.common.NeoForge;

/** The in-game HUD: effect icons, then whatever the render-GUI listeners draw. */
public class Gui {
    private final Minecraft minecraft;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void render(GuiGraphics guiGraphics, DeltaTracker deltaTracker) {
        if (NeoForge.EVENT_BUS.post(new RenderGuiEvent.Pre(guiGraphics, deltaTracker)).isCanceled()) {
            return;
        }
        if (!minecraft.options.hideGui) {
            renderEffects(guiGraphics);
        }
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(guiGraphics, deltaTracker));
    }

    /** One 24-pixel icon per visible effect, right to left along the top edge. */
    protected void renderEffects(GuiGraphics guiGraphics) {
        if (minecraft.player == null) {
            return;
        }
        // This stub draws only effect icons, all in one row in list order; Minecraft sorts the
        // effects, puts harmful ones on a second row and draws the hotbar, crosshair and the rest
        // of the HUD too.
        List<MobEffectInstance> effects = new ArrayList<>(minecraft.player.getActiveEffects());
        int x = guiGraphics.guiWidth();
        for (MobEffectInstance effect : effects) {
            IClientMobEffectExtensions extensions = IClientMobEffectExtensions.of(effect);
            if (!extensions.isVisibleInGui(effect)) {
                continue;
            }
            x -= 25;
            if (!extensions.renderGuiIcon(effect, this, guiGraphics, x, 1, 0.0F, 1.0F)) {
                guiGraphics.blit(x + 3, 4, 0, 18, 18, minecraft.getMobEffectTextures().get(effect.getEffect()));
            }
        }
    }
}
