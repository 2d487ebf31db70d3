package com.fenbelia.tensuraaddon.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.fenbelia.tensuraaddon.entity.HellPortalEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

/**
 * Hell-themed full-screen overlay that fades in while the local
 * player overlaps a {@link com.fenbelia.tensuraaddon.entity.HellPortalEntity},
 * and fades out (faster) once the player leaves the portal.
 *
 * <p>Keeps a single intensity float that steps toward its target each tick so
 * entering/leaving the portal never produces a hard pop.</p>
 */
public class HellPortalOverlayHandler {

    private static final ResourceLocation OVERLAY_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("ascension", "textures/misc/hell_overlay.png");

    private static final int FRAME_SIZE   = 32;
    private static final int FRAME_COUNT  = 16;
    private static final long MS_PER_FRAME = 50L;

    // Per-tick intensity step.
    private static final float RAMP_PER_TICK  = 0.05f;   // ~20 ticks to full
    private static final float DECAY_PER_TICK = 0.10f;   // ~10 ticks to clear

    /**
     * Static state shared by the tick and render handlers. It is always clamped to [0, 1].
     */
    private static float intensity = 0f;

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null || mc.level == null) {
            // Cleared when there is no player or level, so the overlay never carries over into the
            // next world.
            intensity = 0f;
            return;
        }

        // Query a padded box, then keep only portals touching the player's
        // actual bounding box.
        AABB playerBox = player.getBoundingBox().inflate(0.5D);
        // One overlapping portal is enough. The padded box only widens the query, and the
        // predicate tests the unpadded player box.
        boolean overlapping = !mc.level.getEntitiesOfClass(
                HellPortalEntity.class,
                playerBox,
                portal -> portal.getBoundingBox().intersects(player.getBoundingBox())
        ).isEmpty();

        if (overlapping) {
            intensity = Math.min(1f, intensity + RAMP_PER_TICK);
        } else {
            intensity = Math.max(0f, intensity - DECAY_PER_TICK);
        }
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        if (intensity <= 0f) return;

        // Cubic ease-in below 0.85.
        float alpha = intensity;
        // Example: 0.5 gives about 0.173. From 0.85 upward, alpha equals intensity.
        if (alpha < 0.85f) { float t = alpha / 0.85f; alpha = 0.85f * t * t * t; }
        alpha = Math.min(1f, alpha);

        GuiGraphics g = event.getGuiGraphics();
        int scrW = g.guiWidth();
        int scrH = g.guiHeight();

        long nowMs = System.currentTimeMillis();
        // Driven by wall-clock time, not ticks. Sixteen frames of 50 ms loop every 800 ms.
        int frame  = (int) ((nowMs / MS_PER_FRAME) % FRAME_COUNT);
        // Frames are stacked vertically, so the strip is 32 px wide and 512 px tall.
        int v      = frame * FRAME_SIZE;

        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1f, 1f, 1f, alpha);

        // Stretches one 32x32 frame over the whole GUI area.
        g.blit(OVERLAY_TEXTURE,
                0, 0,
                scrW, scrH,
                0, v,
                FRAME_SIZE, FRAME_SIZE,
                FRAME_SIZE, FRAME_SIZE * FRAME_COUNT);

        // Restores the colour and GL state so later GUI drawing is neither tinted nor left
        // blended.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.disableBlend();
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
    }
}
