/*
 * Client screen for the great mage tome menu that lists the player's learned skills that are
 * Magic. The player can filter the list with a case-insensitive name search, and clicking a row
 * sends that magic's registry id to the server in a CraftTomePayload. init first reads the skills,
 * then creates the search box, then runs applyFilter. Every text change reruns applyFilter, which
 * resets scrolling and rebuilds the row buttons. Rows are real widgets that are removed and
 * recreated on each filter or scroll change rather than moved.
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

import org.lwjgl.glfw.GLFW;

public class GreatMageTomeScreen extends AbstractContainerScreen<GreatMageTomeMenu> {

    /**
     * The texture is drawn by renderBg as a 176x204 region from a 256x256 sheet.
     */
    private static final ResourceLocation BACKGROUND =
            ResourceLocation.fromNamespaceAndPath("ascension", "textures/gui/great_mage_tome.png");

    private static final int TITLE_Y       = 10;
    private static final int SEARCH_X      = 6;
    private static final int SEARCH_Y      = 26;
    private static final int SEARCH_W      = 114;
    private static final int SEARCH_H      = 13;
    private static final int LIST_X        = 6;
    private static final int LIST_Y        = 43;
    private static final int LIST_W        = 116;
    private static final int LIST_H        = 69;
    private static final int ROW_H         = 17;
    private static final int VISIBLE_ROWS  = 4;       // floor(LIST_H / ROW_H)
    private static final int SCROLL_X      = 128;
    private static final int SCROLL_Y      = 44;
    private static final int SCROLL_W      = 8;
    private static final int SCROLL_H      = 69;

    private static final int COLOR_ROW_IDLE   = 0x20000000;
    private static final int COLOR_ROW_HOVER  = 0x40FFFFFF;
    private static final int COLOR_ACCENT     = 0xFFB88CFF;
    private static final int COLOR_SCROLL_THUMB = 0xFF5A5A6A;

    /**
     * learnedMagics holds every learned magic sorted by display name, and filteredMagics is the
     * subset matching the search.
     */
    private final List<ManasSkill> learnedMagics = new ArrayList<>();
    private final List<ManasSkill> filteredMagics = new ArrayList<>();
    /**
     * Holds the widgets currently added for the visible slice, at most VISIBLE_ROWS of them.
     */
    private final List<MagicRowButton> rowButtons = new ArrayList<>();

    private EditBox searchBox;
    /**
     * Index in filteredMagics of the top visible row, kept in 0..size-VISIBLE_ROWS by
     * mouseScrolled and reset to 0 by each filter change.
     */
    private int scrollOffset = 0;

    public GreatMageTomeScreen(GreatMageTomeMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.imageWidth = 176;
        this.imageHeight = 204;
        // Moves both default label positions far off the panel; renderLabels draws only the
        // centred title.
        this.titleLabelY = -10000;
        this.inventoryLabelY = -10000;
    }

    @Override
    protected void init() {
        super.init();
        // Must run before applyFilter at the end of init, because the filter reads learnedMagics.
        rebuildMagicList();

        // The edit box sits 2px inside the search frame on each side, so its width is 114-4 = 110.
        int editLeft = leftPos + SEARCH_X + 2;
        int editTop  = topPos  + SEARCH_Y + 2;
        int editW    = SEARCH_W - 4;
        this.searchBox = new EditBox(this.font, editLeft, editTop, editW, 11,
            Component.translatable("ascension.great_mage.tome.search"));
        this.searchBox.setBordered(false);
        this.searchBox.setMaxLength(64);
        this.searchBox.setTextColor(0xFFFFFF);
        this.searchBox.setHint(Component.translatable("ascension.great_mage.tome.search"));
        this.searchBox.setResponder(s -> applyFilter());
        addRenderableWidget(this.searchBox);
        setInitialFocus(this.searchBox);

        applyFilter(); // populates filteredMagics + rebuilds row buttons
    }

    private void rebuildMagicList() {
        learnedMagics.clear();
        // With no client player the list stays empty, and render then shows the no_magics message.
        if (minecraft == null || minecraft.player == null) return;
        var caps = SkillAPI.getSkillsFrom(minecraft.player);
        for (ManasSkillInstance si : caps.getLearnedSkills()) {
            if (si.getSkill() instanceof Magic) learnedMagics.add(si.getSkill());
        }
        // Sorting uses the resolved name string, so the order follows the current language.
        learnedMagics.sort(Comparator.comparing(s -> s.getName().getString()));
    }

    private void applyFilter() {
        // A null box counts as an empty query, which keeps every learned magic. Lowercasing and
        // trimming let the query "  Fire" match any name containing "fire".
        String q = searchBox == null ? "" : searchBox.getValue().toLowerCase(Locale.ROOT).trim();
        filteredMagics.clear();
        for (ManasSkill m : learnedMagics) {
            if (!q.isEmpty() && !m.getName().getString().toLowerCase(Locale.ROOT).contains(q)) continue;
            filteredMagics.add(m);
        }
        // The old offset could exceed the shorter filtered list, so scrolling restarts at the top.
        scrollOffset = 0;
        rebuildRowButtons();
    }

    private void rebuildRowButtons() {
        // Old rows must be removed from the screen before new ones are added, otherwise stale rows
        // would still render and take clicks.
        for (MagicRowButton b : rowButtons) removeWidget(b);
        rowButtons.clear();

        // For example, with 10 matches and offset 8, end = min(12, 10) = 10, so only two rows are
        // built.
        int end = Math.min(scrollOffset + VISIBLE_ROWS, filteredMagics.size());
        for (int i = scrollOffset; i < end; i++) {
            ManasSkill magic = filteredMagics.get(i);
            // Y is measured from the start of the slice, so the first visible row always sits at
            // LIST_Y whatever the offset.
            int rowY = topPos + LIST_Y + (i - scrollOffset) * ROW_H;
            MagicRowButton btn = new MagicRowButton(leftPos + LIST_X, rowY,
                LIST_W, ROW_H, magic, magic.getName(), this::onRowClicked);
            rowButtons.add(btn);
            addRenderableWidget(btn);
        }
    }

    private void onRowClicked(ManasSkill magic) {
        ResourceLocation id = magic.getRegistryName();
        // A magic without a registry name is ignored: nothing is sent and no sound plays.
        if (id == null) return;
        // Crafting happens on the server; the sound plays at once as local feedback without
        // waiting for any reply.
        PacketDistributor.sendToServer(new CraftTomePayload(id));
        if (minecraft != null) {
            minecraft.getSoundManager().play(
                SimpleSoundInstance.forUI(SoundEvents.EXPERIENCE_ORB_PICKUP, 0.9F));
        }
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        g.blit(BACKGROUND, leftPos, topPos, 0, 0, imageWidth, imageHeight, 256, 256);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick); // sets hoveredSlot before renderLabels

        // Scroll bar thumb
        if (filteredMagics.size() > VISIBLE_ROWS) {
            int maxOffset = filteredMagics.size() - VISIBLE_ROWS;
            // Thumb height is proportional to the visible share, with a minimum of 8. For example,
            // 10 magics gives maxOffset 6 and thumbH = 69*4/10 = 27; at offset 3, thumbY = 44 +
            // 42*3/6 = 65.
            int thumbH = Math.max(8, SCROLL_H * VISIBLE_ROWS / filteredMagics.size());
            int thumbY = SCROLL_Y + (SCROLL_H - thumbH) * scrollOffset / Math.max(1, maxOffset);
            g.fill(leftPos + SCROLL_X, topPos + thumbY,
                leftPos + SCROLL_X + SCROLL_W, topPos + thumbY + thumbH, COLOR_SCROLL_THUMB);
        }

        // Empty state message
        if (filteredMagics.isEmpty()) {
            // Tells apart a player with no magics at all from a search that matched none of them.
            Component msg = learnedMagics.isEmpty()
                ? Component.translatable("ascension.great_mage.tome.no_magics")
                : Component.translatable("ascension.great_mage.tome.no_match");
            int textW = this.font.width(msg);
            g.drawString(this.font, msg,
                leftPos + LIST_X + (LIST_W - textW) / 2,
                topPos + LIST_Y + (LIST_H - this.font.lineHeight) / 2,
                0xAAAAAA, false);
        }

        renderTooltip(g, mouseX, mouseY);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        Component title = Component.translatable("ascension.great_mage.tome.title");
        int textW = this.font.width(title);
        // The title is centred in the panel width plus a 2px offset, in panel-relative coordinates
        // because renderLabels draws translated to the panel.
        g.drawString(this.font, title, (this.imageWidth - textW) / 2 + 2, TITLE_Y,
            COLOR_ACCENT, false);
    }

    // ── Scroll ────────────────────────────────────────────────────────────

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        // The wheel is consumed only while the list can scroll and the cursor is inside the list
        // area; otherwise the parent handles it.
        if (filteredMagics.size() > VISIBLE_ROWS && isOverList(mouseX, mouseY)) {
            int maxOffset = filteredMagics.size() - VISIBLE_ROWS;
            // Scrolling up (positive deltaY) gives signum 1 and lowers the offset by one row, and
            // the result is clamped to 0..maxOffset.
            int next = Math.max(0, Math.min(maxOffset, scrollOffset - (int) Math.signum(deltaY)));
            if (next != scrollOffset) {
                scrollOffset = next;
                rebuildRowButtons();
            }
            // Returns true even when clamped at an end, so the event is still consumed.
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, deltaX, deltaY);
    }

    private boolean isOverList(double mouseX, double mouseY) {
        return mouseX >= leftPos + LIST_X && mouseX < leftPos + LIST_X + LIST_W
            && mouseY >= topPos + LIST_Y && mouseY < topPos + LIST_Y + LIST_H;
    }

    // ── Search focus / typing ────────────────────────────────────────────

    @Override
    public boolean charTyped(char c, int modifiers) {
        // Typed characters go only to the search box while it has focus.
        if (searchBox != null && searchBox.isFocused()) return searchBox.charTyped(c, modifiers);
        return super.charTyped(c, modifiers);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Escape bypasses the search box so it still closes the screen while typing.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) return super.keyPressed(keyCode, scanCode, modifiers);
        // Let the focused search box handle the key first.
        if (searchBox != null && searchBox.isFocused()) {
            // Keys the box does not use fall through to the inventory-key check and then the
            // parent.
            if (searchBox.keyPressed(keyCode, scanCode, modifiers)) return true;
        }
        // Swallow the inventory key so it doesn't close the screen
        if (minecraft != null && minecraft.options.keyInventory.matches(keyCode, scanCode)) return true;
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    /** Row widget: tinted bg on hover + left accent bar + truncated name. */
    private class MagicRowButton extends AbstractButton {
        private final ManasSkill magic;
        private final Consumer<ManasSkill> onClick;
        private final Component fullName;

        MagicRowButton(int x, int y, int w, int h, ManasSkill magic, Component fullName, Consumer<ManasSkill> onClick) {
            super(x, y, w, h, fullName);
            this.magic = magic;
            this.fullName = fullName;
            this.onClick = onClick;
        }

        @Override
        public void onPress() {
            onClick.accept(magic);
        }

        @Override
        protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            int x = getX(), y = getY(), w = getWidth(), h = getHeight();
            // Keyboard focus counts as hover, so a focused row gets the same tint and accent bar.
            boolean hovered = isHoveredOrFocused();
            int rowBg = hovered ? COLOR_ROW_HOVER : COLOR_ROW_IDLE;
            g.fill(x, y, x + w, y + h, rowBg);
            if (hovered) {
                g.fill(x, y, x + 2, y + h, COLOR_ACCENT); // accent bar
            }

            // Truncate name to fit row width minus 8px padding
            String str = fullName.getString();
            int maxTextW = w - 8;
            boolean truncated = font.width(str) > maxTextW;
            if (truncated) {
                String ellipsis = "...";
                // Leaves space for the ellipsis. With w = 116, maxTextW is 108, and the name is
                // cut to fit 108 minus the width of "...".
                int room = maxTextW - font.width(ellipsis);
                str = font.plainSubstrByWidth(str, room) + ellipsis;
            }

            // Text starts 5px from the left edge, after the 2px accent bar, and is vertically
            // centred with a 1px downward nudge.
            g.drawString(font, str, x + 5, y + (h - font.lineHeight) / 2 + 1, 0xFFFFFFFF, false);

            if (hovered && truncated) {
                // Show the full name when it had to be cut off
                g.renderTooltip(font, fullName, mouseX, mouseY);
            }
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput out) {
            // Narration uses the button message, which is the full untruncated name.
            defaultButtonNarrationText(out);
        }
    }
}
