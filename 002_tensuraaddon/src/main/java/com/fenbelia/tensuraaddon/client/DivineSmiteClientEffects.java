package com.fenbelia.tensuraaddon.client;

import com.fenbelia.tensuraaddon.entity.DivineSmiteEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

/**
 * Client-side camera shake and screen flash for nearby
 * {@link com.fenbelia.tensuraaddon.entity.DivineSmiteEntity} strikes.
 *
 * <p>Both effects peak at the strike's impact and fall off quickly over a short window
 * afterwards, scaled down with distance from the player.
 */
@EventBusSubscriber(modid = "ascension", value = Dist.CLIENT)
public final class DivineSmiteClientEffects {
    private DivineSmiteClientEffects() {
    }

    private static final double RANGE = 64.0;

    /**
     * Strongest effect strength over all strikes in range, peaking at each strike's impact before
     * falling off quickly; instakill strikes double it. `window` is how long, in ticks, this shape
     * is allowed to run after impact before it gives up; an instakill strike gets 1.5x whatever
     * caller's base `window` is.
     */
    private static float intensity(float partial, float window) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) {
            return 0f;
        }
        float best = 0f;
        for (DivineSmiteEntity e : mc.level.getEntitiesOfClass(DivineSmiteEntity.class, mc.player.getBoundingBox().inflate(RANGE))) {
            // Nothing happens before tick 16 of the entity's life. s counts ticks from there,
            // including the partial tick.
            float s = e.tickCount + partial - 16f;
            if (s < 0f) {
                continue;
            }
            float w = e.isInstakill() ? window * 1.5f : window;
            float local = DivineSmiteEntity.sinceStrike(s, e.isInstakill());
            if (local > w) {
                continue;
            }
            // Falls off linearly with distance: 0 at 64 blocks, 0.5 at 32. The clamp zeroes
            // strikes in the search box's corners, which lie beyond 64 blocks.
            float falloff = Mth.clamp(1f - (float) Math.sqrt(e.distanceToSqr(mc.player)) / (float) RANGE, 0f, 1f);
            float decay = 1f - local / w;
            // Squared decay fades fast, so halfway through the window gives 0.25. The instakill
            // doubling lets the result reach 2.
            best = Math.max(best, decay * decay * falloff * (e.isInstakill() ? 2f : 1f));
        }
        return best;
    }

    @SubscribeEvent
    public static void onCamera(ViewportEvent.ComputeCameraAngles event) {
        float pt = (float) event.getPartialTick();
        float i = intensity(pt, 14f);
        if (i <= 0f) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        // Dense, multi-axis, phase-shifted shake.
        double t = (mc.level.getGameTime() + (double) pt) * 2.4;
        event.setPitch(event.getPitch() + (float) (Math.sin(t * 1.9) * 3.0 * i));
        event.setYaw(event.getYaw() + (float) (Math.cos(t * 2.3) * 3.0 * i));
        event.setRoll(event.getRoll() + (float) (Math.sin(t * 3.1) * 2.0 * i));
    }

    /* Split-second overlay: whiteout impact bloom + a brief jade-green edge burst at the top and
     * bottom of the screen. */
    @SubscribeEvent
    public static void onGui(RenderGuiEvent.Post event) {
        // The flash uses half the shake's window, so it ends sooner.
        float i = intensity(event.getPartialTick().getGameTimeDeltaPartialTick(true), 7f);
        if (i <= 0f) {
            return;
        }
        GuiGraphics g = event.getGuiGraphics();
        int w = g.guiWidth();
        int h = g.guiHeight();
        // Clamping at 1.5 caps alpha at 225, so it fits the top byte of the ARGB colour.
        int alpha = (int) (Mth.clamp(i, 0f, 1.5f) * 150f);
        int r = 255;
        int gr = (int) Mth.lerp(Mth.clamp(i, 0f, 1f), 235f, 250f);
        int b = (int) Mth.lerp(Mth.clamp(i, 0f, 1f), 120f, 200f);
        g.fill(0, 0, w, h, (alpha << 24) | (r << 16) | (gr << 8) | b);
        // For the same reason, this is capped at 180.
        int va = (int) (Mth.clamp(i, 0f, 2f) * 90f);
        int jade = (va << 24) | 0x46_ff_6e;
        // At least 8 pixels or a tenth of the height, and stretched further when intensity exceeds
        // 1.
        int edge = (int) (Math.max(8, h / 10) * Math.max(1f, i));
        g.fillGradient(0, 0, w, edge, jade, 0);
        g.fillGradient(0, h - edge, w, h, 0, jade);
    }
}
