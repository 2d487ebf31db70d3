/*
 * Renders a timed golden seal effect around a point, and drives a client-wide sky, fog and screen
 * tint from it. Each frame, draw reads the age t from the context and layers its stages in order:
 * a floor seal, up to seven stacked seals, twelve columns that turn from dots into strands, a
 * translucent wall, a bright core, climbing electric rings, sparks and flowing motes, and finally
 * a blast once t reaches S. Time windows decide which stage is visible, and most of them are keyed
 * to S. draw also calls report, which keeps the largest tint strengths for the current game tick
 * in static fields. The fog handler, the GUI overlay and drawSky read those fields only while
 * active() finds a report from the last two game ticks.
 */
package com.fenbelia.tensuraaddon.client;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.fenbelia.tensuraaddon.AddonClientConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

import org.joml.Matrix4f;

@EventBusSubscriber(modid = "ascension", value = Dist.CLIENT)
public final class DisintegrationFx {

    /**
     * RGB colours with components in 0..1, passed as colour arguments here and visible to the rest
     * of the package. mix builds new arrays and never writes into these.
     */
    static final float[] GOLD    = {1.00F, 0.76F, 0.26F};
    static final float[] YELLOW  = {1.00F, 0.93F, 0.40F};
    static final float[] WHITE   = {1.00F, 0.98F, 0.93F};
    static final float[] EMBER   = {1.00F, 0.48F, 0.12F};
    static final float[] CRIMSON = {0.85F, 0.10F, 0.22F};
    static final float[] PALE    = {0.78F, 0.88F, 1.00F};

    /**
     * Number of stacked seals. born, layerY and layerAlpha take a layer index k from 0 to LAYERS -
     * 1.
     */
    private static final int LAYERS = 7;
    /**
     * Age at which the blast starts. colFade, bodySparks, flow, layer settling and report all fade
     * or switch at this value.
     */
    private static final float S = 160.0F;
    private static final float SPACING = 3.4F;

    private DisintegrationFx() {
    }

    /**
     * Draws the whole effect for one frame. Everything is placed relative to the effect origin
     * through the matrix in c. R is the effect size, and H is the point's y, kept at 1 or more,
     * used as body height.
     */
    static void draw(SkillFxRenderer.Ctx c, VertexConsumer vc) {
        float t = c.age();
        float R = c.e().size();
        float H = (float) Math.max(1.0, c.point().y);
        Matrix4f m = c.m();
        Vec3 cam = c.cam();
        int seed = c.e().seed();
        // Resting height of the first layer, 1.5 above the body height.
        float y0 = H + 1.5F;

        // Charge ramps from 0 to 1 over ages 105..160, so it is full exactly at S. For example, t
        // = 132.5 gives 27.5 / 55 = 0.5.
        float charge = Mth.clamp((t - 105.0F) / 55.0F, 0.0F, 1.0F);
        // Column fade is 1 until S and reaches 0 twelve ticks later.
        float colFade = 1.0F - Mth.clamp((t - S) / 12.0F, 0.0F, 1.0F);

        // Reported every frame so the sky and screen tint follow this effect's age and distance.
        report(c.origin(), t);
        // The window is 1.2 wide, so at least one frame falls inside it as long as the age
        // advances by less than 1.2 between frames.
        if (t >= S && t < S + 1.2F) {
            ScreenShake.kick(c.origin(), 1.6F, 64.0F, 30, 0xFFF0C0);
        }
        if (t >= 110.0F && t < 111.2F) {
            ScreenShake.kick(c.origin(), 0.25F, 40.0F, 50, 0xFFE9A0);
        }

        // Column height is the highest position of any born layer plus 1. Before any layer is born
        // it is y0 + 1. The columns, wall, core and electric rings all reach this height.
        float top = y0;
        for (int k = 0; k < LAYERS; k++) {
            if (t >= born(k)) {
                top = Math.max(top, layerY(k, t, y0));
            }
        }
        top += 1.0F;

        floorSeal(c, vc, R, t);

        // Column stages: dots appear between ages 14 and 36, turn solid between 42 and 58, and
        // untwist between 60 and 100.
        float dots = Mth.clamp((t - 14.0F) / 22.0F, 0.0F, 1.0F);
        float solid = Mth.clamp((t - 42.0F) / 16.0F, 0.0F, 1.0F);
        float straight = Mth.clamp((t - 60.0F) / 40.0F, 0.0F, 1.0F);
        if (dots > 0.0F && colFade > 0.0F) {
            int K = 12;
            for (int i = 0; i < K; i++) {
                // Twelve columns spaced 30 degrees apart, all turning slowly together.
                float a0 = (float) i * (float) Math.PI * 2.0F / K + t * 0.004F;
                // The twist runs from 1.1 radians over the full height down to 0 as straight
                // reaches 1, so the helix straightens into vertical lines.
                float twist = 1.1F * (1.0F - straight);
                List<Vec3> pts = new ArrayList<>(25);
                for (int s = 0; s <= 24; s++) {
                    float q = s / 24.0F;
                    float ang = a0 + twist * q;
                    // Radius tapers from 1.1R at the base to 0.8R at the top.
                    float rr = Mth.lerp(q, R * 1.1F, R * 0.8F);
                    pts.add(new Vec3(Mth.cos(ang) * rr, q * top, Mth.sin(ang) * rr));
                }
                // Dots show only while the column is not fully solid, and fade as solid rises.
                // They are revealed bottom-up: with dots = 0.5, points s = 0..12 are drawn and the
                // loop breaks at s = 13.
                if (solid < 1.0F) {
                    for (int s = 0; s <= 24; s++) {
                        float q = s / 24.0F;
                        if (q > dots) {
                            break;
                        }
                        float tw = 0.6F + 0.4F * Mth.sin(t * 0.4F + s + i * 2);
                        EnergyFx.orb(vc, m, pts.get(s), 0.10F, s % 2 == 0 ? EMBER : GOLD,
                                tw * (1.0F - solid) * colFade);
                    }
                }
                if (solid > 0.0F) {
                    // Strand width grows with charge, from 0.07 to 0.5. A thinner white strand
                    // drawn on top brightens as charge rises.
                    float w = Mth.lerp(charge, 0.07F, 0.5F);
                    EnergyFx.strand(vc, m, cam, pts, w, w * 0.8F, mix(GOLD, YELLOW, charge),
                            0.75F * solid * colFade, 0.6F * solid * colFade);
                    EnergyFx.strand(vc, m, cam, pts, w * 0.3F, w * 0.25F, WHITE,
                            (0.3F + 0.7F * charge) * solid * colFade, 0.5F * solid * colFade);
                }
            }
        }

        // Layers are visited in index order. A layer is skipped while its alpha is at most 0.003,
        // which covers layers not yet born and layers that have faded out.
        for (int k = 0; k < LAYERS; k++) {
            float a = layerAlpha(k, t);
            if (a <= 0.003F) {
                continue;
            }
            float y = layerY(k, t, y0);
            // Each higher layer is 7% smaller, so layer 6 is 0.58 of the base radius.
            float sc = 1.0F - 0.07F * k;
            float dir = k % 2 == 0 ? 1.0F : -1.0F;
            // Neighbouring layers spin in opposite directions. Charge squared adds up to 2.5
            // radians of extra turn as the blast nears.
            float rot = dir * (0.010F * t + 2.5F * charge * charge);
            Vec3 at = new Vec3(0.0, y, 0.0);
            float r = R * 1.1F * sc;
            float bright = 1.0F + charge;
            // The seal style cycles every four layers: layers 0 and 4 are rune seals, 1 and 5
            // braids, 2 and 6 suns, and 3 a star.
            switch (k % 4) {
                // Adding k to the seed gives each rune layer its own glyphs.
                case 0 -> runeSeal(c, vc, at, r, rot, a * bright, seed + k);
                case 1 -> braidSeal(c, vc, at, r, rot, t, a * bright);
                case 2 -> sunSeal(c, vc, at, r, rot, t, a * bright);
                default -> starSeal(c, vc, at, r, rot, t, a * bright);
            }
            if (charge > 0.0F) {
                EnergyFx.ring(vc, m, at, r * 0.9F, r * 0.5F, 64, WHITE, 0.25F * charge * a, rot);
            }
        }

        // Translucent striped wall fades in between ages 100 and 140. It is built from 28 quads
        // running from radius 0.98R at the ground to 0.75R at the column top.
        float fill = Mth.clamp((t - 100.0F) / 40.0F, 0.0F, 1.0F) * colFade;
        if (fill > 0.0F) {
            int seg = 28;
            for (int j = 0; j < seg; j++) {
                float a0 = (float) j * (float) Math.PI * 2.0F / seg;
                float a1 = (float) (j + 1) * (float) Math.PI * 2.0F / seg;
                float rb = R * 0.98F;
                float rt = R * 0.75F;
                Vec3 p0 = new Vec3(Mth.cos(a0) * rb, 0.0, Mth.sin(a0) * rb);
                Vec3 p1 = new Vec3(Mth.cos(a1) * rb, 0.0, Mth.sin(a1) * rb);
                Vec3 p2 = new Vec3(Mth.cos(a1) * rt, top, Mth.sin(a1) * rt);
                Vec3 p3 = new Vec3(Mth.cos(a0) * rt, top, Mth.sin(a0) * rt);
                // Alternating segments use full or 0.55 brightness, which gives vertical stripes.
                float stripe = j % 2 == 0 ? 1.0F : 0.55F;
                float flick = 0.8F + 0.2F * Mth.sin(t * 0.3F + j * 1.7F);
                EnergyFx.quad(vc, m, p0, p1, p2, p3, mix(GOLD, WHITE, charge * charge),
                        0.32F * fill * stripe * flick, 0.0F, top);
            }
        }

        // The core grows in between ages 128 and 156 and fades out between 160 and 174.
        float core = Mth.clamp((t - 128.0F) / 28.0F, 0.0F, 1.0F)
                * (1.0F - Mth.clamp((t - 160.0F) / 14.0F, 0.0F, 1.0F));
        if (core > 0.0F) {
            float rc = R * 0.55F * EnergyFx.easeOut(core);
            EnergyFx.ribbon(vc, m, cam, Vec3.ZERO, new Vec3(0, top, 0), rc * 2.0F, rc * 1.6F,
                    WHITE, core, 0.0F, top);
            EnergyFx.ribbon(vc, m, cam, Vec3.ZERO, new Vec3(0, top, 0), rc * 1.1F, rc * 0.9F,
                    WHITE, core, 0.0F, top);
            EnergyFx.orb(vc, m, new Vec3(0, 0.3, 0), R * 1.6F * core, WHITE, 0.8F * core);
            EnergyFx.orb(vc, m, new Vec3(0, top, 0), R * 1.2F * core, WHITE, 0.6F * core);
        }

        if (charge > 0.0F && colFade > 0.0F) {
            for (int j = 0; j < 4; j++) {
                // Four electric rings climb 0.18 per tick, spaced a quarter of the column apart,
                // and wrap to the base through the modulo by top.
                float y = (t * 0.18F + j * top / 4.0F) % top;
                // The ring seed changes only every two ticks, so the jagged outline snaps to a new
                // shape in steps instead of shimmering every frame.
                electricRing(c, vc, new Vec3(0, y, 0), R * 1.08F, (int) (t / 2.0F) * 7 + j * 131,
                        charge * colFade);
            }
        }
        bodySparks(c, vc, R, H, t);
        flow(c, vc, R, top, t, charge);

        // The blast receives the time elapsed since S.
        if (t >= S) {
            blast(c, vc, R, top, t - S);
        }
    }

    /**
     * Birth age of a layer. Layer 0 appears at 8, layer 1 at 50, and each further layer 9 ticks
     * later, so layer 6 appears at 95.
     */
    private static float born(int k) {
        return k == 0 ? 8.0F : 50.0F + (k - 1) * 9.0F;
    }

    /**
     * Layer height in three stages. Layer 0 rises from 0.1 to y0 over ages 10..45. Every other
     * layer slides up from the slot below to its own slot, y0 + k * 3.4, over the 12 ticks after
     * its birth. Both then drift upward until S, and after S the stack settles down.
     */
    private static float layerY(int k, float t, float y0) {
        // Drift is 0.01 per tick from age 45, capped at S, so it never exceeds 1.15. For example,
        // t = 100 gives 0.55, and layer 2 multiplies that by 1.6 to get 0.88. Higher layers drift
        // further apart.
        float drift = Mth.clamp(t - 45.0F, 0.0F, S - 45.0F) * 0.01F;
        float y;
        if (k == 0) {
            y = Mth.lerp(EnergyFx.easeOut(Mth.clamp((t - 10.0F) / 35.0F, 0.0F, 1.0F)),
                    0.10F, y0) + drift;
        } else {
            float q = EnergyFx.easeOut(Mth.clamp((t - born(k)) / 12.0F, 0.0F, 1.0F));
            y = Mth.lerp(q, y0 + (k - 1) * 3.4F, y0 + k * 3.4F) + drift * (1.0F + k * 0.3F);
        }
        // Over the 40 ticks after S, every layer eases toward a low height of 0.6 + 1.1k, so the
        // stack collapses near the ground.
        float settle = EnergyFx.easeOut(Mth.clamp((t - S) / 40.0F, 0.0F, 1.0F));
        return Mth.lerp(settle, y, 0.6F + k * 1.1F);
    }

    /**
     * Layer alpha fades in over 8 ticks from the layer's birth. The fade-out over 12 ticks starts
     * at 168 for the top layer and 7 ticks later for each lower one, so layer 0 starts fading at
     * 210 and the stack vanishes from the top down.
     */
    private static float layerAlpha(int k, float t) {
        float in = Mth.clamp((t - born(k)) / 8.0F, 0.0F, 1.0F);
        float out = 1.0F - Mth.clamp((t - (168.0F + (LAYERS - 1 - k) * 7.0F)) / 12.0F, 0.0F, 1.0F);
        return in * out;
    }

    /**
     * Ground seal under the effect. It eases in over 15 ticks and fades out between ages 210 and
     * 230, so it outlasts the layers.
     */
    private static void floorSeal(SkillFxRenderer.Ctx c, VertexConsumer vc, float R, float t) {
        float a = EnergyFx.easeOut(Mth.clamp(t / 15.0F, 0.0F, 1.0F))
                * (1.0F - Mth.clamp((t - 210.0F) / 20.0F, 0.0F, 1.0F));
        if (a <= 0.0F) {
            return;
        }
        Matrix4f m = c.m();
        // Radius grows from 0.4 to 1.0 of 1.7R as the seal fades in.
        float r = R * 1.7F * (0.4F + 0.6F * a);
        float rot = t * 0.006F;
        // Glow follows the same 105..160 ramp as charge in draw and adds up to 60% brightness.
        float glow = 1.0F + 0.6F * Mth.clamp((t - 105.0F) / 55.0F, 0.0F, 1.0F);
        Vec3 g = new Vec3(0.0, 0.06, 0.0);

        EnergyFx.ring(vc, m, g, r * 0.5F, r, 72, CRIMSON, 0.35F * a, rot);
        EnergyFx.ring(vc, m, g, r, 0.14F, 96, YELLOW, a * glow, rot);
        polygon(vc, m, g, r * 1.04F, 8, 0.12F, rot, GOLD, 0.9F * a * glow);
        runeBand(vc, m, g, r * 0.78F, r * 0.9F, -rot, GOLD, a * glow, c.e().seed());
        EnergyFx.ring(vc, m, g, r * 0.55F, 0.10F, 64, WHITE, 0.8F * a * glow, rot);

        // Sixteen rays, alternating between long and short, start just outside the centre and turn
        // twice as fast as the seal.
        for (int i = 0; i < 16; i++) {
            float ang = rot * 2.0F + (float) i * (float) Math.PI * 2.0F / 16.0F;
            float len = i % 2 == 0 ? 0.52F : 0.32F;
            flatRay(vc, m, g.add(Mth.cos(ang) * r * 0.08F, 0, Mth.sin(ang) * r * 0.08F),
                    g.add(Mth.cos(ang) * r * len, 0, Mth.sin(ang) * r * len),
                    0.14F, 0.02F, YELLOW, a * glow);
        }
        polygon(vc, m, g, r * 0.3F, 7, 0.08F, -rot * 3.0F, WHITE, 0.8F * a);
        EnergyFx.orb(vc, m, g.add(0, 0.1, 0), r * 0.25F, GOLD, 0.4F * a * glow);
        // Four satellite circles sit on the rim at 45 degrees plus quarter turns, each
        // counter-rotating with a hexagon inside.
        for (int i = 0; i < 4; i++) {
            float ang = rot + 0.7853982F + i * (float) (Math.PI * 2.0 / 4.0);
            Vec3 p = g.add(Mth.cos(ang) * r, 0, Mth.sin(ang) * r);
            EnergyFx.ring(vc, m, p, r * 0.16F, 0.08F, 32, WHITE, 0.9F * a, -rot);
            polygon(vc, m, p, r * 0.13F, 6, 0.06F, rot * 4.0F, GOLD, 0.8F * a);
        }
    }

    /**
     * Rune seal layer. It stacks rings and a glyph band, then adds a 12-sided inner outline joined
     * to the glyph ring by 12 spokes from 0.55r to 0.78r, and four glints on the rim.
     */
    private static void runeSeal(SkillFxRenderer.Ctx c, VertexConsumer vc, Vec3 at, float r,
                                 float rot, float a, int seed) {
        Matrix4f m = c.m();
        EnergyFx.ring(vc, m, at, r, 0.14F, 96, WHITE, a, rot);
        EnergyFx.ring(vc, m, at, r * 0.86F, r * 0.12F, 96, EMBER, 0.45F * a, rot);
        runeBand(vc, m, at, r * 0.81F, r * 0.91F, rot, YELLOW, a, seed);
        EnergyFx.ring(vc, m, at, r * 0.78F, 0.08F, 96, GOLD, 0.8F * a, rot);
        polygon(vc, m, at, r * 0.55F, 12, 0.13F, rot, WHITE, a);
        for (int i = 0; i < 12; i++) {
            float ang = rot + i * (float) (Math.PI * 2.0) / 12.0F;
            flatRay(vc, m, at.add(Mth.cos(ang) * r * 0.55F, 0, Mth.sin(ang) * r * 0.55F),
                    at.add(Mth.cos(ang) * r * 0.78F, 0, Mth.sin(ang) * r * 0.78F),
                    0.10F, 0.10F, GOLD, 0.7F * a);
        }
        EnergyFx.ring(vc, m, at, r * 0.18F, 0.10F, 32, WHITE, a, rot);
        for (int i = 0; i < 4; i++) {
            float ang = rot + 0.4F + i * (float) (Math.PI / 2.0);
            glint(c, vc, at.add(Mth.cos(ang) * r, 0, Mth.sin(ang) * r), r * 0.09F, WHITE, a);
        }
    }

    /**
     * Braid seal layer. Two circles at 0.85r wobble with ten lobes in opposite phase, so they
     * cross each other, and t animates the phase. Inside sit a 12-sided outline and six small
     * hexagons of alternating size.
     */
    private static void braidSeal(SkillFxRenderer.Ctx c, VertexConsumer vc, Vec3 at, float r,
                                  float rot, float t, float a) {
        Matrix4f m = c.m();
        for (int strand = 0; strand < 2; strand++) {
            List<Vec3> pts = new ArrayList<>(97);
            for (int s = 0; s <= 96; s++) {
                float ang = rot + s * (float) (Math.PI * 2.0) / 96.0F;
                // The sign flip between the two strands mirrors the wobble, so the strands weave
                // around the same base circle.
                float w = Mth.sin(ang * 10.0F + t * 0.05F) * r * 0.05F * (strand == 0 ? 1 : -1);
                pts.add(at.add(Mth.cos(ang) * (r * 0.85F + w), 0, Mth.sin(ang) * (r * 0.85F + w)));
            }
            flatStrand(vc, m, pts, 0.10F, strand == 0 ? YELLOW : WHITE, a);
        }
        polygon(vc, m, at, r * 0.60F, 12, 0.12F, -rot, WHITE, a);
        for (int i = 0; i < 6; i++) {
            float ang = -rot * 1.5F + i * (float) (Math.PI * 2.0) / 6.0F;
            polygon(vc, m,
                    at.add(Mth.cos(ang) * r * 0.45F, 0, Mth.sin(ang) * r * 0.45F),
                    r * (i % 2 == 0 ? 0.09F : 0.06F), 6, 0.06F, rot * 3.0F, WHITE, a);
        }
        EnergyFx.ring(vc, m, at, r * 0.20F, 0.16F, 32, WHITE, a, rot);
        for (int i = 0; i < 4; i++) {
            float ang = rot * 0.7F + i * (float) (Math.PI / 2.0);
            glint(c, vc, at.add(Mth.cos(ang) * r * 1.02F, 0, Mth.sin(ang) * r * 1.02F),
                    r * 0.06F, WHITE, 0.8F * a);
        }
    }

    /**
     * Sun seal layer. It has a glowing centre, ten short rays, 48 flickering outer rays, a dashed
     * ring, and a scalloped rim.
     */
    private static void sunSeal(SkillFxRenderer.Ctx c, VertexConsumer vc, Vec3 at, float r,
                                float rot, float t, float a) {
        Matrix4f m = c.m();
        EnergyFx.orb(vc, m, at, r * 0.35F, YELLOW, 0.5F * a);
        EnergyFx.ring(vc, m, at, r * 0.18F, r * 0.28F, 48, YELLOW, 0.5F * a, rot);
        for (int i = 0; i < 10; i++) {
            float ang = rot + i * (float) (Math.PI * 2.0) / 10.0F;
            flatRay(vc, m, at.add(Mth.cos(ang) * r * 0.30F, 0, Mth.sin(ang) * r * 0.30F),
                    at.add(Mth.cos(ang) * r * 0.42F, 0, Mth.sin(ang) * r * 0.42F),
                    r * 0.12F, 0.0F, YELLOW, a);
        }
        for (int i = 0; i < 48; i++) {
            float ang = -rot * 0.5F + i * (float) (Math.PI * 2.0) / 48.0F;
            // Each outer ray's end oscillates between 0.5r and 0.7r, with a per-index phase so
            // neighbours flicker independently.
            float len = 0.6F + 0.1F * Mth.sin(t * 0.1F + i * 2.3F);
            flatRay(vc, m, at.add(Mth.cos(ang) * r * 0.45F, 0, Mth.sin(ang) * r * 0.45F),
                    at.add(Mth.cos(ang) * r * len, 0, Mth.sin(ang) * r * len),
                    0.06F, 0.01F, EMBER, 0.9F * a);
        }
        dashRing(vc, m, at, r * 0.7F, 64, rot, WHITE, 0.8F * a);
        List<Vec3> pts = new ArrayList<>(97);
        for (int s = 0; s <= 96; s++) {
            float ang = rot + s * (float) (Math.PI * 2.0) / 96.0F;
            // Taking the absolute value of sin(6 * angle) gives twelve outward bumps on the rim.
            float w = Math.abs(Mth.sin(ang * 6.0F)) * r * 0.06F;
            pts.add(at.add(Mth.cos(ang) * (r + w), 0, Mth.sin(ang) * (r + w)));
        }
        flatStrand(vc, m, pts, 0.12F, YELLOW, a);
        for (int i = 0; i < 4; i++) {
            float ang = rot + i * (float) (Math.PI / 2.0);
            glint(c, vc, at.add(Mth.cos(ang) * r * 1.06F, 0, Mth.sin(ang) * r * 1.06F),
                    r * 0.07F, WHITE, a);
        }
    }

    /**
     * Star seal layer. It has a double octagon, eight four-point stars at 0.66r, short white rays
     * offset by an eighth of a half-turn between the stars, an inner octagon, and a central cross.
     */
    private static void starSeal(SkillFxRenderer.Ctx c, VertexConsumer vc, Vec3 at, float r,
                                 float rot, float t, float a) {
        Matrix4f m = c.m();
        polygon(vc, m, at, r, 8, 0.16F, rot, YELLOW, a);
        polygon(vc, m, at, r * 0.96F, 8, 0.06F, rot, WHITE, 0.7F * a);
        for (int i = 0; i < 8; i++) {
            float ang = rot + i * (float) (Math.PI * 2.0) / 8.0F;
            Vec3 p = at.add(Mth.cos(ang) * r * 0.66F, 0, Mth.sin(ang) * r * 0.66F);
            flatStar(vc, m, p, r * 0.10F, ang, YELLOW, a * (0.8F + 0.2F * Mth.sin(t * 0.2F + i)));
            float da = ang + 0.3926991F;
            flatRay(vc, m, at.add(Mth.cos(da) * r * 0.7F, 0, Mth.sin(da) * r * 0.7F),
                    at.add(Mth.cos(da) * r * 0.9F, 0, Mth.sin(da) * r * 0.9F),
                    0.08F, 0.0F, WHITE, 0.9F * a);
        }
        polygon(vc, m, at, r * 0.32F, 8, 0.10F, -rot, WHITE, a);
        flatRay(vc, m, at.add(-r * 0.2F, 0, 0), at.add(r * 0.2F, 0, 0), 0.08F, 0.08F, WHITE, a);
        flatRay(vc, m, at.add(0, 0, -r * 0.2F), at.add(0, 0, r * 0.2F), 0.08F, 0.08F, WHITE, a);
        EnergyFx.orb(vc, m, at, r * 0.15F, WHITE, 0.6F * a);
    }

    /**
     * Thirty fixed points on a small cylinder around the body twinkle between ages 18 and S. They
     * fade out over the 4 ticks after S.
     */
    private static void bodySparks(SkillFxRenderer.Ctx c, VertexConsumer vc, float R, float H, float t) {
        float a = Mth.clamp((t - 18.0F) / 10.0F, 0.0F, 1.0F)
                * (1.0F - Mth.clamp((t - S) / 4.0F, 0.0F, 1.0F));
        if (a <= 0.0F) {
            return;
        }
        // Cylinder radius comes from R: R = 3 gives 0.5, and any R up to about 2.1 hits the floor
        // of 0.2.
        float w = Math.max(0.4F, (R - 1.5F) / 1.5F) * 0.5F;
        for (int i = 0; i < 30; i++) {
            float ang = h(c.e().seed(), i, 1) * (float) Math.PI * 2.0F;
            float y = h(c.e().seed(), i, 2) * H;
            float tw = Mth.sin(t * (0.2F + h(c.e().seed(), i, 3) * 0.3F) + i * 2.1F);
            // Negative halves of the twinkle wave are skipped, so each spark is visible about half
            // the time.
            if (tw < 0.0F) {
                continue;
            }
            Vec3 p = new Vec3(Mth.cos(ang) * w, y, Mth.sin(ang) * w);
            EnergyFx.orb(vc, c.m(), p, 0.14F, YELLOW, 0.8F * tw * a);
            EnergyFx.orb(vc, c.m(), p, 0.05F, WHITE, tw * a);
        }
    }

    /**
     * Three particle groups in one pass: motes rising along the column, streaks spiralling inward
     * along the ground, and slow ambient motes farther out. All fade in over 10 ticks and out
     * between ages 190 and 230.
     */
    private static void flow(SkillFxRenderer.Ctx c, VertexConsumer vc, float R, float top, float t,
                             float charge) {
        Matrix4f m = c.m();
        int seed = c.e().seed();
        float life = Mth.clamp(t / 10.0F, 0.0F, 1.0F)
                * (1.0F - Mth.clamp((t - 190.0F) / 40.0F, 0.0F, 1.0F));
        if (life <= 0.0F) {
            return;
        }
        // Pull cuts off the inward ground streaks within 6 ticks after S.
        float pull = 1.0F - Mth.clamp((t - S) / 6.0F, 0.0F, 1.0F);

        for (int i = 0; i < 90; i++) {
            // Charge adds 0.02 per tick to the rise speed, and in the next lines it also speeds
            // the spin, so the flow visibly accelerates before the blast.
            float sp = 0.006F + h(seed, i, 10) * 0.008F + charge * 0.020F;
            // Each mote has a phase q that cycles from 0 to 1, offset per index. It sets both the
            // height and the fade sin(q * pi), which is 0 at both ends, so the wrap from top back
            // to base is invisible.
            float q = (t * sp + h(seed, i, 11)) % 1.0F;
            float ang = h(seed, i, 12) * (float) Math.PI * 2.0F + t * (0.03F + charge * 0.12F)
                    + q * 4.0F;
            float rr = R * (0.25F + 0.8F * h(seed, i, 13)) * (1.0F - 0.25F * q);
            Vec3 p = new Vec3(Mth.cos(ang) * rr, q * top, Mth.sin(ang) * rr);
            float al = Mth.sin(q * (float) Math.PI) * life;
            float tw = 0.6F + 0.4F * Mth.sin(t * 0.5F + i * 1.3F);
            EnergyFx.orb(vc, m, p, 0.20F, i % 3 == 0 ? WHITE : GOLD, 0.35F * al);
            EnergyFx.orb(vc, m, p, 0.06F, WHITE, tw * al);
            // Above 0.3 charge, each mote gets a downward trail whose length scales with charge.
            if (charge > 0.3F) {
                EnergyFx.ribbon(vc, m, c.cam(), p, p.add(0, -0.6 * charge, 0), 0.06F, 0.0F,
                        YELLOW, 0.5F * al, 0.0F, 1.0F);
            }
        }
        for (int i = 0; i < 36; i++) {
            float q = (t * (0.012F + h(seed, i, 20) * 0.010F) + h(seed, i, 21)) % 1.0F;
            float ang = h(seed, i, 22) * (float) Math.PI * 2.0F + q * 0.8F;
            // Ground streaks move from 3.2R inward to 0.6R as q goes from 0 to 1, with a short
            // arched lift in between.
            float rr = Mth.lerp(q, R * 3.2F, R * 0.6F);
            Vec3 p = new Vec3(Mth.cos(ang) * rr, 0.2 + Mth.sin(q * (float) Math.PI) * 0.6,
                    Mth.sin(ang) * rr);
            // The streak tail lies slightly behind in angle and 0.8 farther out, so each ribbon
            // points along its inward spiral.
            Vec3 back = new Vec3(Mth.cos(ang - 0.08F) * (rr + 0.8F), p.y,
                    Mth.sin(ang - 0.08F) * (rr + 0.8F));
            float al = Mth.sin(q * (float) Math.PI) * life * pull;
            EnergyFx.ribbon(vc, m, c.cam(), back, p, 0.0F, 0.10F, GOLD, 0.6F * al, 0.0F, 1.0F);
            EnergyFx.orb(vc, m, p, 0.08F, WHITE, al);
        }
        for (int i = 0; i < 40; i++) {
            float q = (t * (0.003F + h(seed, i, 30) * 0.004F) + h(seed, i, 31)) % 1.0F;
            float ang = h(seed, i, 32) * (float) Math.PI * 2.0F + t * 0.004F;
            float rr = R * (1.6F + 3.0F * h(seed, i, 33));
            Vec3 p = new Vec3(Mth.cos(ang) * rr, q * top * 1.2F, Mth.sin(ang) * rr);
            float tw = Mth.sin(t * 0.25F + i * 2.9F);
            if (tw > 0.0F) {
                EnergyFx.orb(vc, m, p, 0.10F, YELLOW, tw * Mth.sin(q * (float) Math.PI) * life);
            }
        }
    }

    /**
     * Blast after S, with s the ticks since S. It draws a flash, three shockwave rings, curling
     * wind streamers, falling sparks, ground cracks and rising dust. Each group has its own time
     * window.
     */
    private static void blast(SkillFxRenderer.Ctx c, VertexConsumer vc, float R, float top, float s) {
        Matrix4f m = c.m();
        Vec3 cam = c.cam();
        int seed = c.e().seed();

        float flash = Mth.clamp(1.0F - s / 10.0F, 0.0F, 1.0F);
        if (flash > 0.0F) {
            EnergyFx.orb(vc, m, new Vec3(0, 1, 0), R * 5.0F * flash + 1.0F, WHITE, flash);
            EnergyFx.orb(vc, m, new Vec3(0, top * 0.5, 0), R * 3.0F, WHITE, 0.7F * flash);
            EnergyFx.ribbon(vc, m, cam, Vec3.ZERO, new Vec3(0, top * 1.5, 0),
                    R * 3.0F * flash, R * flash, WHITE, flash, 0.0F, 1.0F);
        }

        // Three rings start 3 ticks apart and each expands to 7R over 20 ticks. They are not drawn
        // at exactly q = 0 or q = 1, which are the start and end of a ring's life.
        for (int k = 0; k < 3; k++) {
            float q = Mth.clamp((s - k * 3.0F) / 20.0F, 0.0F, 1.0F);
            if (q > 0.0F && q < 1.0F) {
                EnergyFx.ring(vc, m, new Vec3(0, 0.2, 0), EnergyFx.easeOut(q) * R * 7.0F,
                        0.8F * (1.0F - q) + 0.1F, 96, k == 1 ? WHITE : GOLD, 1.0F - q, 0.0F);
            }
        }

        float wind = Mth.clamp(s / 14.0F, 0.0F, 1.0F);
        float windA = 1.0F - Mth.clamp((s - 6.0F) / 16.0F, 0.0F, 1.0F);
        // Testing windA in the loop condition skips all streamers at once after they have faded.
        for (int i = 0; i < 18 && windA > 0.0F; i++) {
            float ang = i * (float) (Math.PI * 2.0) / 18.0F + h(seed, i, 40) * 0.3F;
            float curl = (h(seed, i, 41) - 0.5F) * 1.4F;
            List<Vec3> pts = new ArrayList<>(13);
            for (int j = 0; j <= 12; j++) {
                // Streamers lengthen over 14 ticks, because wind scales how far along its path
                // each point reaches.
                float q = j / 12.0F * wind;
                float rr = Mth.lerp(q, R * 1.1F, R * 6.0F);
                float aa = ang + curl * q * q;
                pts.add(new Vec3(Mth.cos(aa) * rr, 0.4 + q * 1.5 + Mth.sin(q * 5.0F + i) * 0.3,
                        Mth.sin(aa) * rr));
            }
            EnergyFx.strand(vc, m, cam, pts, 0.05F, 0.35F, i % 3 == 0 ? WHITE : PALE,
                    0.10F * windA, 0.8F * windA);
        }

        float sparkA = 1.0F - Mth.clamp(s / 30.0F, 0.0F, 1.0F);
        for (int i = 0; i < 50 && sparkA > 0.0F; i++) {
            float ang = h(seed, i, 50) * (float) Math.PI * 2.0F;
            float up = 0.3F + h(seed, i, 51) * 1.2F;
            float sp = R * (1.5F + h(seed, i, 52) * 3.0F);
            float q = EnergyFx.easeOut(Mth.clamp(s / 25.0F, 0.0F, 1.0F));
            // Sparks fly out along eased paths, and the s squared term pulls them down. At s = 25
            // the drop is 2.5.
            Vec3 p = new Vec3(Mth.cos(ang) * sp * q, up * sp * q * 0.8 - s * s * 0.004,
                    Mth.sin(ang) * sp * q);
            // The tail sits at 0.85 of the spark's position toward the origin, so each streak
            // points away from the centre.
            Vec3 tail = p.scale(0.85);
            EnergyFx.ribbon(vc, m, cam, tail, p, 0.0F, 0.14F, i % 2 == 0 ? YELLOW : WHITE,
                    sparkA, 0.0F, 1.0F);
        }

        // Cracks appear within 3 ticks and fade between s = 30 and s = 70.
        float crackA = Mth.clamp(s / 3.0F, 0.0F, 1.0F) * (1.0F - Mth.clamp((s - 30.0F) / 40.0F, 0.0F, 1.0F));
        for (int i = 0; i < 12 && crackA > 0.0F; i++) {
            float ang = i * (float) (Math.PI * 2.0) / 12.0F + h(seed, i, 60) * 0.4F;
            Vec3 dir = new Vec3(Mth.cos(ang), 0, Mth.sin(ang));
            Vec3 side = new Vec3(-dir.z, 0, dir.x);
            // Each crack is seeded with seed + i, so its jagged shape is the same on every frame.
            jag(c, vc, dir.scale(R * 0.5).add(0, 0.1, 0), dir, side, 7,
                    R * 0.4F, R * 0.25F, seed + i, i % 2 == 0 ? PALE : GOLD, c.age(), crackA);
        }

        float dust = Mth.clamp(s / 8.0F, 0.0F, 1.0F) * (1.0F - Mth.clamp((s - 20.0F) / 50.0F, 0.0F, 1.0F));
        for (int i = 0; i < 30 && dust > 0.0F; i++) {
            // Dust motes cycle upward to a height of 4, with the same sin(q * pi) fade as the flow
            // motes.
            float q = (s * (0.010F + h(seed, i, 70) * 0.010F) + h(seed, i, 71)) % 1.0F;
            float ang = h(seed, i, 72) * (float) Math.PI * 2.0F;
            float rr = R * 1.6F * h(seed, i, 73);
            EnergyFx.orb(vc, m, new Vec3(Mth.cos(ang) * rr, q * 4.0F, Mth.sin(ang) * rr), 0.12F,
                    i % 2 == 0 ? GOLD : WHITE, Mth.sin(q * (float) Math.PI) * dust);
        }
    }

    /**
     * Jagged ring of 41 points, plus three short outward arcs. Index s % 40 makes the last point
     * reuse the first point's jitter, so the ring closes. The radius varies by up to 6% and the
     * height by up to 0.125.
     */
    private static void electricRing(SkillFxRenderer.Ctx c, VertexConsumer vc, Vec3 at, float r,
                                     int seed, float a) {
        List<Vec3> pts = new ArrayList<>(41);
        for (int s = 0; s <= 40; s++) {
            float ang = s * (float) (Math.PI * 2.0) / 40.0F;
            float jr = r * (1.0F + (h(seed, s % 40, 1) - 0.5F) * 0.12F);
            pts.add(at.add(Mth.cos(ang) * jr, (h(seed, s % 40, 2) - 0.5F) * 0.25F,
                    Mth.sin(ang) * jr));
        }
        EnergyFx.strand(vc, c.m(), c.cam(), pts, 0.30F, 0.30F, YELLOW, 0.35F * a, 0.35F * a);
        EnergyFx.strand(vc, c.m(), c.cam(), pts, 0.07F, 0.07F, WHITE, a, a);
        for (int i = 0; i < 3; i++) {
            // The hash is below 1, so the index stays in 0..39.
            Vec3 p = pts.get((int) (h(seed, i, 3) * 40.0F));
            Vec3 out = p.subtract(at).normalize();
            EnergyFx.ribbon(vc, c.m(), c.cam(), p, p.add(out.scale(1.2F + h(seed, i, 4) * 1.5F)),
                    0.10F, 0.0F, WHITE, a, 0.0F, 1.0F);
        }
    }

    /**
     * Flat quad in the horizontal plane from a to b, with width w0 at a and w1 at b. A width of 0
     * tapers that end to a point. Segments shorter than 0.001 are skipped before normalising the
     * side vector.
     */
    private static void flatRay(VertexConsumer vc, Matrix4f m, Vec3 a, Vec3 b, float w0, float w1,
                                float[] col, float alpha) {
        Vec3 d = b.subtract(a);
        if (d.lengthSqr() < 1.0E-6) {
            return;
        }
        // Rotating the direction a quarter turn in the XZ plane gives the side offset. The height
        // of the points is kept, and the direction's y part is ignored.
        Vec3 side = new Vec3(-d.z, 0, d.x).normalize();
        Vec3 s0 = side.scale(w0 * 0.5);
        Vec3 s1 = side.scale(w1 * 0.5);
        EnergyFx.quad(vc, m, a.subtract(s0), a.add(s0), b.add(s1), b.subtract(s1), col, alpha, 0.0F, 1.0F);
    }

    /**
     * Draws consecutive point pairs as rays. Lists with fewer than two points draw nothing.
     */
    private static void flatStrand(VertexConsumer vc, Matrix4f m, List<Vec3> pts, float w,
                                   float[] col, float a) {
        for (int i = 0; i + 1 < pts.size(); i++) {
            flatRay(vc, m, pts.get(i), pts.get(i + 1), w, w, col, a);
        }
    }

    /**
     * Outline of a regular polygon with the given number of edges and vertex radius r, rotated by
     * rot.
     */
    private static void polygon(VertexConsumer vc, Matrix4f m, Vec3 c, float r, int sides, float w,
                                float rot, float[] col, float a) {
        for (int i = 0; i < sides; i++) {
            float a0 = rot + i * (float) (Math.PI * 2.0) / sides;
            float a1 = rot + (i + 1) * (float) (Math.PI * 2.0) / sides;
            flatRay(vc, m, c.add(Mth.cos(a0) * r, 0, Mth.sin(a0) * r),
                    c.add(Mth.cos(a1) * r, 0, Mth.sin(a1) * r), w, w, col, a);
        }
    }

    /**
     * Glyph band between radii r0 and r1. It draws two border rings, then n cells of one to three
     * strokes each, with the stroke count and endpoints hashed from the seed, so the glyphs stay
     * the same between frames.
     */
    private static void runeBand(VertexConsumer vc, Matrix4f m, Vec3 c, float r0, float r1,
                                 float rot, float[] col, float a, int seed) {
        EnergyFx.ring(vc, m, c, r0, 0.05F, 96, col, 0.8F * a, rot);
        EnergyFx.ring(vc, m, c, r1, 0.05F, 96, col, 0.8F * a, rot);
        // The cell count grows with the outer radius, with at least 16 cells. For example, r1 = 5
        // gives 30 cells.
        int n = Math.max(16, (int) (r1 * 6.0F));
        float mid = (r0 + r1) * 0.5F;
        float hh = (r1 - r0) * 0.32F;
        float step = (float) (Math.PI * 2.0) / n;
        for (int i = 0; i < n; i++) {
            float ang = rot + i * step;
            int strokes = 1 + (int) (h(seed, i, 5) * 3.0F);
            for (int k = 0; k < strokes; k++) {
                // Stroke endpoints stay within 60% of the cell's arc and within 32% of the band
                // width either side of its middle. Hash keys 6..17 leave each stroke index k =
                // 0..2 its own set of keys.
                float a0 = ang + (h(seed, i, 6 + k) - 0.5F) * step * 0.6F;
                float a1 = ang + (h(seed, i, 9 + k) - 0.5F) * step * 0.6F;
                float rr0 = mid + (h(seed, i, 12 + k) - 0.5F) * 2.0F * hh;
                float rr1 = mid + (h(seed, i, 15 + k) - 0.5F) * 2.0F * hh;
                flatRay(vc, m, c.add(Mth.cos(a0) * rr0, 0, Mth.sin(a0) * rr0),
                        c.add(Mth.cos(a1) * rr1, 0, Mth.sin(a1) * rr1), 0.05F, 0.05F, col, a);
            }
        }
    }

    /**
     * n dashes, each covering 55% of its share of the circle.
     */
    private static void dashRing(VertexConsumer vc, Matrix4f m, Vec3 c, float r, int n, float rot,
                                 float[] col, float a) {
        for (int i = 0; i < n; i++) {
            float a0 = rot + i * (float) (Math.PI * 2.0) / n;
            float a1 = a0 + (float) (Math.PI * 2.0) / n * 0.55F;
            flatRay(vc, m, c.add(Mth.cos(a0) * r, 0, Mth.sin(a0) * r),
                    c.add(Mth.cos(a1) * r, 0, Mth.sin(a1) * r), 0.06F, 0.06F, col, a);
        }
    }

    /**
     * Four tapered arms a quarter turn apart, with a small white orb raised slightly above them.
     */
    private static void flatStar(VertexConsumer vc, Matrix4f m, Vec3 p, float size, float rot,
                                 float[] col, float a) {
        for (int i = 0; i < 4; i++) {
            float ang = rot + i * (float) (Math.PI / 2.0);
            flatRay(vc, m, p, p.add(Mth.cos(ang) * size, 0, Mth.sin(ang) * size), size * 0.55F, 0.0F, col, a);
        }
        EnergyFx.orb(vc, m, p.add(0, 0.05, 0), size * 0.5F, WHITE, 0.6F * a);
    }

    /**
     * Camera-facing sparkle. The basis built from the view direction gives two screen-aligned
     * axes, and four ribbons of three times the size extend along both directions of each axis.
     */
    private static void glint(SkillFxRenderer.Ctx c, VertexConsumer vc, Vec3 at, float size,
                              float[] col, float a) {
        Vec3[] b = EnergyFx.basis(c.cam().subtract(at));
        EnergyFx.orb(vc, c.m(), at, size, col, a);
        for (int i = 0; i < 4; i++) {
            Vec3 d = (i % 2 == 0 ? b[0] : b[1]).scale(i < 2 ? 1.0 : -1.0);
            EnergyFx.ribbon(vc, c.m(), c.cam(), at, at.add(d.scale(size * 3.0F)),
                    size * 0.3F, 0.0F, col, 0.9F * a, 0.0F, 1.0F);
        }
    }

    /**
     * Crack polyline made by a random walk with java.util.Random seeded by seed, so identical
     * seeds give identical cracks. It has segments + 1 points, and each step moves 0.6..1.4 times
     * step forward and up to half of jitter sideways.
     */
    private static void jag(SkillFxRenderer.Ctx c, VertexConsumer vc, Vec3 from, Vec3 dir, Vec3 side,
                            int segments, float step, float jitter, long seed, float[] glow, float t,
                            float alpha) {
        Random rnd = new Random(seed);
        List<Vec3> pts = new ArrayList<>();
        Vec3 p = from;
        for (int s = 0; s <= segments; s++) {
            pts.add(p);
            p = p.add(dir.scale(step * (0.6F + rnd.nextFloat() * 0.8F)))
                    .add(side.scale((rnd.nextFloat() - 0.5F) * jitter));
        }
        float flick = 0.7F + 0.3F * Mth.sin(t * 0.3F + seed);
        EnergyFx.strand(vc, c.m(), c.cam(), pts, 0.45F, 0.10F, glow, 0.5F * flick * alpha, 0.1F * alpha);
        EnergyFx.strand(vc, c.m(), c.cam(), pts, 0.12F, 0.03F, WHITE, flick * alpha, 0.3F * alpha);
    }

    // Deterministic hash of (seed, i, k) mapped into [0, 1).
    private static float h(int seed, int i, int k) {
        // The three inputs are scaled by separate multipliers and combined with XOR, then mixed by
        // shifts and a multiply, all wrapping in 32-bit int arithmetic.
        int x = seed * 73856093 ^ i * 19349663 ^ k * 83492791;
        x ^= x >>> 13;
        x *= 1540483477;
        x ^= x >>> 15;
        // The low 24 bits divided by 2 to the 24th give a float strictly below 1, since 24 bits
        // fit exactly in a float.
        return (x & 0xFFFFFF) / 16777216.0F;
    }

    /**
     * Componentwise blend into a new array: q = 0 gives x, and q = 1 gives y.
     */
    private static float[] mix(float[] x, float[] y, float q) {
        return new float[]{Mth.lerp(q, x[0], y[0]), Mth.lerp(q, x[1], y[1]), Mth.lerp(q, x[2], y[2])};
    }

    /**
     * Tint endpoints: fog and sky run from DUSK toward NIGHT as darkness grows.
     */
    private static final float[] NIGHT = {0.05F, 0.02F, 0.1F};
    private static final float[] DUSK = {0.95F, 0.42F, 0.14F};

    /**
     * Tint strengths for the current game tick. Each is the largest value reported by any effect
     * in that tick, already scaled by distance.
     */
    private static float dark;
    private static float orange;
    private static float white;
    private static float beam;
    /**
     * Starts far in the past, so active() is false until the first report.
     */
    private static long reportedAt = -100L;
    /**
     * Origin and age of the strongest reporting effect. drawSky uses them to aim the beam and
     * drive the stars.
     */
    private static Vec3 where = Vec3.ZERO;
    private static float time;

    /**
     * Turns one effect's age and camera distance into tint strengths and merges them into the
     * shared per-tick maxima. Returns early when no level is loaded.
     */
    static void report(Vec3 at, float t) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            return;
        }
        double d = mc.gameRenderer.getMainCamera().getPosition().distanceTo(at);
        // Near stays 1 up to 48 blocks and reaches 0 at 144. Close, used for the white flash,
        // stays 1 up to 32 and reaches 0 at 96.
        float near = Mth.clamp(1.0F - (float) (d - 48.0) / 96.0F, 0.0F, 1.0F);
        float close = Mth.clamp(1.0F - (float) (d - 32.0) / 64.0F, 0.0F, 1.0F);
        // Everything but the white flash and the beam fades between S + 10 and S + 60.
        float back = 1.0F - Mth.clamp((t - S - 10.0F) / 50.0F, 0.0F, 1.0F);
        float o = Mth.clamp(t / 50.0F, 0.0F, 1.0F) * back;
        // Darkening comes in two stages: 0.55 over ages 60..130, then another 0.45 over 130..155.
        float dk = (0.55F * Mth.clamp((t - 60.0F) / 70.0F, 0.0F, 1.0F)
                + 0.45F * Mth.clamp((t - 130.0F) / 25.0F, 0.0F, 1.0F)) * back;
        // The white flash builds to 0.45 before S, jumps to 0.95 at S, and decays over 16 ticks.
        float w = 0.45F * Mth.clamp((t - 135.0F) / 25.0F, 0.0F, 1.0F)
                * (t < S ? 1.0F : 0.0F)
                + (t >= S ? 0.95F * (1.0F - Mth.clamp((t - S) / 16.0F, 0.0F, 1.0F)) : 0.0F);
        float bm = Mth.clamp((t - 90.0F) / 50.0F, 0.0F, 1.0F)
                * (1.0F - Mth.clamp((t - S) / 20.0F, 0.0F, 1.0F));
        long now = mc.level.getGameTime();
        // The first report in a new game tick clears the old maxima. Later reports in the same
        // tick, whether from other effects or later frames, only raise them.
        if (reportedAt != now) {
            dark = 0.0F;
            orange = 0.0F;
            white = 0.0F;
            beam = 0.0F;
        }
        reportedAt = now;
        // This comparison runs before the maxima are updated, so where and time follow whichever
        // effect is at least as strong as the strongest so far this tick.
        if (Math.max(o, dk) * near >= Math.max(orange, dark)) {
            where = at;
            time = t;
        }
        orange = Math.max(orange, o * near);
        dark = Math.max(dark, dk * near);
        white = Math.max(white, w * close);
        beam = Math.max(beam, bm * near);
    }

    /**
     * True while a report arrived within the last two game ticks, so tints stop soon after no
     * effect is drawn.
     */
    private static boolean active() {
        Minecraft mc = Minecraft.getInstance();
        return mc.level != null && mc.level.getGameTime() - reportedAt <= 2L;
    }

    /**
     * Largest of the orange and dark strengths, or 0 when no effect is active.
     */
    static float skyStrength() {
        return active() ? Math.max(orange, dark) : 0.0F;
    }

    @SubscribeEvent
    public static void onFogColor(ViewportEvent.ComputeFogColor event) {
        if (!active() || !AddonClientConfig.skyVisuals) {
            return;
        }
        // Darkness weighs more than orange. With orange = 1 and dark = 0, the fog moves 45% of the
        // way to DUSK.
        float k = Math.max(orange * 0.45F, dark * 0.85F);
        if (k <= 0.0F) {
            return;
        }
        // The colour reaches full NIGHT once dark is about 0.77, because dark is scaled by 1.3 and
        // clamped.
        float[] col = mix(DUSK, NIGHT, Mth.clamp(dark * 1.3F, 0.0F, 1.0F));
        event.setRed(Mth.lerp(k, event.getRed(), col[0]));
        event.setGreen(Mth.lerp(k, event.getGreen(), col[1]));
        event.setBlue(Mth.lerp(k, event.getBlue(), col[2]));
    }

    @SubscribeEvent
    public static void onGui(RenderGuiEvent.Pre event) {
        if (!active()) {
            return;
        }
        GuiGraphics g = event.getGuiGraphics();
        if (orange > 0.01F) {
            ArcaneUi.vignette(g, 0xFF6A1A, 0.35F * orange * (1.0F - dark));
        }
        if (dark > 0.01F) {
            ArcaneUi.vignette(g, 0x0A0418, 0.7F * dark);
        }
        if (white > 0.01F) {
            // The alpha byte comes from white. For example, white = 0.5 gives alpha 127 over the
            // fixed RGB.
            g.fill(0, 0, g.guiWidth(), g.guiHeight(),
                    ((int) (Mth.clamp(white, 0.0F, 1.0F) * 255.0F) << 24) | 0xFFF8E0);
        }
    }

    /**
     * Sky drawing scaled by a. d is darkness as a share of the stronger tint: 0 for pure orange, 1
     * for pure dark. It shifts the dome from dusk to night, fades the ember band, and brings in
     * stars.
     */
    static void drawSky(float a) {
        Minecraft mc = Minecraft.getInstance();
        // The 0.01 floor keeps the division defined when both strengths are 0.
        float d = Mth.clamp(dark / Math.max(0.01F, Math.max(orange, dark)), 0.0F, 1.0F);
        CelestialSky.dome(mix(DUSK, new float[]{0.10F, 0.04F, 0.20F}, d), 0.75F * a,
                mix(new float[]{0.55F, 0.12F, 0.08F}, NIGHT, d), 0.85F * a);
        CelestialSky.band(0.0F, 0.25F, EMBER, 0.45F * (1.0F - d) * a);
        // Passing the stored time ties the star animation to the strongest effect's age.
        CelestialSky.stars(160, new float[]{1.0F, 0.9F, 0.6F}, 0.8F * d * a, time, 29L, 1.0F);
        if (beam <= 0.01F) {
            return;
        }
        Vec3 cam = mc.gameRenderer.getMainCamera().getPosition();
        // The beam's azimuth is taken from the horizontal direction from camera to effect, so it
        // rises on the sky at the effect's bearing.
        Vec3 toward = where.subtract(cam);
        float az = (float) Math.atan2(toward.z, toward.x);
        VertexConsumer g = CelestialSky.glow();
        Vec3 low = CelestialSky.sky(0.05F, az);
        Vec3 high = CelestialSky.sky(1.45F, az);
        EnergyFx.ribbon(g, CelestialSky.M, Vec3.ZERO, low, high, 14.0F, 6.0F, GOLD, 0.35F * beam * a, 0.0F, 1.0F);
        EnergyFx.ribbon(g, CelestialSky.M, Vec3.ZERO, low, high, 5.0F, 2.0F, WHITE, 0.8F * beam * a, 0.0F, 1.0F);
        EnergyFx.orb(g, CelestialSky.M, high, 12.0F, WHITE, 0.6F * beam * a);
    }
}
