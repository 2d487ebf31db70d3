/*
 * Static drawing helpers shared by GUI screens: RGB color triples in 0..1, a tick-based clock,
 * glow lines and frames, drifting particles, a tooltip card, an edge vignette and an easing curve.
 * Glow shapes go through GuiFx onto a VertexConsumer with a pose matrix, while flat fills and text
 * go straight to GuiGraphics. The card mixes both: it draws its gradient background, then the glow
 * frame and level pips, flushes them, and only then draws text. The animated helpers take a time
 * argument that callers can obtain from clock().
 */
package com.fenbelia.tensuraaddon.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.Util;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

/**
 * Shared drawing primitives for the awakening GUIs, so the screens share one
 * visual style.
 *
 * <p>Glow effects draw through {@link GuiFx} on the GUI buffer source.
 */
public final class ArcaneUi {
    /**
     * Not instantiable; every member is static.
     */
    private ArcaneUi() {
    }

    /**
     * Colors are red, green, blue triples in 0..1, the rgb form the GuiFx calls take.
     */
    public static final float[] WHITE = {1f, 1f, 1f};
    public static final float[] GOLD = {1.00f, 0.82f, 0.40f};
    public static final float[] LOCKED = {0.32f, 0.30f, 0.42f};
    public static final float[] DIM = {0.45f, 0.30f, 0.70f};

    // accent palette — violet and cyan
    public static final float[] VIOLET = {0.72f, 0.45f, 1.00f};
    public static final float[] CYAN = {0.40f, 0.85f, 1.00f};

    /** continuous animation clock in ticks (ms / 50) */
    public static float clock() {
        // Fifty milliseconds per unit gives twenty units per second, so 2500 ms reads as 50.
        return Util.getMillis() / 50f;
    }

    /** soft glow polyline through the given x/y pairs */
    public static void poly(VertexConsumer vc, Matrix4f m, float[] pts, boolean closed,
                            float width, float[] rgb, float alpha) {
        // Any odd trailing value in pts is ignored; an open line draws n-1 segments and a closed
        // one draws n, so four points closed give four edges, the last joining point 3 back to
        // point 0.
        int n = pts.length / 2;
        for (int i = 0; i < (closed ? n : n - 1); i++) {
            int j = (i + 1) % n; // closed edges wrap back around
            GuiFx.ribbon(vc, m, pts[i * 2], pts[i * 2 + 1],
                    pts[j * 2], pts[j * 2 + 1], width, width, rgb, alpha, 0f, 1f);
        }
    }

    /** 1px rectangle ring in a packed ARGB color (for the plain side panels) */
    public static void frame(GuiGraphics g, int x, int y, int w, int h, int c) {
        // Top row, bottom row, left column and right column, each one pixel thick; the corners are
        // filled twice.
        g.fill(x, y, x + w, y + 1, c);
        g.fill(x, y + h - 1, x + w, y + h, c);
        g.fill(x, y, x + 1, y + h, c);
        g.fill(x + w - 1, y, x + w, y + h, c);
    }

    /** A glowing outline with a pulsing bead on each corner. */
    public static void glowFrame(VertexConsumer vc, Matrix4f m, float x, float y, float w, float h, float[] rgb, float alpha, float time) {
        // The top edge is thicker and brighter (0.9 alpha) than the bottom (0.5) and sides (0.6);
        // the last argument grows with the edge length.
        GuiFx.ribbon(vc, m, x, y, x + w, y, 1.6f, 1.6f, rgb, 0.90f * alpha, 0f, w / 8f);
        GuiFx.ribbon(vc, m, x, y + h, x + w, y + h, 1.2f, 1.2f, rgb, 0.50f * alpha, 0f, w / 8f);
        GuiFx.ribbon(vc, m, x, y, x, y + h, 1.2f, 1.2f, rgb, 0.60f * alpha, 0f, h / 8f);
        GuiFx.ribbon(vc, m, x + w, y, x + w, y + h, 1.2f, 1.2f, rgb, 0.60f * alpha, 0f, h / 8f);
        for (float[] c : new float[][]{{x, y}, {x + w, y}, {x, y + h}, {x + w, y + h}}) {
            // The bead radius swings between 3.2 and 4.8, a full cycle every 2π/0.1 ≈ 63 clock
            // units, about three seconds.
            GuiFx.orb(vc, m, c[0], c[1], 4f + Mth.sin(time * 0.10f) * 0.8f, rgb, 0.80f * alpha);
        }
    }

    /** rising glow particles inside the given rect; every fifth uses the second color */
    public static void motes(VertexConsumer vc, Matrix4f m, float x, float y, float w, float h,
                             int count, float[] c1, float[] c2, float alpha, float time, int seed) {
        // A fixed seed makes every mote's column, speed, phase and size repeat each frame so only
        // time moves them; the order of the nextFloat calls must stay fixed, or every mote
        // reshuffles.
        Random rnd = new Random(seed);
        for (int i = 0; i < count; i++) {
            float px = x + rnd.nextFloat() * w;
            float speed = 0.15f + rnd.nextFloat() * 0.35f;
            // q is the fraction of the height risen, wrapping back to the bottom; with h=100,
            // speed 0.2, time 600 and offset 30, (120+30)%100 = 50 gives q = 0.5, mid-height,
            // where sin(qπ) gives full alpha.
            float q = ((time * speed + rnd.nextFloat() * h) % h) / h;
            GuiFx.orb(vc, m, px + Mth.sin(time * 0.03f + i) * 4f, y + h - q * h, 1.5f + rnd.nextFloat() * 2f,
                    (i % 5 == 0) ? c2 : c1,
                    alpha * Mth.sin(q * Mth.PI));
        }
    }

    /**
     * Clamped tooltip card: dark panel, glowing accent outline, an optional
     * {@code lvl / max} row (skipped when {@code lvl < 0}), and optional
     * {@code foot} lines.
     */
    public static void card(GuiGraphics g, Font font, int screenW, int screenH,
                            Component title, float[] accent, List<Component> body,
                            int lvl, int max, float[] pipCol, List<Component> foot, int mx, int my) {
        final int pad = 7;
        final int wrap = 170;
        List<FormattedCharSequence> lines = new java.util.ArrayList<>();
        // Body text is recolored on a copy and wrapped at 170 px.
        for (Component c : body) lines.addAll(font.split(c.copy().withColor(0xB8A8D8), wrap));

        int w = font.width(title);
        for (FormattedCharSequence s : lines) w = Math.max(w, font.width(s));
        for (Component c : foot) w = Math.max(w, font.width(c));
        // The level row needs up to ten 9 px pips plus 30 px for the label: max 5 gives 75, max 40
        // caps at 120.
        w = Math.max(w, lvl >= 0 ? Math.min(max, 10) * 9 + 30 : 0) + pad * 2;

        int pipsH = lvl >= 0 ? 12 : 0;
        // For example, two body lines, a level row and one footer line give 14+11+20+12+14 = 71.
        int h = pad * 2 + 11 + lines.size() * 10 + pipsH + (foot.isEmpty() ? 0 : 4 + foot.size() * 10);

        int x = mx + 14, y = my - 8;
        // The card flips to the left of the cursor when it would pass the right edge.
        if (x + w > screenW - 4) x = mx - 14 - w;
        // The max keeps the clamp range valid when the card is taller than the screen, pinning it
        // to the top.
        y = Mth.clamp(y, 4, Math.max(4, screenH - h - 4));

        float t = clock();
        g.pose().pushPose();
        g.pose().translate(0, 0, 400); // tooltip layer: above widgets, other tooltips
        g.fillGradient(x, y, x + w, y + h, 0xF0140C24, 0xF00A0614);
        // Without GuiFx the frame and pips are skipped but the level text still shows.
        if (GuiFx.ready()) {
            Matrix4f m = g.pose().last().pose();
            VertexConsumer vc = g.bufferSource().getBuffer(GuiFx.TYPE);
            glowFrame(vc, m, x, y, w, h, accent, 1.0f, t);
            if (lvl >= 0) {
                // Centre of the level row, 5 px below the last body line.
                int py = y + pad + 11 + lines.size() * 10 + 5;
                // Up to ten levels show as pips, filled for i < lvl: lvl 3 of 5 gives three lit
                // pips and two locked rings; larger maxima use a bar.
                if (max <= 10) {
                    for (int i = 0; i < max; i++) {
                        float px = x + pad + 4 + i * 9;
                        if (i < lvl) {
                            GuiFx.orb(vc, m, px, py, 4.5f, pipCol, 0.95f);
                        }
                        GuiFx.ring(vc, m, px, py, 3.0f, 1.0f, 0f, i < lvl ? pipCol : LOCKED, i < lvl ? 0.9f : 0.6f);
                    }
                } else {
                    float x0 = x + pad, x1 = x + w - pad - 30;
                    GuiFx.ribbon(vc, m, x0, py, x1, py, 3f, 3f, LOCKED, 0.5f, 0f, 1f); // track
                    // The fill ends at lvl/max of the track, so 10 of 40 fills a quarter.
                    GuiFx.ribbon(vc, m, x0, py, Mth.lerp((float) lvl / max, x0, x1), py, 3f, 3f,
                            pipCol, 0.95f, 0f, (x1 - x0) / 8f); // fill
                }
            }
            // Draws the batched glow before the text so the text lands on top.
            g.flush();
        }

        int ty = y + pad;
        g.drawString(font, title, x + pad, ty, 0xF0E4FF, true);
        ty += 11;
        for (FormattedCharSequence s : lines) {
            g.drawString(font, s, x + pad, ty, 0xB8A8D8, false);
            ty += 10;
        }
        if (lvl >= 0) {
            String lv = lvl + " / " + max;
            g.drawString(font, lv, x + w - pad - font.width(lv), ty + 1, 0x8A7AA8, false);
            ty += pipsH;
        }
        if (!foot.isEmpty()) ty += 4;
        for (Component c : foot) {
            g.drawString(font, c, x + pad, ty, 0xFFFFFF, false);
            ty += 10;
        }
        g.pose().popPose();
    }

    // -------------------------------------------------------------- vignette

    /**
     * Full-screen edge darkening: a faint overall tint, gradients from the top
     * and bottom edges, and stepped strips fading in from both sides.
     */
    public static void vignette(GuiGraphics g, int rgb, float a) {
        // Near-zero strength draws nothing.
        if (a <= 0.004f) return;
        // Alpha bits are stripped so the alpha ORed in below is not corrupted.
        rgb &= 0xFFFFFF;
        final int sw = g.guiWidth(), sh = g.guiHeight();
        final int depth = (int) (Mth.clamp(a, 0f, 1f) * 255);
        final int bands = 24;
        final int top = sh / 4, side = sw / 5;

        g.fill(0, 0, sw, sh, ((int) (depth * 0.12f) << 24) | rgb);
        g.fillGradient(0, 0, sw, top, (depth << 24) | rgb, rgb);
        g.fillGradient(0, sh - top, sw, sh, rgb, (depth << 24) | rgb);
        for (int i = 0; i < bands; i++) {
            // Band alpha falls with the square of f: with 24 bands, band 12 has f = 0.5 and a
            // quarter of depth; at width 480 the sides span 96 px, four per band, mirrored on the
            // right.
            float f = 1f - (float) i / bands;
            int c = ((int) (depth * f * f) << 24) | rgb;
            int x0 = i * side / bands, x1 = (i + 1) * side / bands;
            g.fill(x0, 0, x1, sh, c);
            g.fill(sw - x1, 0, sw - x0, sh, c);
        }
    }

    /** easeOutCubic over a 0..1 progress, clamped */
    public static float easeOut(float q) {
        // For q = 0.5, u = 0.5 and the result is 1 - 0.125 = 0.875.
        float u = 1f - Mth.clamp(q, 0f, 1f);
        return 1f - u * u * u;
    }

}
