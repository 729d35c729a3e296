// Stand-in for the host: Minecraft's GameRenderer.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

import org.joml.Matrix4f;

/** Holds the main camera and builds the view matrices of a frame. */
public class GameRenderer {
    public static final float NEAR_PLANE = 0.05F;
    public static final float FAR_PLANE = 256.0F;

    private final Camera mainCamera = new Camera();
    private float fovModifier = 1.0F;

    public Camera getMainCamera() {
        return mainCamera;
    }

    public float getFovModifier() {
        return fovModifier;
    }

    public void setFovModifier(float fovModifier) {
        this.fovModifier = fovModifier;
    }

    /** Perspective projection for the given vertical field of view in degrees. */
    public Matrix4f getProjectionMatrix(double fov, float aspect) {
        return new Matrix4f().perspective((float) Math.toRadians(fov), aspect, NEAR_PLANE, FAR_PLANE);
    }

    /** World-to-view rotation of the main camera (positions are taken relative to the camera). */
    public Matrix4f getModelViewMatrix() {
        return new Matrix4f().rotation(new org.joml.Quaternionf(mainCamera.rotation()).conjugate());
    }
}
