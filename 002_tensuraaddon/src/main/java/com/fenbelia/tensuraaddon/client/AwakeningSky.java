package com.fenbelia.tensuraaddon.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.logging.LogUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;

/**
 * The ritual's own sky.
 *
 * Ritual effects report their strength every tick; the strongest report of the tick sets
 * the darkness, whiteout and grayscale, each scaled down with distance from the camera.
 * Reports older than two ticks switch everything off.
 *
 * {@link #onFogColor} tints the fog toward night, {@link #onGui} draws the dark vignette
 * and the white wash over the GUI, {@link #applyPost} desaturates the frame, and
 * {@link #drawSky} and {@link #air} draw the ritual sky and the drifting motes.
 */
@EventBusSubscriber(modid = "ascension", value = Dist.CLIENT)
public final class AwakeningSky {
  private static final float[] NIGHT = {0.05f, 0.01f, 0.09f};
  private static float dark, white, gray;
  /** Desaturation post chain, loaded lazily; never retried once it fails to load. */
  private static PostChain freeze;
  private static int freezeW, freezeH;
  private static boolean freezeFailed;
  /**
   * Starting far in the past keeps active() false until the first report arrives.
   */
  private static long reportedAt = -100;
  /** Position of the strongest report; the air motes drift toward it. */
  private static Vec3 altar = Vec3.ZERO;
  /** Ritual clock of the strongest report, which drives the whole sky. */
  private static float time;

  private AwakeningSky() {}

  /** Records one ritual's strength for the current tick. */
  static void report(Vec3 at, float ritualTime, float darkness, float whiteout, float grayscale) {
    Minecraft mc = Minecraft.getInstance();
    if (mc.level == null) return;
    double d = mc.gameRenderer.getMainCamera().getPosition().distanceTo(at);
    // Full strength within 64 blocks, falling linearly to zero at 192. For example, at d = 128 the
    // factor is 1 - 64/128 = 0.5.
    float near = Mth.clamp(1f - (float)(d - 64) / 128f, 0f, 1f);
    long now = mc.level.getGameTime();
    // The first report of a new tick clears the previous tick's maxima, so strengths can fall when
    // a ritual weakens. Later reports in the same tick only raise them.
    if (reportedAt != now) { dark = 0; white = 0; gray = 0; }
    reportedAt = now;
    // This compares against the maximum before line 62 raises it. With ">=", a tie goes to the
    // later report, and even a zero-strength first report sets the altar and clock.
    if (darkness * near >= dark) { altar = at; time = ritualTime; }
    dark = Math.max(dark, darkness * near);
    // Whiteout and grayscale fall off sooner than darkness: full within 48 blocks, zero at 144. At
    // d = 96 the factor is 0.5.
    white = Math.max(white, whiteout * Mth.clamp(1f - (float)(d - 48) / 96f, 0f, 1f));
    gray = Math.max(gray, grayscale * Mth.clamp(1f - (float)(d - 48) / 96f, 0f, 1f));
  }

  /**
   * The desaturation pass: runs the freeze post chain over the main target with
   * saturation lowered by the current grayscale strength.
   */
  public static void applyPost() {
    if (!active() || gray <= 0.01f || freezeFailed) return;
    Minecraft mc = Minecraft.getInstance();
    RenderTarget target = mc.getMainRenderTarget();
    try {
      if (freeze == null) {
        freeze = new PostChain(mc.getTextureManager(), mc.getResourceManager(), target,
            ResourceLocation.fromNamespaceAndPath("ascension", "shaders/post/awakening_freeze.json"));
        // A width of -1 forces the resize below on the first pass.
        freezeW = -1;
      }
      // The chain is resized only when the main target changes size, for example after a window
      // resize.
      if (freezeW != target.width || freezeH != target.height) {
        freeze.resize(target.width, target.height);
        freezeW = target.width;
        freezeH = target.height;
      }
    } catch (Exception e) {
      // Any failure while building or resizing the chain disables this pass for good, so it is not
      // retried every frame.
      freezeFailed = true;
      LogUtils.getLogger().warn("Awakening freeze shader failed to load", e);
      return;
    }
    // Grayscale 0.6 gives saturation 0.4. The clamp keeps saturation within 0 to 1.
    freeze.setUniform("Saturation", 1f - Mth.clamp(gray, 0f, 1f));
    RenderSystem.disableBlend();
    RenderSystem.disableDepthTest();
    RenderSystem.resetTextureMatrix();
    freeze.process(0f);
    // The post chain leaves its own framebuffer bound; put the main target back.
    target.bindWrite(false);
    RenderSystem.enableDepthTest();
  }

  private static boolean active() {
    Minecraft mc = Minecraft.getInstance();
    // The sky counts as active up to two ticks after the last report. A report at tick 100 keeps
    // it active through tick 102.
    return mc.level != null && mc.level.getGameTime() - reportedAt <= 2;
  }

  /** Pulls the fog colour toward night while the sky is dark. */
  @SubscribeEvent
  public static void onFogColor(ViewportEvent.ComputeFogColor event) {
    if (!active() || dark <= 0) return;
    // With darkness 1 the fog moves 85% of the way toward NIGHT.
    float k = dark * 0.85f;
    event.setRed(Mth.lerp(k, event.getRed(), NIGHT[0]));
    event.setGreen(Mth.lerp(k, event.getGreen(), NIGHT[1]));
    event.setBlue(Mth.lerp(k, event.getBlue(), NIGHT[2]));
  }

  @SubscribeEvent
  public static void onGui(RenderGuiEvent.Pre event) {
    if (!active()) return;
    GuiGraphics g = event.getGuiGraphics();
    if (dark > 0.01f) ArcaneUi.vignette(g, 0x0D0014, dark * 0.75f);
    if (white > 0.01f) {
      // Whiteout becomes the alpha byte: 0.5 gives 127, which is 0x7F000000. The clamp keeps the
      // value within one byte.
      int a = (int)(Mth.clamp(white, 0f, 1f) * 255) << 24;
      g.fill(0, 0, g.guiWidth(), g.guiHeight(), a | 0xF4ECFF);
    }
  }

  /** This frame's sky strength, zero when no ritual is active. */
  static float skyStrength() { return active() ? dark : 0f; }

  private static final float[] SKY_WHITE = {1f, 1f, 1f};
  private static final float[] LILAC = {0.85f, 0.7f, 1f};

  /**
   * The ritual sky, driven by the reported ritual clock: dome, band and stars, starlight
   * streams toward the zenith, a storm of spirals and cracks, a ring crown at the zenith,
   * then a white conversion from 400 and a final expanding ring from 500.
   */
  static void drawSky(float alpha) {
    float t = time;
    // Up to 500 the visual clock comes from vclock. After that it continues from vclock(500) at
    // one unit per unit of ritual time.
    float v = t <= 500 ? AwakeningFx.vclock(t) : AwakeningFx.vclock(500f) + (t - 500);
    // The crown builds up between ritual time 60 and 140.
    float build = EnergyFx.easeOut(Mth.clamp((t - 60) / 80f, 0f, 1f));
    // 400-500 the sky converts to white; from 500 the final ring expands and fades.
    float conv = Mth.clamp((t - 400) / 100f, 0f, 1f);
    // The finale runs from 500 to 560.
    float fin = t > 500 ? Mth.clamp((t - 500) / 60f, 0f, 1f) : 0f;
    // The storm ramps in from 300 to 330, and the streams from 200 to 240. The conversion cancels
    // both.
    float storm = Mth.clamp((t - 300) / 30f, 0f, 1f) * (1f - conv); // the storm before it goes white
    float streams = Mth.clamp((t - 200) / 40f, 0f, 1f) * (1f - conv);
    float[] h1 = AwakeningFx.hue(v * 0.003f);
    // h2 sits half a turn of hue away from h1.
    float[] h2 = AwakeningFx.hue(v * 0.003f + 0.5f);

    // The sky dome itself, black-violet, turning pale white as the conversion completes.
    CelestialSky.dome(mix(new float[]{0.32f, 0.06f, 0.48f}, new float[]{0.92f, 0.86f, 1f}, conv), 0.80f * alpha,
        mix(new float[]{0.04f, 0.00f, 0.09f}, new float[]{0.75f, 0.65f, 0.95f}, conv), 0.90f * alpha);
    CelestialSky.band(0f, 0.30f, h1, 0.35f * alpha);
    CelestialSky.stars(220, LILAC, 0.9f * alpha * (1f - conv), v, 71, 1f + storm * 4f);

    Matrix4f M = CelestialSky.M;
    Vec3 zen = new Vec3(0, 95, 0);
    Vec3[] basis = EnergyFx.basis(new Vec3(0, 1, 0));
    VertexConsumer glowVc = CelestialSky.glow();
    // starlight streams slipping toward the zenith
    for (int i = 0; i < 28 && streams > 0.01f; i++) {
      // There are 28 evenly spaced azimuths with a fixed sine jitter, so the pattern is the same
      // every frame.
      float az = i * Mth.TAU / 28 + 0.10f * Mth.sin(i * 1.7f);
      Vec3 from = CelestialSky.sky(0.02f, az);
      java.util.List<Vec3> arc = new java.util.ArrayList<>();
      // lerpSky pushes each point back onto radius 100, so the arc follows the dome rather than
      // the straight chord.
      for (int s = 0; s <= 10; s++) arc.add(lerpSky(from, zen, s / 10f));
      EnergyFx.strand(glowVc, M, Vec3.ZERO, arc, 1.2f, 2.5f, h1, 0.12f * streams * alpha, 0.20f * streams * alpha);
      // q cycles from 0 to 1 along the arc. The orb's alpha, sin(q*pi), fades it in and out at
      // both ends.
      float q = (v * 0.012f + i * 0.37f) % 1f;
      EnergyFx.orb(glowVc, M, lerpSky(from, zen, q), 2.2f, SKY_WHITE, Mth.sin(q * Mth.PI) * 0.9f * streams * alpha);
    }
    // storm spirals wheeling around the zenith, cracks blinking across the dome
    for (int k = 0; k < 6 && storm > 0.01f; k++) {
      java.util.List<Vec3> arm = new java.util.ArrayList<>();
      for (int s = 0; s <= 20; s++) {
        // Each arm spirals inward from radius 110 to radius 10 over 21 points.
        float r = 110 - s * 5f, ang = k * Mth.TAU / 6 + s * 0.22f + v * 0.012f;
        arm.add(zen.add(basis[0].scale(Mth.cos(ang) * r)).add(basis[1].scale(Mth.sin(ang) * r)));
      }
      EnergyFx.strand(glowVc, M, Vec3.ZERO, arm, 7f, 1f, k % 2 == 0 ? h2 : h1, 0.10f * storm * alpha, 0.40f * storm * alpha);
    }
    for (int k = 0; k < 3 && storm > 0.01f; k++) {
      float local = v + k * 5f;
      // Each crack repeats every 14 clock units, and the three cracks are offset by 5 units. Floor
      // keeps cycles correct for negative clock values.
      long cyc = (long) Math.floor(local / 14f);
      float ph = (local - cyc * 14f) / 14f;
      // A crack shows only in the first 35% of its cycle, about 4.9 units.
      if (ph > 0.35f) continue;
      // Seeding by cycle and index keeps a crack in place for its whole cycle and moves it each
      // cycle.
      java.util.Random rnd = new java.util.Random(cyc * 13L + k);
      Vec3 from = CelestialSky.sky(0.35f + rnd.nextFloat() * 0.6f, rnd.nextFloat() * Mth.TAU);
      Vec3 along = zen.subtract(from).normalize();
      Vec3 side = along.cross(from.normalize()).normalize();
      EnergyFx.crack(glowVc, M, from, along, side, 7, 9f, 12f, cyc * 13L + k, LILAC, v,
          storm * (1f - ph / 0.35f) * alpha);
    }
    // Ring crown at the zenith: circles, rays and a seven-point star.
    float gs = build * (1f - conv * 0.85f);
    float ga = alpha * build * (1f - fin);
    if (ga > 0.01f) {
      float[] radii = {16, 28, 44, 62};
      for (int i = 0; i < radii.length; i++)
        EnergyFx.circle(glowVc, M, zen, basis, radii[i] * gs, i == 2 ? 2f : 1.2f, i % 2 == 0 ? h1 : h2, 0.7f * ga, i % 2 == 0 ? v : -v);
      EnergyFx.rays(glowVc, M, zen, basis, 48, 44f * gs, 3f * gs, 7f * gs, 1.4f, v * 0.004f, v, h1, SKY_WHITE, 0.6f * ga);
      Vec3[] pts = new Vec3[7];
      for (int i = 0; i < 7; i++) {
        float ang = -v * 0.003f + i * Mth.TAU / 7;
        pts[i] = zen.add(basis[0].scale(Mth.cos(ang) * 44f * gs)).add(basis[1].scale(Mth.sin(ang) * 44f * gs));
      }
      for (int i = 0; i < 7; i++) {
        // Joining each point to the one three steps further on draws a seven-point star.
        EnergyFx.ribbon(glowVc, M, Vec3.ZERO, pts[i], pts[(i + 3) % 7], 1.6f, 1.6f, h2, 0.75f * ga, 0, 1f);
        EnergyFx.orb(glowVc, M, pts[i], 3.5f, SKY_WHITE, 0.8f * ga);
      }
      EnergyFx.orb(glowVc, M, zen, 10f * gs + 6f, SKY_WHITE, 0.5f * ga);
    }
    // The conversion: a white glow swelling at the zenith.
    if (conv > 0) {
      EnergyFx.orb(glowVc, M, zen, 15f + 90f * conv, SKY_WHITE, 0.8f * conv * alpha * (1f - fin));
      EnergyFx.orb(glowVc, M, zen, 6f + 30f * conv, SKY_WHITE, conv * alpha);
    }
    // The finale: an expanding, fading ring with rays.
    if (fin > 0) {
      // The ring grows from radius 10 to 180.
      float r = 10f + 170f * EnergyFx.easeOut(fin);
      float fade = (1f - fin) * alpha;
      EnergyFx.circle(glowVc, M, zen, basis, r, 6f * (1f - fin) + 1f, SKY_WHITE, fade, v);
      EnergyFx.circle(glowVc, M, zen, basis, r * 0.8f, 3f, h1, 0.7f * fade, -v);
      EnergyFx.rays(glowVc, M, zen, basis, 32, r * 0.2f, r * 0.3f, r * 0.8f, 4f, 0, v, SKY_WHITE, h1, 0.5f * fade);
    }
  }

  private static Vec3 lerpSky(Vec3 from, Vec3 to, float q) {
    return from.lerp(to, q).normalize().scale(100.0);
  }

  private static float[] mix(float[] x, float[] y, float q) {
    return new float[]{Mth.lerp(q, x[0], y[0]), Mth.lerp(q, x[1], y[1]), Mth.lerp(q, x[2], y[2])};
  }

  /**
   * Motes of light in a box wrapped around the camera, drifting horizontally toward the
   * altar and slowly upward with the ritual clock, each with a short tail, fading toward
   * the edge of the box.
   */
  static void air(Matrix4f modelView, float pt) {
    Minecraft mc = Minecraft.getInstance();
    if (mc.level == null) return;
    float alpha = dark;
    // After 500 the mote drift continues from vclock(500) at one unit per unit of ritual time.
    float v = time <= 500 ? AwakeningFx.vclock(time) : AwakeningFx.vclock(500f) + (time - 500);
    Vec3 cam = mc.gameRenderer.getMainCamera().getPosition();
    Vec3 pull = altar.subtract(cam).multiply(1, 0, 1);
    // When the camera is within a block of the altar horizontally, there is no drift direction,
    // which avoids normalizing a near-zero vector.
    pull = pull.lengthSqr() < 1 ? Vec3.ZERO : pull.normalize();
    MultiBufferSource.BufferSource bs = mc.renderBuffers().bufferSource();
    MultiBufferSource target = IrisCompat.fx(bs);
    VertexConsumer vc = target.getBuffer(EnergyFx.TYPE);
    // The fixed seed gives each mote the same base position and speed every frame.
    java.util.Random rnd = new java.util.Random(77);
    for (int i = 0; i < 130; i++) {
      double bx = rnd.nextDouble() * 32, by = rnd.nextDouble() * 20, bz = rnd.nextDouble() * 32;
      float sp = 0.5f + rnd.nextFloat();
      Vec3 drift = pull.scale(v * 0.08 * sp).add(0, v * 0.02 * sp, 0);
      Vec3 rel = new Vec3(
          CelestialSky.wrap(bx + drift.x - cam.x, 32),
          CelestialSky.wrap(by + drift.y - cam.y, 20),
          CelestialSky.wrap(bz + drift.z - cam.z, 32));
      // The fade is 1 at the camera and reaches zero 16 blocks away.
      float edge = (float) Math.max(0, 1 - rel.length() / 16);
      if (edge <= 0) continue;
      float[] col = AwakeningFx.hue(v * 0.003f + i * 0.05f);
      EnergyFx.orb(vc, CelestialSky.M, rel, 0.22f, col, 0.20f * edge * alpha);
      EnergyFx.orb(vc, CelestialSky.M, rel, 0.07f, SKY_WHITE, 0.8f * edge * alpha);
      EnergyFx.ribbon(vc, CelestialSky.M, Vec3.ZERO, rel,
          rel.subtract(pull.scale(0.5)).subtract(0, 0.15, 0), 0.10f, 0, col, 0.5f * edge * alpha, 0, 1f);
    }
    // On the vanilla buffer, flush now under the given model-view matrix.
    if (target == bs) {
      // The push and pop restore the caller's model-view stack. Line 274 reapplies it after the
      // pop.
      Matrix4fStack mv = RenderSystem.getModelViewStack();
      mv.pushMatrix();
      mv.set(modelView);
      RenderSystem.applyModelViewMatrix();
      bs.endBatch(EnergyFx.TYPE);
      mv.popMatrix();
      RenderSystem.applyModelViewMatrix();
    }
  }

}
