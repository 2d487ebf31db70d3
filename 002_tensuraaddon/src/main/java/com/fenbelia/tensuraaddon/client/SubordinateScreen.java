/*
 * Client-side screen that lists the player's subordinates from server-sent compound tags and sends
 * commands about them back. receive() swaps in the static roster, permission mask and status
 * message, and init() plus every 100th tick ask the server for them again. render() draws the
 * scrolled roster on the left and, for the selected entry, a live model, stats, a give slider and
 * an action grid on the right, with hover cards painted last. Drawing and hit-testing share the
 * same layout methods and rect() so the two always agree. Clicks are tried in this order: back
 * arrow, slider, action grid (permission check, then two-click confirm), rally, roster.
 */
package com.fenbelia.tensuraaddon.client;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.fenbelia.tensuraaddon.util.EpUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Two-pane subordinate screen: the roster on the left, the selected subordinate's figure, stats
 * and action grid on the right. {@code perms} gates which actions are available; a locked action
 * stays in place, dimmed.
 */
public class SubordinateScreen extends Screen {

    /**
     * RGB triples in 0..1 for the GuiFx/ArcaneUi effects; JADE marks a living subordinate and
     * CRIMSON a fallen one in figureGlow.
     */
    private static final float[] JADE = {0.50f, 1.00f, 0.75f};
    private static final float[] CRIMSON = {1.00f, 0.30f, 0.35f};
    /**
     * Cards repeat every CARD_H + 4 pixels, and that same stride is used by list(), the roster hit
     * test in mouseClicked and the scroll limit in mouseScrolled, so they must change together.
     */
    private static final int CARD_H = 36;

    // bit: the perms bit that unlocks the action (0 = always open); confirm: needs a second click
    private record Btn(String action, int bit, boolean confirm) {
    }

    /**
     * Array order is grid order; the bits are the single values 1, 2, 4, 8 and 16, and locked
     * entries are still drawn, only dimmed.
     */
    private static final Btn[] BUTTONS = {
            new Btn("follow", 1, false), new Btn("stay", 1, false), new Btn("wander", 1, false),
            new Btn("aggressive", 1, false), new Btn("protect", 1, false), new Btn("passive", 1, false),
            new Btn("locate", 1, false), new Btn("eyes", 1, false),
            new Btn("recall", 2, false),
            new Btn("restore", 4, false), new Btn("give", 4, true),
            new Btn("evolve", 16, true), new Btn("devour", 8, true), new Btn("release", 0, true),
            new Btn("forget", 0, false),
    };
    /**
     * Indexed by the trailing-zero count of a button's bit: 1→0, 2→1, 4→2, 8→3, 16→4; bit 0 is
     * never looked up because unlocked() is true for it.
     */
    private static final String[] BIT_TALENT = {"far_command", "recall", "empower", "devour", "ascendancy"};

    // static: filled by receive() from server data
    private static List<CompoundTag> subs = new ArrayList<>();
    /**
     * Permission bit mask from the server; a bit that is not set dims the matching buttons and
     * hides the rally button.
     */
    private static int perms;
    private static String msg = "";
    /**
     * Start time of the current message on the ArcaneUi.clock() time base; render shows it for 80
     * units after this.
     */
    private static float msgAt = -1000f;

    /**
     * Screen reopened by onClose, so leaving returns here instead of to the game.
     */
    private final Screen parent;
    /**
     * Selection is held by the subordinate's id string, not by list index, so it survives the
     * re-sorting done on every refresh; sel() gives null once the id disappears.
     */
    private String selected;
    /**
     * Pixel offset of the roster, kept between 0 and the limit computed in mouseScrolled.
     */
    private float scroll;
    /**
     * Click time of the action waiting for confirmation; an arm counts only within 60 clock units
     * of it.
     */
    private float armedAt = -100f;
    private String armed;
    private int ticks;

    public SubordinateScreen(Screen parent) {
        super(Component.translatable("ascension.codex.hub.subordinates"));
        this.parent = parent;
    }

    /**
     * Static so server data can land whether or not the screen is open; the new list is built and
     * sorted first and only then replaces the old reference.
     */
    public static void receive(CompoundTag data) {
        List<CompoundTag> list = new ArrayList<>();
        for (Tag t : data.getList("subs", Tag.TAG_COMPOUND)) list.add((CompoundTag) t);
        // living first, strongest at the top
        list.sort((a, b) -> a.getBoolean("alive") != b.getBoolean("alive")
                ? (a.getBoolean("alive") ? -1 : 1)
                : Double.compare(b.getDouble("ep"), a.getDouble("ep")));
        // The whole roster is replaced, so entries the server no longer sends vanish and the
        // selection may fall back to none.
        subs = list;
        // A tag without "perms" reads as 0, which locks every action except release and forget.
        perms = data.getInt("perms");
        // An empty message leaves the previous text and its fade timer untouched.
        if (!data.getString("msg").isEmpty()) {
            msg = data.getString("msg");
            msgAt = ArcaneUi.clock();
        }
    }

    @Override
    protected void init() {
        // Asks the server for the roster as soon as the screen is set up; the reply arrives
        // through receive().
        CodexClient.send("subs", "");
    }

    @Override
    public void tick() {
        // Pre-increment makes the first refresh happen on tick 100, then every 100 ticks.
        if (++ticks % 100 == 0) CodexClient.send("subs", "");
    }

    private int lx0() {
        return 16;
    }

    private int lx1() {
        // Left pane ends at 46% of the width; with width 400 it runs 16..184, and the right pane
        // runs 196..386.
        return (int) (this.width * 0.46f);
    }

    private int y0() {
        return 36;
    }

    private int y1() {
        // Panes stop 26 pixels above the bottom, leaving room for the rally button and the message
        // line.
        return this.height - 26;
    }

    private int rx0() {
        return lx1() + 12;
    }

    private int rx1() {
        return this.width - 14;
    }

    /**
     * Linear search by id; returns null when nothing is selected or the selected entry is gone.
     */
    private CompoundTag sel() {
        for (CompoundTag c : subs) if (c.getString("id").equals(selected)) return c;
        return null;
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float pt) {
        float t = ArcaneUi.clock();
        g.fillGradient(0, 0, this.width, this.height, 0xEC0B0716, 0xF4030208);
        CompoundTag s = sel();

        // Effects are drawn only when GuiFx is ready; flush() pushes them out before the pane
        // backdrop and text are drawn over them.
        if (GuiFx.ready()) {
            Matrix4f m = g.pose().last().pose();
            var vc = g.bufferSource().getBuffer(GuiFx.TYPE);
            ArcaneUi.motes(vc, m, 0, 0, this.width, this.height, 40, JADE, ArcaneUi.VIOLET, 0.25f, t, 53);
            ArcaneUi.glowFrame(vc, m, lx0(), y0(), lx1() - lx0(), y1() - y0(), JADE, 0.75f, t);
            ArcaneUi.glowFrame(vc, m, rx0(), y0(), rx1() - rx0(), y1() - y0(), ArcaneUi.VIOLET, 0.7f, t);
            if (s != null) figureGlow(vc, m, s, t);
            g.flush();
        }
        g.fillGradient(lx0() + 1, y0() + 1, lx1() - 1, y1() - 1, 0xB0140C24, 0xB00A0614);

        // Back arrow; its click box (x 8..22, y 6..24) is checked in mouseClicked.
        g.drawString(font, "‹", 14, 12, 0xB8A8D8, true);
        g.drawString(font, this.title, 28, 12, 0xE8DCFF, true);
        // Counts only living subordinates, though fallen ones stay in the list.
        Component count = Component.translatable("ascension.subs.count",
                subs.stream().filter(c -> c.getBoolean("alive")).count());
        g.drawString(font, count, lx1() - font.width(count), 12, 0x8A7AA8, false);

        list(g, mx, my, t);

        // rally button, needs perms bit 2
        if ((perms & 2) != 0) {
            boolean over = inRally(mx, my);
            Component r = Component.translatable("ascension.subs.rally");
            g.fill(lx0(), y1() + 5, lx0() + font.width(r) + 12, y1() + 19, over ? 0x60406850 : 0x40304038);
            ArcaneUi.frame(g, lx0(), y1() + 5, font.width(r) + 12, 14, 0xC07FE8B0);
            g.drawString(font, r, lx0() + 6, y1() + 8, 0xE8FFF0, false);
        }

        if (s != null) detail(g, s, mx, my, t);
        else g.drawCenteredString(font, Component.translatable(subs.isEmpty() ? "ascension.subs.empty" : "ascension.subs.pick"),
                (rx0() + rx1()) / 2, (y0() + y1()) / 2, 0x8A7AA8);

        // server message, fading out
        if (!msg.isEmpty() && t - msgAt < 80f) {
            // Alpha is the remaining time over 20, clamped: elapsed 60 gives 1, 70 gives 0.5, and
            // 79 floors at 0.05, so the text is solid for 60 units and fades over the last 20; the
            // alpha goes into the top byte of the colour.
            float a = Mth.clamp((80f - (t - msgAt)) / 20f, 0.05f, 1f);
            g.drawCenteredString(font, Component.translatable(msg), this.width / 2, this.height - 16,
                    0xFFE9A8 | ((int) (255 * a) << 24));
        }
        // Drawn last so the tooltip card sits above the grid and panes.
        hoverCards(g, s, mx, my);
    }

    // ---- roster -------------------------------------------------------

    private void list(GuiGraphics g, int mx, int my, float t) {
        // Scissor clips cards scrolled partly outside the left pane.
        g.enableScissor(lx0() + 2, y0() + 2, lx1() - 2, y1() - 2);
        int y = (int) (y0() + 6 - scroll);
        for (CompoundTag c : subs) {
            // Only cards overlapping the pane are drawn, but y advances for every card so
            // positions stay consistent with the hit test.
            if (y + CARD_H > y0() && y < y1()) card(g, c, lx0() + 6, y, lx1() - lx0() - 12, mx, my);
            y += CARD_H + 4;
        }
        g.disableScissor();
    }

    private void card(GuiGraphics g, CompoundTag c, int x, int y, int w, int mx, int my) {
        boolean alive = c.getBoolean("alive");
        boolean on = c.getString("id").equals(selected);
        // The extra y0/y1 test stops a clipped, invisible card part from highlighting.
        boolean over = mx >= x && mx <= x + w && my >= y && my <= y + CARD_H && my > y0() && my < y1();
        g.fill(x, y, x + w, y + CARD_H, on ? 0x503A7A5A : over ? 0x40302050 : 0x30201438);
        ArcaneUi.frame(g, x, y, w, CARD_H, on ? 0xFF7FE8B0 : alive ? 0x60806090 : 0x60803040);

        ItemStack egg = egg(c.getString("t"));
        if (!egg.isEmpty()) g.renderItem(egg, x + 4, y + 10);
        int tx = x + 24;
        g.drawString(font, c.getString("n"), tx, y + 4, alive ? 0xF4ECFF : 0x9A7A7A, false);
        Component ep = Component.translatable("ascension.subs.ep", fmt(c.getDouble("ep")));
        g.drawString(font, ep, x + w - 4 - font.width(ep), y + 4, 0xB8F0D0, false);
        g.drawString(font, alive ? where(c) : Component.translatable("ascension.subs.fallen"),
                tx, y + 15, alive ? 0x9A8AB8 : 0xC05050, false);
        if (alive) {
            // Math.max(1, mhp) avoids dividing by zero; hp 6 of 20 gives 0.3, drawing a yellow bar
            // (above 0.25, not above 0.5).
            float f = Mth.clamp(c.getFloat("hp") / Math.max(1, c.getFloat("mhp")), 0, 1);
            g.fill(tx, y + 27, x + w - 4, y + 30, 0x80301828);
            g.fill(tx, y + 27, tx + (int) ((x + w - 4 - tx) * f), y + 30,
                    f > 0.5f ? 0xFF60D890 : f > 0.25f ? 0xFFE0C050 : 0xFFE05050);
        }
    }

    // ---- the figure card ---------------------------------------------

    private void figureGlow(VertexConsumer vc, Matrix4f m, CompoundTag s, float t) {
        float cx = (rx0() + rx1()) / 2f;
        // Same centre as the entity model drawn in detail(), so the glow sits behind the figure.
        float cy = y0() + 58;
        float[] col = s.getBoolean("alive") ? JADE : CRIMSON;
        // Alpha pulses between 0.16 and 0.28.
        GuiFx.orb(vc, m, cx, cy, 52, col, 0.22f + 0.06f * Mth.sin(t * 0.07f));
        // two rings turning in opposite directions
        GuiFx.ring(vc, m, cx, cy + 36, 30, 1.2f, t * 0.02f, col, 0.50f);
        GuiFx.ring(vc, m, cx, cy + 36, 22, 0.8f, -t * 0.03f, ArcaneUi.VIOLET, 0.40f);
        // A small white core marks the figure spot when no loaded entity is found.
        if (living(s) == null) GuiFx.orb(vc, m, cx, cy, 12, ArcaneUi.WHITE, 0.40f);
    }

    private void detail(GuiGraphics g, CompoundTag s, int mx, int my, float t) {
        int cx = (rx0() + rx1()) / 2;
        int x = rx0() + 10;
        LivingEntity le = living(s);
        if (le != null) {
            // The entity's rotations are saved, overwritten with a spin for the render, and
            // restored right after; without the restore the in-world entity would keep the turned
            // pose.
            float body = le.yBodyRot;
            float yRot = le.getYRot();
            float head = le.yHeadRot;
            float headO = le.yHeadRotO;
            float xRot = le.getXRot();
            // Turns 0.8 degrees per clock unit, starting from 180 so the model faces the viewer.
            float spin = 180f + (t * 0.8f) % 360f;
            le.yBodyRot = spin;
            le.setYRot(spin);
            le.setXRot(0);
            le.yHeadRot = spin;
            le.yHeadRotO = spin;
            // Scales by the larger box side, so a 1.8-tall, 0.6-wide mob gets 64 / 1.8 ≈ 35.6 and
            // any mob fits the same space.
            float size = Math.max(le.getBbHeight(), le.getBbWidth());
            Quaternionf pose = new Quaternionf().rotateZ((float) Math.PI);
            Quaternionf cam = new Quaternionf().rotateX(-0.1f);
            pose.mul(cam);
            // Clips the model to the top of the right pane, above the text that starts at y0() +
            // 114.
            g.enableScissor(rx0() + 2, y0() + 2, rx1() - 2, y0() + 110);
            InventoryScreen.renderEntityInInventory(g, cx, y0() + 58, 64f / size,
                    new Vector3f(0, le.getBbHeight() / 2f, 0), pose, cam, le);
            g.disableScissor();
            le.yBodyRot = body;
            le.setYRot(yRot);
            le.setXRot(xRot);
            le.yHeadRot = head;
            le.yHeadRotO = headO;
        }

        int y = y0() + 114;
        g.drawCenteredString(font, s.getString("n"), cx, y, 0xF4ECFF);
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE
                .getOptional(ResourceLocation.tryParse(s.getString("t"))).orElse(null);
        if (type != null) g.drawCenteredString(font, type.getDescription(), cx, y + 11, 0x8A7AA8);
        y += 26;
        g.drawString(font, Component.translatable("ascension.subs.ep_full", fmt(s.getDouble("ep"))),
                x, y, 0xB8F0D0, false);
        // Health sits at the pane's horizontal middle, on the same line as the EP.
        if (s.getBoolean("alive"))
            g.drawString(font, Component.translatable("ascension.subs.health",
                            (int) s.getFloat("hp"), (int) s.getFloat("mhp")),
                    x + (rx1() - rx0()) / 2, y, 0xF0B8B8, false);
        y += 11;
        g.drawString(font, s.getBoolean("alive") ? where(s) : Component.translatable("ascension.subs.fallen"),
                x, y, 0x9A8AB8, false);
        // The evolution stage is shown only when the tag carries a positive "evm".
        if (s.contains("evm") && s.getInt("evm") > 0) {
            y += 11;
            g.drawString(font, Component.translatable("ascension.subs.evolution",
                            s.getInt("ev"), s.getInt("evm")), x, y, 0xFFD86A, false);
        }
        // A negative "req" means no further evolution; shown() uses the same test to hide the
        // evolve button.
        if (s.getBoolean("alive") && s.getDouble("req") >= 0) {
            y += 11;
            boolean ready = s.getDouble("ep") >= s.getDouble("req");
            g.drawString(font, Component.translatable(ready ? "ascension.subs.evo_ready" : "ascension.subs.evo_needs",
                            fmt(s.getDouble("req"))), x, y, ready ? 0x8CFF9A : 0xC8A060, false);
        }
        if (s.getBoolean("alive") && s.getBoolean("sit")) {
            y += 11;
            g.drawString(font, Component.translatable("ascension.subs.staying"), x, y, 0x8A7AA8, false);
        }
        buttons(g, s, mx, my, t);
    }

    /**
     * Static, so the chosen percentage carries over to later openings of the screen; always kept
     * within 1..90.
     */
    private static int givePct = 5;
    private boolean dragging;

    /** Give slider track as {x0, y, x1}, just above the action grid; null when it isn't shown. */
    private int[] slider(CompoundTag s) {
        // The slider needs a living subordinate, bit 4 and a give button in the shown list.
        if (!s.getBoolean("alive") || (perms & 4) == 0) return null;
        List<Btn> list = shown(s);
        if (list.stream().noneMatch(b -> b.action().equals("give"))) return null;
        // Track sits 10 pixels above the first grid row, so it moves with the grid as the row
        // count changes.
        return new int[]{rx0() + 14, rect(0, list.size())[1] - 10, rx1() - 14};
    }

    private boolean overSlider(CompoundTag s, double mx, double my) {
        int[] r = s == null ? null : slider(s);
        // The hit band pads the track by 4 pixels at the ends and 6 above and below; a null
        // selection never hits.
        return r != null && mx >= r[0] - 4 && mx <= r[2] + 4 && my >= r[1] - 6 && my <= r[1] + 6;
    }

    private void setPct(int[] r, double mx) {
        // Maps the track linearly to 1..90: for a track 210..372, mx 291 gives 81/162·89 = 44.5,
        // which rounds to 45, so the value is 46; the clamp covers drags past either end.
        int v = Mth.clamp(1 + (int) Math.round((mx - r[0]) / (double) (r[2] - r[0]) * 89), 1, 90);
        // Sound plays only on a change, so a drag clicks once per step with pitch rising toward 2.
        if (v != givePct) {
            givePct = v;
            ui(SoundEvents.NOTE_BLOCK_HAT.value(), 1f + v / 90f);
        }
    }

    /** Slider picking the percentage of the player's max EP to give. */
    private void giveSlider(GuiGraphics g, CompoundTag s, int mx, int my, float t) {
        int[] r = slider(s);
        if (r == null) return;
        // Without a player the amount reads 0.
        double mine = minecraft.player == null ? 0 : EpUtil.maxEp(minecraft.player);
        // Inverse of setPct: 1 puts the knob at the left end, 90 at the right end.
        float f = (givePct - 1) / 89f;
        float kx = r[0] + f * (r[2] - r[0]);
        boolean over = dragging || overSlider(s, mx, my);

        if (GuiFx.ready()) {
            Matrix4f m = g.pose().last().pose();
            var vc = g.bufferSource().getBuffer(GuiFx.TYPE);
            GuiFx.ribbon(vc, m, r[0], r[1], r[2], r[1], 1.2f, 1.2f, ArcaneUi.LOCKED, 0.5f, 0, 1); // groove
            GuiFx.ribbon(vc, m, r[0], r[1], kx, r[1], 2.0f, 2.0f, JADE, 0.9f, t * 0.05f, t * 0.05f + (kx - r[0]) / 10f);
            GuiFx.orb(vc, m, kx, r[1], over ? 11 : 8, JADE, over ? 0.60f : 0.40f);
            GuiFx.ring(vc, m, kx, r[1], 4.5f, 1.2f, t * 0.04f, ArcaneUi.WHITE, 0.90f);
            g.flush();
        }
        // percentage and the EP amount it stands for
        g.drawCenteredString(font, Component.translatable("ascension.subs.give_amount",
                        givePct, fmt(mine * givePct / 100.0)),
                (r[0] + r[2]) / 2, r[1] - 13, over ? 0xE8FFF0 : 0xB8F0D0);
    }

    private List<Btn> shown(CompoundTag s) {
        List<Btn> out = new ArrayList<>();
        boolean alive = s.getBoolean("alive");
        for (Btn b : BUTTONS) {
            // For a living entry forget matches and is skipped; for a fallen one every other
            // action is skipped, so the fallen get only forget.
            if (b.action().equals("forget") == alive) continue; // forget only for the fallen, the rest only for the living
            if (b.action().equals("evolve") && s.getDouble("req") < 0) continue;
            // Eyes needs the entity loaded on the client, since it is run locally through
            // startVision.
            if (b.action().equals("eyes") && living(s) == null) continue;
            out.add(b);
        }
        return out;
    }

    /**
     * Three columns, 16-pixel rows and 4-pixel gaps, anchored to the bottom of the right pane;
     * with a pane 190 wide each button is (190-20-8)/3 = 54 wide, and for 14 buttons, i = 4 lands
     * in column 1, row 1 of 5 rows.
     */
    private int[] rect(int i, int n) {
        int cols = 3;
        int gap = 4;
        int w = (rx1() - rx0() - 20 - gap * (cols - 1)) / cols;
        int h = 16;
        int rows = (n + cols - 1) / cols;
        int top = y1() - 8 - rows * (h + gap);
        int x = rx0() + 10 + (i % cols) * (w + gap);
        int y = top + (i / cols) * (h + gap);
        return new int[]{x, y, x + w, y + h};
    }

    private boolean inRally(double mx, double my) {
        // Same box the rally button is drawn in.
        return mx >= lx0() && mx <= lx0() + font.width(Component.translatable("ascension.subs.rally")) + 12
                && my >= y1() + 5 && my <= y1() + 19;
    }

    private boolean unlocked(Btn b) {
        return b.bit() == 0 || (perms & b.bit()) != 0;
    }

    private void buttons(GuiGraphics g, CompoundTag s, int mx, int my, float t) {
        giveSlider(g, s, mx, my, t);
        List<Btn> list = shown(s);
        for (int i = 0; i < list.size(); i++) {
            Btn b = list.get(i);
            int[] r = rect(i, list.size());
            boolean open = unlocked(b);
            boolean over = mx >= r[0] && mx <= r[2] && my >= r[1] && my <= r[3];
            // An arm lasts 60 clock units; mouseClicked uses the same window to accept the second
            // click.
            boolean isArmed = b.action().equals(armed) && t - armedAt < 60f;
            boolean danger = b.action().equals("devour") || b.action().equals("release");
            // Locked beats armed, armed beats hover.
            int fill = !open ? 0x30201830 : isArmed ? 0x80803030 : over ? 0x60406850 : 0x40304038;
            g.fill(r[0], r[1], r[2], r[3], fill);
            ArcaneUi.frame(g, r[0], r[1], r[2] - r[0], r[3] - r[1],
                    !open ? 0x40504060 : danger ? 0xC0C05050 : 0xC07FE8B0);
            Component label = Component.translatable(isArmed ? "ascension.subs.confirm"
                    : "ascension.subs.action." + b.action());
            g.drawCenteredString(font, label, (r[0] + r[2]) / 2, r[1] + 4,
                    !open ? 0x5A4A70 : isArmed ? 0xFFB0B0 : 0xE8FFF0);
        }
    }

    /**
     * Only the first button under the cursor gets a card; the return stops any others.
     */
    private void hoverCards(GuiGraphics g, CompoundTag s, int mx, int my) {
        if (s == null) return;
        List<Btn> list = shown(s);
        for (int i = 0; i < list.size(); i++) {
            int[] r = rect(i, list.size());
            if (mx < r[0] || mx > r[2] || my < r[1] || my > r[3]) continue;
            Btn b = list.get(i);
            List<Component> body = new ArrayList<>(List.of(Component.translatable("ascension.subs.action." + b.action() + ".desc")));
            // A locked button's card names the talent its bit stands for, using the same
            // trailing-zero index as BIT_TALENT.
            List<Component> foot = unlocked(b) ? List.of()
                    : List.of(Component.translatable("ascension.subs.needs",
                    Component.translatable("ascension.talent." + BIT_TALENT[Integer.numberOfTrailingZeros(b.bit())])).withColor(0xFF7070));
            ArcaneUi.card(g, font, width, height, Component.translatable("ascension.subs.action." + b.action()),
                    unlocked(b) ? JADE : ArcaneUi.LOCKED, body, -1, 0, JADE, foot, mx, my);
            return;
        }
    }

    // ---- helpers ------------------------------------------------------

    private LivingEntity living(CompoundTag s) {
        // Matches the tag's "id" against each loaded entity's UUID string; returns null with no
        // level, for a fallen entry, or when the entity is not loaded nearby.
        if (minecraft.level == null || !s.getBoolean("alive")) return null;
        for (Entity e : minecraft.level.entitiesForRendering())
            if (e instanceof LivingEntity le && e.getStringUUID().equals(s.getString("id"))) return le;
        return null;
    }

    private static ItemStack egg(String type) {
        EntityType<?> t = BuiltInRegistries.ENTITY_TYPE
                .getOptional(ResourceLocation.tryParse(type)).orElse(null);
        SpawnEggItem egg = t == null ? null : SpawnEggItem.byId(t);
        // Empty stack when the type is unknown or has no spawn egg, so the card draws no icon.
        return egg == null ? ItemStack.EMPTY : new ItemStack(egg);
    }

    /** Distance and compass direction when in the player's dimension, otherwise the dimension's name. */
    private Component where(CompoundTag c) {
        LocalPlayer p = minecraft.player;
        String dim = c.getString("d");
        if (p != null && p.level().dimension().location().toString().equals(dim)) {
            double dx = c.getDouble("x") - p.getX();
            double dz = c.getDouble("z") - p.getZ();
            // Horizontal distance only, truncated to whole blocks.
            int dist = (int) Math.sqrt(dx * dx + dz * dz);
            if (dist < 8) return Component.translatable("ascension.subs.here");
            // The angle from +x toward +z, in eighths of a turn, is rounded and wrapped to 0..7;
            // dx 0, dz -10 gives -2, wrapped to 6.
            int oct = Math.floorMod(Math.round((float) (Math.atan2(dz, dx) / (Math.PI / 4))), 8);
            return Component.translatable("ascension.subs.away", dist,
                    Component.translatable("ascension.subs.dir." + oct));
        }
        // Drops the namespace and swaps underscores for spaces, so "minecraft:the_nether" becomes
        // "The nether" after capitalising.
        String name = dim.substring(dim.indexOf(':') + 1).replace('_', ' ');
        return Component.translatable("ascension.subs.elsewhere",
                Character.toUpperCase(name.charAt(0)) + name.substring(1));
    }

    /**
     * 1,234,567 gives "1.23M", 4,500 gives "4.5k", and values under 1000 are truncated to whole
     * numbers.
     */
    private static String fmt(double v) {
        if (v >= 1e9) return String.format("%.2fB", v / 1e9);
        if (v >= 1e6) return String.format("%.2fM", v / 1e6);
        if (v >= 1e3) return String.format("%.1fk", v / 1e3);
        return String.valueOf((long) v);
    }

    // ---- input --------------------------------------------------------

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // Only left clicks are handled here.
        if (button != 0) return super.mouseClicked(mx, my, button);
        float t = ArcaneUi.clock();

        if (mx >= 8 && mx <= 22 && my >= 6 && my <= 24) {
            onClose();
            return true;
        }
        // the slider first, it sits just above the action grid
        CompoundTag s = sel();
        if (overSlider(s, mx, my)) {
            dragging = true;
            setPct(slider(s), mx);
            return true;
        }
        if (s != null) {
            List<Btn> list = shown(s);
            for (int i = 0; i < list.size(); i++) {
                int[] r = rect(i, list.size());
                if (mx < r[0] || mx > r[2] || my < r[1] || my > r[3]) continue;
                Btn b = list.get(i);
                // A locked action swallows the click with a refusal sound, so nothing behind it
                // reacts.
                if (!unlocked(b)) {
                    ui(SoundEvents.VILLAGER_NO, 0.6f);
                    return true;
                }
                // confirm actions need a second click while still armed
                if (b.confirm() && !(b.action().equals(armed) && t - armedAt < 60f)) {
                    // The first click on a confirm action only arms it; a click on a different
                    // confirm action re-arms that one instead.
                    armed = b.action();
                    armedAt = t;
                    ui(SoundEvents.NOTE_BLOCK_BASS.value(), 0.8f);
                    return true;
                }
                // Any action that runs clears the arm, so the next confirm starts over.
                armed = null;
                // Eyes is handled on the client: vision starts on the loaded entity and every
                // screen closes.
                if (b.action().equals("eyes")) {
                    LivingEntity le = living(s);
                    if (le != null) {
                        CodexClient.startVision(le);
                        minecraft.setScreen(null);
                    }
                    return true;
                }
                // Command text is "<id> <action>", with the percentage appended for give, e.g.
                // "<id> give 25".
                CodexClient.send("sub", selected + " " + b.action()
                        + (b.action().equals("give") ? " " + givePct : ""));
                ui(SoundEvents.AMETHYST_BLOCK_CHIME, 1.2f);
                return true;
            }
        }
        if ((perms & 2) != 0 && inRally(mx, my)) {
            CodexClient.send("rally", "");
            ui(SoundEvents.RAID_HORN.value(), 1.4f);
            return true;
        }
        if (mx >= lx0() && mx <= lx1() && my >= y0() && my <= y1()) {
            // Inverse of the roster layout: my 130 with y0 36 and scroll 20 gives (130-36-6+20)/40
            // = 2.7, so card 2; the 4-pixel gap counts toward the card above.
            int i = (int) ((my - y0() - 6 + scroll) / (CARD_H + 4));
            if (i >= 0 && i < subs.size()) {
                selected = subs.get(i).getString("id");
                // Changing selection clears any armed action so it cannot carry over to another
                // subordinate.
                armed = null;
                ui(SoundEvents.BOOK_PAGE_TURN, 1.0f);
                return true;
            }
        }
        return super.mouseClicked(mx, my, button);
    }

    private void ui(SoundEvent e, float pitch) {
        // Plays as a UI sound at volume 0.8 with the given pitch.
        minecraft.getSoundManager().play(SimpleSoundInstance.forUI(e, pitch, 0.8f));
    }

    @Override
    public boolean mouseDragged(double mx, double my, int button, double dx, double dy) {
        CompoundTag s = sel();
        // Once a drag starts it follows the cursor anywhere, and it stops tracking if the slider
        // disappears or the selection clears.
        if (dragging && s != null && slider(s) != null) {
            setPct(slider(s), mx);
            return true;
        }
        return super.mouseDragged(mx, my, button, dx, dy);
    }

    @Override
    public boolean mouseReleased(double mx, double my, int button) {
        // Every button release ends a drag.
        dragging = false;
        return super.mouseReleased(mx, my, button);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        if (overSlider(sel(), mx, my)) {
            // Over the slider the wheel moves the percentage one step per notch in its direction.
            givePct = Mth.clamp(givePct + (int) Math.signum(sy), 1, 90);
            return true;
        }
        // Limit is the full stride of all cards minus the visible height; 10 cards with a
        // 238-pixel pane give 400 - 226 = 174.
        float max = Math.max(0, subs.size() * (CARD_H + 4) - (y1() - y0() - 12));
        // 24 pixels per notch; scrolling down (negative sy) moves the list up.
        scroll = Mth.clamp(scroll - (float) sy * 24f, 0, max);
        return true;
    }

    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        // Ctrl with the open key closes every screen instead of stepping back.
        if (key == CodexClient.OPEN.getKey().getValue() && hasControlDown()) {
            minecraft.setScreen(null);
            return true;
        }
        return super.keyPressed(key, scan, mods);
    }

    @Override
    public void onClose() {
        // Returns to the parent screen instead of closing to the game.
        minecraft.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /**
     * Left empty because render() paints its own gradient backdrop.
     */
    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float pt) {
    }
}
