/*
 * Draws a pannable talent tree and lets the player buy talents or reset them, driven by state that
 * receive() copies out of a TalentPayload. That state sits in static fields, so it outlives any
 * one screen and is shared by every instance; init() asks for fresh data each time the screen
 * opens. Each frame, render() works out node positions again from the clock, the pan offset and
 * the open time through node(). It draws glow geometry into one GuiFx buffer, then text, then the
 * hover card. A click either buys the node under the cursor, steps the two-click reset, goes back,
 * or starts a pan drag.
 */
package com.fenbelia.tensuraaddon.client;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.fenbelia.tensuraaddon.codex.Talent;
import com.fenbelia.tensuraaddon.network.TalentPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

/**
 * Talent tree: the core at the centre shows the unspent points, and five branches reach out
 * from it. Drag to pan; reset needs a second click to confirm; escape returns to the parent screen.
 */
public class TalentScreen extends Screen {
    /** Branch palette. */
    static final float[][] BRANCH_COL = {
        {1.00f, 0.35f, 0.40f}, {0.40f, 0.85f, 1.00f}, {0.72f, 0.45f, 1.00f},
        {1.00f, 0.82f, 0.40f}, {0.50f, 1.00f, 0.75f}
    };
    /** Angle around the core for each branch. */
    private static final float[] BRANCH_ANGLE = {
        -2.36f, -0.79f, 0.79f, 2.36f, -1.5708f
    };

    private static final float NODE_R = 10.0f;

    /**
     * Written only by receive(). levels is indexed by Talent ordinal, income holds six ints (four
     * shown on the income card, then XP so far and XP needed), and ep holds three doubles
     * (current, next threshold, previous mark) read by progress().
     */
    private static int points;
    private static int[] levels = new int[Talent.values().length];
    private static List<Integer> income = List.of(0, 0, 0, 0, 0, 0);
    private static List<Double> ep = List.of(0d, 0d, 0d);
    /**
     * Stays false until the first payload arrives; until then text() draws "…" instead of the
     * point count.
     */
    private static boolean received;

    private final Screen parent;
    /**
     * Clock reading when the screen was built; every opening animation eases from this moment.
     */
    private final float opened = ArcaneUi.clock();
    /**
     * Starts at -100 so the 60-unit confirm window (t - resetArmed < 60) is closed for any clock
     * reading of -40 or more.
     */
    private float resetArmed = -100f;
    /**
     * Pan offset added to the core position; mouseDragged keeps it within 45% of the screen size
     * on each axis.
     */
    private float panX, panY;
    private boolean dragging;

    public TalentScreen(Screen parent) {
        super(Component.translatable("ascension.codex.hub.talents"));
        this.parent = parent;
    }

    /**
     * Copies only the overlapping prefix of levels, so entries past the payload's size keep their
     * old values. income and ep are replaced only when long enough, which keeps the fixed get(5)
     * and get(2) reads elsewhere in range.
     */
    public static void receive(TalentPayload p) {
        received = true;
        points = p.points();
        for (int i = 0; i < levels.length && i < p.levels().size(); i++) levels[i] = p.levels().get(i);
        if (p.income().size() >= 6) income = p.income();
        if (p.ep().size() >= 3) ep = p.ep();
    }

    @Override protected void init() {
        // init() runs on open and again on every resize, so each of those sends a new request.
        CodexClient.send("talents", "");
    }

    /** The core's position, in screen space. Everything is laid out relative to here. */
    private float cx() { return width / 2f + panX; }
    /**
     * The core sits 8 pixels below the true centre.
     */
    private float cy() { return height / 2f + 8 + panY; }

    /**
     * Returns {x, y} in screen space. With width 400 and height 300, reach = min(124/0.72≈172,
     * 136) = 136, so a branch-0 talent at step 2 sits at r = 34 + 2·102/4 = 85. Lane times side
     * then pushes it sideways along the perpendicular to the branch angle.
     */
    private float[] node(Talent tl, float t) {
        // Radius scales with the available space; branch 4 steps out more tightly.
        // From step 2 on, nodes fan out sideways by lane.
        float reach = Math.min((height / 2f - 26) / 0.72f, width * 0.34f);
        float a = BRANCH_ANGLE[tl.branch];
        float r = 34 + tl.step * (reach - 34) / (tl.branch == 4 ? 4.6f : 4.0f);
        float side = tl.lane * (tl.step < 2 ? 0 : 20 + (tl.step - 2) * 12f);
        // They bud outward over a few ticks, each step a beat after the previous one.
        float open = ArcaneUi.easeOut((t - opened - tl.step * 2) / 16f);
        // The ordinal phase offset keeps the nodes from bobbing in step.
        float bob = Mth.sin(t * 0.06f + tl.ordinal() * 1.3f) * 1.2f;
        float x = Mth.cos(a) * r - Mth.sin(a) * side;
        float y = Mth.sin(a) * r + Mth.cos(a) * side;
        // The horizontal offset is stretched by 1.3; bob is added after the open scaling, so it
        // does not shrink with it.
        return new float[]{cx() + x * 1.3f * open, cy() + y * open + bob};
    }

    /**
     * The hover talent is found first so nodeGlow can enlarge it. Geometry is flushed before
     * text() so labels land on top. When GuiFx is not ready, only text and cards are drawn.
     */
    @Override public void render(GuiGraphics g, int mx, int my, float pt) {
        float t = ArcaneUi.clock();
        g.fillGradient(0, 0, width, height, 0xEC0B0716, 0xF4030208);

        Talent hover = nodeAt(mx, my, t);
        if (GuiFx.ready()) {
            Matrix4f m = g.pose().last().pose();
            VertexConsumer vc = g.bufferSource().getBuffer(GuiFx.TYPE);
            ArcaneUi.motes(vc, m, 0, 0, width, height, 50,
                    ArcaneUi.VIOLET, ArcaneUi.GOLD, 0.28f, t, 31);
            backdrop(vc, m, t);
            for (Talent tl : Talent.values()) link(vc, m, tl, t);
            core(vc, m, t);
            for (Talent tl : Talent.values()) nodeGlow(vc, m, tl, t, tl == hover);
            bars(vc, m, t);
            bursts(vc, m, t);
            g.flush();
        }
        text(g, t, mx, my);
        // A node card takes priority. Otherwise the income card appears when the cursor is within
        // 26 pixels of the core, the core orb's base radius.
        if (hover != null) talentCard(g, hover, mx, my);
        else if ((mx - cx()) * (mx - cx()) + (my - cy()) * (my - cy()) <= 26f * 26f) incomeCard(g, mx, my);
    }

    /**
     * Two counter-rotating rings, a faint orb per branch at 0.9 of the radius (with the same 1.3
     * horizontal stretch as node()), and 24 radial ticks spanning r-4 to r+4. All of it grows with
     * open.
     */
    private void backdrop(VertexConsumer vc, Matrix4f m, float t) {
        float cx = cx(), cy = cy();
        float open = ArcaneUi.easeOut((t - opened) / 20f);
        float spin = t * 0.003f;
        float r = Math.min(height / 2f - 16, width * 0.3f) * open;
        GuiFx.ring(vc, m, cx, cy, r, 1.2f, spin, ArcaneUi.VIOLET, 0.16f);
        GuiFx.ring(vc, m, cx, cy, r * 0.62f, 0.8f, -spin, ArcaneUi.CYAN, 0.12f);
        for (int b = 0; b < Talent.BRANCHES.length; b++) {
            float a = BRANCH_ANGLE[b];
            GuiFx.orb(vc, m, cx + Mth.cos(a) * r * 0.9f * 1.3f, cy + Mth.sin(a) * r * 0.7f,
                r * 0.55f, BRANCH_COL[b], 0.07f);
        }
        for (int i = 0; i < 24; i++) {
            float a = spin * 2 + i * 6.2831855f / 24;
            GuiFx.ribbon(vc, m, cx + Mth.cos(a) * (r - 4), cy + Mth.sin(a) * (r - 4),
                cx + Mth.cos(a) * (r + 4), cy + Mth.sin(a) * (r + 4),
                1.0f, 1.0f, ArcaneUi.VIOLET, 0.18f, 0, 1);
        }
    }

    private void core(VertexConsumer vc, Matrix4f m, float t) {
        float cx = cx(), cy = cy();
        float pulse = 0.5f + 0.5f * Mth.sin(t * 0.1f);
        float open = ArcaneUi.easeOut((t - opened) / 14f);
        // 0 points gives 0.2, 5 gives 0.5, 10 or more gives 1.0.
        float heat = Mth.clamp(points / 10f, 0.2f, 1.0f); // the core burns harder with more unspent points
        GuiFx.orb(vc, m, cx, cy, (26 + 5 * pulse) * open, ArcaneUi.GOLD, 0.25f + 0.25f * heat);
        GuiFx.orb(vc, m, cx, cy, 11 * open, ArcaneUi.WHITE, 0.3f + 0.2f * pulse * heat);
        GuiFx.ring(vc, m, cx, cy, 17 * open, 1.3f, t * 0.03f, ArcaneUi.GOLD, 0.75f);
        // Six vertices stored as x,y pairs and drawn as a closed polygon that turns slowly
        // backwards.
        float[] hex = new float[12];
        for (int i = 0; i < 6; i++) {
            float a = -t * 0.015f + i * 6.2831855f / 6;
            hex[i * 2] = cx + Mth.cos(a) * 23 * open;
            hex[i * 2 + 1] = cy + Mth.sin(a) * 23 * open;
        }
        ArcaneUi.poly(vc, m, hex, true, 1.0f, ArcaneUi.VIOLET, 0.5f);
        // Embers circle the core while there are points to spend.
        if (points > 0) {
            for (int i = 0; i < 8; i++) {
                float a = t * 0.03f + i * 6.2831855f / 8;
                GuiFx.orb(vc, m, cx + Mth.cos(a) * 30, cy + Mth.sin(a) * 30, 2.0f,
                    i % 2 == 0 ? ArcaneUi.GOLD : ArcaneUi.WHITE, 0.8f * heat);
            }
        }
    }

    /**
     * Draws the rail into this talent, from its parent node or, for a root, from a spur at radius
     * 20 around the core.
     */
    private void link(VertexConsumer vc, Matrix4f m, Talent tl, float t) {
        Talent p = tl.parent();
        float[] b = node(tl, t);
        float[] col = BRANCH_COL[tl.branch];
        float ax, ay;
        if (p == null) { // root spur from the core edge
            ax = cx() + Mth.cos(BRANCH_ANGLE[tl.branch]) * 20;
            ay = cy() + Mth.sin(BRANCH_ANGLE[tl.branch]) * 20;
        } else {
            float[] a = node(p, t);
            ax = a[0]; ay = a[1];
        }
        // Start/end pulled in so the line ends at the ring instead of under it.
        float dx = b[0] - ax, dy = b[1] - ay;
        float len = Mth.sqrt(dx * dx + dy * dy);
        // Skips coincident endpoints, which would otherwise divide by zero when normalising.
        if (len < 1) return;
        float gap = 13;
        // Only the parent end is pulled in by the 13-pixel gap; the core spur already starts at
        // radius 20.
        if (p != null) { ax += dx / len * gap; ay += dy / len * gap; }
        float bx = b[0] - dx / len * gap, by = b[1] - dy / len * gap;

        // A root is always lit; any other talent lights once its parent's level reaches needs().
        boolean lit = p == null || levels[p.ordinal()] >= tl.needs();
        // Rail always faint; coloured and moving only once the parent meets the requirement.
        GuiFx.ribbon(vc, m, ax, ay, bx, by, 2.4f, 2.4f, ArcaneUi.LOCKED, 0.30f, 0, 1);
        if (!lit) return;
        GuiFx.ribbon(vc, m, ax, ay, bx, by, 1.8f, 1.8f, col,
            levels[tl.ordinal()] > 0 ? 0.75f : 0.35f, t * 0.04f, t * 0.04f + len / 6);
        if (levels[tl.ordinal()] > 0) {
            // A light walking the path you have invested in.
            for (int k = 0; k < 2; k++) {
                // q loops from 0 to 1 along the rail. The two lights are half a cycle apart, and
                // their alpha sin(q·π) fades them in and out at the ends.
                float q = (t * 0.025f + k * 0.5f + tl.ordinal() * 0.17f) % 1.0f;
                GuiFx.orb(vc, m, Mth.lerp(q, ax, bx), Mth.lerp(q, ay, by), 2.4f, ArcaneUi.WHITE,
                    Mth.sin(q * 3.1415927f));
            }
        }
    }

    private void nodeGlow(VertexConsumer vc, Matrix4f m, Talent tl, float t, boolean hover) {
        float[] p = node(tl, t);
        // blocker() returns null when the talent can be bought now, "maxed" or "locked", or
        // another reason ("points" in talentCard), which falls through to DIM here.
        String why = tl.blocker(levels, points);
        boolean maxed = "maxed".equals(why), locked = "locked".equals(why);
        boolean ready = why == null;
        float[] bc = BRANCH_COL[tl.branch];
        float[] col = maxed ? ArcaneUi.GOLD : locked ? ArcaneUi.LOCKED : ready ? bc : ArcaneUi.DIM;
        float pulse = 0.5f + 0.5f * Mth.sin(t * 0.15f + tl.ordinal());
        // Hover enlarges by 1.2 unless locked; capstones scale by 1.3 and keystones by 1.18, so a
        // hovered capstone is 1.56 times the base size.
        float grow = (hover && !locked ? 1.2f : 1) * (tl.kind == Talent.Kind.CAPSTONE ? 1.3f
            : tl.kind == Talent.Kind.KEYSTONE ? 1.18f : 1);
        GuiFx.orb(vc, m, p[0], p[1], 16 * grow * (0.92f + 0.08f * pulse), col,
            locked ? 0.14f : ready ? 0.4f + 0.2f * pulse : 0.3f);
        GuiFx.ring(vc, m, p[0], p[1], 10 * grow, 1.1f, 0, col, locked ? 0.3f : 0.75f);
        // Level arc, filled by the fraction of the maximum level reached.
        GuiFx.arc(vc, m, p[0], p[1], 10 * grow + 2.8f, 2.0f,
            (float) levels[tl.ordinal()] / tl.max, -1.5707964f,
            maxed ? ArcaneUi.GOLD : bc, 0.95f);
        glyph(vc, m, tl, p[0], p[1], 5 * grow, locked ? ArcaneUi.LOCKED : maxed ? ArcaneUi.GOLD : ArcaneUi.WHITE,
            locked ? 0.45f : 0.95f, t);
        // Affordable nodes breathe outward — the eye goes where you can act.
        if (ready) {
            // A ring grows from radius 12 to 23 as q runs 0 to 1 while fading to nothing, then
            // restarts.
            float q = (t * 0.03f + tl.ordinal() * 0.21f) % 1.0f;
            GuiFx.ring(vc, m, p[0], p[1], 12 + q * 11, 1.1f, 0, bc, (1 - q) * 0.6f);
        }
        // Maxed keystones and capstones get orbiting sparks.
        if (maxed && tl.kind != Talent.Kind.NODE) {
            for (int i = 0; i < 4; i++) {
                float a = t * 0.06f + i * 1.5707964f;
                GuiFx.orb(vc, m, p[0] + Mth.cos(a) * 18, p[1] + Mth.sin(a) * 18, 2.3f, ArcaneUi.GOLD, 0.9f);
            }
        }
        if (hover && !locked) GuiFx.ring(vc, m, p[0], p[1], 10 * grow + 7, 0.8f, 0, ArcaneUi.WHITE, 0.55f);
    }

    /** Open line-work glyph: a shape per kind for keystones and capstones, otherwise one per branch. */
    private static void glyph(VertexConsumer vc, Matrix4f m, Talent tl, float x, float y, float s,
        float[] c, float a, float t) {
        // s is the glyph's half-size. Keystone and capstone return early, so the branch switch
        // only draws plain nodes.
        float w = 1.4f;
        if (tl.kind == Talent.Kind.KEYSTONE) {
            ArcaneUi.poly(vc, m, new float[]{x, y - s * 1.3f, x + s, y - s * 0.3f, x, y + s * 1.3f,
                x - s, y - s * 0.3f}, true, w, c, a);
            GuiFx.ribbon(vc, m, x - s, y - s * 0.3f, x + s, y - s * 0.3f, w * 0.7f, w * 0.7f, c, a * 0.8f, 0, 1);
            GuiFx.orb(vc, m, x, y + s * 0.2f, s * 0.4f, c, a);
            return;
        }
        if (tl.kind == Talent.Kind.CAPSTONE) {
            // Ten points alternate between an outer radius of 1.25s and an inner one of 0.5s,
            // starting at the top and turning slowly with t.
            float[] star = new float[20];
            for (int i = 0; i < 10; i++) {
                float ang = -1.5707964f + i * 3.1415927f / 5 + t * 0.01f;
                float r = i % 2 == 0 ? s * 1.25f : s * 0.5f;
                star[i * 2] = x + Mth.cos(ang) * r;
                star[i * 2 + 1] = y + Mth.sin(ang) * r;
            }
            ArcaneUi.poly(vc, m, star, true, w, c, a);
            return;
        }
        switch (tl.branch) {
            case 0 -> { // shield
                ArcaneUi.poly(vc, m, new float[]{x, y - s * 1.1f, x + s, y - s * 0.6f, x + s * 0.8f, y + s * 0.3f,
                    x, y + s * 1.15f, x - s * 0.8f, y + s * 0.3f, x - s, y - s * 0.6f}, true, w, c, a);
            }
            case 1 -> { // droplet
                GuiFx.arc(vc, m, x, y + s * 0.3f, s * 0.75f, w, 0.62f, -0.4712389f, c, a);
                ArcaneUi.poly(vc, m, new float[]{x - s * 0.7f, y + s * 0.05f, x, y - s * 1.2f,
                    x + s * 0.7f, y + s * 0.05f}, false, w, c, a);
            }
            case 2 -> { // twin arcs around a point
                GuiFx.arc(vc, m, x, y + s * 0.9f, s * 1.3f, w, 0.25f, -2.3561945f, c, a);
                GuiFx.arc(vc, m, x, y - s * 0.9f, s * 1.3f, w, 0.25f, 0.7853982f, c, a);
                GuiFx.orb(vc, m, x, y, s * 0.45f, c, a);
            }
            case 3 -> { // swaying flame
                float sway = Mth.sin(t * 0.12f) * s * 0.15f;
                ArcaneUi.poly(vc, m, new float[]{x - s * 0.6f, y + s * 0.8f, x - s * 0.75f, y, x + sway, y - s * 1.2f,
                    x + s * 0.75f, y, x + s * 0.6f, y + s * 0.8f}, true, w, c, a);
                GuiFx.ribbon(vc, m, x, y + s * 0.7f, x + sway * 0.5f, y - s * 0.2f, w, 0.3f, c, a, 0, 1);
            }
            case 4 -> { // crown
                ArcaneUi.poly(vc, m, new float[]{x - s, y + s * 0.7f, x - s, y - s * 0.5f, x - s * 0.5f, y,
                    x, y - s * 0.9f, x + s * 0.5f, y, x + s, y - s * 0.5f, x + s, y + s * 0.7f}, true, w, c, a);
            }
            default -> { }
        }
    }

    /**
     * Per-instance list filled by a successful purchase click and pruned in bursts().
     */
    private final List<Burst> bursts = new ArrayList<>();
    private record Burst(float x, float y, float start, float[] col) {}

    private void bursts(VertexConsumer vc, Matrix4f m, float t) {
        // Expired bursts are removed before drawing, so q stays between 0 and 1 in the loop.
        bursts.removeIf(b -> t - b.start > 24);
        for (Burst b : bursts) {
            float q = (t - b.start) / 24f;
            // Quadratic ease-out: q = 0.5 gives e = 0.75, so the burst expands fast and then
            // settles.
            float e = 1 - (1 - q) * (1 - q);
            GuiFx.orb(vc, m, b.x, b.y, 10 + 28 * e, ArcaneUi.WHITE, (1 - q) * 0.8f);
            GuiFx.ring(vc, m, b.x, b.y, 8 + 30 * e, 2.5f * (1 - q) + 0.5f, 0, b.col, 1 - q);
            for (int i = 0; i < 12; i++) {
                float a = i * 6.2831855f / 12 + 0.3f;
                float r0 = 6 + 24 * e, r1 = r0 + 8 * (1 - q);
                GuiFx.ribbon(vc, m, b.x + Mth.cos(a) * r0, b.y + Mth.sin(a) * r0,
                    b.x + Mth.cos(a) * r1, b.y + Mth.sin(a) * r1,
                    1.8f, 0.3f, i % 2 == 0 ? b.col : ArcaneUi.GOLD, 1 - q, 0, 1);
            }
        }
    }

    private void text(GuiGraphics g, float t, int mx, int my) {
        g.drawString(font, "‹", 14, 12, 0xB8A8D8, true);
        g.drawString(font, title, 28, 12, 0xE8DCFF, true);
        g.drawCenteredString(font, Component.translatable("ascension.talents.hint"), width / 2, 12, 0x8A7AA8);

        // Unspent points, drawn large at the core.
        String pts = received ? String.valueOf(points) : "…";
        // Translating before scaling keeps the 1.6x enlarged count centred on the core.
        g.pose().pushPose();
        g.pose().translate(cx(), cy() - 7, 0);
        g.pose().scale(1.6f, 1.6f, 1);
        g.drawCenteredString(font, pts, 0, 0, points > 0 ? 0xFFE9A8 : 0xB8A8D8);
        g.pose().popPose();
        g.drawCenteredString(font, Component.translatable("ascension.talents.points"),
            (int) cx(), (int) cy() + 8, 0x8A7AA8);

        // Branch names, faded in once the map has opened — above or below the branch's first
        // talent, away from the core.
        float open = ArcaneUi.easeOut((t - opened - 10) / 14f);
        // The alpha floor of 4 is there because Minecraft's font draws colours whose top alpha
        // bits are all zero as fully opaque, which would flash the labels at full strength.
        int a = Math.max(4, (int) (open * 255)) << 24;
        for (int b = 0; b < Talent.BRANCHES.length; b++) {
            // Name the branch at its first talent, not miles away in empty space.
            Talent root = null;
            // Takes the first talent of the branch in declaration order.
            for (Talent tl : Talent.values()) if (tl.branch == b && root == null) root = tl;
            float[] p = node(root, t);
            float[] c = BRANCH_COL[b];
            // Turns the 0–1 float palette into packed 0xRRGGBB; the alpha byte is ORed in when
            // drawing.
            int rgb = ((int) (c[0] * 255) << 16) | ((int) (c[1] * 255) << 8) | (int) (c[2] * 255);
            g.drawCenteredString(font, Component.translatable("ascension.talents.branch." + Talent.BRANCHES[b]),
                (int) p[0], (int) p[1] + (p[1] < cy() ? -24 : 16), rgb | a);
        }

        // Both climbing bars: EP on top, XP beneath.
        g.drawString(font, Component.translatable("ascension.talents.bar.growth"),
            width / 2 - 40, (int) barY() - 11, 0x6FA8C8, false);
        g.drawString(font, Component.translatable("ascension.talents.bar.xp"),
            width / 2 - 40, (int) barY() + 3, 0x7FB870, false);

        // The same 60-unit window that mouseClicked uses; the label turns red and asks for
        // confirmation while it is open.
        boolean armed = t - resetArmed < 60;
        Component reset = Component.translatable(armed ? "ascension.talents.reset.confirm" : "ascension.talents.reset");
        int rx = width - 14 - font.width(reset), ry = height - 18;
        // This hover box matches the reset hit box in mouseClicked (rx-3 equals
        // width-17-font.width, ry-3 equals height-21).
        boolean over = mx >= rx - 3 && mx <= width - 11 && my >= ry - 3 && my <= ry + 11;
        g.drawString(font, reset, rx, ry, armed ? 0xFF7070 : over ? 0xF4ECFF : 0x8A7AA8, false);
    }

    private float barY() { return height - 34; }

    /** EP level progress and the xp bar for the next level. */
    private float[] progress() {
        // Growth is placed on a log scale between mark and next: with mark 100, next 10000 and now
        // 1000, g = log 10 / log 100 = 0.5. The guards rule out a zero mark and next ≤ mark, which
        // would break the logarithm or the division.
        double now = ep.get(0), next = ep.get(1), mark = ep.get(2);
        float g = next > mark && mark > 0
            ? (float) Mth.clamp(Math.log(Math.max(now, mark) / mark) / Math.log(next / mark), 0, 1) : 0;
        // XP so far over XP needed, or 0 when nothing is needed.
        float x = income.get(5) > 0 ? (float) income.get(4) / income.get(5) : 0;
        return new float[]{g, x};
    }

    /**
     * Two rows 14 pixels apart: a grey track, a moving fill up to the progress point, and a knob
     * that is drawn even at zero.
     */
    private void bars(VertexConsumer vc, Matrix4f m, float t) {
        float[] pr = progress();
        float x0 = width / 2f - 40, x1 = width / 2f + 40;
        for (int i = 0; i < 2; i++) {
            float y = barY() + i * 14;
            float[] col = i == 0 ? ArcaneUi.CYAN : new float[]{0.55f, 1.0f, 0.45f};
            GuiFx.ribbon(vc, m, x0, y, x1, y, 3.0f, 3.0f, ArcaneUi.LOCKED, 0.45f, 0, 1);
            if (pr[i] > 0) {
                GuiFx.ribbon(vc, m, x0, y, Mth.lerp(pr[i], x0, x1), y, 3.0f, 3.0f, col, 0.95f, t * 0.05f, t * 0.05f + 6);
            }
            GuiFx.orb(vc, m, Mth.lerp(pr[i], x0, x1), y, 4.0f, ArcaneUi.WHITE, 0.6f);
        }
    }

    /**
     * The first four income values fill the body; the footer shows the next EP threshold and the
     * XP still missing (income[5] minus income[4]).
     */
    private void incomeCard(GuiGraphics g, int mx, int my) {
        ArcaneUi.card(g, font, width, height, Component.translatable("ascension.talents.income"),
            ArcaneUi.GOLD,
            List.of(
                Component.translatable("ascension.talents.income.stars", income.get(0)),
                Component.translatable("ascension.talents.income.growth", income.get(1)),
                Component.translatable("ascension.talents.income.xp", income.get(2)),
                Component.translatable("ascension.talents.income.spent", income.get(3))
            ), -1, 0, ArcaneUi.GOLD,
            List.of(
                Component.translatable("ascension.talents.income.next_ep", fmt(ep.get(1))).withColor(0x9FE8FF),
                Component.translatable("ascension.talents.income.next_xp",
                    income.get(5) - income.get(4)).withColor(0xB8FF9A)),
            mx, my);
    }

    /**
     * Compacts large values: 1,234,567 becomes "1.23M" and 4,500 becomes "4.5k", while anything
     * under 1000 is truncated to a whole number.
     */
    private static String fmt(double v) {
        if (v >= 1e9) return "%.2fB".formatted(v / 1e9);
        if (v >= 1e6) return "%.2fM".formatted(v / 1e6);
        if (v >= 1e3) return "%.1fk".formatted(v / 1e3);
        return String.valueOf((long) v);
    }

    private void talentCard(GuiGraphics g, Talent tl, int mx, int my) {
        int lvl = levels[tl.ordinal()];
        String why = tl.blocker(levels, points);
        List<Component> body = List.of(
            Component.translatable(tl.key() + ".desc"),
            Component.translatable("ascension.talents.kind." + tl.kind.name().toLowerCase(Locale.ROOT),
                tl.cost).withColor(0x6A5A88));
        List<Component> foot = new ArrayList<>();
        // Current and next values are listed only for NODE talents: "now" once at least one level
        // is owned, "next" while below max.
        if (tl.kind == Talent.Kind.NODE && lvl > 0)
            foot.add(Component.translatable("ascension.enhancer.now").append(value(tl, lvl)).withColor(0xE8DCFF));
        if (tl.kind == Talent.Kind.NODE && lvl < tl.max)
            foot.add(Component.translatable("ascension.enhancer.next").append(value(tl, lvl + 1)).withColor(0x9FE8FF));
        // Exactly one status line follows: maxed, the parent requirement (with the level when
        // needs() > 1), or the cost, shown red when the blocker is "points" and green otherwise.
        if ("maxed".equals(why)) foot.add(Component.translatable("ascension.enhancer.maxed").withColor(0xFFD86A));
        else if ("locked".equals(why))
            foot.add((tl.needs() > 1
                ? Component.translatable("ascension.talents.requires_level",
                    Component.translatable(tl.parent().key()), tl.needs())
                : Component.translatable("ascension.enhancer.requires",
                    Component.translatable(tl.parent().key())))
                .withColor(0xFF7070));
        else foot.add(Component.translatable("ascension.talents.cost", tl.cost)
            .withColor("points".equals(why) ? 0xFF7070 : 0x8CFF9A));

        float[] col = "maxed".equals(why) ? ArcaneUi.GOLD
            : "locked".equals(why) ? ArcaneUi.LOCKED : BRANCH_COL[tl.branch];
        Component title = Component.translatable(tl.key())
            .append(Component.literal("  ·  ").withColor(0x5A4A78))
            .append(Component.translatable("ascension.talents.branch." + Talent.BRANCHES[tl.branch])
                .withColor(0x8A7AA8));
        // For single-level talents, -1 is passed in place of the level.
        ArcaneUi.card(g, font, width, height, title, col, body,
            tl.max > 1 ? lvl : -1, tl.max, BRANCH_COL[tl.branch], foot, mx, my);
    }

    private static Component value(Talent tl, int lvl) {
        // The per-level value times the level; whole results print without a decimal, so 2.0 shows
        // as "2" and 1.5 as "1.5".
        double v = tl.shown * lvl;
        String s = v == Math.floor(v) ? String.valueOf((long) v) : String.valueOf(v);
        return Component.translatable(tl.key() + ".value", s);
    }

    /**
     * Positions come from the same node() call at the same clock as drawing, so hit tests follow
     * the animation and the pan. When circles overlap, the first talent in declaration order wins.
     */
    private Talent nodeAt(double mx, double my, float t) {
        for (Talent tl : Talent.values()) {
            float[] p = node(tl, t);
            // Hit radius of 14, a little wider than the drawn ring.
            if ((mx - p[0]) * (mx - p[0]) + (my - p[1]) * (my - p[1]) <= 14.0 * 14.0) return tl;
        }
        return null;
    }

    /**
     * Left clicks are checked in a fixed order: back arrow, talent node, reset label, and
     * otherwise the start of a pan drag.
     */
    @Override public boolean mouseClicked(double mx, double my, int button) {
        if (button != 0) return super.mouseClicked(mx, my, button);
        float t = ArcaneUi.clock();
        if (mx >= 8 && mx <= 22 && my >= 6 && my <= 24) { minecraft.setScreen(parent); return true; }

        Talent tl = nodeAt(mx, my, t);
        if (tl != null) {
            if (tl.blocker(levels, points) == null) {
                // Local levels and points stay as they are until receive() next runs; only the
                // request, the burst and the sound happen here.
                CodexClient.send("talent", tl.id());
                float[] p = node(tl, t);
                bursts.add(new Burst(p[0], p[1], t, BRANCH_COL[tl.branch]));
                minecraft.getSoundManager().play(SimpleSoundInstance
                    .forUI(SoundEvents.AMETHYST_BLOCK_CHIME, 1.3f, 1));
            } else {
                minecraft.getSoundManager().play(SimpleSoundInstance
                    .forUI(SoundEvents.VILLAGER_NO, 1, 0.6f));
            }
            return true;
        }

        Component reset = Component.translatable(t - resetArmed < 60
            ? "ascension.talents.reset.confirm" : "ascension.talents.reset");
        // The hit box is worked out from the label shown at click time, so its width tracks the
        // confirm text while armed.
        if (mx >= width - 17 - font.width(reset) && mx <= width - 11 && my >= height - 21 && my <= height - 7) {
            if (t - resetArmed < 60) {
                CodexClient.send("talent_reset", "");
                // Clears the arm so a third click needs a fresh confirmation.
                resetArmed = -100;
                minecraft.getSoundManager().play(SimpleSoundInstance
                    .forUI(SoundEvents.BEACON_DEACTIVATE, 1, 0.8f));
            } else {
                // The first click only arms; a second click within 60 clock units sends the reset.
                resetArmed = t;
            }
            return true;
        }
        // Any other left click, even on empty space, is consumed and begins panning.
        dragging = true;
        return true;
    }

    @Override public boolean mouseDragged(double mx, double my, int button, double dx, double dy) {
        if (!dragging) return super.mouseDragged(mx, my, button, dx, dy);
        // Keeps the core within 45% of the screen size of its resting place on each axis.
        panX = Mth.clamp(panX + (float) dx, -width * 0.45f, width * 0.45f);
        panY = Mth.clamp(panY + (float) dy, -height * 0.45f, height * 0.45f);
        return true;
    }

    @Override public boolean mouseReleased(double mx, double my, int button) {
        // Releasing any button ends the drag.
        dragging = false;
        return super.mouseReleased(mx, my, button);
    }

    @Override public boolean keyPressed(int key, int scan, int mods) {
        // Ctrl plus the codex key closes every screen instead of returning to the parent.
        if (key == CodexClient.OPEN.getKey().getValue() && hasControlDown()) { minecraft.setScreen(null); return true; }
        return super.keyPressed(key, scan, mods);
    }

    /**
     * Escape goes back to the screen this one was opened from.
     */
    @Override public void onClose() { minecraft.setScreen(parent); }
    @Override public boolean isPauseScreen() { return false; }
    /**
     * Left empty because render() paints its own gradient backdrop.
     */
    @Override public void renderBackground(GuiGraphics g, int mx, int my, float pt) {}
}
