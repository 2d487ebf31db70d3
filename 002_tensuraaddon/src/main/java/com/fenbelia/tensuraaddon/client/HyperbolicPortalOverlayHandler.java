package com.fenbelia.tensuraaddon.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.fenbelia.tensuraaddon.entity.HyperbolicPortalEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

/**
 * Client-side handler: when the local player is inside a HyperbolicPortalEntity,
 * render an animated overlay using hyperbolic_overlay.png (32x512 vertical strip, 16 frames).
 */
public class HyperbolicPortalOverlayHandler {

	private static final ResourceLocation OVERLAY_TEXTURE = ResourceLocation.fromNamespaceAndPath(
			"ascension", "textures/misc/hyperbolic_overlay.png");

	// Frame dimensions (32x512 texture = 16 frames of 32x32)
	private static final int FRAME_SIZE = 32;
	private static final int FRAME_COUNT = 16;
	private static final long MS_PER_FRAME = 50;

	// Opacity ramp
	private static final float RAMP_PER_TICK = 0.05f;
	private static final float DECAY_PER_TICK = 0.1f;
	/**
	 * Shared between the tick and render handlers and kept within 0..1. At these rates it takes 20
	 * ticks to fade in fully and 10 ticks to fade out.
	 */
	private static float intensity = 0f;

	@SubscribeEvent
	public static void onClientTick(ClientTickEvent.Post event) {
		Minecraft mc = Minecraft.getInstance();
		LocalPlayer player = mc.player;
		// Reset when there is no player or level, so a leftover overlay never shows on the next
		// world.
		if (player == null || mc.level == null) {
			intensity = 0f;
			return;
		}

		// The inflated box only gathers nearby candidates. The predicate then requires a real
		// intersection with the player's own box.
		AABB box = player.getBoundingBox().inflate(0.5);
		boolean overlapping = !mc.level.getEntitiesOfClass(HyperbolicPortalEntity.class, box,
				e -> e.getBoundingBox().intersects(player.getBoundingBox())).isEmpty();

		if (overlapping) {
			intensity = Math.min(1.0f, intensity + RAMP_PER_TICK);
		} else {
			intensity = Math.max(0f, intensity - DECAY_PER_TICK);
		}
	}

	@SubscribeEvent
	public static void onRenderGui(RenderGuiEvent.Post event) {
		if (intensity <= 0f) return;

		// Ease-in: stay very transparent until nearly overlapping, then jump
		float alpha = intensity;
		// Cubing keeps low intensities faint, e.g. 0.5 gives 0.125. At 0.85 the value jumps from
		// about 0.61 to 0.85.
		if (alpha < 0.85f) alpha = alpha * alpha * alpha;
		alpha = Math.min(1.0f, alpha);

		GuiGraphics graphics = event.getGuiGraphics();
		int w = graphics.guiWidth();
		int h = graphics.guiHeight();

		// Calculate which frame to render based on time
		long frameOffset = System.currentTimeMillis() / MS_PER_FRAME;
		// Based on wall-clock time, not ticks: 16 frames at 50 ms loop every 800 ms.
		int frameIndex = (int) (frameOffset % FRAME_COUNT);

		// UV: vertical strip — offset X = 0, Y = frameIndex * FRAME_SIZE
		int u = 0;
		int v = frameIndex * FRAME_SIZE;

		RenderSystem.disableDepthTest();
		RenderSystem.depthMask(false);
		RenderSystem.enableBlend();
		RenderSystem.setShaderColor(1f, 1f, 1f, alpha);

		// Draw the overlay texture stretched to full screen
		// blit(texture, x, y, destW, destH, u, v, srcW, srcH, texW, texH)
		graphics.blit(OVERLAY_TEXTURE, 0, 0, w, h,
				u, v, FRAME_SIZE, FRAME_SIZE, 32, 512);

		// Restore the shader colour and render state so later GUI drawing does not inherit this
		// alpha or the depth settings.
		RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
		RenderSystem.disableBlend();
		RenderSystem.depthMask(true);
		RenderSystem.enableDepthTest();
	}
}
