/*
 * A player render layer that draws no geometry of its own. On each frame it passes the pose stack,
 * the posed parent model, the player and the partial tick to SwordClientFx, which places the
 * third-person sword effects.
 */
package com.zenlevex.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;

/**
 * Player layer that draws nothing itself: it hands the player's pose to the third-person sword
 * effects.
 */
public class SwordAuraLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

	public SwordAuraLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
		super(parent);
	}

	@Override
	public void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight, AbstractClientPlayer player,
			float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw,
			float headPitch) {
		// Layers render after the parent model is posed for the frame, so the effects follow the
		// animated arm and not a rest pose.
		SwordClientFx.renderThirdPersonLayer(poseStack, getParentModel(), player, partialTick);
	}
}
