package com.fenbelia.tensuraaddon.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/** Aura renderers for ultimate skills. Each one is a closed-form function of time, so it loops. */
final class UltimateAuras {
    private UltimateAuras() {}

    /**
     * RGB in 0..1. These arrays are shared by every call, and nothing here writes to them.
     */
    private static final float[] WHITE   = {1.0F, 1.0F, 1.0F};
    private static final float[] GOLD    = {1.0F, 0.84F, 0.45F};
    private static final float[] PALE    = {0.75F, 0.85F, 1.0F};
    private static final float[] FIRE    = {1.0F, 0.40F, 0.08F};
    private static final float[] ICE     = {0.45F, 0.90F, 1.0F};
    private static final float[] THUNDER = {1.0F, 0.95F, 0.40F};
    private static final float[] PINK    = {1.0F, 0.45F, 0.78F};
    private static final float[] MAGENTA = {0.85F, 0.10F, 0.55F};
    private static final float[] CYAN    = {0.30F, 0.95F, 1.0F};
    private static final float[] VIOLET  = {0.65F, 0.35F, 1.0F};

    /** Clock aura: three ground rings, a static clock face of twelve dashes, three rotating hands
     *  (the last one spinning backwards fast), a center orb, twenty-four orbiting pips and three
     *  spiral time-strands around the body. */
    static void timeless(VertexConsumer vb, Matrix4f pose, Vec3 camera, Entity entity, Vec3 feet, float t, float a) {
        float h = entity.getBbHeight();
        Vec3 c = feet.add(0, 0.04, 0);
        // Gold ring + a calm inner pale ring and a slowly rotating outer gold ring.
        EnergyFx.ring(vb, pose, c, 1.8F, 0.10F, 64, GOLD, 0.80F * a, 0f);
        EnergyFx.ring(vb, pose, c, 1.45F, 0.05F, 64, PALE, 0.60F * a, 0f);
        EnergyFx.ring(vb, pose, c, 2.3F, 0.06F, 72, GOLD, 0.45F * a, t * 0.010F);
        // Static center clock: 12 dashes, longer every third one (o'clock length).
        for (int i = 0; i < 12; i++) {
            float ang = i * (float) (Math.PI * 2) / 12f;
            Vec3 dir = new Vec3(Mth.cos(ang), 0, Mth.sin(ang));
            // Every third dash (i = 0, 3, 6, 9) is twice as wide and reaches 1.75 instead of 1.68.
            Vec3 perp = new Vec3(-dir.z, 0, dir.x).scale(i % 3 == 0 ? 0.06 : 0.03);
            Vec3 in = c.add(dir.scale(1.50));
            Vec3 out = c.add(dir.scale(i % 3 == 0 ? 1.75 : 1.68));
            EnergyFx.quad(vb, pose,
                    in.subtract(perp), in.add(perp), out.add(perp), out.subtract(perp),
                    WHITE, 0.90F * a, 0f, 1.0F);
        }
        // Rotating clock hands: two turning forwards at different speeds, one fast backwards.
        hand(vb, pose, c, t * 0.004F, 0.9F, 0.08F, GOLD, a);
        hand(vb, pose, c, t * 0.050F, 1.35F, 0.05F, WHITE, a);
        hand(vb, pose, c, -t * 0.200F, 1.40F, 0.02F, PALE, a);
        EnergyFx.orb(vb, pose, c, 0.30F, GOLD, 0.8F * a);
        // Twenty-four pips orbiting just outside the ring.
        for (int i = 0; i < 24; i++) {
            float ang = i * (float) (Math.PI * 2) / 24f - t * 0.010F;
            EnergyFx.orb(vb, pose, c.add(Mth.cos(ang) * 2.05, 0.02, Mth.sin(ang) * 2.05),
                    0.07F, (i % 2 == 0) ? GOLD : PALE, 0.8F * a);
        }
        // Three spiral time-strands orbiting the body, with leading head beads.
        for (int s = 0; s < 3; s++) {
            List<Vec3> pts = new ArrayList<>(8);
            for (int i = 0; i < 8; i++) {
                // Each point trails the previous one by 0.8 ticks of the same path. Point 0 is the
                // current position, so it carries the head bead.
                float lag = t - i * 0.8F;
                float ang = lag * 0.08F + s * (float) (Math.PI * 2) / 3f;
                pts.add(feet.add(Mth.cos(ang) * 0.9, h * (0.4 + 0.3 * Mth.sin(lag * 0.05F + s)), Mth.sin(ang) * 0.9));
            }
            EnergyFx.strand(vb, pose, camera, pts, 0.12F, 0.010F, GOLD, 0.9F * a, 0f);
            EnergyFx.orb(vb, pose, pts.get(0), 0.15F, WHITE, a);
        }
    }

    private static void hand(VertexConsumer vb, Matrix4f pose, Vec3 c, float ang, float len, float wid, float[] col, float a) {
        Vec3 dir = new Vec3(Mth.cos(ang), 0, Mth.sin(ang));
        Vec3 perp = new Vec3(-dir.z, 0, dir.x).scale(wid);
        // Raised 0.01 so the hands sit just off the plane of the dashes drawn at c.
        Vec3 tip = c.add(dir.scale(len)).add(0, 0.01, 0);
        // Tapered hand: full width at the pivot, narrower at the tip.
        EnergyFx.quad(vb, pose,
                c.add(0, 0.01, 0).subtract(perp), c.add(0, 0.01, 0).add(perp),
                tip.add(perp.scale(0.3)), tip.subtract(perp.scale(0.3)), col, a, 0f, len);
    }

    /** Breath beam: a straight pale beam, a twin fire/ice helix corkscrewing around it, a
     *  flickering lightning bolt, two gold jaw arcs with white teeth, four discs travelling down
     *  the beam and a muzzle orb. */
    static void roar(VertexConsumer vb, Matrix4f pose, Vec3 camera, Entity entity, Vec3 feet,
                     float pt, float t, float a) {
        Vec3 look = entity.getViewVector(pt).normalize();
        // The eye is taken relative to the entity's position and added to feet, so the beam
        // follows the given render anchor. It then moves 0.7 ahead along the view and 0.2 down.
        Vec3 eye = entity.getEyePosition(pt).subtract(entity.getPosition(pt)).add(feet).add(look.scale(0.7)).add(0, -0.2, 0);
        Vec3 up0 = look.cross(new Vec3(0, 1, 0));
        // Looking straight up or down makes the cross product with world up vanish. Falling back
        // to the X axis keeps the beam basis defined. up1 is then perpendicular to both look and
        // up0.
        up0 = up0.lengthSqr() < 1.0e-6 ? new Vec3(1, 0, 0) : up0.normalize();
        Vec3 up1 = up0.cross(look).normalize();
        float len = 16f;
        Vec3 end = eye.add(look.scale(len));
        // Beam body.
        EnergyFx.ribbon(vb, pose, camera, eye, end, 0.6F, 3.5F, WHITE, 0.35F * a, 0f, len);
        // Twin rotating shell helix: fire and ice, corkscrewing around the beam.
        float[][] helixCols = {FIRE, ICE};
        for (int s = 0; s < 2; s++) {
            List<Vec3> pts = new ArrayList<>(33);
            for (int i = 0; i <= 32; i++) {
                float f = i / 32f;
                // f * 10 rad is about 1.6 turns over the beam. s * PI puts the fire and ice
                // strands half a turn apart.
                float ang = s * (float) Math.PI + f * 10.0F - t * 0.8F;
                float r = 0.2F + f * 1.4F;
                pts.add(eye.add(look.scale(f * len))
                        .add(up0.scale(Mth.cos(ang) * r)).add(up1.scale(Mth.sin(ang) * r)));
            }
            EnergyFx.strand(vb, pose, camera, pts, 0.5F, 1.6F, helixCols[s], 0.80F * a, 0.2F * a);
            EnergyFx.strand(vb, pose, camera, pts, 0.15F, 0.4F, WHITE, 0.6F * a, 0.1F * a);
        }
        // Jittered lightning along the beam, reseeded every two ticks so it flickers.
        Random rnd = new Random((entity.getId() * 97L) + ((int) t >> 1));
        List<Vec3> fork = new ArrayList<>(17);
        for (int i = 0; i <= 16; i++) {
            float f = i / 16f;
            // Jitter grows from 0 at the eye to 1.3 at the end, so the bolt leaves exactly from
            // the eye. Each axis then strays up to 0.65 at the far end.
            float jit = f * 1.3F;
            fork.add(eye.add(look.scale(f * len))
                    .add(up0.scale((rnd.nextFloat() - 0.5) * jit)).add(up1.scale((rnd.nextFloat() - 0.5) * jit)));
        }
        EnergyFx.strand(vb, pose, camera, fork, 0.25F, 0.4F, THUNDER, 1.0F * a, 0.5F * a);
        EnergyFx.strand(vb, pose, camera, fork, 0.08F, 0.12F, WHITE, a, 0.5F * a);
        // Jaws: two curving gold arcs framing the muzzle, with white teeth pointing inward.
        for (int side = -1; side <= 1; side += 2) {
            List<Vec3> horn = new ArrayList<>(9);
            for (int i = 0; i <= 8; i++) {
                float f = i / 8f;
                // side is -1 or +1, which mirrors the two jaws across up1.
                horn.add(eye.add(look.scale(f * 1.8)).add(up1.scale(side * (0.2 + f * 0.9)))
                        .add(up0.scale((f - 0.5) * 0.2)));
            }
            EnergyFx.strand(vb, pose, camera, horn, 0.25F, 0.08F, GOLD, 0.8F * a, 0.8F * a);
            // Teeth sit on horn points 2, 4, 6 and 8. -side points them back toward the beam axis.
            for (int i = 2; i <= 8; i += 2)
                EnergyFx.ribbon(vb, pose, camera, horn.get(i), horn.get(i).add(up1.scale(-side * 0.3)),
                        0.10F, 0.010F, WHITE, 0.9F * a, 0f, 1f);
        }
        // Four discs rolling down the beam, widening and fading as they go.
        for (int i = 0; i < 4; i++) {
            // At 0.08 per tick a disc crosses the beam in 12.5 ticks. The i / 4 offsets space the
            // four discs a quarter of the beam apart.
            float f = ((t * 0.080F) + i / 4f) % 1f;
            Vec3 d = eye.add(look.scale(f * len));
            ZoltraakRenderer.disc(vb, pose, d, up0, up1, 0.4F + f * 2.4F, 0.12F, (i % 2 == 0) ? FIRE : ICE, (1f - f) * 0.8F * a, 0f);
        }
        // Muzzle orb just ahead of the eye.
        EnergyFx.orb(vb, pose, eye, 0.8F, WHITE, 0.8F * a);
    }

    /** Fire-demon aura: magenta/pink flame tongues around the body, four white plumes erupting
     *  from the top of the head in periodic puffs, a glow core and orbiting embers. */
    static void majin(VertexConsumer vb, Matrix4f pose, Vec3 camera, Entity entity, Vec3 feet, float t, float a) {
        float h = entity.getBbHeight();
        float w = entity.getBbWidth();
        // Fire-demon silhouette: a column of magenta/pink flame tongues licking around the body.
        for (int i = 0; i < 12; i++) {
            float ang = i * (float) (Math.PI * 2) / 12f + t * 0.02F;
            // lick ranges over 0.2..1.0 of the flame height.
            float lick = 0.6F + 0.4F * Mth.sin(t * 0.8F + i * 2.1F);
            EnergyFx.flame(vb, pose, camera, feet.add(Mth.cos(ang) * (w * 0.5 + 0.2), 0, Mth.sin(ang) * (w * 0.5 + 0.2)),
                    0.5F, h * 1.2F * lick, 0.0F, (i % 2 == 0) ? MAGENTA : PINK, 0.35F * a);
        }
        // Volcano holes: four at the top of the head, erupting together in the first 30% of a 40-tick cycle.
        float cycle = (t % 40f) / 40f;
        // A half-sine over the first 30% of the cycle gives a rise and fall that peaks at cycle
        // 0.15. It is zero for the remaining 28 ticks.
        float eruption = cycle < 0.3F ? Mth.sin(cycle / 0.3F * (float) Math.PI) : 0f;
        for (int i = 0; i < 4; i++) {
            // The 0.78 rad offset turns the four holes about 45 degrees from the axes.
            float ang = i * (float) Math.PI / 2f + 0.78F;
            Vec3 hole = feet.add(Mth.cos(ang) * 0.18, h - 0.05, Mth.sin(ang) * 0.18);
            float height = 0.3F + eruption * 1.3F;
            EnergyFx.flame(vb, pose, camera, hole, 0.25F + eruption * 0.2F, height, Mth.cos(ang) * 0.3F * eruption,
                    WHITE, (0.3F + 0.6F * eruption) * a);
        }
        // Ember swarm + a low demonic glow core.
        EnergyFx.orb(vb, pose, feet.add(0, h * 0.55, 0), h * 0.75F, MAGENTA, 0.20F * a);
        // The generator is rebuilt every frame from the entity id alone, so each ember gets the
        // same speed, phase and height each time and moves only through t. Its three nextFloat
        // calls per ember must keep their order, or every ember changes.
        Random rnd = new Random((entity.getId() * 29L));
        for (int i = 0; i < 6; i++) {
            float ang = t * (0.04F + rnd.nextFloat() * 0.03F) + rnd.nextFloat() * (float) (Math.PI * 2);
            EnergyFx.orb(vb, pose, feet.add(Mth.cos(ang) * 1.1, h * (0.3 + rnd.nextFloat() * 0.6), Mth.sin(ang) * 1.1),
                    0.10F, PINK, 0.9F * a);
        }
    }

    /** Devouring cone: four pink/magenta spiral strands widening ahead of the caster, discs
     *  travelling back toward the mouth and a pink orb at the mouth. */
    static void hunger(VertexConsumer vb, Matrix4f pose, Vec3 camera, Entity entity, Vec3 feet,
                       float pt, float range, float t, float a) {
        Vec3 look = entity.getViewVector(pt).normalize();
        Vec3 eye = entity.getEyePosition(pt).subtract(entity.getPosition(pt)).add(feet).add(look.scale(0.5)).add(0, -0.2, 0);
        Vec3 up0 = look.cross(new Vec3(0, 1, 0));
        up0 = up0.lengthSqr() < 1.0e-6 ? new Vec3(1, 0, 0) : up0.normalize();
        Vec3 up1 = up0.cross(look).normalize();
        // A floor of 4 keeps the cone from collapsing when range is small, zero or negative.
        float len = Math.max(4f, range);
        // Four spiral strands widening along the view direction.
        for (int k = 0; k < 4; k++) {
            List<Vec3> claw = new ArrayList<>(25);
            for (int i = 0; i <= 24; i++) {
                float f = i / 24f;
                float off = (k * (float) Math.PI / 2f) + f * 8.0F + t * 0.6F;
                // The radius grows from 0.15 at the mouth to 0.15 + 0.3 * len at the far end. With
                // len = 10 that is 3.15.
                float r = 0.15F + f * len * 0.3F;
                claw.add(eye.add(look.scale(f * len)).add(up0.scale(Mth.cos(off) * r)).add(up1.scale(Mth.sin(off) * r)));
            }
            EnergyFx.strand(vb, pose, camera, claw, 0.1F, 0.5F, (k % 2 == 0) ? PINK : MAGENTA, 0.9F * a, 0.1F * a);
        }
        // Discs travelling from the far end back toward the mouth, fading as they approach.
        for (int i = 0; i < 4; i++) {
            // The phase is reversed, so discs start at the far end and move toward the mouth.
            // Alpha is f, so they fade as they arrive.
            float f = 1f - ((t * 0.05F) + i / 4f) % 1f;
            Vec3 d = eye.add(look.scale(f * len));
            ZoltraakRenderer.disc(vb, pose, d, up0, up1, 0.2F + f * len * 0.3F, 0.1F, PINK, f * 0.7F * a, 0f);
        }
        EnergyFx.orb(vb, pose, eye, 0.5F, PINK, 0.8F * a);
    }

    /** Festive aura: five cyan/violet spirits orbiting with tails and spinning heads, and a
     *  rotating ring at the feet. */
    static void jester(VertexConsumer vb, Matrix4f pose, Vec3 camera, Entity entity, Vec3 feet, float t, float a) {
        float h = entity.getBbHeight();
        // Five bright confetti spirits orbiting with bauble tails.
        for (int s = 0; s < 5; s++) {
            List<Vec3> tail = new ArrayList<>(10);
            for (int i = 0; i < 10; i++) {
                // As in the time-strands, point 0 is the newest position and becomes the spinning
                // head.
                float lag = t - i * 0.6F;
                float ang = lag * 0.10F + s * (float) (Math.PI * 2) / 5f;
                tail.add(feet.add(Mth.cos(ang) * 1.0, h * 0.55 + Mth.sin(lag * 0.12F + s * 1.3F) * h * 0.4,
                        Mth.sin(ang) * 1.0));
            }
            float[] c = (s % 2 == 0) ? CYAN : VIOLET;
            EnergyFx.strand(vb, pose, camera, tail, 0.1F, 0.010F, c, 0.8F * a, 0f);
            Vec3 head = tail.get(0);
            float hang = t * 0.25F + s;
            Vec3 dir = new Vec3(Mth.cos(hang), 0, Mth.sin(hang)).scale(0.12);
            Vec3 up = new Vec3(0, 0.17, 0);
            EnergyFx.quad(vb, pose, head.subtract(dir).subtract(up), head.add(dir).subtract(up),
                    head.add(dir).add(up), head.subtract(dir).add(up), c, 0.8F * a, 0f, 1f);
        }
        // Rotating ring at the feet.
        EnergyFx.ring(vb, pose, feet.add(0, 0.04, 0), 1.0F, 0.08F, 40, VIOLET, 0.5F * a, t * 0.03F);
    }

    private static final float[] CRIMSON = {0.90F, 0.05F, 0.15F};
    private static final float[] SOUL    = {0.35F, 0.90F, 1.00F};
    private static final float[] DEATH   = {0.45F, 0.08F, 0.70F};
    private static final float[] LEMON   = {1.0F, 0.92F, 0.45F};

    /** Crimson field: three counter-rotating ground rings, sixteen spokes, stacked rings shaping
     *  a dome and rising blood motes. */
    static void sanguine(VertexConsumer vb, Matrix4f pose, Vec3 camera, Vec3 feet, float R, float t, float a) {
        Vec3 c = feet.add(0, 0.05, 0);
        // Ground rings at full, two-thirds and one-third radius.
        EnergyFx.ring(vb, pose, c, R, 0.5F, 128, CRIMSON, 0.8F * a, t * 0.01F);
        EnergyFx.ring(vb, pose, c, R * 0.66F, 0.2F, 96, CRIMSON, 0.6F * a, -t * 0.02F);
        EnergyFx.ring(vb, pose, c, R * 0.33F, 0.3F, 64, CRIMSON, 0.6F * a, t * 0.03F);
        // Spokes from the inner ring to the rim.
        for (int s = 0; s < 16; s++) {
            float ang = s * (float) (Math.PI * 2) / 16f + t * 0.01F;
            Vec3 dir = new Vec3(Mth.cos(ang), 0, Mth.sin(ang));
            Vec3 perp = new Vec3(-dir.z, 0, dir.x).scale(0.07);
            Vec3 in = c.add(dir.scale(R * 0.33));
            Vec3 out = c.add(dir.scale(R));
            EnergyFx.quad(vb, pose, in.subtract(perp), in.add(perp), out.add(perp), out.subtract(perp), CRIMSON, 0.4F * a, 0f, R);
        }
        // Faint stacked rings shaping a dome.
        for (int k = 1; k <= 4; k++) {
            // k = 1..4 gives phi of 18, 36, 54 and 72 degrees. The ring radius is cos(phi) * R and
            // the height is sin(phi) * 0.6R, which makes a flattened dome. For k = 1 that is
            // radius 0.95R at height 0.19R. k = 0 and k = 5 are left out because they would repeat
            // the ground ring or shrink to nothing.
            float phi = k / 5f * (float) (Math.PI / 2);
            EnergyFx.ring(vb, pose, feet.add(0, Mth.sin(phi) * R * 0.6, 0), Mth.cos(phi) * R, 0.2F, 96, CRIMSON, 0.12F * a, t * 0.01F);
        }
        // Blood motes rising and fading inside the field.
        for (int i = 0; i < 24; i++) {
            // 2.4 rad is close to the golden angle, so successive motes fan out round the circle.
            // i * 0.37 % 1 scatters their radii across 0..R.
            float ang = i * 2.4F;
            float rad = (i * 0.37F % 1f) * R;
            // vy wraps from 1 back to 0. Alpha follows sin(vy * PI), which is zero at both ends,
            // so the jump from the top (4 blocks up) to the ground is invisible.
            float vy = (t * 0.02F + i * 0.61F) % 1f;
            Vec3 m = feet.add(Mth.cos(ang) * rad, vy * 4.0F, Mth.sin(ang) * rad);
            EnergyFx.orb(vb, pose, m, 0.12F, CRIMSON, Mth.sin(vy * (float) Math.PI) * a);
        }
    }

    /** Death field: soul and death ground rings, soul flames pumping around the rim, stacked
     *  rings shaping a dome and rising ghost wisps. */
    static void deathDomain(VertexConsumer vb, Matrix4f pose, Vec3 camera, Vec3 feet, float R, float t, float a, int seed) {
        Vec3 c = feet.add(0, 0.05, 0);
        // Ground rings: soul rim, death rim just inside it and an inner death ring.
        EnergyFx.ring(vb, pose, c, R, 0.6F, 128, SOUL, 0.8F * a, t * 0.008F);
        EnergyFx.ring(vb, pose, c, R * 0.95F, 0.2F, 128, DEATH, 0.8F * a, -t * 0.015F);
        EnergyFx.ring(vb, pose, c, R * 0.5F, 0.3F, 96, DEATH, 0.6F * a, t * 0.02F);
        // Soul flames pumping around the rim.
        for (int i = 0; i < 12; i++) {
            float ang = i * (float) (Math.PI * 2) / 12f;
            float lick = 0.6F + 0.4F * Mth.sin(t * 0.6F + i * 1.9F);
            EnergyFx.flame(vb, pose, camera, c.add(Mth.cos(ang) * R, -0.1, Mth.sin(ang) * R), 1.0F, 3.5F * lick, 0f, SOUL, 0.5F * a);
        }
        // Faint stacked rings shaping a dome.
        for (int k = 1; k <= 4; k++) {
            float phi = k / 5f * (float) (Math.PI / 2);
            EnergyFx.ring(vb, pose, feet.add(0, Mth.sin(phi) * R * 0.6, 0), Mth.cos(phi) * R, 0.25F, 96, DEATH, 0.15F * a, t * 0.01F);
        }
        // Ghost wisps rising through the field with pale heads, fading in and out.
        Random rnd = new Random(seed * 37L);
        for (int i = 0; i < 20; i++) {
            float ang = rnd.nextFloat() * (float) (Math.PI * 2);
            // The square root of a uniform value spreads the wisps evenly over the disc's area
            // instead of crowding the center.
            float rad = (float) Math.sqrt(rnd.nextFloat()) * R;
            // Each wisp rises at 0.01..0.02 of a cycle per tick, from a random starting phase.
            float vy = (t * (0.01F + rnd.nextFloat() * 0.01F) + rnd.nextFloat()) % 1f;
            Vec3 m = feet.add(Mth.cos(ang) * rad + Mth.sin(vy * 8f + i) * 0.4, vy * 7.0F, Mth.sin(ang) * rad);
            EnergyFx.ribbon(vb, pose, camera, m.add(0, -0.8, 0), m, 0.02F, 0.35F, SOUL, Mth.sin(vy * (float) Math.PI) * 0.7F * a, 0f, 1f);
            EnergyFx.orb(vb, pose, m, 0.3F, WHITE, Mth.sin(vy * (float) Math.PI) * 0.6F * a);
        }
    }

    /** Grip field: a pulsing death ring and eight wobbling strands winding from the rim toward
     *  the center. */
    static void deathGrip(VertexConsumer vb, Matrix4f pose, Vec3 camera, Vec3 feet, float R, float t, float a) {
        Vec3 c = feet.add(0, 0.04, 0);
        // 0.3141 is about PI / 10, so the pulse repeats every 20 ticks. ramp stays in 0..1.
        float ramp = 0.5F + 0.5F * Mth.sin(t * 0.3141F);
        EnergyFx.ring(vb, pose, c, R, 0.2F + 0.15F * ramp, 96, DEATH, a * (0.5F + 0.4F * ramp), t * 0.01F);
        // Eight strands winding from the rim toward the center.
        for (int s = 0; s < 8; s++) {
            float base = s * (float) (Math.PI * 2) / 8 + t * 0.005F;
            List<Vec3> pts = new ArrayList<>(9);
            for (int i = 0; i <= 8; i++) {
                float f = i / 8f;
                // Strands run from the rim R in to 0.3R.
                float rad = R * (1f - f * 0.7F);
                // Scaled by 0.1 below, the wobble shifts the angle by at most 0.04 rad.
                float wob = Mth.sin(f * 6f + t * 0.2F + s) * 0.4F;
                pts.add(c.add(Mth.cos(base + wob * 0.1F) * rad, 0.02, Mth.sin(base + wob * 0.1F) * rad));
            }
            EnergyFx.strand(vb, pose, camera, pts, 0.18F, 0.03F, DEATH, 0.6F * a, 0f);
        }
    }

    /** Luck aura: six orbiting spinning gold coins with lemon glow, twinkling star sparks and a
     *  rotating gold ring at the feet. */
    static void lucky(VertexConsumer vb, Matrix4f pose, Vec3 camera, Entity entity, Vec3 feet, float t, float a) {
        float h = entity.getBbHeight();
        for (int s = 0; s < 6; s++) {
            float ang = t * 0.08F + s * (float) (Math.PI * 2) / 6f;
            Vec3 c = feet.add(Mth.cos(ang) * 0.9, h * (0.3 + 0.5 * (0.5 + 0.5 * Mth.sin(t * 0.1F + s))),
                    Mth.sin(ang) * 0.9);
            // Coin: a thin gold quad spinning on its axis, with a lemon glow.
            float spin = t * 0.4F + s;
            Vec3 dir = new Vec3(Mth.cos(spin), 0, Mth.sin(spin)).scale(0.11);
            Vec3 up = new Vec3(0, 0.11, 0);
            EnergyFx.quad(vb, pose, c.subtract(dir).subtract(up), c.add(dir).subtract(up),
                    c.add(dir).add(up), c.subtract(dir).add(up), GOLD, 0.9F * a, 0f, 1f);
            EnergyFx.orb(vb, pose, c, 0.10F, LEMON, 0.6F * a);
        }
        // Twinkling star sparks around the body, shown only near the peak of their flicker.
        for (int i = 0; i < 4; i++) {
            float twinkle = Mth.sin(t * 0.7F + i * 1.6F);
            // Only the top third of each sine cycle is drawn, so sparks appear at half alpha and
            // peak at full.
            if (twinkle < 0.5F) continue;
            float ang = i * 1.9F + t * 0.02F;
            Vec3 c = feet.add(Mth.cos(ang) * 0.6, h * (0.2 + i * 0.25), Mth.sin(ang) * 0.6);
            EnergyFx.ribbon(vb, pose, camera, c.add(0, -0.18, 0), c.add(0, 0.18, 0), 0.04F, 0.04F, WHITE, a * twinkle, 0f, 1f);
            EnergyFx.orb(vb, pose, c, 0.1F, LEMON, a * twinkle);
        }
        // Rotating gold ring at the feet.
        EnergyFx.ring(vb, pose, feet.add(0, 0.04, 0), 1.0F, 0.08F, 40, GOLD, 0.5F * a, t * 0.03F);
    }
}
