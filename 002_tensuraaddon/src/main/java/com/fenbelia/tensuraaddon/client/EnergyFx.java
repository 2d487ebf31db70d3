package com.fenbelia.tensuraaddon.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.fenbelia.tensuraaddon.AddonClientConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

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
 * Shared vertex-color FX geometry, rendered through the
 * {@code ascension_energy_fx} shader with lightning transparency into the
 * weather target. Ribbons are double-sided (no culling).
 *
 * <p>UV {@code x} selects the fragment-shader branch: 0/1 = ribbon, 2/3 = orb,
 * 4/5 = flame. V = along-length coords.
 */
public final class EnergyFx {
    /**
     * The shader is read through TYPE's supplier at draw time, so it can be assigned after TYPE is
     * built.
     */
    public static ShaderInstance shader;

    /**
     * Each helper emits vertices in groups of four to match QUADS. COLOR_WRITE leaves depth
     * unwritten, so overlapping effects never hide each other.
     */
    public static final RenderType TYPE = RenderType.create("ascension_energy_fx",
            DefaultVertexFormat.POSITION_TEX_COLOR, VertexFormat.Mode.QUADS, 4096, false, false,
            RenderType.CompositeState.builder()
                    .setShaderState(new RenderStateShard.ShaderStateShard(() -> shader))
                    .setTransparencyState(RenderStateShard.LIGHTNING_TRANSPARENCY)
                    .setCullState(RenderStateShard.NO_CULL)
                    .setWriteMaskState(RenderStateShard.COLOR_WRITE)
                    .setOutputState(RenderStateShard.WEATHER_TARGET)
                    .createCompositeState(false));

    // shader branch ids
    private static final float U_RIBBON = 0.0f;
    private static final float U_ORB = 2.0f;
    private static final float U_FLAME = 4.0f;

    private EnergyFx() {}

    /** One camera-facing ribbon quad between two points, with width wa at a and wb at b. */
    public static void ribbon(VertexConsumer vc, Matrix4f m, Vec3 cam, Vec3 a, Vec3 b, float wa, float wb,
                              float[] c, float alpha, float v0, float v1) {
        // The alpha test runs before fxIntensity scaling, so it compares the caller's raw alpha.
        if (alpha <= 0.003f) return;
        Vec3 dir = b.subtract(a);
        // The side vector is perpendicular to both the segment and the line to cam, so the quad
        // turns its face toward cam. Helpers here pass Vec3.ZERO, so their ribbons face the origin
        // of the coordinate space.
        Vec3 side = dir.cross(cam.subtract(a.add(b).scale(0.5)));
        // This fallback applies when cam lies on the segment's line and the first cross product
        // vanishes. If the segment also runs along X or has zero length, the next check drops it.
        if (side.lengthSqr() < 1.0e-8) side = dir.cross(new Vec3(1, 0, 0));
        if (side.lengthSqr() < 1.0e-8) return; // degenerate segment; skip
        side = side.normalize();
        Vec3 sa = side.scale(wa * 0.5), sb = side.scale(wb * 0.5);
        v(vc, m, a.subtract(sa), 0, v0, c, alpha);
        v(vc, m, a.add(sa), 1, v0, c, alpha);
        v(vc, m, b.add(sb), 1, v1, c, alpha);
        v(vc, m, b.subtract(sb), 0, v1, c, alpha);
    }

    /** Polyline ribbon through the points, lerping width and alpha from start to end; V accumulates length. */
    public static void strand(VertexConsumer vc, Matrix4f m, Vec3 cam, List<Vec3> pts,
                              float w0, float w1, float[] c, float a0, float a1) {
        // With an empty or single-point list, n is -1 or 0 and nothing is drawn. The division by n
        // is only reached inside the loop.
        int n = pts.size() - 1;
        float v = 0;
        for (int i = 0; i < n; i++) {
            float t0 = i / (float) n, t1 = (i + 1) / (float) n;
            Vec3 p0 = pts.get(i), p1 = pts.get(i + 1);
            float len = (float) p0.distanceTo(p1);
            ribbon(vc, m, cam, p0, p1, Mth.lerp(t0, w0, w1), Mth.lerp(t1, w0, w1),
                    c, Mth.lerp((t0 + t1) * 0.5f, a0, a1), v, v + len);
            v += len;
        }
    }

    /** Flat ring on the XZ plane (horizontal ground shockwave/shield band). */
    public static void ring(VertexConsumer vc, Matrix4f m, Vec3 center, float r, float w, int seg,
                            float[] c, float alpha, float rot) {
        if (alpha <= 0.003f || r <= 0) return;
        // The inner radius is clamped at 0, so a band wider than 2r becomes a filled disc instead
        // of folding over.
        float ri = Math.max(0, r - w * 0.5f), ro = r + w * 0.5f;
        for (int i = 0; i < seg; i++) {
            // 6.2831855 is 2π as a float. A seg of 0 or less draws nothing.
            float a0 = rot + i * 6.2831855f / seg, a1 = rot + (i + 1) * 6.2831855f / seg;
            float c0 = Mth.cos(a0), s0 = Mth.sin(a0), c1 = Mth.cos(a1), s1 = Mth.sin(a1);
            // V runs 0..8 over the full circle. With seg = 32, each segment spans 0.25.
            float v0 = (float) i / seg * 8f, v1 = (float) (i + 1) / seg * 8f;
            v(vc, m, center.add(c0 * ri, 0, s0 * ri), 0, v0, c, alpha);
            v(vc, m, center.add(c0 * ro, 0, s0 * ro), 1, v0, c, alpha);
            v(vc, m, center.add(c1 * ro, 0, s1 * ro), 1, v1, c, alpha);
            v(vc, m, center.add(c1 * ri, 0, s1 * ri), 0, v1, c, alpha);
        }
    }

    /**
     * Camera-facing energy orb billboard around {@code p}, oriented by the main
     * camera's left/up vectors. {@code r} is the half-size in world units.
     */
    public static void orb(VertexConsumer vc, Matrix4f m, Vec3 p, float r, float[] c, float alpha) {
        if (alpha <= 0.003f || r <= 0) return;
        // Orientation comes from the main camera, not from a cam argument like the other helpers.
        Camera cam = Minecraft.getInstance().gameRenderer.getMainCamera();
        Vector3f l = cam.getLeftVector(), u = cam.getUpVector();
        Vec3 L = new Vec3(l.x(), l.y(), l.z()).scale(r);
        Vec3 U = new Vec3(u.x(), u.y(), u.z()).scale(r);
        v(vc, m, p.add(L).subtract(U), U_ORB, 0, c, alpha);
        v(vc, m, p.subtract(L).subtract(U), U_ORB + 1, 0, c, alpha);
        v(vc, m, p.subtract(L).add(U), U_ORB + 1, 1, c, alpha);
        v(vc, m, p.add(L).add(U), U_ORB, 1, c, alpha);
    }

    /**
     * Flame billboard that rises from {@code base}, turned toward the camera around
     * the vertical axis, {@code height} tall and with its top shifted sideways by {@code lean}.
     */
    public static void flame(VertexConsumer vc, Matrix4f m, Vec3 cam, Vec3 base, float width, float height,
                             float lean, float[] c, float alpha) {
        if (alpha <= 0.003f) return;
        Vec3 toCam = cam.subtract(base);
        // This is toCam rotated 90° in XZ with Y dropped, so the flame stays upright. It falls
        // back to X when the camera is straight above or below.
        Vec3 side = new Vec3(-toCam.z, 0, toCam.x);
        side = side.lengthSqr() < 1.0e-6 ? new Vec3(1, 0, 0) : side.normalize();
        Vec3 s = side.scale(width * 0.5);
        Vec3 top = base.add(side.scale(lean)).add(0, height, 0);
        v(vc, m, base.subtract(s), U_FLAME, 0, c, alpha);
        v(vc, m, base.add(s), U_FLAME + 1, 0, c, alpha);
        v(vc, m, top.add(s), U_FLAME + 1, 1, c, alpha);
        v(vc, m, top.subtract(s), U_FLAME, 1, c, alpha);
    }

    /** Quad between 4 explicit points. */
    public static void quad(VertexConsumer vc, Matrix4f m, Vec3 p0, Vec3 p1, Vec3 p2, Vec3 p3,
                            float[] c, float alpha, float v0, float v1) {
        if (alpha <= 0.003f) return;
        v(vc, m, p0, 0, v0, c, alpha);
        v(vc, m, p1, 1, v0, c, alpha);
        v(vc, m, p2, 1, v1, c, alpha);
        v(vc, m, p3, 0, v1, c, alpha);
    }

    /** Orthonormal in-plane basis for a plane with the given normal. */
    public static Vec3[] basis(Vec3 normal) {
        Vec3 d = normal.normalize();
        // The reference axis avoids one nearly parallel to the normal, which would make u collapse
        // toward zero.
        Vec3 ref = Math.abs(d.z) < 0.9 ? new Vec3(0, 0, 1) : new Vec3(1, 0, 0);
        Vec3 u = ref.subtract(d.scale(ref.dot(d))).normalize();
        return new Vec3[]{u, d.cross(u).normalize()};
    }

    /** Point at angle/radius on a plane described by {@link #basis}. */
    private static Vec3 onPlane(Vec3 c, Vec3[] b, float ang, float r) {
        return c.add(b[0].scale(Mth.cos(ang) * r)).add(b[1].scale(Mth.sin(ang) * r));
    }

    /** World-space circle line on a plane. */
    public static void circle(VertexConsumer vc, Matrix4f m, Vec3 c, Vec3[] b, float r, float w,
                              float[] col, float alpha, float t) {
        // The segment count scales with radius with a floor of 16. For example, r = 20 gives 40.
        int n = Math.max(16, (int) (r * 2f));
        for (int i = 0; i < n; i++) {
            float a0 = i * 6.2831855f / n, a1 = (i + 1) * 6.2831855f / n;
            // Each segment spans one V unit, and the t term scrolls V over time.
            ribbon(vc, m, Vec3.ZERO, onPlane(c, b, a0, r), onPlane(c, b, a1, r), w, w, col, alpha,
                    t * 0.02f + i, t * 0.02f + i + 1f);
        }
    }

    /**
     * Radial ray spokes on a plane. Lengths pulse per spoke over time and alpha flickers;
     * even spokes use c1 and full width, odd spokes c2 and half width.
     */
    public static void rays(VertexConsumer vc, Matrix4f m, Vec3 c, Vec3[] b, int count,
                            float from, float min, float max, float width, float spin,
                            float t, float[] c1, float[] c2, float alpha) {
        for (int i = 0; i < count; i++) {
            // sin(i*3.1) adds a fixed per-spoke offset of up to ±0.05 rad.
            float ang = spin + i * 6.2831855f / count + Mth.sin(i * 3.1f) * 0.05f;
            float len = Mth.lerp(0.5f + 0.5f * Mth.sin(i * 2.7f + t * 0.008f), min, max);
            Vec3 d = b[0].scale(Mth.cos(ang)).add(b[1].scale(Mth.sin(ang)));
            ribbon(vc, m, Vec3.ZERO, c.add(d.scale(from)), c.add(d.scale(from + len)),
                    i % 2 == 0 ? width : width * 0.5f, 0, i % 2 == 0 ? c1 : c2,
                    alpha * (0.75f + 0.25f * Mth.sin(t * 0.05f + i)), 0, 1);
        }
    }

    /** Glint — orb core plus a 4-point star of ribbon spikes. */
    public static void glint(VertexConsumer vc, Matrix4f m, Vec3 at, Vec3[] b, float size,
                             float[] c, float alpha) {
        orb(vc, m, at, size, c, alpha);
        for (int i = 0; i < 4; i++) {
            // The spike directions in order are b0, b1, -b0, -b1.
            Vec3 d = (i % 2 == 0 ? b[0] : b[1]).scale(i < 2 ? 1.0 : -1.0);
            ribbon(vc, m, Vec3.ZERO, at, at.add(d.scale(size * 2.2f)), size * 0.18f, 0, c, alpha * 0.85f, 0, 1);
        }
    }

    /** Arc strand on the plane, spanning {@code width} radians around {@code ang} and bulging outward by {@code height} at its middle. */
    public static void loop(VertexConsumer vc, Matrix4f m, Vec3 c, Vec3[] b, float ang, float r,
                            float height, float width, float[] col, float alpha) {
        List<Vec3> pts = new ArrayList<>();
        for (int s = 0; s <= 8; s++) {
            float q = s / 8f;
            pts.add(onPlane(c, b, ang + (q - 0.5f) * width, r + Mth.sin(q * (float) Math.PI) * height));
        }
        strand(vc, m, Vec3.ZERO, pts, 0.9f, 0.9f, col, alpha, alpha);
    }

    /**
     * Tilted concentric spinning rings; only the half selected by {@code front}
     * is drawn, so the two halves can be rendered separately.
     */
    public static void disk(VertexConsumer vc, Matrix4f m, Vec3 c, Vec3[] b, float r0, float step,
                            int rings, float tilt, float t, float[][] cols, float alpha, boolean front) {
        for (int k = 0; k < rings; k++) {
            float r = r0 + k * step;
            // From k = 7 the factor turns negative, so those rings spin the opposite way.
            float spin = t * (0.010f - k * 0.0015f); // inner rings spin faster than outer
            float w = Math.max(0.40f, step * 0.55f - k * 0.30f);
            float[] col = cols[k % cols.length];
            Vec3 prev = null;
            for (int s = 0; s <= 48; s++) {
                float ang = spin + s * 6.2831855f / 48f;
                // Scaling the b[0] component by tilt squashes the circle into an ellipse.
                Vec3 p = c.add(b[1].scale(Mth.cos(ang) * r)).add(b[0].scale(Mth.sin(ang) * r * tilt));
                // Only the segment's end point decides its half. The 49 points give 48 segments
                // that close the loop.
                if (prev != null && (Mth.sin(ang) < 0) == front)
                    ribbon(vc, m, Vec3.ZERO, prev, p, w, w, col, alpha * (1.0f - k * 0.13f), 0, 1);
                prev = p;
            }
        }
    }

    /** Jittered glowing crack lines with hot white cores. */
    public static void crack(VertexConsumer vc, Matrix4f m, Vec3 from, Vec3 dir, Vec3 side,
                             int segments, float step, float jitter, long seed, float[] glow,
                             float t, float alpha) {
        // A fixed seed gives the same crack shape every frame.
        Random rnd = new Random(seed);
        List<Vec3> pts = new ArrayList<>();
        Vec3 p = from;
        for (int s = 0; s <= segments; s++) {
            pts.add(p);
            p = p.add(dir.scale(step * (0.6f + rnd.nextFloat() * 0.8f)))
                    .add(side.scale((rnd.nextFloat() - 0.5f) * jitter));
        }
        // The flicker ranges from 0.2 to 1.0, and the seed shifts each crack's phase.
        float flick = 0.6f + 0.4f * Mth.sin(t * 0.2f + seed);
        strand(vc, m, Vec3.ZERO, pts, step * 0.6f, step * 0.1f, glow, 0.25f * flick * alpha, 0.1f * alpha);
        // The narrow white core is drawn after the wide tinted glow.
        strand(vc, m, Vec3.ZERO, pts, step * 0.15f, step * 0.04f, new float[]{1, 1, 1}, 0.8f * flick * alpha, 0.3f * alpha);
    }

    /** Descending drips around a circle, each with an orb tip. */
    public static void drips(VertexConsumer vc, Matrix4f m, Vec3 c, Vec3[] b, Vec3 down, float r,
                             int count, float minLen, float maxLen, float t, float[] col, float[] tip,
                             float alpha, long seed) {
        // The draws happen in a fixed order per drip: angle, speed, phase, length. Reordering them
        // reshuffles every drip.
        Random rnd = new Random(seed);
        for (int i = 0; i < count; i++) {
            float ang = rnd.nextFloat() * (float) (Math.PI * 2);
            float speed = 0.004f + rnd.nextFloat() * 0.004f;
            // q cycles from 0 to 1 from a random phase. A negative t gives a negative q, because
            // Java's % keeps the sign.
            float q = (t * speed + rnd.nextFloat()) % 1f;
            float len = Mth.lerp(rnd.nextFloat(), minLen, maxLen) * easeOut(q);
            Vec3 side = b[0].scale(Mth.cos(ang)).add(b[1].scale(Mth.sin(ang)));
            if (side.dot(down) < 0) side = side.scale(-1); // keep drips on the falling hemisphere
            Vec3 start = c.add(side.scale(r));
            Vec3 end = start.add(down.scale(len));
            ribbon(vc, m, Vec3.ZERO, start, end, r * 0.11f, r * 0.015f, col, alpha * (1f - q * q), 0, 1);
            orb(vc, m, end, r * 0.085f, tip, alpha * (1f - q));
        }
    }

    /** Travelling streak — tapered core plus a white orb at the head. */
    public static void streak(VertexConsumer vc, Matrix4f m, Vec3 tail, Vec3 head, float width,
                              float[] c, float alpha) {
        ribbon(vc, m, Vec3.ZERO, tail, head, width * 0.07f, width, c, 0.8f * alpha, 0, 1);
        orb(vc, m, head, width * 1.15f, new float[]{1, 1, 1}, alpha);
    }

    /**
     * Heartbeat envelope: two sharp beats per period (at 10% and 30% of it), 0..1.
     */
    public static float heartbeat(float t, float period) {
        // Each beat is a triangle 1/6 of the period wide. For example, q = 0.15 gives 0.4. A
        // period of 0 gives NaN.
        float q = (t % period) / period;
        return Math.max(Math.max(0, 1 - Math.abs(q - 0.10f) * 12),
                Math.max(0, 1 - Math.abs(q - 0.30f) * 12));
    }

    private static void v(VertexConsumer vc, Matrix4f m, Vec3 p, float u, float vv, float[] c, float a) {
        vc.addVertex(m, (float) p.x, (float) p.y, (float) p.z)
                .setUv(u, vv)
                .setColor(c[0], c[1], c[2], Mth.clamp(a * AddonClientConfig.fxIntensity, 0, 1));
    }

    /**
     * Cubic ease-out: t = 0.5 gives 0.875.
     */
    public static float easeOut(float t) { float u = 1 - t; return 1 - u * u * u; }
}
