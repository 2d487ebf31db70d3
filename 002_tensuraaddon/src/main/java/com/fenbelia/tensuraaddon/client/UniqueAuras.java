/*
 * Static helpers that build one frame of procedural aura geometry around a point. Each method
 * derives sizes from the entity's bounding box (or a given radius), animates with the time value
 * t, scales every alpha by a, and hands the shapes to EnergyFx or BloodFx primitives, which write
 * into the caller's VertexConsumer with matrix m. Positions are relative vectors offset from feet,
 * and cam goes to the primitives that take it. Random patterns are seeded from an entity id,
 * sometimes combined with t, so the same inputs always reproduce the same shape.
 */
package com.fenbelia.tensuraaddon.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

final class UniqueAuras {
    private UniqueAuras() {}

    /**
     * RGB triples in the 0..1 range. Every call passes the same array instances, so changing an
     * element would recolour every aura that uses it.
     */
    private static final float[] FIRE = {1.0f, 0.40f, 0.08f};
    private static final float[] EMBER = {1.0f, 0.75f, 0.25f};
    private static final float[] CYAN = {0.30f, 0.95f, 1.0f};
    private static final float[] MAGENTA = {1.0f, 0.25f, 0.95f};
    private static final float[] CURSE = {0.85f, 0.05f, 0.12f};
    private static final float[] CURSE_HOT = {1.0f, 0.35f, 0.35f};
    private static final float[] BLOOD_GLOW = {0.70f, 0.02f, 0.06f};

    static void dragonRage(VertexConsumer vc, Matrix4f m, Vec3 cam,
                           Entity o, Vec3 feet, float t, float a) {
        float h = o.getBbHeight();
        float w = o.getBbWidth();
        // Fourteen flames sit evenly spaced at half the width plus 0.3. The whole ring rocks by
        // ±0.3 rad. pump stays between 0.25 and 1.15, so flame height runs from about 0.375h to
        // 1.725h. Indices 0, 3, 6, 9 and 12 (five of the fourteen) use EMBER.
        for (int i = 0; i < 14; i++) {
            float ang = i * Mth.TWO_PI / 14f + Mth.sin(t * 0.05f) * 0.3f;
            float pump = 0.7f + 0.3f * Mth.sin(t * 1.2f + i * 1.9f) + 0.15f * Mth.sin(t * 2.7f + i);
            Vec3 p = feet.add(Mth.cos(ang) * (w * 0.5 + 0.3), -0.1, Mth.sin(ang) * (w * 0.5 + 0.3));
            EnergyFx.flame(vc, m, cam, p, 0.7f, h * 1.5f * pump, 0f, (i % 3 == 0) ? EMBER : FIRE, 0.5f * a);
        }
        // Builds a 24-point spiral (i runs 0..23 inclusive) at radius 1.2. The head, body.get(0),
        // leads at angle t*0.12, and the tail trails 0.85 of a turn behind. Height bobs ±0.35
        // around mid-body.
        List<Vec3> body = new ArrayList<>(24);
        for (int i = 0; i <= 23; i++) {
            float s = i / 23f;
            float ang = t * 0.12f - s * Mth.TWO_PI * 0.85f;
            body.add(feet.add(Mth.cos(ang) * 1.2, h * 0.5 + Mth.sin(s * 9f + t * 0.3f) * 0.35, Mth.sin(ang) * 1.2));
        }
        // The same path is drawn twice, first wide in FIRE and then narrow in EMBER, with the head
        // orb at index 0.
        EnergyFx.strand(vc, m, cam, body, 0.55f, 0.08f, FIRE, 0.8f * a, 0.30f * a);
        EnergyFx.strand(vc, m, cam, body, 0.20f, 0.03f, EMBER, 1.0f * a, 0.40f * a);
        EnergyFx.orb(vc, m, body.get(0), 0.45f, EMBER, a);
        EnergyFx.orb(vc, m, feet.add(0, h * 0.55, 0), h * 0.8f, FIRE, 0.25f * a);
    }

    static void prodigy(VertexConsumer vc, Matrix4f m, Vec3 cam,
                        Entity o, Vec3 feet, float t, float a) {
        float h = o.getBbHeight();
        float w = o.getBbWidth();
        // Seeding with (int) t >> 1 keeps the jitter and sparkles fixed for two ticks, then
        // reshuffles them. For example, t = 6.0 to 7.9 all give seed part 3.
        Random rnd = new Random(o.getId() * 911L + ((int) t >> 1));
        float jx = (rnd.nextFloat() - 0.5f) * 0.15f;
        for (int k = 0; k < 2; k++) {
            // The two ribbons mirror each other on x at ±(0.08 + jx), where jx lies in [-0.075,
            // 0.075].
            Vec3 off = feet.add(k == 0 ? (0.08 + jx) : -(0.08 + jx), 0, 0);
            EnergyFx.ribbon(vc, m, cam, off, off.add(0, h, 0), w + 0.4f, w + 0.4f,
                    k == 0 ? CYAN : MAGENTA, 0.28f * a, 0f, 2f);
        }
        // scan wraps from 0 to 1 every 12.5 ticks. The magenta ring runs half a cycle behind it,
        // so the two rings are always half the height apart.
        float scan = (t * 0.08f) % 1f;
        EnergyFx.ring(vc, m, feet.add(0, scan * h, 0), w * 0.6f + 0.25f, 0.08f, 32, CYAN, 0.8f * a, 0f);
        EnergyFx.ring(vc, m, feet.add(0, ((scan + 0.5f) % 1f) * h, 0), w * 0.6f + 0.25f, 0.08f, 32, MAGENTA, 0.8f * a, 0f);
        for (int i = 0; i < 8; i++) {
            // About 40% of the eight sparkles are skipped. Each surviving one then draws further
            // values from rnd, so the order of these calls defines the pattern.
            if (rnd.nextFloat() < 0.4f) continue;
            Vec3 p = feet.add((rnd.nextFloat() - 0.5) * 1.6, rnd.nextFloat() * h * 1.2, (rnd.nextFloat() - 0.5) * 1.6);
            float bw = 0.10f + rnd.nextFloat() * 0.30f;
            EnergyFx.ribbon(vc, m, cam, p, p.add(0, bw * 0.3, 0), bw, bw, rnd.nextBoolean() ? CYAN : MAGENTA, 0.8f * a, 0f, 1f);
        }
    }

    static void cursedEnergy(VertexConsumer vc, Matrix4f m, Vec3 cam,
                             Entity o, Vec3 feet, float t, float a) {
        float h = o.getBbHeight();
        float w = o.getBbWidth();
        for (int i = 0; i < 10; i++) {
            float ang = i * Mth.TWO_PI / 10f + t * 0.03f;
            // pump stays between 0.1 and 1.0, so the flames range from 0.11h to 1.1h tall.
            float pump = 0.55f + 0.45f * Mth.sin(t * 0.7f + i * 2.3f);
            Vec3 p = feet.add(Mth.cos(ang) * (w * 0.5 + 0.12), h * 0.1, Mth.sin(ang) * (w * 0.5 + 0.12));
            EnergyFx.flame(vc, m, cam, p, 0.35f, h * 1.1f * pump, 0.1f * Mth.sin(t * 0.3f + i), CURSE, 0.4f * a);
        }
        // The seed uses only the id, so each spark keeps a fixed angle and phase. p climbs with t
        // and wraps at 1, so a spark rises to 1.3h while its alpha (1 - p) fades to zero.
        Random rnd = new Random(o.getId() * 53L);
        for (int i = 0; i < 8; i++) {
            float ang = rnd.nextFloat() * Mth.TWO_PI;
            float p = (t * 0.05f + rnd.nextFloat()) % 1f;
            Vec3 b = feet.add(Mth.cos(ang) * (w * 0.5 + 0.2), p * h * 1.3, Mth.sin(ang) * (w * 0.5 + 0.2));
            EnergyFx.ribbon(vc, m, cam, b, b.add(0, 0.4, 0), 0.05f, 0.01f, CURSE_HOT, (1f - p) * a, 0f, 1f);
        }
    }

    /**
     * Takes a radius and an id instead of an entity. The four flat rings rotate at different
     * rates, and rings with opposite signs on t turn opposite ways.
     */
    static void shrine(VertexConsumer vc, Matrix4f m, Vec3 cam,
                       Vec3 feet, float r, float t, float a, int id) {
        Vec3 g = feet.add(0, 0.04, 0);
        EnergyFx.ring(vc, m, g, r, 0.50f, 96, CURSE, 0.8f * a, t * 0.01f);
        EnergyFx.ring(vc, m, g, r * 0.93f, 0.12f, 96, CURSE_HOT, 0.6f * a, -t * 0.02f);
        EnergyFx.ring(vc, m, g, r * 0.50f, 0.25f, 64, CURSE, 0.6f * a, t * 0.03f);
        EnergyFx.ring(vc, m, g, 2.2f, 0.35f, 40, CURSE_HOT, 0.7f * a, -t * 0.05f);
        // Twelve spokes, each 0.12 wide (±0.06 on the horizontal perpendicular), run from 2.4 out
        // to 0.92r.
        for (int i = 0; i < 12; i++) {
            float ang = i * Mth.TWO_PI / 12f + t * 0.01f;
            Vec3 d = new Vec3(Mth.cos(ang), 0, Mth.sin(ang));
            Vec3 side = new Vec3(-d.z, 0, d.x).scale(0.06);
            Vec3 p0 = g.add(d.scale(2.4));
            Vec3 p1 = g.add(d.scale(r * 0.92));
            EnergyFx.quad(vc, m, p0.subtract(side), p0.add(side), p1.add(side), p1.subtract(side),
                    CURSE, 0.45f * a, 0f, r);
        }
        // Negative i are skipped, so only i = 0..4 draw. phi steps 0°, 18°, 36°, 54°, 72°,
        // stacking a dome. For example, i = 2 gives a height of 0.588 × 0.7r and a radius of
        // 0.809r.
        for (int i = -3; i <= 4; i++) {
            float phi = (i / 5f) * Mth.HALF_PI;
            if (phi < 0) continue;
            EnergyFx.ring(vc, m, feet.add(0, Mth.sin(phi) * r * 0.7, 0),
                    Mth.cos(phi) * r, 0.20f, 72, CURSE, 0.15f * a, t * 0.01f);
        }
        // Taking the square root spreads the eighteen slashes evenly over the disc's area rather
        // than clustering them at the centre. Centres sit 0.3 to 4.3 up. The vertical spread is
        // squashed by 0.6 before normalising, and the half-length is 0.8 to 2.4.
        Random rnd = new Random(id * 131L + ((int) t >> 1));
        for (int i = 0; i < 18; i++) {
            float ang = rnd.nextFloat() * Mth.TWO_PI;
            float rr = (float) Math.sqrt(rnd.nextFloat()) * r;
            Vec3 c = feet.add(Mth.cos(ang) * rr, 0.3 + rnd.nextFloat() * 4f, Mth.sin(ang) * rr);
            Vec3 d = new Vec3(rnd.nextFloat() - 0.5, (rnd.nextFloat() - 0.5) * 0.6, rnd.nextFloat() - 0.5)
                    .normalize().scale(0.8 + rnd.nextFloat() * 1.6);
            EnergyFx.ribbon(vc, m, cam, c.subtract(d), c.add(d), 0.02f, 0.02f, CURSE_HOT, a, 0f, 1f);
            EnergyFx.ribbon(vc, m, cam, c.subtract(d.scale(0.8)), c.add(d.scale(0.8)), 0.14f, 0.14f, CURSE, 0.8f * a, 0f, 1f);
        }
    }

    static void sanguisGlow(VertexConsumer vc, Matrix4f m, Entity o, Vec3 feet, float t, float a) {
        float h = o.getBbHeight();
        // The glow alpha pulses between 0.12a and 0.24a.
        EnergyFx.orb(vc, m, feet.add(0, h * 0.55, 0), h * 0.7f, BLOOD_GLOW, (0.18f + 0.06f * Mth.sin(t * 0.15f)) * a);
        EnergyFx.ring(vc, m, feet.add(0, 0.04, 0), 0.9f, 0.4f, 32, BLOOD_GLOW, 0.4f * a, t * 0.02f);
    }

    static void sanguisDrips(VertexConsumer vc, Matrix4f m, Entity o,
                             Vec3 feet, float t, float a, int id) {
        float h = o.getBbHeight();
        float w = o.getBbWidth();
        // Seeded only by id, so each drip keeps its angle, start height (0.3h to 0.9h), speed and
        // phase. Four values are drawn per drip before the skip, so the later drips keep theirs.
        Random rnd = new Random(id * 71L);
        for (int i = 0; i < 12; i++) {
            float ang = rnd.nextFloat() * Mth.TWO_PI;
            float y0 = h * (0.3f + rnd.nextFloat() * 0.6f);
            float p = (t * (0.02f + rnd.nextFloat() * 0.02f) + rnd.nextFloat()) % 1f;
            float r = w * 0.5f + 0.05f;
            // For p below 0.3 the drop clings at y0 and swells from 0.03 toward 0.09, then falls
            // quadratically. At p = 0.8, (0.5)² × 4 = 1 gives y = 0, and later phases are skipped.
            float y = p < 0.3f ? y0 : y0 - (p - 0.3f) * (p - 0.3f) * 4f * y0;
            if (y < 0) continue;
            float size = p < 0.3f ? 0.03f + p * 0.2f : 0.08f;
            BloodFx.bubble(vc, m, feet.add(Mth.cos(ang) * r, y, Mth.sin(ang) * r),
                    size, BloodFx.CRIMSON, a);
        }
        BloodFx.ring(vc, m, feet.add(0, 0.03, 0), 0.55f + 0.05f * Mth.sin(t * 0.1f),
                0.5f, 24, BloodFx.DARK, 0.6f * a, 0f);
    }
}
