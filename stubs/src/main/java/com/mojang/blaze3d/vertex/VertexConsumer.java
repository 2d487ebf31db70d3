/* Stand-in for Minecraft's VertexConsumer (the host can't be had here): a vertex sink; each call returns this and draws nothing. */
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

/**
 * Passes on the normal from setNormal(Pose, …) without normalising it, while Minecraft's pose
 * scales a transformed normal back to unit length unless that pose marks its normals as already
 * normalised.
 */
public interface VertexConsumer {
    VertexConsumer addVertex(float x, float y, float z);

    VertexConsumer setColor(int r, int g, int b, int a);

    VertexConsumer setUv(float u, float v);

    VertexConsumer setUv1(int u, int v);

    VertexConsumer setUv2(int u, int v);

    VertexConsumer setNormal(float x, float y, float z);

    default VertexConsumer setColor(float r, float g, float b, float a) {
        return setColor((int) (r * 255.0F), (int) (g * 255.0F), (int) (b * 255.0F), (int) (a * 255.0F));
    }

    default VertexConsumer setColor(int argb) {
        return setColor(argb >> 16 & 255, argb >> 8 & 255, argb & 255, argb >>> 24);
    }

    default VertexConsumer setOverlay(int overlay) {
        return setUv1(overlay & 0xFFFF, overlay >> 16 & 0xFFFF);
    }

    default VertexConsumer setLight(int light) {
        return setUv2(light & 0xFFFF, light >> 16 & 0xFFFF);
    }

    /** Transforms the position by the matrix before passing it on. */
    default VertexConsumer addVertex(Matrix4f m, float x, float y, float z) {
        org.joml.Vector3f v = m.transformPosition(x, y, z, new org.joml.Vector3f());
        return addVertex(v.x(), v.y(), v.z());
    }

    default VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
        return addVertex(pose.pose(), x, y, z);
    }

    default VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
        org.joml.Vector3f n = pose.normal().transform(new org.joml.Vector3f(x, y, z));
        return setNormal(n.x(), n.y(), n.z());
    }
}
