/*
 * Draws a three-tab overlay from the shared client tag SystemClient.data and turns left clicks
 * into CodexClient.send messages for spending stat points and commanding the army. render first
 * grows the panel over about 14 clock units. After that, each tab draws in two passes: GuiFx
 * vertex geometry collected into one buffer and flushed, then font text. The "role" int in the
 * data decides which tabs exist, and role 3 switches the palette and text colours. Flash timers,
 * the list scroll offset and the armed release id are instance state shared by render,
 * mouseClicked and mouseScrolled. The layout helpers are recomputed on every call, so drawing and
 * hit testing always use identical rectangles.
 */
package com.fenbelia.tensuraaddon.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;

import org.joml.Matrix4f;

/** The System overlay: status, daily quest and shadow army tabs. GuiFx geometry is drawn
 *  and flushed first, vanilla text on top. Two palettes (normal / purple) from SystemFx. */
public class SystemScreen extends Screen {

    /**
     * Keys read from the data tag, reused as translation suffixes and as the sys_stat payload; the
     * order fixes cell placement, with the first three in the left column.
     */
    private static final String[] STAT_NAMES = {"str", "agi", "per", "vit", "int"};
    /**
     * Float RGB triples in 0..1 handed to GuiFx as colours.
     */
    private static final float[] RED = {1f, 0.3f, 0.32f}, GREEN = {0.4f, 1f, 0.55f},
            GOLDEN = {1f, 0.85f, 0.4f};

    /**
     * Current tab id; render falls back to "status" whenever the role no longer offers it.
     */
    private String tab;
    /**
     * Clock value at construction, the zero point for the open animation and the row reveal in
     * row().
     */
    private final float opened = ArcaneUi.clock();
    /**
     * Clock value of the last real tab change, set by show().
     */
    private float tabAt = ArcaneUi.clock();
    /**
     * Pixel offset of the army list, clamped both in shadows() and in mouseScrolled().
     */
    private float scroll;
    /**
     * Clock time of each stat's last increase; the initial -1000 leaves the 20-unit fade at zero
     * for any clock above -980.
     */
    private final float[] statFlash = new float[STAT_NAMES.length];
    /**
     * Last sampled stat values; -1 means not yet sampled, so the first frame records values
     * without flashing.
     */
    private final int[] lastStat = new int[STAT_NAMES.length];
    /**
     * Level counterpart of lastStat, with the same -1 sentinel.
     */
    private int lastLvl = -1;
    /**
     * Clock time of the last level-up, faded out over 30 units in status().
     */
    private float lvlFlash = -1000;

    /**
     * The tab argument is not validated here; an unavailable id is replaced in render.
     */
    public SystemScreen(String tab) {
        super(Component.translatable("ascension.system.title"));
        this.tab = tab;
        // Seeds the sentinels for every stat before the first trackFlashes call.
        for (int i = 0; i < STAT_NAMES.length; i++) { lastStat[i] = -1; statFlash[i] = -1000; }
    }

    /**
     * Only a change of tab restarts the staggered reveal, while scroll resets even when the same
     * tab is re-selected.
     */
    void show(String t) { if (!t.equals(tab)) tabAt = ArcaneUi.clock(); tab = t; scroll = 0; }

    /**
     * Read on every call rather than cached, so each frame reflects the latest synced tag.
     */
    private CompoundTag data() { return SystemClient.data; }
    private int role() { return data().getInt("role"); }
    /**
     * Role 3 selects the purple palette and text colours everywhere below.
     */
    private boolean purple() { return role() == 3; }
    /**
     * SystemFx.pal returns a palette array; index 0 serves as the base colour, 1 as the highlight,
     * 2 as the dark tube and track colour.
     */
    private float[] main() { return SystemFx.pal(purple())[0]; }
    private float[] light() { return SystemFx.pal(purple())[1]; }
    private float[] deep() { return SystemFx.pal(purple())[2]; }
    /**
     * Plain 0xRRGGBB values; callers either pass them to alpha() or draw them as they are.
     */
    private int textHi() { return purple() ? 0xF2E6FF : 0xEAF4FF; }
    private int textMid() { return purple() ? 0xD2B0FF : 0xB8D8FF; }
    private int textLo() { return purple() ? 0x9C7FC8 : 0x7FA8D8; }
    /**
     * Panel tint, combined with a 0xE0 or 0xF0 alpha byte by its callers.
     */
    private int glass() { return purple() ? 0x0E0418 : 0x040A1C; }

    /**
     * Capped at 380 px but leaving a 15 px margin per side on narrow windows, e.g. width 300 gives
     * 270.
     */
    private int pw() { return Math.min(380, width - 30); }

    /**
     * Capped at 232 px with 20 px per side vertically, e.g. height 200 gives 160.
     */
    private int ph() { return Math.min(232, height - 40); }

    /**
     * Centres the panel horizontally.
     */
    private int px() { return (width - pw()) / 2; }

    /**
     * Centred, then pushed 6 px down so the title plate straddling the top edge stays on screen.
     */
    private int py() { return (height - ph()) / 2 + 6; }

    /**
     * "status" is always present; "quest" appears only for role exactly 1 and "shadows" for role 2
     * or more, so the two never appear together.
     */
    private List<String> tabs() {
        List<String> out = new ArrayList<>(List.of("status"));
        if (role() == 1) out.add("quest");
        if (role() >= 2) out.add("shadows");
        return out;
    }

    /** x/y/w hit rects of the pill tabs. */
    private List<int[]> tabRects() {
        List<String> tabs = tabs();
        // Starts at -6 so the gap after the last tab is not counted; each tab adds text width plus
        // 18 padding plus a 6 px gap. Example: texts of 30 and 40 px give total -6+54+64 = 112, so
        // tabs start 56 px left of centre.
        int total = -6;
        for (String t : tabs)
            total += font.width(Component.translatable("ascension.system.tab." + t)) + 18 + 6;
        int tx = px() + pw() / 2 - total / 2;
        List<int[]> out = new ArrayList<>();
        for (String t : tabs) {
            int tw = font.width(Component.translatable("ascension.system.tab." + t)) + 18;
            // Each rect is {x, y, width}; callers supply the 13 px height themselves.
            out.add(new int[] {tx, py() + 14, tw});
            tx += tw + 6;
        }
        return out;
    }

    /**
     * Clamps a to 0..1, scales it to 0..255 and floors it at 5, then swaps it into the top byte.
     * Example: a=0.5 gives 127, so 0x7F000000 | rgb; a=0 still yields alpha 5.
     */
    private static int alpha(int rgb, float a) {
        return (Math.max(5, (int) (Mth.clamp(a, 0f, 1f) * 255)) << 24) | (rgb & 0x00FFFFFF);
    }

    /**
     * Truncates each channel to 0..255 and packs them, e.g. RED {1,0.3,0.32} becomes 255, 76, 81 =
     * 0xFF4C51; there is no clamping, so inputs must stay within 0..1.
     */
    private static int rgb(float[] c) {
        return ((int) (c[0] * 255) << 16) | ((int) (c[1] * 255) << 8) | (int) (c[2] * 255);
    }

    /** Per-element reveal (geometry) — staggered, cascading off the later of window open
     *  and tab switch so there's no hard pop. */
    private float row(float t, int i) {
        // Uses the smaller of (time since open minus 16) and time since the last tab switch, so
        // reveals start only after the 14-unit open animation ends and restart on every switch.
        // Element i waits 2 units per index and ramps over 7. Example: since=10, i=3 gives
        // (10-6)/7 ≈ 0.57.
        float since = Math.min(t - opened - 16, t - tabAt);
        return Mth.clamp((since - i * 2f) / 7f, 0, 1);
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float pt) {
        // One clock sample drives every animation in this frame.
        float t = ArcaneUi.clock();
        float age = t - opened;
        // Width opens over the first 6 units.
        float wide = ArcaneUi.easeOut(Mth.clamp(age / 6f, 0, 1));           // keyhole → width
        // Height starts at unit 5 and needs 9 more, so the panel is fully open at age 14. Example:
        // age 8 gives an eased 3/9 height.
        float tall = ArcaneUi.easeOut(Mth.clamp((age - 5) / 9f, 0, 1));
        // When false, no GuiFx geometry is emitted anywhere, leaving only the plain fills and
        // text.
        boolean ready = GuiFx.ready();

        // Dimming overlay whose alpha climbs from 0 to 0x88 as the width opens.
        g.fill(0, 0, width, height, ((int) (0x88 * wide) << 24) | 0x000814);

        int x = px(), y = py(), w = pw(), h = ph();
        // The 2 px minimum keeps a visible sliver at age 0; the animated rect stays centred on the
        // final one.
        int ww = Math.max(2, (int) (w * wide)), xx = x + (w - ww) / 2;
        int hh = Math.max(2, (int) (h * tall)), yy = y + (h - hh) / 2;
        g.fill(xx, yy, xx + ww, yy + hh, 0xE0000000 | glass());
        // Runs every frame, including during the open animation, so changes made meanwhile still
        // register once.
        trackFlashes(t);
        if (ready) {
            // All geometry in this frame goes through one GuiFx.TYPE buffer with the current pose
            // matrix.
            Matrix4f m = g.pose().last().pose();
            VertexConsumer vc = g.bufferSource().getBuffer(GuiFx.TYPE);
            ArcaneUi.motes(vc, m, 0, 0, width, height, 34, main(), light(), 0.25f * wide, t, 91);
            ArcaneUi.glowFrame(vc, m, xx, yy, ww, hh, main(), 1f, t);
            // corner brackets
            if (tall > 0.05f)
                for (int i = 0; i < 4; i++) {
                    // Even i are left corners and odd i right; i<2 are top corners. sx and sy
                    // point the two 16 px arms inward, e.g. i=3 is bottom-right with arms running
                    // left and up.
                    float cx = i % 2 == 0 ? xx - 4 : xx + ww + 4, cy = i < 2 ? yy - 4 : yy + hh + 4;
                    float sx = i % 2 == 0 ? 1 : -1, sy = i < 2 ? 1 : -1;
                    GuiFx.ribbon(vc, m, cx, cy, cx + sx * 16, cy, 1.5f, 1.5f, light(),
                            0.95f * tall, 0, 1);
                    GuiFx.ribbon(vc, m, cx, cy, cx, cy + sy * 16, 1.5f, 1.5f, light(),
                            0.95f * tall, 0, 1);
                    GuiFx.orb(vc, m, cx, cy, 3, light(), 0.8f * tall);
                }
            // slow scanline descending the panel
            float scan = (t * 1.2f) % (hh + 30) - 15;
            if (scan > 0 && scan < hh)
                GuiFx.ribbon(vc, m, xx + 2, yy + scan, xx + ww - 2, yy + scan, 1.8f, 1.8f,
                        main(), 0.1f, 0, 1);
            // chrome uses the final x, y, w rather than the animated rect, so it waits until the
            // panel is full height.
            if (tall >= 1) chrome(vc, m, x, y, w, t, mx, my);
            g.flush();                                  // dynamic frame sits under hub text
        }
        // Text, tabs and tab content appear only once the panel is fully open.
        if (tall < 1) return;

        List<String> tabs = tabs();
        // Role can change while the screen is open, dropping the current tab.
        if (!tabs.contains(tab)) tab = "status";

        headerText(g, x, y, w, t);
        List<int[]> rects = tabRects();
        for (int i = 0; i < tabs.size(); i++) {
            int[] r = rects.get(i);
            // Uses the same 13 px hit height as mouseClicked; colours go white for active, mid for
            // hovered, low otherwise.
            boolean on = tabs.get(i).equals(tab), over = in(mx, my, r[0], r[1], r[2], 13);
            g.drawCenteredString(font,
                    Component.translatable("ascension.system.tab." + tabs.get(i)),
                    r[0] + r[2] / 2, r[1] + 3, on ? 0xFFFFFF : over ? textMid() : textLo());
        }

        // Any id other than quest or shadows renders the status tab.
        switch (tab) {
            case "quest" -> quest(g, x, y, w, ph(), t);
            case "shadows" -> shadows(g, x, y, w, ph(), t, mx, my);
            default -> status(g, x, y, w, t, mx, my);
        }
    }

    /** Panel geometry drawn below the text: title plate, tab marks and the header divider. */
    private void chrome(VertexConsumer vc, Matrix4f m, int x, int y, int w, float t,
                        int mx, int my) {
        // title plate (planted over the top edge, half above)
        Component head = headTitle();
        // Must match the formula in headerText so the opaque fill lines up with these bands; the
        // extra 44 px make room for the badge at hx+13 and the title text at hx+26.
        int hw = font.width(head) + 44, hx = x + w / 2 - hw / 2;
        // radiance seeping up behind the title plate
        GuiFx.orb(vc, m, x + w / 2f, y, hw * 0.7f, main(), 0.18f);
        for (int row : new int[] {-8, 8}) { // double band, the bottom one counter-rotating
            float v = row < 0 ? t * 0.05f : -t * 0.05f;
            GuiFx.ribbon(vc, m, hx, y + row, hx + hw, y + row, 1.2f, 1.2f, light(), 0.9f,
                    v, v + hw / 8f);
        }
        // Vertical caps close the two ±8 bands into a plate outline.
        GuiFx.ribbon(vc, m, hx, y - 8, hx, y + 8, 1.2f, 1.2f, light(), 0.9f, 0, 1);
        GuiFx.ribbon(vc, m, hx + hw, y - 8, hx + hw, y + 8, 1.2f, 1.2f, light(), 0.9f, 0, 1);
        // pulsing badge behind the "!" of the title
        float bx = hx + 13, pulse = 0.7f + 0.3f * Mth.sin(t * 0.15f);
        GuiFx.orb(vc, m, bx, y, 9, main(), 0.35f * pulse);
        for (int s = -1; s <= 1; s += 2) {  // badge square
            GuiFx.ribbon(vc, m, bx - 5, y + s * 5, bx + 5, y + s * 5, 1f, 1f, light(), 0.9f, 0, 1);
            GuiFx.ribbon(vc, m, bx + s * 5, y - 5, bx + s * 5, y + 5, 1f, 1f, light(), 0.9f, 0, 1);
        }
        // tab marks: glow behind active/hovered tabs, an underline under each
        List<String> tabs = tabs();
        // Comes from the same tabRects call used for text and clicks, keeping glow and hit area
        // aligned.
        List<int[]> rects = tabRects();
        for (int i = 0; i < tabs.size(); i++) {
            int[] r = rects.get(i);
            boolean on = tabs.get(i).equals(tab), over = in(mx, my, r[0], r[1], r[2], 13);
            if (on || over)
                GuiFx.orb(vc, m, r[0] + r[2] / 2f, r[1] + 6, r[2] * 0.6f, main(), on ? 0.3f : 0.15f);
            // Sits at r[1]+14, just below the 13 px hit box; the active tab gets a thicker,
            // brighter line.
            GuiFx.ribbon(vc, m, r[0] + 3, r[1] + 14, r[0] + r[2] - 3, r[1] + 14,
                    on ? 1.4f : 0.8f, on ? 1.4f : 0.8f, on ? light() : main(),
                    on ? 0.95f : over ? 0.6f : 0.3f, t * 0.06f, t * 0.06f + 2);
        }
        // header divider with a travelling sweep
        GuiFx.ribbon(vc, m, x + 10, y + 33, x + w - 10, y + 33, 0.9f, 0.9f, main(),
                0.5f, t * 0.04f, t * 0.04f + w / 10f);
    }

    /** Current tab name with its brackets stripped, for the title plate. */
    private Component headTitle() {
        // Resolves the translation client-side and removes square brackets, so a value such as "[
        // Status ]" would be shown as "Status".
        return Component.literal(Component.translatable("ascension.system.tab." + tab)
                .getString().replace("[", "").replace("]", "").trim());
    }

    private void headerText(GuiGraphics g, int x, int y, int w, float t) {
        Component head = headTitle();
        int hw = font.width(head) + 44, hx = x + w / 2 - hw / 2;
        // A near-opaque fill between the ±8 bands hides the geometry behind the title text; it is
        // drawn after the geometry flush, so it covers it.
        g.fill(hx + 1, y - 7, hx + hw + 0, y + 8, 0xF0000000 | glass());
        // Placed at hx+13 to sit on the pulsing badge drawn in chrome.
        g.drawCenteredString(font, "!", hx + 13, y - 4, 0xFFFFFF);
        g.drawString(font, head, hx + 26, y - 4, textHi(), true);
    }

    /** Stat increases pulse; level-ups burst. Tracked here so flashes fire exactly once. */
    private void trackFlashes(float t) {
        CompoundTag data = data();
        for (int i = 0; i < STAT_NAMES.length; i++) {
            int v = data.getInt(STAT_NAMES[i]);
            // Only an increase starts a flash; a decrease or the first sample just records the
            // value. Example: str going 5→6 sets statFlash[0]=t, and the glow fades over 20 units.
            if (lastStat[i] >= 0 && v > lastStat[i]) statFlash[i] = t;
            lastStat[i] = v;
        }
        int lvl = data.getInt("lvl");
        // A level-up restarts the ring burst and glow that status() fades over 30 units.
        if (lastLvl >= 0 && lvl > lastLvl) lvlFlash = t;
        lastLvl = lvl;
    }

    // --- status ------------------------------------------------------

    /** Stat cell rect (x,y,w) — two columns of three. */
    private int[] statCell(int i) {
        // i<3 goes to column 0, otherwise column 1, and row = i%3; index 5, beyond the five stats,
        // is the free slot used for the points label. Example w=380: cw=168, so i=4 sits at x+200,
        // py+185.
        int x = px(), w = pw(), cw = w / 2 - 22, col = i < 3 ? 0 : 1, row = i % 3;
        return new int[] {x + 14 + col * (w / 2 - 4), py() + 166 + row * 19, cw};
    }

    /** The + button's rect for stat i. */
    private int[] plusButton(int i) {
        int[] c = statCell(i);
        // A 12 px square at the right end of the cell, 2 px below its top.
        return new int[] {c[0] + c[2] - 16, c[1] + 2, 12};
    }

    private void status(GuiGraphics g, int x, int y, int w, float t, int mx, int my) {
        CompoundTag data = data();
        int lx = x + 16, ty = y + 44;
        int pts = data.getInt("pts");

        // --- geometry: experience ring, bars, stat cards ---
        int lvl = data.getInt("lvl"), cap = data.getInt("cap");
        // At or above the cap, the ring shows full in gold and the text shows MAX instead of EXP
        // numbers.
        boolean capped = lvl >= cap;
        // Math.max(1, need) avoids a divide by zero. Example: exp 50, need 200 gives 0.25.
        float exp = capped ? 1f
                : (float) Mth.clamp(data.getDouble("exp") / Math.max(1,
                data.getDouble("need")), 0, 1);
        float lcx = x + w - 52, lcy = ty + 22;
        // bw leaves 26 px for the HP/MP/AP label and 74 px for the value text drawn at bx+bw+8.
        int bx = lx + 26, bw = w - 32 - 26 - 74, by = ty + 60;
        // Each row is {current, max}; HP comes from float fields, MP and AP from doubles.
        double[][] bars = {{data.getFloat("hp"), data.getFloat("mhp")},
                {data.getDouble("mp"), data.getDouble("mmp")},
                {data.getDouble("ap"), data.getDouble("map")}};
        // HP stays red; MP and AP colours depend on the palette.
        float[][] barCol = {RED, purple() ? new float[] {0.7f, 0.4f, 1f} : new float[] {0.3f, 0.62f, 1.0f},
                purple() ? GOLDEN : new float[] {0.7f, 0.55f, 1f}};
        boolean ready = GuiFx.ready();

        if (ready) {
            Matrix4f m = g.pose().last().pose();
            VertexConsumer vc = g.bufferSource().getBuffer(GuiFx.TYPE);
            // experience ring: drawn light filling clockwise, the level breathing inside
            float r0 = row(t, 0), flash = Mth.clamp(1 - (t - lvlFlash) / 30, 0, 1);
            GuiFx.orb(vc, m, lcx, lcy, 30, main(), (0.25f + 0.5f * flash) * r0);
            GuiFx.ring(vc, m, lcx, lcy, 22, 1f, t * 0.01f, deep(), 0.8f * r0);
            // The arc starts at -HALF_PI, the top of the ring, and its sweep grows with exp and
            // the reveal.
            GuiFx.arc(vc, m, lcx, lcy, 22, 2.4f, exp * r0, -Mth.HALF_PI,
                    capped ? GOLDEN : light(), 0.95f * r0);
            if (!capped && exp > 0.01f) {
                // Lead dot angle; exp 0.25 fully revealed gives angle 0, the right-hand side,
                // because screen y points down.
                float ang = -Mth.HALF_PI + exp * r0 * Mth.TWO_PI;
                GuiFx.orb(vc, m, lcx + Mth.cos(ang) * 22, lcy + Mth.sin(ang) * 22, 3.5f,
                        ArcaneUi.WHITE, 0.9f * r0);
            }
            // The burst ring grows from radius 22 to 48 and thins as flash falls.
            if (flash > 0) GuiFx.ring(vc, m, lcx, lcy, 22 + (1 - flash) * 26, 2.5f * flash,
                    0, light(), flash);
            // bars: empty dark tube, lit proportion, bright lead, travelling shimmer
            for (int i = 0; i < 3; i++) {
                float ra = row(t, 2 + i);
                // A max of zero or below shows an empty bar instead of dividing.
                float f = bars[i][1] <= 0 ? 0 : (float) Mth.clamp(bars[i][0] / bars[i][1], 0, 1);
                float yb = by + i * 15 + 4, fill = bw * f * ArcaneUi.easeOut(ra);
                GuiFx.ribbon(vc, m, bx, yb, bx + bw, yb, 3.5f, 3.5f, deep(), 0.35f * ra, 0, 1);
                // Fills of 1 px or less draw only the empty tube.
                if (fill > 1) {
                    GuiFx.ribbon(vc, m, bx, yb, bx + fill, yb, 3.5f, 3.5f, barCol[i],
                            0.9f * ra, t * 0.05f, t * 0.05f + fill / 12);
                    // q cycles 0..1, offset by a third per bar; sin(q·π) fades the shimmer in and
                    // out at the ends.
                    float q = (t * 0.012f + i * 0.33f) % 1f;
                    GuiFx.orb(vc, m, bx + q * fill, yb, 5, ArcaneUi.WHITE,
                            0.4f * ra * Mth.sin(q * Mth.PI));
                    GuiFx.orb(vc, m, bx + fill, yb, 3.5f, ArcaneUi.WHITE, 0.8f * ra);
                }
            }
            // stat cards
            GuiFx.ribbon(vc, m, x + 10, y + 158, x + w - 10, y + 158, 0.9f, 0.9f, main(),
                    0.45f * row(t, 5), -t * 0.04f, -t * 0.04f + w / 10f);
            for (int i = 0; i < STAT_NAMES.length; i++) {
                int[] c = statCell(i);
                float ra = row(t, 6 + i);
                // Same 20-unit fade used for the value text below.
                float sf = Mth.clamp(1 - (t - statFlash[i]) / 20, 0, 1);
                boolean over = in(mx, my, c[0], c[1], c[2], 16);
                GuiFx.ribbon(vc, m, c[0], c[1] + 16, c[0] + c[2], c[1] + 16, 1f, 0.2f,
                        over ? light() : main(), (over ? 0.8f : 0.4f) * ra, 0, 1);
                if (sf > 0) // stat increase flash
                    GuiFx.orb(vc, m, c[0] + c[2] / 2f, c[1] + 8, c[2] * 0.6f, light(), 0.5f * sf);
                // Plus buttons exist only with unspent points, matching the condition in
                // mouseClicked.
                if (pts > 0) {
                    int[] b = plusButton(i);
                    boolean ob = in(mx, my, b[0], b[1], b[2], b[2]);
                    float cxp = b[0] + b[2] / 2f, cyp = b[1] + b[2] / 2f;
                    GuiFx.orb(vc, m, cxp, cyp, ob ? 13 : 9, main(),
                            (ob ? 0.6f : 0.3f + 0.15f * Mth.sin(t * 0.15f + i)) * ra);
                    GuiFx.ring(vc, m, cxp, cyp, 6, 1f, t * 0.03f, light(), 0.9f * ra);
                }
            }
            g.flush();
        }

        // --- text ---
        String[] ids = {role() == 3 ? "monarch" : role() == 2 ? "necromancer" : "none",
                role() == 3 ? "monarch" : role() == 2 ? "necromancer" : "player"};
        float r0 = row(t, 0), r1 = row(t, 1);
        // Relies on minecraft.player being present while the screen is open.
        g.drawString(font, Component.translatable("ascension.system.name", minecraft.player.getName()),
                lx + (int) ((1 - r0) * 8), ty, alpha(textHi(), r0), false);
        g.drawString(font, Component.translatable("ascension.system.job." + ids[0]),
                lx + (int) ((1 - r1) * 8), ty + 13, alpha(textMid(), r1), false);
        g.drawString(font, Component.translatable("ascension.system.player_title." + ids[1]),
                lx + (int) ((1 - r1) * 8), ty + 26, alpha(textMid(), r1), false);
        g.pose().pushPose();
        // Translate and scale the pose so the level number is centred at the ring and then scaled
        // around that point.
        g.pose().translate(lcx, lcy - 8, 0);
        // Four or more digits use the smaller 1.5 scale to stay inside the radius-22 ring; the
        // reveal adds a 0.9→1.0 grow.
        float ls = (lvl >= 1000 ? 1.5f : 2.2f) * (0.9f + 0.1f * r0);
        g.pose().scale(ls, ls, 1);
        g.drawCenteredString(font, String.valueOf(lvl), 0, 0, alpha(0xFFFFFF, r0));
        g.pose().popPose();
        g.drawCenteredString(font, Component.translatable("ascension.system.level"),
                (int) lcx, (int) lcy + 27, alpha(textLo(), r0));

        String[] labels = {"HP", "MP", "AP"};
        for (int i = 0; i < 3; i++) {
            float ra = row(t, 2 + i);
            int yb = by + i * 15;
            g.drawString(font, labels[i], lx, yb, alpha(textMid(), ra), true);
            // Current and max go through fmt, so large pools read as e.g. "12.3k / 50.0k".
            g.drawString(font, fmt(bars[i][0]) + " / " + fmt(bars[i][1]),
                    bx + bw + 8, yb, alpha(textHi(), ra), false);
        }

        String expTxt = capped ? Component.translatable("ascension.system.max").getString()
                : "EXP " + fmt(data.getDouble("exp")) + " / "
                + fmt(data.getDouble("need"));
        g.drawString(font, expTxt, lx, by + 46, alpha(purple() ? 0xFFD98A : 0xFFE9A8,
                row(t, 5)), false);

        // The fraction is converted to a percentage for the stat tooltip arguments.
        double pct = data.getDouble("pct") * 100.0;
        for (int i = 0; i < STAT_NAMES.length; i++) {
            int[] c = statCell(i);
            float ra = row(t, 6 + i), sf = Mth.clamp(1 - (t - statFlash[i]) / 20, 0, 1);
            // Same 8 px slide-in as the header lines.
            int sx = c[0] + 4 + (int) ((1 - ra) * 8);
            g.drawString(font, Component.translatable("ascension.system.stat." + STAT_NAMES[i]),
                    sx, c[1] + 4, alpha(textMid(), ra), true);
            // Turns white while that stat's flash is still fading.
            g.drawString(font, String.valueOf(data.getInt(STAT_NAMES[i])),
                    sx + 62, c[1] + 4, alpha(sf > 0 ? 0xFFFFFF : textHi(), ra), true);
            if (pts > 0) {
                int[] b = plusButton(i);
                g.drawCenteredString(font, "+", b[0] + b[2] / 2 + 1, b[1] + 2, alpha(0xFFFFFF, ra));
            }
        }
        float rp = row(t, 11);
        // The sixth cell, unused by stats, holds the points label.
        int[] c5 = statCell(5);
        Component ptsTxt = Component.translatable("ascension.system.points", pts);
        // With points left the colour alternates every 12 units and the text gets a shadow;
        // otherwise it is dim and flat.
        int pc = pts <= 0 ? textLo()
                : ((int) (t / 12) % 2 == 0 ? 0xFFE9A8 : 0xFFF6D8); // gilt shimmer
        g.drawString(font, ptsTxt, c5[0] + 4, c5[1] + 4, alpha(pc, rp), pts > 0);

        // stat tooltips
        for (int i = 0; i < STAT_NAMES.length; i++) {
            int[] c = statCell(i);
            // The hover area excludes the right 18 px, so hovering a plus button shows no tooltip.
            if (in(mx, my, c[0], c[1], c[2] - 18, 16))
                ArcaneUi.card(g, font, width, height,
                        Component.translatable("ascension.system.stat." + STAT_NAMES[i]), main(),
                        List.of(Component.translatable("ascension.system.stat." + STAT_NAMES[i]
                                + ".desc", fmt(pct))), -1, 0, main(), List.of(), mx, my);
        }
    }

    // --- quest -------------------------------------------------------

    private void quest(GuiGraphics g, int x, int y, int w, int h, float t) {
        CompoundTag data = data();
        int cx = x + w / 2, ty = y + 42;
        // Parallel arrays of progress and goals, indexed like keys.
        int[] q = data.getIntArray("q"), goal = data.getIntArray("goal");
        String[] keys = {"hits", "jumps", "crouches", "distance"};
        // Limits rows to the shortest of the three arrays, so short or missing arrays never index
        // out of range.
        int n = Math.min(keys.length, Math.min(q.length, goal.length));
        int gx0 = x + 46, gx1 = x + w - 46;

        // --- geometry: link, per-objective glow-check + track, danger glow ---
        boolean ready = GuiFx.ready();
        if (ready) {
            Matrix4f m = g.pose().last().pose();
            VertexConsumer vc = g.bufferSource().getBuffer(GuiFx.TYPE);
            float rg = row(t, 2);
            // Half the goal label width plus 8; the side ribbons grow 60 px outward from there.
            float gw = font.width(Component.translatable("ascension.system.quest.goal")) / 2f + 8;
            GuiFx.ribbon(vc, m, cx - gw - 60 * rg, ty + 35, cx - gw, ty + 35, 0.3f, 1f,
                    main(), 0.7f * rg, 0, 1);
            GuiFx.ribbon(vc, m, cx + gw, ty + 35, cx + gw + 60 * rg, ty + 35, 1f, 0.3f,
                    main(), 0.7f * rg, 0, 1);
            for (int i = 0; i < n; i++) {
                // q at or above goal counts as done; a goal of 0 or less also shows a full track.
                boolean done = q[i] >= goal[i];
                float ra = row(t, 3 + i);
                float f = goal[i] <= 0 ? 1 : Mth.clamp((float) q[i] / goal[i], 0, 1);
                float ly = ty + 48 + i * 20, bx = gx0 - 14;
                float by = ly + 4;
                float[] c = done ? GREEN : light();
                // glow-check: bright outline that fills green when the objective lands
                for (int s = -1; s <= 1; s += 2) {
                    GuiFx.ribbon(vc, m, bx - 4, by + s * 4, bx + 4, by + s * 4, 0.8f, 0.8f,
                            c, 0.85f * ra, 0, 1);
                    GuiFx.ribbon(vc, m, bx + s * 4, by - 4, bx + s * 4, by + 4, 0.8f, 0.8f,
                            c, 0.85f * ra, 0, 1);
                }
                if (done) {
                    // Two ribbons form the tick inside the box.
                    GuiFx.ribbon(vc, m, bx - 3, by, bx - 1, by + 3, 1.2f, 1.2f, GREEN, ra, 0, 1);
                    GuiFx.ribbon(vc, m, bx - 1, by + 3, bx + 4, by - 4, 1.2f, 1.2f, GREEN, ra, 0, 1);
                    GuiFx.orb(vc, m, bx, by, 8, GREEN, 0.3f * ra);
                }
                // progress track
                float lineY = ly + 12, fill = (gx1 - gx0) * f * ArcaneUi.easeOut(ra);
                GuiFx.ribbon(vc, m, gx0, lineY, gx1, lineY, 1f, 1f, deep(), 0.4f * ra, 0, 1);
                if (fill > 1) {
                    GuiFx.ribbon(vc, m, gx0, lineY, gx0 + fill, lineY, 1.4f, 1.4f, c,
                            0.85f * ra, t * 0.05f, t * 0.05f + fill / 12);
                    GuiFx.orb(vc, m, gx0 + fill, lineY, 2.5f, ArcaneUi.WHITE, 0.8f * ra);
                }
            }
            // Any pen_left of zero or more shows the penalty glow; negative values mean no
            // penalty.
            if (data.getInt("pen_left") >= 0) { // penalty running: red glow at the bottom
                GuiFx.orb(vc, m, cx, y + h - 14, 80, RED, 0.2f + 0.15f * Mth.sin(t * 0.3f));
            }
            g.flush();
        }

        // --- text ---
        float r0 = row(t, 0), r1 = row(t, 1);
        g.drawCenteredString(font, Component.translatable("ascension.system.quest.header"),
                cx, ty, alpha(0xFFFFFF, r0));
        g.drawCenteredString(font, Component.translatable("ascension.system.quest.name"),
                cx, ty + 13, alpha(textMid(), r1));
        g.drawCenteredString(font, Component.translatable("ascension.system.quest.goal"),
                cx, ty + 31, alpha(textHi(), row(t, 2)));

        for (int i = 0; i < n; i++) {
            boolean done = q[i] >= goal[i];
            float ra = row(t, 3 + i);
            int ly = ty + 48 + i * 20, ox = (int) ((1 - ra) * 8);
            g.drawString(font, Component.translatable("ascension.system.quest." + keys[i]),
                    gx0 + ox, ly, alpha(done ? 0x8CFF9A : textHi(), ra), false);
            // Progress is capped at the goal, so overshooting 12 of 10 prints "[10 / 10]".
            String prog = "[" + Math.min(q[i], goal[i]) + " / " + goal[i] + "]";
            g.drawString(font, prog, gx1 - font.width(prog) + ox, ly,
                    alpha(done ? 0x8CFF9A : textMid(), ra), false);
        }

        // Sits 4 px below the last objective row.
        int ly = ty + 48 + n * 20 + 4;
        float rb = row(t, 3 + n);
        if (data.getBoolean("q_done")) {
            g.drawCenteredString(font, Component.translatable("ascension.system.quest.complete"),
                    cx, ly, alpha(0x8CFF9A, rb));
        } else {
            // day_left is divided by 20 as ticks. Example: 25300 becomes 1265 s, shown as 21 and
            // "05".
            int secs = (int) (data.getLong("day_left") / 20);
            g.drawCenteredString(font, Component.translatable("ascension.system.quest.time",
                    secs / 60, String.format("%02d", secs % 60)), cx, ly, alpha(textMid(), rb));
            // Each wrapped warning line sits 11 px below the previous one and shares one reveal
            // step after the objectives.
            if (data.getBoolean("penalty")) {
                for (FormattedCharSequence l : font.split(
                        Component.translatable("ascension.system.quest.warning"), w - 60)) {
                    ly += 11;
                    g.drawCenteredString(font, l, cx, ly, alpha(0xFF8080, row(t, 4 + n)));
                }
            }
        }
        if (data.getInt("pen_left") >= 0) {
            // Alternates the two reds every 10 units.
            boolean blink = (int) (t / 10) % 2 == 0;
            g.drawCenteredString(font, Component.translatable("ascension.system.quest.penalty",
                    data.getInt("pen_left")), cx, y + h - 18, blink ? 0xFF5050 : 0xFFA0A0);
        }
    }

    // --- shadows -----------------------------------------------------

    /** Two-click release: the first click arms a shadow's id until releaseUntil,
     *  a second click on the same shadow before then sends the release. */
    private String releaseId = "";
    /**
     * Deadline in wall-clock milliseconds from System.currentTimeMillis, independent of the
     * animation clock.
     */
    private long releaseUntil;

    private ListTag army() {
        // Reads the army entries as compounds from the latest data on each call.
        return data().getList("army", Tag.TAG_COMPOUND);
    }

    /**
     * List bounds shared by drawing, clicking and scrolling.
     */
    private int listTop() {
        return py() + 62;
    }

    private int listBottom() {
        return py() + ph() - 10;
    }

    private void shadows(GuiGraphics g, int x, int y, int w, int h, float t, int mx, int my) {
        ListTag army = army();
        int top = listTop(), bottom = listBottom();
        // The maximum scroll is the content height at 21 px per row minus the view, never
        // negative. Example: 10 shadows and a 160 px view allow 50 px.
        scroll = Mth.clamp(scroll, 0, Math.max(0, army.size() * 21 - (bottom - top)));
        if (GuiFx.ready()) {
            Matrix4f m = g.pose().last().pose();
            VertexConsumer vc = g.bufferSource().getBuffer(GuiFx.TYPE);
            // the two mass buttons
            buttonFx(vc, m, x + w - 158, y + 40, 70, mx, my, t);
            buttonFx(vc, m, x + w - 82, y + 40, 70, mx, my, t);
            // army capacity bar: fills as the cap is approached
            float max = data().getInt("army_max");
            // Fraction of capacity used; a max of 0 or less shows an empty bar.
            float f = max <= 0 ? 0 : Mth.clamp(army.size() / max, 0, 1);
            GuiFx.ribbon(vc, m, x + 16, y + 53, x + 16 + 120, y + 53, 1f, 1f, deep(), 0.5f, 0, 1);
            if (f > 0)
                GuiFx.ribbon(vc, m, x + 16, y + 53, x + 16 + 120 * f, y + 53, 1.3f, 1.3f,
                        light(), 0.9f, t * 0.05f, t * 0.05f + 3);

            g.flush();
        }

        // text: capacity + the two mass buttons
        g.drawString(font, Component.translatable("ascension.system.army.count", army.size(),
                data().getInt("army_max")),
                x + 16, y + 41, textHi(), true);
        // Text uses the same rects as buttonFx, so hover colour and glow agree.
        buttonText(g, x + w - 158, y + 40, 70, "summon_all", mx, my);
        buttonText(g, x + w - 82, y + 40, 70, "dismiss_all", mx, my);

        // Returns before the scissor is enabled, so no scissor is left active on this path.
        if (army.isEmpty()) {
            int ly = top + 30;
            for (FormattedCharSequence l : font.split(Component.translatable(
                    "ascension.system.army.empty"), w - 60)) {
                g.drawCenteredString(font, l, x + w / 2, ly, alpha(textLo(), row(t, 0)));
                ly += 11;
            }
            return;
        }

        // Clips every row and the scrollbar to the list area until disableScissor at the end.
        g.enableScissor(x + 4, top, x + w - 4, bottom);
        if (GuiFx.ready()) { // per-shadow rows: wisp, divider, buttons, scrollbar
            Matrix4f m = g.pose().last().pose();
            VertexConsumer vc = g.bufferSource().getBuffer(GuiFx.TYPE);
            int ry = (int) (top - scroll);
            for (int i = 0; i < army.size(); i++, ry += 21) {
                // Rows fully outside the view are skipped; partly visible ones are clipped by the
                // scissor.
                if (ry < top - 21 || ry > bottom) continue;
                CompoundTag s = army.getCompound(i);
                // A stored shadow with a positive wait counts as re-forming and flickers faster.
                boolean out = s.getBoolean("out"), reform = !out && s.getInt("wait") > 0;
                // Stagger index capped at 12 so long lists don't reveal too slowly.
                float ra = row(t, Math.min(i, 12)), cy = ry + 9;
                boolean over = in(mx, my, x + 10, ry, w - 20, 18);
                if (over) // hovered row highlight
                    GuiFx.ribbon(vc, m, x + 12, cy, x + w - 12, cy, 8f, 8f, main(), 0.12f, 0, 1);
                // full-width bottom divider so entries separate beyond the glyph
                GuiFx.ribbon(vc, m, x + 12, ry + 21 - 3, x + w - 12, ry + 21 - 3,
                        0.6f, 0.6f, main(), 0.35f * ra, 0, 1);
                float flick = reform ? 0.3f + 0.3f * Mth.sin(t * 0.4f + i)
                        : out ? 0.8f + 0.2f * Mth.sin(t * 0.2f + i) : 0.35f;
                GuiFx.orb(vc, m, x + 22, cy, 9, main(), 0.45f * flick * ra);
                GuiFx.ribbon(vc, m, x + 22, cy + 4, x + 22 + Mth.sin(t * 0.2f + i) * 1.5f,
                        cy - 6, 3f, 0.3f, light(), flick * ra, 0, 1);
                // row buttons
                buttonFx(vc, m, x + w - 80, ry + 2, 62, mx, my, t); // summon/dismiss
                buttonFx(vc, m, x + w - 100, ry + 2, 14, mx, my, t); // release
            }
            // inner scroll well
            float total = army.size() * 21, view = bottom - top;
            if (total > view) {
                float sh = view * view / total;
                float sy = top + (view - sh) * scroll / (total - view);
                GuiFx.ribbon(vc, m, x + w - 7, top, x + w - 7, bottom, 0.6f, 0.6f,
                        deep(), 0.5f, 0, 1);
                GuiFx.ribbon(vc, m, x + w - 7, sy, x + w - 7, sy + sh, 1.6f, 1.6f,
                        light(), 0.9f, 0, 1);
            }
            g.flush();
        }
        int ry = (int) (top - scroll);
        for (int i = 0; i < army.size(); i++, ry += 21) {
            if (ry < top - 21 || ry > bottom) continue;
            CompoundTag s = army.getCompound(i);
            boolean out = s.getBoolean("out");
            float ra = row(t, Math.min(i, 12));   // staggered summon-in from the top
            int ox = (int) ((1 - ra) * 8);
            g.drawString(font, s.getString("name"), x + 34 + ox, ry + 2, alpha(0xFFFFFF, ra), true);
            // An unparseable or unregistered type yields no entity type, and the subtitle then
            // shows only the EP value.
            EntityType<?> type = BuiltInRegistries.ENTITY_TYPE
                    .getOptional(ResourceLocation.tryParse(s.getString("type"))).orElse(null);
            Component sub = type != null
                    ? type.getDescription().copy()
                    .append(" · " + fmt(s.getDouble("ep")) + " EP")
                    : Component.literal(fmt(s.getDouble("ep")) + " EP");
            // The subtitle is drawn at 0.75 scale inside its own pushed pose.
            g.pose().pushPose();
            g.pose().translate(x + 34 + ox, ry + 12, 0);
            g.pose().scale(0.75f, 0.75f, 1);
            g.drawString(font, sub, 0, 0, alpha(textLo(), ra), false);
            g.pose().popPose();
            // Arming expires by time alone, so the label reverts after the deadline without any
            // event.
            boolean armed = s.getString("id").equals(releaseId)
                    && System.currentTimeMillis() < releaseUntil;
            String state = armed
                    ? Component.translatable("ascension.system.army.release_confirm").getString()
                    : out ? Component.translatable("ascension.system.army.out").getString()
                    : s.getInt("wait") > 0
                            ? Component.translatable("ascension.system.army.reforming", s.getInt("wait"))
                            .getString()
                            : Component.translatable("ascension.system.army.stored").getString();
            // Right-aligned to end at w-106, just left of the release button at w-100.
            g.drawString(font, state, x + w - 106 - font.width(state), ry + 5,
                    alpha(armed ? 0xFF7070 : out ? 0x8CFF9A : textMid(), ra), false);
            // Uses the same rects as the row buttonFx calls and the click checks.
            buttonText(g, x + w - 80, ry + 2, 62, out ? "dismiss" : "summon", mx, my);
            buttonText(g, x + w - 100, ry + 2, 14, "release", mx, my);
        }
        g.disableScissor();
    }

    /** Button frame: a glow with a rectangular outline, brighter when hovered. */
    private void buttonFx(VertexConsumer vc, Matrix4f m, int x, int y, int w, int mx, int my,
                          float t) {
        // Uses the same 14 px height as buttonText and the click tests.
        boolean over = in(mx, my, x, y, w, 14);
        GuiFx.orb(vc, m, x + w / 2f, y + 7, w * 0.55f, main(), over ? 0.4f : 0.12f);
        GuiFx.ribbon(vc, m, x, y, x + w, y, 0.8f, 0.8f, over ? light() : main(),
                over ? 1f : 0.6f, 0, 1);
        GuiFx.ribbon(vc, m, x, y + 14, x + w, y + 14, 0.8f, 0.8f, over ? light() : main(),
                over ? 1f : 0.6f, 0, 1);
        GuiFx.ribbon(vc, m, x, y, x, y + 14, 0.8f, 0.8f, over ? light() : main(),
                over ? 1f : 0.6f, 0, 1);
        GuiFx.ribbon(vc, m, x + w, y, x + w, y + 14, 0.8f, 0.8f, over ? light() : main(),
                over ? 1f : 0.6f, 0, 1);
    }

    private void buttonText(GuiGraphics g, int x, int y, int w, String action, int mx, int my) {
        boolean over = in(mx, my, x, y, w, 14);
        g.drawCenteredString(font, Component.translatable("ascension.system.army." + action),
                x + w / 2, y + 3, over ? 0xFFFFFF : textMid());
    }

    // --- interaction -------------------------------------------------

    private static boolean in(double mx, double my, int x, int y, int w, int h) {
        // Both edges are inclusive, so a rect accepts w+1 by h+1 pixels.
        return mx >= x && mx <= x + w && my >= y && my <= y + h;
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // Only the left button is handled; others go to the default handling.
        if (button != 0) return super.mouseClicked(mx, my, button);
        int x = px(), y = py(), w = pw();
        List<String> tabs = tabs();
        List<int[]> rects = tabRects();
        for (int i = 0; i < tabs.size(); i++) {
            int[] r = rects.get(i);
            // Tabs are checked first and win over any overlapping control.
            if (in(mx, my, r[0], r[1], r[2], 13)) {
                show(tabs.get(i));
                click();
                return true;
            }
        }
        // The plus hit area is one pixel larger on every side than the drawn 12 px square.
        if (tab.equals("status") && data().getInt("pts") > 0)
            for (int i = 0; i < STAT_NAMES.length; i++) {
                int[] b = plusButton(i);
                if (in(mx, my, b[0] - 1, b[1] - 1, b[2] + 2, b[2] + 2)) {
                    CodexClient.send("sys_stat", STAT_NAMES[i]);
                    click();
                    return true;
                }
            }
        if (tab.equals("shadows")) {
            // Coordinates must match the mass buttons drawn in shadows().
            if (in(mx, my, x + w - 158, y + 40, 70, 14)) {
                CodexClient.send("sys_army", "summon_all");
                click();
                return true;
            }
            if (in(mx, my, x + w - 82, y + 40, 70, 14)) {
                CodexClient.send("sys_army", "dismiss_all");
                click();
                return true;
            }
            ListTag army = army();
            int top = listTop();
            int ry = (int) (top - scroll);
            for (int i = 0; i < army.size(); i++, ry += 21) {
                // This visibility test uses top-4, while drawing uses top-21, so rows scrolled
                // mostly above the list are drawn but not clickable.
                if (ry < top - 4 || ry > listBottom()) continue;
                if (in(mx, my, x + w - 100, ry + 2, 14, 14)) {
                    String id = army.getCompound(i).getString("id");
                    // A second click on the same id before the deadline sends the release;
                    // otherwise the click arms or re-arms that id for 3000 ms.
                    if (id.equals(releaseId) && System.currentTimeMillis() < releaseUntil) {
                        CodexClient.send("sys_army", "release " + id);
                        // Clearing the id makes a further click start a fresh two-click cycle.
                        releaseId = "";
                    } else {
                        releaseId = id;
                        releaseUntil = System.currentTimeMillis() + 3000;
                    }
                    click();
                    return true;
                }
                if (in(mx, my, x + w - 80, ry + 2, 62, 14)) {
                    CompoundTag s = army.getCompound(i);
                    // The sent action follows the "out" flag, matching the label drawn on the
                    // button.
                    CodexClient.send("sys_army", (s.getBoolean("out") ? "dismiss " : "summon ")
                            + s.getString("id"));
                    click();
                    return true;
                }
            }
        }
        return super.mouseClicked(mx, my, button);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        // Applies on every tab; one wheel notch moves one 21 px row, and wheel-up (positive sy)
        // reduces the offset.
        float max = Math.max(0, army().size() * 21 - (listBottom() - listTop()));
        scroll = Mth.clamp(scroll - (float) sy * 21, 0, max);
        return true;
    }

    /**
     * Plays two UI sounds for every handled click.
     */
    private void click() {
        minecraft.getSoundManager().play(SimpleSoundInstance.forUI(
                SoundEvents.NOTE_BLOCK_HAT.value(), 1.6f, 0.6f));
        minecraft.getSoundManager().play(SimpleSoundInstance.forUI(
                SoundEvents.AMETHYST_BLOCK_CHIME, 1.9f, 0.4f));
    }

    /**
     * Values from 10,000 up are abbreviated, e.g. 12345 → "12.3k" and 1,500,000 → "1.50M"; smaller
     * whole numbers print without decimals ("42"), others with one ("7.5"). String.format uses the
     * default locale, so the decimal separator can differ.
     */
    private static String fmt(double v) {
        if (v >= 1_000_000_000) return String.format("%.2fB", v / 1_000_000_000);
        if (v >= 1_000_000) return String.format("%.2fM", v / 1_000_000);
        if (v >= 10_000) return String.format("%.1fk", v / 1_000);
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format("%.1f", v);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /**
     * Left empty because render draws its own animated dimming fill.
     */
    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float pt) {
    }
}
