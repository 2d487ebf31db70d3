/*
 * Draws a hub of seven clickable points arranged as a seven-pointed star around an animated core,
 * and opens the screen for whichever point is clicked. When CodexClient.consumeIntro() returns
 * true at construction, render() first plays a timed intro and tick() plays its sound cues; a
 * click, any non-Escape key, or the intro running its full length ends it through endIntro(). The
 * fields opened, introAt, chosen and chosenAt are shared across render, tick and input: opened
 * times the unfold of the star, rings and labels, and introAt gates every intro branch. A left
 * click on an unsealed point stores it in chosen, render draws the flare from chosenAt, and tick
 * opens the matching screen ten clock units later with this hub as its parent.
 */
package com.fenbelia.tensuraaddon.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;
import org.lwjgl.glfw.GLFW;

/**
 * The codex hub: seven star-points, one per tab, around a pulsing core.
 * Hovering a point shows its card; clicking one plays a flare and then
 * opens that tab's screen. A point drawn in the locked colour is sealed.
 */
public class CodexHubScreen extends Screen {
    /**
     * One star point per Tab; the star joins each point i to point (i + 3) % POINTS.
     */
    private static final int POINTS = 7;
    /**
     * Radius of each point's ring; hit testing uses NODE_R + 6 (23) and labels sit NODE_R + 8
     * below the point's centre.
     */
    private static final float NODE_R = 17f;

    /**
     * Each tab's point index fixes its place on the star, and its colour tints the glow, ring, arc
     * and hover card.
     */
    private enum Tab {
        CODEX(0, ArcaneUi.CYAN),
        TALENTS(1, new float[]{0.45f, 1f, 0.6f}),
        PROFILE(2, new float[]{1f, 0.5f, 0.75f}),
        CHRONICLE(3, ArcaneUi.GOLD),
        SUBORDINATES(4, new float[]{0.5f, 1f, 0.75f}),
        MODIFIERS(5, new float[]{1f, 0.22f, 0.28f}),
        SETTINGS(6, ArcaneUi.VIOLET);

        final int point;
        final float[] col;

        Tab(int point, float[] col) {
            this.point = point;
            this.col = col;
        }

        /** A tab drawn in the locked colour cannot be opened. */
        boolean sealed() {
            // This is an identity test, so only a tab built with the very LOCKED array counts as
            // sealed; an array with the same values would not.
            return col == ArcaneUi.LOCKED;
        }

        String key() {
            // Sealed tabs all resolve to the shared "sealed" key, so they show the same name; for
            // example TALENTS, if unsealed, gives "ascension.codex.hub.talents". Locale.ROOT keeps
            // the lowercasing independent of the player's default locale.
            return "ascension.codex.hub." + (sealed() ? "sealed" : name().toLowerCase(Locale.ROOT));
        }
    }

    /**
     * Clock value the unfold animations measure from; point(), core(), circles() and the label
     * fade all use it, and endIntro() resets it.
     */
    private float opened = ArcaneUi.clock();
    /** Clock value when an intro began, or -1 once the star is open. */
    private float introAt;
    /**
     * Last whole intro step that introSounds() handled; starting at -1 lets step 0 be handled.
     */
    private int introSound = -1;
    /**
     * Intro length in clock units; render() switches to the hub once this much time has passed.
     */
    private static final float INTRO = 128f;
    /**
     * Set by a left click on an unsealed point; while non-null, hovering and further clicks are
     * ignored and tick() opens the tab once the flare has played.
     */
    private Tab chosen;
    private float chosenAt;

    public CodexHubScreen() {
        super(Component.translatable("ascension.codex.hub.title"));
        // With no intro to play, introAt starts at -1, so render draws the hub straight away.
        introAt = CodexClient.consumeIntro() ? ArcaneUi.clock() : -1f;
    }

    @Override
    protected void init() {
        // init() runs each time the screen is set or resized, so clearing chosen here makes the
        // hub clickable again when it is shown anew.
        chosen = null;
    }

    private float cx() {
        return width / 2f;
    }

    private float cy() {
        // Shifted 6 pixels down to leave room for the title drawn at y = 14.
        return height / 2f + 6;
    }

    private float radius() {
        // 32% of the smaller screen side, capped at 120; a 480x270 screen gives 270 * 0.32 = 86.4.
        return Math.min(Math.min(width, height) * 0.32f, 120f);
    }

    /** Point i's position; the unfold eases the star out from its centre after opening. */
    private float[] point(int i, float t) {
        // The unfold argument reaches 1 eighteen clock units after opened, so points start at the
        // centre and move out to their full radius.
        return pointAt(i, t, ArcaneUi.easeOut((t - opened) / 18f));
    }

    /** Point placement at an explicit unfold; the intro uses the fully
     *  unfolded star. */
    private float[] pointAt(int i, float t, float unfold) {
        // -HALF_PI puts point 0 at the top, the points sit 2π/7 apart, and a slow sway of up to
        // 0.09 rad turns the whole star together.
        float a = -Mth.HALF_PI + i * Mth.TWO_PI / POINTS + Mth.sin(t * 0.012f) * 0.09f;
        // Each point breathes by up to 3.5% of the radius, offset in phase by i * 1.7 so they
        // don't move in step.
        float r = radius() * unfold * (1 + 0.035f * Mth.sin(t * 0.05f + i * 1.7f));
        return new float[]{cx() + Mth.cos(a) * r, cy() + Mth.sin(a) * r + Mth.sin(t * 0.07f + i) * 1.5f};
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float pt) {
        float t = ArcaneUi.clock();
        // During the intro only the black backdrop and intro() are drawn; once INTRO has passed,
        // endIntro() restarts the unfold so the hub grows out from the centre.
        if (introAt >= 0) {
            if (t - introAt < INTRO) {
                g.fillGradient(0, 0, width, height, 0xFF000000, 0xFF050208);
                intro(g, t - introAt, t);
                return;
            }
            endIntro();
        }
        // Translucent backdrop, needed because renderBackground() is left empty.
        g.fillGradient(0, 0, width, height, 0xE80B0716, 0xF2030208);

        // No hover while a tab is chosen, so the card and enlarged node disappear during the
        // flare.
        Tab hover = chosen == null ? tabAt(mx, my, t) : null;
        // All vector effects are skipped when GuiFx isn't ready; the text and hover card below are
        // still drawn.
        if (GuiFx.ready()) {
            Matrix4f m = g.pose().last().pose();
            VertexConsumer vc = g.bufferSource().getBuffer(GuiFx.TYPE);
            ArcaneUi.motes(vc, m, 0, 0, width, height, 60, ArcaneUi.VIOLET, ArcaneUi.CYAN, 0.35f, t, 11);
            circles(vc, m, t);
            star(vc, m, t);
            core(vc, m, t);
            for (Tab tab : Tab.values()) {
                node(vc, m, tab, t, tab == hover);
            }
            if (chosen != null) {
                flare(vc, m, t);
            }
            // Flushing here draws the batched effects before the text, so labels and the card
            // render on top of them.
            g.flush();
        }

        // Labels fade in after the star opens.
        float fade = ArcaneUi.easeOut((t - opened - 8f) / 14f);
        // Fade is packed into the alpha byte of the ARGB colours below. Below an alpha of 4 all
        // text is skipped.
        int a = (int) (fade * 255f) << 24;
        // For example, fade 0.01 gives (int) 2.55 = 2, an alpha the mask clears, so no text is
        // drawn.
        if ((a & 0xFC000000) != 0) {
            g.drawCenteredString(font, title, (int) cx(), 14, 0x00E8DCFF | a);
            for (Tab tab : Tab.values()) {
                // Sealed tabs get no label under their point but still show a card on hover.
                if (!tab.sealed()) {
                    float[] p = point(tab.point, t);
                    g.drawCenteredString(font, Component.translatable(tab.key()),
                            (int) p[0], (int) (p[1] + NODE_R + 8), 0x00C8B8E8 | a);
                }
            }
            g.drawCenteredString(font, Component.translatable("ascension.codex.hub.hint"),
                    (int) cx(), height - 16, 0x006A5A88 | a);
        }

        if (hover != null) {
            // The card uses the tab's key for its title and key + ".desc" for its single body
            // line, tinted in the tab's colour, at the mouse position.
            ArcaneUi.card(g, font, width, height,
                    Component.translatable(hover.key()), hover.col,
                    List.of(Component.translatable(hover.key() + ".desc")),
                    -1, 0, hover.col, List.of(), mx, my);
        }
    }

    /** Intro sequence: the core beats, the points stream out one by one,
     *  the star lines draw in, and a final flash of light ends it. */
    private void intro(GuiGraphics g, float q, float t) {
        // Without GuiFx, the intro shows only the black gradient that render() already drew.
        if (!GuiFx.ready()) {
            return;
        }
        Matrix4f m = g.pose().last().pose();
        VertexConsumer vc = g.bufferSource().getBuffer(GuiFx.TYPE);
        float cx = cx();
        float cy = cy();
        // The heartbeat only drives the core during the first 45 units; after that the core stays
        // at its base size of 5.
        float beat = q < 45 ? EnergyFx.heartbeat(q, 40) : 0;
        GuiFx.orb(vc, m, cx, cy, 5 + 26 * beat, ArcaneUi.VIOLET, 0.25f + 0.5f * beat);
        GuiFx.orb(vc, m, cx, cy, 3 + 6 * beat, ArcaneUi.WHITE, 0.9f);
        // Motes fade in between q = 20 and q = 60.
        ArcaneUi.motes(vc, m, 0, 0, width, height, 30, ArcaneUi.VIOLET, ArcaneUi.CYAN,
                0.25f * Mth.clamp((q - 20) / 40f, 0, 1), t, 11);
        // Points stream out from the core one at a time.
        for (int i = 0; i < POINTS; i++) {
            // Point i leaves the core at q = 30 + 3i and arrives 22 units later; point 6 leaves at
            // 48 and lands at 70. These start times match the chime cues in introSounds().
            float s = ArcaneUi.easeOut(Mth.clamp((q - 30 - i * 3) / 22f, 0, 1));
            if (s <= 0) {
                continue;
            }
            float[] p = pointAt(i, t, 1f);
            float[] col = i % 2 == 0 ? ArcaneUi.VIOLET : ArcaneUi.CYAN;
            float x = Mth.lerp(s, cx, p[0]);
            float y = Mth.lerp(s, cy, p[1]);
            // The tail trails the head by 0.25 of the path, so each ribbon is a short streak that
            // stays anchored to the core until s passes 0.25.
            float tail = Math.max(0, s - 0.25f);
            GuiFx.ribbon(vc, m, Mth.lerp(tail, cx, p[0]), Mth.lerp(tail, cy, p[1]),
                    x, y, 0.4f, 3f, col, 0.8f * (1f - s * 0.5f), 0, 1);
            // Once a point has arrived (s >= 1), it settles into a larger, dimmer orb in its own
            // colour.
            GuiFx.orb(vc, m, x, y, s >= 1 ? 12 : 5, s >= 1 ? col : ArcaneUi.WHITE, s >= 1 ? 0.45f : 0.9f);
        }
        // Star lines draw from each point to the point three ahead.
        for (int i = 0; i < POINTS; i++) {
            float e = Mth.clamp((q - 62 - i * 5) / 14f, 0, 1);
            if (e <= 0) {
                continue;
            }
            float[] a = pointAt(i, t, 1f);
            // Because 3 and 7 share no factor, stepping by 3 visits all seven points, so the seven
            // lines close into a single heptagram.
            float[] b = pointAt((i + 3) % POINTS, t, 1f);
            float x = Mth.lerp(e, a[0], b[0]);
            float y = Mth.lerp(e, a[1], b[1]);
            GuiFx.ribbon(vc, m, a[0], a[1], x, y, 2.2f, 2.2f,
                    i % 2 == 0 ? ArcaneUi.VIOLET : ArcaneUi.CYAN, 0.6f, t * 0.05f, t * 0.05f + 6);
            if (e < 1) {
                // A white orb marks the tip while a line is still drawing.
                GuiFx.orb(vc, m, x, y, 5, ArcaneUi.WHITE, 0.95f);
            }
        }
        // Closing flash.
        float f = Mth.clamp((q - 108) / 20f, 0, 1);
        if (f > 0) {
            float swell = Mth.sin(f * Mth.PI);
            GuiFx.orb(vc, m, cx, cy, 20 + f * Math.max(width, height), ArcaneUi.WHITE, 0.7f * swell);
            GuiFx.ring(vc, m, cx, cy, 10 + ArcaneUi.easeOut(f) * 200, 3f * (1 - f) + 0.5f, 0, ArcaneUi.VIOLET, 1 - f);
        }
        g.flush();
    }

    private void endIntro() {
        // -1 turns off the intro branches in render(), tick(), mouseClicked() and keyPressed().
        introAt = -1f;
        opened = ArcaneUi.clock(); // restart the unfold animation
    }

    /** Plays the intro's sounds, once per clock step at their cue times. */
    private void introSounds() {
        // Whole clock units since the intro began; a cue plays only on a tick whose step equals
        // its number, and introSound stops a step from firing twice.
        int q = (int) (ArcaneUi.clock() - introAt);
        if (q == introSound) {
            return;
        }
        introSound = q;
        // Two heartbeats fall inside the first 45 units, where intro() pulses the core.
        if (q == 2 || q == 18) {
            ui(SoundEvents.WARDEN_HEARTBEAT, 1f);
        }
        for (int i = 0; i < POINTS; i++) {
            // Chime pitch rises by 0.12 per point, from 0.8 for point 0 to 1.52 for point 6.
            if (q == 30 + i * 3) {
                ui(SoundEvents.AMETHYST_BLOCK_CHIME, 0.8f + i * 0.12f);
            }
        }
        if (q == 62) {
            ui(SoundEvents.AMETHYST_BLOCK_RESONATE, 1f);
        }
        if (q == 108) {
            ui(SoundEvents.BEACON_ACTIVATE, 1.4f);
        }
    }

    private void ui(SoundEvent e, float pitch) {
        // forUI takes pitch and then volume, so every intro sound plays at full volume.
        minecraft.getSoundManager().play(SimpleSoundInstance.forUI(e, pitch, 1f));
    }

    /** Surrounding rings: outer rings with a tick halo, twelve orbiting
     *  beads, an inner ring and three drifting arcs. */
    private void circles(VertexConsumer vc, Matrix4f m, float t) {
        float r = radius();
        float cx = cx();
        float cy = cy();
        float spin = t * 0.003f;
        // The rings unfold over 24 units, slower than the star's 18, so they finish opening after
        // the points.
        float open = ArcaneUi.easeOut((t - opened) / 24f);
        // Outer ring + counter-turning tick halo.
        GuiFx.ring(vc, m, cx, cy, r * 1.34f * open, 1.3f, spin, ArcaneUi.VIOLET, 0.28f);
        GuiFx.ring(vc, m, cx, cy, r * 1.26f * open, 0.8f, -spin, ArcaneUi.CYAN, 0.18f);
        // 36 ticks turn at twice the ring speed; every third tick is cyan and 7 long, the rest are
        // violet and 3 long.
        for (int i = 0; i < 36; i++) {
            float a = -spin * 2 + i * Mth.TWO_PI / 36;
            float r0 = r * 1.27f * open;
            float r1 = r0 + (i % 3 == 0 ? 7 : 3);
            GuiFx.ribbon(vc, m, cx + Mth.cos(a) * r0, cy + Mth.sin(a) * r0,
                    cx + Mth.cos(a) * r1, cy + Mth.sin(a) * r1, 1.1f, 0.4f,
                    i % 3 == 0 ? ArcaneUi.CYAN : ArcaneUi.VIOLET, 0.35f, 0, 1);
        }
        // Glyph ring: 12 seals orbiting the outer wheel.
        for (int i = 0; i < 12; i++) {
            // The twelve beads orbit at 1.3 times the radius and turn at 3 * spin, the opposite
            // way to the ticks.
            float a = spin * 3 + i * Mth.TWO_PI / 12;
            GuiFx.orb(vc, m, cx + Mth.cos(a) * r * 1.3f * open, cy + Mth.sin(a) * r * 1.3f * open,
                    2.2f, i % 2 == 0 ? ArcaneUi.CYAN : ArcaneUi.VIOLET, 0.6f);
        }
        // Inner ring, then three arcs that thicken towards their leading end.
        GuiFx.ring(vc, m, cx, cy, r * 0.42f * open, 1f, -spin * 4, ArcaneUi.VIOLET, 0.30f);
        for (int k = 0; k < 3; k++) {
            // Each arc is sampled 21 times 0.06 rad apart, so it spans 1.2 rad.
            float base = t * 0.01f + k * Mth.TWO_PI / 3; // three evenly spaced arcs
            float px = 0;
            float py = 0;
            for (int i = 0; i <= 20; i++) {
                float a = base + i * 0.06f;
                // Arc radius wobbles between 1.06 and 1.18 times the star radius.
                float rr = r * (1.12f + 0.06f * Mth.sin(t * 0.02f + i * 0.3f + k)) * open;
                float nx = cx + Mth.cos(a) * rr;
                float ny = cy + Mth.sin(a) * rr;
                // The first sample only seeds px and py; each later sample draws a segment from
                // the previous one.
                if (i > 0) {
                    // Width (0.3 + 0.08i) and alpha (0.25 * i / 20) both grow along the arc, so
                    // its leading end is thickest and brightest; the middle arc (k == 1) is gold.
                    GuiFx.ribbon(vc, m, px, py, nx, ny, 0.3f + i * 0.08f, 0.3f + (i + 1) * 0.08f,
                            k == 1 ? ArcaneUi.GOLD : ArcaneUi.CYAN, 0.25f * i / 20f, 0, 1);
                }
                px = nx;
                py = ny;
            }
        }
    }

    /** The seven-point star (each point to the +3 point) with traveling
     *  light down every line, and spokes from core to all seven points. */
    private void star(VertexConsumer vc, Matrix4f m, float t) {
        for (int i = 0; i < POINTS; i++) {
            float[] col = i % 2 == 0 ? ArcaneUi.VIOLET : ArcaneUi.CYAN;
            float[] a = point(i, t);
            float[] b = point((i + 3) % POINTS, t);
            // The line length sets the span between the ribbon's last two arguments (len / 10),
            // while both shift with t.
            float len = Mth.sqrt((b[0] - a[0]) * (b[0] - a[0]) + (b[1] - a[1]) * (b[1] - a[1]));
            GuiFx.ribbon(vc, m, a[0], a[1], b[0], b[1], 2.2f, 2.2f, col, 0.55f, t * 0.05f, t * 0.05f + len / 10);
            // Two beads travel each line.
            for (int s = 0; s < 2; s++) {
                // q is each bead's position along its line (0 to 1); the two beads are half a line
                // apart, each line is offset by 0.13, and sin(qπ) fades them at both ends.
                float q = (t * 0.012f + s * 0.5f + i * 0.13f) % 1f;
                GuiFx.orb(vc, m, Mth.lerp(q, a[0], b[0]), Mth.lerp(q, a[1], b[1]),
                        3.2f, ArcaneUi.WHITE, Mth.sin(q * Mth.PI) * 0.9f);
            }
        }
        // Faint spokes from the core to every point, drawn after the star lines.
        for (int i = 0; i < POINTS; i++) {
            float[] p = point(i, t);
            GuiFx.ribbon(vc, m, cx(), cy(), p[0], p[1], 0.8f, 0.8f, ArcaneUi.VIOLET, 0.15f, 0, 3);
        }
    }

    /** The heart: pulsing seal orb, spinning heptagon, and inward-spiralling motes. */
    private void core(VertexConsumer vc, Matrix4f m, float t) {
        float cx = cx();
        float cy = cy();
        // pulse swings between 0 and 1.
        float pulse = 0.5f + 0.5f * Mth.sin(t * 0.08f);
        float open = ArcaneUi.easeOut((t - opened) / 18f);
        GuiFx.orb(vc, m, cx, cy, (30 + 5 * pulse) * open, ArcaneUi.VIOLET, 0.45f);
        GuiFx.orb(vc, m, cx, cy, 12 * open, ArcaneUi.WHITE, 0.35f + 0.2f * pulse);
        // Seven vertices stored as x,y pairs; poly is told the outline is closed.
        float[] hex = new float[14];
        for (int i = 0; i < 7; i++) {
            float a = t * 0.02f + i * Mth.TWO_PI / 7;
            hex[i * 2] = cx + Mth.cos(a) * 18 * open;
            hex[i * 2 + 1] = cy + Mth.sin(a) * 18 * open;
        }
        ArcaneUi.poly(vc, m, hex, true, 1.2f, ArcaneUi.CYAN, 0.6f);
        for (int i = 0; i < 8; i++) {
            // q runs 0 to 1 per mote; its radius 44 * (1 - q²) shrinks to 0 as its angle advances
            // 4 rad, so motes spiral inward and fade at both ends.
            float q = (t * 0.015f + i * 0.125f) % 1f;
            float a = i * 0.8f + q * 4f;
            float r = 44 * (1 - q * q) * open;
            GuiFx.orb(vc, m, cx + Mth.cos(a) * r, cy + Mth.sin(a) * r, 2f,
                    i % 2 == 0 ? ArcaneUi.CYAN : ArcaneUi.GOLD, Mth.sin(q * Mth.PI) * 0.8f);
        }
    }

    /** One point: glow orb, breathing ring, pulsing arc, and its crest. */
    private void node(VertexConsumer vc, Matrix4f m, Tab tab, float t, boolean hover) {
        float[] p = point(tab.point, t);
        float pulse = 0.5f + 0.5f * Mth.sin(t * 0.1f + tab.point);
        // A hovered point's glow, ring, arc and crest are scaled up by 18%.
        float grow = hover ? 1.18f : 1;
        boolean sealed = tab.sealed();
        GuiFx.orb(vc, m, p[0], p[1], 30f * grow * (0.9f + 0.1f * pulse), tab.col,
                sealed ? 0.12f : (0.4f + 0.15f * pulse));
        GuiFx.ring(vc, m, p[0], p[1], NODE_R * grow, 1.4f, t * 0.02f, tab.col,
                sealed ? 0.35f : 0.85f);
        // Spinning arc just outside the ring.
        GuiFx.arc(vc, m, p[0], p[1], NODE_R * grow + 4, 1f, 0.3f,
                t * 0.05f + tab.point, tab.col, sealed ? 0.2f : 0.6f);
        float s = 7 * grow;
        float[] c = sealed ? ArcaneUi.LOCKED : ArcaneUi.WHITE;
        switch (tab) {
            case CODEX -> { // book: page with spine
                ArcaneUi.poly(vc, m, new float[]{p[0], p[1] - s * 0.5f, p[0] - s, p[1] - s * 0.8f,
                        p[0] - s, p[1] + s * 0.6f, p[0], p[1] + s * 0.9f, p[0] + s, p[1] + s * 0.6f,
                        p[0] + s, p[1] - s * 0.8f, p[0], p[1] - s * 0.5f}, false, 1.4f, c, 0.95f);
                GuiFx.ribbon(vc, m, p[0], p[1] - s * 0.5f, p[0], p[1] + s * 0.9f, 1.2f, 1.2f, c, 0.95f, 0, 1);
            }
            case TALENTS -> { // rune tree
                float[][] n = {{p[0], p[1] + s * 0.9f}, {p[0], p[1] + s * 0.1f},
                        {p[0] - s * 0.8f, p[1] - s * 0.7f}, {p[0] + s * 0.8f, p[1] - s * 0.7f}};
                for (int i = 1; i < 4; i++) {
                    // The first segment is the trunk from the root n[0] to the fork n[1]; the
                    // other two branch from the fork.
                    float[] a = n[i == 1 ? 0 : 1];
                    GuiFx.ribbon(vc, m, a[0], a[1], n[i][0], n[i][1], 1.3f, 1.3f, c, 0.9f, 0, 1);
                }
                for (float[] q : n) {
                    GuiFx.orb(vc, m, q[0], q[1], 2.6f, c, 0.95f);
                }
            }
            case PROFILE -> { // bust: head + shoulder arc
                GuiFx.ring(vc, m, p[0], p[1] - s * 0.45f, s * 0.35f, 1.4f, 0, c, 0.95f);
                GuiFx.arc(vc, m, p[0], p[1] + s * 0.75f, s * 0.7f, 1.4f, 0.5f, Mth.PI, c, 0.95f);
            }
            case CHRONICLE -> { // scroll: page + twin knobs
                GuiFx.ring(vc, m, p[0], p[1] - s * 0.8f, s * 0.25f, 1.2f, 0, c, 0.95f);
                GuiFx.ring(vc, m, p[0], p[1] + s * 0.8f, s * 0.25f, 1.2f, 0, c, 0.95f);
                ArcaneUi.poly(vc, m, new float[]{p[0] - s * 0.7f, p[1] - s * 0.8f, p[0] + s * 0.7f,
                        p[1] - s * 0.8f, p[0] + s * 0.7f, p[1] + s * 0.8f, p[0] - s * 0.7f, p[1] + s * 0.8f},
                        true, 1.2f, c, 0.95f);
                for (int i = 0; i < 3; i++) {
                    float y = p[1] - s * 0.35f + i * s * 0.35f;
                    // The third line stops short at 0.1s, so the three read as lines of text.
                    GuiFx.ribbon(vc, m, p[0] - s * 0.4f, y, p[0] + s * (i == 2 ? 0.1f : 0.4f), y, 0.9f, 0.9f, c, 0.8f, 0, 1);
                }
            }
            case SUBORDINATES -> { // trio: center + flanks
                GuiFx.ring(vc, m, p[0], p[1] - s * 0.55f, s * 0.3f, 1.3f, 0, c, 0.95f);
                GuiFx.arc(vc, m, p[0], p[1] + s * 0.35f, s * 0.5f, 1.3f, 0.5f, Mth.PI, c, 0.95f);
                // k = -1 and k = 1 draw the left and right figures.
                for (int k = -1; k <= 1; k += 2) {
                    GuiFx.ring(vc, m, p[0] + k * s * 0.95f, p[1] - s * 0.05f, s * 0.22f, 1.1f, 0, c, 0.75f);
                    GuiFx.arc(vc, m, p[0] + k * s * 0.95f, p[1] + s * 0.7f, s * 0.36f, 1.1f, 0.5f, Mth.PI, c, 0.75f);
                }
            }
            case MODIFIERS -> { // ring with a zigzag bolt and a falling spark
                GuiFx.ring(vc, m, p[0], p[1], s * 0.75f, 1.4f, 0, c, 0.95f);
                ArcaneUi.poly(vc, m, new float[]{p[0] - s * 0.15f, p[1] - s * 1.05f, p[0] + s * 0.2f,
                        p[1] - s * 0.35f, p[0] - s * 0.2f, p[1] + s * 0.1f, p[0] + s * 0.15f, p[1] + s * 0.75f},
                        false, 1.2f, c, 0.95f);
                // Over each cycle, the spark drops 0.6s below the bolt and fades out.
                float q = (t * 0.03f) % 1f;
                GuiFx.orb(vc, m, p[0] + s * 0.15f, p[1] + s * 0.8f + q * s * 0.6f, 1.8f,
                        tab.col, 0.9f * (1 - q)); // falling spark
            }
            case SETTINGS -> { // gear: ring with spokes
                GuiFx.ring(vc, m, p[0], p[1], s * 0.5f, 1.4f, 0, c, 0.95f);
                for (int i = 0; i < 8; i++) {
                    float a = t * 0.02f + i * Mth.TWO_PI / 8;
                    GuiFx.ribbon(vc, m, p[0] + Mth.cos(a) * s * 0.65f, p[1] + Mth.sin(a) * s * 0.65f,
                            p[0] + Mth.cos(a) * s * 1.05f, p[1] + Mth.sin(a) * s * 1.05f, 2f, 2f, c, 0.95f, 0, 1);
                }
            }
            default -> { // fallback crest: hood + flame
                GuiFx.ring(vc, m, p[0], p[1] - s * 0.25f, s * 0.35f, 1.3f, 0, c, 0.7f);
                ArcaneUi.poly(vc, m, new float[]{p[0] - s * 0.2f, p[1] + s * 0.1f, p[0] - s * 0.35f,
                        p[1] + s * 0.8f, p[0] + s * 0.35f, p[1] + s * 0.8f, p[0] + s * 0.2f, p[1] + s * 0.1f},
                        false, 1.3f, c, 0.7f);
            }
        }
        // Expanding, fading ripple on idle unsealed points.
        if (!sealed && !hover) {
            // Each point's ripple is offset by 0.3 of a cycle and grows from radius 20 to 36 while
            // fading.
            float q = (t * 0.02f + tab.point * 0.3f) % 1f;
            GuiFx.ring(vc, m, p[0], p[1], 20f + q * 16f, 1, 0, tab.col, (1 - q) * 0.5f);
        }
        if (hover) {
            // The hover outline uses the unscaled NODE_R, so it sits at a fixed 26 px from the
            // centre.
            GuiFx.ring(vc, m, p[0], p[1], NODE_R + 9, 0.8f, 0, ArcaneUi.WHITE, 0.55f);
        }
    }

    /** Selection flare: a glow, an expanding white ring and rays bursting
     *  out from the chosen point. */
    private void flare(VertexConsumer vc, Matrix4f m, float t) {
        // The flare lasts 10 clock units, the same delay tick() waits before opening the tab, so
        // it ends as the new screen opens.
        float q = Mth.clamp((t - chosenAt) / 10f, 0, 1);
        float e = ArcaneUi.easeOut(q);
        float[] p = point(chosen.point, t);
        // The glow grows to the larger screen side, filling the view by the time the tab opens.
        GuiFx.orb(vc, m, p[0], p[1], 20 + e * Math.max(width, height), chosen.col, 0.6f * e);
        GuiFx.ring(vc, m, p[0], p[1], 10 + e * 160, 3f * (1 - q) + 0.5f, 0, ArcaneUi.WHITE, 1 - q);
        for (int i = 0; i < 16; i++) {
            float a = i * Mth.TWO_PI / 16;
            float r0 = 10 + e * 120;
            float r1 = r0 + 20 * (1 - q);
            GuiFx.ribbon(vc, m, p[0] + Mth.cos(a) * r0, p[1] + Mth.sin(a) * r0,
                    p[0] + Mth.cos(a) * r1, p[1] + Mth.sin(a) * r1, 2f, 0.3f,
                    i % 2 == 0 ? chosen.col : ArcaneUi.WHITE, 1 - q, 0, 1);
        }
    }

    @Override
    public void tick() {
        // During the intro, tick only drives the sound cues.
        if (introAt >= 0) {
            introSounds();
            return;
        }
        if (chosen != null && ArcaneUi.clock() - chosenAt >= 10) {
            // Once the flare has played, open the chosen tab with this hub as its parent.
            Minecraft minecraft = this.minecraft;
            Screen screen;
            switch (chosen) {
                case CODEX -> screen = new CodexScreen(this);
                case TALENTS -> screen = new TalentScreen(this);
                case PROFILE -> screen = new ProfileScreen(this);
                case SUBORDINATES -> screen = new SubordinateScreen(this);
                case MODIFIERS -> screen = new ModifierScreen(this);
                case SETTINGS -> screen = new SettingsScreen(this);
                // CHRONICLE falls to the default branch.
                default -> screen = new ChronicleScreen(this);
            }
            minecraft.setScreen(screen);
        }
    }

    private Tab tabAt(double mx, double my, float t) {
        for (Tab tab : Tab.values()) {
            float[] p = point(tab.point, t);
            // Squared distances avoid a square root; where hit circles overlap, the first tab in
            // enum order wins.
            if ((mx - p[0]) * (mx - p[0]) + (my - p[1]) * (my - p[1]) <= (NODE_R + 6) * (NODE_R + 6)) {
                return tab;
            }
        }
        return null;
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // Any mouse button skips the intro, and that click selects nothing.
        if (introAt >= 0) {
            endIntro(); // a click skips the intro
            return true;
        }
        // Only the left button selects, and only while nothing is chosen; every other click goes
        // to the base screen.
        Tab tab = button == 0 && chosen == null ? tabAt(mx, my, ArcaneUi.clock()) : null;
        if (tab == null) {
            return super.mouseClicked(mx, my, button);
        }
        if (tab.sealed()) {
            // A sealed point only plays a chain sound at volume 0.8; chosen stays null.
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.CHAIN_HIT, 1f, 0.8f));
            return true;
        }
        chosen = tab;
        chosenAt = ArcaneUi.clock();
        minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.AMETHYST_BLOCK_RESONATE, 1.2f, 1f));
        // The beacon sound plays at volume 0.5 under the resonate chime.
        minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.BEACON_ACTIVATE, 1.6f, 0.5f));
        return true;
    }

    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        // Any key but Escape skips the intro; Ctrl plus the open key closes the codex.
        if (introAt >= 0 && key != GLFW.GLFW_KEY_ESCAPE) {
            endIntro();
            return true;
        }
        // The open key's key code is compared with the pressed key, and Control must be held.
        if (key == CodexClient.OPEN.getKey().getValue() && hasControlDown()) {
            onClose();
            return true;
        }
        return super.keyPressed(key, scan, mods);
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while the hub is open.
        return false;
    }

    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float pt) {
        // render() draws its own backdrop.
    }
}
