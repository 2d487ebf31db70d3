package com.fenbelia.tensuraaddon.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.fenbelia.tensuraaddon.entity.HaloVesselEntity;

import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.LerpingBossEvent;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.CustomizeGuiOverlayEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;

/**
 * Client-side effects around a live {@link HaloVesselEntity}: a gold screen vignette that grows
 * as the player closes in, a custom gold boss bar, and a radiant sky layer.
 */
@EventBusSubscriber(modid = "ascension", value = Dist.CLIENT)
public final class HaloVignette {
    private HaloVignette() {}

    /** Detection range for a live vessel's halo field; the full vignette is reached by {@link #FULL}. */
    private static final double RANGE = 32.0;
    private static final double FULL = 12.0;

    /** Vignette strength 0..1, eased on the client tick, blended again on the render thread. */
    private static float strength;
    private static float prev;

    @SubscribeEvent
    public static void onTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // Saved before easing so the render thread can blend between the last two tick values.
        prev = strength;
        float want = 0f;
        if (mc.player != null && mc.level != null) {
            AABB box = mc.player.getBoundingBox().inflate(RANGE);
            for (HaloVesselEntity v : mc.level.getEntitiesOfClass(HaloVesselEntity.class, box, e -> e.isAlive())) {
                // Distance from the eye to the vessel's box, so it is 0 inside the box rather than
                // measured to its centre.
                double d = Math.sqrt(v.getBoundingBox().distanceToSqr(mc.player.getEyePosition()));
                // Linear ramp from 1 at FULL to 0 at RANGE. For example, d = 22 gives 1 - 10/20 =
                // 0.5. The nearest vessel wins.
                want = Math.max(want, (float) Mth.clamp(1.0 - (d - FULL) / (RANGE - FULL), 0.0, 1.0));
            }
        }
        // Closes 8% of the remaining gap per tick. From 0 toward 1 it reaches 0.08 after one tick
        // and about 0.57 after ten.
        strength += (want - strength) * 0.08f; // ease toward the target strength

        tickSky(mc);
    }

    @SubscribeEvent
    public static void onGui(RenderGuiEvent.Pre event) {
        float pt = event.getPartialTick().getGameTimeDeltaPartialTick(true);
        float s = Mth.lerp(pt, prev, strength);
        // A faded-out vignette is skipped rather than drawn nearly invisible.
        if (s < 0.01f) return;
        Minecraft mc = Minecraft.getInstance();
        // Pulses between 0.70 and 1.00, so peak vignette alpha is 0.45.
        float breathe = 0.85f + 0.15f * Mth.sin((mc.player.tickCount + pt) * 0.08f);
        ArcaneUi.vignette(event.getGuiGraphics(), 0xFFC850, 0.45f * s * breathe);
    }

    /**
     * Gold boss bar: gradient fill, notches, a border ring and a sweeping shine. Only applies to
     * yellow bars whose name is styled gold; every other boss bar keeps vanilla.
     */
    @SubscribeEvent
    public static void onBossBar(CustomizeGuiOverlayEvent.BossEventProgress event) {
        LerpingBossEvent boss = event.getBossEvent();
        TextColor color = boss.getName().getStyle().getColor();
        // An uncoloured name (null colour) and any non-gold colour both keep the vanilla bar.
        if (boss.getColor() != BossEvent.BossBarColor.YELLOW
                || color == null || !color.equals(TextColor.fromLegacyFormat(ChatFormatting.GOLD))) {
            return;
        }
        // Cancelled so vanilla does not draw its own bar underneath.
        event.setCanceled(true);
        GuiGraphics g = event.getGuiGraphics();
        Minecraft mc = Minecraft.getInstance();
        int x = event.getX(), y = event.getY(), w = 182;
        // Truncated pixel width of the fill. For example, progress 0.5 gives 91 of 182 pixels.
        int fill = (int) (w * boss.getProgress());

        g.fill(x - 1, y - 1, x + w + 1, y + 6, 0xFF3A2606); // border ring, outer
        g.fill(x, y, x + w, y + 5, 0xFF5A3C0E);              // track
        g.fillGradient(x, y, x + fill, y + 5, 0xFFFFEBA6, 0xFFD39A1C); // gold fill: bright top, deep bottom
        g.fill(x, y, x + fill, y + 1, 0x80FFFFFF);           // top glint

        if (fill > 0) { // shine sweeping the filled part
            // Advances 3 px per GUI tick over a 212-step cycle, offset by -15, so the 10 px band
            // starts and ends outside the bar. The long product keeps large tick counts from
            // overflowing.
            int band = (int) (((long) mc.gui.getGuiTicks() * 3L) % (w + 30)) - 15;
            // Clips the band to the filled part. An empty result draws nothing.
            int a = Math.max(x, x + band), b = Math.min(x + fill, x + band + 10);
            if (b > a) g.fill(a, y, b, y + 5, 0x70FFFFFF);
        }
        for (int i = 1; i < 20; i++) { // 5% notches
            // Multiplying before dividing keeps each notch at its own rounded position. For
            // example, i = 1 gives 9 and i = 10 gives 91.
            int nx = x + i * w / 20;
            g.fill(nx, y + 1, nx + 1, y + 4, 0x50301E00);
        }

        Component name = boss.getName();
        // Centres the name 9 px above the bar.
        g.drawString(mc.font, name, x + w / 2 - mc.font.width(name) / 2, y - 9, 0xFFFFFF);
    }

    /* ==================== RADIANT SKY ====================
     * A warm gold sky layer whose opacity follows the nearest live vessel within SKY_RANGE,
     * eased on the client tick.
     */

    private static final float[] GOLD = {1.0f, 0.82f, 0.35f};
    private static final float[] WHITE = {1.0f, 0.98f, 0.9f};
    private static final float[] PALE_GOLD = {1.0f, 0.93f, 0.7f};

    private static float sky;
    private static float skyPrev;
    private static net.minecraft.world.phys.Vec3 vessel = net.minecraft.world.phys.Vec3.ZERO;

    private static final double SKY_RANGE = 112.0;   // the sky reacts from much farther out than the vignette
    private static final double SKY_FULL = 56.0;

    private static void tickSky(Minecraft mc) {
        skyPrev = sky;
        float want = 0f;
        if (mc.player != null && mc.level != null) {
            AABB box = mc.player.getBoundingBox().inflate(SKY_RANGE);
            for (HaloVesselEntity v : mc.level.getEntitiesOfClass(HaloVesselEntity.class, box, e -> e.isAlive())) {
                // Measures between entity positions, not boxes, unlike the vignette.
                double d = v.position().distanceTo(mc.player.position());
                // Full at 56 blocks or less and zero at 112. For example, 84 blocks gives 0.5.
                float s = (float) Mth.clamp(1.0 - (d - SKY_FULL) / (SKY_RANGE - SKY_FULL), 0.0, 1.0);
                // With >=, later vessels win ties. When none is in range, vessel keeps its last
                // position, so the sun stays put while the sky fades.
                if (s >= want) { want = s; vessel = v.position(); }
            }
        }
        sky += (want - sky) * 0.03f; // the sky eases more slowly than the vignette
    }

    /**
     * Returns the tick value, not a value blended by partial tick.
     */
    static float skyStrength() { return sky; }

    /**
     * Draws the radiant sky at opacity {@code a}: a warm dome and horizon band, a sun-like halo on
     * the vessel's side of the sky with rays, rings and orbiting orbs, rainbow arcs, light ribbons,
     * twinkling glints and rising motes. Everything is a function of world time and fixed seeds.
     */
    static void drawSky(float a) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        // The game time is reduced in whole ticks before going to float, so the partial tick is
        // not lost once the world is old; t wraps once per day length.
        float t = (mc.level.getGameTime() % 24000L) + mc.getTimer().getGameTimeDeltaPartialTick(false);
        float[][] rainbow = CelestialSky.RAINBOW;

        // Warm dome and a gold band low on the horizon.
        CelestialSky.dome(new float[]{1.0f, 0.80f, 0.42f}, 0.50f * a,
                new float[]{1.0f, 0.95f, 0.80f}, 0.35f * a);
        CelestialSky.band(0f, 0.32f, GOLD, 0.40f * a);

        Matrix4f M = CelestialSky.M;
        VertexConsumer g = CelestialSky.glow();
        Vec3 cam = mc.gameRenderer.getMainCamera().getPosition();
        Vec3 toward = vessel.subtract(cam).multiply(1, 0, 1);
        // Below 1 block of horizontal offset the direction is unstable, so it falls back to +z
        // instead of normalising a near-zero vector.
        toward = toward.lengthSqr() < 1 ? new Vec3(0, 0, 1) : toward.normalize();
        // Normalising 0.45 horizontal against 1 vertical puts the sun at about 66 degrees of
        // elevation.
        Vec3 d = toward.scale(0.45).add(0, 1, 0).normalize(); // the sun sits high on the vessel's side of the sky
        Vec3 c = d.scale(100);
        Vec3[] b = EnergyFx.basis(d);
        float breathe = 0.85f + 0.15f * Mth.sin(t * 0.04f);

        // The sun: a large warm halo, a white core, a rotating ray crown and concentric rings.
        EnergyFx.orb(g, M, c, 90f, GOLD, 0.30f * breathe * a);
        EnergyFx.orb(g, M, c, 38f, WHITE, 0.55f * a);
        for (int k = 0; k < 6; k++) { // six offset sets of 12 rays form a 72-ray crown
            // rainbow[k] for k up to 5 needs RAINBOW to hold at least six colours.
            EnergyFx.rays(g, M, c, b, 12, 9f, 45f, 110f, 5f,
                    t * 0.0012f + k * (float) Math.PI * 2f / 72f, t,
                    k == 0 ? WHITE : rainbow[k], GOLD, (k == 0 ? 0.22f : 0.08f) * a);
        }
        for (int i = 0; i < 7; i++) {
            // Radii run from 14 to 47. The outermost ring matches the 47-block orbit of the orbs
            // below.
            float r = 14f + i * 5.5f;
            EnergyFx.circle(g, M, c, b, r, i == 3 ? 2.2f : 1.0f,
                    i % 2 == 0 ? GOLD : WHITE, (0.65f - i * 0.05f) * a, i % 2 == 0 ? t : -t);
        }
        // Seven orbs circling the sun.
        for (int i = 0; i < 7; i++) {
            float ang = t * 0.003f + i * (float) Math.PI * 2f / 7f;
            Vec3 p = c.add(b[0].scale(Mth.cos(ang) * 47f)).add(b[1].scale(Mth.sin(ang) * 47f));
            EnergyFx.orb(g, M, p, 7f, GOLD, 0.35f * a);
            EnergyFx.glint(g, M, p, b, 3f, WHITE, 0.9f * breathe * a);
        }

        // A primary rainbow with a fainter reversed secondary, both beside the vessel's direction.
        float az = (float) Math.atan2(toward.z, toward.x);
        rainbowArc(g, M, az + (float) Math.PI / 2f, 0.73f, rainbow, false, 0.35f * a);
        rainbowArc(g, M, az + (float) Math.PI / 2f, 0.89f, rainbow, true, 0.14f * a);

        // A third arc on the other side.
        rainbowArc(g, M, az - (float) Math.PI * 0.6f, 0.62f, rainbow, false, 0.22f * a);

        // Slowly swaying light ribbons from the sun down to the horizon.
        Random rnd = new Random(91);
        for (int i = 0; i < 9; i++) {
            float baseAz = rnd.nextFloat() * (float) Math.PI * 2f;
            float sweep = baseAz + Mth.sin(t * 0.004f + i * 1.3f) * 0.6f;
            float pulse = 0.6f + 0.4f * Mth.sin(t * 0.03f + i * 2.1f);
            EnergyFx.ribbon(g, M, net.minecraft.world.phys.Vec3.ZERO, c,
                    CelestialSky.sky(0.01f, sweep), 3f, 14f,
                    i % 3 == 0 ? rainbow[(i / 3 + (int) (t / 80f)) % rainbow.length] : PALE_GOLD,
                    0.08f * pulse * a, 0f, 1f);
        }

        // Twinkling rainbow glints scattered over the sky.
        for (int i = 0; i < 80; i++) {
            // Taking asin of a uniform value spreads glints evenly over the dome's area instead of
            // crowding the zenith.
            float el = (float) Math.asin(0.08 + rnd.nextFloat() * 0.9f);
            float gaz = rnd.nextFloat() * (float) Math.PI * 2f;
            // All three random draws happen before the visibility test so the stream stays aligned
            // whether or not the glint shows.
            float tw = Mth.sin(t * (0.08f + rnd.nextFloat() * 0.1f) + i * 2.7f);
            if (tw > 0.3f) {
                EnergyFx.glint(g, M, CelestialSky.sky(el, gaz), b, 0.8f,
                        rainbow[i % rainbow.length], (tw - 0.3f) * 1.3f * a);
            }
        }

        // Motes rising from the horizon, fading in and out over their climb.
        for (int i = 0; i < 70; i++) {
            float maz = rnd.nextFloat() * (float) Math.PI * 2f;
            // A climb phase in [0,1) that wraps. The alpha term sin(q*pi) is zero at both ends, so
            // motes never pop in or out.
            float q = ((t * (0.0005f + rnd.nextFloat() * 0.0006f)) + rnd.nextFloat()) % 1f;
            EnergyFx.orb(g, M, CelestialSky.sky(0.04f + q * 1.3f, maz + Mth.sin(t * 0.01f + i) * 0.02f),
                    0.9f, i % 4 == 0 ? WHITE : GOLD, 0.7f * Mth.sin(q * (float) Math.PI) * a);
        }
    }

    /**
     * A rainbow: one ring of ribbons per colour around a point just below the horizon at azimuth
     * {@code az}, with angular radius {@code radius} growing (or shrinking if reversed) per colour.
     * Only segments above the horizon are drawn, fading out near it.
     */
    private static void rainbowArc(VertexConsumer g, Matrix4f M, float az, float radius,
                                   float[][] cols, boolean reversed, float a) {
        // The arc centre sits 0.25 rad below the horizon, so only the upper part of each ring
        // clears it.
        Vec3 center = new Vec3(Mth.cos(az) * Mth.cos(-0.25f), Mth.sin(-0.25f), Mth.sin(az) * Mth.cos(-0.25f));
        Vec3[] b = EnergyFx.basis(center);
        for (int k = 0; k < cols.length; k++) {
            // Bands are 0.022 rad apart. Reversing flips the colour order, as in a secondary bow.
            float r = radius + (reversed ? -k : k) * 0.022f;
            Vec3 prev = null;
            // 65 points make 64 segments. The last point equals the first, closing the ring.
            for (int s = 0; s <= 64; s++) {
                float ang = s * (float) Math.PI * 2f / 64f;
                Vec3 dir = center.scale(Mth.cos(r))
                        .add(b[0].scale(Mth.cos(ang) * Mth.sin(r)))
                        .add(b[1].scale(Mth.sin(ang) * Mth.sin(r)));
                Vec3 p = dir.normalize().scale(100);
                // A segment is drawn only when both ends are above the horizon.
                if (prev != null && p.y > 0 && prev.y > 0) {
                    // On the 100-block sphere, alpha reaches full at a height of 20 and falls to 0
                    // at the horizon.
                    float fade = (float) Math.min(1.0, p.y / 20.0);
                    EnergyFx.ribbon(g, M, net.minecraft.world.phys.Vec3.ZERO, prev, p, 2.6f, 2.6f,
                            cols[k], a * fade, 0f, 1f);
                }
                prev = p;
            }
        }
    }

    /**
     * Motes drifting slowly downward through the air around the camera. Positions repeat in a
     * 32x20x32 cell that wraps around the camera and fade with distance; most are gold, every
     * third white and every ninth a rainbow colour.
     */
    static void air(Matrix4f modelView, float pt) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        // The game time is reduced in whole ticks before going to float, so the partial tick is
        // not lost once the world is old; t wraps once per day length.
        float t = (mc.level.getGameTime() % 24000L) + pt;
        float a = sky;
        Vec3 cam = mc.gameRenderer.getMainCamera().getPosition();
        MultiBufferSource.BufferSource bs = mc.renderBuffers().bufferSource();
        MultiBufferSource target = IrisCompat.fx(bs); // deferred while a shaderpack is in use
        VertexConsumer vc = target.getBuffer(EnergyFx.TYPE);
        // Seed 93 differs from the sky's, so air motes are laid out independently of it.
        Random rnd = new Random(93);
        for (int i = 0; i < 120; i++) {
            double bx = rnd.nextDouble() * 32, by = rnd.nextDouble() * 20, bz = rnd.nextDouble() * 32;
            float ph = rnd.nextFloat() * 100f, sp = 0.5f + rnd.nextFloat();
            double wx = Mth.sin(t * 0.02f * sp + ph) * 1.2;
            double wz = Mth.cos(t * 0.017f * sp + ph) * 1.2;
            // Each coordinate is wrapped relative to the camera, so the fixed 32x20x32 pattern
            // follows the player.
            Vec3 rel = new Vec3(CelestialSky.wrap(bx + wx - cam.x, 32),
                    CelestialSky.wrap(by - t * 0.012 * sp - cam.y, 20), CelestialSky.wrap(bz + wz - cam.z, 32));
            // Alpha is 1 at the camera and 0 from 16 blocks out. Motes at 0 are skipped.
            float edge = (float) Math.max(0, 1 - rel.length() / 16.0); // fade out toward 16 blocks
            if (edge <= 0f) continue;
            // The i % 9 test comes first, so every ninth mote is rainbow even though it is also a
            // multiple of 3.
            float[] col = i % 9 == 0 ? CelestialSky.RAINBOW[(i / 9) % CelestialSky.RAINBOW.length]
                    : (i % 3 == 0 ? WHITE : GOLD);
            float tw = 0.6f + 0.4f * Mth.sin(t * 0.2f + ph);
            // A dim glow around a twinkling white core.
            EnergyFx.orb(vc, CelestialSky.M, rel, 0.25f, col, 0.20f * edge * a);
            EnergyFx.orb(vc, CelestialSky.M, rel, 0.07f, WHITE, tw * edge * a);
        }
        // The push, set and pop leave the model-view stack as it was found.
        if (target == bs) { // not deferred: draw now under the given model-view matrix
            Matrix4fStack mv = RenderSystem.getModelViewStack();
            mv.pushMatrix();
            mv.set(modelView);
            RenderSystem.applyModelViewMatrix();
            bs.endBatch(EnergyFx.TYPE);
            mv.popMatrix();
            RenderSystem.applyModelViewMatrix();
        } // deferred: drawn later by IrisCompat.flushDeferred
    }
}
