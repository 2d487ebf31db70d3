/*
 * Draws a charge aura around the owner of an EnergyChargeAuraField: gold by default, or a larger,
 * faster blue version with arcs when built with maximum. render() works in coordinates relative to
 * the aura entity and places each element from the owner's feet. It draws a ground pool with
 * expanding rings, two layers of pulsing tongues, rising streaks, drifting motes, a core glow and,
 * for maximum, crackling arcs. A Random seeded from the entity id gives the same values each
 * frame, so each element keeps its placement and phase and only the game time animates it.
 */
package com.fenbelia.tensuraaddon.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.fenbelia.tensuraaddon.entity.EnergyChargeAuraField;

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
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public class KiChargeRenderer extends EntityRenderer<EnergyChargeAuraField> {
    private static final float[] GOLD  = {1f, 0.82f, 0.3f};
    private static final float[] WHITE = {1f, 0.98f, 0.92f};
    private static final float[] BLUE  = {0.4f, 0.78f, 1f};
    private static final float[] ICE   = {0.8f, 0.95f, 1f};

    /**
     * Selects the blue and ice palette, 1.3x size, 1.5x speed, more tongues and streaks, and the
     * arcs.
     */
    private final boolean maximum;

    public KiChargeRenderer(EntityRendererProvider.Context ctx, boolean maximum) {
        super(ctx);
        this.maximum = maximum;
    }

    @Override
    public boolean shouldRender(EnergyChargeAuraField entity, Frustum frustum,
                                double camX, double camY, double camZ) {
        // Always rendered, so frustum culling of the entity's own box never hides an aura that
        // reaches well beyond it.
        return true;
    }

    @Override
    public ResourceLocation getTextureLocation(EnergyChargeAuraField entity) {
        return ResourceLocation.withDefaultNamespace("textures/misc/white.png");
    }

    @Override
    public void render(EnergyChargeAuraField entity, float yaw, float pt, PoseStack pose,
                       MultiBufferSource buffers, int light) {
        // Nothing is drawn until EnergyFx has a shader, and nothing is drawn during the Iris
        // shadow pass.
        if (EnergyFx.shader == null || IrisCompat.isShadowPass()) {
            return;
        }

        Entity owner = entity.getOwner();
        Minecraft mc = Minecraft.getInstance();
        Vec3 origin = entity.getPosition(pt);
        // The pose sits at the aura entity, so the owner's position is taken relative to it;
        // without an owner, the aura centres on the origin with player-sized 1.8 by 0.6
        // dimensions.
        Vec3 feet = owner != null ? owner.getPosition(pt).subtract(origin) : Vec3.ZERO;
        float h = owner != null ? owner.getBbHeight() : 1.8f;
        float w = owner != null ? owner.getBbWidth() : 0.6f;
        float scale = entity.getEffectSizeMultiplier() * (maximum ? 1.3f : 1f);

        float age = entity.getAge() + pt;
        float remaining = entity.getLife() - entity.getAge() - pt;
        // Fades in over 5 ticks and out over the last 10; e.g. life 40 at age 35 leaves 5
        // remaining, giving alpha 0.5.
        float alpha = Mth.clamp(age / 5f, 0.0f, 1.0f) * Mth.clamp(remaining / 10f, 0.0f, 1.0f);
        // Don't swallow the whole screen in first person.
        if (owner == mc.getCameraEntity() && mc.options.getCameraType().isFirstPerson()) {
            alpha *= 0.3f;
        }
        if (alpha <= 0) return;

        float[] outer = maximum ? BLUE : GOLD;
        float[] inner = maximum ? ICE : WHITE;
        float speed = maximum ? 1.5f : 1.0f;
        float time = (mc.level != null ? mc.level.getGameTime() : 0) + pt;
        VertexConsumer vc = IrisCompat.fx(buffers).getBuffer(EnergyFx.TYPE);
        Matrix4f m = pose.last().pose();
        Vec3 cam = mc.gameRenderer.getMainCamera().getPosition().subtract(origin);
        // Fixed seed per entity: the order of the nextFloat calls below decides which value each
        // element gets, so adding or reordering a draw shifts every later element.
        Random rnd = new Random(entity.getId() * 31L);

        // Ground pool + expanding rings.
        EnergyFx.ring(vc, m, feet.add(0, 0.03, 0), (w + 0.6f) * scale, 0.7f * scale, 40,
                outer, 0.45f * alpha, time * 0.05f);
        for (int s = 0; s < 2; s++) {
            // Two rings half a cycle apart, each growing from 0.6 to 3.8 times scale while fading
            // to zero.
            float p = (time * 0.06f * speed + s * 0.5f) % 1.0f;
            EnergyFx.ring(vc, m, feet.add(0, 0.05, 0), (0.6f + p * 3.2f) * scale, 0.25f * scale,
                    48, inner, (1 - p) * 0.6f * alpha, 0f);
        }

        // Energy tongues: two layers, each with its own pulse.
        int tongues = maximum ? 18 : 14;
        for (int layer = 0; layer < 2; layer++) {
            float radius = (w * 0.5f + (layer == 0 ? 0.35f : 0.18f)) * scale;
            float[] col = layer == 0 ? outer : inner;
            for (int i = 0; i < tongues; i++) {
                // Tongues are spaced evenly around the body, with the inner layer turned 0.3 rad
                // and the whole ring swaying by up to 0.2 rad either way.
                float ang = i * (float) Math.PI * 2 / tongues + layer * 0.3f + Mth.sin(time * 0.05f) * 0.2f;
                float j = rnd.nextFloat() * (float) Math.PI * 2;
                // pump ranges from about 0.25 to 1.15; it mixes two sine rates with each tongue's
                // own phase j, so the tongues do not pulse together.
                float pump = 0.7f + 0.3f * Mth.sin(time * 0.9f * speed + j)
                        + 0.15f * Mth.sin(time * 2.3f * speed + j * 2);
                float hh = h * (layer == 0 ? 1.45f : 1.2f) * pump * scale;
                Vec3 base = feet.add(Mth.cos(ang) * radius, -0.1, Mth.sin(ang) * radius);
                float tw = (layer == 0 ? 0.75f : 0.5f) * scale;
                EnergyFx.flame(vc, m, cam, base, tw, hh,
                        0.12f * Mth.sin(time * 0.4f + j), col, (layer == 0 ? 0.55f : 0.7f) * alpha);
            }
        }

        // Plasma streaks rising inside the aura.
        int streaks = maximum ? 22 : 16;
        for (int i = 0; i < streaks; i++) {
            float ang = rnd.nextFloat() * (float) Math.PI * 2;
            float r = (w * 0.5f + 0.1f + rnd.nextFloat() * 0.4f) * scale;
            float p = (time * (0.05f + rnd.nextFloat() * 0.04f) * speed + rnd.nextFloat()) % 1.0f;
            // Streaks climb from 0.3 below the feet to 1.6 times the height, fading as p nears 1
            // before wrapping back down.
            float y0 = p * (h * 1.6f) * scale - 0.3f;
            float len = (0.5f + rnd.nextFloat() * 0.6f) * scale;
            Vec3 s0 = feet.add(Mth.cos(ang) * r, y0, Mth.sin(ang) * r);
            EnergyFx.ribbon(vc, m, cam, s0, s0.add(0, len, 0), 0.06f * scale, 0.02f * scale,
                    inner, (1 - p) * 0.9f * alpha, 0, 1);
        }

        // Drifting motes beyond the tongues.
        for (int i = 0; i < 12; i++) {
            float ang = rnd.nextFloat() * (float) Math.PI * 2;
            float p = (time * 0.03f * speed + rnd.nextFloat()) % 1.0f;
            float r = (w * 0.5f + 0.5f + rnd.nextFloat() * 0.6f) * scale;
            // Each mote turns p radians around the body as it rises to twice the owner's height,
            // fading on the way up.
            EnergyFx.orb(vc, m, feet.add(Mth.cos(ang + p) * r, p * h * 2 * scale, Mth.sin(ang + p) * r),
                    0.08f * scale, inner, (1 - p) * alpha);
        }

        // Core body glow.
        EnergyFx.orb(vc, m, feet.add(0, h * 0.55, 0), h * 0.9f * scale, outer, 0.25f * alpha);

        // Maximum only: occasional crackling arcs.
        if (maximum) {
            // Reseeded from half the game time, so the arc pattern changes every two ticks; each
            // of the four arc slots is skipped with a 35% chance.
            Random arc = new Random(entity.getId() * 7919L + ((long) time >> 1));
            for (int k = 0; k < 4; k++) {
                if (arc.nextFloat() < 0.35f) continue;
                float ang = arc.nextFloat() * (float) Math.PI * 2;
                float r = (w * 0.5f + 0.3f) * scale;
                Vec3 p = feet.add(Mth.cos(ang) * r, arc.nextFloat() * h * scale, Mth.sin(ang) * r);
                List<Vec3> pts = new ArrayList<>(7);
                pts.add(p);
                for (int j = 0; j < 6; j++) {
                    // A six-step random walk biased upward: each y step ranges from -0.3 to +0.7
                    // times 0.45 times scale.
                    p = p.add((arc.nextFloat() - 0.5f) * 0.5f * scale, (arc.nextFloat() - 0.3f) * 0.45f * scale,
                            (arc.nextFloat() - 0.5f) * 0.5f * scale);
                    pts.add(p);
                }
                EnergyFx.strand(vc, m, cam, pts, 0.12f * scale, 0.05f * scale, ICE, alpha, alpha * 0.6f);
            }
        }
    }
}
