// Stand-in for the host: Minecraft's DebugScreenOverlay.
package net.minecraft.client.gui.components;

/** Whether the debug overlay (F3) is shown. */
public class DebugScreenOverlay {
    private boolean shown;

    public boolean showDebugScreen() {
        return shown;
    }

}
