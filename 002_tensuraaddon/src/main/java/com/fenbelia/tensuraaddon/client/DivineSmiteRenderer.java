package com.fenbelia.tensuraaddon.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.fenbelia.tensuraaddon.entity.DivineSmiteEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Divine smite visual, drawn as flat POSITION_TEX_COLOR quads with a custom shader.
 *
 * Before the strike a sky sigil opens and a charge beam thickens toward the ground.
 * After the strike: the bolt with branches, a pillar, a dome of rings, a cross flare,
 * radial rays, ground shockwaves and rising embers. The instakill tier is scaled up
 * and adds a heaven column, six satellite bolts and a ground sigil.
 */
public class DivineSmiteRenderer extends EntityRenderer<DivineSmiteEntity> {

    /**
     * Stays null until the shader is loaded. The render type's supplier reads this field on every
     * draw, and render() returns early while it is still null.
     */
    public static ShaderInstance shader;

    /**
     * Every primitive goes into this one quad stream. It uses lightning transparency, draws both
     * faces, writes colour only and outputs to the weather target.
     */
    private static final RenderType TYPE = RenderType.create(
            "ascension_divine_smite", DefaultVertexFormat.POSITION_TEX_COLOR,
            VertexFormat.Mode.QUADS, 4096, false, false,
            RenderType.CompositeState.builder()
                    .setShaderState(new RenderStateShard.ShaderStateShard(() -> shader))
                    .setTransparencyState(RenderStateShard.LIGHTNING_TRANSPARENCY)
                    .setCullState(RenderStateShard.NO_CULL)
                    .setWriteMaskState(RenderStateShard.COLOR_WRITE)
                    .setOutputState(RenderStateShard.WEATHER_TARGET)
                    .createCompositeState(false));

    // Palette colours (RGB).
    private static final float[] GOLD = {1.00F, 0.80F, 0.18F};
    private static final float[] AMBER = {1.00F, 0.60F, 0.08F};
    private static final float[] JADE = {0.28F, 1.00F, 0.42F};
    private static final float[] WHITE = {1.00F, 0.97F, 0.85F};

    // Height of the sky sigil above the entity.
    private static final float SIGIL_Y = 34.0F;

    public DivineSmiteRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public boolean shouldRender(DivineSmiteEntity e, Frustum f, double x, double y, double z) {
        // The effect reaches up to SIGIL_Y and far outside the entity's box.
        return true; // never frustum-culled
    }

    @Override
    public ResourceLocation getTextureLocation(DivineSmiteEntity e) {
        return ResourceLocation.withDefaultNamespace("textures/misc/white.png");
    }

    @Override
    public void render(DivineSmiteEntity e, float yaw, float pt, PoseStack pose,
                       MultiBufferSource buffers, int light) {
        if (shader == null || IrisCompat.isShadowPass()) return; // no shader, or Iris shadow pass
        float age = e.tickCount + pt;
        // The strike lands at tick 16. For example, tickCount 20 with pt 0.5 gives age 20.5 and s
        // 4.5.
        float s = age - 16.0F; // negative before the strike
        boolean big = e.isInstakill();
        float k = big ? 2.0F : 1.0F; // instakill scales the whole effect up

        VertexConsumer vc = IrisCompat.fx(buffers).getBuffer(TYPE);
        Matrix4f m = pose.last().pose();
        // This is the camera position relative to the entity's interpolated position, which is the
        // same local frame the vertices use. Ribbons and the flare use it to turn toward the
        // viewer.
        Vec3 cam = Minecraft.getInstance().gameRenderer.getMainCamera().getPosition()
                .subtract(Mth.lerp(pt, e.xo, e.getX()),
                        Mth.lerp(pt, e.yo, e.getY()),
                        Mth.lerp(pt, e.zo, e.getZ()));

        // The sky sigil is drawn in every phase.
        drawSkySigil(vc, m, age, s, k);

        if (s < 0.0F) { // before the strike: only the charge beam
            drawChargeBeam(vc, m, cam, age, k);
            return;
        }

        int seed = e.getSeed();

        // The primary descending bolt + the full strike cascade.
        drawBolt(vc, m, cam, seed, age, s, big, k);
        drawPillar(vc, m, cam, s, k);
        drawDome(vc, m, s, k);
        drawFlare(vc, m, cam, DivineSmiteEntity.sinceStrike(s, big), k);
        drawRays(vc, m, cam, seed, s, big, k);
        drawShockwaves(vc, m, s, big, k);
        drawEmbers(vc, m, cam, seed, s, big, k);

        if (big) { // instakill extras: heaven column, satellite bolts and ground sigil
            drawHeavenColumn(vc, m, cam, s);
            drawSatelliteBolts(vc, m, cam, seed, age, s);
            drawGroundSigil(vc, m, age, s);
        }
    }

    // ==================== celestial sigil (both tiers) ===============================
    private void drawSkySigil(VertexConsumer vc, Matrix4f m, float age, float s, float k) {
        // Reaches full size at age 16. At age 8, easeOut(0.5) gives 0.875.
        float open = easeOut(Mth.clamp(age / 16.0F, 0.0F, 1.0F)); // bloom in over 16 ticks
        // Fades linearly over 20*k ticks after the strike. For example, s = 10 with k = 1 gives
        // 0.5.
        float fade = s < 0.0F ? 1.0F : Mth.clamp(1.0F - s / (20.0F * k), 0.0F, 1.0F); // fades out after the strike
        if (fade <= 0.0F) return;
        float flare = s < 0.0F ? 0.0F : s * 0.3F; // widens after the strike

        // After the strike, open is 1, so at s = 10 with k = 1 the radius is 5 + 3 = 8.
        sigil(vc, m, SIGIL_Y, (5.0F * open + flare) * k, 0.95F * fade * open, age * 0.09F, k);
    }

    /** Ground sigil at the impact point (instakill only). */
    private void drawGroundSigil(VertexConsumer vc, Matrix4f m, float age, float s) {
        float life = 70.0F;
        if (s > life) return;
        float grow = easeOut(Mth.clamp(s / 6.0F, 0.0F, 1.0F));
        // Alpha reaches 0 at s = 70, which matches the early return.
        sigil(vc, m, 0.08F, 9.0F * grow, 0.80F * (1.0F - s / life), -age * 0.05F, 1.6F);
    }

    /** Layered empyrean sigil at height {@code y}, radius {@code r}, counter-rotating. */
    private static void sigil(VertexConsumer vc, Matrix4f m, float y, float r, float a,
                              float spin, float k) {
        ring(vc, m, y, r, 0.6F * k, 72, GOLD, a, spin);
        ring(vc, m, y, r * 0.72F, 0.4F * k, 56, JADE, a * 0.9F, -spin * 1.6F);
        ring(vc, m, y, r * 1.18F, 0.2F * k, 72, AMBER, a * 0.6F, spin * 0.5F);
        // hexagram = two counter-rotated triangles
        float ri = r * 0.70F;
        for (int t = 0; t < 2; t++) {
            // The second triangle is offset by 60° and spins the other way, which forms the
            // hexagram.
            float off = (t == 0 ? spin * 1.3F : -spin * 1.3F + (float) Math.PI / 3.0F);
            for (int i = 0; i < 3; i++) { // the three edges of one triangle
                // 2.0943952 is 2π/3, so each step is 120° between triangle corners.
                float a0 = off + i * 2.0943952F;
                float a1 = off + (i + 1) * 2.0943952F;
                hLine(vc, m, y, Mth.cos(a0) * ri, Mth.sin(a0) * ri,
                        Mth.cos(a1) * ri, Mth.sin(a1) * ri, 0.25F * k,
                        t == 0 ? GOLD : JADE, a * 0.85F);
            }
        }
        // outer radial spokes
        for (int i = 0; i < 16; i++) {
            float ang = -spin * 2.0F + i * (float) (Math.PI * 2 / 16);
            float r0 = r * 1.28F;
            float r1 = r * 1.48F;
            hLine(vc, m, y, Mth.cos(ang) * r0, Mth.sin(ang) * r0,
                    Mth.cos(ang) * r1, Mth.sin(ang) * r1, 0.16F * k,
                    i % 2 == 0 ? GOLD : JADE, a * 0.8F);
        }
    }

    /** Pre-strike: a beam from the sky sigil down to the ground and a shrinking ground ring. */
    private void drawChargeBeam(VertexConsumer vc, Matrix4f m, Vec3 cam, float age, float k) {
        // Ramps from 0 to 1 over the 16 pre-strike ticks. The beam width grows with p², so p = 0.5
        // gives 0.245*k. The ring shrinks from 5*k + 0.8 down to 0.8.
        float p = Mth.clamp(age / 16.0F, 0.0F, 1.0F);
        // converging beam, thickening as impact nears
        ribbon(vc, m, cam, new Vec3(0, SIGIL_Y, 0), Vec3.ZERO,
                (0.12F + 0.5F * p * p) * k, GOLD, 0.3F + 0.5F * p, 0.0F, 8.0F);
        // ground ring shrinking and brightening at the strike point
        ring(vc, m, 0.05F, (1.0F - p) * 5.0F * k + 0.8F, 0.3F * k, 40, JADE, 0.4F + 0.5F * p, age * 0.2F);
    }

    // ==================== the descending bolt ========================================

    private void drawBolt(VertexConsumer vc, Matrix4f m, Vec3 cam, int seed, float age, float s,
                          boolean big, float k) {
        float life = big ? 34.0F : 20.0F;
        if (s > life) return;
        // bright burst right after the strike, then decay; odd ticks flicker dimmer
        float local = DivineSmiteEntity.sinceStrike(s, big);
        // The first 1.5 ticks after the strike burst at 1.4, and quad() clamps that to 1. After
        // that the value decays to a floor of 0.25 from local 10.5 onward. It is then scaled down
        // to 0.4 at end of life and multiplied by 0.55 on odd ticks.
        float f = (local < 1.5F ? 1.4F : 1.0F - Math.min(local / 14.0F, 0.75F))
                * (1.0F - s / life * 0.6F)
                * ((((int) age) & 1) == 0 ? 1.0F : 0.55F);

        // The shape is re-randomised every second whole tick and stays fixed between those steps,
        // so all frames inside a tick pair draw the same bolt.
        Random rnd = new Random(seed * 31L + (((int) age) >> 1)); // refresh every other tick
        List<Vec3> main = path(rnd, 28, 2.2F * k, 0, 0);
        strand(vc, m, cam, main, 0.9F * k, f);

        // branches forking off the main path
        int branches = big ? 16 : 8;
        for (int b = 0; b < branches; b++) {
            // The fork point is picked from 3 to 25 on the 29-point main path. This needs
            // main.size() > 6, otherwise nextInt gets a non-positive bound.
            int from = 3 + rnd.nextInt(main.size() - 6);
            List<Vec3> br = new ArrayList<>();
            Vec3 p = main.get(from);
            br.add(p);
            double ang = rnd.nextDouble() * Math.PI * 2;
            // A branch is 3..9 steps long for the instakill tier and 3..7 otherwise.
            int len = 3 + rnd.nextInt(big ? 7 : 5);
            for (int i = 0; i < len; i++) { // each step drifts outward and down, turning slightly
                p = p.add(Math.cos(ang) * (0.8 + rnd.nextDouble()) * k,
                        -0.6 - rnd.nextDouble() * 1.2,
                        Math.sin(ang) * (0.8 + rnd.nextDouble()) * k);
                // Turns by up to ±0.6 rad per step.
                ang += (rnd.nextDouble() - 0.5) * 1.2;
                br.add(p);
            }
            strand(vc, m, cam, br, 0.30F * k, f * 0.75F);
        }
    }

    /** Instakill only: six bolts in a ring around the impact, each with a ground ring. */
    private void drawSatelliteBolts(VertexConsumer vc, Matrix4f m, Vec3 cam, int seed, float age,
                                    float s) {
        float local = DivineSmiteEntity.sinceStrike(s, true);
        // Satellites vanish once s passes 21 or local passes 5.
        if (s > 21.0F || local > 5.0F) return;
        float f = (1.0F - local / 5.0F)
                * ((((int) age) & 1) == 0 ? 1.0F : 0.5F);
        Random rnd = new Random(seed * 17L + (((int) age) >> 1));
        float spin = (s - local) * 0.4F;
        for (int i = 0; i < 6; i++) {
            float a = spin + i * 2 * (float) Math.PI / 6;
            float ox = Mth.cos(a) * 8.0F;
            float oz = Mth.sin(a) * 8.0F;
            // All six satellites share one Random, so their shapes depend on the order they are
            // drawn in.
            strand(vc, m, cam, path(rnd, 18, 1.4F, ox, oz), 0.55F, f);
            ringAt(vc, m, ox, oz, 1.5F + local * 0.6F, 0.6F, f * 0.8F); // impact burst at the strike point
        }
    }

    /** Random-walk bolt path from (ox,oz) at sigil height down to the ground; drift fades toward the bottom. */
    private static List<Vec3> path(Random rnd, int n, float amp, float ox, float oz) {
        // Returns n + 1 points. The first sits at (ox, SIGIL_Y, oz) and the last lands exactly on
        // (ox, 0, oz), because the endpoints get no drift and pull reaches 1. At t = 0.5 the point
        // keeps 75% of its drift.
        List<Vec3> pts = new ArrayList<>(n + 1);
        double x = 0, z = 0;
        for (int i = 0; i <= n; i++) {
            double t = (double) i / n; // 0 top .. 1 bottom
            if (i > 0 && i < n) {
                x += (rnd.nextDouble() - 0.5) * 2 * amp;
                z += (rnd.nextDouble() - 0.5) * 2 * amp;
            }
            double pull = t * t; // converge to the ground point
            pts.add(new Vec3(ox + x * (1 - pull), SIGIL_Y * (1 - t), oz + z * (1 - pull)));
        }
        return pts;
    }

    /** Two-layer strand: wide jade glow, then gold core. V = arc length. */
    private void strand(VertexConsumer vc, Matrix4f m, Vec3 cam, List<Vec3> pts, float w, float a) {
        // V accumulates arc length so the texture coordinate runs on without a break across
        // segments. The glow is 3.5× wider than the core at 45% of its alpha.
        float v = 0.0F;
        for (int i = 0; i + 1 < pts.size(); i++) {
            Vec3 p0 = pts.get(i), p1 = pts.get(i + 1);
            float len = (float) p0.distanceTo(p1);
            ribbon(vc, m, cam, p0, p1, w * 3.5F, JADE, a * 0.45F, v, v + len);
            ribbon(vc, m, cam, p0, p1, w, GOLD, a, v, v + len);
            v += len;
        }
    }

    // ==================== impact cascade =============================================
    private void drawPillar(VertexConsumer vc, Matrix4f m, Vec3 cam, float s, float k) {
        float life = 26.0F * k;
        if (s > life) return;
        float a = 1.0F - s / life;
        // main stage: thick warm shell
        ribbon(vc, m, cam, Vec3.ZERO, new Vec3(0, 14.0F * k, 0),
                5.0F * k * (1.0F + s * 0.05F), AMBER, a * a * 0.75F, 0, 3);
        // white core, thinner and hotter
        ribbon(vc, m, cam, Vec3.ZERO, new Vec3(0, 18.0F * k, 0),
                1.6F * k, WHITE, a * a, 0, 5);
    }

    /** Instakill: a tall column from the ground up to the sky sigil. */
    private void drawHeavenColumn(VertexConsumer vc, Matrix4f m, Vec3 cam, float s) {
        float life = 50.0F;
        if (s > life) return;
        // Starts at 0.3 so the column snaps in, reaches full strength at s = 2, then fades
        // linearly to 0 at s = 50.
        float a = (1.0F - s / life) * Mth.clamp(s / 2.0F, 0.3F, 1.0F); // snap in, slow fade
        ribbon(vc, m, cam, Vec3.ZERO, new Vec3(0, SIGIL_Y, 0),
                7.0F, JADE, a * 0.55F, 0, 10);
        ribbon(vc, m, cam, Vec3.ZERO, new Vec3(0, SIGIL_Y, 0),
                3.0F, GOLD, a * 0.7F, 0, 14);
    }

    /** Expanding hemisphere of latitude rings, plus a small white dome for the first 8 ticks. */
    private void drawDome(VertexConsumer vc, Matrix4f m, float s, float k) {
        float life = 24.0F * k;
        if (s > life) return;
        // The dome reaches its full radius of 6*k at s = 9.
        float R = easeOut(Mth.clamp(s / 9.0F, 0.0F, 1.0F)) * 6.0F * k;
        float fade = 1.0F - s / life;
        int lat = 10;
        for (int i = 0; i < lat; i++) {
            // phi runs from about 4.5° to 85.5°. Height sin·R with radius cos·R keeps every ring
            // on the hemisphere.
            float phi = (i + 0.5F) / lat * (float) (Math.PI / 2); // single soft hemisphere
            ring(vc, m, Mth.sin(phi) * R, Mth.cos(phi) * R,
                    R * 0.32F, 48, i % 3 == 0 ? JADE : GOLD, fade * fade * 0.55F, s * 0.15F * (i % 2 == 0 ? 1 : -1));
        }
        if (s < 8.0F) { // brief white inner dome
            float c = 1.0F - s / 8.0F;
            for (int i = 0; i < 5; i++) {
                float phi = (i + 0.5F) / 5 * (float) (Math.PI / 2);
                ring(vc, m, Mth.sin(phi) * 2.0F * k, Mth.cos(phi) * 2.0F * k,
                        1.4F * k, 24, WHITE, c, 0);
            }
        }
    }

    /** Cross-shaped flash just above the ground, fading over 10 ticks after the strike. */
    private void drawFlare(VertexConsumer vc, Matrix4f m, Vec3 cam, float local, float k) {
        float life = 10.0F;
        if (local > life) return;
        float a = 1.0F - local / life;
        a *= a;
        Vec3 c = new Vec3(0.0, 1.3, 0.0);
        // This is horizontal and perpendicular to the view. When the camera is straight above or
        // below, the cross product collapses, so the X axis is used instead.
        Vec3 right = cam.cross(new Vec3(0, 1, 0));
        right = right.lengthSqr() < 1.0e-6 ? new Vec3(1, 0, 0) : right.normalize();
        // Shrinks from 22*k down to 13.2*k as the flare fades.
        float L = 22.0F * k * (0.6F + 0.4F * a);
        ribbon(vc, m, cam, c.subtract(right.scale(L)), c.add(right.scale(L)),
                1.6F * k, GOLD, a, 0, 2);
        ribbon(vc, m, cam, c.subtract(right.scale(L * 0.5)), c.add(right.scale(L * 0.5)),
                0.5F * k, WHITE, a, 0, 2);
        ribbon(vc, m, cam, c.add(0, -L * 0.45, 0), c.add(0, L * 0.45, 0),
                1.0F * k, JADE, a * 0.8F, 0, 2);
    }

    /** Radial rays bursting up and outward from the impact. */
    private void drawRays(VertexConsumer vc, Matrix4f m, Vec3 cam, int seed, float s, boolean big,
                          float k) {
        float life = 16.0F;
        if (s > life) return;
        float grow = easeOut(Mth.clamp(s / 5.0F, 0.0F, 1.0F));
        float a = 1.0F - s / life;
        // The seed does not depend on age, so the rays keep their directions and only their length
        // grows.
        Random rnd = new Random(seed * 7L);
        Vec3 c = new Vec3(0, 1.0, 0); // origin just above the ground
        int n = big ? 40 : 20;
        for (int i = 0; i < n; i++) {
            double yaw = rnd.nextDouble() * Math.PI * 2;
            // Pitch ranges from 0 to 1.1 rad.
            double pitch = rnd.nextDouble() * 1.1; // 0 = outward .. up-lean
            float len = (float) (6.0 + rnd.nextDouble() * 6.0) * k * grow;
            Vec3 dir = new Vec3(Math.cos(yaw) * Math.cos(pitch), Math.sin(pitch),
                    Math.sin(yaw) * Math.cos(pitch));
            ribbon(vc, m, cam, c, c.add(dir.scale(len)), 0.35F * k, i % 2 == 0 ? GOLD : JADE,
                    a * 0.9F, 0, len);
        }
    }

    /** Expanding ground shockwaves (three for the instakill, one otherwise) with a brief white flash disc. */
    private void drawShockwaves(VertexConsumer vc, Matrix4f m, float s, boolean big, float k) {
        int waves = big ? 3 : 1;
        float life = 34.0F;
        for (int w = 0; w < waves; w++) {
            // Extra waves start 7 ticks apart. Each one sits 0.01 higher so their ground rings
            // stay apart.
            float ws = s - w * 7;
            if (ws < 0 || ws > life) continue;
            float p = ws / life;
            float fade = (1.0F - p) * (1.0F - p);
            // The radius reaches 16*k at the end of the wave's life.
            float r = easeOut(p) * 16.0F * k;
            ring(vc, m, 0.06F + w * 0.01F, r, 1.8F * k, 96, GOLD, fade, 0);
            ring(vc, m, 0.09F + w * 0.01F, r * 0.7F, 1.1F * k, 72, JADE, fade * 0.8F, 0);
            // raised amber ring above the ground rings
            ring(vc, m, 0.6F * k, r, 1.2F * k, 72, AMBER, fade * 0.35F, 0);
            if (ws < 8) // white flash disc in the first 8 ticks of the wave
                ring(vc, m, 0.03F, 2.2F * k, 4.4F * k, 32, WHITE, (1 - ws / 8.0F) * 0.8F, 0);
        }
    }

    // ==================== aftermath ==================================================

    /** Rising embers around the strike point. */
    private void drawEmbers(VertexConsumer vc, Matrix4f m, Vec3 cam, int seed, float s, boolean big,
                            float k) {
        // The seed is fixed, so each ember keeps the same angle, delay, speed and life on every
        // frame. All five random draws happen before the skip check, so a skipped ember never
        // shifts the values of the ones after it.
        Random rnd = new Random(seed * 13L);
        int n = big ? 90 : 36;
        for (int i = 0; i < n; i++) {
            double ang = rnd.nextDouble() * Math.PI * 2;
            // Taking the square root spreads the points uniformly over the disc's area instead of
            // bunching them at the centre.
            double rad = Math.sqrt(rnd.nextDouble()) * 6.0 * k; // uniform over the disc
            float delay = rnd.nextFloat() * 10.0F;
            float speed = 0.12F + rnd.nextFloat() * 0.3F;
            float life = 22.0F + rnd.nextFloat() * 20.0F;
            float t = s - delay;
            if (t < 0 || t > life) continue;
            // Fades in over 2 ticks, then fades out linearly.
            float a = (1.0F - t / life) * Mth.clamp(t / 2.0F, 0.0F, 1.0F);
            // embers drift outward as they rise
            double out = rad + t * 0.05 * k;
            double sway = Math.sin(t * 0.3 + i) * 0.4; // sideways sway
            Vec3 p = new Vec3(Math.cos(ang) * out + sway, 0.2 + t * speed,
                    Math.sin(ang) * out);
            // short vertical streak = spark
            ribbon(vc, m, cam, p, p.add(0, 0.9 * k, 0), 0.14F * k,
                    i % 3 == 0 ? JADE : GOLD, a, 0, 1);
        }
    }

    // ==================== unified quad/ring primitives (one shader stream) ===========

    private static void ribbon(VertexConsumer vc, Matrix4f m, Vec3 cam, Vec3 a, Vec3 b, float w,
                               float[] c, float alpha, float v0, float v1) {
        // Skips quads that would be nearly invisible.
        if (alpha <= 0.003F) return;
        Vec3 dir = b.subtract(a);
        // The side vector is perpendicular both to the segment and to the view line to its
        // midpoint, so the quad faces the camera. When the two are parallel, the X axis is used
        // instead.
        Vec3 side = dir.cross(cam.subtract(a.add(b).scale(0.5)));
        if (side.lengthSqr() < 1.0e-8) side = dir.cross(new Vec3(1, 0, 0));
        side = side.normalize().scale(w * 0.5);
        quad(vc, m, a.subtract(side), a.add(side), b.add(side), b.subtract(side), c, alpha, v0, v1);
    }

    /** Flat gold ring centred at (ox, oz) just above the ground. */
    private static void ringAt(VertexConsumer vc, Matrix4f m, float ox, float oz,
                               float radius, float width, float alpha) {
        if (alpha <= 0.003F) return;
        // Clamping at 0 turns a ring wider than its diameter into a filled disc.
        float ri = Math.max(0.0F, radius - width * 0.5F), ro = radius + width * 0.5F;
        int seg = 24;
        double y = 0.07;
        for (int i = 0; i < seg; i++) {
            float a0 = i * (float) (Math.PI * 2) / seg;
            float a1 = (i + 1) * (float) (Math.PI * 2) / seg;
            float c0 = Mth.cos(a0), s0 = Mth.sin(a0), c1 = Mth.cos(a1), s1 = Mth.sin(a1);
            quad(vc, m,
                    new Vec3(ox + c0 * ri, y, oz + s0 * ri), new Vec3(ox + c0 * ro, y, oz + s0 * ro),
                    new Vec3(ox + c1 * ro, y, oz + s1 * ro), new Vec3(ox + c1 * ri, y, oz + s1 * ri),
                    GOLD, alpha, (float) i / seg * 4, (float) (i + 1) / seg * 4);
        }
    }

    private static void ring(VertexConsumer vc, Matrix4f m, float y, float radius, float width,
                             int seg, float[] c, float alpha, float rot) {
        // Also skips a zero radius, which happens for example with the dome at s = 0.
        if (alpha <= 0.003F || radius <= 0) return;
        float ri = Math.max(0.0F, radius - width * 0.5F), ro = radius + width * 0.5F;
        for (int i = 0; i < seg; i++) {
            float a0 = rot + i * (float) (Math.PI * 2) / seg;
            float a1 = rot + (i + 1) * (float) (Math.PI * 2) / seg;
            float c0 = Mth.cos(a0), s0 = Mth.sin(a0), c1 = Mth.cos(a1), s1 = Mth.sin(a1);
            float v0 = (float) i / seg * 8, v1 = (float) (i + 1) / seg * 8;
            quad(vc, m,
                    new Vec3(c0 * ri, y, s0 * ri), new Vec3(c0 * ro, y, s0 * ro),
                    new Vec3(c1 * ro, y, s1 * ro), new Vec3(c1 * ri, y, s1 * ri),
                    c, alpha, v0, v1);
        }
    }

    /** Flat horizontal quad line from (x0,z0) to (x1,z1) at height {@code y}. */
    private static void hLine(VertexConsumer vc, Matrix4f m, float y, float x0, float z0,
                              float x1, float z1, float w, float[] c, float alpha) {
        float dx = x1 - x0, dz = z1 - z0;
        float len = Mth.sqrt(dx * dx + dz * dz);
        if (len < 1.0e-4F) return;
        // This is the in-plane normal at half the width.
        float nx = -dz / len * w * 0.5F, nz = dx / len * w * 0.5F;
        quad(vc, m, new Vec3(x0 - nx, y, z0 - nz), new Vec3(x0 + nx, y, z0 + nz),
                new Vec3(x1 + nx, y, z1 + nz), new Vec3(x1 - nx, y, z1 - nz),
                c, alpha, 0, len);
    }

    private static void quad(VertexConsumer vc, Matrix4f m, Vec3 p0, Vec3 p1, Vec3 p2, Vec3 p3,
                             float[] c, float alpha, float v0, float v1) {
        // Callers may pass alpha above 1, such as the bolt burst.
        float a = Mth.clamp(alpha, 0.0F, 1.0F);
        // Vertices go in the order p0..p3, with U at 0,1,1,0 and V at v0,v0,v1,v1.
        vc.addVertex(m, (float) p0.x, (float) p0.y, (float) p0.z).setUv(0, v0).setColor(c[0], c[1], c[2], a);
        vc.addVertex(m, (float) p1.x, (float) p1.y, (float) p1.z).setUv(1, v0).setColor(c[0], c[1], c[2], a);
        vc.addVertex(m, (float) p2.x, (float) p2.y, (float) p2.z).setUv(1, v1).setColor(c[0], c[1], c[2], a);
        vc.addVertex(m, (float) p3.x, (float) p3.y, (float) p3.z).setUv(0, v1).setColor(c[0], c[1], c[2], a);
    }

    /**
     * Cubic ease-out for t in [0, 1]. For example, 0.5 gives 0.875.
     */
    private static float easeOut(float t) {
        float u = 1.0F - t;
        return 1.0F - u * u * u;
    }
}
