package com.fenbelia.tensuraaddon.client;

import com.fenbelia.tensuraaddon.AddonClientConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

/**
 * {@code ScreenShake} — client-side screen impact.
 * <p>
 * Makes any energy event <em>hit</em> the player: a decaying camera jolt plus a
 * brief screen flash, triggered by {@link #kick} with distance falloff from
 * the camera. Applied in {@link #onCamera} (rotation deltas, so it composes
 * with the player's own look instead of snapping it) and {@link #onGui} (the
 * flash overlay).
 * <p>
 * Strength is scaled by the {@code shakeIntensity} client config.
 */
@EventBusSubscriber(modid = "ascension", value = Dist.CLIENT)
public final class ScreenShake {

    private ScreenShake() {}

    /**
     * One shake at a time, held in static state and replaced by stronger kicks.
     */
    private static float strength;
    private static long startTime;
    private static float duration = 1.0F;
    private static int flashColor;

    /**
     * Kicks the camera; the effect fades with distance over {@code range}.
     */
    public static void kick(Vec3 worldPos, float power, float range, int durationTicks, int rgb) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        Vec3 camPos = mc.gameRenderer.getMainCamera().getPosition();
        // Linear distance falloff: power 2.4 with range 96 seen from 48 blocks gives 1.2 times the
        // configured intensity.
        float s = power * AddonClientConfig.shakeIntensity
                * Mth.clamp(1.0F - (float) camPos.distanceTo(worldPos) / range, 0, 1);
        // A kick replaces the current shake only if it is stronger than what is left of it.
        if (s <= current(0)) return; // never interrupt a harder shake
        strength = s;
        startTime = mc.level.getGameTime();
        duration = durationTicks;
        flashColor = rgb;
    }

    private static float current(float pt) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || strength <= 0) return 0;
        // t runs from 0 to 1 over the duration; game time behind startTime yields no shake.
        float t = (mc.level.getGameTime() - startTime + pt) / duration;
        if (t >= 1.0F || t < 0) return 0;
        // Square falloff — a punchy onset that settles.
        return strength * (1.0F - t) * (1.0F - t);
    }

    // =====================================================================
    // Camera jolt — degrees, deterministic in game-time (no accumulation)
    // =====================================================================

    @SubscribeEvent
    public static void onCamera(ViewportEvent.ComputeCameraAngles event) {
        float pt = (float) event.getPartialTick();
        float i = current(pt);
        if (i <= 0) return;
        // Angles come straight from game time, so nothing accumulates and the same moment always
        // gives the same offset.
        double t = (Minecraft.getInstance().level.getGameTime() + (double) pt) * 2.6;
        // Pitch and yaw swing by at most 3 degrees at strength 1, roll by 2.
        event.setPitch(event.getPitch() + (float) (Math.sin(t * 1.7) * 3.0 * i));
        event.setYaw(event.getYaw() + (float) (Math.cos(t * 2.1) * 3.0 * i));
        event.setRoll(event.getRoll() + (float) (Math.sin(t * 3.3) * 2.0 * i));
    }

    // =====================================================================
    // Screen flash — a whole-screen wash that snaps on and fades out
    // =====================================================================

    @SubscribeEvent
    public static void onGui(RenderGuiEvent.Post event) {
        float i = current(event.getPartialTick().getGameTimeDeltaPartialTick(true));
        // Faint flashes under 0.05 are not drawn.
        if (i <= 0.05F) return;
        GuiGraphics g = event.getGuiGraphics();
        // Alpha tops out at 110 of 255 even when strength exceeds 1; strength 0.5 gives 55.
        int alpha = (int) (Mth.clamp(i, 0, 1) * 110);
        // The mask drops any alpha bits in the color before the computed alpha is packed in as
        // ARGB.
        g.fill(0, 0, g.guiWidth(), g.guiHeight(), (alpha << 24) | (flashColor & 0xFFFFFF));
    }
}
