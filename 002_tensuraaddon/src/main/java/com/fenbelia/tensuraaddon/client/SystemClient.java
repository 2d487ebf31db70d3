/*
 * Keeps the client's copy of System data from received updates and turns each update into screen
 * changes and notifications. receive merges the data, opens or refreshes the System screen, flags
 * a job-change request, and queues translated toast messages with a chime. onTick opens the
 * job-change screen later, once a player exists and no other screen is in the way. onGui prunes
 * and draws the toasts through panel, stamping and ageing them by ArcaneUi.clock.
 */
package com.fenbelia.tensuraaddon.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

import org.joml.Matrix4f;

/** Client side of the System: data, screen, toast notifications. */
@EventBusSubscriber(modid = "ascension", value = Dist.CLIENT)
public final class SystemClient {

    static final float[] BLUE = SystemFx.BLUE;
    static final float[] ICE = SystemFx.ICE;

    static CompoundTag data = new CompoundTag();
    /**
     * Set by receive and cleared only by onTick when it opens the job-change screen, so a request
     * that arrives while another screen is up waits rather than being dropped.
     */
    private static boolean jobPending;

    private record Toast(Component text, float born) {}

    private static final List<Toast> toasts = new java.util.ArrayList<>();
    /**
     * Toast lifetime in ArcaneUi.clock units; alpha starts fading 12 units before the end.
     */
    private static final float LIFE = 90f;

    private SystemClient() {}

    public static void receive(CompoundTag tag) {
        Minecraft mc = Minecraft.getInstance();
        if (tag.contains("data")) {
            CompoundTag d = tag.getCompound("data");
            // Keep the last army snapshot when the update carries none
            if (!d.contains("army") && data.contains("army")) d.put("army", data.get("army"));
            data = d;
        }
        // An open job-change screen is never replaced. An existing System screen is told to show
        // the requested value instead of being rebuilt.
        if (tag.contains("open") && !(mc.screen instanceof JobChangeScreen)) {
            if (mc.screen instanceof SystemScreen s) s.show(tag.getString("open"));
            else mc.setScreen(new SystemScreen(tag.getString("open")));
        }
        if (tag.getBoolean("job")) jobPending = true;
        if (tag.contains("msg")) {
            List<Object> args = new java.util.ArrayList<>();
            // String arguments fill the translation key's placeholders in the order they arrive.
            for (Tag el : tag.getList("args", Tag.TAG_STRING)) args.add(el.getAsString());
            toasts.add(new Toast(Component.translatable("ascension.system.msg." + tag.getString("msg"), args.toArray()),
                    ArcaneUi.clock()));
            // At most three toasts are kept; a fourth drops the oldest.
            if (toasts.size() > 3) toasts.remove(0);
            ding();
        }
    }

    static void ding() {
        SoundManager sm = Minecraft.getInstance().getSoundManager();
        sm.play(SimpleSoundInstance.forUI(SoundEvents.NOTE_BLOCK_BELL.value(), 1.5f, 0.6f));
        sm.play(SimpleSoundInstance.forUI(SoundEvents.AMETHYST_BLOCK_CHIME, 1.8f, 0.8f));
    }

    /** A pending job change opens only when no screen other than the System screen is open. */
    @SubscribeEvent
    public static void onTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (jobPending && mc.player != null && (mc.screen == null || mc.screen instanceof SystemScreen)) {
            jobPending = false;
            mc.setScreen(new JobChangeScreen());
        }
    }

    @SubscribeEvent
    public static void onGui(RenderGuiEvent.Post event) {
        float t = ArcaneUi.clock();
        // Age-based removal happens only here, before drawing.
        toasts.removeIf(n -> t - n.born() > LIFE);
        if (toasts.isEmpty()) return;
        GuiGraphics g = event.getGuiGraphics();
        Font font = Minecraft.getInstance().font;
        int y = 22;
        g.pose().pushPose();
        // Drawing at z 450 puts the toasts in front of GUI drawn earlier.
        g.pose().translate(0, 0, 450);
        for (Toast n : toasts) {
            float age = t - n.born();
            // open eases in over 8 units. alpha falls from 1 at age 78 to 0 at age 90, so age 84
            // gives 0.5.
            float open = ArcaneUi.easeOut(Mth.clamp(age / 8f, 0f, 1f));
            float alpha = Mth.clamp((LIFE - age) / 12f, 0f, 1f);
            List<FormattedCharSequence> lines = font.split(n.text(), 220);
            int w = 240;
            // Each toast is 26 high for the header and padding, plus 10 per wrapped line. Stacking
            // starts at y 22 with a 6-pixel gap, so two one-line toasts start at 22 and 64.
            int h = 26 + lines.size() * 10;
            int x = g.guiWidth() / 2 - w / 2;
            y += panel(g, font, x, y, w, h, open, alpha, t,
                    Component.translatable("ascension.system.notification"), lines) + 6;
        }
        g.pose().popPose();
    }

    /** Arcane panel: opens from the centre line, then frame + scan band; text shows once nearly open.
     *  Always returns {@code h}. */
    static int panel(GuiGraphics g, Font font, int x, int y, int w, int h, float open, float alpha,
                     float t, Component header, List<FormattedCharSequence> lines) {
        int ww = (int) (w * open);
        int x0 = x + (w - ww) / 2;
        // Returns the full h even while hidden or narrow, so panels below don't jump as this one
        // opens or fades.
        if (ww < 4 || alpha < 0.03f) return h;
        g.fill(x0, y, x0 + ww, y + h, ((int) (alpha * 216) << 24) | 0x040a1c);
        if (GuiFx.ready()) {
            Matrix4f p = g.pose().last().pose();
            VertexConsumer vc = g.bufferSource().getBuffer(GuiFx.TYPE);
            ArcaneUi.glowFrame(vc, p, x0, y, ww, h, BLUE, alpha, t);
            GuiFx.ribbon(vc, p, x0 + 4, y + 15, x0 + ww - 4, y + 15, 0.8f, 0.8f, ICE, 0.4f * alpha,
                    0, ww / 8f);
            // The scan line moves from -10 to h+10 and repeats every (h+20)/1.5 units; it is drawn
            // only while strictly inside the panel.
            float scan = ((t * 1.5f) % (h + 20)) - 10;
            if (scan > 0 && scan < h)
                GuiFx.ribbon(vc, p, x0 + 2, y + scan, x0 + ww - 2, y + scan, 1.4f, 1.4f, BLUE,
                        0.12f * alpha, 0, 1f);
            // Flushing draws the frame geometry now, so the text that follows lands on top of it.
            g.flush();
        }
        if (open < 0.95f) return h;
        // Vanilla Font treats an alpha byte below 4 as fully opaque, so the floor of 4 keeps
        // fading text from flashing solid.
        int a = Math.max(4, (int) (alpha * 255)) << 24;
        g.drawCenteredString(font, header, x + w / 2, y + 4, 0x9fd4ff | a);
        int ty = y + 20;
        for (FormattedCharSequence l : lines) {
            g.drawCenteredString(font, l, x + w / 2, ty, 0xeaf4ff | a);
            ty += 10;
        }
        return h;
    }
}
