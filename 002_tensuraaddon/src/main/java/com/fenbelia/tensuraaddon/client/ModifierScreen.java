/*
 * Draws a client-side screen where modifiers sit on a ring around a pulsing heart, and lets the
 * player toggle them with a two-click confirm. State arrives from outside through the static
 * receive method and lives in static fields, so it survives between screen instances and can be
 * updated while the screen is closed. Each time the screen is initialized it sends a "mods"
 * request; each frame, render reads the static state together with the ArcaneUi clock. A left
 * click arms a modifier, and a second click on the same modifier within 60 clock units sends a
 * "mod" message with its id. Bit i of mask and of earned matches ALL[i] and MILESTONES[i]
 * respectively.
 */
package com.fenbelia.tensuraaddon.client;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.fenbelia.tensuraaddon.codex.Modifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

/**
 * The self-imposed demon ladder. A bloodied heart at the centre; the modifiers
 * orbit it, the active ones bound to it by a red strand. A modifier is armed by
 * one click and toggled by a second; milestone sigils chart the climb beneath.
 */
public class ModifierScreen extends Screen {

    /**
     * RGB triples in the 0..1 range, handed to the GuiFx and ArcaneUi draw calls as colours.
     */
    private static final float[] CRIMSON = {1.00f, 0.18f, 0.22f};
    private static final float[] BLOOD = {0.55f, 0.02f, 0.06f};
    private static final float[] EMBER = {1.00f, 0.50f, 0.30f};
    private static final float[] GREEN = {0.45f, 1.00f, 0.60f};
    private static final float[] DUSK = {0.50f, 0.35f, 0.75f};

    /**
     * Index i into this array is both the modifier's slot on the ring and its bit in mask;
     * MAX_STRAIN is the strain total with every modifier active, and it sets both the dread
     * denominator and the number of gauge ticks.
     */
    private static final Modifier[] ALL = Modifier.values();
    private static final int MAX_STRAIN;

    static {
        int s = 0;
        for (Modifier m : ALL) s += m.strain;
        MAX_STRAIN = s;
    }

    // ── Server-fed state ──
    private static int mask = 0;
    /**
     * These fields are written only by receive and read by rendering and hoverCard; the screen
     * itself never changes them.
     */
    private static int strain = 0;
    private static int earnedTitle = 0;
    private static int earned = 0;
    /**
     * Per-milestone hold counters; an entry beyond the array's length shows no progress arc rather
     * than failing.
     */
    private static int[] held = new int[0];
    private static double cost = 0;
    private static String msg = "";
    /**
     * Starts long before a clock reading near zero, so no message fades in until one arrives.
     */
    private static float msgAt = -1000;
    /**
     * Clock time at which each modifier's bit last flipped; sigil turns it into a 24-unit burst.
     */
    private static final float[] changedAt = new float[ALL.length];

    private final Screen parent;
    /**
     * Construction time; the entrance slide and the label fade-in are both measured from it.
     */
    private final float opened = ArcaneUi.clock();
    /**
     * -1 means nothing is armed; an arm also lapses once 60 clock units have passed since armedAt.
     */
    private int armed = -1;
    private float armedAt;

    public ModifierScreen(Screen parent) {
        super(Component.translatable("ascension.codex.hub.modifiers"));
        this.parent = parent;
    }

    /**
     * XOR of the old and new masks marks the modifiers that flipped, e.g. old 0b0101 and new
     * 0b0110 give 0b0011, so only modifiers 0 and 1 get a new changedAt. An empty msg leaves the
     * previous message and its fade timer in place.
     */
    public static void receive(CompoundTag t) {
        int old = mask;
        mask = t.getInt("mask");
        for (int i = 0; i < ALL.length; i++)
            if (((old ^ mask) & (1 << i)) != 0) changedAt[i] = ArcaneUi.clock();
        strain = t.getInt("strain");
        earnedTitle = t.getInt("title");
        earned = t.getInt("earned");
        held = t.getIntArray("held");
        cost = t.getDouble("cost");
        if (!t.getString("msg").isEmpty()) {
            msg = t.getString("msg");
            msgAt = ArcaneUi.clock();
        }
    }

    /**
     * Runs on every init, including resizes, so the screen asks for fresh state each time.
     */
    @Override
    protected void init() { CodexClient.send("mods", ""); }

    private static boolean on(int i) { return (mask & (1 << i)) != 0; }

    // ── Layout ──

    private float cx() { return this.width / 2f; }

    private float cy() { return this.height / 2f - 6; }

    /**
     * The radius is the smaller of 36% of the width and half of the height left after 90 pixels
     * are reserved, e.g. 400x300 gives min(144, 105) = 105.
     */
    private float ringR() { return Math.min(this.width * 0.36f, (this.height - 90) * 0.5f); }

    /** Position of modifier {@code i} around the heart, clock-driven so it breathes. */
    private float[] pos(int i, float t) {
        // Each modifier slides out from the heart over 16 clock units, starting 1.2 units after
        // the one before it. Angles begin at the top (-π/2), are spaced evenly and wobble by ±0.02
        // rad; y is squeezed to 92% and bobs 1.2 px with a phase offset per index.
        float out = ArcaneUi.easeOut(Mth.clamp((t - opened - i * 1.2f) / 16f, 0, 1));
        float ang = -Mth.HALF_PI + (i * Mth.TWO_PI / ALL.length) + Mth.sin(t * 0.01f) * 0.02f;
        float r = ringR() * out;
        return new float[]{cx() + Mth.cos(ang) * r,
                cy() + Mth.sin(ang) * r * 0.92f + Mth.sin(t * 0.05f + i) * 1.2f};
    }

    /**
     * Hit-tests with the same clock value that render uses, so the 17 px circle follows the moving
     * sigil; on overlap the lower index wins, and -1 means a miss.
     */
    private int at(double mx, double my, float t) {
        for (int i = 0; i < ALL.length; i++) {
            float[] p = pos(i, t);
            if ((mx - p[0]) * (mx - p[0]) + (my - p[1]) * (my - p[1]) < 17 * 17) return i;
        }
        return -1;
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float pt) {
        float t = ArcaneUi.clock();
        // Fraction of the maximum strain taken, from 0 to 1; it drives the darkening, the
        // vignette, the heart's size and its beat.
        float dread = (float) strain / MAX_STRAIN;

        g.fillGradient(0, 0, width, height, 0xEC0B0712, 0xF4040106);
        // The evil creeps in as the heart fills.
        g.fill(0, 0, width, height, ((int) (160 * dread)) << 24);

        int hover = at(mx, my, t);

        // Vertex effects are drawn only when GuiFx is ready; flushing before any text is drawn
        // keeps the buffered geometry beneath the labels.
        if (GuiFx.ready()) {
            Matrix4f m = g.pose().last().pose();
            VertexConsumer vc = g.bufferSource().getBuffer(GuiFx.TYPE);
            ArcaneUi.motes(vc, m, 0, 0, width, height, 40, strain > 0 ? CRIMSON : DUSK, DUSK, 0.25f, t, 77);
            heart(vc, m, t, dread);
            for (int i = 0; i < ALL.length; i++) sigil(vc, m, i, t, i == hover);
            milestonesFx(vc, m, t);
            g.flush();
        }

        if (dread > 0) ArcaneUi.vignette(g, 0x8A0010, 0.25f + 0.5f * dread);

        // The back glyph sits inside the click box at x 8..22 and y 6..24 that mouseClicked
        // checks.
        g.drawString(font, "\u2039", 14, 12, 0xB8A8D8, true);
        g.drawString(font, this.title, 28, 12, 0xF0D0D8, true);

        // Total strain at the centre of it all.
        g.pose().pushPose();
        // The strain number is drawn at double size; the push/pop pair keeps the scale off later
        // draws.
        g.pose().translate(cx(), cy() - 9, 0);
        g.pose().scale(2f, 2f, 1f);
        g.drawCenteredString(font, String.valueOf(strain), 0, 0,
                strain > 0 ? 0xFFD0D0 : 0xB8A8D8);
        g.pose().popPose();
        g.drawCenteredString(font, Component.translatable("ascension.modifier.strain"),
                (int) cx(), (int) cy() + 12, 0xC89098);
        // The bonus argument is twice the strain, e.g. strain 7 passes 14.
        if (strain > 0)
            g.drawCenteredString(font, Component.translatable("ascension.modifier.bonus", strain * 2),
                    (int) cx(), (int) cy() + 24, 0xFFB8A0);

        if (earnedTitle > 0)
            g.drawCenteredString(font, Component.translatable("ascension.modifier.title." + earnedTitle),
                    (int) cx(), (int) cy() - 26, 0xFFD86A);

        // Labels.
        for (int i = 0; i < ALL.length; i++) {
            float[] p = pos(i, t);
            // Labels fade in over 8 units, starting 10 units after opening plus one unit per
            // index, and are skipped below 0.05; the alpha is floored at 5.
            float a = Mth.clamp((t - opened - 10 - i) / 8f, 0, 1);
            if (a < 0.05f) continue;
            g.pose().pushPose();
            g.pose().translate(p[0], p[1] + 19, 0);
            g.pose().scale(0.75f, 0.75f, 1f);
            int c = on(i) ? 0xFF9090 : i == hover ? 0xE8DCFF : 0x9A8AB8;
            g.drawCenteredString(font, Component.translatable("ascension.modifier." + ALL[i].id()),
                    0, 0, c | (Math.max(5, (int) (a * 255)) << 24));
            g.pose().popPose();
        }

        milestonesText(g, t);

        // A message stays for 70 units and holds full alpha until its last 15, e.g. 62 units after
        // arrival gives a = 8/15 ≈ 0.53.
        if (t - msgAt < 70) {
            float a = Mth.clamp((70 - (t - msgAt)) / 15f, 0, 1);
            g.drawCenteredString(font, Component.translatable(msg), width / 2, height - 52,
                    0xFFE0E0 | (Math.max(5, (int) (a * 255)) << 24));
        }

        // The card is drawn last so it lies above every label.
        if (hover >= 0) hoverCard(g, hover, mx, my, t);
    }

    // ── The heart ──

    private void heart(VertexConsumer vc, Matrix4f m, float t, float dread) {
        // The beat argument falls from 40 with no strain to 22 at full strain.
        float beat = EnergyFx.heartbeat(t, 40 - 18 * dread);
        float x = cx(), y = cy();
        float[] core = strain > 0 ? CRIMSON : DUSK;

        // Aura that swells with strain.
        GuiFx.orb(vc, m, x, y, 46 + 26 * dread + 8 * beat, core, 0.22f + 0.25f * dread + 0.2f * beat);
        GuiFx.orb(vc, m, x, y, 18 + 6 * beat, strain > 0 ? EMBER : ArcaneUi.WHITE, 0.25f + 0.3f * beat);
        GuiFx.ring(vc, m, x, y, 34, 1f, t * 0.01f, core, 0.6f);

        // The strain gauge: a ring of ticks, filled point by point.
        for (int i = 0; i < MAX_STRAIN; i++) {
            float a0 = -Mth.HALF_PI + i * Mth.TWO_PI / MAX_STRAIN;
            float a1 = a0 + Mth.TWO_PI / MAX_STRAIN * 0.7f;
            boolean lit = i < strain;
            GuiFx.ribbon(vc, m, x + Mth.cos(a0) * 40, y + Mth.sin(a0) * 40,
                    x + Mth.cos(a1) * 40, y + Mth.sin(a1) * 40,
                    lit ? 2.4f : 1f, lit ? 2.4f : 1f, lit ? CRIMSON : ArcaneUi.LOCKED,
                    lit ? 0.9f : 0.4f, 0, 1);
        }

        // Embers rising while any strain is taken.
        if (strain > 0) {
            // Six embers share one 0..1 cycle, offset by k/6 so they stay evenly spaced; each
            // rises 60 px, and its alpha follows sin(qπ), peaking mid-rise.
            for (int k = 0; k < 6; k++) {
                float q = (t * 0.012f + k / 6f) % 1f;
                GuiFx.orb(vc, m, x + Mth.sin(k * 2.3f + t * 0.03f) * 14, y - q * 60, 2f,
                        EMBER, Mth.sin(q * Mth.PI) * 0.7f * dread + 0.1f);
            }
        }
    }

    // ── A modifier sigil ──

    private void sigil(VertexConsumer vc, Matrix4f m, int i, float t, boolean hover) {
        float[] p = pos(i, t);
        boolean on = on(i);
        // The same 60-unit arming window is used by mouseClicked and hoverCard; all three must
        // agree.
        boolean arm = armed == i && t - armedAt < 60;
        float[] col = on ? CRIMSON : hover ? ArcaneUi.WHITE : DUSK;
        float r = hover ? 16 : 14;
        float pulse = 0.5f + 0.5f * Mth.sin(t * 0.08f + i);
        // Equals 1 at the moment of change and falls linearly to 0 over 24 units.
        float burst = Mth.clamp(1f - (t - changedAt[i]) / 24f, 0, 1);

        // Active modifiers are tied to the heart by a bleeding strand.
        if (on) {
            GuiFx.ribbon(vc, m, cx(), cy(), p[0], p[1], 1.2f, 0.6f, BLOOD, 0.6f,
                    -t * 0.05f, -t * 0.05f + 4);
            // A droplet travels along the strand from the sigil to the heart, brightest halfway.
            float q = (t * 0.02f + i * 0.17f) % 1f;
            GuiFx.orb(vc, m, Mth.lerp(q, p[0], cx()), Mth.lerp(q, p[1], cy()), 2.2f, CRIMSON,
                    0.8f * Mth.sin(q * Mth.PI));
        }

        GuiFx.orb(vc, m, p[0], p[1], r * 2.2f, col, on ? 0.35f + 0.15f * pulse : hover ? 0.3f : 0.12f);
        GuiFx.ring(vc, m, p[0], p[1], r, on ? 1.6f : 1.1f, t * 0.02f, col, on ? 0.95f : 0.6f);
        // Arming ring: closes around the sigil as you commit.
        if (arm) GuiFx.arc(vc, m, p[0], p[1], r + 5, 1.6f, Mth.clamp((t - armedAt) / 6f, 0, 1),
                -Mth.HALF_PI, on ? ArcaneUi.GOLD : CRIMSON, 0.95f);

        glyph(vc, m, i, p[0], p[1], r * 0.55f, on ? EMBER : col, on ? 0.95f : 0.75f, t);

        // A taken modifier wears cracks and a drip of blood.
        if (on) {
            // Seeding by index gives the same cracks for a modifier on every frame, so they don't
            // flicker. Each of the three cracks has three segments of 4–9 px, turning up to ±0.6
            // rad at each joint.
            var rnd = new Random(i * 977L);
            for (int k = 0; k < 3; k++) {
                float ang = rnd.nextFloat() * Mth.TWO_PI;
                float px = p[0] + Mth.cos(ang) * r * 0.4f, py = p[1] + Mth.sin(ang) * r * 0.4f;
                for (int s2 = 0; s2 < 3; s2++) {
                    float len = 4 + rnd.nextFloat() * 5;
                    ang += (rnd.nextFloat() - 0.5f) * 1.2f;
                    float nx = px + Mth.cos(ang) * len, ny = py + Mth.sin(ang) * len;
                    GuiFx.ribbon(vc, m, px, py, nx, ny, 1.1f, 0.5f, CRIMSON, 0.85f, 0, 1);
                    px = nx;
                    py = ny;
                }
            }
            // The drip slides 12 px below the sigil's rim once per cycle and fades out as it
            // falls.
            float q = (t * 0.02f + i * 0.31f) % 1f;
            GuiFx.ribbon(vc, m, p[0], p[1] + r, p[0], p[1] + r + q * 12, 1.4f, 0.8f, BLOOD, 0.8f * (1 - q), 0, 1);
            GuiFx.orb(vc, m, p[0], p[1] + r + q * 12, 1.8f, CRIMSON, 0.9f * (1 - q));
        }
        if (burst > 0) {
            GuiFx.ring(vc, m, p[0], p[1], r + (1 - burst) * 26, 2.5f * burst, 0, on ? CRIMSON : ArcaneUi.GOLD, burst);
            GuiFx.orb(vc, m, p[0], p[1], r * 3f * burst, on ? CRIMSON : ArcaneUi.WHITE, 0.5f * burst);
        }
    }

    private void glyph(VertexConsumer vc, Matrix4f m, int i, float x, float y, float s, float[] c, float a, float t) {
        // Each case draws its own shape inside a box of half-size s centred on x, y, in the colour
        // and alpha passed in.
        switch (ALL[i]) {
            case GLASS_VESSEL -> {
                // A cracked vial.
                ArcaneUi.poly(vc, m, new float[]{x - s * 0.4f, y - s, x - s * 0.4f, y - s * 0.3f, x - s, y + s,
                        x + s, y + s, x + s * 0.4f, y - s * 0.3f, x + s * 0.4f, y - s}, false, 1.2f, c, a);
                ArcaneUi.poly(vc, m, new float[]{x - s * 0.2f, y, x + s * 0.1f, y + s * 0.4f, x - s * 0.1f, y + s * 0.8f},
                        false, 0.9f, c, a);
            }
            case MARKED -> {
                GuiFx.ring(vc, m, x, y, s * 0.8f, 1.1f, 0, c, a);
                GuiFx.orb(vc, m, x, y, s * 0.3f, c, a);
                // Four spokes at right angles run from 0.5s to 1.1s out from the centre.
                for (int k = 0; k < 4; k++) {
                    float an = k * Mth.HALF_PI;
                    GuiFx.ribbon(vc, m, x + Mth.cos(an) * s * 0.5f, y + Mth.sin(an) * s * 0.5f,
                            x + Mth.cos(an) * s * 1.1f, y + Mth.sin(an) * s * 1.1f, 1.1f, 1.1f, c, a, 0, 1);
                }
            }
            case DREAD_PRESENCE -> {
                // An eye.
                GuiFx.arc(vc, m, x, y + s * 0.6f, s, 1.1f, 0.3f, -2.5207963f, c, a);
                GuiFx.arc(vc, m, x, y - s * 0.6f, s, 1.1f, 0.3f, 0.6207964f, c, a);
                GuiFx.orb(vc, m, x, y, s * 0.35f, c, a);
            }
            case OPEN_WOUNDS -> {
                for (int k = -1; k <= 1; k++)
                    GuiFx.ribbon(vc, m, x - s * 0.7f + k * s * 0.4f, y - s, x + s * 0.3f + k * s * 0.4f, y + s,
                            1.2f, 0.4f, c, a, 0, 1);
            }
            case CHILD_OF_NIGHT -> {
                // A crescent moon.
                GuiFx.arc(vc, m, x, y, s, 1.4f, 0.6f, Mth.HALF_PI, c, a);
                GuiFx.orb(vc, m, x + s * 0.5f, y - s * 0.6f, 1.6f, c, a);
            }
            case MAGICULE_FAMINE -> {
                ArcaneUi.poly(vc, m, new float[]{x, y - s, x + s * 0.7f, y + s * 0.2f, x + s * 0.5f, y + s * 0.8f,
                        x - s * 0.5f, y + s * 0.8f, x - s * 0.7f, y + s * 0.2f}, true, 1.2f, c, a);
                GuiFx.ribbon(vc, m, x - s, y + s, x + s, y - s, 1f, 1f, c, a * 0.8f, 0, 1);
            }
            case FADING_MASTERY -> {
                // An hourglass.
                ArcaneUi.poly(vc, m, new float[]{x - s * 0.7f, y - s, x + s * 0.7f, y - s, x - s * 0.7f, y + s,
                        x + s * 0.7f, y + s, x - s * 0.7f, y - s}, false, 1.2f, c, a);
            }
            case STARVING_SOUL -> {
                GuiFx.arc(vc, m, x, y - s * 0.2f, s, 1.3f, 0.5f, 0, c, a);
                GuiFx.ribbon(vc, m, x - s, y - s * 0.2f, x + s, y - s * 0.2f, 1.2f, 1.2f, c, a, 0, 1);
            }
            case LONE_SOVEREIGN -> {
                ArcaneUi.poly(vc, m, new float[]{x - s, y + s * 0.6f, x - s, y - s * 0.4f, x - s * 0.5f, y + s * 0.1f,
                        x, y - s * 0.8f, x + s * 0.5f, y + s * 0.1f, x + s, y - s * 0.4f, x + s, y + s * 0.6f}, true, 1.2f, c, a);
            }
            case SEALED_ARSENAL -> {
                // A row of rings above a bar.
                for (int k = -1; k <= 1; k++) GuiFx.ring(vc, m, x + k * s * 0.7f, y, s * 0.28f, 1.1f, 0, c, a);
                GuiFx.ribbon(vc, m, x - s * 1.1f, y + s * 0.6f, x + s * 1.1f, y + s * 0.6f, 1f, 1f, c, a * 0.7f, 0, 1);
            }
            case FRAGILE_EXISTENCE -> {
                // A heart, cracked down the middle.
                GuiFx.arc(vc, m, x - s * 0.35f, y - s * 0.2f, s * 0.4f, 1.2f, 0.55f, 2.8274333f, c, a);
                GuiFx.arc(vc, m, x + s * 0.35f, y - s * 0.2f, s * 0.4f, 1.2f, 0.55f, Mth.PI, c, a);
                ArcaneUi.poly(vc, m, new float[]{x - s * 0.75f, y, x, y + s, x + s * 0.75f, y}, false, 1.2f, c, a);
                ArcaneUi.poly(vc, m, new float[]{x, y - s * 0.3f, x - s * 0.15f, y + s * 0.2f, x + s * 0.1f, y + s * 0.5f},
                        false, 0.9f, c, a);
            }
            case ECHO_OF_RUIN -> {
                // A figure and its fainter echo.
                GuiFx.ring(vc, m, x - s * 0.3f, y - s * 0.4f, s * 0.3f, 1.1f, 0, c, a);
                GuiFx.arc(vc, m, x - s * 0.3f, y + s * 0.6f, s * 0.55f, 1.1f, 0.5f, Mth.PI, c, a);
                GuiFx.ring(vc, m, x + s * 0.45f, y - s * 0.5f, s * 0.3f, 0.8f, 0, c, a * 0.45f);
                GuiFx.arc(vc, m, x + s * 0.45f, y + s * 0.5f, s * 0.55f, 0.8f, 0.5f, Mth.PI, c, a * 0.45f);
            }
            case WANTED -> {
                // A cross.
                GuiFx.ribbon(vc, m, x - s, y - s, x + s, y + s, 1.3f, 0.5f, c, a, 0, 1);
                GuiFx.ribbon(vc, m, x + s, y - s, x - s, y + s, 1.3f, 0.5f, c, a, 0, 1);
            }
        }
    }

    // ── Milestones ──

    private float[] milestone(int i) {
        // The row is at most 320 px wide and each milestone is centred in an equal slot, e.g. 4
        // milestones over 320 px sit at cx−120, −40, +40 and +120.
        float span = Math.min(320, this.width - 60);
        float x = cx() - span / 2f + span * (i + 0.5f) / Modifier.MILESTONES.length;
        return new float[]{x, this.height - 26};
    }

    private void milestonesFx(VertexConsumer vc, Matrix4f m, float t) {
        float[] a = milestone(0), b = milestone(Modifier.MILESTONES.length - 1);
        GuiFx.ribbon(vc, m, a[0], a[1], b[0], b[1], 0.8f, 0.8f, ArcaneUi.LOCKED, 0.5f, 0, 1);
        for (int i = 0; i < Modifier.MILESTONES.length; i++) {
            float[] p = milestone(i);
            // Gold means the bit is set in earned, crimson means the current strain meets the
            // threshold, and the arc shows held progress as held[i] / 1200, clamped to 0..1.
            boolean got = (earned & (1 << i)) != 0;
            boolean reached = strain >= Modifier.MILESTONES[i];
            float prog = i < held.length
                    ? Mth.clamp(held[i] / (float) (20 * 60), 0, 1) : 0;
            GuiFx.orb(vc, m, p[0], p[1], got ? 14 : 9,
                    got ? ArcaneUi.GOLD : reached ? CRIMSON : ArcaneUi.LOCKED, got ? 0.5f : 0.3f);
            GuiFx.ring(vc, m, p[0], p[1], 6, 1f, 0, got ? ArcaneUi.GOLD : ArcaneUi.LOCKED, 0.8f);
            // The arc appears only before a milestone is earned.
            if (!got && prog > 0)
                GuiFx.arc(vc, m, p[0], p[1], 6, 1.8f, prog, -Mth.HALF_PI, CRIMSON, 0.95f);
            if (got) GuiFx.orb(vc, m, p[0], p[1], 3, ArcaneUi.WHITE, 0.9f);
        }
    }

    private void milestonesText(GuiGraphics g, float t) {
        for (int i = 0; i < Modifier.MILESTONES.length; i++) {
            float[] p = milestone(i);
            boolean got = (earned & (1 << i)) != 0;
            g.pose().pushPose();
            g.pose().translate(p[0], p[1] - 17, 0);
            g.pose().scale(0.75f, 0.75f, 1f);
            // Earned milestones show a title key built from the threshold number; the others show
            // the threshold as a plain argument.
            Component label = got
                    ? Component.translatable("ascension.modifier.title." + Modifier.MILESTONES[i])
                    : Component.translatable("ascension.modifier.milestone", Modifier.MILESTONES[i]);
            g.drawCenteredString(font, label, 0, 0,
                    got ? 0xFFD86A : (strain >= Modifier.MILESTONES[i] ? 0xFF9090 : 0x7A6A98));
            g.pose().popPose();
        }
    }

    // ── Card ──

    private void hoverCard(GuiGraphics g, int i, int mx, int my, float t) {
        Modifier mod = ALL[i];
        List<Component> body = new ArrayList<>();
        body.add(Component.empty().append(Component.translatable("ascension.modifier." + mod.id() + ".harder")
                .withColor(0xFF8080)));
        body.add(Component.empty().append(Component.translatable("ascension.modifier." + mod.id() + ".benefit")
                .withColor(0x8CFFA0)));
        List<Component> foot = new ArrayList<>();
        // The footer shows, in order of priority: the confirm prompt while armed, the drop line
        // with the formatted cost when active, and otherwise the take prompt.
        foot.add(Component.translatable("ascension.modifier.strain_n", mod.strain).withColor(0xFFB8A0));
        boolean arm = armed == i && t - armedAt < 60;
        if (arm) foot.add(Component.translatable("ascension.modifier.confirm").withColor(0xFFE070));
        else if (on(i)) foot.add(Component.translatable("ascension.modifier.drop", fmt(cost)).withColor(0xFFA0A0));
        else foot.add(Component.translatable("ascension.modifier.take").withColor(0xC8B8E8));
        ArcaneUi.card(g, font, width, height, Component.translatable("ascension.modifier." + mod.id()),
                on(i) ? CRIMSON : DUSK, body, -1, 0, CRIMSON, foot, mx, my);
    }

    /**
     * Compacts large numbers, e.g. 2,500,000 becomes "2.50M" and 1,234 becomes "1.2k"; below 1,000
     * the fraction is cut off. String.format follows the default locale's decimal separator.
     */
    private static String fmt(double v) {
        if (v >= 1e9) return String.format("%.2fB", v / 1e9);
        if (v >= 1e6) return String.format("%.2fM", v / 1e6);
        if (v >= 1e3) return String.format("%.1fk", v / 1e3);
        return String.valueOf((long) v);
    }

    // ── Input ──

    @Override
    public boolean mouseClicked(double mx, double my, int btn) {
        // Buttons other than the left one are left to the base class.
        if (btn != 0) return super.mouseClicked(mx, my, btn);
        float t = ArcaneUi.clock();
        if (mx >= 8 && mx <= 22 && my >= 6 && my <= 24) {
            onClose();
            return true;
        }
        int i = at(mx, my, t);
        if (i < 0) return super.mouseClicked(mx, my, btn);
        // A first click, a click on another modifier, or a click after the arm has lapsed only
        // arms it; the higher pitch marks an already active modifier.
        if (armed != i || t - armedAt >= 60) {
            armed = i;
            armedAt = t;
            ui(SoundEvents.NOTE_BLOCK_BASS.value(), on(i) ? 1.2f : 0.6f);
            return true;
        }
        armed = -1;
        // on(i) still reflects the mask before the server answers, so a chime plays when dropping
        // a modifier and breaking glass when taking one.
        CodexClient.send("mod", ALL[i].id());
        ui(on(i) ? SoundEvents.AMETHYST_BLOCK_CHIME : SoundEvents.GLASS_BREAK, on(i) ? 1.4f : 0.7f);
        return true;
    }

    private void ui(SoundEvent s, float pitch) {
        minecraft.getSoundManager().play(SimpleSoundInstance.forUI(s, pitch, 0.8f));
    }

    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        // Ctrl plus the codex key closes every screen rather than returning to the parent.
        if (key == CodexClient.OPEN.getKey().getValue() && hasControlDown()) {
            minecraft.setScreen(null);
            return true;
        }
        return super.keyPressed(key, scan, mods);
    }

    /**
     * Escape and the back glyph both return to the screen this one was opened from.
     */
    @Override
    public void onClose() { minecraft.setScreen(parent); }

    @Override
    public boolean isPauseScreen() { return false; }

    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float pt) {
        // Hand-drawn in render().
    }
}
