/*
 * Draws a lightning strike purely from the entity's age, seed, radius, lifetime and mastered flag,
 * with all geometry placed relative to the entity's position. A marker 30 blocks overhead carries
 * rings and spiralling arms. Bolts fall from it to the ground and fork as they go, while satellite
 * bolts, flashes, shockwaves and a ground arc field surround the impact. Random shapes come from
 * Random instances seeded by the entity seed plus the current tick. Every frame within one tick
 * therefore redraws identical bolts, and the shapes change on the next tick. A screen shake is
 * triggered on the opening frames.
 */
package com.fenbelia.tensuraaddon.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.fenbelia.tensuraaddon.entity.PurpleStrikeEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Client half of {@link com.fenbelia.tensuraaddon.entity.PurpleStrikeEntity}.
 */
public class PurpleStrikeRenderer extends EntityRenderer<PurpleStrikeEntity> {

    /**
     * Height in blocks above the entity where the sky marker sits and where every bolt from bolt()
     * begins.
     */
    private static final float SKY = 30f;
    private static final float[] VIOLET = {0.55f, 0.20f, 1.00f};
    private static final float[] MAGENTA = {0.95f, 0.35f, 1.00f};
    private static final float[] PALE = {0.92f, 0.82f, 1.00f};

    public PurpleStrikeRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    /**
     * Always renders, regardless of the frustum, because the effect reaches 30 blocks up and out
     * to the radius, far past the entity's own box.
     */
    @Override
    public boolean shouldRender(PurpleStrikeEntity e, Frustum f,
                                double x, double y, double z) {
        return true;
    }

    @Override
    public ResourceLocation getTextureLocation(PurpleStrikeEntity e) {
        return ResourceLocation.withDefaultNamespace("textures/misc/white.png");
    }

    @Override
    public void render(PurpleStrikeEntity e, float yaw, float pt, PoseStack pose,
                       MultiBufferSource buffers, int light) {
        if (EnergyFx.shader == null || IrisCompat.isShadowPass()) {
            return;
        }
        float age = e.tickCount + pt;
        boolean big = e.mastered();
        // Mastered strikes scale widths and radii by 1.4 and add more branches, satellites and
        // waves.
        float k = big ? 1.4f : 1.0f;
        float r = e.radius();
        float life = e.lifetime();
        // Linear fade over the lifetime, clamped to zero afterwards; for example, with a lifetime
        // of 40 at age 10 it is 0.75.
        float fade = Mth.clamp(1f - age / life, 0f, 1f);

        // screen shake at the moment of impact
        if (e.tickCount <= 1 && age < 1.5f) {
            com.fenbelia.tensuraaddon.client.ScreenShake.kick(
                    e.position(), big ? 1.6f : 1.1f, 56f, 14, 0x8A3CFF);
        }
        VertexConsumer vc = IrisCompat.fx(buffers).getBuffer(EnergyFx.TYPE);
        var m = pose.last().pose();
        Vec3 cam = Minecraft.getInstance().gameRenderer.getMainCamera().getPosition()
                .subtract(e.getPosition(pt));
        int tick = (int) age;
        boolean strobe = (tick & 1) == 0;
        Vec3 sky = new Vec3(0, SKY, 0);
        // The sky rings and arms open out over the first 4 ticks.
        float open = EnergyFx.easeOut(Mth.clamp(age / 4f, 0f, 1f));
        // Three stacked rings with radii of 3, 5.2 and 7.4 times k·open; the innermost is magenta
        // and turns fastest.
        for (int i = 0; i < 3; i++) {
            EnergyFx.ring(vc, m, sky.add(0, i * 0.4, 0), (3f + i * 2.2f) * k * open, (0.6f - i * 0.12f) * k,
                    64, i == 0 ? MAGENTA : VIOLET, (0.7f - i * 0.15f) * fade, age * (0.08f - i * 0.03f));
        }
        // spiralling arms of lightning around the sky marker
        for (int arm = 0; arm < 5; arm++) {
            List<Vec3> pts = new ArrayList<>(12);
            for (int j = 0; j <= 11; j++) {
                float s = j / 11f;
                float ang = arm * Mth.TWO_PI / 5 + s * 3.2f - age * 0.15f;
                pts.add(sky.add(Mth.cos(ang) * s * 8f * k * open, -s * 0.8f, Mth.sin(ang) * s * 8f * k * open));
            }
            EnergyFx.strand(vc, m, cam, pts, 0.5f * k, 0.1f, VIOLET, 0.55f * fade, 0f);
        }

        // main descending bolts, redrawn every tick and strobed
        // instead of one continuous column
        float boltLife = big ? 14f : 10f;
        if (age < boltLife) {
            // Brightness is 1.4 for the first 1.5 ticks, then decays linearly, and odd ticks drop
            // to 45%; for example, at age 5 with boltLife 10 it is 0.5 on even ticks and 0.225 on
            // odd ones.
            float f = (age < 1.5f ? 1.4f : 1f - age / boltLife) * (strobe ? 1f : 0.45f);
            Random rnd = new Random(e.seed() * 31L + tick);
            List<Vec3> main = bolt(rnd, Vec3.ZERO, 24, 2.4f * k);
            boltStrand(vc, m, cam, main, 1.3f * k, f);
            // forked branches
            for (int b = 0; b < (big ? 14 : 8); b++) {
                // The main bolt has 25 points, so branches start between index 2 and 21 and never
                // at the very top or bottom.
                int from = 2 + rnd.nextInt(main.size() - 5);
                List<Vec3> br = new ArrayList<>();
                Vec3 p = main.get(from);
                br.add(p);
                double ang = rnd.nextDouble() * Math.PI * 2;
                // Each branch has 3 to 7 segments, each dropping 0.5 to 1.9 blocks while the
                // heading wanders by up to ±0.7 rad.
                int n = 3 + rnd.nextInt(5);
                for (int i = 0; i < n; i++) {
                    p = p.add(Math.cos(ang) * (0.8 + rnd.nextDouble()) * k, -0.5 - rnd.nextDouble() * 1.4,
                            Math.sin(ang) * (0.8 + rnd.nextDouble()) * k);
                    ang += (rnd.nextDouble() - 0.5) * 1.4;
                    br.add(p);
                }
                boltStrand(vc, m, cam, br, 0.45f * k, f * 0.8f);
            }
        }

        // satellite bolts strike around the impact point, staggered in time
        Random sat = new Random(e.seed() * 17L);
        int sats = big ? 6 : 3;
        for (int i = 0; i < sats; i++) {
            // All three floats are drawn before the skip check, which keeps later satellites on
            // the same values regardless of age.
            float start = 2 + i * 2 + sat.nextFloat();
            float ang = sat.nextFloat() * Mth.TWO_PI;
            float dist = r * (0.4f + sat.nextFloat() * 0.6f);
            float s = age - start;
            if (s < 0 || s > 6f) {
                continue;
            }
            Vec3 at = new Vec3(Mth.cos(ang) * dist, 0, Mth.sin(ang) * dist);
            // Fades over its 6 visible ticks and halves brightness on alternate half-ticks.
            float f = (1f - s / 6f) * (((int) (age * 2f) & 1) == 0 ? 1f : 0.5f);
            boltStrand(vc, m, cam, bolt(new Random(e.seed() + i * 101L + (int) age), at, 16, 1.6f * k), 0.6f * k, f);
            EnergyFx.orb(vc, m, at.add(0, 0.4, 0), 1.6f * k, MAGENTA, f);
        }

        // whiteout at the instant of impact, decaying quickly
        if (age < 5f) {
            // The flash grows from 6 blocks and fades out by age 5; for example, at age 2.5 it has
            // radius 11·k and alpha 0.5.
            EnergyFx.orb(vc, m, new Vec3(0, 1, 0), (6f + age * 2f) * k, PALE, 1f - age / 5f);
        }
        EnergyFx.orb(vc, m, new Vec3(0, 0.6, 0), 2.2f * k, MAGENTA, 0.6f * fade);

        // shockwave rings flattening outward across the ground
        for (int w = 0; w < (big ? 3 : 2); w++) {
            // Waves start 4 ticks apart and each spreads over 18 ticks to 2.2 × radius with alpha
            // (1 − p)²; a wave is skipped before it starts and after it ends.
            float p = Mth.clamp((age - w * 4) / 18f, 0f, 1f);
            if (p <= 0f || p >= 1f) {
                continue;
            }
            EnergyFx.ring(vc, m, new Vec3(0, 0.06 + w * 0.01, 0), EnergyFx.easeOut(p) * r * 2.2f,
                    0.9f * k, 72, w == 0 ? MAGENTA : VIOLET, (1f - p) * (1f - p), 0f);
        }

        // crackling lightning field blanketing the landing zone
        EnergyFx.ring(vc, m, new Vec3(0, 0.03, 0), r, 0.35f, 64, VIOLET, 0.7f * fade, age * 0.03f);
        if (age < life * 0.75f) {
            // Seeding with tick >> 1 reshapes the arcs only every two ticks, and the arcs stop
            // once 75% of the lifetime has passed.
            Random arc = new Random(e.seed() * 7L + (tick >> 1));
            float f = Mth.clamp(1f - age / (life * 0.75f), 0f, 1f);
            for (int i = 0; i < (big ? 14 : 9); i++) {
                double ang = arc.nextDouble() * Math.PI * 2;
                Vec3 p = new Vec3(0, 0.15, 0);
                List<Vec3> pts = new ArrayList<>();
                pts.add(p);
                int n = 5 + arc.nextInt(4);
                for (int j = 0; j < n; j++) {
                    ang += (arc.nextDouble() - 0.5) * 0.9;
                    // Each of the n steps covers roughly r/n, so an arc ends near the field
                    // radius.
                    double step = r / n * (0.8 + arc.nextDouble() * 0.5);
                    p = p.add(Math.cos(ang) * step, (arc.nextDouble() - 0.3) * 0.3, Math.sin(ang) * step);
                    pts.add(p);
                }
                EnergyFx.strand(vc, m, cam, pts, 0.28f * k, 0.08f, arc.nextBoolean() ? MAGENTA : PALE, f, f * 0.4f);
            }
        }
    }

    /** A zigzag bolt from the sky (high) down to the ground position. */
    private static List<Vec3> bolt(Random rnd, Vec3 ground, int n, float amp) {
        // The walk starts at zero, so the top point is exactly SKY above the ground position, and
        // only interior points get a random offset of up to ±amp per axis. The t² pull scales the
        // offset down to nothing at the end, so the last point lands exactly on the ground
        // position. For example, with n = 24 at i = 12, the point sits 15 blocks up and keeps 75%
        // of its offset.
        List<Vec3> pts = new ArrayList<>(n + 1);
        double x = 0;
        double z = 0;
        for (int i = 0; i <= n; i++) {
            double t = i / (double) n; // 0 at sky -> 1 at ground
            if (i > 0 && i < n) {
                x += (rnd.nextDouble() - 0.5) * 2.0 * amp;
                z += (rnd.nextDouble() - 0.5) * 2.0 * amp;
            }
            // pull everything onto the ground position as it nears impact
            double pull = t * t;
            pts.add(ground.add(x * (1 - pull), SKY * (1 - t), z * (1 - pull)));
        }
        return pts;
    }

    private static void boltStrand(VertexConsumer vc, Matrix4f m, Vec3 cam, List<Vec3> pts,
                                   float w, float a) {
        // Three layers are drawn: a violet glow at 3.5 times the width and 45% alpha, a magenta
        // core, and a pale centre at 0.35 times the width.
        EnergyFx.strand(vc, m, cam, pts, w * 3.5f, w * 3.5f, VIOLET, a * 0.45f, a * 0.45f);
        EnergyFx.strand(vc, m, cam, pts, w, w, MAGENTA, a, a);
        EnergyFx.strand(vc, m, cam, pts, w * 0.35f, w * 0.35f, PALE, a, a);
    }
}
