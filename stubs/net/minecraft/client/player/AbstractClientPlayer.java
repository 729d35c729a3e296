// Stand-in for the host: Minecraft's AbstractClientPlayer.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BowItem;
import net.neoforged.neoforge.client.event.ComputeFovModifierEvent;
import net.neoforged.neoforge.common.NeoForge;

/** A player as the client sees it: with a skin and the FOV its movement gives. */
public abstract class AbstractClientPlayer extends Player {
    private static final PlayerSkin DEFAULT_SKIN = new PlayerSkin(
            ResourceLocation.withDefaultNamespace("textures/entity/player/wide/steve.png"), PlayerSkin.Model.WIDE);

    public final ClientLevel clientLevel;
    private PlayerSkin skin = DEFAULT_SKIN;

    public AbstractClientPlayer(ClientLevel level, GameProfile gameProfile) {
        super(level, gameProfile);
        this.clientLevel = level;
    }

    public PlayerSkin getSkin() {
        return skin;
    }

    /**
     * The FOV multiplier from flying, movement speed against walking speed, and bow draw; the
     * compute-FOV event then sees it and may change it.
     */
    public float getFieldOfViewModifier() {
        float modifier = 1.0F;
        if (getAbilities().flying) {
            modifier *= 1.1F;
        }
        float walkingSpeed = getAbilities().getWalkingSpeed();
        if (walkingSpeed != 0.0F) {
            modifier *= ((float) getAttributeValue(Attributes.MOVEMENT_SPEED) / walkingSpeed + 1.0F) / 2.0F;
        }
        if (walkingSpeed == 0.0F || !Float.isFinite(modifier)) {
            modifier = 1.0F;
        }
        if (isUsingItem() && getUseItem().getItem() instanceof BowItem) {
            float draw = Math.min(getTicksUsingItem() / 20.0F, 1.0F);
            modifier *= 1.0F - draw * draw * 0.15F;
        } else if (isScoping() && Minecraft.getInstance().options.getCameraType().isFirstPerson()) {
            return 0.1F;
        }
        float effectScale = Minecraft.getInstance().options.fovEffectScale().get().floatValue();
        return NeoForge.EVENT_BUS.post(new ComputeFovModifierEvent(this, modifier, effectScale)).getNewFovModifier();
    }
}
