/*
 * A settings board built from a list of rows (headers, sliders and toggles), where each row
 * carries its own getter, setter, enabled check and colour. init builds the rows, and render draws
 * their animated controls and then their text. The mouse handlers find the row under the cursor
 * with rowAt and call that row's setter. Server state arrives through the static receive method,
 * which sets the permission flag and the rule values that the world rows read. Sliders write the
 * config on every drag step and save it to disk when the mouse is released.
 */
package com.fenbelia.tensuraaddon.client;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.fenbelia.tensuraaddon.AddonClientConfig;
import com.fenbelia.tensuraaddon.network.SettingsPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.DoubleConsumer;
import java.util.function.DoubleSupplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.joml.Matrix4f;

/**
 * The settings board: cosmetic dials first, then the Codex mode, then the world
 * game rules — each greyed out unless the player is allowed to change it.
 */
public class SettingsScreen extends Screen {
    /** Permission and rule state last sent by the server. */
    private static boolean received;
    /**
     * Starts false, so the world rows stay locked until receive says otherwise; received tells "no
     * answer yet" apart from "denied", and only a denial shows the locked notice.
     */
    private static boolean canEdit;


    /**
     * HEADER rows are labels only: they draw a divider instead of a control, and clicks on them
     * are swallowed.
     */
    private enum Kind { HEADER, SLIDER, TOGGLE }

    /**
     * get returns the current value as a double (0 or 1 for toggles, 0 to 1.5 for sliders), set
     * applies a new value, enabled gates both clicks and greying, and col is an RGB float triple
     * used for the control and the header text.
     */
    private record Row(String key, Kind kind,
            DoubleSupplier get, DoubleConsumer set, BooleanSupplier enabled, float[] col) {
    }

    /**
     * Shown before the server answers; receive overwrites both.
     */
    private static boolean ruleUltimates = true;
    private static boolean ruleCelestial = true;

    private final Screen parent;
    private final List<Row> rows = new ArrayList<>();
    /**
     * One eased knob position per row index, seeded in init, so the row list has to stay within 16
     * entries.
     */
    private final float[] knob = new float[16];

    /**
     * Index of the slider row being dragged, or -1; render enlarges its orb, mouseDragged feeds
     * it, and mouseReleased saves and clears it.
     */
    private int dragging = -1;

    private static final int CONTROL_W = 96;

    public SettingsScreen(Screen parent) {
        super(Component.translatable("ascension.settings.title"));
        this.parent = parent;
    }

    /** The current state from the server, requested when the board opens. */
    public static void receive(SettingsPayload payload) {
        received = true;
        canEdit = payload.canEdit();
        ruleUltimates = payload.ultimates();
        ruleCelestial = payload.celestial();
    }

    @Override
    protected void init() {
        // The answer comes back through receive, which updates the static fields that the world
        // rows' lambdas read on every frame.
        CodexClient.send("settings", ""); // ask the server for the current state
        // init runs again whenever the window is resized, so without this clear the rows would be
        // duplicated.
        rows.clear();
        rows.add(new Row("visuals", Kind.HEADER,
                () -> 0, v -> {}, () -> true, ArcaneUi.CYAN));
        rows.add(slider("effect_intensity", AddonClientConfig.FX_INTENSITY));
        rows.add(slider("screen_shake", AddonClientConfig.SHAKE_INTENSITY));
        rows.add(toggle("sky_visuals", AddonClientConfig.SKY_VISUALS));
        rows.add(toggle("banners", AddonClientConfig.BANNERS));

        rows.add(new Row("codex", Kind.HEADER,
                () -> 0, v -> {}, () -> true, ArcaneUi.VIOLET));
        // The setter only sends a request to the server, so the toggle's displayed state changes
        // only once CodexClient.free changes.
        rows.add(new Row("free_mode", Kind.TOGGLE,
                () -> CodexClient.free ? 1 : 0,
                v -> CodexClient.send("mode", v > 0.5 ? "free" : "research"),
                () -> CodexClient.allowFree, ArcaneUi.VIOLET));

        rows.add(new Row("world", Kind.HEADER,
                () -> 0, v -> {}, () -> true, ArcaneUi.GOLD));
        rows.add(new Row("rule_ultimates", Kind.TOGGLE,
                () -> ruleUltimates ? 1 : 0,
                v -> {
                    // The local copy flips at once so the knob moves right away; the server gets,
                    // for example, "doAscensionUltimate=false".
                    ruleUltimates = v > 0.5;
                    CodexClient.send("gamerule", "doAscensionUltimate=" + ruleUltimates);
                },
                () -> canEdit, ArcaneUi.GOLD));
        rows.add(new Row("rule_celestial", Kind.TOGGLE,
                () -> ruleCelestial ? 1 : 0,
                v -> {
                    ruleCelestial = v > 0.5;
                    CodexClient.send("gamerule", "doCelestialEvents=" + ruleCelestial);
                },
                () -> canEdit, ArcaneUi.GOLD));

        // Seeding each knob with its current value makes the controls open in place instead of
        // sliding in from zero.
        for (int i = 0; i < rows.size(); i++) {
            knob[i] = (float) rows.get(i).get().getAsDouble();
        }
    }

    private static Row slider(String key, ModConfigSpec.DoubleValue value) {
        return new Row(key, Kind.SLIDER, value::get, v -> {
            // For example, 0.737 becomes 14.74, rounds to 15 and is stored as 0.75. No disk save
            // happens here; mouseReleased calls save once the drag ends.
            value.set(Math.round(v * 20) / 20.0); // snap to 5% notches
            AddonClientConfig.refresh();
        }, () -> true, ArcaneUi.CYAN);
    }

    private static Row toggle(String key, ModConfigSpec.BooleanValue value) {
        return new Row(key, Kind.TOGGLE, () -> value.get() ? 1 : 0,
                v -> { value.set(v > 0.5); save(); },
                () -> true, ArcaneUi.CYAN);
    }

    private static void save() {
        AddonClientConfig.SPEC.save();
        AddonClientConfig.refresh();
    }

    private int panelW() {
        // The panel is capped at 320 pixels wide and narrows to keep 20-pixel margins in small
        // windows.
        return Math.min(320, width - 40);
    }

    private int panelX() {
        return (width - panelW()) / 2;
    }

    private int rowY(int i) {
        // Rows are 22 pixels apart; the hit band in rowAt (from rowY minus 5 to rowY plus 17)
        // covers exactly one step, so the bands never overlap.
        return 50 + i * 22;
    }

    private int controlX() {
        // The control box is right-aligned inside the panel with 14 pixels of padding.
        return panelX() + panelW() - CONTROL_W - 14;
    }

    // ----- drawing -----
    @Override
    public void render(GuiGraphics g, int mx, int my, float pt) {
        float t = ArcaneUi.clock();
        // Replaces the vanilla backdrop, since renderBackground is left empty.
        g.fillGradient(0, 0, width, height, 0xEC0B0716, 0xF4030208);

        int px = panelX();
        int pw = panelW();
        int top = 34;
        // One row slot past the last row plus 8; with ten rows that is 50 + 220 + 8 = 278.
        int bottom = rowY(rows.size()) + 8;
        int hover = rowAt(mx, my);

        // Without GuiFx only text is drawn, so the controls have no visible knobs.
        if (GuiFx.ready()) {
            Matrix4f m = g.pose().last().pose();
            VertexConsumer vc = g.bufferSource().getBuffer(GuiFx.TYPE);
            ArcaneUi.motes(vc, m, 0, 0, width, height, 45, ArcaneUi.CYAN, ArcaneUi.VIOLET, 0.3f, t, 23);
            ArcaneUi.glowFrame(vc, m, px, top, pw, bottom - top, ArcaneUi.VIOLET, 0.8f, t);
            for (int i = 0; i < rows.size(); i++) {
                control(vc, m, i, t, i == hover);
            }
            // Flushes the batched effect geometry so that the text drawn next lands on top of it.
            g.flush();
        }

        g.drawString(font, "\u2039", 14, 12, 0xB8A8D8, true); // ‹ back button
        g.drawCenteredString(font, title, width / 2, 16, 0xE8DCFF);

        for (int i = 0; i < rows.size(); i++) {
            Row r = rows.get(i);
            int y = rowY(i);
            boolean on = r.enabled().getAsBoolean();
            if (r.kind() == Kind.HEADER) {
                g.drawString(font, Component.translatable("ascension.settings." + r.key()),
                        px + 12, y + 2, rgb(r.col()), true);
            } else {
                g.drawString(font, Component.translatable("ascension.settings." + r.key()),
                        px + 20, y + 2, on ? 0xE8DCFF : 0x6A5A88, false);
                if (r.kind() == Kind.SLIDER) {
                    // A stored 0.75 shows as "75%".
                    String pc = Math.round(r.get().getAsDouble() * 100) + "%";
                    // The +4 and -4 cancel, so the label ends flush with the right edge of the
                    // control and sits above the track.
                    g.drawString(font, pc, controlX() + CONTROL_W + 4
                            - font.width(pc) - 4, y - 7, 0x8A7AA8, false);
                }
            }
        }
        // Appears only after the server has answered and denied editing.
        if (!canEdit && received) {
            g.drawString(font, Component.translatable("ascension.settings.world.locked"),
                    px + 20, rowY(rows.size()) - 6, 0x8A6A6A, false);
        }

        if (hover >= 0 && rows.get(hover).kind() != Kind.HEADER) {
            Row r = rows.get(hover);
            // A lock reason appears only for disabled rows; keys starting with "rule_" get the
            // world message, and any other key gets the free-mode message.
            List<Component> foot = r.enabled().getAsBoolean()
                    ? List.of()
                    : List.of(Component.translatable(r.key().startsWith("rule_")
                            ? "ascension.settings.world.locked"
                            : "ascension.settings.free_mode.locked").withColor(0xFF7070));
            ArcaneUi.card(g, font, width, height,
                    Component.translatable("ascension.settings." + r.key()), r.col(),
                    List.of(Component.translatable("ascension.settings." + r.key() + ".desc")),
                    -1, 0, r.col(), foot, mx, my);
        }
    }

    private void control(VertexConsumer vc, Matrix4f m, int i, float t, boolean hover) {
        Row r = rows.get(i);
        float y = rowY(i) + 5;
        boolean on = r.enabled().getAsBoolean();
        if (r.kind() == Kind.HEADER) {
            GuiFx.ribbon(vc, m, panelX() + 12, y + 8, panelX() + panelW() - 12, y + 8,
                    1.0f, 1.0f, r.col(), 0.4f, t * 0.04f, t * 0.04f + 20f);
            return;
        }
        float target = (float) r.get().getAsDouble();
        // Eases a quarter of the way toward the target on each frame, so the speed of the
        // animation depends on the frame rate.
        knob[i] = Mth.lerp(0.25f, knob[i], target);
        float[] c = on ? r.col() : ArcaneUi.LOCKED;
        float x0 = controlX();
        float x1 = x0 + CONTROL_W;

        if (r.kind() == Kind.SLIDER) {
            float max = 1.5f; // sliders run up to 150%
            // The value is divided by 1.5 to span the track; 1.0 lands two thirds along, at x0 +
            // 64.
            float kx = Mth.lerp(knob[i] / max, x0, x1);
            GuiFx.ribbon(vc, m, x0, y, x1, y, 3.0f, 3.0f, ArcaneUi.LOCKED, 0.5f, 0, 1);
            GuiFx.ribbon(vc, m, x0, y, kx, y, 3.0f, 3.0f, c, 0.9f, t * 0.05f,
                    t * 0.05f + (kx - x0) / 8f);
            // the 100% notch
            float normal = Mth.lerp(1.0f / max, x0, x1);
            GuiFx.ribbon(vc, m, normal, y - 5, normal, y + 5,
                    1.0f, 1.0f, ArcaneUi.WHITE, 0.4f, 0, 1);
            // The orb grows when the row is hovered or being dragged.
            GuiFx.orb(vc, m, kx, y, !hover && dragging != i ? 7.0f : 9.0f, c, 0.6f);
            GuiFx.orb(vc, m, kx, y, 3f, ArcaneUi.WHITE, 0.95f);
        } else {
            // A 30-pixel toggle track at the right end of the control box; a knob value of 0 sits
            // at tx0 and 1 sits at tx1.
            float tx0 = x1 - 34;
            float tx1 = x1 - 4;
            float kx = Mth.lerp(knob[i], tx0, tx1);
            GuiFx.ribbon(vc, m, tx0, y, tx1, y, 12.0f, 12.0f,
                    knob[i] > 0.5f ? c : ArcaneUi.LOCKED, on ? 0.35f : 0.2f,
                    t * 0.03f, t * 0.03f + 3);
            GuiFx.orb(vc, m, kx, y, hover ? 11.0f : 9.0f,
                    knob[i] > 0.5f ? c : ArcaneUi.LOCKED, on ? 0.8f : 0.4f);
            GuiFx.orb(vc, m, kx, y, 3.5f, ArcaneUi.WHITE, on ? 0.95f : 0.4f);
        }
    }

    private static int rgb(float[] c) {
        // Packs the 0 to 1 floats into 0xRRGGBB with no alpha; {1, 0.5, 0} gives 0xFF7F00.
        return ((int) (c[0] * 255) << 16) | ((int) (c[1] * 255) << 8) | (int) (c[2] * 255);
    }

    // ----- input -----
    private int rowAt(double mx, double my) {
        // Anything outside the panel's x range hits no row.
        if (mx < panelX() || mx > panelX() + panelW()) return -1;
        for (int i = 0; i < rows.size(); i++) {
            if (my >= rowY(i) - 5 && my < rowY(i) + 17) return i;
        }
        return -1;
    }

    private void setSlider(int i, double mx) {
        // The cursor position across the control maps to 0 to 1, then to 0 to 1.5; a mouse 48
        // pixels in gives 0.5, then 0.75, and the setter snaps the result.
        double v = Mth.clamp((mx - controlX()) / (double) CONTROL_W, 0, 1) * 1.5;
        rows.get(i).set().accept(v);
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        if (button != 0) return super.mouseClicked(mx, my, button);
        // The hit box of the back arrow drawn in render.
        if (mx >= 8 && mx <= 22 && my >= 6 && my <= 24) {
            minecraft.setScreen(parent);
            return true;
        }
        int i = rowAt(mx, my);
        if (i < 0) return super.mouseClicked(mx, my, button);
        Row r = rows.get(i);
        if (r.kind() == Kind.HEADER) return true;
        // A disabled row plays a refusal sound and still consumes the click.
        if (!r.enabled().getAsBoolean()) {
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(
                    SoundEvents.VILLAGER_NO, 1.0f, 0.6f));
            return true;
        }
        if (r.kind() == Kind.SLIDER) {
            // A drag starts only within 6 pixels of the track; a click elsewhere on the row is
            // consumed without any change.
            if (mx >= controlX() - 6 && mx <= controlX() + CONTROL_W + 6) {
                dragging = i;
                setSlider(i, mx);
            }
        } else {
            // Flips using the 0.5 threshold: a value of 1 sends 0, and 0 sends 1.
            r.set().accept(r.get().getAsDouble() > 0.5 ? 0 : 1);
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(
                    SoundEvents.AMETHYST_BLOCK_CHIME, 1.2f, 0.9f));
        }
        return true;
    }

    @Override
    public boolean mouseDragged(double mx, double my, int button, double dx, double dy) {
        if (dragging < 0) return super.mouseDragged(mx, my, button, dx, dy);
        setSlider(dragging, mx);
        return true;
    }

    @Override
    public boolean mouseReleased(double mx, double my, int button) {
        // The value was already set during the drag, so this step only persists it and plays the
        // chime.
        if (dragging >= 0) {
            save();
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(
                    SoundEvents.AMETHYST_BLOCK_CHIME, 1.0f, 0.7f));
        }
        dragging = -1;
        return super.mouseReleased(mx, my, button);
    }

    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        if (key == CodexClient.OPEN.getKey().getValue() && hasControlDown()) {
            minecraft.setScreen(null); // Ctrl + the codex key closes the whole UI
            return true;
        }
        return super.keyPressed(key, scan, mods);
    }

    @Override
    public void onClose() {
        // Escape goes back to the parent screen instead of closing the whole UI.
        minecraft.setScreen(parent);
    }

    /** The settings board does not pause the game. */
    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /** The backdrop is painted in render; no blur. */
    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float pt) {
    }
}
