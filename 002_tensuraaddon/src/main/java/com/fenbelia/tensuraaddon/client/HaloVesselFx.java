package com.fenbelia.tensuraaddon.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Halo Vessel Fx. Three tilted orbit systems around a gold-ivory core,
 * a charged beam pulse, a steady light beam and the Grand Judgement
 * field with a sky eye that lets a lance fall onto the mark.
 */
final class HaloVesselFx {

    private static final float[] GOLD = {1f, 0.80f, 0.36f};
    private static final float[] IVORY = {1f, 0.95f, 0.82f};
    private static final float[] WHITE = {1f, 0.99f, 0.96f};

    /**
     * Orbit planes, tilted in x then z (radians).
     */
    private static final float[][] PLANES = {{0.35f, 0.15f}, {-0.55f, 0.9f}, {1.25f, -0.4f}};

    private HaloVesselFx() {
    }

    /**
     * Persistent aura: core light, three orbit systems of flowing
     * arcs with bright heads, two rings above the core, a wide ring
     * around it and rising motes.
     */
    static void aura(VertexConsumer vc, Matrix4f m, Vec3 cam, float core, float t, float a) {
        // All positions are relative to the entity, matching the relative camera passed in.
        Vec3 c = new Vec3(0, core, 0);
        // Swings between 0.6 and 1.0 with a period of about 52 ticks.
        float pulse = 0.8f + 0.2f * Mth.sin(t * 0.12f);
        EnergyFx.orb(vc, m, c, 3.2f * pulse, GOLD, 0.18f * a);
        EnergyFx.orb(vc, m, c, 1.3f * pulse, IVORY, 0.35f * a);
        for (int p = 0; p < PLANES.length; p++) {
            Vec3[] uv = basis(PLANES[p][0], PLANES[p][1]);
            float r = 5.2f + p * 0.7f;
            // Planes alternate direction and slow outward: speeds 0.035, -0.029, 0.023 rad per
            // tick at radii 5.2, 5.9 and 6.6.
            float speed = (p % 2 == 0 ? 1f : -1f) * (0.035f - p * 0.006f);
            for (int k = 0; k < 3; k++) {
                // Three arcs per plane sit 120 degrees apart, and the extra p radians keep the
                // planes' arcs from lining up.
                float th = t * speed + k * Mth.TWO_PI / 3f + p;
                List<Vec3> trail = new ArrayList<>(13);
                // Points run from oldest to newest, so the last entry is the head. The tail spans
                // 12 * 0.06 = 0.72 rad, and signum keeps it behind the head whichever way the
                // plane turns.
                for (int i = 12; i >= 0; i--) {
                    trail.add(onOrbit(c, uv, r, th - Math.signum(speed) * i * 0.06f));
                }
                // The width and alpha pairs follow list order, tail first.
                EnergyFx.strand(vc, m, cam, trail, 0.02f, 0.30f, GOLD, 0f, 0.7f * a);
                // Bright knot at the leading end of each trail.
                Vec3 head = trail.get(trail.size() - 1);
                EnergyFx.orb(vc, m, head, 0.55f, IVORY, 0.8f * a);
                EnergyFx.orb(vc, m, head, 0.22f, WHITE, 1f * a);
            }
        }
        // Two counter-rotating rings above the core and a wide ring
        // at core height.
        EnergyFx.ring(vc, m, new Vec3(0, core + 4.6, 0), 1.5f, 0.18f, 48,
                GOLD, 0.8f * a, t * 0.04f);
        EnergyFx.ring(vc, m, new Vec3(0, core + 4.6, 0), 2.3f, 0.08f, 64,
                IVORY, 0.45f * a, -t * 0.03f);
        EnergyFx.ring(vc, m, c, 7.5f, 0.12f, 96, GOLD, 0.2f * a, t * 0.01f);
        // Motes rising and recycling; fixed seed keeps them stable per frame.
        Random rnd = new Random(1337);
        for (int i = 0; i < 18; i++) {
            float ang = rnd.nextFloat() * Mth.TWO_PI;
            float rr = 1.5f + rnd.nextFloat() * 5.0f;
            // Rises 0.008 to 0.016 of the column per tick, so one cycle takes 62 to 125 ticks over
            // a height of 9.
            float q = (t * (0.008f + rnd.nextFloat() * 0.008f) + rnd.nextFloat()) % 1f;
            Vec3 at = new Vec3(Mth.cos(ang + t * 0.01f) * rr, q * 9.0f, Mth.sin(ang + t * 0.01f) * rr);
            // Zero at both ends of the cycle, so the wrap from top to bottom is never visible.
            float al = Mth.sin(q * Mth.PI) * a;
            EnergyFx.ribbon(vc, m, cam, at.add(0, -0.25, 0), at.add(0, 0.25, 0),
                    0.05f, 0.05f, IVORY, al, 0f, 1f);
            EnergyFx.orb(vc, m, at, 0.12f, GOLD, al);
        }
    }

    /**
     * A brief gather at the eye, then a straight gold beam to the
     * mark and a burst at the target.
     */
    static void pulse(SkillFxRenderer.Ctx c, VertexConsumer vc) {
        Vec3 core = c.ownerEye();
        Vec3 end = c.target() != null
                ? c.feet(c.target()).add(0, c.target().getBbHeight() * 0.5, 0) : c.point();
        float age = c.age();
        // Ticks of gathering before the beam fires.
        int fire = 24;
        if (age < fire) {
            // Convergence phase: motes collapse into the eye point.
            float q = age / fire;
            // Seeding from the effect keeps each mote's direction the same on every frame.
            Random r = new Random(c.e().seed());
            for (int i = 0; i < 14; i++) {
                Vec3 dir = new Vec3(r.nextGaussian(), r.nextGaussian(), r.nextGaussian()).normalize();
                // Each mote is offset by i/14 and loops 1.6 times over the charge. It moves from 8
                // blocks out to the eye and brightens as it nears.
                float u = (q * 1.6f + i / 14f) % 1f;
                float d = 8.0f * (1f - u);
                EnergyFx.ribbon(vc, c.m(), c.cam(), core.add(dir.scale(d + 1.4)),
                        core.add(dir.scale(d)), 0.03f, 0.22f, GOLD, u * 0.9f, 0f, 1f);
            }
            // Shrinks from radius 5 to 1 as the charge completes.
            EnergyFx.ring(vc, c.m(), core, 4f * (1f - q) + 1f, 0.20f, 48,
                    IVORY, 0.3f + 0.5f * q, age * 0.2f);
            EnergyFx.orb(vc, c.m(), core, 0.8f + 1.8f * q, GOLD, 0.3f + 0.5f * q);
            EnergyFx.orb(vc, c.m(), core, 0.4f + 0.7f * q, WHITE, q);
            return;
        }
        float s = age - fire;
        // Only in the first 1.2 ticks after firing. end is relative to the origin, so the origin
        // is added for a world position.
        if (s < 1.2f) {
            ScreenShake.kick(c.origin().add(end), 0.8f, 32f, 12, 0xFFE9B0);
        }
        // The beam fades over 12 ticks and the impact glow over 14.
        float beam = Mth.clamp(1f - s / 12f, 0f, 1f);
        float len = (float) core.distanceTo(end);
        EnergyFx.ribbon(vc, c.m(), c.cam(), core, end, 2.0f * beam, 1.4f * beam, GOLD, 0.6f * beam, 0f, len);
        EnergyFx.ribbon(vc, c.m(), c.cam(), core, end, 0.6f * beam, 0.4f * beam, WHITE, 1f * beam, 0f, len);
        EnergyFx.orb(vc, c.m(), core, 2.4f * beam, WHITE, beam);
        float hit = Mth.clamp(1f - s / 14f, 0f, 1f);
        EnergyFx.orb(vc, c.m(), end, 3.2f * hit + 0.3f, WHITE, hit);
        EnergyFx.orb(vc, c.m(), end, 5.0f * hit, GOLD, 0.4f * hit);
        for (int k = 0; k < 3; k++) {
            // Three rings start 3 ticks apart and each expands over 14 ticks. Rings at q of 0 or 1
            // are skipped, since they would be zero-sized or fully faded.
            float q = Mth.clamp((s - k * 3) / 14f, 0f, 1f);
            if (q > 0 && q < 1) {
                EnergyFx.ring(vc, c.m(), end.add(0, -0.8, 0), EnergyFx.easeOut(q) * 7.0f,
                        0.35f, 56, k == 1 ? WHITE : GOLD, 1f - q, 0f);
            }
        }
    }

    /**
     * A steady gold beam from in front of the eyes that grows to the
     * mark, with a bloom at the struck point once it arrives.
     */
    static void lightBeam(SkillFxRenderer.Ctx c, VertexConsumer vc) {
        // Falls back to +z when there is no owner.
        Vec3 look = c.owner() != null ? c.owner().getViewVector(c.pt()) : new Vec3(0, 0, 1);
        Vec3 start = c.ownerEye().add(look.scale(0.6)).add(0, -0.2, 0);
        Vec3 end = c.target() != null
                ? c.feet(c.target()).add(0, c.target().getBbHeight() * 0.5, 0) : c.point();
        float f = c.fadeOut(8f);
        // Reaches full length in 2 ticks. The bloom waits until then.
        float grow = EnergyFx.easeOut(Mth.clamp(c.age() / 2f, 0f, 1f));
        Vec3 tip = start.add(end.subtract(start).scale(grow));
        float len = (float) start.distanceTo(tip);
        EnergyFx.ribbon(vc, c.m(), c.cam(), start, tip, 0.45f * f, 0.30f * f, GOLD, 0.45f * f, 0f, len);
        EnergyFx.ribbon(vc, c.m(), c.cam(), start, tip, 0.12f * f, 0.08f * f, WHITE, 1f * f, 0f, len);
        EnergyFx.orb(vc, c.m(), start, 0.35f * f, IVORY, f);
        if (grow < 1f) {
            return;
        }
        EnergyFx.orb(vc, c.m(), end, 0.9f * f, GOLD, 0.6f * f);
        EnergyFx.orb(vc, c.m(), end, 0.4f * f, WHITE, f);
        // Widens from 0.4 to 1.8 as the beam fades.
        EnergyFx.ring(vc, c.m(), end, 0.4f + (1f - f) * 1.4f, 0.10f, 24, IVORY, f, 0f);
    }

    /**
     * Grand Judgement: a gold field charges around the mark, an eye
     * opens in the sky above it and lets a lance fall; on landing a
     * flash and expanding shock rings spread over the field.
     */
    static void grandJudgement(SkillFxRenderer.Ctx c, VertexConsumer vc) {
        Vec3 at = c.point();
        Vec3 g = at.add(0, 0.08, 0);
        Vec3 eye = at.add(0, 30, 0);
        // The effect size is used as the landing tick.
        float land = c.e().size();
        float age = c.age();
        float after = age - land;
        float R = 10f;
        // Stays full until landing, then fades over 25 ticks.
        float f = after < 0 ? 1f : Mth.clamp(1f - after / 25f, 0f, 1f);
        if (f <= 0) {
            return;
        }
        // Field: boundary ring, plus a growing inner ring and spokes while charging.
        float warn = Mth.clamp(age / land, 0f, 1f);
        EnergyFx.ring(vc, c.m(), g, R, 0.5f, 128, GOLD, (0.35f + 0.6f * warn) * f, age * 0.02f);
        if (after < 0) {
            EnergyFx.ring(vc, c.m(), g, R * warn, 0.35f, 96, IVORY, 0.6f, 0f);
            for (int i = 0; i < 12; i++) {
                float a = i * Mth.TWO_PI / 12f + age * 0.01f;
                Vec3 d = new Vec3(Mth.cos(a), 0, Mth.sin(a));
                // Perpendicular in the ground plane, giving spokes 0.24 wide from a quarter of R
                // out to R.
                Vec3 s = new Vec3(-d.z, 0, d.x).scale(0.12);
                Vec3 p0 = g.add(d.scale(R * 0.25));
                Vec3 p1 = g.add(d.scale(R));
                EnergyFx.quad(vc, c.m(), p0.subtract(s), p0.add(s), p1.add(s), p1.subtract(s),
                        GOLD, 0.3f * warn, 0f, R);
            }
        }
        // The eye: two pointed lid arcs opening around a bright pupil.
        float open = EnergyFx.easeOut(Mth.clamp(age / 8f, 0f, 1f));
        for (int lid = -1; lid <= 1; lid += 2) {
            List<Vec3> arc = new ArrayList<>(21);
            for (int i = 0; i <= 20; i++) {
                // u runs from -1 to 1. Each lid is a parabola that is 5.2 tall at the middle and
                // closes at 12 blocks either side, and the two lids mirror across z.
                float u = i / 20f * 2f - 1f;
                arc.add(eye.add(u * 12.0f, 0, lid * (1f - u * u) * 5.2 * open));
            }
            EnergyFx.strand(vc, c.m(), c.cam(), arc, 0.7f, 0.7f, GOLD, f, f);
        }
        EnergyFx.ring(vc, c.m(), eye, 3.6f * open, 0.6f, 64, WHITE, f, age * 0.1f);
        EnergyFx.orb(vc, c.m(), eye, 4.8f * open, IVORY, 0.8f * f);
        // A wide lance falls from the eye during the last two ticks before landing.
        float s = age - (land - 2);
        if (s < 0) {
            return;
        }
        float down = EnergyFx.easeOut(Mth.clamp(s / 2f, 0f, 1f));
        Vec3 hit = eye.add(at.subtract(eye).scale(down));
        EnergyFx.ribbon(vc, c.m(), c.cam(), eye, hit, 9.6f * f, 6.4f * f, GOLD, 0.45f * f, 0f, 12f);
        EnergyFx.ribbon(vc, c.m(), c.cam(), eye, hit, 2.4f * f, 1.6f * f, WHITE, 1f * f, 0f, 12f);
        if (after < 0) {
            return;
        }
        if (after < 1.2f) {
            ScreenShake.kick(c.origin().add(at), 1.6f, 64f, 18, 0xFFF2C0);
        }
        // Impact flash and expanding shock rings.
        EnergyFx.orb(vc, c.m(), at, R * 1.2f * f + 1.0f, WHITE, f);
        EnergyFx.orb(vc, c.m(), at, R * 2.0f * f, GOLD, 0.35f * f);
        for (int k = 0; k < 3; k++) {
            // Rings start 3 ticks apart and each grows over 18 ticks to 2.2 times R.
            float q = Mth.clamp((after - k * 3) / 18f, 0f, 1f);
            if (q > 0 && q < 1) {
                EnergyFx.ring(vc, c.m(), g.add(0, 0.1, 0), EnergyFx.easeOut(q) * R * 2.2f,
                        1.0f, 128, k == 1 ? WHITE : GOLD, 1f - q, 0f);
            }
        }
    }

    /**
     * Both vectors get the same z rotation, so they stay unit length and perpendicular.
     */
    private static Vec3[] basis(float tiltX, float tiltZ) {
        Vec3 u = new Vec3(1, 0, 0).zRot(tiltZ);
        Vec3 v = new Vec3(0, 0, 1).xRot(tiltX).zRot(tiltZ);
        return new Vec3[]{u, v};
    }

    private static Vec3 onOrbit(Vec3 c, Vec3[] uv, float r, float th) {
        return c.add(uv[0].scale(Mth.cos(th) * r)).add(uv[1].scale(Mth.sin(th) * r));
    }
}
