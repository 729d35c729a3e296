package com.zenlevex.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderHandEvent;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Turns the render pose of a held sword into world-space points along its blade. Both render paths
 * hand in a camera-relative pose, so the camera position is added back at the end.
 */
final class SwordFxPoseHelper {
	/** Blade points in the item's own space: the grip sits in the fist, the tip runs up and out. */
	private static final Vector3f HANDLE = new Vector3f(0.0F, 0.0F, 0.0F);
	private static final Vector3f TIP = new Vector3f(0.0F, 0.72F, -0.32F);

	private SwordFxPoseHelper() {}

	/** A held blade in world space, from the grip to the point. */
	record SwordAnchor(Vec3 handle, Vec3 tip) {
		Vec3 bladeAxis() {
			return tip.subtract(handle).normalize();
		}
	}

	static HumanoidArm mainArm(Player player) {
		return player.getMainArm();
	}

	/** Third person: the layer's pose is the player's model space, offset from the camera. */
	static SwordAnchor thirdPersonAnchor(PoseStack entityPose, PlayerModel<?> model, AbstractClientPlayer player,
			ItemStack stack, HumanoidArm arm) {
		entityPose.pushPose();
		model.translateToHand(arm, entityPose);
		// From the shoulder pivot down the arm to the fist, with the blade pointing forward.
		Matrix4f pose = new Matrix4f(entityPose.last().pose())
				.translate(arm == HumanoidArm.LEFT ? -0.0625F : 0.0625F, 0.625F, -0.125F)
				.rotateX((float) Math.toRadians(-90.0));
		entityPose.popPose();
		Vec3 camera = camera().getPosition();
		return new SwordAnchor(toWorld(pose, HANDLE, camera), toWorld(pose, TIP, camera));
	}

	/** First person: the hand pose is in view space, so the camera turn is applied before its position. */
	static SwordAnchor firstPersonAnchor(RenderHandEvent event, LocalPlayer player, HumanoidArm arm) {
		float side = arm == HumanoidArm.RIGHT ? 1.0F : -1.0F;
		Matrix4f pose = new Matrix4f(event.getPoseStack().last().pose())
				.translate(side * 0.56F, -0.52F - event.getEquipProgress() * 0.6F, -0.72F)
				.rotateX((float) Math.toRadians(-event.getSwingProgress() * 80.0F));
		Camera camera = camera();
		pose = new Matrix4f().rotation(camera.rotation()).mul(pose);
		return new SwordAnchor(toWorld(pose, HANDLE, camera.getPosition()), toWorld(pose, TIP, camera.getPosition()));
	}

	private static Vec3 toWorld(Matrix4f pose, Vector3f local, Vec3 camera) {
		Vector3f point = pose.transformPosition(new Vector3f(local));
		return camera.add(point.x(), point.y(), point.z());
	}

	private static Camera camera() {
		return Minecraft.getInstance().gameRenderer.getMainCamera();
	}
}
