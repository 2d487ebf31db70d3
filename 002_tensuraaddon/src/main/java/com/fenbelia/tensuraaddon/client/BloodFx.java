package com.fenbelia.tensuraaddon.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.fenbelia.tensuraaddon.AddonClientConfig;

import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Shared particle-fx shader + geometry builders for the blood skill renderers. Geometry is
 * built under the caller's pose and shaded by the shared fx shader.
 *
 * <p>{@code u} runs across the width and selects the shader mode via its base value;
 * {@code v} runs along the length. Use {@link #streak} for ribbons that should face the
 * viewer, and {@link #flatStreak} for planar sheets whose face normal is known.
 *
 * <p>The builder controls size and intensity via UV + alpha; all builders share the same
 * shader instance.
 */
public final class BloodFx {
    private BloodFx() {}

    /** Fx shader; null until it has been registered. */
    public static ShaderInstance shader;

    /**
     * sortOnUpload orders the translucent quads. NO_CULL shows quads from both sides whatever
     * their winding. COLOR_WRITE skips depth writes, so overlapping fx don't clip each other. The
     * shader supplier reads the static field on use, so registering the shader later still takes
     * effect.
     */
    public static final RenderType TYPE = RenderType.create(
        "ascension_blood_fx",
        DefaultVertexFormat.POSITION_TEX_COLOR,
        VertexFormat.Mode.QUADS, 4096,
        /*affectsCrumbling=*/false, /*sortOnUpload=*/true,
        RenderType.CompositeState.builder()
            .setShaderState(new RenderStateShard.ShaderStateShard(() -> shader))
            .setTransparencyState(RenderStateShard.TRANSLUCENT_TRANSPARENCY)
            .setCullState(RenderStateShard.NO_CULL)
            .setWriteMaskState(RenderStateShard.COLOR_WRITE)
            .setOutputState(RenderStateShard.TRANSLUCENT_TARGET)
            .createCompositeState(false));

    // Palette.
    public static final float[] CRIMSON = {0.78F, 0.04F, 0.07F};
    public static final float[] DARK    = {0.42F, 0.0F, 0.03F};
    public static final float[] BRIGHT  = {1.0F, 0.16F, 0.16F};

    // Shader modes, passed as the base of u.
    private static final float U_STREAK = 0f;
    private static final float U_BUBBLE = 2f;
    private static final float U_POP    = 4f;

    // ------------------------------------------------------------- geometry

    /**
     * Ribbon between {@code a} and {@code b} (widths {@code wa}/{@code wb}), turned across the line
     * of sight from {@code cam}. {@code u} is 0..1 across the ribbon and {@code v} runs from
     * {@code v0} at {@code a} to {@code v1} at {@code b}, so a texture can tile seamlessly along
     * a multi-segment run.
     */
    public static void streak(VertexConsumer vc, Matrix4f m, Vec3 cam, Vec3 a, Vec3 b,
                              float wa, float wb, float[] c, float alphaA, float alphaB,
                              float v0, float v1) {
        // Near-invisible segments are dropped. Both ends must be faint, because alpha is
        // interpolated between them.
        if (alphaA <= 0.003f && alphaB <= 0.003f) return;
        Vec3 dir = b.subtract(a);
        // The cross product with the direction to the viewer turns the ribbon's width across the
        // line of sight.
        Vec3 side = dir.cross(cam.subtract(a.add(b).scale(0.5)));
        // Looking straight along the segment leaves no usable side vector, so world up is tried
        // instead. A vertical segment seen end-on fails both and is skipped.
        if (side.lengthSqr() < 1.0e-8) side = dir.cross(new Vec3(0, 1, 0));
        if (side.lengthSqr() < 1.0e-8) return;
        side = side.normalize();
        Vec3 sa = side.scale(wa * 0.5), sb = side.scale(wb * 0.5);
        // Face quad: u across, v along the a..b span.
        v(vc, m, a.subtract(sa), 0, v0, c, alphaA);
        v(vc, m, a.add(sa),      1, v0, c, alphaA);
        v(vc, m, b.add(sb),      1, v1, c, alphaB);
        v(vc, m, b.subtract(sb), 0, v1, c, alphaB);
    }

    /**
     * Planar sheet along {@code a}→{@code b} facing a known {@code normal}. Unlike {@link #streak}
     * it needs no viewer position. Same {@code u}/{@code v0}/{@code v1} layout as {@link #streak}.
     */
    public static void flatStreak(VertexConsumer vc, Matrix4f m, Vec3 a, Vec3 b, Vec3 normal,
                                  float w, float[] c, float alphaA, float alphaB, float v0, float v1) {
        Vec3 dir = b.subtract(a);
        Vec3 side = dir.cross(normal);
        // A normal parallel to a→b, or a zero-length segment, gives no width direction.
        if (side.lengthSqr() < 1.0e-8) return;
        side = side.normalize().scale(w * 0.5);
        v(vc, m, a.subtract(side), 0, v0, c, alphaA);
        v(vc, m, a.add(side),      1, v0, c, alphaA);
        v(vc, m, b.add(side),      1, v1, c, alphaB);
        v(vc, m, b.subtract(side), 0, v1, c, alphaB);
    }

    /**
     * Horizontal ring (band of width {@code w}) around {@code center} in the XZ plane, built from
     * {@code seg} segments and rotated by {@code rot}.
     */
    public static void ring(VertexConsumer vc, Matrix4f m, Vec3 center, float r, float w,
                            int seg, float[] c, float alpha, float rot) {
        if (alpha <= 0.003f || r <= 0) return;
        // The inner radius is clamped at 0, so a band wider than the ring fills in as a disc
        // instead of turning inside out.
        float ri = Math.max(0, r - w * 0.5f), ro = r + w * 0.5f;
        // A seg of 0 or less draws nothing.
        for (int i = 0; i < seg; i++) {
            float a0 = rot + i * Mth.TWO_PI / seg, a1 = rot + (i + 1) * Mth.TWO_PI / seg;
            float cINx = Mth.cos(a0), cINz = Mth.sin(a0), cOUx = Mth.cos(a1), cOUz = Mth.sin(a1);
            // v runs 0..6 over the full circle, while u stays 0/1 across the band.
            float U0 = (float) i / seg * 6, U1 = (float) (i + 1) / seg * 6;
            v(vc, m, center.add(cINx * ri, 0, cINz * ri), 0, U0, c, alpha);
            v(vc, m, center.add(cINx * ro, 0, cINz * ro), 1, U0, c, alpha);
            v(vc, m, center.add(cOUx * ro, 0, cOUz * ro), 1, U1, c, alpha);
            v(vc, m, center.add(cOUx * ri, 0, cOUz * ri), 0, U1, c, alpha);
        }
    }

    /**
     * A strand through {@code pts}: one {@link #streak} ribbon per segment, with width and alpha
     * interpolated from start to end. {@code v} runs seamlessly along the whole strand.
     */
    public static void strand(VertexConsumer vc, Matrix4f m, Vec3 cam, List<Vec3> pts,
                              float wStart, float wEnd, float[] c, float aStart, float aEnd) {
        // With fewer than two points, n is 0 or less and no segment is drawn. The division by n
        // happens only inside the loop.
        int n = pts.size() - 1;
        float v = 0f;                                   // running distance: shared seam between segments
        for (int i = 0; i < n; i++) {
            float t0 = (float) i / n, t1 = (float) (i + 1) / n;
            Vec3 p0 = pts.get(i), p1 = pts.get(i + 1);
            float len = (float) p0.distanceTo(p1);
            streak(vc, m, cam, p0, p1,
                Mth.lerp(t0, wStart, wEnd), Mth.lerp(t1, wStart, wEnd), c,
                Mth.lerp(t0, aStart, aEnd), Mth.lerp(t1, aStart, aEnd), v, v + len);
            v += len;
        }
    }

    /** Camera-facing bubble quad. */
    public static void bubble(VertexConsumer vc, Matrix4f m, Vec3 center, float radius, float[] c, float alpha) {
        billboard(vc, m, center, radius, U_BUBBLE, c, alpha);
    }

    /** Camera-facing ring quad for the pop burst. */
    public static void popRing(VertexConsumer vc, Matrix4f m, Vec3 center, float radius, float[] c, float alpha) {
        billboard(vc, m, center, radius, U_POP, c, alpha);
    }

    /** Shared camera-facing quad with u from {@code u0} to {@code u0 + 1} and v 0..1. */
    private static void billboard(VertexConsumer vc, Matrix4f m, Vec3 p, float r, float u0,
                                  float[] c, float alpha) {
        if (alpha <= 0.003f || r <= 0) return;
        Camera cam = Minecraft.getInstance().gameRenderer.getMainCamera();
        // The camera axes are scaled by r and added to p, so the quad faces the viewer whatever
        // the caller's pose.
        Vector3f left = cam.getLeftVector(), up = cam.getUpVector();
        double lx = left.x() * r, ly = left.y() * r, lz = left.z() * r;
        double ux = up.x() * r,   uy = up.y() * r,   uz = up.z() * r;
        // The corners go left-down, right-down, right-up, left-up, which makes a single quad for
        // QUADS mode.
        v(vc, m, new Vec3(p.x + lx - ux, p.y + ly - uy, p.z + lz - uz), u0,     0, c, alpha);
        v(vc, m, new Vec3(p.x - lx - ux, p.y - ly - uy, p.z - lz - uz), u0 + 1, 0, c, alpha);
        v(vc, m, new Vec3(p.x - lx + ux, p.y - ly + uy, p.z - lz + uz), u0 + 1, 1, c, alpha);
        v(vc, m, new Vec3(p.x + lx + ux, p.y + ly + uy, p.z + lz + uz), u0,     1, c, alpha);
    }

    private static void v(VertexConsumer vc, Matrix4f m, Vec3 p, float u, float vv,
                          float[] c, float a) {
        // Every fx alpha passes through the config intensity. For example, 0.9 * 1.5 = 1.35 is
        // clamped to 1, so high intensities saturate.
        vc.addVertex(m, (float) p.x, (float) p.y, (float) p.z)
          .setUv(u, vv)
          .setColor(c[0], c[1], c[2], Mth.clamp(a * AddonClientConfig.fxIntensity, 0f, 1f));
    }

    /** Ease-out cubic (1 - (1-t)^3) for fast-in / soft-out growth shaping. */
    public static float easeOut(float t) { float u = 1f - t; return 1f - u * u * u; }
}
