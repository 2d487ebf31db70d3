/*
 * Plays a timed client overlay driven by the ArcaneUi clock: start records the start time, onTick
 * plays heartbeat and chime sounds at fixed ages, and onGui draws the dimming, vignette, motes,
 * the current text line and the key hint. Both handlers read the shared age and stop once it
 * passes END; onTick then sets start back to -1, which keeps the sequence idle until start is
 * called again. The current text line is picked by the LINE_AT thresholds, and letters runs twice
 * per frame, first to queue glow orbs and then, after the flush, to draw the glyphs over them.
 */
package com.fenbelia.tensuraaddon.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

import org.joml.Matrix4f;

/**
 * Codex awakening overlay: four lines rise letter by letter out of the dark in green,
 * over a vignette that pulses with a heartbeat; the last line gathers an expanding
 * circle and is followed by the key hint. Runs for 520 ticks once started.
 */
@EventBusSubscriber(
        modid = "ascension",
        value = Dist.CLIENT
)
public final class CodexAwakenSequence {

    private CodexAwakenSequence() {
    }

    private static final float[] GREEN = { 0.35F, 1.0F, 0.55F };
    private static final float[] PALE = { 0.75F, 1.0F, 0.82F };

    /**
     * Ages in ticks at which each line begins; line i fades out over the 12 ticks before LINE_AT[i
     * + 1].
     */
    private static final int[] LINE_AT = { 20, 125, 235, 360 };

    private static final int HINT_AT = 385;
    /**
     * Total length is 520 ticks: the hint appears at 385 and stays for 135.
     */
    private static final int END = HINT_AT + 135;

    /**
     * Ticks over which the whole overlay fades before END.
     */
    private static final int FADE = 30;

    /**
     * Clock value at which the sequence began, or -1 when idle.
     */
    private static float start = -1.0F;
    /**
     * Last whole tick handled by onTick, so each tick value triggers its sounds at most once.
     */
    private static int lastSound = -1;

    static void start() {
        start = ArcaneUi.clock();
        lastSound = -1;
    }

    private static float age() {
        // Negative while idle; both handlers treat any negative age as not running.
        return start < 0 ? -1 : ArcaneUi.clock() - start;
    }

    @SubscribeEvent
    public static void onTick(ClientTickEvent.Post event) {
        float t = age();
        if (t < 0) return;
        if (t > END) {
            start = -1;
            return;
        }
        int tick = (int) t;
        if (tick == lastSound) return;
        lastSound = tick;

        // Heartbeats every 17 ticks during the first 100: ticks 0, 17, 34, 51, 68 and 85.
        if (tick < 100 && tick % 17 == 0) sound(SoundEvents.WARDEN_HEARTBEAT, 1.0F);
        for (int i = 0; i < LINE_AT.length; i++) {
            if (tick == LINE_AT[i]) {
                // The first three lines arrive with a softer heartbeat, the fourth with two
                // chimes.
                if (i < 3) sound(SoundEvents.WARDEN_HEARTBEAT, 0.8F);
                else {
                    sound(SoundEvents.BEACON_ACTIVATE, 1.4F);
                    sound(SoundEvents.AMETHYST_BLOCK_RESONATE, 0.8F);
                }
            }
        }
    }

    private static void sound(SoundEvent sound, float pitch) {
        Minecraft.getInstance().getSoundManager()
                .play(SimpleSoundInstance.forUI(sound, pitch, 1.0F));
    }

    @SubscribeEvent
    public static void onGui(RenderGuiEvent.Post event) {
        float t = age();
        // Drawing never resets start; only onTick does.
        if (t < 0 || t > END) return;
        GuiGraphics g = event.getGuiGraphics();
        Font font = Minecraft.getInstance().font;
        int w = g.guiWidth();
        int h = g.guiHeight();

        // The envelope ramps in over 20 ticks and out over the last 30; at t = 505 the fade factor
        // is (520 - 505) / 30 = 0.5.
        float env = Mth.clamp(t / 20.0F, 0, 1) * Mth.clamp((END - t) / (float) FADE, 0, 1);
        // The pulse is at full strength for the first 100 ticks, then at 40%.
        float beat = EnergyFx.heartbeat(t, 34) * (t < 100 ? 1.0F : 0.4F);

        g.pose().pushPose();
        // Raising z by 500 keeps the overlay above GUI elements drawn earlier.
        g.pose().translate(0, 0, 500);

        // Black fill at up to half alpha, with the alpha shifted into the top byte.
        g.fill(0, 0, w, h, (int) (0.5F * env * 255) << 24);
        ArcaneUi.vignette(g, 0x04301A, (0.35F + 0.35F * beat) * env);

        int line = -1;
        // line ends as the highest index whose start has passed, or -1 before tick 20.
        for (int i = 0; i < LINE_AT.length; i++) if (t >= LINE_AT[i]) line = i;

        if (GuiFx.ready()) {
            Matrix4f m = g.pose().last().pose();
            VertexConsumer vc = g.bufferSource().getBuffer(GuiFx.TYPE);
            // Motes rising, as if something is being recalled from below.
            Random rnd = new Random(3);
            for (int i = 0; i < 60; i++) {
                float x = rnd.nextFloat() * w;
                float sp = 0.3F + rnd.nextFloat() * 0.5F;
                float q = ((t * sp + rnd.nextFloat() * h) % h) / h;
                GuiFx.orb(vc, m, x + Mth.sin(t * 0.03F + i) * 6, q * h, 1.5F + rnd.nextFloat() * 2F,
                        GREEN, 0.4F * Mth.sin(q * Mth.PI) * env);
            }
            // Glow behind each glyph.
            if (line >= 0) letters(g, vc, m, font, line, t, w, h, env, true);
            // The expanding circle on the last line.
            if (line == 3) {
                // The circle grows over 30 ticks from radius 10 to 170 on an ease-out curve,
                // thinning from 3.5 to 0.5 and fading as it goes.
                float q = Mth.clamp((t - LINE_AT[3]) / 30.0F, 0, 1);
                float radius = 10 + 160 * ArcaneUi.easeOut(q);
                GuiFx.ring(vc, m, w / 2.0F, h * 0.4F, radius, 3.0F * (1 - q) + 0.5F, 0, GREEN, (1 - q) * env);
                GuiFx.orb(vc, m, w / 2.0F, h * 0.4F, 70, GREEN, 0.18F * env);
            }
            // Flushed before the glyph pass so the text lands over the glow.
            g.flush();
        }

        // The glyphs themselves, drawn over their glow.
        if (line >= 0) letters(g, null, null, font, line, t, w, h, env, false);

        // Key hint below the last line.
        if (t >= HINT_AT) {
            float alpha = Mth.clamp((t - HINT_AT) / 20.0F, 0, 1) * env;
            Component hint = Component.translatable("ascension.codex.awaken.hint",
                    CodexClient.OPEN.getTranslatedKeyMessage());
            // Vanilla text drawing treats an alpha byte below 4 as fully opaque, so near-zero
            // alpha is skipped.
            if (alpha > 0.02F) {
                g.drawCenteredString(font, hint, w / 2, (int) (h * 0.4F) + 26,
                        (int) (alpha * 255) << 24 | 0xC8FFD8);
            }
        }

        g.pose().popPose();
    }

    /** Draws one line: each glyph rises into place with a stagger. */
    private static void letters(GuiGraphics g, VertexConsumer vc, Matrix4f m, Font font, int line,
                                float t, int w, int h, float env, boolean glow) {
        // The translation keys count lines from 1.
        String text = Component.translatable("ascension.codex.awaken." + (line + 1)).getString();
        boolean ascend = line == 3;
        float sc = ascend ? 4.0F : 1.6F;
        // The last line is drawn at scale 4 and slightly higher; subtracting 4·sc lifts each line
        // by a scaled 4 pixels.
        float y = h * (ascend ? 0.40F : 0.42F) - 4 * sc;
        // The line fades out before the next one arrives; the last line stays.
        float out = line < 3 ? Mth.clamp((LINE_AT[line + 1] - t) / 12.0F, 0, 1) : 1;
        // The start x centres the whole scaled line; glyphs are then placed one by one using their
        // own widths.
        float x = w / 2.0F - font.width(text) * sc / 2.0F;
        for (int i = 0; i < text.length(); i++) {
            String ch = String.valueOf(text.charAt(i));
            float cw = font.width(ch) * sc;
            float q = Mth.clamp((t - LINE_AT[line] - i * (ascend ? 2.5F : 0.6F)) / 14.0F, 0, 1);
            float a = ArcaneUi.easeOut(q) * out * env;
            float drop = -26 * (1 - ArcaneUi.easeOut(q)); // rises from the dark
            // Blank characters still advance x but draw nothing.
            if (a > 0.02F && !ch.isBlank()) {
                // vc and m are null in the text pass and are used only when glow is true.
                if (glow) GuiFx.orb(vc, m, x + cw / 2.0F, y + drop + 4 * sc, 5 * sc, GREEN, 0.28F * a);
                else draw(g, font, ch, x, y + drop, sc, a);
            }
            x += cw;
        }
    }

    private static void draw(GuiGraphics g, Font font, String ch, float x, float y, float sc, float a) {
        // Translating before scaling makes each glyph scale about its own top-left corner.
        g.pose().pushPose();
        g.pose().translate(x, y, 0);
        g.pose().scale(sc, sc, 1);
        g.drawString(font, ch, 0, 0, (int) (a * 255) << 24 | 0x62FF8E, true);
        g.pose().popPose();
    }
}
