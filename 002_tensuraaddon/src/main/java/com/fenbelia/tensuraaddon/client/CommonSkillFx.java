/*
 * Draws client-side visual effects for common skills as procedural geometry written into one
 * VertexConsumer under the given Matrix4f. Each effect method reads owner, target, point, age and
 * fade from a SkillFxRenderer.Ctx and turns age into 0–1 progress fractions. Those fractions drive
 * rings, orbs, quads, ribbons, strands, chains and glyphs drawn through EnergyFx and
 * UltimateEffects. Per-particle randomness comes from a new Random seeded with the effect's seed
 * on every call, so offsets stay stable from frame to frame. magicCircle and flat are the building
 * blocks that greatMageAura and chant reuse.
 */
package com.fenbelia.tensuraaddon.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/** Common-skill effect renderers. */
final class CommonSkillFx {
  /**
   * RGB colour triples with components in 0–1; ARCANE and RUNE are package-visible, while the
   * private ones are used only by effects in this class.
   */
  static final float[] ARCANE = {0.55f, 0.50f, 1.00f};
  static final float[] RUNE = {0.70f, 0.90f, 1.00f};
  private static final float[] CRIMSON = {0.90f, 0.05f, 0.15f};
  private static final float[] STEEL = {0.55f, 0.62f, 0.78f};
  private static final float[] VIOLET = {0.65f, 0.35f, 1.00f};

  private CommonSkillFx() {}

  /** Flat ribbon lying in the ground plane. */
  static void flat(VertexConsumer vc, Matrix4f m, Vec3 a, Vec3 b, float w, float[] col, float alpha) {
    // The side vector is the direction turned 90° about Y, with Y dropped, so the ribbon stays
    // flat even when a and b differ in height. For a=(0,0,0), b=(2,0,0), w=0.1: d=(2,0,0),
    // s=(0,0,0.05), and the corners are a±s and b±s.
    Vec3 d = b.subtract(a);
    // A near-zero segment has no direction to build a side vector from, so nothing is drawn.
    if (d.lengthSqr() < 1.0e-6) return;
    Vec3 s = new Vec3(-d.z, 0f, d.x).normalize().scale(w * 0.5);
    EnergyFx.quad(vc, m, a.subtract(s), a.add(s), b.add(s), b.subtract(s), col, alpha, 0f, 1f);
  }

  /** Six-fold magic circle on the ground: three rings + hexagram + rune orb ring. */
  static void magicCircle(VertexConsumer vc, Matrix4f m, Vec3 at, float r, float spin,
      float[] col, float alpha) {
    // Below this alpha the whole circle would be invisible, so all of its geometry is skipped.
    if (alpha <= 0.003F) return;
    // Outer ring turns with spin, the middle ring counter-rotates, and the inner ring turns twice
    // as fast.
    EnergyFx.ring(vc, m, at, r, 0.08f, 64, col, alpha, spin);
    EnergyFx.ring(vc, m, at, r * 0.82f, 0.04f, 56, RUNE, alpha * 0.8f, -spin);
    EnergyFx.ring(vc, m, at, r * 0.35f, 0.05f, 32, col, alpha * 0.8f, spin * 2f);
    Vec3[] p = new Vec3[6];
    for (int i = 0; i < 6; i++) {
      // Six points 60° apart on the middle ring's radius (0.82r), rotating with the outer ring.
      float a = spin + (float) i * Mth.TWO_PI / 6f;
      p[i] = at.add(Mth.cos(a) * r * 0.82, 0.0, Mth.sin(a) * r * 0.82);
    }
    for (int i = 0; i < 6; i++) {
      // Joining each point to the one two steps ahead draws the triangles 0-2-4 and 1-3-5, which
      // form the hexagram; for i=5 the partner is (5+2)%6=1.
      flat(vc, m, p[i], p[(i + 2) % 6], 0.05f, col, alpha * 0.85f);
    }
    for (int i = 0; i < 12; i++) {
      // Twelve orbs sit at 0.91r, between the outer and middle rings, counter-rotating at
      // 0.7×spin. Every third one (i=0,3,6,9) is white and the rest use RUNE.
      float a = -spin * 0.7f + (float) i * Mth.TWO_PI / 12f;
      EnergyFx.orb(vc, m, at.add(Mth.cos(a) * r * 0.91, 0.01, Mth.sin(a) * r * 0.91),
          0.06f, i % 3 == 0 ? SkillFxRenderer.WHITE : RUNE, alpha);
    }
  }

  /**
   * Quadratic Bézier (1-q)²a + 2q(1-q)mid + q²b. q=0 gives a and q=1 gives b; at q=0.5 it is
   * 0.25a+0.5mid+0.25b, so the curve bends toward mid without passing through it.
   */
  private static Vec3 bezier(Vec3 a, Vec3 mid, Vec3 b, float q) {
    return a.scale((1f - q) * (1f - q)).add(mid.scale(2f * q * (1f - q))).add(b.scale(q * q));
  }

  // Idle aura: magic circle at the feet plus small orbiting rune orbs.
  static void greatMageAura(VertexConsumer vc, Matrix4f m, Vec3 cam, Entity o, Vec3 feet,
      float t, float a) {
    float h = o.getBbHeight();
    magicCircle(vc, m, feet.add(0, 0.03, 0), 1.3f, t * 0.015f, ARCANE, 0.55f * a);
    for (int i = 0; i < 4; i++) {
      // Four orbs 90° apart orbit at radius 0.85. Their height bobs between 0.25h and 0.65h, with
      // a 1.7-radian phase offset per orb so they do not move in step.
      float ang = t * 0.040f + (float) i * (Mth.TWO_PI / 4f);
      Vec3 p = feet.add(Mth.cos(ang) * 0.85, h * (0.45 + 0.2 * Mth.sin(t * 0.06f + i * 1.7f)),
          Mth.sin(ang) * 0.85);
      // tiny rotating rune diamond
      float s = 0.09f;
      float spin = t * 0.10f + i;
      // Diamond outline with a spinning horizontal half-width of 0.09 and a fixed vertical
      // half-height of 0.126; the list ends on p+v again to close the outline.
      Vec3 u = new Vec3(Mth.cos(spin), 0, Mth.sin(spin)).scale(s);
      Vec3 v = new Vec3(0, s * 1.4, 0);
      EnergyFx.strand(vc, m, cam, List.of(p.add(v), p.add(u), p.subtract(v), p.subtract(u), p.add(v)),
          0.04f, 0.04f, RUNE, 0.80f * a, 0.80f * a);
      EnergyFx.orb(vc, m, p, 0.12f, ARCANE, 0.50f * a);
    }
  }

  /** Chant — magic circles at feet and crown, glyphs climb to the crown, then a burst. */
  static void chant(SkillFxRenderer.Ctx c, VertexConsumer vc) {
    Vec3 feet = c.ownerFeet();
    float h = c.ownerH();
    float age = c.age();
    float f = c.fadeOut(8f);
    // Eases the circles open from zero to full size over the first 10 age units.
    float open = EnergyFx.easeOut(Mth.clamp(age / 10f, 0f, 1f));
    magicCircle(vc, c.m(), feet.add(0, 0.04, 0), 2.2f * open, age * 0.06f, ARCANE, f);
    magicCircle(vc, c.m(), feet.add(0, h + 0.9, 0), 0.9f * open, -age * 0.10f, RUNE, f * 0.7f);
    Vec3 crown = feet.add(0, h + 0.9, 0);
    // Rebuilding the Random from the same seed every frame gives each glyph the same delay on each
    // frame. That only holds because exactly one draw is taken per loop pass, before the skip.
    Random rnd = new Random(c.e().seed());
    for (int i = 0; i < 10; i++) {
      float ang = i * Mth.TWO_PI / 10f + age * 0.05f;
      // Glyph i starts at age 4 plus a delay in [0,6) and takes 20 age units to reach the crown.
      // With a delay of 3 it is visible from age 7 to 27.
      float q = Mth.clamp((age - 4f - rnd.nextFloat() * 6f) / 20f, 0f, 1f);
      if (q <= 0f || q >= 1f) continue;
      Vec3 from = feet.add(Mth.cos(ang) * 2.1, 0.1, Mth.sin(ang) * 2.1);
      // The control point is raised by h above the start and pulled 20% toward the crown, so
      // glyphs rise first and then bend inward.
      Vec3 p = bezier(from, from.add(0, h, 0).add(crown.subtract(from).scale(0.2)), crown, q);
      // Alpha sin(qπ) fades each glyph in and out, peaking halfway along its path.
      UltimateEffects.glyph(c, vc, p, 0.12f, age * 0.3f + i, i % 2 == 0 ? RUNE : ARCANE,
          Mth.sin(q * Mth.PI));
    }
    // From age 24 to 34 a bright orb drops from the crown to 0.6h, accelerating because it uses
    // q².
    if (age > 24f && age < 34f) {
      float q = (age - 24f) / 10f;
      Vec3 p = crown.lerp(feet.add(0, h * 0.6, 0), q * q);
      EnergyFx.orb(vc, c.m(), p, 0.5f, SkillFxRenderer.WHITE, 1f);
      EnergyFx.orb(vc, c.m(), p, 1.0f, ARCANE, 0.6f);
    }
    // Final burst from age 33 to 42: the ring grows from radius 0.5 to 3.0 while its alpha falls
    // to zero.
    float burst = Mth.clamp((age - 33f) / 9f, 0f, 1f);
    if (burst > 0f && burst < 1f) {
      EnergyFx.ring(vc, c.m(), feet.add(0, h * 0.5, 0), 0.5f + burst * 2.5f, 0.2f, 48,
          SkillFxRenderer.WHITE, 1f - burst, 0f);
      EnergyFx.orb(vc, c.m(), feet.add(0, h * 0.5, 0), h * 0.8f, ARCANE, 0.6f * (1f - burst));
    }
  }

  /** Study — pulses at the studied point, glyphs arc from it into the owner's eyes. */
  static void study(SkillFxRenderer.Ctx c, VertexConsumer vc) {
    Vec3 src = c.point();
    Vec3 eye = c.ownerEye();
    float age = c.age();
    float f = c.fadeOut(8f);
    for (int k = 0; k < 3; k++) {
      // Three ripples start 4 age units apart and each lasts 14. Their radius grows from 0.3 to
      // 2.5 as they fade.
      float q = Mth.clamp((age - k * 4) / 14f, 0f, 1f);
      if (q <= 0f || q >= 1f) continue;
      EnergyFx.ring(vc, c.m(), src, 0.3f + q * 2.2f, 0.12f, 40,
          k == 1 ? SkillFxRenderer.WHITE : RUNE, 1f - q, 0f);
    }
    EnergyFx.orb(vc, c.m(), src, 0.6f, ARCANE, 0.7f * f);
    // Lifting the midpoint 1.2 above the halfway point makes the glyph path arch from the point up
    // and into the eyes.
    Vec3 mid = src.add(eye).scale(0.5).add(0, 1.2, 0);
    for (int i = 0; i < 12; i++) {
      // Glyph i launches at 4+1.2i and travels for 10, so the last one (i=11) runs from 17.2 to
      // 27.2.
      float q = Mth.clamp((age - 4f - i * 1.2f) / 10f, 0f, 1f);
      if (q <= 0f || q >= 1f) continue;
      UltimateEffects.glyph(c, vc, bezier(src, mid, eye, q), 0.10f, age * 0.4f + i,
          i % 3 == 0 ? SkillFxRenderer.WHITE : RUNE, Mth.sin(q * Mth.PI));
    }
    // The eye ring and orb brighten from age 14 to 20, then follow the fade.
    float lit = Mth.clamp((age - 14f) / 6f, 0f, 1f) * f;
    EnergyFx.ring(vc, c.m(), eye.add(0, 0.35, 0), 0.4f, 0.06f, 24, RUNE, lit, age * 0.2f);
    EnergyFx.orb(vc, c.m(), eye, 0.35f, ARCANE, 0.6f * lit);
  }

  /** Tome — open book in front of the owner with a fluttering page and rising motes. */
  static void tome(SkillFxRenderer.Ctx c, VertexConsumer vc) {
    Entity o = c.owner();
    // The book is placed from the owner's view yaw, so nothing is drawn without an owner.
    if (o == null) return;
    float age = c.age();
    float f = c.fadeOut(6f);
    float open = EnergyFx.easeOut(Mth.clamp(age / 6f, 0f, 1f));
    // Open book at chest, pages flutter.
    Vec3 look = Vec3.directionFromRotation(0f, o.getViewYRot(c.pt()));
    Vec3 at = c.ownerFeet().add(0, c.ownerH() * 0.62, 0).add(look.scale(0.7));
    Vec3 side = new Vec3(-look.z, 0, look.x);
    for (int s = -1; s <= 1; s += 2) {
      // s=-1 and s=+1 give the two covers. They spread sideways and lift 0.12 as the book opens,
      // forming a shallow V.
      Vec3 edge = at.add(side.scale(s * 0.35 * open)).add(0, 0.12 * open, 0);
      EnergyFx.quad(vc, c.m(), at.add(0, -0.18, 0), edge.add(0, -0.18, 0), edge.add(0, 0.18, 0),
          at.add(0, 0.18, 0), ARCANE, 0.6f * f, 0f, 1f);
    }
    // The page flips once every 4 age units. At flip 0 it lies on one side (+0.33), at 0.5 it
    // peaks 0.2 high, and then it swings toward the other side.
    float flip = ((age * 0.25f)) % 1f;
    Vec3 page = at.add(side.scale(Mth.cos(flip * Mth.PI) * 0.33))
        .add(0, Mth.sin(flip * Mth.PI) * 0.20, 0);
    EnergyFx.quad(vc, c.m(), at.add(0, -0.16, 0), page.add(0, -0.16, 0), page.add(0, 0.16, 0),
        at.add(0, 0.16, 0), SkillFxRenderer.WHITE, 0.5f * f, 0f, 1f);
    Random rnd = new Random(c.e().seed());
    for (int i = 0; i < 8; i++) {
      // Each mote has a random phase, rises 1.2 over a 16-unit cycle and fades as it climbs. Three
      // draws per mote, always taken in the same order, keep each mote's values stable.
      float q = (age / 16f + rnd.nextFloat()) % 1f;
      EnergyFx.orb(vc, c.m(), at.add((rnd.nextFloat() - 0.5) * 0.6, q * 1.2,
          (rnd.nextFloat() - 0.5) * 0.6), 0.06f, RUNE, (1f - q) * f);
    }
    EnergyFx.orb(vc, c.m(), at, 0.5f, ARCANE, 0.4f * f);
  }

  /** Roar — screen jolt, expanding fire rings at the feet and mouth + radial fire streaks. */
  static void roar(SkillFxRenderer.Ctx c, VertexConsumer vc) {
    Vec3 feet = c.ownerFeet();
    Vec3 mouth = c.ownerEye().add(0, -0.15, 0);
    float r = c.e().size();
    float age = c.age();
    // The kick is requested only while age is below 1.2, so it fires in the opening frames rather
    // than on every frame.
    if (age < 1.2F) ScreenShake.kick(c.origin(), 0.6f, r * 1.5f, 12, 0xFF5020);
    for (int k = 0; k < 3; k++) {
      // Three waves start 3 apart and each lasts 14. The feet ring's width thins from 0.6 to 0.1
      // while it expands to radius r.
      float q = Mth.clamp((age - k * 3) / 14f, 0f, 1f);
      if (q <= 0f || q >= 1f) continue;
      float e = EnergyFx.easeOut(q);
      EnergyFx.ring(vc, c.m(), feet.add(0, 0.1, 0), e * r, 0.5f * (1f - q) + 0.1f, 64,
          k == 0 ? SkillFxRenderer.FIRE : SkillFxRenderer.RED, 1f - q, 0f);
      EnergyFx.ring(vc, c.m(), mouth, e * r * 0.6f, 0.25f, 48, SkillFxRenderer.EMBER,
          0.7f * (1f - q), 0f);
    }
    // radial fire streaks
    Random rnd = new Random(c.e().seed());
    // All streaks share one progress value and move outward from 0.5 to 0.5+0.8r. Each is 1.2
    // long, and its angle and height come from the seed.
    float q = Mth.clamp(age / 12f, 0f, 1f);
    for (int i = 0; i < 20; i++) {
      float a = rnd.nextFloat() * Mth.TWO_PI;
      float y = rnd.nextFloat() * 1.5f;
      Vec3 d = new Vec3(Mth.cos(a), 0, Mth.sin(a));
      Vec3 p = feet.add(0, 0.2 + y, 0).add(d.scale(0.5 + q * r * 0.8));
      EnergyFx.ribbon(vc, c.m(), c.cam(), p, p.add(d.scale(1.2)), 0.12f, 0.01f,
          i % 2 == 0 ? SkillFxRenderer.FIRE : SkillFxRenderer.EMBER, 1f - q, 0f, 1f);
    }
    if (age < 6f) EnergyFx.orb(vc, c.m(), mouth, 1.2f, SkillFxRenderer.EMBER, 1f - age / 6f);
  }

  /** Blockade — seal rings lock onto the target + chain leash from the owner + pulsing bind. */
  static void blockade(SkillFxRenderer.Ctx c, VertexConsumer vc) {
    Entity t = c.target();
    if (t == null) return;
    Vec3 tf = c.feet(t);
    float h = t.getBbHeight();
    float w = t.getBbWidth();
    float age = c.age();
    float f = c.fadeOut(8f);
    // The leash reaches the chest over the first 5 age units.
    float reach = Mth.clamp(age / 5f, 0f, 1f);
    Vec3 hand = c.ownerEye().add(0, -0.4, 0);
    Vec3 chest = tf.add(0, h * 0.5, 0);
    // Leash: fast chain from owner to target.
    if (age < 14f)
      UltimateEffects.chain(c, vc, hand, hand.lerp(chest, reach), SkillFxRenderer.AMETHYST,
          age < 10f ? 1f : 1f - (age - 10f) / 4f);
    // Three rings lock down the body.
    if (age >= 5f) {
      float lock = EnergyFx.easeOut(Mth.clamp((age - 5f) / 6f, 0f, 1f));
      // The ring radius tightens from w/2+1.9 to w/2+0.4 over ages 5 to 11. For w=0.6 that is 2.2
      // down to 0.7.
      float r = w * 0.5f + 0.4f + (1f - lock) * 1.5f;
      for (int k = 0; k < 3; k++) {
        // Rings sit at 0.2h, 0.5h and 0.8h. Spin is age·0.1·(k-1), so the bottom ring turns one
        // way, the middle holds still and the top turns the other way.
        EnergyFx.ring(vc, c.m(), tf.add(0, h * (0.2 + k * 0.3), 0), r, 0.10f, 40,
            k == 1 ? CRIMSON : SkillFxRenderer.AMETHYST, f, age * 0.10f * (k - 1));
      }
      for (int i = 0; i < 4; i++) { // four binding chains sealing the confines
        // Angles of 45°, 135°, 225° and 315°; each chain runs from a low point on one side to a
        // high point on the opposite side, crossing through the body.
        float a = i * Mth.HALF_PI + 0.7853982F;
        Vec3 d = new Vec3(Mth.cos(a), 0, Mth.sin(a)).scale(r);
        UltimateEffects.chain(c, vc, tf.add(d).add(0, h * 0.1, 0),
            tf.subtract(d).add(0, h * 0.9, 0), CRIMSON, f * 0.7f);
      }
      // A crimson flash from age 5 fades out by age 9.
      if (age < 9f) EnergyFx.orb(vc, c.m(), chest, 1.5f, CRIMSON, 1f - (age - 5f) / 4f);
    }
  }

  /** Nourish — motes spiral into the belly, green core warms. */
  static void nourish(SkillFxRenderer.Ctx c, VertexConsumer vc) {
    Vec3 feet = c.ownerFeet();
    float h = c.ownerH();
    float age = c.age();
    float f = c.fadeOut(6f);
    Vec3 belly = feet.add(0, h * 0.45, 0);
    Random rnd = new Random(c.e().seed());
    for (int i = 0; i < 14; i++) {
      // Three draws happen before the skip, so each mote's delay, angle and height stay fixed
      // across frames. A mote delayed by 4 is visible from age 4 to 16.
      float q = Mth.clamp((age - rnd.nextFloat() * 8f) / 12f, 0f, 1f);
      float a0 = rnd.nextFloat() * Mth.TWO_PI;
      float y0 = rnd.nextFloat();
      if (q <= 0f || q >= 1f) continue;
      float a = a0 + q * 3f; // spiral inward
      // While the angle advances 3 radians, the radius shrinks from 1.6 to 0 and the height offset
      // shrinks toward the belly, giving an inward spiral.
      float r = 1.6f * (1f - q);
      Vec3 p = belly.add(Mth.cos(a) * r, (y0 - 0.3) * (1f - q) * 1.2,
          Mth.sin(a) * r);
      EnergyFx.orb(vc, c.m(), p, 0.10f, i % 3 == 0 ? SkillFxRenderer.LEMON : SkillFxRenderer.LIME,
          Mth.sin(q * Mth.PI));
    }
    // The core warms up between age 8 and 14.
    float glow = Mth.clamp((age - 8f) / 6f, 0f, 1f) * f;
    EnergyFx.orb(vc, c.m(), belly, 0.8f, SkillFxRenderer.LIME, 0.6f * glow);
    EnergyFx.ring(vc, c.m(), belly, 0.55f, 0.08f, 32, SkillFxRenderer.MINT, glow, age * 0.15f);
  }

  /** Vacuum pulse — stacked rings contract onto the owner, then a cyan bloom. */
  static void vacuumPulse(SkillFxRenderer.Ctx c, VertexConsumer vc) {
    Vec3 feet = c.ownerFeet();
    float r = c.e().size();
    float h = c.ownerH();
    float age = c.age();
    for (int k = 0; k < 3; k++) {
      float q = Mth.clamp((age - k * 3) / 12f, 0f, 1f);
      if (q <= 0f || q >= 1f) continue;
      // Ring k starts at 3k and lasts 12. Its radius contracts from r+0.3 to 0.3 while alpha rises
      // with q.
      float rr = r * (1f - EnergyFx.easeOut(q)); // contracting
      EnergyFx.ring(vc, c.m(), feet.add(0, h * (0.2 + k * 0.3), 0), rr + 0.3f, 0.15f, 48,
          k == 1 ? SkillFxRenderer.CYAN : STEEL, q, age * 0.2f);
    }
    // A cyan bloom the size of the owner fades out between age 10 and 16.
    if (age > 10f && age < 16f)
      EnergyFx.orb(vc, c.m(), feet.add(0, h * 0.5, 0), h, SkillFxRenderer.CYAN,
          1f - (age - 10f) / 6f);
  }

  /** Gaze — violet ribbons from the owner's eyes to the target + sinking curse rings. */
  static void gaze(SkillFxRenderer.Ctx c, VertexConsumer vc) {
    Entity t = c.target();
    if (t == null) return;
    Vec3 tf = c.feet(t);
    Vec3 eye = c.ownerEye();
    float h = t.getBbHeight();
    float w = t.getBbWidth();
    float age = c.age();
    float f = c.fadeOut(8f);
    Vec3 chest = tf.add(0, h * 0.6, 0);
    float reach = Mth.clamp(age / 6f, 0f, 1f);
    for (int i = 0; i < 3; i++) {
      // Three ribbons are offset vertically by -0.12, 0 and +0.12; the middle one uses MAGENTA.
      // They reach the chest over 6 age units.
      Vec3 off = new Vec3(0, (i - 1) * 0.12, 0);
      EnergyFx.ribbon(vc, c.m(), c.cam(), eye.add(off), eye.add(off).lerp(chest, reach), 0.08f,
          0.02f, i == 1 ? SkillFxRenderer.MAGENTA : VIOLET, f, 0f, 1f);
    }
    EnergyFx.ring(vc, c.m(), eye.add(0, 0.3, 0), 0.3f, 0.05f, 24, VIOLET, f, age * 0.2f);
    for (int k = 0; k < 3; k++) { // curse rings sinking through the body
      // Curse rings start at ages 6, 10 and 14 and each sink from the top of the body to the feet
      // over 12, fading as they go.
      float q = Mth.clamp((age - 6f - k * 4) / 12f, 0f, 1f);
      if (q <= 0f || q >= 1f) continue;
      EnergyFx.ring(vc, c.m(), tf.add(0, h * (1f - q), 0), w * 0.5f + 0.5f, 0.12f, 32, VIOLET,
          1f - q, 0f);
    }
    EnergyFx.orb(vc, c.m(), chest, 0.6f, VIOLET, 0.5f * f * reach);
  }

  /** Mirror — arcing strands fly from the owner to the point, then rings rise there. */
  static void mirror(SkillFxRenderer.Ctx c, VertexConsumer vc) {
    Vec3 feet = c.ownerFeet();
    Vec3 spot = c.point();
    float h = c.ownerH();
    float age = c.age();
    float f = c.fadeOut(6f);
    // One list is reused for every strand and cleared each pass; seven points fit its capacity of
    // 8.
    List<Vec3> path = new ArrayList<>(8);
    Random rnd = new Random(c.e().seed());
    for (int i = 0; i < 6; i++) { // strands arc from owner to the point
      Vec3 a = feet.add(0, h * (0.2 + i * 0.13), 0);
      Vec3 b = spot.add(0, h * (0.2 + i * 0.13), 0);
      // Each strand gets a random delay below 4 and then extends over 8 age units.
      float q = Mth.clamp((age - rnd.nextFloat() * 4f) / 8f, 0f, 1f);
      path.clear();
      for (int k = 0; k <= 6; k++)
        path.add(a.lerp(b, q * k / 6f).add(0, Mth.sin(k / 6f * Mth.PI) * 0.4 * q, 0));
      EnergyFx.strand(vc, c.m(), c.cam(), path, 0.03f, 0.12f,
          i % 2 == 0 ? SkillFxRenderer.WHITE : SkillFxRenderer.AMETHYST, 0.3f * f, 0.9f * f);
    }
    // Between age 6 and 16 the first ring rises to the owner's height and the second to half of
    // it.
    float rise = EnergyFx.easeOut(Mth.clamp((age - 6f) / 10f, 0f, 1f));
    for (int k = 0; k < 2; k++) // rings rising at the point
      EnergyFx.ring(vc, c.m(), spot.add(0, rise * h * (k == 0 ? 1f : 0.5f), 0), 0.6f, 0.10f, 32,
          k == 0 ? SkillFxRenderer.WHITE : SkillFxRenderer.AMETHYST, f, age * 0.2f);
    EnergyFx.orb(vc, c.m(), spot.add(0, h * 0.5, 0), h * 0.7f, SkillFxRenderer.AMETHYST,
        0.5f * rise * f);
  }
}
