/*
 * Shows a rotatable 3D preview of the block layout from AwakeningRitual.blueprint(), with a count
 * of the blocks it needs and five numbered instruction lines. The constructor tallies the
 * materials, init sets the starting zoom and wraps the step text to the panel width, and render
 * draws the backdrop effects, then the model, then the text. Mouse handlers change the shared view
 * state (yaw, pitch, zoom, layer, dragging, lastTouch), which render reads every frame. Closing
 * returns to the parent screen.
 */
package com.fenbelia.tensuraaddon.client;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.fenbelia.tensuraaddon.handler.AwakeningRitual;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix4f;

/**
 * Renders the awakening ritual's 3D blueprint model, the block
 * shopping list, and the step-by-step instructions. Drag to rotate.
 */
public class AltarPreviewScreen extends Screen {
    /**
     * The layer slider's range, in blueprint Y. The label numbers layers from 1, so with -1..3
     * there are five, and layer 0 reads as "2 of 5".
     */
    private static final int MIN_Y = -1, MAX_Y = 3;
    private final Screen parent;
    private final Map<BlockPos, BlockState> blueprint = AwakeningRitual.blueprint();
    /**
     * LinkedHashMap keeps each block where it first appears in the blueprint's iteration, which
     * sets the order of the shopping list.
     */
    private final Map<Block, Integer> materials = new LinkedHashMap<>();

    /**
     * zoom starts at -1 to mean "not yet computed", so init sets it only on the first call and a
     * resize keeps the player's scroll zoom.
     */
    private float yaw = 30, pitch = 28, zoom = -1;
    private float lastTouch = -1000;
    private int layer = MAX_Y;
    private boolean dragging;
    private List<FormattedCharSequence> steps = List.of();

    public AltarPreviewScreen(Screen parent) {
        super(Component.translatable("ascension.altar_preview.title"));
        this.parent = parent;
        // Counts by block, not by state, so differently oriented states of one block add up; three
        // stone positions give stone=3.
        for (var s : blueprint.values()) materials.merge(s.getBlock(), 1, Integer::sum);
    }

    /**
     * The layout is recomputed from width and height on every call, so it follows resizes. For
     * width 400, the viewport ends at 232 and the side panel spans 244 to 386.
     */
    private int vx0() { return 16; }
    private int vy0() { return 36; }
    private int vx1() { return (int) (width * 0.58f); }
    private int vy1() { return height - 40; }
    private int px0() { return vx1() + 12; }
    private int px1() { return width - 14; }

    @Override
    protected void init() {
        // Default scale: the viewport's shorter side divided by 12, in pixels per block. A
        // 216-pixel-high viewport gives 18.
        if (zoom < 0) zoom = Math.min(vx1() - vx0(), vy1() - vy0()) / 12f;
        List<FormattedCharSequence> out = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            var line = Component.literal(i + ". ").withColor(0xFFD86A)
                    .append(Component.translatable("ascension.altar_preview.step" + i)
                            .withColor(0xC8B8E8));
            // Wraps each step to the panel width minus 16, leaving room for the 10-pixel indent. A
            // blank line follows each step.
            out.addAll(font.split(line, px1() - px0() - 16));
            out.add(FormattedCharSequence.EMPTY);
        }
        steps = out;
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float pt) {
        float t = ArcaneUi.clock();
        // Auto-rotation resumes only when no drag is active and more than 60 clock units have
        // passed since the last click or drag in the viewport. It adds a fixed 0.35 degrees per
        // frame.
        if (!dragging && t - lastTouch > 60) yaw += 0.35f;    // idle spin
        g.fillGradient(0, 0, width, height, 0xEC0B0716, 0xF4030208);

        // The arcane 2D layer, drawn first so the model and the text
        // panels flow over it.
        if (GuiFx.ready()) {
            var m = g.pose().last().pose();
            var vc = g.bufferSource().getBuffer(GuiFx.TYPE);
            ArcaneUi.motes(vc, m, 0, 0, width, height, 40, ArcaneUi.VIOLET,
                    ArcaneUi.GOLD, 0.25f, t, 0x29);
            ArcaneUi.glowFrame(vc, m, vx0(), vy0(), vx1() - vx0(),
                    vy1() - vy0(), ArcaneUi.VIOLET, 0.8f, t);
            ArcaneUi.glowFrame(vc, m, px0(), vy0(), px1() - px0(),
                    vy1() - vy0(), ArcaneUi.GOLD, 0.7f, t);
            float cx = (vx0() + vx1()) / 2f, cy = (vy0() + vy1()) / 2f;
            GuiFx.orb(vc, m, cx, cy + zoom, zoom * 6, ArcaneUi.VIOLET, 0.18f);
            GuiFx.orb(vc, m, cx, cy - zoom * 0.6f, zoom * 1.6f,
                    ArcaneUi.WHITE, 0.12f + 0.06f * Mth.sin(t * 0.08f));
            // Flushed here so the effects are submitted before the model and panels are drawn over
            // them.
            g.flush();
        }
        g.fillGradient(px0() + 1, vy0() + 1, px1() - 1, vy1() - 1,
                0xB0140C24, 0xB00A0614);

        model(g);
        text(g, mx, my);
    }

    private void model(GuiGraphics g) {
        var br = minecraft.getBlockRenderer();
        PoseStack ps = g.pose();
        g.enableScissor(vx0() + 2, vy0() + 2, vx1() - 2, vy1() - 2);
        ps.pushPose();
        // Z 400 lifts the model above the flat GUI layers. The negative Y scale flips block Y,
        // which grows upward, into screen space, where Y grows downward.
        ps.translate((vx0() + vx1()) / 2f, (vy0() + vy1()) / 2f, 400f);
        ps.scale(zoom, -zoom, zoom);
        ps.mulPose(Axis.XP.rotationDegrees(pitch));
        ps.mulPose(Axis.YP.rotationDegrees(yaw));
        ps.translate(-0.5f, -1f, -0.5f);           // centre the model on the pivot
        Lighting.setupFor3DItems();
        for (var e : blueprint.entrySet()) {
            BlockPos p = e.getKey();
            // Blocks above the selected layer are skipped, so lowering the layer reveals the
            // inside rows. At MAX_Y every block in the range is shown.
            if (p.getY() > layer) continue;
            ps.pushPose();
            ps.translate(p.getX(), p.getY(), p.getZ());
            // Every block gets the same fixed packed light value, so world lighting never shades
            // the preview.
            br.renderSingleBlock(e.getValue(), ps, g.bufferSource(),
                    15728880, OverlayTexture.NO_OVERLAY);
            ps.popPose();
        }
        // The buffered blocks must be drawn while the 3D lighting and the scissor are still
        // active. Restoring either first would light or clip them wrongly.
        g.flush();
        Lighting.setupForFlatItems();
        ps.popPose();
        g.disableScissor();
    }

    private void text(GuiGraphics g, int mx, int my) {
        // Sits inside the 8..22 by 6..24 box that mouseClicked treats as the back button.
        g.drawString(font, "‹", 14, 12, 0xB8A8D8, true);                // back chevron
        g.drawString(font, title, 28, 12, 0xE8DCFF, true);
        g.drawCenteredString(font, Component.translatable("ascension.altar_preview.hint"),
                (vx0() + vx1()) / 2, vy0() + 6, 0x6A5A88);

        // Layer slider: hides blueprint layers above the selected Y.
        int cx = (vx0() + vx1()) / 2, ly = vy1() + 12;
        Component lyLabel = layerLabel();
        g.drawCenteredString(font, lyLabel, cx, ly, 0xE8DCFF);
        // The arrows are placed at the label's half-width plus 14. inArrow repeats this exact
        // arithmetic, so the two must change together.
        int half = font.width(lyLabel) / 2 + 14;
        g.drawString(font, "◀", cx - half - 6, ly,
                inArrow(mx, my, -1) ? 0xFFFFFF : 0x8A7AA8, false);
        g.drawString(font, "▶", cx + half, ly,
                inArrow(mx, my, 1) ? 0xFFFFFF : 0x8A7AA8, false);

        // Shopping list.
        int x = px0() + 10, y = vy0() + 10;
        g.drawString(font, Component.translatable("ascension.altar_preview.materials"),
                x, y, 0xFFD86A, true);
        y += 14;
        for (var e : materials.entrySet()) {
            // The 16-pixel icon is raised 4 pixels to centre it on the text row. Rows are 18
            // pixels apart.
            g.renderItem(new ItemStack(e.getKey()), x, y - 4);
            g.drawString(font, Component.literal(e.getValue() + " × ")
                    .withColor(0xE8DCFF).append(e.getKey().getName()
                            .withColor(0xC8B8E8)), x + 20, y, 0xFFFFFF, false);
            y += 18;
        }
        y += 6;
        g.drawString(font, Component.translatable("ascension.altar_preview.steps"),
                x, y, 0xFFD86A, true);
        y += 14;
        // Steps that run past the panel bottom are clipped, because the list does not scroll.
        g.enableScissor(px0() + 2, y - 2, px1() - 2, vy1() - 2);
        for (var l : steps) {
            g.drawString(font, l, x, y, 0xFFFFFF, false);
            y += 10;
        }
        g.disableScissor();
    }

    private Component layerLabel() {
        // At the top layer the label reads "all"; below it, the label shows the layer's position
        // and the total count.
        return layer >= MAX_Y
                ? Component.translatable("ascension.altar_preview.layer_all")
                : Component.translatable("ascension.altar_preview.layer",
                layer - MIN_Y + 1, MAX_Y - MIN_Y + 1);
    }

    private boolean inArrow(double mx, double my, int dir) {
        int cx = (vx0() + vx1()) / 2, ly = vy1() + 12;
        Component l = layerLabel();
        int half = font.width(l) / 2 + 14;
        int ax = dir < 0 ? cx - half - 6 : cx + half;
        // The hit box spans 14 by 16 pixels around the arrow glyph, larger than the glyph so it is
        // easier to click.
        return mx >= ax - 4 && mx <= ax + 10 && my >= ly - 4 && my <= ly + 12;
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // Only the left button drives this screen. Other buttons go to the default handling.
        if (button != 0) return super.mouseClicked(mx, my, button);
        if (mx >= 8 && mx <= 22 && my >= 6 && my <= 24) {
            onClose();
            return true;
        }
        for (int dir : new int[]{-1, 1})
            if (inArrow(mx, my, dir)) {
                // The sound's pitch rises with the layer: -1 gives 0.85 and 3 gives 1.05.
                layer = Mth.clamp(layer + dir, MIN_Y, MAX_Y);
                minecraft.getSoundManager().play(SimpleSoundInstance.forUI(
                        SoundEvents.STONE_PLACE, 1f, 0.9f + layer * 0.05f));
                return true;
            }
        // Pressing inside the viewport starts a drag and resets the idle timer.
        if (mx >= vx0() && mx <= vx1() && my >= vy0() && my <= vy1()) {
            dragging = true;
            lastTouch = ArcaneUi.clock();
            return true;
        }
        return super.mouseClicked(mx, my, button);
    }

    @Override
    public boolean mouseDragged(double mx, double my, int button, double dx, double dy) {
        if (dragging) {
            yaw += (float) dx * 0.8f;
            // The pitch is clamped to -10..89 so the view never tips past straight down onto the
            // model's top. Yaw is unbounded.
            pitch = Mth.clamp(pitch + (float) dy * 0.8f, -10, 89);
            lastTouch = ArcaneUi.clock();
            return true;
        }
        return super.mouseDragged(mx, my, button, dx, dy);
    }

    @Override
    public boolean mouseReleased(double mx, double my, int button) {
        // Any button release ends the drag, even one that did not start it.
        dragging = false;
        return super.mouseReleased(mx, my, button);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        if (sy == 0) return super.mouseScrolled(mx, my, sx, sy);
        float base = Math.min(vx1() - vx0(), vy1() - vy0()) / 12f;
        // 0.89285713 is 1/1.12, so one scroll in and one scroll out return to the same zoom. The
        // result stays between half and three times the default scale.
        zoom = Mth.clamp(zoom * (sy > 0 ? 1.12f : 0.89285713f),
                base * 0.5f, base * 3f);
        return true;
    }

    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        // Ctrl plus the codex key closes all screens, unlike Escape, which returns to the parent.
        if (key == CodexClient.OPEN.getKey().getValue() && hasControlDown()) {
            minecraft.setScreen(null);
            return true;
        }
        return super.keyPressed(key, scan, mods);
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float pt) {}
}
