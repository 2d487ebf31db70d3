/*
 * Draws a short-lived banner over the HUD after each GUI render. show stores the style, its motif
 * (the text before the first dot), the size flag and the start time in static fields, and a later
 * call replaces any running banner. onGui fades the banner in and out over a fixed life. It draws
 * ribbon and orb geometry through GuiFx (motif imagery, then the band), flushes it, and then draws
 * the translated title and optional subtitle on top. theme picks colours by motif, and any motif
 * it does not list falls back to the gold halo look.
 */
package com.fenbelia.tensuraaddon.client;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.fenbelia.tensuraaddon.AddonClientConfig;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

import org.joml.Matrix4f;

/**
 * Screen-space event banner: a title inside expanding ribbons with travelling motes, drawn over
 * imagery keyed to the event's motif. {@link AddonClientConfig#banners} turns it off.
 *
 * <p>The keys: {@code ascension.banner.<style>} and the optional {@code ...<style>.sub}.
 */
@EventBusSubscriber(modid = "ascension", value = Dist.CLIENT)
public final class EventBanner {

    /**
     * Full style suffix; it builds the translation keys, and halo tests its prefixes.
     */
    private static String style = "";
    /**
     * Set only in show; it chooses the theme, the imagery branch and the seed of the Random in
     * motif.
     */
    private static String motif = "";
    /**
     * The compact variant lives 70 units instead of 110, uses a smaller title and shorter ribbons,
     * and skips both the motif imagery and the subtitle.
     */
    private static boolean small;
    /** Start time in {@link ArcaneUi#clock()} units; far in the past means "not running". */
    private static float start = -1000;

    private EventBanner() {}

    /** Begins a banner; {@code small} selects a compact variant. */
    public static void show(String style, boolean small) {
        EventBanner.style = style;
        // For example "blood_moon.night" gives motif "blood_moon", while a style with no dot is
        // used whole; anything unrecognised reaches the default halo branch.
        EventBanner.motif = style.contains(".") ? style.substring(0, style.indexOf('.')) : style;
        EventBanner.small = small;
        // Resetting the start restarts the fade-in even if a banner is already showing.
        start = ArcaneUi.clock();
    }

    /**
     * RGB components in the 0 to 1 range, passed straight to GuiFx.
     */
    private static final float[] RED = {1.00f, 0.12f, 0.14f};
    private static final float[] CRIMSON = {0.55f, 0.02f, 0.05f};
    private static final float[] SUN = {1.00f, 0.85f, 0.40f};
    private static final float[] PALE = {1.00f, 0.97f, 0.85f};
    private static final float[] CORONA = {1.00f, 0.97f, 0.92f};
    private static final float[] DUSK = {0.45f, 0.20f, 0.70f};
    private static final float[] AMBER = {1.00f, 0.60f, 0.15f};
    private static final float[] ICE = {0.55f, 0.85f, 1.00f};
    private static final float[] SNOW = {0.90f, 0.97f, 1.00f};
    private static final float[] VOID = {0.62f, 0.25f, 1.00f};
    private static final float[] DEEP = {0.25f, 0.05f, 0.45f};
    private static final float[] GREEN = {0.25f, 1.00f, 0.55f};
    private static final float[] TEAL = {0.20f, 0.85f, 0.95f};

    /**
     * main colours the ribbons and the cloud, accent colours the travelling motes, and text is a
     * packed RGB value with no alpha, which onGui ORs in per frame.
     */
    private record Theme(float[] main, float[] accent, int text) {}

    /**
     * Builds a new record on each call, which means once per rendered frame while a banner is
     * visible.
     */
    private static Theme theme() {
        return switch (motif) {
            case "blood_moon" -> new Theme(RED, CRIMSON, 0xFF5050);
            case "holy_dawn" -> new Theme(SUN, PALE, 0xFFE08A);
            case "solar_eclipse" -> new Theme(CORONA, DUSK, 0xEDE4FF);
            case "harvest_moon" -> new Theme(AMBER, SUN, 0xFFB050);
            case "frost_moon" -> new Theme(ICE, SNOW, 0xC4EEFF);
            case "void_moon" -> new Theme(VOID, DEEP, 0xC9A0FF);
            case "aurora_day" -> new Theme(GREEN, TEAL, 0xA0FFD4);
            case "wanted" -> new Theme(RED, AMBER, 0xFFB070);
            // everything else uses the halo look
            default -> new Theme(ArcaneUi.GOLD, ArcaneUi.WHITE, 0xFFE9A8);
        };
    }

    @SubscribeEvent
    public static void onGui(RenderGuiEvent.Post event) {
        float t = ArcaneUi.clock();
        float age = t - start;
        float life = small ? 70 : 110;
        // The initial start of -1000 keeps age far past either life, so nothing draws until show
        // is called.
        if (age < 0 || age > life || !AddonClientConfig.banners) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.options.hideGui) return;
        GuiGraphics g = event.getGuiGraphics();
        int w = g.guiWidth(), h = g.guiHeight();
        float cx = w / 2f, cy = h * (small ? 0.22f : 0.26f);
        // in rises through easeOut over the first 14 units, and out falls linearly over the last
        // 18; with life 110 and age 100, out is 10/18, about 0.56.
        float in = ArcaneUi.easeOut(age / 14f);
        float out = Mth.clamp((life - age) / 18f, 0, 1);
        float a = in * out;
        Theme th = theme();

        // When GuiFx is not ready, only the text is drawn; flushing submits the buffered geometry
        // before the title is queued on top of it.
        if (GuiFx.ready()) {
            Matrix4f m = g.pose().last().pose();
            VertexConsumer vc = g.bufferSource().getBuffer(GuiFx.TYPE);
            if (!small) motif(vc, m, cx, cy, w, h, age, a, th);
            band(vc, m, cx, cy, w, age, a, th);
            g.flush();
        }

        Font font = mc.font;
        // The alpha goes into the top byte; at a = 0.01 it is (int) 2.55 = 2, giving 0x02000000,
        // which the mask below turns to zero.
        int alpha = ((int) (a * 255)) << 24;
        // Vanilla text rendering treats an alpha byte below 4 as fully opaque, so a frame that
        // faint must return instead of drawing.
        if ((alpha & 0xFC000000) == 0) return;
        Component title = Component.translatable("ascension.banner." + style);
        // The title grows from 85% to 100% of its base scale as in reaches 1, so a large banner
        // goes from 2.21 to 2.6.
        float scale = (small ? 1.6f : 2.6f) * (0.85f + 0.15f * in);

        g.pose().pushPose();
        // The pose translates before it scales, so the x offset of minus half the text width is in
        // unscaled font units and centres the title on cx.
        g.pose().translate(cx, cy - (small ? 5 : 9), 0);
        g.pose().scale(scale, scale, 1f);
        g.drawString(font, title, -font.width(title) / 2, 0, th.text | alpha, true);
        g.pose().popPose();
        String subKey = "ascension.banner." + style + ".sub";
        // The subtitle appears only when its key has a translation; its own fade starts at age 10
        // and is complete at age 22, multiplied by the banner alpha.
        if (!small && I18n.exists(subKey)) {
            float subA = a * Mth.clamp((age - 10) / 12f, 0, 1);
            int sa = ((int) (subA * 255)) << 24;
            if ((sa & 0xFC000000) != 0) {
                g.drawCenteredString(font, Component.translatable(subKey), (int) cx,
                        (int) (cy + 20), 0xE8DCFF | sa);
            }
        }
    }

    /** Twin expanding ribbons above and below the title, with motes running along them. */
    private static void band(VertexConsumer vc, Matrix4f m, float cx, float cy, int w, float age, float a, Theme th) {
        // reach is half the ribbon length, easing in over 16 units. On a 400-wide screen a large
        // banner reaches 168, so each ribbon spans 336.
        float reach = ArcaneUi.easeOut(age / 16f) * w * (small ? 0.28f : 0.42f);
        // s = -1 and s = +1 place one ribbon above and one below the title, 24 or 14 units from
        // cy.
        for (int s = -1; s <= 1; s += 2) {
            float y = cy + s * (small ? 14 : 24);
            GuiFx.ribbon(vc, m, cx - reach, y, cx + reach, y, 1.6f, 1.6f, th.main, 0.8f * a, age * 0.05f, age * 0.05f + reach / 6f);
            GuiFx.orb(vc, m, cx - reach, y, 4f, ArcaneUi.WHITE, a);
            GuiFx.orb(vc, m, cx + reach, y, 4f, ArcaneUi.WHITE, a);
            for (int k = 0; k < 3; k++) {
                // Three motes a third of a cycle apart each complete a lap every 50 units of age.
                // Each one is drawn twice, running outward both left and right, and its sine alpha
                // fades it at the centre and at the tip.
                float q = (age * 0.02f + k / 3f) % 1f;
                GuiFx.orb(vc, m, cx + s * q * reach, y, 2.5f, th.accent, a * Mth.sin(q * Mth.PI));
                GuiFx.orb(vc, m, cx - s * q * reach, y, 2.5f, th.accent, a * Mth.sin(q * Mth.PI));
            }
        }
        // a soft cloud behind the title
        GuiFx.orb(vc, m, cx, cy, (small ? 60 : 110) * ArcaneUi.easeOut(age / 10f), th.main, 0.25f * a);
    }

    /** Per-motif imagery behind the title. */
    private static void motif(VertexConsumer vc, Matrix4f m, float cx, float cy, int w, int h, float age, float a, Theme th) {
        // Seeding with the motif's hash gives the same sequence every frame, so positions and
        // speeds stay fixed and only age animates them; the calls must run in the same order each
        // frame.
        Random rnd = new Random(motif.hashCode());
        switch (motif) {
            case "blood_moon" -> {
                GuiFx.orb(vc, m, cx, cy, 70f, CRIMSON, 0.5f * a);
                GuiFx.ring(vc, m, cx, cy, 44f, 2f, age * 0.01f, RED, 0.6f * a);
                // blood rain: streaks running down from below the band
                for (int i = 0; i < 14; i++) {
                    float x = cx + (rnd.nextFloat() - 0.5f) * w * 0.8f;
                    float delay = rnd.nextFloat() * 20;
                    float speed = 0.8f + rnd.nextFloat();
                    // Every random value for a streak is drawn before the skip, so later streaks
                    // keep their values. A streak grows after its delay and stops at a cap between
                    // 60 and 110.
                    float len = Mth.clamp((age - delay) * speed, 0, 60 + rnd.nextFloat() * 50);
                    if (len <= 0) continue;
                    float y0 = cy + 24;
                    GuiFx.ribbon(vc, m, x, y0, x, y0 + len, 2.6f, 1.2f, RED, 0.7f * a, 0, 1);
                    GuiFx.orb(vc, m, x, y0 + len, 3.2f, RED, 0.9f * a);
                }
            }
            case "holy_dawn" -> {
                GuiFx.orb(vc, m, cx, cy, 90f, SUN, 0.4f * a);
                rays(vc, m, cx, cy, 20, 30, 70 + 90 * ArcaneUi.easeOut(age / 20f), 5, age * 0.004f, SUN, 0.35f * a);
                GuiFx.ring(vc, m, cx, cy, 28f, 1.5f, 0, PALE, 0.7f * a);
            }
            case "solar_eclipse" -> {
                rays(vc, m, cx, cy, 28, 26, 44 + 10 * Mth.sin(age * 0.05f), 2.0f, age * 0.002f, CORONA, 0.45f * a);
                GuiFx.ring(vc, m, cx, cy, 25f, 3f, 0, CORONA, 0.85f * a);
                GuiFx.ring(vc, m, cx, cy, 31f, 1f, 0, DUSK, 0.6f * a);
                GuiFx.orb(vc, m, cx, cy, 120f, DUSK, 0.25f * a);
            }
            case "harvest_moon" -> {
                GuiFx.orb(vc, m, cx, cy, 100f, AMBER, 0.35f * a);
                GuiFx.ring(vc, m, cx, cy, 52f, 2f, 0, SUN, 0.5f * a);
                for (int i = 0; i < 30; i++) {
                    float x = cx + (rnd.nextFloat() - 0.5f) * w * 0.7f;
                    // Each mote has its own speed and phase offset. As q wraps from 0 to 1 it
                    // rises 140 units from cy + 60, fading in and out with sin(q·π).
                    float q = (age * (0.006f + rnd.nextFloat() * 0.01f) + rnd.nextFloat()) % 1f;
                    GuiFx.orb(vc, m, x + Mth.sin(age * 0.05f + i) * 6, cy + 60 - q * 140,
                            2f + rnd.nextFloat() * 2f, i % 3 == 0 ? SUN : AMBER, Mth.sin(q * Mth.PI) * a);
                }
            }
            case "frost_moon" -> {
                GuiFx.orb(vc, m, cx, cy, 80f, ICE, 0.3f * a);
                GuiFx.ring(vc, m, cx, cy, 40f, 1.2f, 0, SNOW, 0.55f * a);
                for (int i = 0; i < 16; i++) {
                    float x = cx + (rnd.nextFloat() - 0.5f) * w * 0.85f;
                    // Flakes fall 180 units from cy - 70 on their own phases and sway sideways by
                    // up to 10 units.
                    float q = (age * (0.004f + rnd.nextFloat() * 0.006f) + rnd.nextFloat()) % 1f;
                    flake(vc, m, x + Mth.sin(age * 0.03f + i) * 10, cy - 70 + q * 180,
                            4f + rnd.nextFloat() * 4f, age * 0.02f + i, Mth.sin(q * Mth.PI) * a);
                }
            }
            case "void_moon" -> {
                GuiFx.orb(vc, m, cx, cy, 90f, DEEP, 0.5f * a);
                for (int k = 0; k < 5; k++) {
                    // five dark tendrils spiralling inward
                    float px = 0, py = 0;
                    // Each tendril joins 25 points into 24 segments. The radius shrinks from 116
                    // to 6 while the angle sweeps 4 radians, and y is squashed to 0.55. Width and
                    // alpha grow toward the centre, and point 0 only seeds px and py.
                    for (int i = 0; i <= 24; i++) {
                        float q = i / 24f;
                        float ang = -age * 0.05f + k * Mth.TWO_PI / 5 + q * 4f;
                        float r = 110 * (1 - q) + 6;
                        float nx = cx + Mth.cos(ang) * r, ny = cy + Mth.sin(ang) * r * 0.55f;
                        if (i > 0) GuiFx.ribbon(vc, m, px, py, nx, ny, 0.5f + q * 2.5f, 0.5f + q * 2.5f, VOID, 0.5f * a * q, 0, 1);
                        px = nx;
                        py = ny;
                    }
                }
                GuiFx.ring(vc, m, cx, cy, 22f, 2f, 0, VOID, 0.8f * a);
            }
            case "aurora_day" -> {
                float[][] cols = {GREEN, TEAL, VOID};
                for (int b = 0; b < 3; b++) {
                    float px = 0, py = 0;
                    // Each band has 40 segments spanning the full screen width, set 20 units below
                    // the one before, with a travelling sine wave; sin(i/40·π) fades the ends at
                    // the screen edges.
                    for (int i = 0; i <= 40; i++) {
                        float x = w * i / 40f;
                        float y = cy - 30 + b * 20 + Mth.sin(i * 0.35f + age * 0.06f + b) * 14;
                        if (i > 0) GuiFx.ribbon(vc, m, px, py, x, y, 7f, 7f, cols[b],
                                0.3f * a * Mth.sin(i / 40f * Mth.PI), 0, 1);
                        px = x;
                        py = y;
                    }
                }
            }
            case "wanted" -> {
                GuiFx.orb(vc, m, cx, cy, 90f, CRIMSON, 0.45f * a);
                // two crossed bars spreading open
                float open = ArcaneUi.easeOut(age / 14f);
                for (int s = -1; s <= 1; s += 2) {
                    GuiFx.ribbon(vc, m, cx - 70 * open, cy - s * 34 * open, cx + 70 * open, cy + s * 34 * open,
                            3.0f, 0.5f, AMBER, 0.8f * a, 0, 1);
                }
                GuiFx.ring(vc, m, cx, cy, 30f, 1.5f, age * 0.02f, RED, 0.7f * a);
            }
            default -> halo(vc, m, cx, cy, h, age, a);
        }
    }

    private static void halo(VertexConsumer vc, Matrix4f m, float cx, float cy, int h, float age, float a) {
        // These prefixes are checked on the full style, not on the motif.
        boolean slain = style.startsWith("halo_slain");
        boolean descends = style.startsWith("halo_descends");
        GuiFx.orb(vc, m, cx, cy, 90f, ArcaneUi.GOLD, 0.35f * a);
        if (descends) {
            // a column of light dropping from the top of the screen
            float drop = ArcaneUi.easeOut(age / 18f);
            // The column runs from the top edge down to cy·drop + 10, drawn twice: a wide pale
            // layer and a narrow white core.
            GuiFx.ribbon(vc, m, cx, 0, cx, cy * drop + 10, 60f, 30f, PALE, 0.25f * a, 0, 3);
            GuiFx.ribbon(vc, m, cx, 0, cx, cy * drop + 10, 14f, 8f, ArcaneUi.WHITE, 0.6f * a, 0, 3);
        }
        // Three tilted rings with radii 40, 62 and 84, tilts 0.35, 0.43 and 0.51, and alternating
        // spin directions, each built from 48 segments.
        for (int k = 0; k < 3; k++) {
            float r = 40 + k * 22;
            float tilt = 0.35f + k * 0.08f;
            float spin = age * (0.01f + k * 0.006f) * (k % 2 == 0 ? 1 : -1);
            int seg = 48;
            for (int i = 0; i < seg; i++) {
                float a0 = spin + i * Mth.TWO_PI / seg;
                float a1 = spin + (i + 1) * Mth.TWO_PI / seg;
                // the slain halo's segments fall away
                float fall = slain ? Math.max(0, age - 10 - (i % 7) * 2) * (0.5f + (i % 5) * 0.2f) : 0;
                if (slain && i % 3 == 0) continue;
                GuiFx.ribbon(vc, m, cx + Mth.cos(a0) * r, cy + Mth.sin(a0) * r * tilt + fall,
                        cx + Mth.cos(a1) * r, cy + Mth.sin(a1) * r * tilt + fall,
                        2f, 2f, k == 1 ? ArcaneUi.WHITE : ArcaneUi.GOLD,
                        (slain ? Mth.clamp(1f - fall / 80f, 0, 1) : 1f) * 0.8f * a, 0, 1);
            }
        }
    }

    private static void rays(VertexConsumer vc, Matrix4f m, float cx, float cy, int n,
                             float from, float to, float width, float spin, float[] c, float a) {
        for (int i = 0; i < n; i++) {
            float ang = spin + i * Mth.TWO_PI / n;
            // The sine gives each ray index a fixed length between 70% and 100% of to, so the rays
            // stay uneven but do not flicker.
            float len = to * (0.7f + 0.3f * Mth.sin(i * 2.3f));
            GuiFx.ribbon(vc, m, cx + Mth.cos(ang) * from, cy + Mth.sin(ang) * from,
                    cx + Mth.cos(ang) * len, cy + Mth.sin(ang) * len, width, 0.3f, c, a, 0, 1);
        }
    }

    /**
     * Six arms of length s, each with two prongs branching at 60% of its length, angled 0.7
     * radians either side and 0.35·s long, plus a centre dot half the size.
     */
    private static void flake(VertexConsumer vc, Matrix4f m, float x, float y, float s, float spin, float a) {
        for (int i = 0; i < 6; i++) {
            float ang = spin + i * Mth.TWO_PI / 6;
            float ex = x + Mth.cos(ang) * s, ey = y + Mth.sin(ang) * s;
            GuiFx.ribbon(vc, m, x, y, ex, ey, 1f, 0.6f, SNOW, a, 0, 1);
            // the side prongs
            float bx = x + Mth.cos(ang) * s * 0.6f, by = y + Mth.sin(ang) * s * 0.6f;
            for (int sgn = -1; sgn <= 1; sgn += 2) {
                float ba = ang + sgn * 0.7f;
                GuiFx.ribbon(vc, m, bx, by, bx + Mth.cos(ba) * s * 0.35f, by + Mth.sin(ba) * s * 0.35f,
                        0.8f, 0.4f, ICE, a, 0, 1);
            }
        }
        GuiFx.orb(vc, m, x, y, s * 0.5f, SNOW, 0.6f * a);
    }
}
