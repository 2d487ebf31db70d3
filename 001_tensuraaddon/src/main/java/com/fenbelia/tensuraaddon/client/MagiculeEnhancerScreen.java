package com.fenbelia.tensuraaddon.client;

import com.fenbelia.tensuraaddon.menu.MagiculeEnhancerMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

/**
 * Magicule Enhancer GUI screen.
 * Background: magicule_enhancer.png (256x256) drawn at 176x166.
 * Progress bar overlay: semi-transparent green fill proportional to remaining burn time, then dark for rest.
 */
public class MagiculeEnhancerScreen extends AbstractContainerScreen<MagiculeEnhancerMenu> {

    private static final ResourceLocation BACKGROUND = ResourceLocation.fromNamespaceAndPath(
            "ascension", "textures/gui/magicule_enhancer.png");

    // Progress bar position and dimensions (on the image, not screen)
    private static final int BAR_X = 57;
    private static final int BAR_Y = 56;
    private static final int BAR_W = 56;
    private static final int BAR_H = 4;

    // Semi-transparent green for the fuel progress bar
    private static final int BAR_FILL = 0x66_7F_FF_40;
    // Dark overlay for the rest of the bar
    private static final int OVERLAY_DARK = 0xA0_00_00_00;

    public MagiculeEnhancerScreen(MagiculeEnhancerMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);

        // Match image dimensions to texture and slot layout
        this.imageWidth = 176;
        this.imageHeight = 166;
    }

    @Override
    protected void renderBg(GuiGraphics gfx, float partialTick, int mouseX, int mouseY) {
        // Centres the 176x166 image on the screen.
        int x = (this.width - this.imageWidth) / 2;
        int y = (this.height - this.imageHeight) / 2;

        // Draw the background texture directly
        gfx.blit(BACKGROUND, x, y, 0, 0, this.imageWidth, this.imageHeight, 256, 256);

        int burn = menu.getBurnTime();
        int duration = menu.getCurrentBurnDuration();

        // A zero duration gives an empty bar instead of dividing by zero. Example: burn 30 of 120
        // gives 0.25, so 14 px are green and 42 px are dark.
        float progress = duration > 0 ? (float) burn / duration : 0.0f;
        // Floor means the green part reaches the full 56 px only when burn equals duration.
        int filledWidth = (int) Math.floor(progress * BAR_W);

        // Green fill over the filled portion
        if (filledWidth > 0) {
            gfx.fill(x + BAR_X, y + BAR_Y,
                    x + BAR_X + filledWidth, y + BAR_Y + BAR_H, BAR_FILL);
        }

        // Dark overlay for the remaining (empty) portion — shrinks as bar fills
        int darkWidth = BAR_W - filledWidth;
        // While progress stays within 0..1, the green and dark parts together always span BAR_W.
        if (darkWidth > 0) {
            int darkStartX = x + BAR_X + filledWidth;
            gfx.fill(darkStartX, y + BAR_Y,
                    darkStartX + darkWidth, y + BAR_Y + BAR_H, OVERLAY_DARK);
        }
    }

    @Override
    public void render(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        // Order matters: super.render draws the dimmed backdrop, then the container and slots, then
        // the tooltip goes on top.
        super.render(gfx, mouseX, mouseY, partialTick);
        this.renderTooltip(gfx, mouseX, mouseY);
    }
}
