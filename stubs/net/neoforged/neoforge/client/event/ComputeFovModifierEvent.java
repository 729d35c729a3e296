// Stand-in for the host: NeoForge's ComputeFovModifierEvent.
package net.neoforged.neoforge.client.event;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;

/**
 * Posted on the game bus when the local player's FOV modifier is computed. The new modifier
 * starts as the original one scaled toward 1 by the FOV effect scale option.
 */
public class ComputeFovModifierEvent extends Event {
    private final Player player;
    private final float fovModifier;
    private float newFovModifier;

    public ComputeFovModifierEvent(Player player, float fovModifier, float fovEffectScale) {
        this.player = player;
        this.fovModifier = fovModifier;
        this.newFovModifier = 1.0F + (fovModifier - 1.0F) * fovEffectScale;
    }

    public Player getPlayer() {
        return player;
    }

    public float getFovModifier() {
        return fovModifier;
    }

    public float getNewFovModifier() {
        return newFovModifier;
    }

    public void setNewFovModifier(float newFovModifier) {
        this.newFovModifier = newFovModifier;
    }
}
