package com.fenbelia.tensuraaddon.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;
import com.fenbelia.tensuraaddon.AddonClientConfig;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;

/**
 * Overworld sky phenomena: a tinted dome with a themed celestial body per sky kind,
 * sky and fog tinting, drifting particles around the camera and a screen vignette.
 * With a shader pack in use the dome is drawn after the pack's composite instead.
 */
@EventBusSubscriber(modid = "ascension", value = Dist.CLIENT)
public final class CelestialSky {
    private CelestialSky() {}

    /** Per-kind sky/fog tint (RGB) — index 0 unused. */
    private static final float[][] SKY = {
            null,
            {0.55f, 0.04f, 0.06f},
            {1.00f, 0.80f, 0.45f},
            {0.06f, 0.03f, 0.10f},
            {0.85f, 0.45f, 0.12f},
            {0.60f, 0.78f, 1.00f},
            {0.07f, 0.02f, 0.13f},
            {0.35f, 0.90f, 0.75f},
    };

    /** Tint blend strength per kind — how much the day sky washes toward the palette. */
    private static final float[] SKY_MIX = {0f, 0.70f, 0.50f, 0.90f, 0.45f, 0.50f, 0.85f, 0.25f};

    /** Screen vignette colour and alpha per kind. */
    private static final int[] VIGNETTE = {0, 6946824, 16765562, 327690, 11554826, 10275839, 1703984, 2803872};
    private static final float[] VIGNETTE_A = {0f, 0.50f, 0.22f, 0.60f, 0.28f, 0.30f, 0.60f, 0.18f};

    /**
     * These values are the indices into SKY, SKY_MIX, VIGNETTE and VIGNETTE_A.
     */
    private static final int BLOOD = 1, HOLY = 2, ECLIPSE = 3, HARVEST = 4, FROST = 5, VOID = 6, AURORA = 7;

    // ── rendering palettes (float RGB) ─────────────────────────────────────────
    private static final float[] RED = {1.0f, 0.08f, 0.10f};
    private static final float[] CRIMSON = {0.75f, 0.02f, 0.05f};
    private static final float[] GOLD = {1.0f, 0.80f, 0.35f};
    private static final float[] WHITE = {1.0f, 0.97f, 0.92f};
    private static final float[] AMBER = {1.0f, 0.55f, 0.12f};
    private static final float[] ICE = {0.55f, 0.85f, 1.0f};
    private static final float[] PALE = {0.85f, 0.93f, 1.0f};
    private static final float[] VIOLET = {0.62f, 0.25f, 1.0f};
    private static final float[] MAGENTA = {1.0f, 0.30f, 0.85f};
    private static final float[] EMBER = {1.0f, 0.35f, 0.08f};
    private static final float[] LIME = {0.75f, 1.0f, 0.35f};

    private static final float[][] AURORA_COLS = {
            {0.25f, 1.0f, 0.55f}, {0.20f, 0.85f, 0.95f}, {0.65f, 0.35f, 1.0f}, {0.30f, 1.0f, 0.80f}};
    /** Rainbow ring, inner→outer. */
    static final float[][] RAINBOW = {
            {1.0f, 0.2f, 0.2f}, {1.0f, 0.6f, 0.15f}, {1.0f, 1.0f, 0.3f},
            {0.3f, 1.0f, 0.4f}, {0.3f, 0.6f, 1.0f}, {0.6f, 0.3f, 1.0f}};

    /** Radius of the sky sphere around the camera. */
    static final double DIST = 100.0;

    /** Depth-tested ADDITIVE blending (the lightning transparency): glows brighten
     * whatever they cross, like light. */
    private static final RenderType SKY_GLOW = RenderType.create("ascension_sky_glow", DefaultVertexFormat.POSITION_TEX_COLOR,
            VertexFormat.Mode.QUADS, 65536, false, false,
            RenderType.CompositeState.builder()
                    .setShaderState(new RenderStateShard.ShaderStateShard(() -> EnergyFx.shader))
                    .setTransparencyState(RenderStateShard.LIGHTNING_TRANSPARENCY)
                    .setCullState(RenderStateShard.NO_CULL)
                    .setDepthTestState(RenderStateShard.LEQUAL_DEPTH_TEST)
                    .setWriteMaskState(RenderStateShard.COLOR_WRITE)
                    .createCompositeState(false));

    /**
     * One 1 MiB builder is shared by both sky render types.
     */
    private static final MultiBufferSource.BufferSource BUF =
            MultiBufferSource.immediate(new ByteBufferBuilder(1 << 20));
    /**
     * Left as identity here. Vertices are given in camera-centred sky space, and the model-view
     * set in drawSky does the transform.
     */
    static final Matrix4f M = new Matrix4f();

    private static int kind; // command target — written at any time
    private static int shown; // sky currently being rendered
    private static float strength; // 0..1, eased in/out

    /**
     * k indexes the per-kind arrays, which have eight entries, so it is expected to be 0 (none) to
     * 7.
     */
    public static void set(int k) {
        kind = k;
    }

    @SubscribeEvent
    public static void onTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        // Leaving the overworld, or a null level, counts as off, so the sky fades out there too.
        boolean on = kind != 0 && level != null && level.dimension() == Level.OVERWORLD;
        if (on) {
            // shown follows kind only while the sky is on. During a fade-out it keeps the last
            // kind, so the right sky fades instead of vanishing. A new kind replaces the old one
            // at once, with no crossfade.
            shown = kind;
        }
        // The strength moves 0.01 per tick, so a full fade in or out takes 100 ticks.
        strength = Mth.clamp(strength + (on ? 0.01f : -0.01f), 0f, 1f);
        if (strength <= 0f) {
            // shown is cleared only once fully faded, which ends every per-kind lookup.
            shown = 0;
        }
    }

    private static boolean active() {
        return shown != 0 && strength >= 0.01f && AddonClientConfig.skyVisuals;
    }

    /** Any sky rendering this level — one gate for every render hook. */
    private static boolean anySky() {
        return AddonClientConfig.skyVisuals && (active()
                || AwakeningSky.skyStrength() > 0.01f
                || HaloVignette.skyStrength() > 0.01f
                || DisintegrationFx.skyStrength() > 0.01f);
    }

    private static float mix() {
        return active() ? strength * SKY_MIX[shown] : 0f;
    }

    /** Re-tints a sky colour toward the active sky. */
    public static Vec3 tintSky(Vec3 c) {
        float k = mix();
        if (k <= 0f) {
            return c;
        }
        float[] t = SKY[shown];
        // For example, k = 0.5 pulls a red channel of 0.2 toward 0.55 to give 0.375.
        return new Vec3(Mth.lerp(k, c.x, t[0]), Mth.lerp(k, c.y, t[1]), Mth.lerp(k, c.z, t[2]));
    }

    /** Darkens a light value during the eclipse. */
    public static float darken(float v) {
        if (shown == ECLIPSE && AddonClientConfig.skyVisuals) {
            // This tests shown rather than active(), so it still darkens while the eclipse fades
            // out. At strength 1 a light value of 1 becomes lerp(0.8, 1, 0.25) = 0.4.
            return Mth.lerp(strength * 0.8f, v, 0.25f);
        }
        return v;
    }

    @SubscribeEvent
    public static void onFogColor(ViewportEvent.ComputeFogColor event) {
        float k = mix();
        if (k <= 0f) {
            return;
        }
        float[] t = SKY[shown];
        event.setRed(Mth.lerp(k, event.getRed(), t[0]));
        event.setGreen(Mth.lerp(k, event.getGreen(), t[1]));
        event.setBlue(Mth.lerp(k, event.getBlue(), t[2]));
    }

    @SubscribeEvent
    public static void onStage(RenderLevelStageEvent event) {
        // Nothing here is drawn into the shader pack's shadow pass.
        if (!anySky() || !GuiFx.ready() || IrisCompat.isShadowPass()) {
            return;
        }
        float pt = event.getPartialTick().getGameTimeDeltaPartialTick(false);

        // Dome: right after the vanilla sky, unless a shader pack is in use
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_SKY && !IrisCompat.isShaderPackInUse()) {
            drawSky(event.getModelViewMatrix(), event.getProjectionMatrix(), pt);
            return;
        }
        // Air: drifting particles, after the particle stage
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            if (active()) {
                air(event.getModelViewMatrix(), pt);
            }
            // The awakening sky outranks the halo's particles, so at most one of the two is drawn.
            if (AwakeningSky.skyStrength() > 0.01f) {
                AwakeningSky.air(event.getModelViewMatrix(), pt);
            } else if (HaloVignette.skyStrength() > 0.01f) {
                HaloVignette.air(event.getModelViewMatrix(), pt);
            }
        }
    }

    /** With a shader pack in use the dome is drawn here, after the pack's composite. */
    public static void drawOverPack(float pt) {
        if (!anySky() || !GuiFx.ready() || !IrisCompat.isShaderPackInUse()) {
            return;
        }
        // The main target is bound again because the pack's composite may have left another bound.
        // False leaves the viewport as it is.
        Minecraft.getInstance().getMainRenderTarget().bindWrite(false);
        drawSky(IrisCompat.modelView(), IrisCompat.projection(), pt);
    }

    // ── the dome ───────────────────────────────────────────────────────────────

    private static void drawSky(Matrix4f modelView, Matrix4f projection, float pt) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            return;
        }

        // The caller's projection and sorting are saved so line 260 can put them back. Every early
        // exit after this point would have to restore them too.
        Matrix4f oldProj = new Matrix4f(RenderSystem.getProjectionMatrix());
        VertexSorting oldSort = RenderSystem.getVertexSorting();
        // Pin every vertex's depth to just under the far plane, so the dome sits
        // behind everything already in the frame.
        Matrix4f pinned = new Matrix4f(projection);
        float k = 0.99999f;
        // Each entry in the z row of the projection is set to k times the matching w-row entry.
        // Clip z therefore always equals 0.99999·w, and every vertex lands at NDC depth 0.99999
        // whatever its distance. With LEQUAL testing, the dome only shows where nothing nearer was
        // already drawn.
        pinned.m02(k * pinned.m03()).m12(k * pinned.m13()).m22(k * pinned.m23()).m32(k * pinned.m33());
        RenderSystem.setProjectionMatrix(pinned, VertexSorting.DISTANCE_TO_ORIGIN);
        Matrix4fStack mv = RenderSystem.getModelViewStack();
        // Pushed here and popped at line 258. The stack must stay balanced or later world
        // rendering inherits the dome's model-view.
        mv.pushMatrix();
        mv.set(modelView);
        RenderSystem.applyModelViewMatrix();

        float aw = AwakeningSky.skyStrength();
        // Time of day is a 0–1 fraction of the day, turned into radians here.
        float ang = mc.level.getTimeOfDay(pt) * (float) (Math.PI * 2);
        // The game time is reduced in whole ticks before going to float, so the partial tick is
        // not lost once the world is old; t wraps once per day length.
        float t = (mc.level.getGameTime() % 24000L) + pt;
        // The awakening sky outranks the others; any of them fades the kind's sky out.
        float hw = HaloVignette.skyStrength() * (1f - aw);
        float dw = DisintegrationFx.skyStrength() * (1f - aw);
        // The kind's sky fades by the strongest competing sky. For example, strength 1, aw 0.2 and
        // a halo at 0.75 give hw 0.6 and a = 0.4.
        float a = active() ? strength * (1f - Math.max(Math.max(aw, hw), dw)) : 0f;
        // Orbit in the same plane as the shader pack's tilted sun path.
        float tilt = IrisCompat.sunPathRotation() * Mth.DEG_TO_RAD;
        // At time-of-day angle 0 with no tilt this is (0, 1, 0), straight overhead. The tilt turns
        // the orbit about the x axis.
        Vec3 sunDir = new Vec3(-Mth.sin(ang), Mth.cos(ang) * Mth.cos(tilt), -Mth.cos(ang) * Mth.sin(tilt)); // → sun
        if (a > 0.01f) {
            switch (shown) {
                // Moon kinds place their body opposite the sun.
                case BLOOD -> bloodMoon(sunDir.scale(-1), t, a);
                case HOLY -> holyDawn(sunDir, t, a);
                case ECLIPSE -> eclipse(sunDir, t, a);
                case HARVEST -> harvestMoon(sunDir.scale(-1), t, a);
                case FROST -> frostMoon(sunDir.scale(-1), t, a);
                case VOID -> voidMoon(sunDir.scale(-1), t, a);
                case AURORA -> aurora(sunDir, t, a);
                default -> {}
            }
        }
        if (hw > 0.01f) {
            HaloVignette.drawSky(hw);
        }
        if (dw > 0.01f) {
            DisintegrationFx.drawSky(dw);
        }
        if (aw > 0.01f) {
            AwakeningSky.drawSky(aw);
        }
        // Everything is flushed here while the pinned projection and the dome model-view are still
        // bound. Moving this below the restore would draw the sky with the scene's own matrices.
        BUF.endBatch();

        mv.popMatrix();
        RenderSystem.applyModelViewMatrix();
        RenderSystem.setProjectionMatrix(oldProj, oldSort);
    }

    /** Crimson air, a red moon with a beating heart. */
    private static void bloodMoon(Vec3 d, float t, float a) {
        dome(new float[]{0.62f, 0.02f, 0.04f}, 0.62f * a, new float[]{0.10f, 0f, 0.02f}, 0.75f * a);
        band(0f, 0.28f, new float[]{0.95f, 0.12f, 0.08f}, 0.35f * a);
        stars(170, new float[]{1f, 0.35f, 0.35f}, 0.8f * a, t, 11, 1f);
        meteors(t, 90f, RED, a, 3);
        Vec3 c = d.scale(DIST);
        Vec3[] b = EnergyFx.basis(d);
        float beat = EnergyFx.heartbeat(t, 40f);

        VertexConsumer g = glow();
        EnergyFx.orb(g, M, c, 60f, RED, (0.28f + 0.12f * beat) * a);
        EnergyFx.orb(g, M, c, 30f, CRIMSON, 0.55f * a);
        // a crimson glow ring along the horizon
        for (int i = 0; i < 40; i++) {
            float az = i * (float) Math.PI * 2 / 40 + t * 0.0004f;
            // The horizon glows sit between 0 and 0.06 rad of elevation.
            EnergyFx.orb(g, M, sky(0.03f + 0.03f * Mth.sin(i * 1.7f + t * 0.01f), az), 20f, CRIMSON, 0.13f * a);
        }

        // the moon and its burning rim
        body(c, b, 14f, new float[]{0.80f, 0.10f, 0.09f}, new float[]{0.36f, 0.01f, 0.03f}, a, 3);
        // Fetched again because body() called fill() in between, and switching render types on the
        // shared buffer ends the earlier glow batch. Draw order therefore follows call order, so
        // the rim and drips land over the moon.
        g = glow();
        EnergyFx.circle(g, M, c, b, 14.4f, 0.9f, RED, 0.8f * a, t);
        EnergyFx.orb(g, M, c, 20f + 8f * beat, RED, 0.35f * beat * a);
        // blood dripping from the moon
        EnergyFx.drips(g, M, c, b, downOnSky(d), 13.5f, 9, 8f, 24f, t, CRIMSON, RED, 0.75f * a, 7);
    }

    /** Gold breaking, white-crowned. */
    private static void holyDawn(Vec3 d, float t, float a) {
        dome(new float[]{1.0f, 0.72f, 0.3f}, 0.45f * a, new float[]{1.0f, 0.93f, 0.75f}, 0.25f * a);
        band(0f, 0.30f, new float[]{1.0f, 0.85f, 0.5f}, 0.30f * a);

        Vec3 c = d.scale(DIST);
        Vec3[] b = EnergyFx.basis(d);
        VertexConsumer g = glow();
        EnergyFx.orb(g, M, c, 85f, GOLD, 0.32f * a);
        EnergyFx.orb(g, M, c, 40f, WHITE, 0.5f * a);
        // sweeping god-rays
        EnergyFx.rays(g, M, c, b, 20, 10f, 50f, 95f, 7f, t * 0.0015f, t, GOLD, GOLD, 0.20f * a);
        EnergyFx.rays(g, M, c, b, 12, 12f, 22f, 30f, 1.6f, -t * 0.002f, t, WHITE, WHITE, 0.22f * a);
        // the sun's rings
        EnergyFx.circle(g, M, c, b, 22f, 1.3f, GOLD, 0.5f * a, t);
        EnergyFx.circle(g, M, c, b, 30f, 0.6f, WHITE, 0.3f * a, -t);
        // lights orbiting on the inner ring
        for (int i = 0; i < 8; i++) {
            float ang = t * 0.004f + i * (float) Math.PI * 2 / 8;
            // 22 matches the inner ring radius at line 305.
            EnergyFx.orb(g, M, c.add(b[0].scale(Mth.cos(ang) * 22f)).add(b[1].scale(Mth.sin(ang) * 22f)),
                    2.2f, WHITE, 0.9f * a);
        }
        // wide, slow, faint beams of light from zenith to horizon
        Random rnd = new Random(21);
        for (int i = 0; i < 7; i++) {
            float az = rnd.nextFloat() * (float) Math.PI * 2;
            float pulse = 0.5f + 0.5f * Mth.sin(t * 0.02f + i * 1.9f);
            EnergyFx.ribbon(g, M, Vec3.ZERO, sky(1.15f, az), sky(0.02f, az), 3f, 9f,
                    GOLD, 0.10f * pulse * a, 0f, 1f);
        }
        // motes rising in the light
        for (int i = 0; i < 70; i++) {
            float az = rnd.nextFloat() * (float) Math.PI * 2;
            // q cycles from 0 to 1, starting at a per-mote offset and moving at a per-mote speed.
            // For example, t = 1000 at speed 0.0009 with offset 0.3 gives q = 0.2.
            float q = (t * (0.0006f + rnd.nextFloat() * 0.0006f) + rnd.nextFloat()) % 1f;
            EnergyFx.orb(g, M, sky(0.05f + q * 1.3f, az + Mth.sin(t * 0.01f + i) * 0.02f),
                    0.9f, i % 3 == 0 ? WHITE : GOLD, 0.7f * Mth.sin(q * (float) Math.PI) * a);
        }

        body(c, b, 9f, new float[]{1f, 0.97f, 0.85f}, new float[]{1f, 0.9f, 0.6f}, 0.8f * a, -1);
    }

    /** A black sun wearing a crown of light. */
    private static void eclipse(Vec3 d, float t, float a) {
        dome(new float[]{0.45f, 0.18f, 0.08f}, 0.72f * a, new float[]{0.02f, 0.01f, 0.05f}, 0.90f * a);
        band(0f, 0.18f, new float[]{1f, 0.45f, 0.15f}, 0.45f * a);
        stars(220, WHITE, 0.9f * a, t, 5, 1f);

        Vec3 c = d.scale(DIST);
        Vec3[] b = EnergyFx.basis(d);
        VertexConsumer g = glow();
        // the corona and the rays that leak around the edge
        EnergyFx.orb(g, M, c, 48f, PALE, 0.25f * a);
        EnergyFx.orb(g, M, c, 26f, WHITE, 0.5f * a);
        EnergyFx.rays(g, M, c, b, 30, 11f, 12f, 45f, 2.8f, 0f, t, WHITE, PALE, 0.4f * a);
        // a red ring at the rim
        EnergyFx.circle(g, M, c, b, 12.4f, 0.9f, new float[]{1f, 0.30f, 0.35f}, 0.85f * a, t);
        // prominences looping off the rim
        for (int i = 0; i < 4; i++) {
            EnergyFx.loop(g, M, c, b, i * 1.7f + 0.4f, 12.2f,
                    2.5f + Mth.sin(t * 0.02f + i), 0.35f, new float[]{1f, 0.25f, 0.2f}, 0.8f * a);
        }
        // the dark disc, then a glint tracking its edge
        fillDisc(fill(), c, b, 12f, new float[]{0.004f, 0f, 0.01f}, 0.99f * a);
        float glint = 0.5f + 0.5f * Mth.sin(t * 0.03f);
        float ga = t * 0.0015f;
        // 12.2 puts the glint just outside the 12-wide dark disc.
        EnergyFx.glint(glow(), M, c.add(b[0].scale(Mth.cos(ga) * 12.2f)).add(b[1].scale(Mth.sin(ga) * 12.2f)),
                b, 5f + 2f * glint, WHITE, 0.95f * a);
    }

    /** A large orange moon with embers drifting up. */
    private static void harvestMoon(Vec3 d, float t, float a) {
        dome(new float[]{0.95f, 0.50f, 0.12f}, 0.45f * a, new float[]{0.18f, 0.07f, 0.02f}, 0.45f * a);
        band(0f, 0.30f, AMBER, 0.32f * a);
        stars(110, new float[]{1f, 0.85f, 0.6f}, 0.6f * a, t, 17, 1f);
        meteors(t, 160f, GOLD, a, 2);

        Vec3 c = d.scale(DIST);
        Vec3[] b = EnergyFx.basis(d);
        VertexConsumer g = glow();
        EnergyFx.orb(g, M, c, 85f, AMBER, 0.28f * a);
        EnergyFx.orb(g, M, c, 42f, GOLD, 0.35f * a);
        // embers drifting up the sky
        Random rnd = new Random(33);
        for (int i = 0; i < 40; i++) {
            float az = rnd.nextFloat() * (float) Math.PI * 2;
            float q = (t * (0.0005f + rnd.nextFloat() * 0.0005f) + rnd.nextFloat()) % 1f;
            Vec3 p = sky(0.02f + q * 0.9f, az + Mth.sin(t * 0.01f + i) * 0.03f);
            float flick = 0.8f + 0.2f * Mth.sin(t * 0.3f + i * 2f);
            float fade = Mth.clamp(Mth.sin(q * (float) Math.PI) * 1.6f, 0f, 1f);
            EnergyFx.orb(g, M, p, 3.5f, EMBER, 0.35f * fade * a);
            EnergyFx.orb(g, M, p, 1.2f, GOLD, 0.95f * flick * fade * a);
        }

        body(c, b, 20f, new float[]{1f, 0.62f, 0.22f}, new float[]{0.78f, 0.38f, 0.1f}, a, 9);
        EnergyFx.circle(glow(), M, c, b, 20.4f, 1f, GOLD, 0.55f * a, t);
    }

    /** A pale moon in an icy halo. */
    private static void frostMoon(Vec3 d, float t, float a) {
        dome(new float[]{0.6f, 0.8f, 1f}, 0.38f * a, new float[]{0.08f, 0.16f, 0.32f}, 0.50f * a);
        band(0f, 0.25f, PALE, 0.25f * a);
        stars(170, ICE, 0.85f * a, t, 23, 3f);

        Vec3 c = d.scale(DIST);
        Vec3[] b = EnergyFx.basis(d);
        VertexConsumer g = glow();
        // the glow, then the halo ring
        EnergyFx.orb(g, M, c, 45f, ICE, 0.35f * a);
        EnergyFx.circle(g, M, c, b, 40f, 1.8f, ICE, 0.35f * a, t);
        EnergyFx.circle(g, M, c, b, 38.5f, 4f, PALE, 0.1f * a, -t);
        // two mock moons on the halo ring
        for (int s = -1; s <= 1; s += 2) {
            // 40 matches the 40f halo radius above, so the mock moons sit on the ring.
            Vec3 dog = c.add(b[1].scale(40 * s));
            EnergyFx.orb(g, M, dog, 12f, ICE, 0.3f * a);
            EnergyFx.orb(g, M, dog, 4f, WHITE, 0.8f * a);
            // a short streak outward from each
            EnergyFx.ribbon(g, M, Vec3.ZERO, dog, dog.add(b[1].scale(8 * s)), 2.5f, 0f, PALE, 0.4f * a, 0f, 1f);
        }
        // a light pillar below the moon
        Vec3 down = downOnSky(d);
        EnergyFx.ribbon(g, M, Vec3.ZERO, c, c.add(down.scale(70f)), 5f, 1f, PALE, 0.2f * a, 0f, 1f);
        // twinkling frost motes
        Random rnd = new Random(41);
        for (int i = 0; i < 90; i++) {
            float tw = Mth.sin(t * (0.3f + rnd.nextFloat() * 0.4f) + i * 3f);
            EnergyFx.orb(g, M, sky(0.05f + rnd.nextFloat() * 1.3f, rnd.nextFloat() * (float) Math.PI * 2),
                    0.7f, WHITE, Math.max(0f, tw) * 0.9f * a);
        }

        body(c, b, 13f, new float[]{0.88f, 0.95f, 1f}, new float[]{0.62f, 0.75f, 0.92f}, a, 12);
        EnergyFx.circle(glow(), M, c, b, 13.4f, 0.8f, WHITE, 0.6f * a, t);
    }

    /** The void's dark star. */
    private static void voidMoon(Vec3 d, float t, float a) {
        dome(new float[]{0.06f, 0f, 0.10f}, 0.85f * a, new float[]{0.01f, 0f, 0.03f}, 0.94f * a);

        Vec3 c = d.scale(DIST);
        Vec3[] b = EnergyFx.basis(d);
        VertexConsumer g = glow();
        // accretion rain spiralling into the dark star
        Random rnd = new Random(51);
        for (int i = 0; i < 200; i++) {
            float q = (t * 0.0006f + rnd.nextFloat()) % 1f;
            // The radius falls from 104 at q = 0 to 9 at q = 1, just inside the 10-wide black disc
            // drawn later, which hides each mote's end.
            float r = 95f * (1f - q) * (1f - q) + 9f;
            float ang = rnd.nextFloat() * (float) Math.PI * 2 + q * 7f;
            // c plus an offset is off the sphere, so the point is normalised and pushed back out
            // to DIST.
            Vec3 p = c.add(b[0].scale(Mth.cos(ang) * r)).add(b[1].scale(Mth.sin(ang) * r)).normalize().scale(DIST);
            EnergyFx.orb(g, M, p, 0.6f + q * 0.5f, i % 4 == 0 ? MAGENTA : i % 3 == 0 ? WHITE : VIOLET,
                    Mth.sin(q * (float) Math.PI) * 0.9f * a);
        }
        EnergyFx.orb(g, M, c, 55f, VIOLET, 0.3f * a);
        // the accretion disc, back half first
        float[][] disc = {WHITE, VIOLET, MAGENTA, VIOLET, MAGENTA};
        EnergyFx.disk(g, M, c, b, 14f, 4f, 5, 0.35f, t, disc, 0.6f * a, false);
        // cracks in the sky
        rnd = new Random(61);
        for (int i = 0; i < 5; i++) {
            float el = 0.3f + rnd.nextFloat() * 0.9f;
            float az = rnd.nextFloat() * (float) Math.PI * 2;
            Vec3 from = sky(el, az);
            Vec3 along = sky(el, az + 0.1f).subtract(from).normalize();
            EnergyFx.crack(g, M, from, along, new Vec3(0, 1, 0), 8, 7f, 9f, 61 + i, VIOLET, t, a);
        }
        // the black horizon and its rings
        fillDisc(fill(), c, b, 10f, new float[]{0f, 0f, 0f}, a);
        // Re-fetched after fillDisc switched the buffer to the fill type.
        g = glow();
        EnergyFx.circle(g, M, c, b, 10.6f, 1.2f, WHITE, 0.7f * a, t);
        EnergyFx.circle(g, M, c, b, 12f, 0.6f, MAGENTA, 0.5f * a, -t);
        // the discs last, over the horizon's rim, so the silhouette reads as a disc
        EnergyFx.disk(g, M, c, b, 14f, 4f, 5, 0.35f, t, disc, 0.6f * a, true);
    }

    /** Aurora curtains and a rainbow ring about the sun. */
    private static void aurora(Vec3 sunDir, float t, float a) {
        // a faint aurora wash
        dome(new float[]{0.40f, 0.90f, 0.80f}, 0.16f * a, new float[]{0.15f, 0.50f, 0.60f}, 0.14f * a);
        // curtains: swaying ribbons draped over the dome
        VertexConsumer g = glow();
        for (int band = 0; band < 5; band++) {
            float base = 0.45f + band * 0.12f;
            float span = 2.6f; // arc
            float start = band * 1.3f + t * 0.0003f;
            for (int i = 0; i < 70; i++) {
                float q = i / 70f;
                float az = start + q * span;
                float wave = Mth.sin(q * 9f + t * 0.02f + band) * 0.06f;
                float h = 0.18f + 0.12f * (0.5f + 0.5f * Mth.sin(q * 23f + t * 0.03f + band * 2));
                // The colour steps through AURORA_COLS in thirds of the arc, offset by band and
                // wrapped modulo 4.
                float[] col = AURORA_COLS[(band + (int) (q * 3f)) % AURORA_COLS.length];
                // Each ribbon segment shimmers on its own phase.
                float shimmer = 0.55f + 0.45f * Mth.sin(t * 0.08f + i * 0.7f + band);
                // The curtain ends fade out. At i = 0 the edge is 0, so the first segment is
                // invisible.
                float edge = Mth.sin(q * (float) Math.PI);
                Vec3 lo = sky(base + wave, az);
                Vec3 hi = sky(base + wave + h, az + 0.02f);
                EnergyFx.ribbon(g, M, Vec3.ZERO, lo, hi, 3.2f, 1.2f, col, 0.3f * shimmer * edge * a, 0f, 1f);
                if (i % 3 == 0) {
                    EnergyFx.orb(g, M, lo, 1.4f, col, 0.5f * shimmer * edge * a);
                }
            }
        }
        // a rainbow ring about the sun
        Vec3 c = sunDir.scale(DIST);
        Vec3[] b = EnergyFx.basis(sunDir);
        for (int i = 0; i < RAINBOW.length; i++) {
            // Six rings run outward from radius 38 to 44.5.
            EnergyFx.circle(g, M, c, b, 38f + i * 1.3f, 1.4f, RAINBOW[i], 0.2f * a, t);
        }
    }

    // ── skysphere primitives (lat/lon fans, depth-pinned) ──────────────────────

    /** Translucent colour-only layer for the dome, bands and discs. */
    private static final RenderType SKY_FILL = RenderType.create("ascension_sky_fill",
            DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS, 65536, false, true,
            RenderType.CompositeState.builder()
                    .setShaderState(RenderStateShard.POSITION_COLOR_SHADER)
                    .setTransparencyState(RenderStateShard.TRANSLUCENT_TRANSPARENCY)
                    .setCullState(RenderStateShard.NO_CULL)
                    .setDepthTestState(RenderStateShard.LEQUAL_DEPTH_TEST)
                    .setWriteMaskState(RenderStateShard.COLOR_WRITE)
                    .createCompositeState(false));

    /**
     * The fill type sorts on upload, so its translucent quads are ordered by the
     * DISTANCE_TO_ORIGIN sorting set in drawSky.
     */
    static VertexConsumer fill() {
        return BUF.getBuffer(SKY_FILL);
    }

    /**
     * Additive glow is order-independent, so this type is not sorted.
     */
    static VertexConsumer glow() {
        return BUF.getBuffer(SKY_GLOW);
    }

    /** A point on the sky sphere: elevation above the horizon, compass azimuth. */
    static Vec3 sky(float el, float az) {
        // el and az are radians. el = π/2 gives the zenith (0, 100, 0), and negative el goes below
        // the horizon.
        return new Vec3(Mth.cos(el) * Mth.cos(az), Mth.sin(el), Mth.cos(el) * Mth.sin(az)).scale(DIST);
    }

    /** Straight down, projected onto the sky at `d`. */
    private static Vec3 downOnSky(Vec3 d) {
        Vec3 down = new Vec3(0, -1, 0);
        Vec3 p = down.subtract(d.scale(down.dot(d)));
        // When d points straight up or down, the projection of down is near zero (length under
        // 0.01). The x axis is used instead of normalising a zero vector.
        return p.lengthSqr() < 1.0e-4 ? new Vec3(1, 0, 0) : p.normalize();
    }

    /** The whole upper sky: horizon colour hugging the world edge, zenith overhead. */
    static void dome(float[] horizon, float aH, float[] zenith, float aZ) {
        VertexConsumer f = fill();
        int lon = 36, lat = 12;
        // -0.45 rad is about 26° below the horizon.
        float lo = -0.45f; // below the horizon -> the world edge reads as sky too
        float hi = (float) Math.PI / 2;
        for (int i = 0; i < lat; i++) {
            float e0 = lo + (hi - lo) * i / lat;
            float e1 = lo + (hi - lo) * (i + 1) / lat;
            for (int j = 0; j < lon; j++) {
                float a0 = j * (float) Math.PI * 2 / lon;
                float a1 = (j + 1) * (float) Math.PI * 2 / lon;
                domeV(f, e0, a0, horizon, aH, zenith, aZ);
                domeV(f, e0, a1, horizon, aH, zenith, aZ);
                domeV(f, e1, a1, horizon, aH, zenith, aZ);
                domeV(f, e1, a0, horizon, aH, zenith, aZ);
            }
        }
    }

    private static void domeV(VertexConsumer f, float el, float az, float[] h, float aH, float[] z, float aZ) {
        // The horizon-to-zenith mix grows with the square root of elevation, so the colour moves
        // fast near the horizon. At el = π/8, q is 0.5. Below the horizon q clamps to 0.
        float q = Mth.sqrt(Mth.clamp(el / (float) (Math.PI / 2), 0f, 1f));
        Vec3 p = sky(el, az);
        f.addVertex(M, (float) p.x, (float) p.y, (float) p.z)
                .setColor(Mth.lerp(q, h[0], z[0]), Mth.lerp(q, h[1], z[1]), Mth.lerp(q, h[2], z[2]),
                        Mth.clamp(Mth.lerp(q, aH, aZ), 0f, 1f));
    }

    /** A ring of colour around the sky between two elevations, soft at both edges. */
    static void band(float el0, float el1, float[] c, float a) {
        VertexConsumer f = fill();
        int lon = 36;
        for (int j = 0; j < lon; j++) {
            float a0 = j * (float) Math.PI * 2 / lon;
            float a1 = (j + 1) * (float) Math.PI * 2 / lon;
            // a short fade-in below el0, then a fade-out from el0 up to el1
            for (float[] seg : new float[][]{
                    {el0 - 0.08f, el0, 0f, 1f}, {el0, el1, 1f, 0f}}) {
                Vec3 p0 = sky(seg[0], a0), p1 = sky(seg[0], a1);
                Vec3 p2 = sky(seg[1], a1), p3 = sky(seg[1], a0);
                f.addVertex(M, (float) p0.x, (float) p0.y, (float) p0.z).setColor(c[0], c[1], c[2], a * seg[2]);
                f.addVertex(M, (float) p1.x, (float) p1.y, (float) p1.z).setColor(c[0], c[1], c[2], a * seg[2]);
                f.addVertex(M, (float) p2.x, (float) p2.y, (float) p2.z).setColor(c[0], c[1], c[2], a * seg[3]);
                f.addVertex(M, (float) p3.x, (float) p3.y, (float) p3.z).setColor(c[0], c[1], c[2], a * seg[3]);
            }
        }
    }

    /** Deterministic star field across the dome — stable, with a twinkle. */
    static void stars(int n, float[] c, float a, float t, long seed, float speed) {
        VertexConsumer g = glow();
        Random rnd = new Random(seed);
        for (int i = 0; i < n; i++) {
            // Taking asin of a uniform value spreads stars evenly by sky area rather than bunching
            // them at the zenith. Elevations run from about 0.05 rad up to π/2.
            float el = (float) Math.asin(0.05 + rnd.nextFloat() * 0.95);
            float az = rnd.nextFloat() * (float) Math.PI * 2;
            float size = 0.35f + rnd.nextFloat() * 0.45f;
            float tw = 0.6f + 0.4f * Mth.sin(t * 0.05f * speed + i * 2.3f);
            // Every seventh star is white whatever the palette.
            EnergyFx.orb(g, M, sky(el, az), size, i % 7 == 0 ? WHITE : c, a * tw);
        }
    }

    /** Periodic shooting stars — each one falls once per `period` ticks, staggered,
     * on a path seeded by its cycle. */
    private static void meteors(float t, float period, float[] c, float a, int count) {
        VertexConsumer g = glow();
        for (int k = 0; k < count; k++) {
            // Meteor k is offset by k/count of a period. With period 90 and count 3, the offsets
            // are 0, 30 and 60 ticks.
            float local = t + k * period / count;
            long cycle = (long) Math.floor(local / period);
            // A fall lasts 24 ticks, so q exceeds 1 for the rest of the period and nothing is
            // drawn then. This needs period > 24 to leave a gap.
            float q = (local - cycle * period) / 24f; // progress through the fall
            if (q > 1f) {
                continue;
            }
            // Seeded by cycle and index, so a meteor keeps its path for its whole fall and takes a
            // new one next cycle.
            Random rnd = new Random(cycle * 31 + k * 7); // stable per meteor
            float el = 0.5f + rnd.nextFloat() * 0.7f;
            float az = rnd.nextFloat() * (float) Math.PI * 2;
            float dEl = -0.25f - rnd.nextFloat() * 0.2f;
            float dAz = (rnd.nextFloat() - 0.5f) * 0.8f;
            Vec3 head = sky(el + dEl * q, az + dAz * q);
            // The tail trails the head by 0.35 of the fall and is held at the start point early
            // on.
            Vec3 tail = sky(el + dEl * Math.max(0f, q - 0.35f), az + dAz * Math.max(0f, q - 0.35f));
            float fade = Mth.sin(q * (float) Math.PI) * a;
            EnergyFx.streak(g, M, tail, head, 1.4f, c, fade);
        }
    }

    /** A celestial body: a filled disc, blemishes seeded by `seed` (none when
     * negative), and a darker limb fading in toward the edge. */
    private static void body(Vec3 c, Vec3[] b, float r, float[] core, float[] rim, float a, long seed) {
        VertexConsumer f = fill();
        fillDisc(f, c, b, r, core, 0.97f * a);
        // A negative seed, as the holy dawn passes, means no blemishes.
        if (seed >= 0) {
            Random rnd = new Random(seed);
            for (int i = 0; i < 11; i++) {
                // The square root of a uniform value spreads blemishes evenly over the disc area,
                // within 72% of the radius.
                float rr = r * 0.72f * Mth.sqrt(rnd.nextFloat());
                float ang = rnd.nextFloat() * (float) Math.PI * 2;
                float s = r * (0.07f + rnd.nextFloat() * 0.20f);
                fillDisc(f, c.add(b[0].scale(Mth.cos(ang) * rr)).add(b[1].scale(Mth.sin(ang) * rr)), b, s,
                        rim, (0.30f + rnd.nextFloat() * 0.35f) * a);
            }
        }
        // The limb goes from transparent at 0.75r to 0.4 alpha at the edge.
        annulus(f, c, b, r * 0.75f, r, rim, 0f, 0.40f * a);
    }

    private static void fillDisc(VertexConsumer f, Vec3 c, Vec3[] b, float r, float[] col, float a) {
        annulus(f, c, b, 0f, r, col, a, a);
    }

    /** A flat ring (or disc) in the plane of the basis vectors. */
    private static void annulus(VertexConsumer f, Vec3 c, Vec3[] b, float r0, float r1, float[] col, float a0, float a1) {
        int n = 40;
        for (int i = 0; i < n; i++) {
            float t0 = i * (float) Math.PI * 2 / n;
            float t1 = (i + 1) * (float) Math.PI * 2 / n;
            // Points lie in the plane of b[0] and b[1], on a circle of radius r0 or r1 about c.
            Vec3 d0 = b[0].scale(Mth.cos(t0)).add(b[1].scale(Mth.sin(t0)));
            Vec3 d1 = b[0].scale(Mth.cos(t1)).add(b[1].scale(Mth.sin(t1)));
            Vec3 p0 = c.add(d0.scale(r0));
            Vec3 p1 = c.add(d1.scale(r0));
            Vec3 p2 = c.add(d1.scale(r1));
            Vec3 p3 = c.add(d0.scale(r1));
            f.addVertex(M, (float) p0.x, (float) p0.y, (float) p0.z).setColor(col[0], col[1], col[2], a0);
            f.addVertex(M, (float) p1.x, (float) p1.y, (float) p1.z).setColor(col[0], col[1], col[2], a0);
            f.addVertex(M, (float) p2.x, (float) p2.y, (float) p2.z).setColor(col[0], col[1], col[2], a1);
            f.addVertex(M, (float) p3.x, (float) p3.y, (float) p3.z).setColor(col[0], col[1], col[2], a1);
        }
    }

    // ── the air itself ─────────────────────────────────────────────────────────

    private static void air(Matrix4f modelView, float pt) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            return;
        }
        Vec3 cam = mc.gameRenderer.getMainCamera().getPosition();
        // The game time is reduced in whole ticks before going to float, so the partial tick is
        // not lost once the world is old; t wraps once per day length.
        float t = (mc.level.getGameTime() % 24000L) + pt;
        float a = strength;

        MultiBufferSource.BufferSource bs = mc.renderBuffers().bufferSource();
        MultiBufferSource target = IrisCompat.fx(bs);
        VertexConsumer vc = target.getBuffer(EnergyFx.TYPE);
        // The same seed per kind rebuilds the same cloud every frame, so particles keep their
        // identity without stored state.
        Random rnd = new Random(shown * 1000L);
        int n = shown == HARVEST || shown == FROST ? 140 : 100;
        for (int i = 0; i < n; i++) {
            // the same seeded cloud, every frame — a volume tiled around the
            // camera, shifting with the dynamic kinds so it visibly lives
            double bx = rnd.nextDouble() * 32;
            double by = rnd.nextDouble() * 20;
            double bz = rnd.nextDouble() * 32;
            float ph = rnd.nextFloat() * 100;
            float sp = 0.5f + rnd.nextFloat();
            double vy = switch (shown) { // drift blocks/tick, by kind
                case BLOOD -> 0.035 * sp;                    // rising
                case HOLY, AURORA -> 0.012 * sp;             // motes rising
                case ECLIPSE -> -0.006 * sp;                 // ash drifting down
                case FROST -> -0.025 * sp;                   // snowfall
                default -> 0;
            };
            double wx = Mth.sin(t * 0.013f * sp + ph) * 1.5
                    + (shown == FROST ? t * 0.01 * sp : 0);
            double wz = Mth.cos(t * 0.011f * sp + ph) * 1.5;
            // Each particle is wrapped to its nearest copy around the camera. That gives a
            // 32×20×32 block volume that follows the player. Upward or downward drift is vy·t, so
            // it grows with game time.
            Vec3 rel = new Vec3(wrap(bx + wx - cam.x, 32), wrap(by + vy * t - cam.y, 20), wrap(bz + wz - cam.z, 32));
            if (shown == VOID) {
                // the void's particles swirl around the camera
                float ang = (float) (Math.atan2(rel.z, rel.x) + t * 0.01f * sp);
                float r = (float) Math.sqrt(rel.x * rel.x + rel.z * rel.z);
                rel = new Vec3(Mth.cos(ang) * r, rel.y, Mth.sin(ang) * r);
            }
            // Alpha falls to 0 at 16 blocks. Corners of the wrapped box lie farther out and are
            // skipped.
            float edge = (float) Math.max(0, 1.0 - rel.length() / 16.0);
            if (edge <= 0) {
                continue;
            }
            float[] col;
            float size, alpha;
            switch (shown) {
                case BLOOD -> {
                    col = i % 3 == 0 ? EMBER : RED;
                    size = 0.06f + 0.05f * (i % 3);
                    alpha = 0.6f + 0.4f * Mth.sin(t * 0.4f + ph);
                }
                case HOLY -> {
                    col = i % 4 == 0 ? WHITE : GOLD;
                    size = 0.08f;
                    alpha = 0.7f;
                }
                case ECLIPSE -> {
                    col = i % 2 == 0 ? PALE : VIOLET;
                    size = 0.05f;
                    alpha = 0.5f;
                }
                case HARVEST -> {
                    col = LIME; // green fireflies — not another orange ember
                    size = 0.09f;
                    float blink = 0.5f + 0.5f * Mth.sin(t * 0.08f * sp + ph);
                    // The fourth power keeps fireflies mostly dark, with short flashes. blink 0.5
                    // gives 0.0625.
                    alpha = blink * blink * blink * blink;
                }
                case FROST -> {
                    col = i % 3 == 0 ? WHITE : ICE;
                    size = 0.04f;
                    // A floor of 0.1 keeps snowflakes faintly visible between twinkles.
                    alpha = Math.max(0, Mth.sin(t * 0.5f * sp + ph)) * 0.9f + 0.1f;
                }
                case VOID -> {
                    col = i % 3 == 0 ? MAGENTA : VIOLET;
                    size = 0.12f;
                    alpha = 0.55f;
                }
                default -> { // AURORA: motes in the curtain colours
                    col = AURORA_COLS[i % AURORA_COLS.length];
                    size = 0.06f;
                    alpha = 0.5f;
                }
            }
            // a soft halo and a bright core
            EnergyFx.orb(vc, M, rel, size * 3f, col, alpha * 0.25f * edge * a);
            EnergyFx.orb(vc, M, rel, size, col, alpha * edge * a);
            // blood motes trail downward, void motes sideways
            if (shown == BLOOD || shown == VOID) {
                EnergyFx.ribbon(vc, M, Vec3.ZERO, rel,
                        rel.add(0, shown == BLOOD ? -0.4 : 0.0, shown == VOID ? 0.3 : 0.0), size * 1.5f, 0f, col,
                        alpha * 0.5f * edge * a, 0f, 1f);
            }
        }
        // The batch is flushed here under the level's model-view only when the vanilla source is
        // used. Any other target from IrisCompat.fx is left to draw its own batch.
        if (target == bs) {
            Matrix4fStack mv = RenderSystem.getModelViewStack();
            mv.pushMatrix();
            mv.set(modelView);
            RenderSystem.applyModelViewMatrix();
            bs.endBatch(EnergyFx.TYPE);
            mv.popMatrix();
            RenderSystem.applyModelViewMatrix();
        }
    }

    /** Recycle the particle field around the camera — nearest image in each axis. */
    static double wrap(double v, double size) {
        // This maps v into [-size/2, size/2). For example, v = 20 with size 32 gives -12.
        return v - size * Math.floor(v / size + 0.5);
    }

    @SubscribeEvent
    public static void onGui(RenderGuiEvent.Pre event) {
        // The frame, the pack's composite included, is finished before the HUD is drawn.
        drawOverPack(event.getPartialTick().getGameTimeDeltaPartialTick(false));
        if (!active() || Minecraft.getInstance().options.hideGui) {
            return;
        }
        float a = VIGNETTE_A[shown] * strength;
        if (shown == BLOOD) {
            a *= 0.8f + 0.2f * EnergyFx.heartbeat(
                    Minecraft.getInstance().level == null ? 0f : Minecraft.getInstance().level.getGameTime(), 40f);
        }
        ArcaneUi.vignette(event.getGuiGraphics(), VIGNETTE[shown], a);
    }
}
