/*
 * Draws a timed fire-explosion effect for one skill instance in world space by combining EnergyFx
 * orbs, flames, ribbons, rings and strands into the supplied VertexConsumer. blast is the only
 * non-private method; it reads the age, matrix, camera and seed from the SkillFxRenderer.Ctx. It
 * then calls glyph for the ground sigil, flameCircle for the circle in the sky and essences for
 * the orbiting trails; star and flat are the stroke helpers beneath them. Age drives two phases:
 * before age 42 a charge-up is drawn and the method returns early, and from age 42 onwards the
 * explosion is drawn. No state is kept between frames, and per-instance randomness comes from
 * re-seeding a Random on every call.
 */
package com.fenbelia.tensuraaddon.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

final class FugaFx {
    private FugaFx() {
    }

    /**
     * Deep red RGB triple used for the widest, faint halo around the rising heart in the second
     * half of the charge phase.
     */
    private static final float[] DEEP = {0.85f, 0.18f, 0.04f};

    static void blast(SkillFxRenderer.Ctx c, VertexConsumer vc, Vec3 land, float size) {
        Matrix4f m = c.m();
        Vec3 cam = c.cam();
        float R = size;
        float t = c.age();
        // s counts ticks from age 18 and b counts ticks from age 42, so at age 30 s is 12 and b is
        // -12; every stage below is timed against these two clocks.
        float s = t - 18f;
        float b = t - 42f;
        float f = c.fadeOut(25f);
        // The sky circle hangs six sizes above the landing point; with size 2 it sits 12 units up.
        float H = R * 6f;
        // g lifts the ground decorations 0.06 above land.
        Vec3 g = land.add(0, 0.06, 0);
        Vec3 sky = land.add(0, H, 0);
        // The Random is re-seeded from the instance seed on every call, and all draws happen in
        // the explosion branch in a fixed loop order, so each particle keeps the same angle,
        // radius and phase on every frame; adding or removing a draw earlier shifts every later
        // particle.
        Random rnd = new Random(c.e().seed());

        // The glyph draws in over ten ticks: draw is 0 up to age 18 and 1 from age 28.
        float draw = EnergyFx.easeOut(Mth.clamp(s / 10f, 0, 1));
        glyph(vc, m, g, R * 1.2f, draw, t, f);
        // The sky circle starts growing 4 ticks after s reaches 0 and takes 14 ticks to reach full
        // size.
        float above = EnergyFx.easeOut(Mth.clamp((s - 4f) / 14f, 0, 1));
        // Spin has a slow base, then a quadratic wind-up over s 12 to 24, then a linear term once
        // b is positive; at s = 24 (b = 0) it is 0.84 + 144 × 0.004 = 1.416.
        float spin = t * 0.02f + Mth.clamp(s - 12f, 0, 12f) * Mth.clamp(s - 12f, 0, 12f) * 0.004f
                + Math.max(0, b) * 0.05f;
        flameCircle(vc, m, cam, sky, R * 1.6f, above, spin, t, f);
        // The shake is requested on each frame while s is below 1.2, at land offset by c.origin().
        if (s < 1.2f)
            ScreenShake.kick(c.origin().add(land), 0.8f, 64, 12, 0xFF7A1F);
        // White flash whose alpha k falls from 1 at s = 0 to 0 at s = 5.
        if (s < 5) {
            float k = 1f - s / 5f;
            EnergyFx.orb(vc, m, land.add(0, 0.5, 0), R * 0.4f * (1 + s * 0.2f), SkillFxRenderer.WHITE, k);
        }

        // Charge phase: only glyph, sky circle, rim flames and core orbs, then an early return.
        if (b < 0) {
            // Core growth takes 24 ticks; at s = 12, core is 0.5, so the ember orb has radius
            // 0.45R and alpha 0.8.
            float core = Mth.clamp(s / 24f, 0, 1);
            // 18 flames stand on the glyph rim and every third one is ember-coloured; their height
            // is scaled by draw, so they rise as the glyph draws in.
            for (int i = 0; i < 18; i++) {
                float a = i * Mth.TWO_PI / 18f + t * 0.02f;
                float pump = 0.6f + 0.4f * Mth.sin(t * 1.1f + i * 2.3f);
                EnergyFx.flame(vc, m, cam, g.add(Mth.cos(a) * R * 1.2f, -0.2, Mth.sin(a) * R * 1.2f),
                        R * 0.22f, R * 0.5f * draw * pump, Mth.sin(t * 0.5f + i) * 0.2f,
                        i % 3 == 0 ? SkillFxRenderer.EMBER : SkillFxRenderer.FIRE, 0.75f);
            }
            EnergyFx.orb(vc, m, land.add(0, 0.6, 0), R * (0.25f + 0.4f * core),
                    SkillFxRenderer.EMBER, 0.6f + 0.4f * core);
            EnergyFx.orb(vc, m, land.add(0, 0.6, 0), R * (0.1f + 0.2f * core), SkillFxRenderer.WHITE, 0.5f + 0.5f * core);

            // Because b < 0 here, s stays below 24, so (s - 12) / 12 stays in [0, 1) without a
            // clamp.
            if (s >= 12f) {
                float q = EnergyFx.easeOut((s - 12f) / 12f);
                Vec3 heart = land.add(0, R * 0.6f * q, 0);
                EnergyFx.orb(vc, m, heart, R * (0.4f + 1.1f * q) * 1.6f, DEEP, 0.4f);
                EnergyFx.orb(vc, m, heart, R * (0.4f + 1.1f * q), SkillFxRenderer.FIRE, 0.7f);
                EnergyFx.orb(vc, m, heart, R * (0.2f + 0.5f * q), SkillFxRenderer.WHITE, 0.6f + 0.3f * q);
                for (int i = 0; i < 16; i++) {
                    float a = i * Mth.TWO_PI / 16f + t * 0.08f;
                    float rr = R * (0.4f + 1.1f * q) * 0.9f;
                    EnergyFx.flame(vc, m, cam, heart.add(Mth.cos(a) * rr, -rr * 0.3, Mth.sin(a) * rr),
                            R * 0.3f, R * 0.7f * (0.7f + 0.3f * Mth.sin(t + i)), 0,
                            i % 2 == 0 ? SkillFxRenderer.EMBER : SkillFxRenderer.FIRE, 0.7f);
                }
                // Twin ribbons climb from land to reach, which meets the sky circle height when q
                // reaches 1.
                Vec3 reach = land.add(0, H * q, 0);
                EnergyFx.ribbon(vc, m, cam, land, reach, R * 0.9f * q, R * 0.3f * q,
                        SkillFxRenderer.FIRE, 0.6f, 0, H / 4f);
                EnergyFx.ribbon(vc, m, cam, land, reach, R * 0.3f * q, R * 0.1f * q,
                        SkillFxRenderer.WHITE, 0.8f, 0, H / 4f);
                // A second, weaker shake on the frames where s is between 12 and 13.2.
                if (s - 12f < 1.2f)
                    ScreenShake.kick(c.origin().add(land), 0.6f, 64, 20, 0xFF5A10);
            }
            return;
        }

        // The strongest shake, for the first 1.2 ticks of the explosion.
        if (b < 1.2f)
            ScreenShake.kick(c.origin().add(land), 2.8f, 120, 30, 0xFF6A10);

        // boom is 1 at b = 0, 0.5 at b = 6 and 0 from b = 12, so the big orb, the ribbons and the
        // sky flames vanish after 12 ticks; burst reaches 1 at b = 6.
        float boom = Mth.clamp(1f - b / 12f, 0, 1);
        float burst = EnergyFx.easeOut(Mth.clamp(b / 6f, 0, 1));
        if (b < 8f) {
            float ff = 1f - b / 8f;
            EnergyFx.orb(vc, m, land.add(0, R * 0.8, 0), R * (1.2f + 2.4f * burst), SkillFxRenderer.WHITE, ff);
        }
        EnergyFx.orb(vc, m, land.add(0, R * 0.8, 0), R * (2f + 2f * burst), SkillFxRenderer.FIRE, 0.55f * boom);
        // The column top climbs to 1.7H as burst completes.
        Vec3 top = land.add(0, H * 1.7f * burst, 0);
        EnergyFx.ribbon(vc, m, cam, land, top, R * 1.8f * boom, R * 0.6f * boom,
                SkillFxRenderer.FIRE, 0.7f * boom, 0, H / 3f);
        EnergyFx.ribbon(vc, m, cam, land, top, R * 0.6f * boom, R * 0.2f * boom,
                SkillFxRenderer.WHITE, 1f * boom, 0, H / 3f);
        // 20 flames at sky height spread out to radius 3R as burst completes.
        for (int i = 0; i < 20; i++) {
            float a = i * Mth.TWO_PI / 20f + t * 0.03f;
            float rr = R * 3f * burst;
            Vec3 at = sky.add(Mth.cos(a) * rr, 0, Mth.sin(a) * rr);
            EnergyFx.flame(vc, m, cam, at, R * 0.6f * boom, R * 1.4f * boom, Mth.cos(a) * R * 0.3f,
                    i % 2 == 0 ? SkillFxRenderer.EMBER : SkillFxRenderer.FIRE, 0.8f * boom);
        }

        // Three shockwaves, staggered by 3 ticks and lasting 18 ticks each; because p must lie
        // strictly between 0 and 1, ring k shows only for b in (3k, 3k+18). The rings are stacked
        // 0.05 apart, their alpha falls as (1-p)², and only the middle one also echoes at the sky
        // circle.
        for (int k = 0; k < 3; k++) {
            float p = Mth.clamp((b - k * 3) / 18f, 0, 1);
            if (p <= 0 || p >= 1)
                continue;
            EnergyFx.ring(vc, m, g.add(0, 0.05 * k, 0), EnergyFx.easeOut(p) * R * 4.5f, R * 0.25f, 128,
                    k == 0 ? SkillFxRenderer.WHITE : SkillFxRenderer.FIRE, (1 - p) * (1 - p), 0);
            if (k == 1)
                EnergyFx.ring(vc, m, sky, EnergyFx.easeOut(p) * R * 5f, R * 0.2f, 128, SkillFxRenderer.EMBER, 1 - p, 0);
        }

        float rise = EnergyFx.easeOut(Mth.clamp(b / 8f, 0, 1));
        // Nine stacked flame segments form the column; their bases are spaced 0.1H × rise, so the
        // top one starts at 0.8H. Width narrows from 0.9R to 0.34R, sway grows with j, and the
        // first three cores are white.
        for (int j = 0; j < 9; j++) {
            float y = j * H * 0.1f * rise;
            float sway = Mth.sin(t * 0.3f + j * 0.9f) * R * 0.06f * j;
            float w = R * (0.9f - j * 0.07f);
            Vec3 base = land.add(sway, y, Mth.cos(t * 0.27f + j) * R * 0.04f * j);
            EnergyFx.flame(vc, m, cam, base, w, H * 0.14f * rise, sway * 0.3f, SkillFxRenderer.FIRE, 0.7f * f);
            EnergyFx.flame(vc, m, cam, base, w * 0.45f, H * 0.11f * rise, sway * 0.3f,
                    j < 3 ? SkillFxRenderer.WHITE : SkillFxRenderer.EMBER, 0.8f * f);
        }

        // 28 ground flames are scattered between 0.6R and 1.7R from the centre.
        for (int i = 0; i < 28; i++) {
            float a = rnd.nextFloat() * Mth.TWO_PI;
            float rr = R * (0.6f + rnd.nextFloat() * 1.1f);
            float pump = 0.6f + 0.4f * Mth.sin(t * (0.8f + rnd.nextFloat()) + i);
            EnergyFx.flame(vc, m, cam, g.add(Mth.cos(a) * rr, -0.2, Mth.sin(a) * rr), R * 0.25f,
                    R * 0.45f * pump * rise, Mth.sin(t * 0.4f + i) * 0.15f,
                    i % 3 == 0 ? SkillFxRenderer.EMBER : SkillFxRenderer.FIRE, 0.7f * f);
        }
        // 36 embers loop from the ground to height H, each with its own speed (0.02–0.04 per tick)
        // and phase; b ≥ 0 here keeps the modulo non-negative. For example, speed 0.03 and phase
        // 0.5 at b = 10 give q = 0.8: the ember sits at 0.8H, its radius is drawn in to 60%, and
        // its alpha is sin(0.8π) × 0.8 ≈ 0.47 times f.
        for (int i = 0; i < 36; i++) {
            float a = rnd.nextFloat() * Mth.TWO_PI;
            float r0 = rnd.nextFloat() * R * 0.9f;
            float q = (b * (0.02f + rnd.nextFloat() * 0.02f) + rnd.nextFloat()) % 1f;
            Vec3 at = land.add(Mth.cos(a) * r0 * (1 - q * 0.5f), q * H, Mth.sin(a) * r0 * (1 - q * 0.5f));
            EnergyFx.flame(vc, m, cam, at, R * 0.18f * (1 - q * 0.6f), R * 0.4f * (1 - q),
                    Mth.sin(t * 0.6f + i) * 0.3f, q < 0.3f ? SkillFxRenderer.EMBER : SkillFxRenderer.FIRE,
                    Mth.sin(q * Mth.PI) * 0.8f * f);
        }

        // 70 sparks within 2R rise to 1.2H with a sideways wobble, and their alpha fades linearly
        // with height.
        for (int i = 0; i < 70; i++) {
            float a = rnd.nextFloat() * Mth.TWO_PI;
            float r = rnd.nextFloat() * R * 2f;
            float p = (b * (0.015f + rnd.nextFloat() * 0.02f) + rnd.nextFloat()) % 1f;
            EnergyFx.orb(vc, m, land.add(Mth.cos(a) * r + Mth.sin(p * 9 + i) * 0.5, p * H * 1.2f, Mth.sin(a) * r),
                    0.15f + R * 0.02f, rnd.nextBoolean() ? SkillFxRenderer.EMBER : SkillFxRenderer.FIRE,
                    (1 - p) * f);
        }

        // rise is 0 at b = 0, so the essences fade in over the first 8 ticks of the explosion.
        essences(vc, m, cam, land, R, H, t, rise * f);
        EnergyFx.orb(vc, m, land.add(0, R * 0.8, 0), R * 2.4f, SkillFxRenderer.FIRE, 0.35f * f);
    }

    /**
     * Eight glowing heads orbit at about 1.3R and bob between 0.05H and 0.85H, each trailing a
     * strand.
     */
    private static void essences(VertexConsumer vc, Matrix4f m, Vec3 cam, Vec3 land,
                                 float R, float H, float t, float a) {
        if (a <= 0)
            return;
        for (int i = 0; i < 8; i++) {
            List<Vec3> trail = new ArrayList<>(12);
            // The path is sampled backwards in steps of 0.8 ticks; looping k from 11 down to 0
            // keeps the list oldest-first, so its last element is the current head.
            for (int k = 11; k >= 0; k--) {
                float tt = t - k * 0.8f;
                float ang = tt * 0.09f + i * Mth.TWO_PI / 8f;
                float y = H * (0.45f + 0.4f * Mth.sin(tt * 0.035f + i * 0.8f));
                float rr = R * (1.3f + 0.25f * Mth.sin(tt * 0.07f + i));
                trail.add(land.add(Mth.cos(ang) * rr, y, Mth.sin(ang) * rr));
            }
            EnergyFx.strand(vc, m, cam, trail, 0.05f, R * 0.12f, SkillFxRenderer.FIRE, 0, 0.8f * a);
            Vec3 head = trail.get(trail.size() - 1);
            EnergyFx.orb(vc, m, head, R * 0.22f, SkillFxRenderer.EMBER, 0.9f * a);
            EnergyFx.orb(vc, m, head, R * 0.09f, SkillFxRenderer.WHITE, 1.0f * a);
        }
    }

    /**
     * Three counter-rotating rings, a seven-pointed star and 14 radial tick marks; all radii scale
     * with draw, so the sigil grows out from its centre.
     */
    private static void glyph(VertexConsumer vc, Matrix4f m, Vec3 g, float r, float draw, float t, float a) {
        if (draw <= 0 || a <= 0)
            return;
        EnergyFx.ring(vc, m, g, r * draw, r * 0.05f, 128, SkillFxRenderer.FIRE, 0.9f * a, t * 0.01f);
        EnergyFx.ring(vc, m, g, r * 0.82f * draw, r * 0.025f, 112, SkillFxRenderer.EMBER, 0.8f * a, -t * 0.015f);
        EnergyFx.ring(vc, m, g, r * 0.35f * draw, r * 0.03f, 64, SkillFxRenderer.EMBER, 0.8f * a, t * 0.03f);
        star(vc, m, g, r * 0.82f * draw, r * 0.02f, t * 0.01f, SkillFxRenderer.EMBER, 0.75f * a);
        for (int i = 0; i < 14; i++) {
            float ang = i * Mth.TWO_PI / 14f - t * 0.015f;
            Vec3 p = g.add(Mth.cos(ang) * r * 0.91f * draw, 0.01, Mth.sin(ang) * r * 0.91f * draw);
            // Each tick runs 0.04r either side of its point along the radial direction, giving a
            // stroke 0.08r long at 0.91r.
            flat(vc, m, p.add(Mth.cos(ang) * r * 0.04f, 0, Mth.sin(ang) * r * 0.04f),
                    p.subtract(Mth.cos(ang) * r * 0.04f, 0, Mth.sin(ang) * r * 0.04f),
                    r * 0.03f, SkillFxRenderer.FIRE, 0.8f * a);
        }
    }

    /**
     * form scales only the radius; stroke widths use r, so thickness stays fixed while the circle
     * grows. The rings turn at spin, -1.3 spin and 1.7 spin, and the 14 rim flames follow spin.
     */
    private static void flameCircle(VertexConsumer vc, Matrix4f m, Vec3 cam, Vec3 c, float r,
                                    float form, float spin, float t, float a) {
        if (form <= 0 || a <= 0)
            return;
        float rr = r * form;
        EnergyFx.ring(vc, m, c, rr, r * 0.07f, 128, SkillFxRenderer.FIRE, 0.9f * a, spin);
        EnergyFx.ring(vc, m, c, rr * 1.12f, r * 0.03f, 128, SkillFxRenderer.EMBER, 0.7f * a, -spin * 1.3f);
        EnergyFx.ring(vc, m, c, rr * 0.55f, r * 0.04f, 96, SkillFxRenderer.EMBER, 0.8f * a, spin * 1.7f);
        star(vc, m, c, rr, r * 0.03f, spin, SkillFxRenderer.FIRE, 0.8f * a);
        EnergyFx.orb(vc, m, c, rr * 0.35f, SkillFxRenderer.EMBER, 0.5f * a);
        for (int i = 0; i < 14; i++) {
            float ang = spin + i * Mth.TWO_PI / 14f;
            float pump = 0.6f + 0.4f * Mth.sin(t * 1.3f + i * 1.7f);
            EnergyFx.flame(vc, m, cam, c.add(Mth.cos(ang) * rr, -r * 0.05, Mth.sin(ang) * rr),
                    r * 0.14f, r * 0.35f * pump * form, 0, i % 2 == 0 ? SkillFxRenderer.EMBER : SkillFxRenderer.FIRE, 0.8f * a);
        }
    }

    /**
     * Joins each of seven evenly spaced points to the point three steps ahead, which traces a
     * seven-pointed star in 7 strokes; rot turns the whole star.
     */
    private static void star(VertexConsumer vc, Matrix4f m, Vec3 c, float r, float w, float rot, float[] col, float a) {
        for (int i = 0; i < 7; i++) {
            float a0 = rot + i * Mth.TWO_PI / 7f;
            float a1 = rot + (i + 3) * Mth.TWO_PI / 7f;
            flat(vc, m, c.add(Mth.cos(a0) * r, 0, Mth.sin(a0) * r),
                    c.add(Mth.cos(a1) * r, 0, Mth.sin(a1) * r), w, col, a);
        }
    }

    /**
     * Draws a flat strip in the horizontal plane from p0 to p1; the side vector (-dz, 0, dx) is
     * perpendicular to the segment within XZ.
     */
    private static void flat(VertexConsumer vc, Matrix4f m, Vec3 p0, Vec3 p1, float w, float[] col, float a) {
        Vec3 d = p1.subtract(p0);
        Vec3 s = new Vec3(-d.z, 0, d.x);
        // A segment with no horizontal extent has no perpendicular, so it is skipped rather than
        // normalizing a zero vector.
        if (s.lengthSqr() < 1.0e-8)
            return;
        s = s.normalize().scale(w * 0.5);
        // The corners go p0-, p0+, p1+, p1-, and the segment length is passed as the last
        // argument.
        EnergyFx.quad(vc, m, p0.subtract(s), p0.add(s), p1.add(s), p1.subtract(s), col, a, 0, (float) d.length());
    }
}
