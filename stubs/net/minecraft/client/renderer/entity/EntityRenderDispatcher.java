// Stand-in for the host: Minecraft's EntityRenderDispatcher.
package net.minecraft.client.renderer.entity;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;

/** Holds one player renderer per skin model. */
public class EntityRenderDispatcher {
    private final Map<PlayerSkin.Model, PlayerRenderer> playerRenderers = new EnumMap<>(PlayerSkin.Model.class);

    /**
     * Every renderer exists from construction on here, while Minecraft builds its player renderers
     * on resource reload.
     */
    public EntityRenderDispatcher() {
        for (PlayerSkin.Model model : PlayerSkin.Model.values()) {
            playerRenderers.put(model, new PlayerRenderer(model == PlayerSkin.Model.SLIM));
        }
    }

    public Map<PlayerSkin.Model, PlayerRenderer> getSkinMap() {
        return Collections.unmodifiableMap(playerRenderers);
    }

    public PlayerRenderer getRenderer(AbstractClientPlayer player) {
        return playerRenderers.get(player.getSkin().model());
    }
}
