// Stand-in for the host: Minecraft's PlayerRenderer.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

/**
 * Poses a player in model space relative to the camera and runs its layers. Nothing is drawn;
 * the layers get the pose they would draw with.
 */
public class PlayerRenderer implements RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    /** A player model is drawn at 15/16 of its unit size. */
    private static final float PLAYER_SCALE = 0.9375F;

    private final PlayerModel<AbstractClientPlayer> model;
    private final List<RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>>> layers = new ArrayList<>();

    public PlayerRenderer(boolean slim) {
        this.model = new PlayerModel<>(slim);
    }

    @Override
    public PlayerModel<AbstractClientPlayer> getModel() {
        return model;
    }

    public boolean addLayer(RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> layer) {
        return layers.add(layer);
    }

    /** Runs every layer with the player's model-space pose, offset from the camera position. */
    public void render(AbstractClientPlayer player, Vec3 cameraPos, float partialTick, PoseStack poseStack,
            MultiBufferSource buffer, int packedLight) {
        poseStack.pushPose();
        poseStack.translate(player.getX() - cameraPos.x, player.getY() - cameraPos.y, player.getZ() - cameraPos.z);
        poseStack.mulPose(new Quaternionf().rotationY((float) Math.toRadians(180.0F - player.getYRot())));
        poseStack.scale(-1.0F, -1.0F, 1.0F);
        poseStack.scale(PLAYER_SCALE, PLAYER_SCALE, PLAYER_SCALE);
        poseStack.translate(0.0F, -1.501F, 0.0F);
        model.attackTime = player.getAttackAnim(partialTick);
        float age = player.tickCount + partialTick;
        for (RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> layer : layers) {
            layer.render(poseStack, buffer, packedLight, player, 0.0F, 0.0F, partialTick, age,
                    0.0F, player.getXRot());
        }
        poseStack.popPose();
    }
}
