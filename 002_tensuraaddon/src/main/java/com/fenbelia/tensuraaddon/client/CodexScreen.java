/*
 * Runs a full-screen codex browser. A row of chapter orbs and one bookmark orb sits along the top,
 * a pannable tree or bookmark grid of entries fills the left, and a detail pane on the right shows
 * wrapped body text and, in research mode, a hold-to-research sigil. Choosing a chapter or the
 * bookmark view rebuilds the shared layout map, content size and pan offsets, then selects an
 * entry, which rebuilds the body lines. Each frame reads ArcaneUi.clock() once and passes it as t
 * to every animated piece, and tickHold runs before any drawing. Unlock, bookmark and mode state
 * is read from CodexClient.
 */
package com.fenbelia.tensuraaddon.client;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.fenbelia.tensuraaddon.codex.Codex;

import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;

/**
 * The codex screen.
 *
 * Sigils float across the top, one for each chapter. Click one to step into
 * that chapter: its entries are laid out as a branching tree of glowing runes,
 * connected by ley-lines.
 *
 * Research happens here too: an entry whose parent is unlocked can be learned
 * by holding the meditation sigil in the detail pane until its ring fills,
 * which drops a shockwave into the tree. (Free mode shows the same tree but
 * has no sigil.)
 *
 * The tree is scrollable and draggable, so a long line can grow as deep as it
 * needs to.
 */
public class CodexScreen extends Screen {

    // Per-chapter accent colors.
    private static final float[][] CHAPTER_COL = {
            {0.72f, 0.45f, 1.00f},   // Unique Skills
            {1.00f, 0.80f, 0.35f},   // Ultimates
            {0.35f, 0.90f, 1.00f},   // Skills
            {0.40f, 1.00f, 0.60f},   // Races
            {1.00f, 0.38f, 0.38f},   // Bestiary
            {1.00f, 0.60f, 0.20f},   // Artifacts
            {0.70f, 0.80f, 1.00f},   // Systems
            {1.00f, 0.50f, 0.85f}    // Sky
    };

    // Tree layout (in laid-out units; the root is column 0, children one column on).
    private static final int COL_W = 64, ROW_H = 30;
    /**
     * Compared against differences of ArcaneUi.clock() readings in tickHold, node and
     * meditateSigil, so it is in that clock's units. The fill fraction is (t - holdStart) / 60,
     * clamped to 0..1.
     */
    private static final int HOLD_TICKS = 60;   // how long the sigil must be held
    /**
     * Radius of a non-root rune; roots use 13. The same value sets the hit radius in nodeAt
     * (NODE_R + 4) and how far ley-lines stop short of each rune in link (NODE_R + 3 = 12).
     */
    private static final float NODE_R = 9f;

    /**
     * Screen restored by the back arrow and by onClose; Ctrl plus the open key closes to no screen
     * instead.
     */
    private final Screen parent;

    /**
     * Stays at the last chosen chapter even while the bookmark view is shown, so link, treeBursts,
     * drawIcon and meditateSigil keep using this chapter's colour there.
     */
    private Codex.Chapter chapter = Codex.Chapter.UNIQUES;
    /**
     * May be null, for a chapter with no root entry or an empty bookmark list; panel, tickHold and
     * the pin button all check for that.
     */
    private Codex.Entry selected;

    // Laid-out tree: entry id -> {x, y} in tree units.
    private final Map<String, float[]> layout = new HashMap<>();
    /**
     * Extent of the laid-out content in tree units, used only by clampPan. In a chapter tree
     * contentW is the x of the deepest column; in the bookmark grid it is the number of used
     * columns times COL_W.
     */
    private float contentW, contentH;
    /**
     * Screen-pixel offsets added on top of every laid-out position by nodePos and treeBursts.
     */
    private float panX, panY;
    /**
     * dragging is set only by a left click on empty tree space and cleared on any release. dragX
     * and dragY hold the last pointer position, so each drag event adds just the movement since
     * the previous one.
     */
    private boolean dragging; private double dragX, dragY;

    // Detail pane.
    private float bodyScroll;
    /**
     * Already wrapped to the pane width; rebuilt by selectEntry and again on every tick.
     */
    private List<FormattedCharSequence> bodyLines = List.of();

    // Motion.
    private float pageAt = -1000;
    /**
     * Starting these far in the past makes the first computed age large, so the eased entrance
     * animations sit at their end state until a real time is stored.
     */
    private float chapterOpened = -1000;
    /**
     * A negative value means no hold is running; render code tests holdStart >= 0 to draw the
     * charge arc.
     */
    private float holdStart = -1;                 // clock time when the hold began
    /**
     * Each burst is stored without the current pan, which treeBursts adds at draw time. Bursts
     * older than 26 clock units are removed.
     */
    private final List<float[]> bursts = new ArrayList<>();  // tx, ty, born

    // Search.
    private EditBox search;
    /**
     * At most eight entries, prefix matches first.
     */
    private List<Codex.Entry> results = List.of();

    // Bookmark view: a pannable grid of pinned entries instead of a chapter tree.
    private boolean bookmarkView;

    public CodexScreen(Screen parent) {
        // The translated title is what header draws next to the back arrow.
        super(Component.translatable("ascension.codex.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Restores locally stored codex state before anything reads it; removed() writes it back
        // when the screen goes away.
        CodexClient.loadLocal();
        // The box is 140 px wide centred at y 7, while the click area in mouseClicked (±74 px, y
        // 4..22) is slightly larger, so clicks just around the text still focus it.
        search = new EditBox(font, width / 2 - 70, 7, 140, 12, Component.translatable("ascension.codex.search"));
        search.setBordered(false);
        search.setMaxLength(40);
        search.setHint(Component.translatable("ascension.codex.search").withColor(0x6a5a88));
        search.setTextColor(0xe8dcff);

        // Every change to the text reruns runSearch, including programmatic changes such as go()
        // clearing the field.
        search.setResponder(this::runSearch);
        addRenderableWidget(search);
        // init runs again when the window is resized, so re-entering the current view rebuilds
        // layout and pan from the new width and height; in a chapter this also reselects the root.
        if (bookmarkView) showBookmarks(); else select(chapter);
    }

    /**
     * Paired with loadLocal in init, so local changes such as bookmarks and seen markers are
     * written back when the screen is removed.
     */
    @Override public void removed() { CodexClient.saveLocal(); }

    /** Titles are searchable only for entries that are open or researchable, so the search does not spoil the book. */
    private String visibleTitle(Codex.Entry e) {
        // Returning null makes runSearch skip the entry entirely, so sealed titles never match.
        if (!CodexClient.open(e) && !researchable(e)) return null;
        return I18n.get(e.titleKey());
    }

    private void runSearch(String q) {
        // Lower-casing with Locale.ROOT keeps matching independent of the player's default locale.
        String query = q.trim().toLowerCase(java.util.Locale.ROOT);
        if (query.isEmpty()) { results = List.of(); return; }
        // Two buckets keep prefix matches ahead of substring matches, each in Codex.all() order.
        // For query "fl", a title "Flame" lands in starts and "Overflow" in contains, giving Flame
        // then Overflow.
        List<Codex.Entry> starts = new ArrayList<>(), contains = new ArrayList<>();
        for (Codex.Entry e : Codex.all()) {
            String title = visibleTitle(e);
            if (title == null) continue;
            String low = title.toLowerCase(java.util.Locale.ROOT);
            if (low.startsWith(query)) starts.add(e);
            else if (low.contains(query)) contains.add(e);
        }
        starts.addAll(contains);
        // Caps the merged list at eight rows; fewer matches give a shorter list and none gives an
        // empty one.
        results = starts.subList(0, Math.min(8, starts.size()));
    }

    private static final int RES_H = 13;

    /**
     * Row i has its top at 22 + 13·i; for example row 2 starts at y 48. resultY(results.size()) is
     * therefore the bottom of the last row.
     */
    private int resultY(int i) { return 22 + i * RES_H; }

    private int resultAt(double mx, double my) {
        // && binds tighter than ||, so this returns -1 when there are no results, or when the
        // field is both unfocused and blank. Results stay clickable while the field is focused or
        // still holds text.
        if (results.isEmpty() || !search.isFocused() && search.getValue().isBlank()) return -1;
        // A 180 px strip centred on the screen. x is inclusive at both edges and each row's y
        // range is half-open, so adjacent rows never both match.
        int x0 = width / 2 - 90, x1 = width / 2 + 90;
        for (int i = 0; i < results.size(); i++)
            if (mx >= x0 && mx <= x1 && my >= resultY(i) && my < resultY(i) + RES_H) return i;
        return -1;
    }

    private void searchResults(GuiGraphics g, float t, int mx, int my) {
        if (results.isEmpty()) return;
        int x0 = width / 2 - 90, x1 = width / 2 + 90;
        // Bottom of the dropdown: the top of the row after the last one, plus 2 px.
        int y1 = resultY(results.size()) + 2;
        int hover = resultAt(mx, my);

        // Above the tree, so it lays over the leylines that pass close under it.
        g.pose().pushPose();
        // Pushing z forward draws the dropdown over the tree geometry; pushPose and popPose undo
        // the shift for later drawing.
        g.pose().translate(0, 0, 400);

        g.fillGradient(x0, 20, x1, y1, 0xF0140C24, 0xF00A0614);
        // The glow frame, orbs and hover band need the custom render type, so they are skipped
        // when GuiFx is not ready; the text rows below are drawn either way.
        if (GuiFx.ready()) {
            Matrix4f m = g.pose().last().pose();
            VertexConsumer vc = g.bufferSource().getBuffer(GuiFx.TYPE);
            ArcaneUi.glowFrame(vc, m, x0, 20, x1 - x0, y1 - 20, ArcaneUi.VIOLET, 0.8f, t);
            for (int i = 0; i < results.size(); i++) {
                Codex.Entry e = results.get(i);
                float cy = resultY(i) + 5;
                // Each row's orb takes its entry's chapter colour and grows from 5 to 7 px on the
                // hovered row.
                GuiFx.orb(vc, m, x0 + 10, cy, i == hover ? 7f : 5f, col(e.chapter()), 0.8f);
                if (i == hover) // a highlight band under the hovered result
                    GuiFx.ribbon(vc, m, x0 + 4, cy, x1 - 4, cy, 12f, 12f, col(e.chapter()), 0.18f, 0f, 1f);
            }
            // Flushes the buffered effect geometry before the text rows are drawn over it.
            g.flush();
        }
        for (int i = 0; i < results.size(); i++) {
            Codex.Entry e = results.get(i);
            // Titles start 18 px in, clear of the orb at x0 + 10, and the chapter name is
            // right-aligned 6 px from the right edge.
            g.drawString(font, Component.translatable(e.titleKey()), x0 + 18, resultY(i) + 1,
                    i == hover ? 0xffffff : 0xc8b8e8, false);
            Component ch = Component.translatable(e.chapter().key());
            g.drawString(font, ch, x1 - 6 - font.width(ch), resultY(i) + 1, 0x6a5a88, false);
        }
        g.pose().popPose();
    }

    /** Open the chapter a knowledge belongs to and put it in the middle of your view. */
    private void go(Codex.Entry e) {
        // Clearing the field empties the result list through the responder, closing the dropdown.
        search.setValue("");
        search.setFocused(false);
        // select is only called when needed, because it rebuilds the layout, resets the pan and
        // selects the root; selectEntry then moves the selection to the target.
        if (bookmarkView || e.chapter() != chapter) select(e.chapter());
        selectEntry(e);
        float[] p = layout.get(e.id());
        // An entry missing from the layout, for example one not reachable from its chapter's root,
        // stays selected but is not centred.
        if (p == null) return;
        // nodePos puts a node at treeX0 + 26 + p[0] + panX, so this pan places it at the middle of
        // the tree area, clamped to the same view sizes that mouseDragged uses. With a 500 px wide
        // tree and p[0] = 128, panX = 250 - 26 - 128 = 96 before clamping.
        panX = clampPan((treeX1() - treeX0()) / 2f - 26 - p[0], contentW, treeX1() - treeX0() - 60);
        panY = clampPan((treeY1() - treeY0()) / 2f - 20 - p[1], contentH, treeY1() - treeY0() - 50);
    }

    private void showBookmarks() {
        bookmarkView = true;
        // Restarting chapterOpened replays the header's fly-in for the bookmarks title.
        chapterOpened = ArcaneUi.clock();
        layout.clear();
        // Columns are as many COL_W steps as fit in the tree width minus 60, never fewer than one.
        // A 496 px wide tree gives 436 / 64 = 6 columns.
        int i = 0, cols = Math.max(1, (treeX1() - treeX0() - 60) / COL_W);
        for (String id : CodexClient.bookmarks) {
            // Ids with no codex entry get no slot, so i counts only placed entries and the grid
            // has no holes.
            if (Codex.get(id) == null) continue;
            // Rows are 1.4 × ROW_H = 42 units apart. With 6 columns, the eighth placed entry (i =
            // 7) sits at column 1, row 1, which is (64, 42).
            layout.put(id, new float[] {(i % cols) * COL_W, (i / cols) * ROW_H * 1.4f});
            i++;
        }
        // Width uses only the columns actually filled, and the height rounds the row count up.
        // Seven entries in 6 columns give contentW = 384 and 2 rows, so contentH = 84.
        contentW = Math.min(i, cols) * COL_W;
        contentH = ((i + cols - 1) / cols) * ROW_H * 1.4f;
        panX = panY = 0;
        // Selects the first bookmark in the set's iteration order, or nothing when the set is
        // empty.
        String first = CodexClient.bookmarks.isEmpty() ? null : CodexClient.bookmarks.iterator().next();
        selectEntry(first == null ? null : Codex.get(first));
    }

    private List<Codex.Entry> viewEntries() {
        // In bookmark view only ids that have an entry and a grid slot are returned. nodePos reads
        // layout without a null check, so every entry drawn or hit-tested must be in the layout.
        if (!bookmarkView) return Codex.chapter(chapter);
        List<Codex.Entry> out = new ArrayList<>();
        for (String id : CodexClient.bookmarks) { Codex.Entry e = Codex.get(id); if (e != null && layout.containsKey(id)) out.add(e); }
        return out;
    }

    /**
     * Gold for the bookmark view; otherwise the current chapter's accent.
     */
    private float[] viewCol() { return bookmarkView ? ArcaneUi.GOLD : col(chapter); }

    /**
     * Centre of the pin star, 18 px in from the pane's right edge and 16 px below the tree top.
     */
    private float[] bookmarkButton() { return new float[] { panelX1() - 18, treeY0() + 16 }; }

    private boolean inBookmarkButton(double mx, double my) {
        float[] p = bookmarkButton();
        // The hit circle has radius 10 (10² = 100). Root entries have no pin button and cannot be
        // pinned this way.
        return selected != null && !selected.root()
                && (mx - p[0]) * (mx - p[0]) + (my - p[1]) * (my - p[1]) <= 100;
    }

    private static void star(VertexConsumer vc, Matrix4f m, float x, float y, float s, float[] c, float a, boolean filled) {
        // Ten points alternate between the outer radius s and an inner radius 0.45·s. They start
        // straight up at -π/2 and step π/5 (36°), giving a closed five-pointed outline.
        float[] pts = new float[20];
        for (int i = 0; i < 10; i++) {
            float ang = -Mth.HALF_PI + i * Mth.PI / 5f, r = (i % 2 == 0) ? s : s * 0.45f;
            pts[i * 2] = x + Mth.cos(ang) * r;
            pts[i * 2 + 1] = y + Mth.sin(ang) * r;
        }
        ArcaneUi.poly(vc, m, pts, true, 1.2f, c, a);
        // The filled look is an orb of 0.9·s behind the outline, at 80% of its alpha.
        if (filled) GuiFx.orb(vc, m, x, y, s * 0.9f, c, a * 0.8f);
    }

    // ---------- geometry ----------
    // The tree takes the left part of the screen; the detail pane sits beside it.
    private int treeX0() { return 16; }
    /**
     * With a width of 800 the tree spans x 16..464 and the pane 474..786. The tree's vertical
     * range, 72 to height - 14, also bounds the pane.
     */
    private int treeY0() { return 72; }
    private int treeX1() { return (int) (width * 0.58f); }
    private int treeY1() { return height - 14; }
    private int panelX0() { return treeX1() + 10; }
    private int panelX1() { return width - 14; }

    /**
     * Indexed by ordinal, so CHAPTER_COL needs one row per chapter in declaration order.
     */
    private float[] col(Codex.Chapter c) { return CHAPTER_COL[c.ordinal()]; }

    private float[] slotPos(int i, float t) {
        // One slot more than there are chapters; the last slot holds the bookmark orb.
        int n = Codex.Chapter.values().length + 1;
        // Spacing is 34 px unless the screen is too narrow for that, and slots are centred on the
        // screen's middle. With 9 slots at width 800, slot 0 is at x = 400 - 4 × 34 = 264.
        float spacing = Math.min(34, (width - 40) / (float) n);
        float x = width / 2f + (i - (n - 1) / 2f) * spacing;
        // Each slot bobs ±1.5 px around y 48, with its index as phase offset so neighbours are out
        // of step.
        return new float[] { x, 48 + Mth.sin(t * 0.06f + i) * 1.5f };
    }

    private float[] chapterPos(Codex.Chapter c, float t) { return slotPos(c.ordinal(), t); }

    private float[] bookmarkOrbPos(float t) { return slotPos(Codex.Chapter.values().length, t); }

    /** Where a tree point sits this frame. Panning is an offset on top of the laid-out spot. */
    private float[] nodePos(Codex.Entry e, float t) {
        // The bob phase comes from the id's hash, so neighbouring runes do not move in step; the
        // amplitude is 1.2 px. The 26 and 20 offsets are repeated in go() and in tickHold's burst
        // position.
        float[] p = layout.get(e.id());
        float bob = Mth.sin(t * 0.05f + e.id().hashCode() * 0.001f) * 1.2f;
        return new float[] { treeX0() + 26 + p[0] + panX, treeY0() + 20 + p[1] + panY + bob };
    }

    // ---------- tree ----------
    private void select(Codex.Chapter c) {
        chapter = c;
        chapterOpened = ArcaneUi.clock();
        // Choosing a chapter always leaves the bookmark view.
        bookmarkView = false;

        layout.clear();
        // Non-root entries are grouped under their parent id. If a chapter had several root
        // entries, the last one wins. Entries whose parent chain does not reach that root are
        // never placed, so they are not drawn.
        Map<String, List<Codex.Entry>> kids = new HashMap<>();
        Codex.Entry root = null;
        for (Codex.Entry e : Codex.chapter(c)) {
            if (e.root()) root = e;
            else kids.computeIfAbsent(e.parent(), k -> new ArrayList<>()).add(e);
        }
        // A one-element array lets every recursive place call share and advance the same leaf-row
        // counter.
        float[] row = {0};
        if (root != null) place(root, 0, kids, row);

        contentW = 0;
        // Height is the number of leaf rows times ROW_H. Width is the x of the deepest column,
        // which is the left edge of that column, not its right edge.
        contentH = row[0] * ROW_H;
        for (float[] p : layout.values()) contentW = Math.max(contentW, p[0]);

        // A short tree sits centered; a tall one starts at the top.
        float spare = (treeY1() - treeY0() - 40) - contentH;
        panX = 0;
        panY = spare > 0 ? spare / 2f : 0;

        // With no root in the chapter this selects nothing and the pane stays empty.
        selectEntry(root);
    }

    /** Reingold-style-ish: leaves take rows in order, parents center over their children. */
    private float place(Codex.Entry e, int depth, Map<String, List<Codex.Entry>> kids, float[] row) {
        // Works post-order: children are placed before their parent, so a parent's y can be taken
        // from its first and last child. Take a root with a leaf A and a node B that has two
        // leaves. A takes row 0 (y 0), B's leaves take y 30 and 60, B sits at 45, and the root
        // sits at (0 + 45) / 2 = 22.5. Each node's x is depth × COL_W.
        List<Codex.Entry> ch = kids.getOrDefault(e.id(), List.of());
        float y;
        if (ch.isEmpty()) {
            y = row[0]++ * ROW_H;
        } else {
            float first = 0, last = 0;
            for (int i = 0; i < ch.size(); i++) {
                float cy = place(ch.get(i), depth + 1, kids, row);
                if (i == 0) first = cy;
                last = cy;
            }
            y = (first + last) / 2f;
        }
        layout.put(e.id(), new float[] { depth * COL_W, y });
        return y;
    }

    private void selectEntry(Codex.Entry e) {
        // Any change of selection, including to null, restarts the page animation, cancels a
        // running hold, resets the body scroll and rebuilds the body.
        selected = e;
        pageAt = ArcaneUi.clock();
        // Only open entries are marked as seen, so sealed ones keep their new marker.
        if (e != null && CodexClient.open(e)) CodexClient.markSeen(e);
        // Cancelling the hold here means a hold started on one entry can never complete on
        // another.
        holdStart = -1;
        bodyScroll = 0;
        bodyLines = buildBody(e);
    }

    // ---------- render ----------
    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float pt) {
        // No vanilla background; render paints its own backdrop.
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float pt) {
        // One clock reading per frame is passed to everything, so all animations and hit tests in
        // a frame agree on positions.
        float t = ArcaneUi.clock();

        g.fillGradient(0, 0, width, height, 0xEC0B0716, 0xF4030208);

        // Runs before drawing, so a hold that completes this frame already has its burst queued
        // and no longer draws its charge arc.
        tickHold(t);

        // Hover targets are found once and used both for emphasis in the drawing and for the
        // tooltip card at the end.
        Codex.Entry hoverNode = nodeAt(mx, my, t);
        Codex.Chapter hoverChapter = chapterAt(mx, my, t);

        // Orbs, bookmark star and ribbons in one buffer; one flush covers all of it.
        boolean fx = GuiFx.ready();
        if (fx) {
            Matrix4f m = g.pose().last().pose();
            VertexConsumer vc = g.bufferSource().getBuffer(GuiFx.TYPE);
            ArcaneUi.motes(vc, m, 0, 0, width, height, 50, viewCol(), ArcaneUi.VIOLET, 0.3f, t, 5);
            // A thin divider at y 64, just above the tree area that starts at y 72.
            GuiFx.ribbon(vc, m, 8, 64, width - 8, 64, 1.2f, 1.2f, viewCol(), 0.45f, t * 0.05f, t * 0.05f + width / 10f);
            for (Codex.Chapter c : Codex.Chapter.values()) chapterOrb(vc, m, c, t, c == hoverChapter);
            bookmarkOrb(vc, m, t, inBookmarkOrb(mx, my, t));
            // Search field underline + the frame around the detail pane.
            GuiFx.ribbon(vc, m, width / 2f - 74, 20, width / 2f + 74, 20, 1f, 1f,
                    search.isFocused() ? ArcaneUi.CYAN : ArcaneUi.DIM, 0.6f, t * 0.05f, t * 0.05f + 15f);
            // The pane frame follows the selected entry's own chapter, which can differ from the
            // current chapter in the bookmark view.
            ArcaneUi.glowFrame(vc, m, panelX0(), treeY0(), panelX1() - panelX0(), treeY1() - treeY0(),
                    selected == null ? viewCol() : col(selected.chapter()), 0.7f, t);
            if (selected != null && !selected.root()) { // pin button, lit gold when kept
                float[] b = bookmarkButton();
                // Pinned entries get a filled, brighter gold star; others a dim outline.
                boolean marked = CodexClient.bookmarks.contains(selected.id());
                star(vc, m, b[0], b[1], inBookmarkButton(mx, my) ? 7.5f : 6.5f,
                        marked ? ArcaneUi.GOLD : ArcaneUi.DIM, marked ? 0.95f : 0.6f, marked);
            }
            g.flush();
        }

        // The tree scrolls independently of the page, so it gets its own scissor.
        g.enableScissor(treeX0(), treeY0(), treeX1(), treeY1());
        if (fx) {
            Matrix4f m = g.pose().last().pose();
            VertexConsumer vc = g.bufferSource().getBuffer(GuiFx.TYPE);
            // Links are queued before nodes so runes cover the ends of the lines. Roots have no
            // parent line.
            for (Codex.Entry e : viewEntries()) if (!e.root()) link(vc, m, e, t);
            for (Codex.Entry e : viewEntries()) node(vc, m, e, t, e == hoverNode);
            treeBursts(vc, m, t);
            g.flush();
        }
        g.disableScissor();

        header(g, t);
        panel(g, t, mx, my);
        // Shown only in the bookmark view with nothing pinned.
        if (bookmarkView && CodexClient.bookmarks.isEmpty())
            g.drawCenteredString(font, Component.translatable("ascension.codex.bookmarks.empty"),
                    (treeX0() + treeX1()) / 2, (treeY0() + treeY1()) / 2, 0x8a7aa8);

        // Above the tree, so the panning lines never cut through a list.
        searchResults(g, t, mx, my);

        // While the pointer is over a search result, no tooltip is shown. Otherwise the order is
        // node, then bookmark orb, then chapter orb.
        if (resultAt(mx, my) < 0) {
            if (hoverNode != null) nodeCard(g, hoverNode, mx, my);
            else if (inBookmarkOrb(mx, my, t))
                ArcaneUi.card(g, font, width, height, Component.translatable("ascension.codex.bookmarks"),
                        ArcaneUi.GOLD, List.of(Component.translatable("ascension.codex.bookmarks.desc")), -1, 0, ArcaneUi.GOLD, List.of(), mx, my);
            else if (hoverChapter != null) {
                // Counts only non-root entries, and counts entries that are unlocked rather than
                // merely open.
                int open = 0, all = 0;
                for (Codex.Entry e : Codex.chapter(hoverChapter)) {
                    if (!e.root()) { all++; if (CodexClient.unlocked(e)) open++; }
                }
                ArcaneUi.card(g, font, width, height,
                        Component.translatable(hoverChapter.key()), col(hoverChapter),
                        List.of(Component.translatable(hoverChapter.key() + ".desc")), open, all,
                        col(hoverChapter), List.of(), mx, my);
            }
        }
    }

    // ---------- header & sigils ----------
    private void header(GuiGraphics g, float t) {
        // The back arrow at (14, 12) lies inside the hit box that inBack tests.
        g.drawString(font, "‹", 14, 12, 0xb8a8d8, true);
        g.drawString(font, title, 28, 12, 0xe8dcff, true);

        // Unlocked count out of the total that can be researched, at the top right, with the mode
        // label under it.
        int total = Codex.researchable();
        Component prog = Component.translatable("ascension.codex.progress", CodexClient.count(), total);
        g.drawString(font, prog, width - 14 - font.width(prog), 8, 0xc8b8e8, false);

        Component mode = Component.translatable(CodexClient.free
                ? "ascension.codex.mode.free" : "ascension.codex.mode.research");
        g.drawString(font, mode, width - 14 - font.width(mode),
                20, CodexClient.free ? 0x9fe8ff : 0xe0b8ff, false);

        // The chapter's name flies in, and light gathers behind it.
        Component chap = Component.translatable(bookmarkView ? "ascension.codex.bookmarks" : chapter.key());
        // The title eases in over 12 clock units after the view opened. Its scale grows from 1.3 ×
        // 0.88 ≈ 1.14 to 1.3.
        float age = t - chapterOpened;
        float in = ArcaneUi.easeOut(Mth.clamp(age / 12f, 0, 1));
        float cs = 1.3f * (0.88f + 0.12f * in);          // scaled size
        float cx = width / 2f, cy = 52;
        float half = font.width(chap) * cs / 2f;
        float[] cc = bookmarkView ? ArcaneUi.GOLD : col(chapter);

        if (GuiFx.ready()) {
            Matrix4f m = g.pose().last().pose();
            VertexConsumer vc = g.bufferSource().getBuffer(GuiFx.TYPE);
            // A warm glow hugging the name itself.
            GuiFx.orb(vc, m, cx, cy + 3, (40 + half) * in, cc, 0.20f * in);
            // Light pours outward to both sides.
            float reach = 70 * ArcaneUi.easeOut(Mth.clamp((age - 2) / 14f, 0, 1));
            // Runs for s = -1 and s = +1, giving a left and a right beam, each starting 8 px
            // beyond the scaled title's half width.
            for (int s = -1; s <= 1; s += 2) {
                float x0 = cx + s * (half + 8), x1 = x0 + s * reach;
                GuiFx.ribbon(vc, m, x0, cy + 3, x1, cy + 3, 1.3f, 0.3f, cc, 0.8f * in, t * 0.05f, t * 0.05f + reach / 6f);
                GuiFx.orb(vc, m, x1, cy + 3, 3, ArcaneUi.WHITE, 0.85f * in);
                // (s + 1) × 0.25 is 0 for the left beam and 0.5 for the right, so the two sparks
                // run half a cycle apart. sin(qπ) fades each spark out at both ends of its run.
                float q = (t * 0.02f + (s + 1) * 0.25f) % 1f;          // a spark running the beam
                GuiFx.orb(vc, m, x0 + s * q * reach, cy + 3, 2, ArcaneUi.WHITE, 0.7f * in * Mth.sin(q * Mth.PI));
            }
            g.flush();
        }

        // The vanilla font renderer treats an alpha below 4 as fully opaque, so the alpha byte is
        // kept at 5 or more to stop the fade-in flashing solid on its first frames.
        int ca = Math.max(5, (int) (in * 255)) << 24;
        g.pose().pushPose();
        // The title drops 3 px into its resting place as `in` goes from 0 to 1.
        g.pose().translate(cx, cy - 1 + (1 - in) * 3, 0);   // settles down as it arrives
        g.pose().scale(cs, cs, 1);
        g.drawString(font, chap, -font.width(chap) / 2, 0, 0xf4ecff | ca, true);
        g.pose().popPose();
    }

    private void chapterOrb(VertexConsumer vc, Matrix4f m, Codex.Chapter c, float t, boolean hover) {
        float[] p = chapterPos(c, t);
        float[] col = col(c);
        boolean on = c == chapter;
        // Radius is 11 for the current chapter, 10 on hover and 8.5 otherwise. The halo orb uses
        // 2.2 × that radius.
        float r = on ? 11 : (hover ? 10 : 8.5f);

        GuiFx.orb(vc, m, p[0], p[1], r * 2.2f, col, on ? 0.55f : 0.22f);
        GuiFx.ring(vc, m, p[0], p[1], r, 1.2f, t * 0.03f, col, on ? 0.9f : 0.5f);
        glyph(vc, m, c, p[0], p[1], r * 0.55f, on ? ArcaneUi.WHITE : col, on ? 0.95f : 0.7f, t);
        if (on) GuiFx.arc(vc, m, p[0], p[1], r + 4, 1f, 0.35f, t * 0.06f, col, 0.8f);

        // Anything new in this chapter glints above its orb.
        for (Codex.Entry e : Codex.chapter(c)) if (CodexClient.isNew(e)) {
            GuiFx.orb(vc, m, p[0] + r * 0.8f, p[1] - r * 0.8f, 4 + Mth.sin(t * 0.2f), ArcaneUi.GOLD, 0.95f);
            break;
        }
    }

    private void bookmarkOrb(VertexConsumer vc, Matrix4f m, float t, boolean hover) {
        float[] p = bookmarkOrbPos(t);
        // Mirrors chapterOrb's sizes, with the bookmark view counting as the active state.
        float r = bookmarkView ? 11 : (hover ? 10 : 8.5f);
        GuiFx.orb(vc, m, p[0], p[1], r * 2.2f, ArcaneUi.GOLD, bookmarkView ? 0.55f : 0.22f);
        GuiFx.ring(vc, m, p[0], p[1], r, 1.2f, t * 0.03f, ArcaneUi.GOLD, bookmarkView ? 0.9f : 0.5f);
        star(vc, m, p[0], p[1], r * 0.55f, bookmarkView ? ArcaneUi.WHITE : ArcaneUi.GOLD, 0.9f, false);
    }

    private boolean inBookmarkOrb(double mx, double my, float t) {
        float[] p = bookmarkOrbPos(t);
        // Hit radius 13 (13² = 169), the same as chapterAt, matching the size of the active orb.
        return (mx - p[0]) * (mx - p[0]) + (my - p[1]) * (my - p[1]) <= 169;
    }

    /** A ley-line to the parent: locked lines are pale, open lines carry light down them. */
    private void link(VertexConsumer vc, Matrix4f m, Codex.Entry e, float t) {
        Codex.Entry par = Codex.get(e.parent());
        // In the bookmark view a line is drawn only when the parent is pinned too, since both ends
        // must be in the layout.
        if (par == null || !layout.containsKey(par.id())) return;
        float[] a = nodePos(par, t), b = nodePos(e, t);
        float dx = b[0] - a[0], dy = b[1] - a[1], len = Mth.sqrt(dx * dx + dy * dy);
        // Both end points are pulled 12 px toward each other along the line. For nodes 64 px apart
        // horizontally, the line runs from 12 px to 52 px past the parent.
        if (len < 1) return;                 // ribbons get degenerate when the points meet
        // Stop short of each node so the line does not run through the rune itself.
        float gap = NODE_R + 3;
        float ax = a[0] + dx / len * gap, ay = a[1] + dy / len * gap;
        float bx = b[0] - dx / len * gap, by = b[1] - dy / len * gap;

        // The pale base line is drawn for every link; the lit line and its spark only for open
        // entries, in the current chapter's colour.
        GuiFx.ribbon(vc, m, ax, ay, bx, by, 2f, 2f, ArcaneUi.LOCKED, 0.3f, 0, 1);
        if (!CodexClient.open(e)) return;
        // Lit line once this entry is open.
        GuiFx.ribbon(vc, m, ax, ay, bx, by, 1.6f, 1.6f, col(chapter), 0.6f, t * 0.04f, t * 0.04f + len / 8f);
        float q = (t * 0.02f + e.id().hashCode() * 0.0001f) % 1f;
        // Java's % keeps the sign of the left operand and a hash can be negative, so negative
        // phases are wrapped back into 0..1 before interpolating along the line.
        if (q < 0) q += 1f;
        GuiFx.orb(vc, m, Mth.lerp(q, ax, bx), Mth.lerp(q, ay, by), 2.2f, ArcaneUi.WHITE, Mth.sin(q * Mth.PI));
    }

    /** Not yet open, and its parent (if any) is already unlocked. */
    private boolean researchable(Codex.Entry e) {
        // Open entries are never researchable. An entry whose parent id resolves to nothing counts
        // as researchable.
        if (CodexClient.open(e)) return false;
        Codex.Entry par = Codex.get(e.parent());
        return par == null || CodexClient.unlocked(par);
    }

    private void node(VertexConsumer vc, Matrix4f m, Codex.Entry e, float t, boolean hover) {
        float[] p = nodePos(e, t);
        float[] col = col(e.chapter());
        boolean open = CodexClient.open(e);
        boolean ready = researchable(e);
        boolean sel = e == selected;
        // Phase from the id's length staggers the pulse between runes.
        float pulse = 0.5f + 0.5f * Mth.sin(t * 0.12f + e.id().length());
        // Roots use radius 13 instead of NODE_R, and hovering scales either by 1.2.
        float r = (e.root() ? 13 : NODE_R) * (hover ? 1.2f : 1f);

        // Three kinds of rune: learned (chapter colour, glowing), reachable (dim),
        // and further out (locked grey).
        float[] c = open ? col : (ready ? ArcaneUi.DIM : ArcaneUi.LOCKED);

        GuiFx.orb(vc, m, p[0], p[1], r * 2f, c, open ? 0.35f + 0.15f * pulse : 0.12f);
        GuiFx.ring(vc, m, p[0], p[1], r, 1.1f, 0, c, open ? 0.85f : 0.4f);
        if (open) glyph(vc, m, e.chapter(), p[0], p[1], r * 0.5f, ArcaneUi.WHITE, 0.9f, t);

        // Marker priority: a new entry gets the gold expanding ring; otherwise a researchable one
        // gets a chapter-coloured ripple; anything else gets a small grey dot.
        if (CodexClient.isNew(e)) {
            float q = (t * 0.03f) % 1f;
            GuiFx.ring(vc, m, p[0], p[1], r + 3 + q * 8, 1.2f, 0, ArcaneUi.GOLD, (1 - q) * 0.8f);
            GuiFx.orb(vc, m, p[0] + r * 0.75f, p[1] - r * 0.75f, 3.5f, ArcaneUi.GOLD, 0.95f);
        } else if (ready) {
            float q = ((t * 0.025f + e.id().length() * 0.1f) % 1f);
            GuiFx.ring(vc, m, p[0], p[1], r + 2 + q * 9, 1f, 0, col, (1 - q) * 0.5f);
            GuiFx.orb(vc, m, p[0], p[1], 2.5f, col, 0.6f);   // the bloom that says: this one
        } else {
            GuiFx.orb(vc, m, p[0], p[1], 1.8f, ArcaneUi.LOCKED, 0.6f); // a wall, not a target
        }

        if (sel) {
            GuiFx.arc(vc, m, p[0], p[1], r + 5, 1.3f, 0.7f, t * 0.08f, ArcaneUi.WHITE, 0.85f);
            // While a hold runs, a gold arc grows clockwise from the top as the hold's fraction
            // goes from 0 to 1; meditateSigil draws the same fraction.
            if (holdStart >= 0) {
                float q = Mth.clamp((t - holdStart) / HOLD_TICKS, 0, 1);
                GuiFx.arc(vc, m, p[0], p[1], r + 9, 2f, q, -Mth.HALF_PI, ArcaneUi.GOLD, 0.95f);
            }
        }

        // fresh maps an id to the clock time it was freshly learned. For 30 units the flash ring
        // grows to r + 30 while its width, alpha and the white core fall to zero.
        Float fresh = CodexClient.fresh.get(e.id());
        if (fresh != null && t - fresh < 30) {
            float q = (t - fresh) / 30f;
            GuiFx.ring(vc, m, p[0], p[1], r + q * 30, 2.5f * (1 - q), 0, ArcaneUi.GOLD, 1 - q);
            GuiFx.orb(vc, m, p[0], p[1], r * 3 * (1 - q), ArcaneUi.WHITE, 0.6f * (1 - q));
        }
    }

    /** A full shockwave ring, dropped into the tree when something is learned. */
    private void treeBursts(VertexConsumer vc, Matrix4f m, float t) {
        // Expired bursts are removed before drawing, so the 26-unit lifetime also bounds q to 0..1
        // below.
        bursts.removeIf(b -> t - b[2] > 26);
        for (float[] b : bursts) {
            float q = (t - b[2]) / 26f, e = ArcaneUi.easeOut(q);
            // Only the pan is added, not the node's bob, so a burst stays with the tree while it
            // is dragged.
            float x = b[0] + panX, y = b[1] + panY;        // positions are laid out, so they pan too
            GuiFx.orb(vc, m, x, y, 12 + 30 * e, ArcaneUi.WHITE, (1 - q) * 0.8f);
            GuiFx.ring(vc, m, x, y, 8 + 34 * e, 2.5f * (1 - q) + 0.5f, 0, col(chapter), 1 - q);
            // Rays outward from the centre.
            for (int i = 0; i < 14; i++) {
                float a = i * Mth.TAU / 14f;
                // Fourteen rays push out from radius 6 to 32 as the burst eases, each shrinking
                // from 9 px long to nothing. Even rays use the chapter colour and odd rays gold.
                float r0 = 6 + 26 * e, r1 = r0 + 9 * (1 - q);
                GuiFx.ribbon(vc, m, x + Mth.cos(a) * r0, y + Mth.sin(a) * r0,
                        x + Mth.cos(a) * r1, y + Mth.sin(a) * r1, 1.8f, 0.3f,
                        (i % 2 == 0) ? col(chapter) : ArcaneUi.GOLD, 1 - q, 0, 1);
            }
        }
    }

    // ---------- detail panel ----------
    private void panel(GuiGraphics g, float t, int mx, int my) {
        // With nothing selected the pane shows only its frame, drawn in render.
        if (selected == null) return;
        int x0 = panelX0() + 10, x1 = panelX1() - 10, y = treeY0() + 10;
        boolean open = CodexClient.open(selected);

        g.fillGradient(panelX0() + 1, treeY0() + 1, panelX1() - 1, treeY1() - 1, 0xC0140C24, 0xC00A0614);

        // Only open entries show an icon; the heading then starts 38 px in to clear its 32 px
        // size.
        if (open) drawIcon(g, selected, x0, y);
        int tx = open ? x0 + 38 : x0;
        // An entry that is neither open nor researchable shows a sealed name instead of its title,
        // as in the hover card.
        Component name = (!open && !researchable(selected))
                ? Component.translatable("ascension.codex.sealed") : Component.translatable(selected.titleKey());

        // Turned-to-a-new-page motion for the body; the heading carries its own, below.
        float age = t - pageAt;
        float in = ArcaneUi.easeOut(Mth.clamp(age / 12f, 0, 1));

        // The heading writes itself: a lit line sweeps out beneath it before the name settles in.
        float[] ccol = open ? col(selected.chapter()) : ArcaneUi.DIM;
        // The heading scale grows from 1.35 × 0.88 ≈ 1.19 to 1.35 as the page eases in.
        float ts = 1.35f * (0.88f + 0.12f * in);
        int tw = (int) (font.width(name) * ts);
        if (GuiFx.ready()) {
            Matrix4f m = g.pose().last().pose();
            VertexConsumer vc = g.bufferSource().getBuffer(GuiFx.TYPE);
            GuiFx.orb(vc, m, tx + tw / 2f, y + 9, (30 + tw * 0.35f) * in, ccol, 0.22f * in);
            float ly0 = y + 17;
            // The underline starts 3 units after the page opened and reaches the pane's inner
            // right edge over the next 16.
            float reach = (x1 - tx) * ArcaneUi.easeOut(Mth.clamp((age - 3) / 16f, 0, 1));
            GuiFx.ribbon(vc, m, tx, ly0, tx + reach, ly0, 1.3f, 0.4f, ccol, 0.75f * in, t * 0.05f, t * 0.05f + reach / 6f);
            GuiFx.orb(vc, m, tx + reach, ly0, 3.5f, ArcaneUi.WHITE, 0.9f * in);
            for (int k = 0; k < 3; k++) {   // sparks running out along the line as it draws
                float q = ((t * 0.015f + k / 3f) % 1f);
                GuiFx.orb(vc, m, tx + q * reach, ly0, 2.2f, ArcaneUi.WHITE, 0.7f * in * Mth.sin(q * Mth.PI));
            }
            g.flush();
        }
        // Same alpha floor of 5 as the chapter title, to avoid the font renderer's opaque flash.
        int ta = Math.max(5, (int) (in * 255)) << 24;
        g.pose().pushPose();
        g.pose().translate(tx, y + 2 + (1 - in) * 4, 0);
        g.pose().scale(ts, ts, 1);
        g.drawString(font, name, 0, 0, (open ? 0xf4ecff : 0x8a7aa8) | ta, true);
        g.pose().popPose();
        // The chapter notes itself under the name a beat later, and slides in a little.
        float subA = Mth.clamp((age - 8) / 10f, 0, 1);
        if (subA > 0.02f) g.drawString(font, Component.translatable(selected.chapter().key()),
                tx + (int) ((1 - subA) * 6), y + 21,
                rgb(col(selected.chapter())) | Math.max(5, (int) (subA * 255)) << 24, false);

        if (hasBuild()) {               // the altar's shape on hand, without leaving the book
            Component b = Component.translatable("ascension.codex.view_build");
            int[] r = buildButton();
            // Drawn only for the entries hasBuild accepts; mouseClicked uses the same rectangle.
            boolean over = mx >= r[0] && mx <= r[2] && my >= r[1] && my <= r[3];
            g.fill(r[0], r[1], r[2], r[3], over ? 0x60FFD86A : 0x30FFD86A);
            ArcaneUi.frame(g, r[0], r[1], r[2] - r[0], r[3] - r[1], over ? 0xFFFFD86A : 0xA0B89A50);
            g.drawString(font, b, r[0] + 5, r[1] + 3, over ? 0xffffff : 0xFFE9A8, false);
        }
        y += 40;

        // Body: a scissored, scrollable column, so a long entry never runs off the screen.
        boolean showMeditate = !CodexClient.free && researchable(selected);
        // With the sigil shown, the body stops 76 px above the tree bottom; the sigil centre is at
        // treeY1 - 42.
        int bottom = treeY1() - (showMeditate ? 76 : 10);
        g.enableScissor(x0, y, x1, bottom);
        // Lines are 10 px apart starting bodyScroll px above the column top; mouseScrolled keeps
        // bodyScroll between 0 and its maximum.
        int ly = (int) (y - bodyScroll);
        int row = 0;
        for (FormattedCharSequence l : bodyLines) {
            // Lines come in down the page a few at a time, rather than landing as one block.
            float la = Mth.clamp((age - 10 - row++ * 1.1f) / 8f, 0, 1);
            // Lines well outside the column are skipped; the scissor clips any line that is partly
            // out.
            if (la > 0.02f && ly > y - 10 && ly < bottom)
                g.drawString(font, l, x0 + (int) ((1 - ArcaneUi.easeOut(la)) * 8), ly,
                        0xc8b8e8 | Math.max(5, (int) (la * 255)) << 24, false);
            ly += 10;
        }
        g.disableScissor();

        if (showMeditate) meditateSigil(g, t, mx, my);
    }

    /** Only the two altar entries offer the build preview. */
    private boolean hasBuild() {
        // Needs an open entry with one of these two ids.
        return selected != null && CodexClient.open(selected)
                && ("awakening_altar".equals(selected.id()) || "awakening".equals(selected.id()));
    }

    private int[] buildButton() {
        // Its right edge, 26 px from the pane edge, and its top at treeY0 + 28 keep it just below
        // the pin star's hit circle, which ends at treeY0 + 26.
        int w = font.width(Component.translatable("ascension.codex.view_build")) + 10;
        int x1 = panelX1() - 26, y = treeY0() + 28;
        return new int[] {x1 - w, y, x1, y + 14};
    }

    /** The body, broken into the lines the scroll actually walks over. */
    private List<FormattedCharSequence> buildBody(Codex.Entry e) {
        List<Component> paras = new ArrayList<>();
        // A null selection has no body.
        if (e == null) return List.of();
        if (CodexClient.open(e)) {
            // Open entries list the optional description, then the body, then race links and skill
            // modes where they apply.
            if (e.descKey() != null && I18n.exists(e.descKey())) paras.add(Component.translatable(e.descKey()));
            if (I18n.exists(e.bodyKey())) paras.add(Component.translatable(e.bodyKey()));
            if (e.chapter() == Codex.Chapter.RACES && !e.root()) raceLines(e, paras);
            if ("skill".equals(e.icon())) modeLines(e, paras);
            // Open entries that are not unlocked get an extra note after the rest of the body.
            if (!e.root() && !CodexClient.unlocked(e))
                paras.add(Component.translatable("ascension.codex.free_note").withStyle(ChatFormatting.DARK_AQUA));
        } else {
            // Sealed entries list only the sealed text, encounter hints and, if the parent is
            // still locked, a requirement naming it.
            paras.add(Component.translatable("ascension.codex.sealed.desc").withStyle(ChatFormatting.GRAY));
            List<Component> hints = hints(e);
            if (!hints.isEmpty()) {
                paras.add(Component.translatable("ascension.codex.encounter").withStyle(ChatFormatting.LIGHT_PURPLE));
                for (Component h : hints) paras.add(Component.literal("  ✦ ").append(h).withStyle(ChatFormatting.GRAY));
            }
            Codex.Entry par = Codex.get(e.parent());
            if (par != null && !CodexClient.unlocked(par))
                paras.add(Component.translatable("ascension.codex.requires", Component.translatable(par.titleKey()))
                        .withStyle(ChatFormatting.RED));
        }

        List<FormattedCharSequence> out = new ArrayList<>();
        // Wraps to the pane width minus 20, matching the 10 px inset on each side used by panel.
        int wrap = panelX1() - panelX0() - 20;
        // A blank line after each paragraph spaces them apart, and counts toward the scroll limit.
        for (Component p : paras) { out.addAll(font.split(p, wrap)); out.add(FormattedCharSequence.EMPTY); }
        return out;
    }

    /** A skill's modes with their cost and cooldown; only shown for open entries. */
    private static void modeLines(Codex.Entry e, List<Component> paras) {
        // Costs and cooldowns are read through get() each time the body is built, which tick()
        // does every tick, so changed values appear without reselecting.
        List<ModeInfo.Mode> modes = ModeInfo.of(e.id());
        if (modes.isEmpty()) return;
        paras.add(Component.translatable("ascension.codex.modes").withStyle(ChatFormatting.LIGHT_PURPLE));
        for (ModeInfo.Mode mode : modes) {
            var line = Component.literal("✦ ").append(ModeInfo.name(e.id(), mode)).withStyle(ChatFormatting.WHITE);
            // The embedded newline and spaces put cost and cooldown on their own indented lines
            // once the component is split for display.
            if (mode.cost() != null)
                line.append(Component.literal("\n   ")).append(Component.translatable("ascension.codex.cost",
                        mode.cost().get()).withStyle(ChatFormatting.GRAY));
            if (mode.cooldown() != null)
                line.append(Component.literal("\n   ")).append(Component.translatable("ascension.codex.cooldown",
                        mode.cooldown().get()).withStyle(ChatFormatting.GRAY));
            paras.add(line);
        }
    }

    private void raceLines(Codex.Entry e, List<Component> paras) {
        Codex.Entry par = Codex.get(e.parent());
        // A parent that is the chapter's root is not listed as something this race evolves from.
        if (par != null && !par.root())
            paras.add(Component.translatable("ascension.codex.evolves_from", name(par)).withStyle(ChatFormatting.GREEN));

        List<Component> next = new ArrayList<>();
        // Successors are found by scanning the whole race chapter for entries whose parent is this
        // id.
        for (Codex.Entry c : Codex.chapter(Codex.Chapter.RACES))
            if (e.id().equals(c.parent())) next.add(name(c));
        if (!next.isEmpty()) {
            var list = net.minecraft.network.chat.Component.empty();
            for (int i = 0; i < next.size(); i++)
                list.append(i == 0 ? Component.empty() : Component.literal(", ")).append(next.get(i));
            paras.add(Component.translatable("ascension.codex.evolves_into", list).withStyle(ChatFormatting.GREEN));
        } else paras.add(Component.translatable("ascension.codex.apex").withStyle(ChatFormatting.GOLD));
    }

    private Component name(Codex.Entry e) {
        // Unopened related entries appear as ??? so the evolution lines do not reveal their names.
        return CodexClient.open(e) ? Component.translatable(e.titleKey()) : Component.literal("???");
    }

    /** "You'll learn it when you encounter ..." hints, resolved to readable names. */
    private static List<Component> hints(Codex.Entry e) {
        List<Component> out = new ArrayList<>();
        // Each trigger has the form kind:rest, split at the first colon, so "item:minecraft:stone"
        // gives kind item and id minecraft:stone.
        for (String trig : e.triggers()) {
            int c = trig.indexOf(':');
            String kind = trig.substring(0, c);
            ResourceLocation id = ResourceLocation.tryParse(trig.substring(c + 1));
            Component thing = switch (kind) {
                case "skill" -> id == null ? null : Component.translatable("ascension.skill." + id.getPath());
                case "race" -> id == null ? null : Component.translatable("ascension.race." + id.getPath());
                case "item" -> id == null ? null : BuiltInRegistries.ITEM.get(id).getDescription();
                case "entity" -> id == null ? null : BuiltInRegistries.ENTITY_TYPE.get(id).getDescription();
                case "effect" -> id == null ? null : Component.translatable("effect." + id.getNamespace() + "." + id.getPath());
                // Advancement hints use the text after the colon as is, not parsed as an id.
                case "adv" -> Component.translatable("advancements.ascension." + trig.substring(c + 1) + ".title");
                default -> null;
            };
            // Unknown kinds and ids that fail to parse give null and are left out; known kinds
            // wrap the name in a per-kind hint line.
            if (thing != null) out.add(Component.translatable("ascension.codex.hint." + kind, thing));
        }
        return out;
    }

    private void drawIcon(GuiGraphics g, Codex.Entry e, int x, int y) {
        // Skill entries look up a ManasCore skill registered as ascension:<id> and draw its 64×64
        // icon texture at 32×32.
        if ("skill".equals(e.icon())) {
            var s = SkillAPI.getSkillRegistry()
                    .get(ResourceLocation.fromNamespaceAndPath("ascension", e.id()));
            ResourceLocation tex = s == null ? null : s.getSkillIcon();
            if (tex != null) { g.blit(tex, x, y, 32, 32, 0f, 0f, 64, 64, 64, 64); return; }
        }
        // Otherwise the icon string is treated as an item id, and the 16 px item is drawn scaled
        // 2× to the same 32 px box.
        if (e.icon() != null && !"skill".equals(e.icon())) {
            ResourceLocation id = ResourceLocation.tryParse(e.icon());
            if (id != null && BuiltInRegistries.ITEM.containsKey(id)) {
                g.pose().pushPose();
                g.pose().translate(x, y, 0);
                g.pose().scale(2, 2, 1);
                g.renderItem(new ItemStack(BuiltInRegistries.ITEM.get(id)), 0, 0);
                g.pose().popPose();
                return;
            }
        }
        // The fallback is the current chapter's glyph on an orb, which needs GuiFx to be ready.
        if (!GuiFx.ready()) return;
        Matrix4f m = g.pose().last().pose();
        VertexConsumer vc = g.bufferSource().getBuffer(GuiFx.TYPE);
        GuiFx.orb(vc, m, x + 16, y + 16, 22, col(chapter), 0.35f);
        glyph(vc, m, chapter, x + 16, y + 16, 9, ArcaneUi.WHITE, 0.95f, ArcaneUi.clock());
        g.flush();
    }

    /** Centre of the meditation sigil, near the bottom of the detail pane. */
    private float[] sigilPos() { return new float[] {(panelX0() + panelX1()) / 2f, treeY1() - 42}; }

    private void meditateSigil(GuiGraphics g, float t, int mx, int my) {
        // Shares its centre with inSigil, so the drawn sigil and its 18 px click radius line up.
        float[] p = sigilPos();
        boolean hover = inSigil(mx, my);
        // 0 with no hold running, otherwise the same fraction tickHold completes at.
        float q = holdStart < 0 ? 0 : Mth.clamp((t - holdStart) / HOLD_TICKS, 0, 1);

        if (GuiFx.ready()) {
            Matrix4f m = g.pose().last().pose();
            VertexConsumer vc = g.bufferSource().getBuffer(GuiFx.TYPE);
            float[] c = col(chapter);

            // A held breath gradually fills the sigil: field, ring, charge arc.
            GuiFx.orb(vc, m, p[0], p[1], 28 + 8 * q, c, 0.25f + 0.4f * q + (hover ? 0.1f : 0));
            GuiFx.ring(vc, m, p[0], p[1], 15, 1.3f, t * 0.02f, c, 0.8f);
            GuiFx.arc(vc, m, p[0], p[1], 19, 2.5f, q, -Mth.HALF_PI, ArcaneUi.GOLD, 0.95f);
            // A turning hexagon that spins faster and brightens as you hold.
            float spin = t * (0.02f + 0.08f * q);
            float[] hex = new float[12];
            for (int i = 0; i < 6; i++) {
                float a = spin + i * Mth.TAU / 6f;
                hex[i * 2] = p[0] + Mth.cos(a) * 9;
                hex[i * 2 + 1] = p[1] + Mth.sin(a) * 9;
            }
            ArcaneUi.poly(vc, m, hex, true, 1.1f, ArcaneUi.WHITE, 0.7f + 0.3f * q);
            // Motes draw to you while you hold.
            if (q > 0) for (int i = 0; i < 10; i++) {
                float k = (t * 0.05f + i * 0.1f) % 1f;
                float a = i * 0.63f + k * 2;
                float r = 40 * (1 - k);
                GuiFx.orb(vc, m, p[0] + Mth.cos(a) * r, p[1] + Mth.sin(a) * r, 2,
                        (i % 2 == 0) ? ArcaneUi.GOLD : c, Mth.sin(k * Mth.PI) * q);
            }
            g.flush();
        }

        Component label = Component.translatable(holdStart >= 0
                ? "ascension.codex.meditate.holding" : "ascension.codex.meditate");
        g.drawCenteredString(font, label, (int) p[0], (int) p[1] + 22, 0xe8dcff);
        // Formats the cost with grouping and no decimals in the default locale; 12345.6 becomes
        // 12,346 in an English locale.
        g.drawCenteredString(font, Component.translatable("ascension.codex.meditate.cost",
                        String.format("%,.0f", CodexClient.cost)),
                (int) p[0], (int) p[1] + 32, 0x8a7aa8);
    }

    /** Advances the hold; completing it sends the research request and fires a burst. */
    private void tickHold(float t) {
        // Only acts while a hold is running and an entry is selected.
        if (holdStart < 0 || selected == null) return;
        if (t - holdStart >= HOLD_TICKS) {
            // Clearing holdStart first makes completion fire once per hold.
            holdStart = -1;
            CodexClient.send("research", selected.id());
            float[] lp = layout.get(selected.id());
            // Stored without pan, at the node's laid-out spot plus the same 26 and 20 offsets
            // nodePos uses; treeBursts adds the pan when drawing.
            if (lp != null) bursts.add(new float[] {treeX0() + 26 + lp[0], treeY0() + 20 + lp[1], t});
            // forUI's arguments are pitch 1.4 and volume 0.6.
            minecraft.getSoundManager().play(
                    net.minecraft.client.resources.sounds.SimpleSoundInstance.forUI(
                            net.minecraft.sounds.SoundEvents.PLAYER_LEVELUP, 1.4f, 0.6f));
        }
    }

    private void nodeCard(GuiGraphics g, Codex.Entry e, int mx, int my) {
        boolean open = CodexClient.open(e);
        // Same sealed naming rule as the pane heading.
        Component title = (!open && !researchable(e))
                ? Component.translatable("ascension.codex.sealed") : Component.translatable(e.titleKey());
        List<Component> foot = new ArrayList<>();
        // Only unopened entries get a footer, telling researchable ones apart from those further
        // down the tree.
        if (!open) foot.add(Component.translatable(researchable(e) ? "ascension.codex.card.researchable"
                : "ascension.codex.card.deeper").withColor(researchable(e) ? 0xe0b8ff : 0x6a5a88));
        // Open entries use the current chapter's colour, which in the bookmark view can differ
        // from the entry's own chapter.
        ArcaneUi.card(g, font, width, height, title, open ? col(chapter) : ArcaneUi.LOCKED,
                List.of(), -1, 0, ArcaneUi.WHITE, foot, mx, my);
    }

    // ---------- chapter icons ----------

    /** One chapter's sigil: a vector glyph drawn in the given colour. */
    static void glyph(VertexConsumer vc, Matrix4f m, Codex.Chapter c,
                      float x, float y, float s, float[] col, float a, float t) {
        // Each chapter draws its own shape, scaled by s around (x, y). Only the race strands and
        // the systems spokes animate with t; the other shapes ignore it.
        float w = 1.3f;
        switch (c) {
            // A four-pointed star.
            case UNIQUES -> ArcaneUi.poly(vc, m, new float[] {
                    x, y - s * 1.2f, x + s * 0.3f, y - s * 0.3f, x + s * 1.2f, y,
                    x + s * 0.3f, y + s * 0.3f, x, y + s * 1.2f,
                    x - s * 0.3f, y + s * 0.3f, x - s * 1.2f, y, x - s * 0.3f, y - s * 0.3f},
                    true, w, col, a);
            // A crown.
            case ULTIMATES -> ArcaneUi.poly(vc, m, new float[] {
                    x - s, y + s * 0.7f, x - s, y - s * 0.5f, x - s * 0.5f, y + s * 0.1f,
                    x, y - s * 0.9f, x + s * 0.5f, y + s * 0.1f, x + s, y - s * 0.5f, x + s, y + s * 0.7f},
                    true, w, col, a);
            // A diamond with a light in it.
            case SKILLS -> {
                ArcaneUi.poly(vc, m, new float[] {
                        x, y - s * 1.1f, x + s * 0.8f, y, x, y + s * 1.1f, x - s * 0.8f, y},
                        true, w, col, a);
                GuiFx.orb(vc, m, x, y, s * 0.45f, col, a);
            }
            // Two intertwined strands.
            case RACES -> {
                float px0 = 0, py0 = 0, px1 = 0, py1 = 0;
                // Eleven samples run from y - s to y + s on two mirrored sine strands. Each
                // segment joins the previous sample to the current one, so the first sample only
                // seeds the start points.
                for (int i = 0; i <= 10; i++) {
                    float q = i / 10f, yy = y - s + q * s * 2;
                    float ph = q * Mth.PI * 2 + t * 0.05f, x0 = x + Mth.sin(ph) * s * 0.7f,
                            x1 = x - Mth.sin(ph) * s * 0.7f;
                    if (i > 0) {
                        GuiFx.ribbon(vc, m, px0, py0, x0, yy, w, w, col, a, 0, 1);
                        GuiFx.ribbon(vc, m, px1, py1, x1, yy, w, w, col, a * 0.7f, 0, 1);
                    }
                    px0 = x0; py0 = yy; px1 = x1; py1 = yy;
                }
            }
            // An eye.
            case BESTIARY -> {
                ArcaneUi.poly(vc, m, new float[] {
                        x - s * 1.2f, y, x - s * 0.5f, y - s * 0.6f, x + s * 0.5f, y - s * 0.6f,
                        x + s * 1.2f, y, x + s * 0.5f, y + s * 0.6f, x - s * 0.5f, y + s * 0.6f},
                        true, w, col, a);
                GuiFx.orb(vc, m, x, y, s * 0.5f, col, a);
            }
            // A cut gem.
            case ARTIFACTS -> {
                ArcaneUi.poly(vc, m, new float[] {
                        x - s, y - s * 0.3f, x - s * 0.5f, y - s * 0.9f, x + s * 0.5f, y - s * 0.9f,
                        x + s, y - s * 0.3f, x, y + s * 1.1f}, true, w, col, a);
                GuiFx.ribbon(vc, m, x - s, y - s * 0.3f, x + s, y - s * 0.3f, w, w, col, a * 0.8f, 0, 1);
            }
            // A ring with turning spokes.
            case SYSTEMS -> {
                GuiFx.ring(vc, m, x, y, s * 0.6f, w, 0, col, a);
                for (int i = 0; i < 6; i++) {
                    // Six spokes, 60° apart, rotate together at 0.02 radians per clock unit, each
                    // from 0.7·s to 1.15·s out.
                    float ang = t * 0.02f + i * Mth.TAU / 6;
                    GuiFx.ribbon(vc, m, x + Mth.cos(ang) * s * 0.7f, y + Mth.sin(ang) * s * 0.7f,
                            x + Mth.cos(ang) * s * 1.15f, y + Mth.sin(ang) * s * 1.15f, w + 0.5f, w + 0.5f, col, a, 0, 1);
                }
            }
            // A crescent with one star left over.
            case SKY -> {
                // An arc covering 0.55 of a circle, its start angle turned by 0.3π, forms the
                // crescent; the small orb up and to the right is the star.
                GuiFx.arc(vc, m, x - s * 0.1f, y, s * 0.9f, w + 0.4f, 0.55f, Mth.PI * 0.3f, col, a);
                GuiFx.orb(vc, m, x + s * 0.6f, y - s * 0.5f, s * 0.35f, col, a);
            }
        }
    }

    private static int rgb(float[] c) {
        // Packs channels in 0..1 into 0xRRGGBB with no alpha; 1.0 becomes 255, so {1.0, 0.5, 0.0}
        // gives 0xFF7F00.
        return ((int) (c[0] * 255) << 16) | ((int) (c[1] * 255) << 8) | (int) (c[2] * 255);
    }

    // ---------- input ----------
    private Codex.Entry nodeAt(double mx, double my, float t) {
        // Nodes outside the scissored tree area are not drawn, so points there never hit one.
        if (mx < treeX0() || mx > treeX1() || my < treeY0() || my > treeY1()) return null;
        for (Codex.Entry e : viewEntries()) {
            float[] p = nodePos(e, t);
            float r = (e.root() ? 13 : NODE_R) + 4;
            // Hit radius is the rune radius plus 4 px; the first match in viewEntries order wins
            // where circles overlap.
            if ((mx - p[0]) * (mx - p[0]) + (my - p[1]) * (my - p[1]) <= r * r) return e;
        }
        return null;
    }

    private Codex.Chapter chapterAt(double mx, double my, float t) {
        for (Codex.Chapter c : Codex.Chapter.values()) {
            float[] p = chapterPos(c, t);
            // Same 13 px radius (169 = 13²) as the bookmark orb.
            if ((mx - p[0]) * (mx - p[0]) + (my - p[1]) * (my - p[1]) <= 169) return c;
        }
        return null;
    }

    private boolean inBack(double mx, double my) {
        // A small box around the back arrow at the top left.
        return mx >= 8 && mx <= 22 && my >= 6 && my <= 24;
    }

    private boolean inSigil(double mx, double my) {
        float[] p = sigilPos();
        // Hit radius 18 (18² = 324), slightly larger than the sigil's outer charge arc at radius
        // 19 minus its width.
        return (mx - p[0]) * (mx - p[0]) + (my - p[1]) * (my - p[1]) <= 324;
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // Only the left button is handled here; other buttons go straight to the default handling.
        if (button != 0) return super.mouseClicked(mx, my, button);
        float t = ArcaneUi.clock();

        // Hit tests run in a fixed order, and the first that matches consumes the click: back
        // arrow, search result, search field, bookmark orb, build button, pin star, chapter orb,
        // tree node, sigil, then empty tree space.
        if (inBack(mx, my)) { minecraft.setScreen(parent); return true; }

        int r = resultAt(mx, my);
        if (r >= 0) { go(results.get(r)); ui(net.minecraft.sounds.SoundEvents.BOOK_PAGE_TURN, 1.1f); return true; }
        if (mx >= width / 2f - 74 && mx <= width / 2f + 74 && my >= 4 && my <= 22) {
            // Focuses the box both as the screen's focused child and as a widget, so typed keys
            // reach it.
            setFocused(search); search.setFocused(true); return true;   // click to type, anywhere on the field
        }
        // Any other click unfocuses the field, which also makes resultAt ignore results once the
        // field is blank.
        search.setFocused(false);

        if (inBookmarkOrb(mx, my, t)) {
            // Clicking the bookmark orb while already in the bookmark view still consumes the
            // click without rebuilding.
            if (!bookmarkView) { showBookmarks(); ui(net.minecraft.sounds.SoundEvents.AMETHYST_BLOCK_CHIME, 1.3f); }
            return true;
        }
        if (hasBuild()) {
            int[] b = buildButton();
            if (mx >= b[0] && mx <= b[2] && my >= b[1] && my <= b[3]) {
                ui(net.minecraft.sounds.SoundEvents.BOOK_PAGE_TURN, 0.8f);
                minecraft.setScreen(new AltarPreviewScreen(this));
                return true;
            }
        }
        if (inBookmarkButton(mx, my)) {
            CodexClient.toggleBookmark(selected);
            ui(net.minecraft.sounds.SoundEvents.AMETHYST_BLOCK_CHIME,
                    CodexClient.bookmarks.contains(selected.id()) ? 1.5f : 0.9f);
            // The grid depends on the set of bookmarks, so it is rebuilt after a toggle.
            // showBookmarks selects the first bookmark, so the previous entry is reselected
            // afterwards, even when it was just unpinned and has no grid slot.
            if (bookmarkView) { Codex.Entry keep = selected; showBookmarks(); selectEntry(keep); }
            return true;
        }

        Codex.Chapter c = chapterAt(mx, my, t);
        if (c != null) {
            // Clicking the current chapter's orb does nothing unless it is leaving the bookmark
            // view.
            if (c != chapter || bookmarkView) { select(c); ui(net.minecraft.sounds.SoundEvents.AMETHYST_BLOCK_CHIME, 1.1f); }
            return true;
        }

        Codex.Entry e = nodeAt(mx, my, t);
        if (e != null) { selectEntry(e); ui(net.minecraft.sounds.SoundEvents.BOOK_PAGE_TURN, 1f); return true; }

        if (!CodexClient.free && selected != null && researchable(selected) && inSigil(mx, my)) {
            // The hold only counts while the button stays down, since mouseReleased resets
            // holdStart.
            holdStart = t;                // begin the hold; completion is in tickHold
            ui(net.minecraft.sounds.SoundEvents.AMETHYST_BLOCK_RESONATE, 0.8f);
            return true;
        }

        if (mx >= treeX0() && mx <= treeX1() && my >= treeY0() && my <= treeY1()) {
            // Reached only when nothing above matched inside the tree rectangle.
            dragging = true; dragX = mx; dragY = my;                 // drag empty space to scroll the tree
            return true;
        }
        return super.mouseClicked(mx, my, button);
    }

    @Override
    public boolean mouseReleased(double mx, double my, int button) {
        // Any release ends a drag and cancels an unfinished hold, so research needs the full hold
        // without letting go.
        dragging = false;
        holdStart = -1;
        return super.mouseReleased(mx, my, button);
    }

    @Override
    public boolean mouseDragged(double mx, double my, int button, double dx, double dy) {
        if (!dragging) return super.mouseDragged(mx, my, button, dx, dy);
        // View sizes here, tree width minus 60 and height minus 50, must match those in go() and
        // mouseScrolled so the clamps agree.
        panX = clampPan(panX + (float) (mx - dragX), contentW, treeX1() - treeX0() - 60);
        panY = clampPan(panY + (float) (my - dragY), contentH, treeY1() - treeY0() - 50);
        dragX = mx; dragY = my;
        return true;
    }

    /** Keeps the tree inside the view: content smaller than the view stays wholly visible, larger content never leaves a gap. */
    private static float clampPan(float v, float content, float view) {
        // Content of 100 in a view of 400 may pan from 0 to 300; content of 600 in a view of 400
        // may pan from -200 to 0.
        return content <= view ? Mth.clamp(v, 0, view - content) : Mth.clamp(v, view - content, 0);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        // Everything right of the tree's pane edge scrolls the body, including the area above the
        // pane.
        if (mx >= panelX0()) {        // over the detail pane: scroll the body
            // The limit is the body height at 10 px per line minus the tree height less 130, and
            // never below 0.
            float max = Math.max(0, bodyLines.size() * 10 - (treeY1() - treeY0() - 130));
            // Wheel up (positive sy) moves the text back toward the top, 20 px per notch.
            bodyScroll = Mth.clamp(bodyScroll - (float) sy * 20, 0, max);
        } else {                      // over the tree: pan it vertically
            // 24 px per notch, clamped like a drag.
            panY = clampPan(panY + (float) sy * 24, contentH, treeY1() - treeY0() - 50);
        }
        return true;
    }

    @Override
    public void tick() {
        // The body can change underneath you while a research lands.
        if (selected != null) bodyLines = buildBody(selected);
    }

    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        // Ctrl plus the codex's own key binding closes every screen, instead of returning to the
        // parent as Escape does.
        if (key == CodexClient.OPEN.getKey().getValue() && hasControlDown()) {
            minecraft.setScreen(null);
            return true;
        }
        return super.keyPressed(key, scan, mods);
    }

    /**
     * Escape and other closes go back to the parent screen.
     */
    @Override public void onClose() { minecraft.setScreen(parent); }
    /**
     * The game keeps running while the codex is open.
     */
    @Override public boolean isPauseScreen() { return false; }

    private void ui(net.minecraft.sounds.SoundEvent s, float pitch) {
        // forUI takes pitch then volume, so each UI sound plays at the given pitch and volume 0.8.
        minecraft.getSoundManager().play(
                net.minecraft.client.resources.sounds.SimpleSoundInstance.forUI(s, pitch, 0.8f));
    }
}
