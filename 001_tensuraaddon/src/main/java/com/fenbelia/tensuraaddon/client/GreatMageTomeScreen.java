/*
 * Builds a container screen that lists the local player's learned magics, narrows them with a
 * search box and sends a craft request for the clicked one. Data moves in three stages:
 * rebuildMagicList snapshots learned magics sorted by name, applyFilter copies matches into
 * filteredMagics and resets scrolling, and rebuildRowButtons turns at most four of those, starting
 * at scrollOffset, into row widgets. Typing and scrolling re-run only the later stages, so the
 * learned list is refreshed only when init runs. render then overlays a scroll thumb and an
 * empty-list message on the widgets.
 */
package com.fenbelia.tensuraaddon.client;

import com.fenbelia.tensuraaddon.menu.GreatMageTomeMenu;
import com.fenbelia.tensuraaddon.network.CraftTomePayload;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.magic.Magic;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Great Mage tome screen.
 *
 * <p>Lists the magics the player has learned, filtered by a search box, in a
 * scrollable list of four rows. Clicking a row asks the server to craft a tome
 * for that magic.</p>
 */
public class GreatMageTomeScreen extends AbstractContainerScreen<GreatMageTomeMenu> {

    private static final ResourceLocation BACKGROUND = ResourceLocation.fromNamespaceAndPath(
            "simply_tensura_additions", "textures/gui/great_mage_tome.png");

    private static final int TITLE_Y    = 10;
    private static final int SEARCH_X   = 6;
    private static final int SEARCH_Y   = 26;
    private static final int SEARCH_W   = 114;
    private static final int SEARCH_H   = 13;

    private static final int LIST_X     = 6;
    private static final int LIST_Y     = 43;
    private static final int LIST_W     = 116;
    private static final int LIST_H     = 69;
    /**
     * Four rows of 17 pixels take 68 pixels, one less than LIST_H, so the rows fill the list area.
     */
    private static final int ROW_H      = 17;
    private static final int VISIBLE_ROWS = 4;
    private static final int SCROLL_X   = 128;
    private static final int SCROLL_Y   = LIST_Y + 1;
    private static final int SCROLL_W   = 8;
    private static final int SCROLL_H   = LIST_H;

    private static final int COLOR_ROW_IDLE   = 0x20000000;
    private static final int COLOR_ROW_HOVER  = 0x40FFFFFF;
    private static final int COLOR_ACCENT     = 0xFFB88CFF; // title text and hovered-row stripe
    private static final int COLOR_SCROLL_THUMB = 0xFF5A5A6A;

    private final List<ManasSkill>  learnedMagics  = new ArrayList<>();
    private final List<ManasSkill>  filteredMagics = new ArrayList<>();
    private final List<MagicRowButton> rowButtons  = new ArrayList<>();

    private EditBox searchBox;
    private int scrollOffset = 0;

    public GreatMageTomeScreen(GreatMageTomeMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // The superclass init centers leftPos and topPos from these sizes, so every absolute
        // position below is derived from this 176 by 204 panel.
        this.imageWidth   = 176;
        this.imageHeight  = 204;
        this.titleLabelY  = -10000; // suppress vanilla title label
        // Suppress vanilla "Inventory" label.
        this.inventoryLabelY = -10000;
    }

    @Override
    protected void init() {
        super.init();
        // Filled before the search box is created; filtering waits until the end of init, once the
        // box exists and its text can be read.
        rebuildMagicList();

        searchBox = new EditBox(this.font,
                this.leftPos + SEARCH_X + 2,
                this.topPos  + SEARCH_Y + 2,
                SEARCH_W - 4, SEARCH_H - 2,
                Component.translatable("simply_tensura_additions.great_mage.tome.search"));
        searchBox.setBordered(false);
        searchBox.setMaxLength(64);
        searchBox.setTextColor(0xFFFFFF);
        searchBox.setHint(Component.translatable("simply_tensura_additions.great_mage.tome.search"));
        // Every edit re-runs the filter, which also jumps back to the top of the list.
        searchBox.setResponder(s -> applyFilter());
        this.addRenderableWidget(searchBox);
        this.setInitialFocus(searchBox);

        applyFilter();
    }

    private void rebuildMagicList() {
        learnedMagics.clear();
        // Without a local player the list stays empty, which later shows the no-magics message
        // instead of rows.
        if (minecraft == null || minecraft.player == null) return;

        for (ManasSkillInstance si : SkillAPI.getSkillsFrom(minecraft.player).getLearnedSkills()) {
            if (si.getSkill() instanceof Magic) {
                learnedMagics.add(si.getSkill());
            }
        }
        // Sorted by the displayed name string, so order follows the client's language rather than
        // registry ids.
        learnedMagics.sort(Comparator.comparing(s -> s.getName().getString()));
    }

    private void applyFilter() {
        // Example: typing " Fire " becomes "fire", which keeps a magic named Fireball; an empty or
        // all-blank query keeps every learned magic.
        String q = searchBox == null ? "" : searchBox.getValue().toLowerCase(Locale.ROOT).trim();

        filteredMagics.clear();
        for (ManasSkill m : learnedMagics) {
            if (!q.isEmpty() && !m.getName().getString().toLowerCase(Locale.ROOT).contains(q)) continue;
            filteredMagics.add(m);
        }

        // Reset to the top because the old offset may point past the end of a shorter filtered
        // list.
        scrollOffset = 0;
        rebuildRowButtons();
    }

    private void rebuildRowButtons() {
        // Old rows are removed from the screen's widgets before new ones are added; otherwise
        // stale buttons would stay drawn and clickable.
        for (MagicRowButton b : rowButtons) removeWidget(b);
        rowButtons.clear();

        int end = Math.min(scrollOffset + VISIBLE_ROWS, filteredMagics.size());
        for (int index = scrollOffset; index < end; index++) {
            ManasSkill magic = filteredMagics.get(index);
            // Slot is the index relative to the scroll offset: with offset 3, index 5 sits in slot
            // 2, at topPos plus 43 plus 34.
            int rowY = topPos + LIST_Y + (index - scrollOffset) * ROW_H;
            MagicRowButton btn = new MagicRowButton(
                    leftPos + LIST_X, rowY, LIST_W, ROW_H,
                    magic, magic.getName(),
                    this::onRowClicked);
            rowButtons.add(btn);
            this.addRenderableWidget(btn);
        }
    }

    private void onRowClicked(ManasSkill magic) {
        // Ask the server to craft a tome for this magic.
        ResourceLocation id = magic.getRegistryName();
        // A magic with no registry name can't be identified to the server, so the click does
        // nothing.
        if (id == null) return;
        PacketDistributor.sendToServer(new CraftTomePayload(id));
        if (minecraft != null) {
            // The sound plays locally at once and does not wait for any reply from the server.
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(
                    SoundEvents.EXPERIENCE_ORB_PICKUP, 0.9F));
        }
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        // Copies the panel-sized top-left region of a 256 by 256 texture.
        g.blit(BACKGROUND, leftPos, topPos, 0.0F, 0.0F, imageWidth, imageHeight, 256, 256);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);

        // Example with 10 matches: maxOffset is 6, thumb height is max(8, 69 * 4 / 10) = 27, and
        // at offset 3 the thumb top is 44 + 42 * 3 / 6 = 65, reaching 86 at offset 6.
        if (filteredMagics.size() > VISIBLE_ROWS) {
            int maxOffset = filteredMagics.size() - VISIBLE_ROWS;
            // From 35 entries up the proportional height falls below 8 pixels (69 * 4 / 35 = 7),
            // so it is held at 8.
            int thumbH = Math.max(8, SCROLL_H * VISIBLE_ROWS / filteredMagics.size());
            int thumbY = SCROLL_Y + (SCROLL_H - thumbH) * scrollOffset / Math.max(1, maxOffset);
            g.fill(leftPos + SCROLL_X, topPos + thumbY,
                           leftPos + SCROLL_X + SCROLL_W, topPos + thumbY + thumbH,
                           COLOR_SCROLL_THUMB);
        }

        if (filteredMagics.isEmpty()) {
            // An empty learned list and a filter with no hits get different messages, both
            // centered inside the list area.
            Component msg = learnedMagics.isEmpty()
                    ? Component.translatable("simply_tensura_additions.great_mage.tome.no_magics")
                    : Component.translatable("simply_tensura_additions.great_mage.tome.no_match");
            int textW = this.font.width(msg);
            g.drawString(this.font, msg,
                    leftPos + LIST_X + (LIST_W - textW) / 2,
                    topPos  + LIST_Y + (LIST_H - font.lineHeight) / 2,
                    0xAAAAAA, false);
        }

        renderTooltip(g, mouseX, mouseY);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        // Coordinates here are relative to the panel; the title is centered across imageWidth and
        // shifted 2 pixels right.
        Component title = Component.translatable("simply_tensura_additions.great_mage.tome.title");
        int textW = font.width(title);
        g.drawString(font, title,
                (imageWidth - textW) / 2 + 2,
                TITLE_Y,
                COLOR_ACCENT, false);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        if (filteredMagics.size() > VISIBLE_ROWS && isOverList(mouseX, mouseY)) {
            int maxOffset = filteredMagics.size() - VISIBLE_ROWS;
            // Wheel up (positive deltaY) moves one row toward the top and wheel down one row
            // toward the end, clamped to 0..maxOffset. Example with 10 matches at offset 6:
            // scrolling down gives 7, clamped back to 6, so nothing is rebuilt.
            int next = Math.max(0, Math.min(maxOffset, scrollOffset - (int) Math.signum(deltaY)));
            if (next != scrollOffset) {
                scrollOffset = next;
                rebuildRowButtons();
            }
            // The event is consumed whenever the pointer is over a scrollable list, even if the
            // offset did not change.
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, deltaX, deltaY);
    }

    private boolean isOverList(double mouseX, double mouseY) {
        // Half-open bounds: the pixels at exactly LIST_W and LIST_H past the list origin count as
        // outside.
        return mouseX >= leftPos + LIST_X && mouseX < leftPos + LIST_X + LIST_W
                && mouseY >= topPos + LIST_Y && mouseY < topPos + LIST_Y + LIST_H;
    }

    @Override
    public boolean charTyped(char c, int modifiers) {
        if (searchBox != null && searchBox.isFocused()) {
            return searchBox.charTyped(c, modifiers);
        }
        return super.charTyped(c, modifiers);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // 256 is the GLFW Escape key code; it skips the search box so Escape closes the screen
        // even while typing.
        if (keyCode == 256) {
            return super.keyPressed(keyCode, scanCode, modifiers);
        }

        if (searchBox != null && searchBox.isFocused() && searchBox.keyPressed(keyCode, scanCode, modifiers)) {
            return true;
        }

        // Keep the inventory key from closing the screen while typing.
        if (minecraft != null && minecraft.options.keyInventory.matches(keyCode, scanCode)) {
            // The inventory key is swallowed whether or not the box has focus, so it never reaches
            // the superclass handler that would close the container.
            return true;
        }

        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    // Single-line row button: long names are truncated with "..." and the
    // full name is shown as a tooltip on hover.
    private class MagicRowButton extends AbstractButton {
        /**
         * Text starts 5 pixels from the row's left edge, clear of the 2-pixel hover stripe.
         */
        private static final int TEXT_LEFT_PAD = 5;
        private final ManasSkill     magic;
        private final Consumer<ManasSkill> onClick;
        private final Component      fullName;

        MagicRowButton(int x, int y, int w, int h,
                       ManasSkill magic, Component fullName,
                       Consumer<ManasSkill> onClick) {
            // The full name is also the button message, which the default narration reads out.
            super(x, y, w, h, fullName);
            this.magic    = magic;
            this.fullName = fullName;
            this.onClick  = onClick;
        }

        @Override
        public void onPress() { onClick.accept(magic); }

        @Override
        protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            // ── 1. Slot background ────────────────────────────────────────────
            int x = getX(), y = getY(), w = getWidth(), h = getHeight();
            boolean hovered = isHoveredOrFocused();
            int rowBg = hovered ? COLOR_ROW_HOVER : COLOR_ROW_IDLE;
            g.fill(x, y, x + w, y + h, rowBg);

            // Accent stripe, 2px wide, full slot height.
            if (hovered) {
                g.fill(x, y, x + 2, y + h, COLOR_ACCENT);
            }

            // ── 2. Centered single-line text (truncated with "..." when too long) ─
            String str       = fullName.getString();
            int    textLeft  = x + TEXT_LEFT_PAD;
            int    maxTextW  = w - 8;
            // Truncation starts when the name is wider than w - 8, which is 108 pixels for the
            // 116-wide rows.
            boolean needTrunc = font.width(str) > maxTextW;
            if (needTrunc) {
                String ellipsis = "...";
                int target = maxTextW - font.width(ellipsis);
                // The cut leaves just enough width for the ellipsis, so the shortened name plus
                // "..." still fits in maxTextW.
                str = font.plainSubstrByWidth(str, target) + ellipsis;
            }
            int textY = y + (h - font.lineHeight) / 2 + 1; // vertically centred, nudged down 1px
            g.drawString(font, str, textLeft, textY, 0xFFFFFFFF, false);
            // The tooltip appears only for truncated names, since otherwise the full text is
            // already visible.
            if (needTrunc && hovered) {
                g.renderTooltip(font, fullName, mouseX, mouseY);
            }
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput out) {
            defaultButtonNarrationText(out);
        }
    }


}
