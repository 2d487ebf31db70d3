/*
 * Draws the Magicule Enhancer's container screen, with upgrade nodes laid out on a radial tree
 * around a hub, animated effects and hover cards over a plain panel with inventory slot wells.
 * Each frame renderBg reads levels, points, purchases and the active flag from the menu, then
 * picks a palette by tier into the pri, sec and acc fields. Later drawing, the hover cards and
 * click bursts all read those fields. Node positions depend on the animation clock, so drawing,
 * hover and hit tests all call node with a clock value. A click on a purchasable node sends its
 * ordinal as a menu button id, adds a burst and plays a chime. A click on the Never Ending toggle
 * sends id 100.
 */
package com.fenbelia.tensuraaddon.client;

import com.fenbelia.tensuraaddon.block.entity.MagiculeEnhancerBlockEntity;
import com.fenbelia.tensuraaddon.block.entity.MagiculeEnhancerUpgrade;
import com.fenbelia.tensuraaddon.menu.MagiculeEnhancerMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;

import org.joml.Matrix4f;

/** Upgrade-tree screen of the Magicule Enhancer: three branches fanning out above the crystal core, with the player inventory below. */
public class MagiculeEnhancerScreen extends AbstractContainerScreen<MagiculeEnhancerMenu> {
    /** Hub of the radial tree; the crystal core sits here. */
    static final int CORE_X = 128, CORE_Y = 110;
    /** Each branch column's angle around the hub: upper left, top, upper right. */
    private static final float[] BRANCH_ANGLE = {-(float) Math.PI * 5 / 6, -(float) Math.PI / 2, -(float) Math.PI / 6};
    /** Distance of each tree row from the hub, innermost first. */
    private static final float[] ROW_RADIUS = {34f, 61f, 88f};
    /**
     * Drawn radius of a node's rim. The link trimming and the hover ring are measured from it, but
     * the click hit radius in nodeAt is a separate 15.
     */
    private static final float NODE_R = 11f;
    /** Radius of the outer backdrop arc. */
    private static final float ARC_R = 94f;
    /** Centre of the Never Ending on/off toggle. */
    private static final int TOGGLE_X = 236, TOGGLE_Y = 42;
    /** Lower edge of the tree area; the motes drift up from here. */
    private static final int TREE_BOTTOM = 132;
    /**
     * RGB colours with each channel in 0..1, passed straight to the GuiFx drawing calls.
     */
    private static final float[] WHITE = {1f, 1f, 1f};
    private static final float[] GOLD = {1f, 0.82f, 0.4f};
    private static final float[] LOCKED = {0.32f, 0.3f, 0.42f};
    private static final float[] DIM = {0.45f, 0.3f, 0.7f};
    /**
     * Indexed by an upgrade's col to build the branch name key shown in its card's title.
     */
    private static final String[] BRANCHES = {"amplify", "essence", "vitality"};

    /** Expanding flash drawn at a node when an upgrade is bought, single-event, unlike the steady halos. */
    private record Burst(float x, float y, float start, float[] col) {}
    /**
     * Flashes in progress. mouseClicked appends to it, and bursts() drops entries older than 24
     * clock units before drawing.
     */
    private final java.util.List<Burst> bursts = new java.util.ArrayList<>();
    /**
     * Current palette, refreshed at the top of each renderBg. These start as LOCKED, so nothing
     * reads an unset colour before the first frame.
     */
    private float[] pri = LOCKED, sec = LOCKED, acc = LOCKED;

    /**
     * Sets the panel to 256 by 226. The inventory label sits at y 135, just above the first row of
     * slot wells at y 146.
     */
    public MagiculeEnhancerScreen(MagiculeEnhancerMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.imageWidth = 256;
        this.imageHeight = 226;
        this.inventoryLabelX = 48;
        this.inventoryLabelY = 135;
        this.titleLabelX = 10;
        this.titleLabelY = 7;
    }

    /**
     * Shared time base for every animation and for hit testing, so a node is tested where it is
     * drawn.
     */
    private static float clock() { return com.fenbelia.tensuraaddon.client.ArcaneUi.clock(); }

    /** Screen-space node position, with a slight bob. */
    private float[] node(MagiculeEnhancerUpgrade u, float t) {
        // Polar placement around the hub. For example, col 1 gives angle -π/2, which points
        // straight up, and row 0 gives radius 34, so the node sits 34 px above the hub. The bob
        // moves it up to 1.5 px, and the per-ordinal phase of 1.3 keeps neighbouring nodes out of
        // step.
        float a = BRANCH_ANGLE[u.col], r = ROW_RADIUS[u.row];
        float bob = Mth.sin(t * 0.06f + u.ordinal() * 1.3f) * 1.5f;
        return new float[] {leftPos + CORE_X + Mth.cos(a) * r, topPos + CORE_Y + Mth.sin(a) * r + bob};
    }

    /**
     * Returns null when the upgrade can be bought. Otherwise it returns a reason; this screen
     * checks "maxed", "locked" and "points".
     */
    private String state(MagiculeEnhancerUpgrade u, int[] lv) {
        return MagiculeEnhancerBlockEntity.blocker(u, lv, menu.points(), menu.bought());
    }

    /**
     * Draws the panel and slot wells first, then all tree effects into one GuiFx buffer, in
     * back-to-front order: backdrop, core, links, nodes, bursts, toggle.
     */
    @Override
    protected void renderBg(GuiGraphics g, float pt, int mx, int my) {
        int x = leftPos, y = topPos;
        float t = clock();
        int[] lv = menu.levels();
        // tierFor maps the purchase count to a tier. Palette rows stop at index 4, so tier 5
        // reuses row 4's secondary and accent colours but replaces the primary with a cycling hue.
        int tier = MagiculeEnhancerBlockEntity.tierFor(menu.bought());
        float[][] pal = MagiculeEnhancerRenderer.TIERS[Math.min(tier, 4)];
        pri = tier == 5 ? hueCycle(t) : pal[0];
        sec = pal[1];
        acc = pal[2];

        // The panel.
        g.fillGradient(x, y, x + imageWidth, y + imageHeight, 0xF00C0716, 0xF0050309);
        frame(g, x, y, imageWidth, imageHeight, 0xFF2A1A48);

        // Slot wells for the player inventory and hotbar.
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 9; c++) well(g, x + 48 + c * 18 - 1, y + 146 + r * 18 - 1);
        // Hotbar wells start at y 204, leaving a 4 px gap after the third inventory row ends at
        // 200. Each well is offset by -1 so its 18 px square frames the 16 px slot.
        for (int c = 0; c < 9; c++) well(g, x + 48 + c * 18 - 1, y + 204 - 1);

        // Without GuiFx only the panel and wells are drawn; the tree, core and toggle effects are
        // skipped entirely.
        if (!GuiFx.ready()) return;
        Matrix4f m = g.pose().last().pose();
        // Every effect below writes into this one consumer with the same pose matrix, and the
        // flush at the end submits them together.
        var vc = g.bufferSource().getBuffer(GuiFx.TYPE);

        backdrop(vc, m, x, y, t);
        core(vc, m, t);
        // Links are drawn before the nodes so each node's glow covers the track ends.
        for (MagiculeEnhancerUpgrade u : MagiculeEnhancerUpgrade.ALL) link(vc, m, u, lv, t);
        // Hover is resolved with the same t as the node positions, so the enlarged node matches
        // what a click would hit.
        MagiculeEnhancerUpgrade hover = nodeAt(mx, my, t);
        for (MagiculeEnhancerUpgrade u : MagiculeEnhancerUpgrade.ALL) nodeGlow(vc, m, u, lv, t, u == hover);
        bursts(vc, m, t);
        toggleGlyph(vc, m, t);
        // Submits the buffered effects now, so the slots, items and labels drawn after renderBg
        // appear over them.
        g.flush();
    }

    /** The backdrop: outer arcs with tick marks, a spinning star behind the core, drifting motes, two rules. */
    private void backdrop(com.mojang.blaze3d.vertex.VertexConsumer vc, Matrix4f m, int x, int y, float t) {
        // Hub centre in screen space; every backdrop element is centred on it.
        float cx = x + CORE_X, cy = y + CORE_Y;

        // Outer arcs over the hub, with tick marks.
        GuiFx.arc(vc, m, cx, cy, ARC_R, 1.2f, 0.5f, (float) Math.PI, pri, 0.18f);
        GuiFx.arc(vc, m, cx, cy, ARC_R - 22f, 0.8f, 0.5f, (float) Math.PI, sec, 0.10f);
        // Thirteen ticks from angle π to 2π in steps of π/12 (15°). Screen y grows downward, so
        // i=0 is due left, i=6 straight up and i=12 due right. Each tick runs radially from
        // ARC_R-5 to ARC_R+5.
        for (int i = 0; i <= 12; i++) {
            float a = (float) Math.PI + i * (float) Math.PI / 12f;
            GuiFx.ribbon(vc, m, cx + Mth.cos(a) * (ARC_R - 5), cy + Mth.sin(a) * (ARC_R - 5),
                    cx + Mth.cos(a) * (ARC_R + 5), cy + Mth.sin(a) * (ARC_R + 5), 1.2f, 1.2f, sec, 0.18f, 0, 1);
        }

        // A slowly spinning six-pointed star and ring behind the core.
        var spin = t * 0.004f;
        for (int i = 0; i < 6; i++) {
            // Joining point i to point i+2 of six evenly spaced points traces two overlapping
            // triangles on radius 24, forming the six-pointed star.
            float a0 = spin + i * Mth.TWO_PI / 6f, a1 = spin + (i + 2) * Mth.TWO_PI / 6f;
            GuiFx.ribbon(vc, m, cx + Mth.cos(a0) * 24, cy + Mth.sin(a0) * 24, cx + Mth.cos(a1) * 24, cy + Mth.sin(a1) * 24,
                    1.1f, 1.1f, pri, 0.20f, 0, 4);
        }
        // The ring turns opposite to the star.
        GuiFx.ring(vc, m, cx, cy, 24f, 0.9f, -spin, sec, 0.22f);

        // Motes drifting up through the tree area.
        Random rnd = new Random(7L);
        // Vertical travel of 122 px, from TREE_BOTTOM up to 10 px below the panel top.
        float span = TREE_BOTTOM - 10f;
        for (int i = 0; i < 40; i++) {
            float px = x + 8 + rnd.nextFloat() * (imageWidth - 16);
            float speed = 0.15f + rnd.nextFloat() * 0.35f;
            // Rise fraction in [0,1) for non-negative t. For example, with speed 0.3, t=100 and an
            // offset of 50: (30+50)%122 = 80, so q is about 0.66 and the mote sits 80 px above
            // TREE_BOTTOM. The alpha sin(qπ) is zero at both ends, which hides the jump when a
            // mote wraps back to the bottom.
            float q = ((t * speed + rnd.nextFloat() * span) % span) / span;
            GuiFx.orb(vc, m, px + Mth.sin(t * 0.03f + i) * 4f, y + TREE_BOTTOM - q * span, 1.5f + rnd.nextFloat() * 2f,
                    i % 5 == 0 ? acc : sec, 0.30f * Mth.sin(q * (float) Math.PI));
        }

        // Two rules: one along the top edge, one under the tree.
        GuiFx.ribbon(vc, m, x + 4, y + 2, x + imageWidth - 4, y + 2, 1.5f, 1.5f, pri, 0.5f, 0, 12);
        GuiFx.ribbon(vc, m, x + 8, y + TREE_BOTTOM, x + imageWidth - 8, y + TREE_BOTTOM, 1.2f, 1.2f, sec, 0.4f, 0, 10);
    }

    /** The hub: the crystal's glow, a diamond hint while the slot is empty, and inward-spiralling streaks while active. */
    private void core(com.mojang.blaze3d.vertex.VertexConsumer vc, Matrix4f m, float t) {
        // Hub in screen space. The core is drawn with larger, brighter glows when the menu reports
        // active and dim LOCKED/DIM tones otherwise.
        float cx = leftPos + CORE_X, cy = topPos + CORE_Y;
        boolean on = menu.active();
        // Pulse swings between 0 and 1. It scales the active glow radius from 22 to 25 and the
        // inner white orb's alpha.
        float pulse = 0.5f + 0.5f * Mth.sin(t * 0.12f);

        // The core glow.
        GuiFx.orb(vc, m, cx, cy, on ? 22f + pulse * 3 : 16f, on ? pri : LOCKED, on ? 0.50f : 0.22f);
        GuiFx.orb(vc, m, cx, cy, 9f, on ? WHITE : DIM, on ? 0.40f + 0.20f * pulse : 0.12f);
        GuiFx.ring(vc, m, cx, cy, 13f, 1.3f, t * 0.03f, on ? sec : LOCKED, on ? 0.8f : 0.3f);
        // Six small orbs at radius 17 turn opposite to the ring, alternating accent and secondary
        // colours.
        for (int i = 0; i < 6; i++) {
            float a = -t * 0.025f + i * Mth.TWO_PI / 6f;
            GuiFx.orb(vc, m, cx + Mth.cos(a) * 17, cy + Mth.sin(a) * 17, 2f, i % 2 == 0 ? acc : sec, on ? 0.9f : 0.25f);
        }
        // Slot 0 empty: a pulsing diamond outline about 10 px wide and 14 px tall hints where the
        // crystal goes.
        if (menu.getSlot(0).getItem().isEmpty()) {
            float s = 5f + pulse * 0.6f;
            poly(vc, m, new float[] {cx, cy - s * 1.4f, cx + s, cy, cx, cy + s * 1.4f, cx - s, cy}, true, 1f, DIM, 0.60f);
        }

        // Streaks spiralling into the hub while active.
        if (!on) return;
        for (int i = 0; i < 10; i++) {
            // Ten streaks staggered by 0.1 in phase, so one starts every tenth of the cycle.
            float q = ((t * 0.02f + i * 0.1f) % 1f);
            float a = i * 0.63f + q * 3.5f;
            // Radius 36(1-q²) starts at 36 and reaches 0 at q=1, speeding up as it nears the hub.
            // For example, q=0.5 gives r=27.
            float r = 36f * (1 - q * q);
            float px = cx + Mth.cos(a) * r, py = cy + Mth.sin(a) * r;
            // The tail point lies 0.4 rad behind and 6 px further out than the head, so each
            // streak lies along its inward spiral.
            float tx = cx + Mth.cos(a - 0.4f) * (r + 6), ty = cy + Mth.sin(a - 0.4f) * (r + 6);
            GuiFx.ribbon(vc, m, tx, ty, px, py, 0.4f, 1.8f, i % 3 == 0 ? acc : sec, Mth.sin(q * (float) Math.PI) * 0.8f, 0, 1);
        }
    }

    /** A branch: a dim track, lit with flowing light once the parent is bought (roots: while active or bought). */
    private void link(com.mojang.blaze3d.vertex.VertexConsumer vc, Matrix4f m, MagiculeEnhancerUpgrade u, int[] lv, float t) {
        // A null parent marks a root. Roots start from a point 15 px out from the hub along their
        // branch angle instead of from another node.
        MagiculeEnhancerUpgrade p = u.parent();
        // Span between the two node rims, so edges never pass under a node.
        float[] b = node(u, t);
        float ax, ay;
        if (p == null) {
            ax = leftPos + CORE_X + Mth.cos(BRANCH_ANGLE[u.col]) * 15;
            ay = topPos + CORE_Y + Mth.sin(BRANCH_ANGLE[u.col]) * 15;
        } else {
            float[] a = node(p, t);
            ax = a[0];
            ay = a[1];
        }
        // Gap is 15, NODE_R plus 4. The direction dx/len, dy/len is used to pull the ends back
        // from node rims.
        float dx = b[0] - ax, dy = b[1] - ay, len = Mth.sqrt(dx * dx + dy * dy), gap = NODE_R + 4f;
        // Only a parent node's end is trimmed. A root's hub anchor already sits clear of the core,
        // so it stays where it is.
        if (p != null) {
            ax += dx / len * gap;
            ay += dy / len * gap;
        }
        // The child end always stops 15 px short of the node centre. For example, a row-0 root at
        // radius 34 gets a visible track from 15 to 19 px out, ignoring bob.
        float bx = b[0] - dx / len * gap, by = b[1] - dy / len * gap;
        // A root lights up once the enhancer is active or the root itself has a level. Any other
        // link lights up once its parent has at least one level.
        boolean lit = p == null ? menu.active() || lv[u.ordinal()] > 0 : lv[p.ordinal()] > 0;
        GuiFx.ribbon(vc, m, ax, ay, bx, by, 2.5f, 2.5f, LOCKED, 0.30f, 0, 1);
        if (!lit) return;
        GuiFx.ribbon(vc, m, ax, ay, bx, by, 2f, 2f, pri, 0.7f, 0, len / 6f);
        for (int k = 0; k < 2; k++) {
            // Two sparks run half a cycle apart along the lit track, each offset by ordinal. Their
            // alpha sin(qπ) fades them in and out at the ends.
            float q = (t * 0.025f + k * 0.5f + u.ordinal() * 0.17f) % 1f;
            GuiFx.orb(vc, m, Mth.lerp(q, ax, bx), Mth.lerp(q, ay, by), 2.6f, WHITE, Mth.sin(q * (float) Math.PI));
        }
    }

    /**
     * Draws one node with a colour chosen from its reason: gold when maxed, LOCKED when locked,
     * the primary colour when buyable, and DIM for any other reason such as "points". It adds a
     * level arc, a rune, and extra cues for buyable, maxed and hovered nodes.
     */
    private void nodeGlow(com.mojang.blaze3d.vertex.VertexConsumer vc, Matrix4f m, MagiculeEnhancerUpgrade u, int[] lv, float t,
                          boolean hover) {
        float[] p = node(u, t);
        String why = state(u, lv);
        boolean maxed = "maxed".equals(why), locked = "locked".equals(why), ready = why == null;
        float[] col = maxed ? GOLD : locked ? LOCKED : ready ? pri : DIM;
        float pulse = 0.5f + 0.5f * Mth.sin(t * 0.15f + u.ordinal());

        // The node itself: glow, coloured rim, level progress as an arc of the accent.
        float grow = hover && !locked ? 1.20f : 1.0f;
        GuiFx.orb(vc, m, p[0], p[1], (NODE_R + 6f) * grow * (0.92f + 0.08f * pulse), col, locked ? 0.15f : ready ? 0.40f + 0.20f * pulse : 0.3f);
        GuiFx.ring(vc, m, p[0], p[1], NODE_R * grow, 1.1f, 0f, col, locked ? 0.3f : 0.75f);
        // The progress arc covers the fraction level over max and starts at the top. For example,
        // level 2 of 5 draws 0.4 of a full turn. It is gold once maxed and uses the accent colour
        // otherwise.
        GuiFx.arc(vc, m, p[0], p[1], NODE_R * grow + 2.8f, 2.0f, (float) lv[u.ordinal()] / u.max, -(float) Math.PI / 2, maxed ? GOLD : acc, 0.95f);

        // The rune, white unless locked or maxed.
        glyph(vc, m, u, p[0], p[1], 5.5f * grow, locked ? LOCKED : maxed ? GOLD : WHITE, locked ? 0.45f : 0.95f, t);

        // Affordable: an expanding ripple around the node.
        if (ready) {
            // The ripple radius grows from 13 to 24 (NODE_R+2 to 2·NODE_R+2) and fades out as q
            // goes to 1. Each node's phase is offset by ordinal.
            float q = (t * 0.03f + u.ordinal() * 0.21f) % 1f;
            GuiFx.ring(vc, m, p[0], p[1], NODE_R + 2 + q * NODE_R, 1.1f, 0f, sec, (1 - q) * 0.65f);
        }
        // Maxed: three orbiting gold sparks.
        if (maxed) for (int i = 0; i < 3; i++) {
            // Three sparks 120° apart circle at NODE_R+5.
            float a = t * 0.07f + i * Mth.TWO_PI / 3;
            GuiFx.orb(vc, m, p[0] + Mth.cos(a) * (NODE_R + 5), p[1] + Mth.sin(a) * (NODE_R + 5), 2.3f, GOLD, 0.9f);
        }
        if (hover && !locked) GuiFx.ring(vc, m, p[0], p[1], NODE_R + 7f, 0.8f, 0f, WHITE, 0.55f);
    }

    /* ---- The upgrade runes, all drawn around (x, y) at size s. ---- */
    private static void glyph(com.mojang.blaze3d.vertex.VertexConsumer vc, Matrix4f m, MagiculeEnhancerUpgrade u, float x, float y,
                              float s, float[] c, float a, float t) {
        // Base stroke width, shared by every rune drawn at size s around (x, y) in colour c and
        // alpha a.
        float w = 1.5f;
        switch (u) {
            case STRENGTH -> {   // two stacked chevrons pointing upward
                for (int k = 0; k < 2; k++) {
                    float yy = y + s * 0.55f - k * s * 0.8f;
                    poly(vc, m, new float[] {x - s, yy + s * 0.35f, x, yy - s * 0.45f, x + s, yy + s * 0.35f}, false, w, c, a);
                }
            }
            // A solid centre disc and a fixed ring at 0.55s, plus a ring that grows from 0.6s to
            // 1.1s while fading. Four short spokes point along the diagonals.
            case RANGE -> {      // expanding wards
                GuiFx.orb(vc, m, x, y, s * 0.55f, c, a);
                float q = (t * 0.04f) % 1f;
                GuiFx.ring(vc, m, x, y, s * 0.55f, 1f, 0f, c, a);
                GuiFx.ring(vc, m, x, y, s * (0.6f + q * 0.5f), 1f, 0f, c, a * (1 - q));
                for (int i = 0; i < 4; i++) {
                    float ang = i * (float) Math.PI / 2 + (float) Math.PI / 4;
                    GuiFx.ribbon(vc, m, x + Mth.cos(ang) * s * 0.8f, y + Mth.sin(ang) * s * 0.8f, x + Mth.cos(ang) * s * 1.2f,
                            y + Mth.sin(ang) * s * 1.2f, w, 0.3f, c, a, 0, 1);
                }
            }
            // A closed outline through six points, pointed at both top and bottom.
            case MOB_SAFETY -> poly(vc, m, new float[] {x, y - s * 1.1f, x + s, y - s * 0.6f, x + s * 0.8f, y + s * 0.3f,
                    x, y + s * 1.15f, x - s * 0.8f, y + s * 0.3f, x - s, y - s * 0.6f}, true, w, c, a);
            case AURA -> {       // turning spiral
                float px = x, py = y;
                // Eighteen segments cover 1.6 turns. The radius grows linearly from 0 to 1.1s and
                // the stroke thickens outward, while t keeps the spiral turning.
                for (int i = 1; i <= 18; i++) {
                    float q = i / 18f, ang = q * Mth.TWO_PI * 1.6f + t * 0.03f, r = s * 1.1f * q;
                    float nx = x + Mth.cos(ang) * r, ny = y + Mth.sin(ang) * r;
                    GuiFx.ribbon(vc, m, px, py, nx, ny, w * q + 0.3f, w * q + 0.3f, c, a, 0, 1);
                    px = nx;
                    py = ny;
                }
            }
            case GRAVITY -> {    // downward arrow onto a floor line
                GuiFx.ribbon(vc, m, x, y - s * 1.1f, x, y + s * 0.3f, w, w, c, a, 0, 1);
                poly(vc, m, new float[] {x - s * 0.6f, y - s * 0.1f, x, y + s * 0.5f, x + s * 0.6f, y - s * 0.1f}, false, w, c, a);
                GuiFx.ribbon(vc, m, x - s * 1.1f, y + s * 0.95f, x + s * 1.1f, y + s * 0.95f, w + 0.4f, w + 0.4f, c, a, 0, 1);
            }
            // A lemniscate of Bernoulli with half-width 1.15s: x = cos q/(1+sin²q), y = sin q·cos
            // q/(1+sin²q). There are 29 samples; i=0 only sets the start point and i=28 returns to
            // it, which closes the figure.
            case NEVER_ENDING -> {// lemniscate
                float px = 0, py = 0;
                for (int i = 0; i <= 28; i++) {
                    float q = i * Mth.TWO_PI / 28f, d = 1 + Mth.sin(q) * Mth.sin(q);
                    float nx = x + s * 1.15f * Mth.cos(q) / d, ny = y + s * 1.15f * Mth.sin(q) * Mth.cos(q) / d;
                    if (i > 0) GuiFx.ribbon(vc, m, px, py, nx, ny, w, w, c, a, 0, 1);
                    px = nx;
                    py = ny;
                }
            }
            case HEALING -> {    // cross
                GuiFx.ribbon(vc, m, x, y - s, x, y + s, w + 0.6f, w + 0.6f, c, a, 0, 1);
                GuiFx.ribbon(vc, m, x - s, y, x + s, y, w + 0.6f, w + 0.6f, c, a, 0, 1);
            }
            // Two open chevrons pointing right, 0.8s apart horizontally.
            case SPEED -> {      // double chevron
                for (int k = 0; k < 2; k++) {
                    float xx = x - s * 0.5f + k * s * 0.8f;
                    poly(vc, m, new float[] {xx - s * 0.35f, y - s, xx + s * 0.45f, y, xx - s * 0.35f, y + s}, false, w, c, a);
                }
            }
            // An open four-point zigzag running from upper right to lower left.
            case HASTE -> poly(vc, m, new float[] {x + s * 0.4f, y - s * 1.1f, x - s * 0.5f, y + s * 0.1f, x + s * 0.3f, y + s * 0.05f,
                    x - s * 0.4f, y + s * 1.15f}, false, w, c, a);
        }
    }

    /**
     * Forwards to ArcaneUi.poly. The point array holds x,y pairs, and closed joins the last point
     * back to the first.
     */
    private static void poly(com.mojang.blaze3d.vertex.VertexConsumer vc, Matrix4f m, float[] p, boolean closed, float w, float[] c, float a) {
        com.fenbelia.tensuraaddon.client.ArcaneUi.poly(vc, m, p, closed, w, c, a);
    }

    /**
     * Pruning runs before drawing, so every drawn burst has q in [0,1]. The ease e = 1-(1-q)²
     * starts fast and settles. For example, q=0.5 gives e=0.75, an orb radius of 31 and a ring
     * radius of 30.5.
     */
    private void bursts(com.mojang.blaze3d.vertex.VertexConsumer vc, Matrix4f m, float t) {
        bursts.removeIf(b -> t - b.start > 24f);
        for (Burst b : bursts) {
            float q = (t - b.start) / 24f, e = 1f - (1 - q) * (1 - q);
            GuiFx.orb(vc, m, b.x, b.y, 10f + e * 28f, WHITE, (1 - q) * 0.8f);
            GuiFx.ring(vc, m, b.x, b.y, 8f + e * 30f, 2.5f * (1 - q) + 0.5f, 0f, b.col, 1 - q);
            for (int i = 0; i < 12; i++) {
                // Twelve spokes are pushed outward as e grows and shorten from 8 px to 0. Even
                // spokes use the colour stored with the burst, and odd ones use the current accent
                // colour.
                float a = i * Mth.TWO_PI / 12f + 0.3f, r0 = 6f + e * 24f, r1 = r0 + 8 * (1 - q);
                GuiFx.ribbon(vc, m, b.x + Mth.cos(a) * r0, b.y + Mth.sin(a) * r0, b.x + Mth.cos(a) * r1, b.y + Mth.sin(a) * r1,
                        1.8f, 0.3f, i % 2 == 0 ? b.col : acc, 1 - q, 0, 1);
            }
        }
    }

    /**
     * Drawn only after Never Ending has a level; this matches the guards in render and
     * mouseClicked. It is gold when the menu reports the toggle on and dim otherwise.
     */
    private void toggleGlyph(com.mojang.blaze3d.vertex.VertexConsumer vc, Matrix4f m, float t) {
        if (menu.level(MagiculeEnhancerUpgrade.NEVER_ENDING) == 0) return;
        float cx = leftPos + TOGGLE_X, cy = topPos + TOGGLE_Y;
        boolean on = menu.neverEndingOn();
        GuiFx.orb(vc, m, cx, cy, 13f, on ? GOLD : LOCKED, on ? 0.40f : 0.20f);
        glyph(vc, m, MagiculeEnhancerUpgrade.NEVER_ENDING, cx, cy, 7f, on ? GOLD : DIM, on ? 0.95f : 0.50f, t);
    }

    /**
     * Coordinates here are relative to the panel's top-left, not the screen.
     */
    @Override
    protected void renderLabels(GuiGraphics g, int mx, int my) {
        g.drawString(font, title, titleLabelX, titleLabelY, 0xE8DCFF, true);
        g.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0x8A7AA8, false);

        // Points ledger on the left margin.
        g.drawString(font, Component.translatable("ascension.enhancer.points"), 10, 19, 0x8A7AA8, false);
        // The %,d format inserts grouping separators from the default locale.
        g.drawString(font, String.format("%,d", menu.points()), 10, 29, 0xE0B8FF, true);

        // Fuel readout + state on the right margin.
        boolean ne = menu.level(MagiculeEnhancerUpgrade.NEVER_ENDING) > 0 && menu.neverEndingOn();
        Component fuel = ne ? Component.translatable("ascension.enhancer.fuel.infinite")
                : Component.literal(time(menu.burnTime()));
        // Both right-margin strings are right-aligned to 10 px inside the panel edge by
        // subtracting their rendered width.
        int right = imageWidth - 10;
        g.drawString(font, fuel, right - font.width(fuel), 7, ne ? 0xFFD86A : 0xE8DCFF, true);
        Component st = Component.translatable(menu.active() ? "ascension.enhancer.active" : "ascension.enhancer.idle");
        g.drawString(font, st, right - font.width(st), 17, menu.active() ? 0xC89BFF : 0x6A5A88, false);
    }

    /**
     * Shows at most one popup, in priority order: the hovered node's card, the toggle hint, the
     * empty-crystal hint, then the vanilla item tooltip.
     */
    @Override
    public void render(GuiGraphics g, int mx, int my, float pt) {
        super.render(g, mx, my, pt);
        MagiculeEnhancerUpgrade hover = nodeAt(mx, my, clock());
        if (hover != null) upgradeCard(g, hover, mx, my);
        else if (menu.level(MagiculeEnhancerUpgrade.NEVER_ENDING) > 0 && inToggle(mx, my))
            card(g, Component.translatable(MagiculeEnhancerUpgrade.NEVER_ENDING.key()), GOLD,
                    List.of(Component.translatable("ascension.enhancer.never_ending.hint")), -1, 0, List.of(), mx, my);
        else if (inCore(mx, my) && menu.getSlot(0).getItem().isEmpty())
            card(g, Component.translatable("ascension.enhancer.crystal"), sec,
                    List.of(Component.translatable("ascension.enhancer.crystal.hint")), -1, 0, List.of(), mx, my);
        else renderTooltip(g, mx, my);
    }

    /**
     * The card builds its footer from the level and reason. "Now" appears only past level 0 and
     * for upgrades with more than one level, and "next" only below max. The last line is the maxed
     * note, the missing parent, or the cost in red when the reason is "points" and green
     * otherwise.
     */
    private void upgradeCard(GuiGraphics g, MagiculeEnhancerUpgrade u, int mx, int my) {
        int lvl = menu.level(u);
        String why = state(u, menu.levels());
        List<Component> body = new ArrayList<>();
        body.add(Component.translatable(u.key() + ".desc"));
        List<Component> foot = new ArrayList<>();
        if (lvl > 0 && u.max > 1)
            foot.add(Component.translatable("ascension.enhancer.now")
                    .append(Component.translatable(u.key() + ".value", u.valueArgs(lvl))).withColor(0xE8DCFF));
        if (lvl < u.max)
            foot.add(Component.translatable("ascension.enhancer.next")
                    .append(Component.translatable(u.key() + ".value", u.valueArgs(lvl + 1))).withColor(0x9FE8FF));
        if ("maxed".equals(why)) foot.add(Component.translatable("ascension.enhancer.maxed").withColor(0xFFD86A));
        else if ("locked".equals(why))
            foot.add(Component.translatable("ascension.enhancer.requires", Component.translatable(u.parent().key())).withColor(0xFF7070));
        else
            foot.add(Component.translatable("ascension.enhancer.cost", String.format("%,d", u.cost(lvl, menu.bought())))
                    .withColor("points".equals(why) ? 0xFF7070 : 0x8CFF9A));
        float[] col = "maxed".equals(why) ? GOLD : "locked".equals(why) ? LOCKED : pri;
        Component title = Component.translatable(u.key())
                .append(Component.literal("  ·  ").withColor(0x5A4A78))
                .append(Component.translatable("ascension.enhancer.branch." + BRANCHES[u.col]).withColor(0x8A7AA8));
        card(g, title, col, body, lvl, u.max, foot, mx, my);
    }

    /**
     * Forwards to ArcaneUi.card with the screen size and the current accent colour. A level of -1
     * is passed for the hint cards, which have no level.
     */
    private void card(GuiGraphics g, Component title, float[] col, List<Component> body, int lvl, int max,
                      List<Component> foot, int mx, int my) {
        com.fenbelia.tensuraaddon.client.ArcaneUi.card(g, font, width, height, title, col, body, lvl, max, acc, foot, mx, my);
    }

    /**
     * Only the left button is handled here. A node hit takes priority over the toggle and is
     * always consumed, even when the buy is refused. The burst and chime play immediately, while
     * the levels shown come from the menu.
     */
    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        float t = clock();
        MagiculeEnhancerUpgrade u = button == 0 ? nodeAt(mx, my, t) : null;
        if (u != null) {
            if (state(u, menu.levels()) == null) {
                minecraft.gameMode.handleInventoryButtonClick(menu.containerId, u.ordinal());
                float[] p = node(u, t);
                bursts.add(new Burst(p[0], p[1], t, pri));
                minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.AMETHYST_BLOCK_CHIME, 1.3f, 1.0f));
            } else minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.VILLAGER_NO, 1.0f, 0.6f));
            return true;
        }
        // Button id 100 is sent for the Never Ending toggle.
        if (button == 0 && menu.level(MagiculeEnhancerUpgrade.NEVER_ENDING) > 0 && inToggle(mx, my)) {
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, 100);
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.BEACON_POWER_SELECT, 1.4f, 0.6f));
            return true;
        }
        // Clicks on slots and anywhere else go to the normal container handling.
        return super.mouseClicked(mx, my, button);
    }

    /**
     * The hit radius is 15 px, wider than the drawn 11 px rim and its 13.2 px hovered size. If
     * nodes ever overlap, the first one in ALL order wins.
     */
    private MagiculeEnhancerUpgrade nodeAt(double mx, double my, float t) {
        for (MagiculeEnhancerUpgrade u : MagiculeEnhancerUpgrade.ALL) {
            float[] p = node(u, t);
            if ((mx - p[0]) * (mx - p[0]) + (my - p[1]) * (my - p[1]) <= 15 * 15) return u;
        }
        return null;
    }

    /**
     * The 13 px radius matches the toggle's backing orb.
     */
    private boolean inToggle(double mx, double my) {
        double dx = mx - (leftPos + TOGGLE_X), dy = my - (topPos + TOGGLE_Y);
        return dx * dx + dy * dy <= 13 * 13;
    }

    /**
     * Hit radius of 12 px around the hub, used only for the empty-crystal hint.
     */
    private boolean inCore(double mx, double my) {
        double dx = mx - (leftPos + CORE_X), dy = my - (topPos + CORE_Y);
        return dx * dx + dy * dy <= 12 * 12;
    }

    /**
     * Converts ticks to whole seconds at 20 per second. For example, 90000 ticks give 4500 s,
     * shown as "1h 15m", and 1500 ticks give 75 s, shown as "1m 15s".
     */
    private static String time(int ticks) {
        int s = ticks / 20;
        return s >= 3600 ? String.format("%dh %02dm", s / 3600, (s / 60) % 60) : String.format("%dm %02ds", s / 60, s % 60);
    }

    /**
     * Three cosines 120° apart give each channel a range of 0.2 to 1.0. One full cycle takes about
     * 333 clock units. For example, h=0 gives {1.0, 0.4, 0.4}.
     */
    private static float[] hueCycle(float t) {
        float h = (t * 0.003f) % 1f;
        return new float[] {0.6f + 0.4f * Mth.cos(Mth.TWO_PI * h), 0.6f + 0.4f * Mth.cos(Mth.TWO_PI * (h - 1f / 3f)),
                0.6f + 0.4f * Mth.cos(Mth.TWO_PI * (h - 2f / 3f))};
    }

    /** A dark framed well, one per inventory slot. */
    private static void well(GuiGraphics g, int x, int y) {
        // An 18 px translucent dark square with a 1 px frame.
        g.fill(x, y, x + 18, y + 18, 0xC0060410);
        frame(g, x, y, 18, 18, 0xFF2A1A48);
    }

    /**
     * Forwards to ArcaneUi.frame with the panel's border colour.
     */
    private static void frame(GuiGraphics g, int x, int y, int w, int h, int c) {
        com.fenbelia.tensuraaddon.client.ArcaneUi.frame(g, x, y, w, h, c);
    }
}
