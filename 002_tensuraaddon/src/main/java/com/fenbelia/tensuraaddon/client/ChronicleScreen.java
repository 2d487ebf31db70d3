/*
 * Shows a three-section reader backed by one JSON resource: init loads the file into data, and
 * rebuild turns the selected section's entries into styled components, wraps them to the panel
 * width and resets the scroll. Clicking one of the floating section orbs switches section and
 * calls rebuild. render draws the backdrop, the orbs and their connecting ribbons through GuiFx
 * when it is ready, then the section labels and the wrapped lines clipped to the panel. Orb
 * positions come from sectionPos with the shared ArcaneUi clock, so drawing and hit-testing use
 * the same bobbing positions. Closing returns to the parent screen, while Control with the open
 * key closes every screen.
 */
package com.fenbelia.tensuraaddon.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.logging.LogUtils;

import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

/**
 * The Chronicle: updates, FAQ and credits read from codex/chronicle.json, with the three
 * sections shown as selectable orbs in the left rail and the text in a scrolling panel.
 */
public class ChronicleScreen extends Screen {

    private static final ResourceLocation FILE = ResourceLocation.fromNamespaceAndPath("ascension", "codex/chronicle.json");

    private enum Section { UPDATES, FAQ, COMMUNITY }

    private static final float[][] SECTION_COL = { ArcaneUi.GOLD, ArcaneUi.CYAN, ArcaneUi.VIOLET };

    private final Screen parent;
    private Section section = Section.UPDATES;
    /**
     * Starts empty so that a missing or unreadable file leaves the sections with no entries; init
     * replaces it only when parsing succeeds.
     */
    private JsonObject data = new JsonObject();
    /**
     * Pre-wrapped display lines for the current section, each drawn 10 pixels below the previous
     * one; rebuilt in init and on every section switch.
     */
    private List<FormattedCharSequence> lines = List.of();
    /**
     * Pixels scrolled down from the top of the text, kept between 0 and the overflow computed in
     * mouseScrolled.
     */
    private float scroll;

    public ChronicleScreen(Screen parent) {
        super(Component.translatable("ascension.codex.hub.chronicle"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Screen runs init again on resize, so the file is re-read and the text rewrapped to the
        // new width each time.
        try (Reader r = this.minecraft.getResourceManager().openAsReader(FILE)) {
            this.data = JsonParser.parseReader(r).getAsJsonObject();
        } catch (Exception e) {
            LogUtils.getLogger().warn("Chronicle could not be read", e);
        }
        rebuild();
    }

    /**
     * Left edge of the reading panel, leaving room for the section rail centred at x 56.
     */
    private int x0() {
        return 110;
    }

    private int x1() {
        return this.width - 20;
    }

    private int y0() {
        return 40;
    }

    private int y1() {
        return this.height - 20;
    }

    /**
     * Callers rely on this also resetting scroll to the top, since the new text may be shorter.
     */
    private void rebuild() {
        List<Component> out = new ArrayList<>();
        switch (section) {
            case UPDATES -> {
                for (JsonElement u : arr("updates")) {
                    JsonObject o = u.getAsJsonObject();
                    out.add(Component.literal(str(o, "version") + "  ").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD)
                            .append(Component.literal(str(o, "title")).withStyle(ChatFormatting.WHITE)));
                    if (o.has("date")) out.add(Component.literal(str(o, "date")).withStyle(ChatFormatting.DARK_GRAY));
                    // Each note becomes its own bulleted component, so each wraps independently.
                    if (o.has("notes")) for (JsonElement n : o.getAsJsonArray("notes")) out.add(Component.literal(" ✦ " + n.getAsString()).withStyle(ChatFormatting.GRAY));
                    out.add(Component.empty());
                }
            }
            case FAQ -> {
                for (JsonElement f : arr("faq")) {
                    JsonObject o = f.getAsJsonObject();
                    out.add(Component.literal(str(o, "q")).withStyle(ChatFormatting.AQUA));
                    out.add(Component.literal(str(o, "a")).withStyle(ChatFormatting.GRAY));
                    out.add(Component.empty());
                }
            }
            case COMMUNITY -> {
                // A missing credits object is replaced by an empty one, so the header still
                // appears and str yields a blank author and role.
                JsonObject c = data.has("credits") ? data.getAsJsonObject("credits") : new JsonObject();
                out.add(Component.translatable("ascension.codex.chronicle.credits").withStyle(ChatFormatting.GOLD));
                out.add(Component.literal(str(c, "author")).withStyle(ChatFormatting.WHITE, ChatFormatting.BOLD)
                        .append(Component.literal("  " + str(c, "role")).withStyle(ChatFormatting.GRAY)));
                if (c.has("thanks")) {
                    out.add(Component.empty());
                    out.add(Component.translatable("ascension.codex.chronicle.thanks").withStyle(ChatFormatting.GOLD));
                    for (JsonElement t : c.getAsJsonArray("thanks")) out.add(Component.literal(" ✦ " + t.getAsString()).withStyle(ChatFormatting.GRAY));
                }
            }
        }
        List<FormattedCharSequence> wrapped = new ArrayList<>();
        // The wrap width leaves 24 pixels of padding inside the panel; at a screen width of 480 it
        // is 460 - 110 - 24 = 326 pixels.
        int wrap = x1() - x0() - 24;
        for (Component c : out) {
            List<FormattedCharSequence> split = this.font.split(c, wrap);
            // font.split gives no lines for an empty component, so EMPTY is substituted to keep
            // the blank spacer lines between entries.
            wrapped.addAll(split.isEmpty() ? List.of(FormattedCharSequence.EMPTY) : split);
        }
        this.lines = wrapped;
        this.scroll = 0;
    }

    /**
     * Missing keys read as an empty array, so a section with no entries renders nothing.
     */
    private JsonArray arr(String key) {
        return data.has(key) ? data.getAsJsonArray(key) : new JsonArray();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    /**
     * Orb centres sit in a column at x 56, 56 pixels apart from y 80, bobbing up to 2 pixels with
     * a per-section phase; FAQ at t = 0 is at y 136 + 2·sin(1) ≈ 137.7.
     */
    private float[] sectionPos(Section s, float t) {
        return new float[]{ 56, 80 + s.ordinal() * 56 + Mth.sin(t * 0.05F + s.ordinal()) * 2 };
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float pt) {
        // The same clock drives inSection, so hover and clicks follow the bobbing orbs.
        float t = ArcaneUi.clock();
        g.fillGradient(0, 0, this.width, this.height, 0xEC0B0716, 0xF4030208);

        float[] col = SECTION_COL[section.ordinal()];
        // Effects are skipped when GuiFx is not ready; the panel fill, labels and text below still
        // draw.
        if (GuiFx.ready()) {
            Matrix4f m = g.pose().last().pose();
            VertexConsumer vc = g.bufferSource().getBuffer(GuiFx.TYPE);
            ArcaneUi.motes(vc, m, 0, 0, this.width, this.height, 45, ArcaneUi.GOLD, ArcaneUi.VIOLET, 0.3F, t, 17);

            // The reading panel as an arcane frame, the section constellation in the rail.
            ArcaneUi.glowFrame(vc, m, x0(), y0(), x1() - x0(), y1() - y0(), col, 0.8F, t);

            for (Section s : Section.values()) {
                float[] p = sectionPos(s, t);
                float[] c = SECTION_COL[s.ordinal()];
                boolean on = s == section;
                boolean hover = inSection(s, mx, my, t);
                // The selected orb is larger and brighter; hovering only raises the alpha of
                // unselected ones.
                GuiFx.orb(vc, m, p[0], p[1], on ? 30 : 22, c, on ? 0.5F : hover ? 0.35F : 0.2F);
                GuiFx.ring(vc, m, p[0], p[1], on ? 14 : 11, 1.3F, t * 0.03F, c, on ? 0.9F : 0.5F);
                // Only the first two sections draw a ribbon, each to the next orb, from 16 pixels
                // below one centre to 16 above the next.
                if (s.ordinal() < 2) {
                    float[] q = sectionPos(Section.values()[s.ordinal() + 1], t);
                    GuiFx.ribbon(vc, m, p[0], p[1] + 16, q[0], q[1] - 16, 1.0F, 1.0F, ArcaneUi.VIOLET, 0.3F,
                            t * 0.04F, t * 0.04F + 4);
                }
            }
            // Flushing here draws the batched effects before the panel fill and text, so those sit
            // on top.
            g.flush();
        }

        // Dark reading panel behind the text.
        g.fillGradient(x0() + 1, y0() + 1, x1() - 1, y1() - 1, 0xB0140C24, 0xB00A0614);

        // Back arrow; mouseClicked treats x 8–22, y 6–24 as its click box.
        g.drawString(this.font, "‹", 14, 12, 0xB8A8D8, true);
        g.drawString(this.font, this.title, 28, 12, 0xE8DCFF, true);

        for (Section s : Section.values()) {
            float[] p = sectionPos(s, t);
            g.drawCenteredString(this.font, Component.translatable("ascension.codex.chronicle." + s.name().toLowerCase(Locale.ROOT)),
                    (int) p[0], (int) p[1] + 20, s == section ? 0xF4ECFF : 0x8A7AA8);
        }

        g.enableScissor(x0() + 4, y0() + 4, x1() - 4, y1() - 4);
        // Lines start 12 pixels below the panel top, shifted up by scroll; lines outside y0 - 10
        // to y1 are skipped, and the scissor trims partly visible ones.
        int ly = (int) (y0() + 12 - scroll);
        for (FormattedCharSequence line : lines) {
            if (ly > y0() - 10 && ly < y1()) g.drawString(this.font, line, x0() + 12, ly, 0xFFFFFF, false);
            ly += 10;
        }
        g.disableScissor();
    }

    private boolean inSection(Section s, double mx, double my, float t) {
        float[] p = sectionPos(s, t);
        // Hit radius of 18 pixels, compared as squared distances.
        return (mx - p[0]) * (mx - p[0]) + (my - p[1]) * (my - p[1]) <= 18 * 18;
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // Only left clicks select; other buttons go to the default handler.
        if (button != 0) return super.mouseClicked(mx, my, button);
        if (mx >= 8 && mx <= 22 && my >= 6 && my <= 24) {
            this.minecraft.setScreen(parent);
            return true;
        }
        float t = ArcaneUi.clock();
        for (Section s : Section.values()) {
            if (inSection(s, mx, my, t)) {
                section = s;
                // Clicking even the current section rebuilds, which returns the scroll to the top.
                rebuild();
                this.minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.BOOK_PAGE_TURN, 1.0F, 0.8F));
                return true;
            }
        }
        return super.mouseClicked(mx, my, button);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        // Maximum scroll is the text height minus the visible height (panel height less 24); 50
        // lines in a 200-pixel panel give 500 - 176 = 324, and short text gives 0.
        float max = Math.max(0, lines.size() * 10 - (y1() - y0() - 24));
        // Each wheel notch moves 20 pixels; a positive sy scrolls towards the top.
        scroll = Mth.clamp(scroll - (float) sy * 20, 0, max);
        return true;
    }

    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        // Control plus the codex key closes everything at once, skipping the parent screen.
        if (key == CodexClient.OPEN.getKey().getValue() && hasControlDown()) {
            this.minecraft.setScreen(null);
            return true;
        }
        return super.keyPressed(key, scan, mods);
    }

    @Override
    public void onClose() {
        // Returns to the screen that opened the Chronicle instead of closing all screens.
        this.minecraft.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /**
     * Left empty so the default background is not drawn; render paints its own gradient.
     */
    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float pt) {
    }
}
