package com.fenbelia.tensuraaddon.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.fenbelia.tensuraaddon.block.entity.RingedConclaveBlockEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

import software.bernie.geckolib.model.DefaultedBlockGeoModel;
import software.bernie.geckolib.renderer.GeoBlockRenderer;
import software.bernie.geckolib.renderer.layer.AutoGlowingGeoLayer;

/**
 * <b>The Ringed Conclave</b>. GeckoLib draws the block; {@link EnergyFx} draws
 * the light.
 * <ul>
 * <li><b>Collecting</b> – a grounded gold ring rims the altar; it fills around
 * the altar base as souls are taken.</li>
 * <li><b>Chanting</b> – a wide gold ring and seven ivory pillar rings brighten
 * around the altar while the orb charges and pulses faster.</li>
 * <li><b>Coronation</b> – the climax: a broad gold column erupts, seven pillars
 * of light rise and spiral in, then <b>the seven converge</b> into a swirling
 * globe of gold-and-white light, which detonates in rings, bursting spears and
 * shock rings, while the screen flares bright.</li>
 * </ul>
 * The whole ritual is read off the synced phase plus {@code (now − phaseStart)}.
 * Timeline (coronation, t = ticks into phase): 0–10 column rises · 40–52
 * pillars rise · 100–160 converge · 156–180 globe forms · 180–240 globe
 * swirls · 215–240 climax charge · from 240 detonation.
 */
public class RingedConclaveRenderer extends GeoBlockRenderer<RingedConclaveBlockEntity> {

    /**
     * Shared RGB triples in the 0–1 range, passed by reference to every draw call, so they must
     * never be written to.
     */
    private static final float[] GOLD = {1.0F, 0.78F, 0.30F};
    private static final float[] IVORY = {1.0F, 0.95F, 0.80F};
    private static final float[] WHITE = {1.0F, 1.0F, 0.97F};

    private static final ResourceLocation EMISSIVE = ResourceLocation
            .fromNamespaceAndPath("ascension", "textures/block/ringed_conclave_e.png");

    private static final int PILLAR_COUNT = 7;
    /** Altar crystal height in block-local coordinates (center x/z = 0.5). */
    private static final float CRYSTAL_Y = 1.15F;
    private static final float RING_R = 11.0F;
    /** Pillar width / height at full (base) scale. */
    private static final float PILLAR_W = 5.0F;
    private static final float PILLAR_H = 34.0F;
    /** Height of the initial climax light column. */
    private static final float BEAM_H = 160.0F;

    public RingedConclaveRenderer() {
        super(new DefaultedBlockGeoModel<>(ResourceLocation.fromNamespaceAndPath("ascension", "ringed_conclave")));
        addRenderLayer(new AutoGlowingGeoLayer<>(this) {
            @Override
            protected RenderType getRenderType(RingedConclaveBlockEntity be, MultiBufferSource buffers) {
                return RenderType.eyes(EMISSIVE);
            }
        });
    }

    @Override
    public void render(
            RingedConclaveBlockEntity be, float pt, PoseStack pose, MultiBufferSource buffers,
            int light, int overlay) {
        // GeckoLib draws the block model first, so the block still shows when the energy pass
        // below is skipped.
        super.render(be, pt, pose, buffers, light, overlay);
        Level level = be.getLevel();
        // The energy pass is skipped until its shader exists and during the shadow pass, so the
        // light is not cast into shadow maps.
        if (level == null || EnergyFx.shader == null || IrisCompat.isShadowPass()) {
            return;
        }
        Vec3 origin = Vec3.atLowerCornerOf(be.getBlockPos());
        // The camera is made relative to the block origin because the pose matrix and every effect
        // point here are block-local; ribbons use it to face the viewer.
        Vec3 cam = Minecraft.getInstance().gameRenderer.getMainCamera().getPosition().subtract(origin);
        Matrix4f m = pose.last().pose();
        VertexConsumer vc = IrisCompat.fx(buffers).getBuffer(EnergyFx.TYPE);

        // The partial tick keeps motion smooth between ticks; t comes from the synced phase start,
        // so every client shows the same moment.
        // The game time is reduced in whole ticks before going to float, so the partial tick is
        // not lost once the world is old; now wraps once per day length.
        long time = level.getGameTime();
        float now = (time % 24000L) + pt;
        float t = (time - be.phaseStart()) + pt;
        Vec3 c = new Vec3(0.5, CRYSTAL_Y, 0.5);

        switch (be.phase()) {
            case 0 ->
                gauge(vc, m, c, (float) be.souls() / be.need(), now);
            // q reaches 1.0 after 1200 ticks of chanting and is not clamped here.
            case 1 -> countdown(vc, m, cam, c, t / 1200.0F, now);
            case 2 ->
                ritual(vc, m, cam, c, t, be.getBlockPos().asLong(), origin);
            default -> {}
        }
    }

    /** Collecting: a ground ring fills clockwise with gold as souls are drawn in. */
    private static void gauge(VertexConsumer vc, Matrix4f m, Vec3 c, float fill, float now) {
        // An empty gauge draws nothing, not even the orb; any positive fill draws at least one
        // segment.
        if (fill <= 0.0F)
            return;
        Vec3 base = new Vec3(0.5, 0.33, 0.5);
        // 64 segments make a full ring; fill 0.25 draws 16 of them, a quarter circle.
        int seg = Math.max(1, (int) (64 * fill));
        for (int i = 0; i < seg; i++) {
            // Angles always step by 2π/64, so a partial ring keeps the segment size of the full
            // one.
            float a0 = i * (float) (Math.PI * 2) / 64;
            float a1 = (i + 1) * (float) (Math.PI * 2) / 64;
            EnergyFx.quad(vc, m,
                    base.add(Mth.cos(a0) * 1.05, 0, Mth.sin(a0) * 1.05),
                    base.add(Mth.cos(a0) * 1.20, 0, Mth.sin(a0) * 1.20),
                    base.add(Mth.cos(a1) * 1.20, 0, Mth.sin(a1) * 1.20),
                    base.add(Mth.cos(a1) * 1.05, 0, Mth.sin(a1) * 1.05),
                    GOLD, 0.35F + 0.5F * fill, 0, 1);
        }
        // A dim attunement orb over the crystal, swelling with fill.
        EnergyFx.orb(vc, m, c, 0.4F + 0.5F * fill, GOLD, (0.2F + 0.5F * fill) * (0.85F + 0.15F * Mth.sin(now * 0.15F)));
    }

    /** Chanting: the orb charges and pulses faster as the clock runs out. */
    private static void countdown(VertexConsumer vc, Matrix4f m, Vec3 cam, Vec3 c, float q, float now) {
        // The pulse frequency climbs from 0.10 to 0.50 rad per tick as q goes from 0 to 1.
        float beat = 0.5F + 0.5F * Mth.sin(now * (0.10F + q * 0.40F));
        EnergyFx.orb(vc, m, c, 0.7F + 0.8F * q, GOLD, 0.5F + 0.4F * beat); // charging source
        EnergyFx.orb(vc, m, c, 0.35F + 0.3F * q, WHITE, 0.6F + 0.4F * beat); // hot core
        EnergyFx.ring(vc, m, new Vec3(0.5, 0.33, 0.5), 1.12F, 0.15F, 64, GOLD, 0.85F, now * 0.05F); // inner

        // Sealing rings brighten with q; pillar rings anticipate.
        EnergyFx.ring(vc, m, new Vec3(0.5, 0.05, 0.5), RING_R, 0.12F, 128, GOLD, 0.25F * q, -now * 0.01F);
        // With spin 0 and radius RING_R these rings sit where the coronation pillars first appear
        // at t = 40.
        for (int i = 0; i < PILLAR_COUNT; i++) {
            Vec3 p = new Vec3(0.5, 0.05, 0.5).add(pillarOffset(i, 0, RING_R));
            EnergyFx.ring(vc, m, p, 2.5F, 0.10F, 40, IVORY, 0.30F * q * (0.6F + 0.4F * beat), now * 0.03F);
        }
        // A thin power column grows from the altar top.
        EnergyFx.ribbon(vc, m, cam, c, c.add(0, 6.0F * q, 0), 0.25F, 0.02F, IVORY, 0.4F * q, 0, 1);
    }

    /**
     * Coronation — the climax. t in ticks since the coronation began.
     */
    private static void ritual(VertexConsumer vc, Matrix4f m, Vec3 cam, Vec3 c, float t, long seed, Vec3 origin) {
        Vec3 ground = new Vec3(0.5, 0.05, 0.5);
        Vec3 orbAt = new Vec3(0.5, 18.0, 0.5); // the forming coronation globe, high in the room

        // Initial light beam from the altar: erupts, holds, fades after the
        // detonation. Also a ring expands on the ground as the beam punches through.
        float beamUp = EnergyFx.easeOut(Mth.clamp(t / 10.0F, 0, 1));
        // Full strength until the detonation at 240, then linear fade to 0 by 260 (0.5 at 250).
        float beamA = t < 240 ? 1.0F : Mth.clamp(1.0F - (t - 240) / 20.0F, 0, 1);
        Vec3 top = c.add(0, BEAM_H * beamUp, 0);
        EnergyFx.ribbon(vc, m, cam, c, top, 1.10F, 0.60F, GOLD, 0.35F * beamA, 0, 40);
        EnergyFx.ribbon(vc, m, cam, c, top, 0.28F, 0.16F, WHITE, 1.0F * beamA, 0, 40);
        EnergyFx.orb(vc, m, c, 1.2F + 0.2F * Mth.sin(t * 0.5F), WHITE, 0.8F * beamA);
        // The ground ring grows to radius 4 over 6 ticks while its alpha falls to 0.
        if (t < 6) {
            EnergyFx.ring(vc, m, ground.add(0, 0.3, 0), EnergyFx.easeOut(t / 6.0F) * 4.0F, 0.25F, 48, WHITE, 1.0F - t / 6.0F, 0);
        }
        // Rumble under the beam (0.4 for 10 ticks).
        if (t >= 0 && t < 1.2F) ScreenShake.kick(origin.add(c), 0.4F, 48.0F, 10, 0xFFF0C0);

        // ── SEVEN PILLARS: rise, then SPIRAL INWARD and merge into the orb,
        // while a gold floor ring follows them in. Fades out as they land.
        if (t >= 40 && t < 180) {
            float rise = EnergyFx.easeOut(Mth.clamp((t - 40) / 12.0F, 0, 1));
            // Convergence runs from t = 100 (0) to t = 160 (1).
            float q = Mth.clamp((t - 100) / 60.0F, 0, 1);           // convergence 0→1
            // Smoothstep eases both ends: q = 0.25 gives about 0.156, q = 0.5 gives 0.5.
            float conv = q * q * (3 - 2 * q);                        // smoothstep
            // The pillars reach the center at t = 160.
            float radius = RING_R * (1.0F - conv);
            // The q² term adds 2.5 full turns by the end of convergence, accelerating as they
            // close in.
            float spin = (t - 40) * 0.004F + q * q * (float) (Math.PI * 2) * 2.5F;
            // Merge falls from 1 at t = 160 to 0 at t = 180, the end of this block, so pillars
            // have faded fully before they stop being drawn.
            float merge = t < 160 ? 1.0F : 1.0F - (t - 160) / 20.0F;
            // At full convergence the width drops to 45%, 2.25 blocks.
            float w = PILLAR_W * (1.0F - 0.55F * conv);             // shrink as they fold in
            // Render runs every frame, so this sub-tick window issues the kick only in the first
            // frames of the rise.
            if ((t - 40) < 1.2F) ScreenShake.kick(origin.add(c), 0.6F, 64.0F, 12, 0xFFE0A0);
            for (int i = 0; i < PILLAR_COUNT; i++) {
                Vec3 base = ground.add(pillarOffset(i, spin, radius));
                float pulse = 0.8F + 0.2F * Mth.sin(t * 0.3F + i * 0.9F);
                pillar(vc, m, cam, base, w, PILLAR_H * rise, pulse * merge);
            }
            if (conv > 0) { // luminous tethers feeding the gathering orb, growing stronger in
                EnergyFx.ribbon(vc, m, cam, ground, orbAt, 2.5F * conv, 1.2F * conv, GOLD, 0.5F * conv * merge, 0, 6.0F);
                EnergyFx.ring(vc, m, ground.add(0, 0.1, 0), radius + w * 0.5F, 0.3F, 96, GOLD, 0.6F * merge, spin);
            }
        }

        // The globe starts at 156, overlapping the pillar fade-out between 160 and 180.
        if (t >= 156) {
            // Coronation orb: grows in over t 156→180, then swirls/charges.
            float grow = EnergyFx.easeOut(Mth.clamp((t - 160 + 4) / 24.0F, 0, 1));
            // Charge rises from 0 at t = 215 to 1 at t = 240, swelling the globe by up to 25%.
            float charge = Mth.clamp((t - 215) / 25.0F, 0, 1);
            float alive = t < 240 ? 1.0F : 0.0F; // vanishes at detonation
            // Full size is radius 4.2, 5.25 at full charge, with a ±6% wobble.
            float r = 4.2F * grow * (1.0F + 0.25F * charge) * (0.94F + 0.06F * Mth.sin(t * 0.4F));

            EnergyFx.orb(vc, m, orbAt, r * 2.2F, GOLD, 0.35F * alive); // vast gold aura
            EnergyFx.orb(vc, m, orbAt, r * 1.3F, IVORY, 0.7F * alive); // mid ivory shell
            EnergyFx.orb(vc, m, orbAt, r * 0.7F, WHITE, 1.0F * alive); // hot white core
            for (int k = 0; k < 3; k++) { // swirling equator rings
                EnergyFx.ring(vc, m, orbAt.add(0, (k - 1) * r * 0.45F, 0), r * (1.25F + 0.15F * k), 0.20F,
                        72, GOLD, 0.6F * alive * grow, t * (0.05F + 0.03F * k) * (k % 2 == 0 ? 1 : -1));
            }

            // 48 churning wisps reach out of the orb and are drawn back before the detonation.
            if (t < 240) wisps(vc, m, cam, orbAt, t, seed);

            if (t >= 240) burst(vc, m, cam, orbAt, ground, t - 240, origin);
        }
    }

    /** One rising pillar — a glowing column with a footing ring and a crown ring. */
    private static void pillar(VertexConsumer vc, Matrix4f m, Vec3 cam, Vec3 base, float w, float h, float a) {
        // At t = 40 the rise is 0, so pillars are skipped until they have some height.
        if (h <= 0.05F || a <= 0)
            return;
        Vec3 top = base.add(0, h, 0);
        EnergyFx.ribbon(vc, m, cam, base, top, w, w * 0.8F, GOLD, 0.28F * a, 0, h / 3);
        EnergyFx.ribbon(vc, m, cam, base, top, w * 0.45F, w * 0.35F, IVORY, 0.5F * a, 0, h / 3);
        EnergyFx.ribbon(vc, m, cam, base, top, w * 0.12F, w * 0.08F, WHITE, 0.9F * a, 0, h / 3);
        EnergyFx.ring(vc, m, base.add(0, 0.05, 0), w * 0.5F, 0.3F, 40, GOLD, 0.8F * a, h);
        EnergyFx.ring(vc, m, top, w * 0.4F, 0.2F, 40, IVORY, 0.6F * a, -h);
        // A little glow at the footing so it fuses with the floor ring as it lifts.
        EnergyFx.orb(vc, m, base.add(0, 0.4, 0), w * 0.6F, GOLD, 0.35F * a);
    }

    /** Churning ribbon wisps that reach out of the orb and are drawn back in as it charges. */
    private static void wisps(VertexConsumer vc, Matrix4f m, Vec3 cam, Vec3 orbAt, float t, long seed) {
        // A fresh Random with the same seed replays the same sequence each frame. All five values
        // are drawn before any wisp is skipped, so a hidden wisp never shifts the ones after it.
        Random rnd = new Random(seed);
        for (int i = 0; i < 48; i++) {
            float delay = rnd.nextFloat() * 30.0F;
            float a0 = rnd.nextFloat() * (float) (Math.PI * 2);
            float reach = 8.0F + rnd.nextFloat() * 16.0F;
            float lift = (rnd.nextFloat() - 0.4F) * 14.0F;
            float turns = 0.6F + rnd.nextFloat();
            // Each wisp reaches out over 30 ticks after its delay; from 215 it is pulled back in.
            float out = Mth.clamp((t - 160 - delay) / 30.0F, 0, 1);
            if (out <= 0)
                continue;
            // The 1 − back² factor pulls every wisp fully into the globe by t = 240.
            float back = Mth.clamp((t - 215) / 25.0F, 0, 1);
            List<Vec3> trail = new ArrayList<>(10);
            // Points are added from tail (k = 9) to head (k = 0), so the last list entry is the
            // head.
            for (int k = 9; k >= 0; k--) {
                // Each trailing point lags 0.035 progress behind the one ahead of it.
                float u = Mth.clamp(out - k * 0.035F, 0, 1) * (1.0F - back * back);
                trail.add(wispAt(orbAt, u, a0 + t * 0.02F - k * 0.02F, reach, lift, turns));
            }
            EnergyFx.strand(vc, m, cam, trail, 0.02F, 0.28F, GOLD, 0.0F, 0.8F);
            Vec3 head = trail.get(trail.size() - 1);
            EnergyFx.orb(vc, m, head, 0.5F, GOLD, 0.7F);
            EnergyFx.orb(vc, m, head, 0.2F, WHITE, 1.0F);
        }
    }

    private static Vec3 wispAt(Vec3 orbAt, float u, float a0, float reach, float lift, float turns) {
        float ang = a0 + u * turns * (float) (Math.PI * 2);
        // The sine makes the reach hit its maximum exactly at u = 1.
        float r = reach * Mth.sin(u * (float) Math.PI * 0.5F); // reach outward, decelerating
        return orbAt.add(Mth.cos(ang) * r, lift * u + Mth.sin(u * 9) * 1.5F, Mth.sin(ang) * r);
    }

    /** The detonation, s = 0 at the burst: one bright flash fades, wide shock
     * rings roll out on the ground and in the air, bold spears punch outward. */
    private static void burst(
            VertexConsumer vc, Matrix4f m, Vec3 cam, Vec3 orbAt, Vec3 ground, float s, Vec3 origin) {
        // Only the first frames after the detonation kick the camera.
        if (s < 1.2F)
            ScreenShake.kick(origin.add(orbAt), 2.4F, 96.0F, 30, 0xFFE8A0);

        // The flash fades from 1 at s = 0 to 0 at s = 22, about 1.1 seconds at 20 ticks per
        // second.
        float f = Mth.clamp(1.0F - s / 22.0F, 0, 1);
        // Flash — fades out over ~1.1s, still reading as a hard burst.
        EnergyFx.orb(vc, m, orbAt, 6.0F + 18.0F * EnergyFx.easeOut(Mth.clamp(s / 8.0F, 0, 1)), WHITE, f);
        EnergyFx.orb(vc, m, orbAt, 12.0F + 20.0F * EnergyFx.easeOut(Mth.clamp(s / 12.0F, 0, 1)), GOLD, 0.5F * f);

        // One vertical white spear from the ground up through the orb.
        EnergyFx.ribbon(vc, m, cam, ground, orbAt.add(0, 30.0F, 0), 6.0F * f, 2.0F * f, WHITE, 1.0F * f, 0, 10);

        // Shock rings: four waves, staggered, expanding fast then slowing (easeOut).
        for (int k = 0; k < 4; k++) {
            // A new wave starts every 4 ticks and lasts 30; the last ends at s = 42.
            float q = Mth.clamp((s - k * 4) / 30.0F, 0, 1);
            // Finished waves are skipped rather than drawn at full radius with zero alpha.
            if (q <= 0 || q >= 1)
                continue;
            EnergyFx.ring(vc, m, orbAt, EnergyFx.easeOut(q) * 48.0F, 0.8F, 128,
                    k % 2 == 0 ? GOLD : WHITE, 1.0F - q, 0);          // aerial blast rings
            EnergyFx.ring(vc, m, ground.add(0, 0.2, 0), EnergyFx.easeOut(q) * 36.0F, 0.6F, 128,
                    GOLD, 0.7F * (1.0F - q), 0);                      // ground shockwaves
        }

        // Bursting spears (concise, bold) torn radially from the impact.
        Random rnd = new Random(7);
        // The fixed seed 7 gives the same 24 spear directions every frame and at every altar.
        for (int i = 0; i < 24; i++) {
            // Scaling y by 0.6 tilts the spears toward the horizontal.
            Vec3 d = new Vec3(rnd.nextGaussian(), rnd.nextGaussian() * 0.6, rnd.nextGaussian()).normalize();
            float len = EnergyFx.easeOut(Mth.clamp(s / 10.0F, 0, 1)) * (14.0F + rnd.nextFloat() * 14.0F);
            // Spears start at 30% of their length, leaving the center open.
            EnergyFx.ribbon(vc, m, cam, orbAt.add(d.scale(len * 0.3)), orbAt.add(d.scale(len)),
                    0.6F, 0.05F, IVORY, f, 0, 1.0F);
        }
    }

    /** Pillar offset at angle {@code spin + i*2π/7} on {@code radius}. */
    private static Vec3 pillarOffset(int i, float spin, float radius) {
        float a = spin + i * (float) (Math.PI * 2) / PILLAR_COUNT;
        return new Vec3(Mth.cos(a) * radius, 0, Mth.sin(a) * radius);
    }

    @Override
    public boolean shouldRenderOffScreen(RingedConclaveBlockEntity be) {
        // The effects reach far past the block, so they must draw even when the block is off
        // screen.
        return true;
    }

    // The coronation burst reaches 48 blocks; keep the whole block entity in
    // render distance and give the energy passes an unbounded box.
    @Override
    public int getViewDistance() {
        // 256 blocks, well beyond the 48-block burst.
        return 256;
    }

    @Override
    public AABB getRenderBoundingBox(RingedConclaveBlockEntity be) {
        // An infinite box keeps frustum culling from dropping the effects.
        return AABB.INFINITE;
    }
}
