/* Stand-in for Minecraft's Camera (the host can't be had here): a position and yaw/pitch, with the view's left and up vectors computed from them. */
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Camera {
    private Vec3 position = Vec3.ZERO;
    private float xRot;
    private float yRot;
    private Entity entity;

    /** Puts the camera at the entity's eyes, looking where it looks. */
    public void setup(Entity entity) {
        this.entity = entity;
        setPosition(entity.getEyePosition());
        setRotation(entity.getYRot(), entity.getXRot());
    }

    public void setPosition(Vec3 position) {
        this.position = position;
    }

    public void setRotation(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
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

    public Entity getEntity() {
        return entity;
    }

    public Quaternionf rotation() {
        return new Quaternionf().rotationYXZ((float) Math.toRadians(-yRot), (float) Math.toRadians(xRot), 0.0F);
    }

    public Vector3f getLookVector() {
        return rotation().transform(new Vector3f(0.0F, 0.0F, 1.0F));
    }

    public Vector3f getUpVector() {
        return rotation().transform(new Vector3f(0.0F, 1.0F, 0.0F));
    }

    public Vector3f getLeftVector() {
        return rotation().transform(new Vector3f(1.0F, 0.0F, 0.0F));
    }
}
