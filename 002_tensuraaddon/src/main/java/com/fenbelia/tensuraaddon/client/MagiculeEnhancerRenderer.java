package com.fenbelia.tensuraaddon.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.fenbelia.tensuraaddon.block.MagiculeEnhancerBlock;
import com.fenbelia.tensuraaddon.block.entity.MagiculeEnhancerBlockEntity;
import com.fenbelia.tensuraaddon.block.entity.MagiculeEnhancerUpgrade;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

import software.bernie.geckolib.model.DefaultedBlockGeoModel;
import software.bernie.geckolib.renderer.GeoBlockRenderer;
import software.bernie.geckolib.renderer.layer.AutoGlowingGeoLayer;

/**
 * Renders the magicule enhancer model plus its energy effects: the charge-up and flare when it is lit,
 * the running aura, per-tier and per-upgrade extras, and the chunk-aligned barrier wall around the
 * applied radius. The effects are skipped during the Iris shadow pass and drawn off-screen so the
 * barrier does not vanish when the block itself is out of view.
 */
public class MagiculeEnhancerRenderer extends GeoBlockRenderer<MagiculeEnhancerBlockEntity> {

    // Per-tier colours: primary, secondary, accent
    static final float[][][] TIERS = {
            {{0.30f, 0.95f, 0.90f}, {0.55f, 1.00f, 1.00f}, {1.00f, 0.80f, 0.35f}}, // cyan + gold
            {{0.30f, 0.75f, 1.00f}, {0.60f, 0.90f, 1.00f}, {1.00f, 0.80f, 0.35f}},
            {{0.45f, 0.55f, 1.00f}, {0.75f, 0.72f, 1.00f}, {1.00f, 0.80f, 0.35f}},
            {{0.70f, 0.40f, 1.00f}, {0.90f, 0.72f, 1.00f}, {1.00f, 0.82f, 0.40f}},
            {{1.00f, 0.78f, 0.35f}, {1.00f, 0.95f, 0.75f}, {0.75f, 0.50f, 1.00f}},
    };
    /**
     * These colours are reassigned by palette() on every render call and read by every helper
     * below, so palette() must run before anything is drawn; until then they hold whatever the
     * last rendered enhancer left.
     */
    private static float[] PRI = TIERS[0][0], SEC = TIERS[0][1], ACC = TIERS[0][2];
    private static final float[] HEAL = {0.45f, 1.00f, 0.55f}, PRESSURE = {0.55f, 0.30f, 0.95f}, WHITE = {1f, 1f, 1f};
    private static final float FLARE = 34f;   // ticks: charge → explosion
    private static final float CORE_Y = 1.3f;      // height of the energy core above the block origin
    private static final float BARRIER_DEPTH = 3f; // the barrier starts this far below the block
    private static final float BARRIER_H = 22f;    // full barrier height

    public MagiculeEnhancerRenderer() {
        super(new DefaultedBlockGeoModel<>(ResourceLocation.fromNamespaceAndPath("ascension", "magicule_enhancer")));
        // Draws the model's emissive parts at full brightness.
        addRenderLayer(new AutoGlowingGeoLayer<>(this));
    }

    @Override
    public void render(MagiculeEnhancerBlockEntity be, float pt, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        super.render(be, pt, pose, buffers, light, overlay);
        Level level = be.getLevel();
        // The model itself is drawn before this check, so only the effects are skipped.
        if (level == null || EnergyFx.shader == null || IrisCompat.isShadowPass()) return;
        BlockPos pos = be.getBlockPos();
        BlockState st = be.getBlockState();
        boolean lit = MagiculeEnhancerBlockEntity.isLit(st);
        // The game time is reduced in whole ticks before going to float, so the partial tick is
        // not lost once the world is old; t wraps once per day length.
        long time = level.getGameTime();
        float t = (time % 24000L) + pt;
        float since = (time - be.litChangedAt) + pt;
        // The shutdown effects are all gone by since = 24, where p reaches 1, so after 40 ticks
        // nothing is left to draw.
        if (!lit && since > 40f) return;                       // shutdown animation finished
        int tier = be.visualTier();
        palette(tier, t);
        boolean warded = be.level(MagiculeEnhancerUpgrade.MOB_SAFETY) > 0;
        // The pose is already at the block origin, so the camera is made relative to the same
        // origin.
        Vec3 cam = Minecraft.getInstance().gameRenderer.getMainCamera().getPosition()
                .subtract(pos.getX(), pos.getY(), pos.getZ());
        Matrix4f m = pose.last().pose();
        VertexConsumer vc = IrisCompat.fx(buffers).getBuffer(EnergyFx.TYPE);
        // the core sits above the block centre; the petal tips rotate with the block's FACING
        Vec3 core = new Vec3(0.5, CORE_Y, 0.5);
        float yaw = st.hasProperty(MagiculeEnhancerBlock.FACING)
                ? facingYaw(st.getValue(MagiculeEnhancerBlock.FACING)) : 0f;
        List<Vec3> petals = new java.util.ArrayList<>(3);
        // Pixels are divided by 16 into blocks and lifted 0.10, rotated about the block centre,
        // then shifted to it.
        for (float[] pp : PETALS) petals.add(rotY(new Vec3(pp[0] / 16f, pp[1] / 16f + 0.10, pp[2] / 16f), yaw).add(0.5, 0, 0.5));
        // the chunk-aligned footprint of the applied radius, relative to the block
        int ar = be.getAppliedRadius();
        // Arithmetic shift floors toward negative infinity, so negative coordinates get the right
        // chunk: x = -5 gives chunk -1.
        int cx = pos.getX() >> 4, cz = pos.getZ() >> 4;
        // Example: block x = 37 and radius 1 give chunk 2, so x0 = 16 - 37 = -21 and x1 = 64 - 37
        // = 27, a span of 48 = (2 * 1 + 1) * 16; radius 0 covers only the block's own chunk.
        float x0 = (cx - ar) * 16 - pos.getX(), x1 = (cx + ar + 1) * 16 - pos.getX();
        float z0 = (cz - ar) * 16 - pos.getZ(), z1 = (cz + ar + 1) * 16 - pos.getZ();
        // For the square footprint this is (2 * ar + 1) * 8, used as the shockwave's reach; the
        // rings are centred on the block, not on the footprint.
        float arHalf = Math.max(x1 - x0, z1 - z0) * 0.5f;
        if (lit) {
            boolean fresh = since < 60f;                       // light-on fanfare window
            // The charge runs one tick past FLARE, so it overlaps the first flare frame and leaves
            // no gap.
            if (fresh && since < FLARE + 1) charge(vc, m, cam, core, petals, since, be.getBlockPos().asLong());
            if (fresh && since >= FLARE) {
                // --- the explosion: a white blink, a light column and shockwaves rolling outward ---
                float s = since - FLARE;
                // Rendering runs every frame, so remembering the lighting time that already fired
                // keeps the shake and sound to one per lighting.
                if (be.shakeFiredFor != be.litChangedAt) {      // shake and sound only once per lighting
                    be.shakeFiredFor = be.litChangedAt;
                    ScreenShake.kick(Vec3.atCenterOf(pos), 1.0f, 48f, 14, 0x4FFFE6);
                    level.playLocalSound(pos, SoundEvents.TRIDENT_THUNDER.value(), SoundSource.BLOCKS,
                            1.2f, 1.6f, false);
                }
                flare(vc, m, cam, core, s, arHalf);
            }
            // The running effects start fading in at since = 30 and are full at 38, under the
            // flash.
            float on = fresh ? Mth.clamp((since - FLARE + 4) / 8f, 0f, 1f) : 1f;   // components fade in
            running(vc, m, cam, core, petals, t, on);
            researched(vc, m, cam, core, petals, t, on, tier, be);
            // the barrier rises after the flash, eased out to full BARRIER_H
            float rise = fresh ? EnergyFx.easeOut(Mth.clamp((since - FLARE) / 16f, 0f, 1f)) : 1f;
            if (rise > 0f)
                barrier(vc, m, cam, x0, x1, z0, z1, -BARRIER_DEPTH, BARRIER_H * rise, t, 1f,
                        rise < 1f, warded);
        } else {
            // shutdown: the core glow shrinks away and the barrier sinks back down
            float p = Mth.clamp(since / 24f, 0f, 1f);
            EnergyFx.orb(vc, m, core, 0.9f * (1f - p), PRI, 0.8f * (1f - p));
            for (int k = 0; k < 2; k++) {                      // two staggered rings closing in
                // Ring 0 closes over ticks 0 to 16 and ring 1 over ticks 4 to 20.
                float q = Mth.clamp((since - k * 4) / 16f, 0f, 1f);
                if (q > 0f && q < 1f) EnergyFx.ring(vc, m, new Vec3(0.5, 0.05, 0.5),
                        3f * (1f - q), 0.2f, 48, PRI, q, 0f);
            }
            float h = BARRIER_H * (1f - EnergyFx.easeOut(p));
            // Below 0.2 blocks the wall is dropped; its alpha falls to half while it sinks.
            if (h > 0.2f) barrier(vc, m, cam, x0, x1, z0, z1, -BARRIER_DEPTH, h, t, 1f - p * 0.5f, true, warded);
        }
    }

    // --- the charge-up before the flare: magicule streaks spiralling into the core, the petal arcs
    //     feeding it, two rings spreading on the ground and the core swelling ---
    private static void charge(VertexConsumer vc, Matrix4f m, Vec3 cam, Vec3 core, List<Vec3> petals, float t, long seed) {
        float p = Mth.clamp(t / FLARE, 0f, 1f);
        // Reseeded with the block position each frame, so every frame replays the same 48 streaks
        // and the animation stays continuous; different blocks get different streak patterns.
        Random rnd = new Random(seed);
        // seeded streaks that drift in, faster as they converge
        for (int i = 0; i < 48; i++) {
            // Each streak draws exactly four floats in a fixed order, and the skip below comes
            // only after all four, so the sequence stays aligned; adding, removing or reordering a
            // draw reshuffles every later streak.
            float a0 = rnd.nextFloat() * 6.2831855f, r0 = 3f + rnd.nextFloat() * 4f, y0 = rnd.nextFloat() * 4f - 0.5f;
            // Each streak starts after a random delay of up to 14 ticks and takes 18 ticks, so the
            // last one ends by tick 32, before the flare at 34.
            float q = Mth.clamp((t - rnd.nextFloat() * 14f) / 18f, 0f, 1f);
            // Excluding q = 1 keeps rr above zero (r0 is at least 3), so the point never lands on
            // the core and the normalize below has a non-zero vector.
            if (q <= 0f || q >= 1f) continue;
            float e = q * q;                                    // accelerate inward
            float a = a0 + e * 4f, rr = r0 * (1f - e);         // spin while converging
            Vec3 at = core.add(Mth.cos(a) * rr, (y0 - CORE_Y) * (1f - e), Mth.sin(a) * rr);
            Vec3 tail = at.add(at.subtract(core).normalize().scale(0.4 + e));
            EnergyFx.ribbon(vc, m, cam, tail, at, 0.02f, 0.10f, i % 4 == 0 ? ACC : PRI,
                    Mth.sin(q * 3.1415927f), 0f, 1f);
        }
        // the petal arcs feeding the core, growing brighter
        for (Vec3 petal : petals) stream(vc, m, cam, petal, core, t, 0.3f + 0.7f * p);
        // two counter-turning ground rings spreading out
        EnergyFx.ring(vc, m, new Vec3(0.5, 0.04, 0.5), 1.4f * EnergyFx.easeOut(p), 0.12f, 48, PRI, p, t * 0.1f);
        EnergyFx.ring(vc, m, new Vec3(0.5, 0.05, 0.5), 2.2f * EnergyFx.easeOut(p), 0.06f, 64, ACC, 0.8f * p, -t * 0.06f);
        // the core builds up
        EnergyFx.orb(vc, m, core, 0.4f + p * 1.2f, PRI, 0.4f + 0.6f * p);
        EnergyFx.orb(vc, m, core, 0.2f + p * 0.5f, WHITE, p);
    }

    // --- the flash once the charge completes: a fading white blink, a light column and three
    //     staggered ground shockwaves ---
    private static void flare(VertexConsumer vc, Matrix4f m, Vec3 cam, Vec3 core, float s, float arHalf) {
        // The blink lasts 6 ticks, shrinking from radius 5.5 to 0.5 while it fades.
        if (s < 6f) EnergyFx.orb(vc, m, core, 5f * (1f - s / 6f) + 0.5f, WHITE, 1f - s / 6f);
        // the light column shoots up and fades
        float up = EnergyFx.easeOut(Mth.clamp(s / 3f, 0f, 1f));
        float f = Mth.clamp(1f - s / 18f, 0f, 1f);
        EnergyFx.ribbon(vc, m, cam, core, core.add(0, 48f * up, 0), 1.8f, 0.3f, PRI, 0.6f * f, 0f, 48f);
        EnergyFx.ribbon(vc, m, cam, core, core.add(0, 48f * up, 0), 0.5f, 0.08f, WHITE, f, 0f, 48f);
        // three shockwaves on the ground, racing out to the barrier edge
        Vec3 g = new Vec3(0.5, 0.06, 0.5);
        for (int k = 0; k < 3; k++) {
            // The waves start at s = 0, 3 and 6 and each lasts 20 ticks, so the last one ends at
            // since = 34 + 26 = 60, exactly when the fanfare window closes.
            float q = Mth.clamp((s - k * 3) / 20f, 0f, 1f);
            if (q > 0f && q < 1f) EnergyFx.ring(vc, m, g.add(0, k * 0.02, 0), EnergyFx.easeOut(q) * arHalf,
                    0.8f - k * 0.2f, 128, k == 1 ? ACC : PRI, (1f - q) * (1f - q), 0f);
        }
    }

    // --- the steady lit ambience: pulsing core, petal streams, ground rings with orbiting orbs and
    //     motes rising through the core ---
    private static void running(VertexConsumer vc, Matrix4f m, Vec3 cam, Vec3 core, List<Vec3> petals, float t, float a) {
        if (a <= 0f) return;                             // not faded in yet
        // One pulse lasts about 42 ticks (2π / 0.15).
        float pulse = 0.5f + 0.5f * Mth.sin(t * 0.15f);
        // the pulsing core
        EnergyFx.orb(vc, m, core, 1.1f + 0.3f * pulse, PRI, (0.35f + 0.2f * pulse) * a);
        EnergyFx.orb(vc, m, core, 0.35f, WHITE, 0.8f * a);
        // energy streaming from each petal tip into the core
        for (Vec3 petal : petals) stream(vc, m, cam, petal, core, t, 0.6f * a);
        // the ground circle: two counter-turning rings and eight orbiting orbs
        Vec3 g = new Vec3(0.5, 0.04, 0.5);
        EnergyFx.ring(vc, m, g, 1.5f, 0.10f, 48, PRI, 0.7f * a, t * 0.02f);
        EnergyFx.ring(vc, m, g, 1.8f, 0.05f, 56, ACC, 0.6f * a, -t * 0.015f);
        for (int i = 0; i < 8; i++) {
            float ang = i * (6.2831855f / 8) + t * 0.02f;
            EnergyFx.orb(vc, m, g.add(Mth.cos(ang) * 1.65, 0.01, Mth.sin(ang) * 1.65), 0.12f,
                    i % 2 == 0 ? ACC : SEC, 0.9f * a);
        }
        // motes spiralling up through the core column
        for (int i = 0; i < 12; i++) {
            // Offsets of 0.618 spread the motes unevenly along the column; each loops every 83
            // ticks or so.
            float q = (t * 0.012f + i * 0.618f) % 1f;
            float ang = i * 2.4f + q * 3f, rr = 0.4f + q * 1.6f;
            EnergyFx.orb(vc, m, core.add(Mth.cos(ang) * rr, -0.6 + q * 3.5, Mth.sin(ang) * rr), 0.08f,
                    i % 3 == 0 ? ACC : SEC, Mth.sin(q * 3.1415927f) * a);
        }
    }

    // picks the tier's colours; beyond the last tier the palette cycles smoothly through all tiers
    private static void palette(int tier, float t) {
        if (tier < TIERS.length) { PRI = TIERS[tier][0]; SEC = TIERS[tier][1]; ACC = TIERS[tier][2]; return; }
        // One full cycle through all tiers takes 250 ticks, 50 per tier. Example: t = 60 gives u =
        // 1.2, so i = 1 and f = 0.2.
        float u = (t * 0.004f % 1f) * TIERS.length, f = u - (int) u;
        int i = (int) u;
        // The modulo wraps the last tier back to the first.
        PRI = mix(TIERS[i][0], TIERS[(i + 1) % TIERS.length][0], f);
        SEC = mix(TIERS[i][1], TIERS[(i + 1) % TIERS.length][1], f);
        // The accent here blends the primaries of tiers i+2 and i+3, not the stored accent
        // colours.
        ACC = mix(TIERS[(i + 2) % TIERS.length][0], TIERS[(i + 3) % TIERS.length][0], f);
    }

    private static float[] mix(float[] a, float[] b, float f) {
        return new float[]{Mth.lerp(f, a[0], b[0]), Mth.lerp(f, a[1], b[1]), Mth.lerp(f, a[2], b[2])};
    }

    // --- extras for the visual tier and the installed upgrades ---
    private static void researched(VertexConsumer vc, Matrix4f m, Vec3 cam, Vec3 core, List<Vec3> petals,
                                    float t, float a, int tier, MagiculeEnhancerBlockEntity be) {
        if (a <= 0f) return;
        Vec3 g = new Vec3(0.5, 0.04, 0.5);
        int strength = be.level(MagiculeEnhancerUpgrade.STRENGTH);
        // STRENGTH swells the core glow
        if (strength > 0) {
            EnergyFx.orb(vc, m, core, 0.9f + strength * 0.06f, PRI, (0.12f + strength * 0.012f) * a);
        }
        if (tier >= 1) { // an outer ground ring with twelve orbiting orbs
            EnergyFx.ring(vc, m, g, 2.5f, 0.08f, 72, SEC, 0.6f * a, -t * 0.01f);
            for (int i = 0; i < 12; i++) {
                float ang = i * (6.2831855f / 12) - t * 0.01f;
                EnergyFx.orb(vc, m, g.add(Mth.cos(ang) * 2.5, 0.02, Mth.sin(ang) * 2.5), 0.10f,
                        i % 3 == 0 ? ACC : SEC, 0.8f * a);
            }
        }
        if (tier >= 2) { // three spinning crystals orbiting the core
            for (int i = 0; i < 3; i++) {
                float ang = t * 0.05f + i * (6.2831855f / 3);
                Vec3 p = core.add(Mth.cos(ang) * 0.95, 0.25 * Mth.sin(t * 0.07f + i * 2), Mth.sin(ang) * 0.95);
                float r = 0.14f, spin = t * 0.12f + i;
                Vec3 u = new Vec3(Mth.cos(spin), 0, Mth.sin(spin)).scale(r), v = new Vec3(0, r * 1.6, 0);
                EnergyFx.quad(vc, m, p.add(v), p.add(u), p.subtract(v), p.subtract(u), SEC, 0.8f * a, 0f, 1f);
                EnergyFx.orb(vc, m, p, 0.22f, PRI, 0.6f * a);
            }
        }
        if (tier >= 3) { // a halo above the core and a magic circle on the ground
            Vec3 halo = core.add(0, 1.3 + 0.08 * Mth.sin(t * 0.05f), 0);
            EnergyFx.ring(vc, m, halo, 0.6f, 0.08f, 40, ACC, 0.9f * a, t * 0.04f);
            EnergyFx.ring(vc, m, halo, 0.42f, 0.04f, 32, SEC, 0.7f * a, -t * 0.06f);
            CommonSkillFx.magicCircle(vc, m, g.add(0, 0.01, 0), 3.4f, t * 0.008f, PRI, 0.55f * a);
        }
        if (tier >= 4) { // a breathing pillar of light and turning gyres
            float breathe = 0.7f + 0.3f * Mth.sin(t * 0.05f);
            EnergyFx.ribbon(vc, m, cam, core, core.add(0, 40f, 0), 0.6f, 0.10f, PRI, 0.25f * breathe * a, 0f, 40f);
            EnergyFx.ribbon(vc, m, cam, core, core.add(0, 40f, 0), 0.15f, 0.03f, WHITE, 0.5f * breathe * a, 0f, 40f);
            // two tilted gyres around the core
            gyro(vc, m, cam, core, 0.8f, 0.9f, t * 0.03f, ACC, 0.8f * a);
            gyro(vc, m, cam, core, 0.95f, -0.5f, -t * 0.025f, SEC, 0.7f * a);
        }
        // Only tiers past the colour table reach here, the same tiers whose palette cycles.
        if (tier >= 5) { // a third gyre and a ring of flames on the ground
            gyro(vc, m, cam, core, 1.1f, 0.2f, t * 0.04f, PRI, 0.7f * a);
            for (int i = 0; i < 8; i++) {
                float ang = i * (6.2831855f / 8) + t * 0.015f;
                EnergyFx.flame(vc, m, cam, g.add(Mth.cos(ang) * 1.6, 0, Mth.sin(ang) * 1.6),
                        0.35f, 0.8f + 0.25f * Mth.sin(t * 0.2f + i), 0.05f * Mth.sin(t * 0.1f + i),
                        i % 2 == 0 ? ACC : PRI, 0.8f * a);
            }
        }
        // HEALING: green beads rising around the core, one per level
        int heal = be.level(MagiculeEnhancerUpgrade.HEALING);
        for (int i = 0; i < heal; i++) {
            float q = (t * 0.01f + i * 0.37f) % 1f;
            float ang = i * 2.1f + q * 4f;
            EnergyFx.orb(vc, m, core.add(Mth.cos(ang) * 0.7, -0.8 + q * 2.8, Mth.sin(ang) * 0.7),
                    0.09f, HEAL, Mth.sin(q * 3.1415927f) * a);
        }
        // GRAVITY: streaks falling toward the ground, three per level
        int gravity = be.level(MagiculeEnhancerUpgrade.GRAVITY);
        for (int i = 0; i < gravity * 3; i++) {
            float q = (t * 0.03f + i * 0.61f) % 1f;
            float ang = i * 2.4f, r = 1.2f + (i % 4) * 0.6f;
            Vec3 p = g.add(Mth.cos(ang) * r, 3.5 * (1 - q * q), Mth.sin(ang) * r);
            EnergyFx.ribbon(vc, m, cam, p.add(0, 0.9, 0), p, 0.02f, 0.08f, PRESSURE,
                    0.6f * Mth.sin(q * 3.1415927f) * a, 0f, 1f);
        }
        // never-ending mode: a slowly turning figure-eight above the core
        if (be.neverEndingOn()) {
            List<Vec3> pts = new java.util.ArrayList<>(41);
            float spin = t * 0.02f;
            // 41 points with s running from 0 to a full turn close the loop on itself.
            for (int i = 0; i <= 40; i++) {
                float s = i * (6.2831855f / 40);       // lemniscate parameter
                // Lemniscate form x = a cos s / (1 + sin² s), y = a sin s cos s / (1 + sin² s),
                // with a = 0.55.
                float d = 1 + Mth.sin(s) * Mth.sin(s);
                float x = 0.55f * Mth.cos(s) / d, y = 0.55f * Mth.sin(s) * Mth.cos(s) / d;
                pts.add(core.add(x * Mth.cos(spin), 2.0 + y, x * Mth.sin(spin)));
            }
            EnergyFx.strand(vc, m, cam, pts, 0.07f, 0.07f, ACC, 0.9f * a, 0.9f * a);
        }
    }

    private static void gyro(VertexConsumer vc, Matrix4f m, Vec3 cam, Vec3 c, float r, float tilt, float spin, float[] col, float a) {
        List<Vec3> pts = new java.util.ArrayList<>(33);
        // 33 points so the first and last coincide and the ring closes.
        for (int i = 0; i <= 32; i++) {
            float ang = i * (6.2831855f / 32);
            double x = Mth.cos(ang) * r, z = Mth.sin(ang) * r;
            // Tilts the circle about the X axis first, then the next line turns it about Y by
            // spin.
            double y = z * Mth.sin(tilt); z *= Mth.cos(tilt);
            pts.add(c.add(x * Mth.cos(spin) - z * Mth.sin(spin), y, x * Mth.sin(spin) + z * Mth.cos(spin)));
        }
        EnergyFx.strand(vc, m, cam, pts, 0.05f, 0.05f, col, a, a);
    }

    // A curved energy arc from a petal tip into the core, with a bright head travelling along it
    private static void stream(VertexConsumer vc, Matrix4f m, Vec3 cam, Vec3 from, Vec3 to, float t, float a) {
        // The midpoint is pushed outward by 0.6 of the petal's horizontal offset from the block
        // centre (the y cancels) and lifted 0.2, so the arc bows outward.
        Vec3 mid = from.add(to).scale(0.5).add(from.subtract(new Vec3(0.5, from.y, 0.5)).scale(0.6)).add(0, 0.2, 0);
        List<Vec3> pts = new java.util.ArrayList<>(11);
        for (int i = 0; i <= 10; i++) {                        // quadratic bezier through the mid
            float u = i / 10f;
            pts.add(from.scale((1 - u) * (1 - u)).add(mid.scale(2 * u * (1 - u))).add(to.scale(u * u)));
        }
        EnergyFx.strand(vc, m, cam, pts, 0.10f, 0.05f, PRI, 0.7f * a, 0.9f * a);
        // idx stays within 0 to 9, so the head never sits on the core end; one pass takes 12.5
        // ticks.
        int idx = (int) (((t * 0.08f) % 1f) * 10f);            // the head rides the arc
        EnergyFx.orb(vc, m, pts.get(idx), 0.12f, WHITE, a);
    }

    // --- the barrier wall along the footprint edges: shimmering panels, vertical and horizontal
    //     straps, a scan line, corner pylons and, when warded, accent caps on the pylons ---
    private static void barrier(VertexConsumer vc, Matrix4f m, Vec3 cam,
                                 float x0, float x1, float z0, float z1,
                                 float yb, float h, float t, float a, boolean rising, boolean warded) {
        float[][] corners = {{x0, z0}, {x1, z0}, {x1, z1}, {x0, z1}};
        // The scan line sweeps the current height once every 50 ticks.
        float top = yb + h, scan = yb + ((t * 0.02f) % 1f) * h;
        for (int side = 0; side < 4; side++) {
            float ax = corners[side][0], az = corners[side][1];
            float bx = corners[(side + 1) % 4][0], bz = corners[(side + 1) % 4][1];
            // Sides are axis-aligned, so one of the two terms is always zero.
            float len = Math.abs(bx - ax) + Math.abs(bz - az);          // axis-aligned side
            // Example: a 48-block side gets 12 panels.
            int panels = Math.max(1, Math.round(len / 4f));              // roughly 4-block panels
            Vec3 dir = new Vec3(bx - ax, 0, bz - az).normalize();        // along the side, for the strap quads
            // (1) the shimmering panels, fading with height
            for (int i = 0; i < panels; i++) {
                float u0 = (float) i / panels, u1 = (float) (i + 1) / panels;
                float px0 = Mth.lerp(u0, ax, bx), pz0 = Mth.lerp(u0, az, bz);
                float px1 = Mth.lerp(u1, ax, bx), pz1 = Mth.lerp(u1, az, bz);
                // The 0.01 margin stops a sliver strip when top falls just past a 2-block step.
                for (float y = yb; y < top - 0.01f; y += 2f) {
                    float y1 = Math.min(top, y + 2f);
                    // The fade is against the full BARRIER_H, not the current height, so a rising
                    // wall keeps the same brightness at each height.
                    float fall = 1f - (y - yb) / BARRIER_H;              // fades with height
                    float shimmer = 0.75f + 0.25f * Mth.sin(t * 0.08f + i * 1.7f + y * 0.6f + side);
                    EnergyFx.quad(vc, m, new Vec3(px0, y, pz0), new Vec3(px1, y, pz1),
                            new Vec3(px1, y1, pz1), new Vec3(px0, y1, pz0),
                            PRI, 0.10f * fall * fall * shimmer * a, 0f, 1f);
                }
                // a faint vertical strap at each panel edge
                wallLine(vc, m, new Vec3(px0, yb, pz0), new Vec3(px0, top, pz0), dir, 0.06f, SEC, 0.25f * a);
            }
            // (2) horizontal rails every 4 blocks, fainter with height
            Vec3 a0 = new Vec3(ax, 0, az), b0 = new Vec3(bx, 0, bz);
            // With the wall base at -3, rails fall at y = 1, 5, 9, 13 and 17.
            for (float y = yb + 4f; y < top; y += 4f) {
                float fall = 1f - (y - yb) / BARRIER_H;
                wallLine(vc, m, a0.add(0, y, 0), b0.add(0, y, 0), dir, 0.05f, SEC, 0.3f * fall * a);
            }
            // the bright base line at ground level
            wallLine(vc, m, a0.add(0, 0.05, 0), b0.add(0, 0.05, 0), dir, 0.35f, SEC, 0.9f * a);
            // a faint scan line sweeping bottom→top over time
            if (scan < top) wallLine(vc, m, a0.add(0, scan, 0), b0.add(0, scan, 0), dir, 0.5f, WHITE, 0.3f * a);
            // a bright top edge while the wall is rising or sinking
            if (rising) wallLine(vc, m, a0.add(0, top, 0), b0.add(0, top, 0), dir, 0.6f, WHITE, 0.8f * a);
            // the corner pylon with a glow at its foot
            EnergyFx.ribbon(vc, m, cam, a0.add(0, yb, 0), a0.add(0, top, 0), 0.35f, 0.05f, SEC, 0.8f * a, 0f, h);
            EnergyFx.orb(vc, m, a0.add(0, 0.2, 0), 0.8f, PRI, 0.6f * a);
            // with mob safety installed, each pylon gets an accent orb and ring on top
            if (warded) {
                EnergyFx.orb(vc, m, a0.add(0, top, 0), 1.4f, ACC, 0.7f * a);
                EnergyFx.ring(vc, m, a0.add(0, top - 0.5, 0), 0.9f, 0.12f, 24, ACC, 0.8f * a, t * 0.05f + side);
            }
        }
    }

    // A straight strap quad lying in the wall plane: widened along the wall for vertical lines,
    // vertically for horizontal ones
    private static void wallLine(VertexConsumer vc, Matrix4f m, Vec3 a, Vec3 b, Vec3 wallDir, float w,
                                  float[] c, float alpha) {
        // Vertical lines are widened along the wall and horizontal ones vertically, so the quad
        // always lies in the wall plane.
        Vec3 off = b.y != a.y ? wallDir.scale(w * 0.5) : new Vec3(0, w * 0.5, 0);
        EnergyFx.quad(vc, m, a.subtract(off), a.add(off), b.add(off), b.subtract(off), c, alpha, 0f, 1f);
    }

    private static float facingYaw(Direction d) { // yaw matching the block's facing
        return switch (d) {
            case SOUTH -> (float) Math.PI;
            case WEST -> (float) (Math.PI / 2);
            case EAST -> (float) (-Math.PI / 2);
            // NORTH, UP and DOWN keep the model's unrotated orientation.
            default -> 0f;
        };
    }

    private static Vec3 rotY(Vec3 v, float a) { // rotate about the Y axis
        float c = Mth.cos(a), s = Mth.sin(a);
        // Example: a = π maps (x, z) to (-x, -z).
        return new Vec3(v.x * c + v.z * s, v.y, -v.x * s + v.z * c);
    }

    // --- petal tips in model pixels relative to the block centre, before the facing rotation ---
    private static final float[][] PETALS = {
            {-4.5f, 6f, 2.6f}, {4.5f, 6f, 2.6f}, {0f, 6f, -5.2f},
    };

    // The barrier reaches far beyond the block, so it is drawn off-screen, from far away and unculled.
    @Override
    public boolean shouldRenderOffScreen(MagiculeEnhancerBlockEntity be) { return true; }

    public int getViewDistance() { return 128; }

    @Override
    public AABB getRenderBoundingBox(MagiculeEnhancerBlockEntity be) {
        // An infinite box keeps the renderer from being frustum-culled.
        return AABB.INFINITE;
    }

}
