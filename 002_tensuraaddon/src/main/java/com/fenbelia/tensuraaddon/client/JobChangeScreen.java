/*
 * Runs a timed prompt that cannot be dismissed and whose outcome is fixed. tick() turns the
 * elapsed glitch time into whole beats and fires the sounds, the automatic press and the close,
 * while render() redraws the panel from the same clock each frame. Both read glitchTime(), which
 * counts from glitchAt when a click has set it and otherwise from GLITCH units after opening, so a
 * click only shifts the schedule. press() is guarded by pressedAt, so the send and its sounds
 * happen once, whichever path reaches it first.
 */
package com.fenbelia.tensuraaddon.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Random;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

/**
 * Scripted job-change prompt. After a delay (or when "No" is clicked) the panel
 * glitches, the answer is refused, "Yes" is pressed automatically and the
 * screen closes itself.
 */
public class JobChangeScreen extends Screen {
    private static final float[] BLUE = SystemFx.BLUE;
    private static final float[] ICE = SystemFx.ICE;
    private static final float[] RED = {1f, 0.25f, 0.25f};

    /**
     * Schedule points in ArcaneUi.clock() units from opening; tick() and render() use them as
     * offsets from the glitch start, so the refusal comes 25 units, the press 50 and the close 75
     * after it.
     */
    private static final float GLITCH = 60, REFUSED = 85, PRESS = 110, CLOSE = 135;

    private final float opened = ArcaneUi.clock();
    /**
     * -1 means unset; glitchAt moves the glitch start when a click sets it, and pressedAt records
     * when the answer was sent and drives the burst animation.
     */
    private float glitchAt = -1, pressedAt = -1;
    /**
     * Last whole beat handled by tick(), so a beat's actions run once even when several ticks fall
     * inside the same beat.
     */
    private int lastBeat = -1;

    public JobChangeScreen() {
        super(Component.translatable("ascension.system.job.title"));
    }

    private float age() {
        return ArcaneUi.clock() - opened;
    }

    private float glitchTime() {
        float start = glitchAt >= 0 ? glitchAt : opened + GLITCH;
        return ArcaneUi.clock() - start;
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void renderBackground(GuiGraphics gr, int mx, int my, float pt) {
    }

    @Override
    public void tick() {
        float gt = glitchTime();
        int beat = (int) gt;
        // Beats are matched by equality, so a beat skipped by a clock jump never plays its one-off
        // sound; the >= checks for press and close still catch up.
        if (beat == lastBeat) return;
        lastBeat = beat;
        if (beat == 0) {
            sound(SoundEvents.NOTE_BLOCK_DIDGERIDOO.value(), 0.5f);
            sound(SoundEvents.ANVIL_LAND, 1.8f);
        }
        // Beats 4, 8, ..., 24 play a bit note at pitch 0.5 + (beat % 8) * 0.05, which alternates:
        // beat 4 gives 0.7, beat 8 gives 0.5, beat 12 gives 0.7 again.
        if (beat > 0 && beat < REFUSED - GLITCH && beat % 4 == 0) {
            sound(SoundEvents.NOTE_BLOCK_BIT.value(), 0.5f + (beat % 8) * 0.05f);
        }
        if (beat == REFUSED - GLITCH) SystemClient.ding();
        // Runs on every beat from 50 on, but press() returns early after its first call.
        if (beat >= PRESS - GLITCH) press();
        if (beat >= CLOSE - GLITCH) onCloseForced();
    }

    private void press() {
        if (pressedAt >= 0) return;
        pressedAt = ArcaneUi.clock();
        CodexClient.send("sys_job", "");
        sound(SoundEvents.BEACON_ACTIVATE, 1.2f);
        sound(SoundEvents.AMETHYST_BLOCK_RESONATE, 0.7f);
    }

    /** Closes the screen once the scripted sequence has run out. */
    private void onCloseForced() {
        minecraft.setScreen(null);
    }

    private void sound(SoundEvent event, float pitch) {
        minecraft.getSoundManager().play(SimpleSoundInstance.forUI(event, pitch, 1f));
    }

    private int panelWidth() {
        // Capped at 300 px and kept 15 px from each side; e.g. a width of 200 gives a 170 px panel
        // at x 15.
        return Math.min(300, width - 30);
    }

    private int panelX() {
        return (width - panelWidth()) / 2;
    }

    private int panelY() {
        return height / 2 - 60;
    }

    @Override
    public void render(GuiGraphics gr, int mx, int my, float pt) {
        // open eases the panel in over the first 10 clock units; until it reaches 1, only the
        // growing frame is drawn and the method returns before the text.
        float t = ArcaneUi.clock(), open = ArcaneUi.easeOut(Mth.clamp(age() / 10f, 0, 1));
        float gt = glitchTime();
        // The glitch look runs from the glitch start until PRESS; a Yes click sets gt to exactly
        // PRESS - GLITCH, so that path never shows it.
        float glitch = gt > 0 && gt < PRESS - GLITCH ? 1 : 0;
        // Seeded from the clock in thirds of a unit, so the shake and garbled positions hold still
        // for that long instead of changing every frame.
        Random rnd = new Random((long) (t * 3));
        int shake = glitch > 0 ? rnd.nextInt(5) - 2 : 0;

        gr.fill(0, 0, width, height, 0x99000814);
        int x = panelX() + shake, y = panelY(), w = panelWidth(), h = 120;
        // At least 2 px tall, so a thin line shows at the very start; yy makes the panel grow from
        // its vertical centre.
        int hh = Math.max(2, (int) (h * open));
        int yy = y + (h - hh) / 2;
        gr.fill(x, yy, x + w, yy + hh, 0xE8040A1C);

        if (GuiFx.ready()) {
            Matrix4f m = gr.pose().last().pose();
            VertexConsumer vc = gr.bufferSource().getBuffer(GuiFx.TYPE);
            ArcaneUi.glowFrame(vc, m, x, yy, w, hh,
                    (glitch > 0 && rnd.nextInt(3) == 0) ? RED : BLUE, 1f, t);
            if (glitch > 0) {
                for (int i = 0; i < 6; i++) {
                    float by = yy + rnd.nextFloat() * hh;
                    float bx = x + rnd.nextFloat() * w * 0.5f;
                    GuiFx.ribbon(vc, m, bx, by, bx + 30 + rnd.nextFloat() * w * 0.5f, by,
                            2 + rnd.nextFloat() * 3, 2, rnd.nextBoolean() ? RED : ICE, 0.5f, 0, 1);
                }
            }
            if (pressedAt >= 0) {
                // q goes from 0 to 1 over 20 units after the press, so the orb and ring grow out
                // from the Yes button and fade away.
                float q = Mth.clamp((t - pressedAt) / 20f, 0, 1);
                GuiFx.orb(vc, m, x + w * 0.3f, y + 95, 20 + q * 200, ICE, 0.6f * (1 - q));
                GuiFx.ring(vc, m, x + w * 0.3f, y + 95, 8 + q * 160, 2 * (1 - q) + 0.4f, 0, BLUE, 1 - q);
            }
            // Flushes the batched glow geometry so the strings drawn below land on top of it.
            gr.flush();
        }
        if (open < 1) return;

        gr.drawCenteredString(font, Component.translatable("ascension.system.job.header"),
                x + w / 2, y + 8, 0x9FD4FF);
        int ly = y + 28;
        Component body = gt > REFUSED - GLITCH
                ? Component.translatable("ascension.system.job.refused")
                : Component.translatable("ascension.system.job.question");
        for (FormattedCharSequence line : font.split(body, w - 30)) {
            gr.drawCenteredString(font, line, x + w / 2 + (glitch > 0 ? rnd.nextInt(3) - 1 : 0), ly,
                    gt > REFUSED - GLITCH ? 0xFF8080 : 0xEAF4FF);
            ly += 11;
        }

        // Yes/No choices; "Yes" blinks after the refusal, "No" garbles while glitching.
        boolean yesLit = pressedAt >= 0 || (gt > REFUSED - GLITCH && (int) (t / 4) % 2 == 0);
        choice(gr, x + (int) (w * 0.3f), y + 95, Component.translatable("ascension.system.job.yes"),
                yesLit ? 0xA04FA0FF : 0x603070C0, 0xFFFFFF, 0);
        Component no = glitch > 0 ? Component.literal(rnd.nextInt(4) == 0 ? "NO" : "ERROR")
                : Component.translatable("ascension.system.job.no");
        choice(gr, x + (int) (w * 0.7f), y + 95, no,
                glitch > 0 ? 0xA0802020 : 0x603070C0, glitch > 0 ? 0xFF6060 : 0xFFFFFF,
                glitch > 0 ? rnd.nextInt(5) - 2 : 0);
        if (glitch > 0) {
            for (int i = 0; i < 4; i++) {
                // Math.max(1, ...) keeps the bound passed to nextInt positive on very narrow
                // panels.
                gr.drawString(font, "ERROR", x + rnd.nextInt(Math.max(1, w - 30)), y + rnd.nextInt(h - 10),
                        0xFF4040, false);
            }
        }
    }

    private void choice(GuiGraphics gr, int cx, int cy, Component label, int fill, int text, int jitter) {
        int w = 60;
        int x = cx - w / 2 + jitter, y = cy - 8;
        gr.fill(x, y, x + w, y + 16, fill);
        ArcaneUi.frame(gr, x, y, w, 16, 0xC06FB8FF);
        gr.drawCenteredString(font, label, cx + jitter, y + 4, text);
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        int x = panelX(), y = panelY(), w = panelWidth();
        // The hit boxes match choice(): 60 by 16 px centred on each button, ignoring the shake and
        // jitter offsets.
        boolean yes = Math.abs(mx - (x + w * 0.3)) <= 30 && Math.abs(my - (y + 95)) <= 8;
        boolean no = Math.abs(mx - (x + w * 0.7)) <= 30 && Math.abs(my - (y + 95)) <= 8;
        // Yes before the glitch backdates glitchAt by 50 units, so glitchTime is already PRESS -
        // GLITCH; the next tick skips the glitch and refusal beats, and the screen closes 25 units
        // later.
        if (yes && glitchAt < 0 && age() < GLITCH) {
            glitchAt = ArcaneUi.clock() - (PRESS - GLITCH);
            press();
        } else if (no && glitchAt < 0 && age() < GLITCH) {
            glitchAt = ArcaneUi.clock();
        }
        // Every click is consumed, including clicks outside the buttons or after the glitch has
        // begun.
        return true;
    }
}
