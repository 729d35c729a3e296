// Stand-in for the host: Minecraft's Camera.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Where the client looks from. Yaw 0 looks toward +Z and positive pitch looks down; the rotation
 * turns view space (forward is -Z) into world space.
 */
public class Camera {
    /** How far a detached (third-person) camera sits behind the eyes. */
    private static final double DETACHED_DISTANCE = 4.0;

    private Vec3 position = new Vec3(0.0, 0.0, 0.0);
    private float xRot;
    private float yRot;
    private final Quaternionf rotation = new Quaternionf();
    private boolean detached;
    private Entity entity;

    /** Places the camera at the entity's eyes, or behind them when detached. */
    public void setup(Entity entity, boolean detached, boolean mirrored, float partialTick) {
        this.entity = entity;
        this.detached = detached;
        setRotation(mirrored ? entity.getYRot() + 180.0F : entity.getYRot(),
                mirrored ? -entity.getXRot() : entity.getXRot());
        Vec3 eyes = new Vec3(entity.getX(), entity.getEyeY(), entity.getZ());
        if (detached) {
            Vector3f look = getLookVector();
            eyes = eyes.add(-look.x() * DETACHED_DISTANCE, -look.y() * DETACHED_DISTANCE,
                    -look.z() * DETACHED_DISTANCE);
        }
        setPosition(eyes);
    }

    public void setPosition(Vec3 position) {
        this.position = position;
    }

    public void setRotation(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
        rotation.rotationYXZ((float) Math.PI - (float) Math.toRadians(yRot), -(float) Math.toRadians(xRot), 0.0F);
    }

    public Vec3 getPosition() {
        return position;
    }

    public float getXRot() {
        return xRot;
    }

    public float getYRot() {
        return yRot;
    }

    public Quaternionf rotation() {
        return rotation;
    }

    public Vector3f getLookVector() {
        return rotation.transform(new Vector3f(0.0F, 0.0F, -1.0F));
    }

    public boolean isDetached() {
        return detached;
    }

    public Entity getEntity() {
        return entity;
    }
}
