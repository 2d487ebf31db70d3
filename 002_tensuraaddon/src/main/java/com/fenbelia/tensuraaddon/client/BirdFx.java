package com.fenbelia.tensuraaddon.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/** Bird-themed skill effect builders: jaws, chains, scales, lanterns and eyes. */
final class BirdFx {

    /**
     * Colour arrays are shared by every call, so writing into one changes every effect that uses
     * it.
     */
    private static final float[] WHITE = {1f, 0.97f, 0.95f};
    private static final float[] RED = {0.95f, 0.08f, 0.12f};
    private static final float[] DEEP = {0.55f, 0.02f, 0.06f};
    private static final float[] GOLD = {1f, 0.8f, 0.3f};
    private static final float[] IVORY = {1f, 0.95f, 0.8f};
    private static final float[] YELLOW = {1f, 0.86f, 0.25f};
    private static final float[] AMBER = {1f, 0.58f, 0.1f};

    private BirdFx() {
    }

    // =========================================================================
    // Shared shapes
    // =========================================================================

    /** Upper + lower jaw strands with teeth lining the gap, opened by {@code gape}. */
    private static void jaws(VertexConsumer vc, Matrix4f m, Vec3 cam, Vec3 mouth, Vec3 f,
            float len, float wid, float gape, float[] edge, float[] tooth, float a) {
        // Skips building geometry that would be all but invisible.
        if (a <= 3e-3f) return;
        // Horizontal perpendicular of f, pointing to its side; it has unit length when f is a unit
        // horizontal vector.
        Vec3 r = new Vec3(-f.z, 0, f.x);
        final int seg = 12;
        List<Vec3> arc = new ArrayList<>(seg + 1);
        for (int side = -1; side <= 1; side += 2) { // -1 lower jaw, +1 upper
            arc.clear();
            for (int i = 0; i <= seg; i++) {
                // t runs from -π/2 to π/2, so each jaw is a half-ellipse that starts and ends at
                // the mouth, wid to either side, and reaches len forward at i = 6.
                float t = (i / (float) seg - 0.5f) * (float) Math.PI;
                // The vertical offset of side * gape separates the two jaws; a gape of 0 lays them
                // on top of each other.
                arc.add(mouth.add(f.scale(len * Mth.cos(t))).add(r.scale(wid * Mth.sin(t)))
                        .add(0, side * gape, 0));
            }
            EnergyFx.strand(vc, m, cam, arc, 0.2f, 0.2f, edge, a, a);
            // teeth between the jaws, hanging toward the centreline
            for (int i = 1; i < seg; i++) {
                Vec3 p = arc.get(i);
                // The endpoints are skipped and tooth lengths alternate, long on even i and short
                // on odd i: with wid 1.3 that gives 0.585 and 0.364.
                float tl = wid * (i % 2 == 0 ? 0.45f : 0.28f);
                // -side points each tooth at the other jaw, so upper teeth hang down and lower
                // teeth point up.
                EnergyFx.ribbon(vc, m, cam, p, p.add(0, -side * tl, 0), 0.18f, 0.0f, tooth, a, 0.0f, 1.0f);
            }
        }
    }

    /** A lit chain between two points: a thin ribbon with link beads spaced along it. */
    private static void chain(VertexConsumer vc, Matrix4f m, Vec3 cam, Vec3 a, Vec3 b, float[] col, float alpha) {
        EnergyFx.ribbon(vc, m, cam, a, b, 0.03f, 0.03f, col, 0.7f * alpha, 0.0f, 1.0f);
        // One link per 0.18 of length with a floor of 2, so even a zero-length chain draws 3
        // beads; 0.7 long gives 3 links and 4 beads.
        int links = Math.max(2, (int) (a.distanceTo(b) / 0.18));
        for (int i = 0; i <= links; i++) {
            EnergyFx.orb(vc, m, a.lerp(b, i / (float) links), 0.05f, col, alpha);
        }
    }

    private static Vec3 horizontal(Vec3 owner, Vec3 aim) {
        Vec3 d = new Vec3(aim.x - owner.x, 0, aim.z - owner.z);
        // Aim points straight above or below the owner have no horizontal part, so +z is used to
        // keep a unit direction.
        return d.lengthSqr() < 1e-6 ? new Vec3(0, 0, 1) : d.normalize();
    }

    // =========================================================================
    // STRIKES
    // =========================================================================

    /**
     * Peck: four striped ribbons between the point and the owner's feet, spinning fragments
     * along the path, and a burst at the owner's chest early on. A size of 2 or more switches
     * to the fury look.
     */
    static void peck(SkillFxRenderer.Ctx c, VertexConsumer vc) {
        Vec3 tip = c.point();
        Vec3 tail = c.ownerFeet();
        float bh = c.ownerH();
        float t = c.age();
        float fade = 1f - t / c.life();
        boolean fury = c.e().size() >= 2f;

        // ---- core: four stacked ribbons along the path ----
        float len = (float) tip.distanceTo(tail);
        // Heights step from 0.25 to 0.70 of the owner's height, alternating white and red.
        for (int k = 0; k < 4; k++) {
            Vec3 off = new Vec3(0, bh * (0.25 + k * 0.15), 0);
            EnergyFx.ribbon(vc, c.m(), c.cam(),
                    tip.add(off), tail.add(off),
                    0.04f, fury ? 0.5f : 0.35f,
                    k % 2 == 0 ? WHITE : RED, fade * (k % 2 == 0 ? 0.9f : 0.7f),
                    0, len);
        }
        // ---- spinning fragments scattered along the path, sinking over time ----
        Random rnd = new Random(c.e().seed());
        // The generator is seeded per effect, so every frame redraws the same fragments and only t
        // moves them; adding or reordering nextFloat calls reshuffles all of them.
        for (int i = 0; i < 12; i++) {
            Vec3 a0 = tip.lerp(tail, rnd.nextFloat());
            // Fragments sink 0.04 per tick from a random height within the owner's height.
            Vec3 pos = a0.add((rnd.nextFloat() - 0.5) * 0.8,
                    bh * rnd.nextFloat() - t * 0.04, (rnd.nextFloat() - 0.5) * 0.8);
            float sp = t * 0.3f + i;
            Vec3 mote = new Vec3(Mth.cos(sp), 0.4, Mth.sin(sp)).scale(0.18);
            EnergyFx.ribbon(vc, c.m(), c.cam(), pos, pos.add(mote), 0.12f, 0,
                    i % 4 == 0 ? RED : WHITE, fade, 0, 1.0f);
        }
        // ---- burst at the owner's chest during the first 6 ticks ----
        if (t < 6f) {
            Vec3 chest = tail.add(0, bh * 0.55, 0);
            // u goes from 0 to 1 over the 6 ticks: the orb shrinks to half its size and fades out,
            // and the ring grows from 0.4 to 2.0.
            float u = t / 6f;
            EnergyFx.orb(vc, c.m(), chest, (fury ? 1.4f : 0.9f) * (1f - u * 0.5f),
                    fury ? RED : WHITE, 1f - u);
            // a small shockwave at the feet
            EnergyFx.ring(vc, c.m(), tail.add(0, 0.1, 0), 0.4f + u * 1.6f, 0.15f, 32,
                    RED, 1f - u, 0);
        }
    }

    /**
     * Punishment start: staggered shock rings at the feet, a circle of rising flames and a
     * pulsing core at the chest.
     */
    static void punishStart(SkillFxRenderer.Ctx c, VertexConsumer vc) {
        Vec3 feet = c.ownerFeet();
        float bh = c.ownerH();
        float t = c.age();
        float life = 8f;
        float a = c.fadeOut(life);
        // screen shake on the first tick + three rings expanding outward
        if (t < 1.2f) ScreenShake.kick(c.origin(), 0.5f, 12f, 10, 0xE01020);
        for (int k = 0; k < 3; k++) {
            // Ring k starts 3k ticks late and lasts 14 ticks, and is skipped outside that window,
            // so ring 2 runs from tick 6 to tick 20.
            float u = Mth.clamp((t - k * 3) / 14f, 0, 1);
            if (u <= 0 || u >= 1) continue;
            EnergyFx.ring(vc, c.m(), feet.add(0, 0.08, 0), EnergyFx.easeOut(u) * 4.0f,
                    0.35f * (1f - u) + 0.08f, 48, k == 1 ? WHITE : RED, 1f - u, 0);
        }
        // ---- flames rising in a circle around the feet ----
        Random rnd = new Random(c.e().seed());
        for (int i = 0; i < 10; i++) {
            // Two draws per flame, angle jitter and then height; the seed keeps both fixed between
            // frames.
            float ang = i * 6.2831855f / 10 + rnd.nextFloat() * 0.3f;
            // Flames grow to full height over 8 ticks.
            float rise = EnergyFx.easeOut(Mth.clamp(t / 8f, 0, 1));
            Vec3 at = feet.add(Mth.cos(ang) * 0.9, 0, Mth.sin(ang) * 0.9);
            EnergyFx.flame(vc, c.m(), c.cam(), at, 0.35f, bh * (0.6f + rnd.nextFloat() * 0.6f) * rise,
                    Mth.sin(t * 0.5f + i) * 0.1f, (i % 3 == 0) ? WHITE : RED, 0.8f * a);
        }
        // ---- pulsing core at the chest ----
        float pulse = 0.5f + 0.5f * Mth.sin(t * 1.2f);
        Vec3 scales = feet.add(0, bh * 0.6, 0);
        EnergyFx.orb(vc, c.m(), scales, 0.4f + 0.2f * pulse, WHITE, a);
        EnergyFx.orb(vc, c.m(), scales, 1.1f + 0.4f * pulse, RED, 0.7f * a);
    }

    /**
     * Devour: jaws open toward the aimed point, hold, and snap shut; the bite then bursts
     * outward. {@code size} sets the jaw length.
     */
    static void devour(SkillFxRenderer.Ctx c, VertexConsumer vc) {
        Vec3 feet = c.ownerFeet();
        Vec3 dir = horizontal(feet, c.point());
        float len = c.e().size();
        float bh = c.ownerH();
        float t = c.age();
        Vec3 maw = feet.add(0, bh * 0.5, 0);
        // The mouth opens eased over ticks 0 to 9, closes linearly over ticks 9 to 12, and then
        // stays shut.
        float openAmt = t < 9f ? EnergyFx.easeOut(t / 9f)
                : t < 12f ? 1f - (t - 9f) / 3f : 0f; // opens over 9 ticks, closes over the next 3
        // Fades in over 3 ticks and holds until tick 12, then fades linearly to 0 at life, so life
        // 20 gives an 8-tick fade.
        float a = t < 12f ? Mth.clamp(t / 3f, 0, 1) : 1f - (t - 12f) / (c.life() - 12f);
        // The extra 0.05 keeps the jaws apart when openAmt is 0.
        jaws(vc, c.m(), c.cam(), maw, dir, len, len * 0.6f, len * 0.5f * openAmt + 0.05f,
                RED, WHITE, a);
        // ---- glow inside the mouth, growing with the gape ----
        EnergyFx.orb(vc, c.m(), maw.add(dir.scale(len * 0.4)), len * 0.45f * openAmt, DEEP, 0.7f * a);
        // ---- the bite: flash, ground ring and flying shards ----
        if (t >= 11f) {
            // The kick is only issued during the first 1.2 ticks of the bite.
            if (t < 12.2f) ScreenShake.kick(c.origin(), 0.9f, 18f, 12, 0xE01020);
            // The bite starts at tick 11, a tick before the jaws finish closing, and runs 14
            // ticks.
            float bite = Mth.clamp((t - 11f) / 14f, 0, 1);
            Vec3 snap = maw.add(dir.scale(len * 0.55));
            EnergyFx.orb(vc, c.m(), snap, len * 0.6f * (1f - bite), RED, 1f - bite);
            EnergyFx.ring(vc, c.m(), feet.add(dir.scale(len * 0.55)).add(0, 0.1, 0),
                    0.5f + EnergyFx.easeOut(bite) * len, 0.3f, 48, RED, 1f - bite, 0);
            // shards flying outward
            Random rnd = new Random(c.e().seed());
            for (int i = 0; i < 16; i++) {
                // Upward y only, from 0 to 0.8, so shards spray sideways and up, never down.
                Vec3 d = new Vec3(rnd.nextFloat() - 0.5, rnd.nextFloat() * 0.8, rnd.nextFloat() - 0.5).normalize();
                Vec3 b = snap.add(d.scale(0.3 + bite * len * 0.7));
                EnergyFx.ribbon(vc, c.m(), c.cam(), b, b.add(d.scale(0.6)), 0.10f, 0,
                        i % 3 == 0 ? WHITE : RED, 1f - bite, 0, 1.0f);
            }
        }
    }

    /**
     * Retribution: a brief beam from the owner to the target, then shards bursting from the
     * target's chest.
     */
    static void retribution(SkillFxRenderer.Ctx c, VertexConsumer vc) {
        Entity tx = c.target();
        // The effect is tied to a target, so nothing is drawn without one.
        if (tx == null) return;
        float t = c.age();
        float life = c.life();
        // Linear progress over the whole life; shards lengthen and everything fades as it goes.
        float u = t / life;
        float bh = tx.getBbHeight();
        Vec3 chest = c.feet(tx).add(0, bh * 0.55, 0);
        // beam from the owner's chest to the target during the first 5 ticks
        if (t < 5f) EnergyFx.ribbon(vc, c.m(), c.cam(), c.ownerFeet().add(0, c.ownerH() * 0.55, 0), chest,
                0.08f, 0.02f, RED, 1f - t / 5f, 0f, 1f);

        Random rnd = new Random(c.e().seed());
        for (int i = 0; i < 8; i++) {
            // y is biased upward, within -0.3 to 0.7, before normalising.
            Vec3 d = new Vec3(rnd.nextFloat() - 0.5, rnd.nextFloat() - 0.3, rnd.nextFloat() - 0.5).normalize();
            Vec3 b = chest.add(d.scale(tx.getBbWidth() * 0.4));
            EnergyFx.ribbon(vc, c.m(), c.cam(), b, b.add(d.scale(0.2 + u * 0.9)), 0.12f, 0,
                    i % 2 == 0 ? RED : WHITE, 1f - u, 0, 1.0f);
        }
        EnergyFx.orb(vc, c.m(), chest, 0.5f * (1f - u), RED, 1f - u);
    }

    // =========================================================================
    // Rage / Justice — aura builders
    // =========================================================================

    /** Rage aura: ground ring, flames and a beating core; at strength 1.5+ jaws appear in front. */
    static void rage(VertexConsumer vc, Matrix4f m, Vec3 cam, Entity owner, Vec3 feet, float strength, float t, float a) {
        float bh = owner.getBbHeight();
        // From 1.5 strength the pulse slows and the jaws are added.
        boolean armed = strength >= 1.5f;
        // abs(sin) beats twice per sine period, at 0.45 rad per tick normally and 0.25 when armed.
        float glow = Mth.abs(Mth.sin(t * (armed ? 0.25f : 0.45f)));
        // core at the chest
        Vec3 core = feet.add(0, bh * 0.6, 0);
        // ground ring
        EnergyFx.ring(vc, m, feet.add(0, 0.05, 0), 1.1f + 0.15f * glow, 0.12f, 48, RED, 0.7f * a, t * 0.05f);
        // flames around the feet
        for (int i = 0; i < 8; i++) {
            float ang = i * 6.2831855f / 8 + t * 0.03f;
            Vec3 at = feet.add(Mth.cos(ang) * 0.65, 0, Mth.sin(ang) * 0.65);
            EnergyFx.flame(vc, m, cam, at, 0.28f, bh * (0.55f + 0.25f * Mth.sin(t * 0.3f + i * 1.3f)),
                    Mth.sin(t * 0.2f + i) * 0.08f, (i % 4 == 0) ? WHITE : RED, 0.55f * a);
        }
        EnergyFx.orb(vc, m, core, 0.25f + 0.15f * glow, WHITE, 0.8f * a);
        EnergyFx.orb(vc, m, core, 0.7f + 0.35f * glow, RED, 0.5f * a);

        if (armed) {
            // jaws in front of the body along the facing, gape pulsing
            Vec3 dir = Vec3.directionFromRotation(0, owner.getYRot());
            Vec3 maw = feet.add(0, bh * 0.5, 0).add(dir.scale(0.4));
            // Fixed jaw size: 2.4 long and 1.3 wide.
            jaws(vc, m, cam, maw, dir, 2.4f, 1.3f, 0.45f + 0.25f * glow, RED, WHITE, 0.55f * a);
        }
    }

    /** Justice aura: a small tilting balance above the head and a ring of beads at the waist. */
    static void justice(VertexConsumer vc, Matrix4f m, Vec3 cam, Entity owner, Vec3 feet, float t, float a) {
        float bh = owner.getBbHeight();
        // The balance floats 0.75 above the head and bobs by 0.05.
        Vec3 hubTop = feet.add(0, bh + 0.75 + 0.05 * Mth.sin(t * 0.08f), 0);
        // central post of the balance
        EnergyFx.ribbon(vc, m, cam, hubTop.add(0, -0.25, 0), hubTop.add(0, 0.35, 0), 0.06f, 0.03f,
                GOLD, 0.9f * a, 0, 1);
        EnergyFx.orb(vc, m, hubTop.add(0, 0.38, 0), 0.10f, IVORY, a);
        // slow turn and tilt of the beam
        float yaw = t * 0.02f;
        float tilt = 0.18f * Mth.sin(t * 0.05f);
        Vec3 span = new Vec3(Mth.cos(yaw), 0, Mth.sin(yaw)).scale(0.6);
        for (int side = -1; side <= 1; side += 2) {
            // Opposite arms get opposite vertical offsets, so one pan rises while the other drops.
            Vec3 arm = hubTop.add(span.scale(side)).add(0, side * tilt, 0);
            EnergyFx.ribbon(vc, m, cam, hubTop, arm, 0.05f, 0.04f, GOLD, 0.9f * a, 0, 1);
            Vec3 pan = arm.add(0, -0.45, 0);
            // A 0.45 chain gives 2 links, so 3 beads.
            chain(vc, m, cam, arm, pan, IVORY, 0.6f * a);
            EnergyFx.ring(vc, m, pan, 0.2f, 0.05f, 20, GOLD, 0.9f * a, 0);
            EnergyFx.orb(vc, m, pan, 0.14f, side < 0 ? GOLD : RED, 0.5f * a); // pan weights
        }
        // waist ring with orbiting beads
        Vec3 hips = feet.add(0, bh * 0.45, 0);
        EnergyFx.ring(vc, m, hips, 0.75f, 0.04f, 40, GOLD, 0.45f * a, t * 0.03f);
        for (int i = 0; i < 6; i++) {
            float ang = t * 0.03f + i * 6.2831855f / 6;
            EnergyFx.orb(vc, m, hips.add(Mth.cos(ang) * 0.75, 0, Mth.sin(ang) * 0.75), 0.07f,
                    IVORY, 0.8f * a);
        }
    }

    // =========================================================================
    // Guilt mark
    // =========================================================================

    /**
     * Guilt mark on the target. A positive size shows the mark with one orb per stack and a
     * glyph above the head; a non-positive size shows it breaking: shards burst from the crown
     * and a column falls onto the target.
     */
    static void guiltMark(SkillFxRenderer.Ctx c, VertexConsumer vc) {
        Entity tx = c.target();
        if (tx == null) return;
        Vec3 feet = c.feet(tx);
        float bh = tx.getBbHeight();
        float bw = tx.getBbWidth();
        float t = c.age();
        float life = 8f;
        float a = c.fadeOut(life);
        // The magnitude gives the stack count, so 2.6 and -2.6 both mean 3 stacks.
        int stacks = Math.round(Math.abs(c.e().size()));

        Vec3 crown = feet.add(0, bh + 0.35, 0);
        // The sign of size picks the mode: above 0 shows the mark, and 0 or below shows it
        // breaking.
        if (c.e().size() > 0) { // mark: ring settles down, stack orbs circle the crown
            float slam = EnergyFx.easeOut(Mth.clamp(t / 7f, 0, 1));
            // The ring descends from 1.3 to 0.5 of the target's height over 7 ticks, shrinking by
            // 0.8 in radius as it settles.
            EnergyFx.ring(vc, c.m(), feet.add(0, bh * (1.3f - 0.8f * slam), 0),
                    bw * 0.5f + 0.25f + (1f - slam) * 0.8f, 0.07f, 32, GOLD, a, t * 0.1f);
            // A size below 0.5 rounds to 0 stacks, so the loop never runs and the division by
            // stacks is never evaluated.
            for (int i = 0; i < stacks; i++) {
                // The last orb is drawn red as the newest stack.
                float ang = t * 0.15f + i * 6.2831855f / stacks;
                EnergyFx.orb(vc, c.m(), crown.add(Mth.cos(ang) * 0.35, 0, Mth.sin(ang) * 0.35),
                        0.09f, (i == stacks - 1) ? RED : GOLD, a);
            }
            UltimateEffects.glyph(c, vc, crown.add(0, 0.25, 0), 0.12f, t * 0.25f, GOLD, a);
            return;
        }
        // --- breaking: three shards per stack burst from the crown, a column falls ---
        float fall = Mth.clamp(t / 16f, 0, 1);
        // Three shards per stack: -2 gives 6, spaced 60° apart, and 0 gives none.
        for (int i = 0; i < stacks * 3; i++) {
            float ang = i * 6.2831855f / (stacks * 3);
            Vec3 d = new Vec3(Mth.cos(ang), 1.2, Mth.sin(ang)).normalize();
            Vec3 b = crown.add(d.scale(0.2 + fall * 1.8));
            EnergyFx.ribbon(vc, c.m(), c.cam(), b, b.add(d.scale(0.35)), 0.10f, 0,
                    i % 2 == 0 ? GOLD : RED, 1f - fall, 0, 1.0f);
        }
        EnergyFx.orb(vc, c.m(), feet.add(0, bh * 0.5, 0), bh * 0.6f * (1f - fall), RED, 0.8f * (1f - fall));
        // The column drops from 3 above the head to the feet and thins to nothing over 16 ticks.
        EnergyFx.ribbon(vc, c.m(), c.cam(), feet.add(0, bh + 3f, 0), feet,
                0.5f * (1f - fall), 0.3f * (1f - fall), IVORY, 1f - fall, 0, 3.0f);
    }

    // =========================================================================
    // Verdict
    // =========================================================================

    /** Verdict: a magic circle opens under a large balance; at tick 12 the scales tip and
     *  rings, a flash and radial cracks spread out. {@code size = radius}. */
    static void verdict(SkillFxRenderer.Ctx c, VertexConsumer vc) {
        Vec3 feet = c.ownerFeet();
        float bh = c.ownerH();
        float t = c.age();
        float R = c.e().size();
        float life = 12f;
        float a = c.fadeOut(life);
        // The slam lands on the same tick the circle finishes opening.
        final float SLAM = 12f;

        // ---- the circle opens over 12 ticks ----
        float bloom = EnergyFx.easeOut(Mth.clamp(t / 12f, 0, 1));
        CommonSkillFx.magicCircle(vc, c.m(), feet.add(0, 0.05, 0), R * bloom, t * 0.03f, GOLD, 0.6f * a);

        // ---- the scales: a fixed-length beam, both pans hanging the same depth ----
        Vec3 hubTop = feet.add(0, bh + 1.2 + bloom * 0.6, 0); // above the head, rising as it opens
        // swing while opening, fixed tilt after the slam
        float tilt = t < SLAM ? 0.35f * Mth.sin(t * 0.6f) : 0.55f;
        // Yaw + 90 lays the beam sideways to the owner's facing; without an owner it uses yaw 0.
        Vec3 span = Vec3.directionFromRotation(0, c.owner() != null ? c.owner().getYRot() + 90f : 0)
                .scale(1.1);
        EnergyFx.ribbon(vc, c.m(), c.cam(), hubTop.add(0, -0.5, 0), hubTop.add(0, 0.6, 0), 0.10f, 0.05f, GOLD, a, 0, 1);
        for (int side = -1; side <= 1; side += 2) {
            // Before the slam the arms swing by up to 0.35; after it they lock at 0.55, with side
            // -1 lowered.
            Vec3 armEnd = hubTop.add(span.scale(side)).add(0, side * tilt, 0);
            EnergyFx.ribbon(vc, c.m(), c.cam(), hubTop, armEnd, 0.09f, 0.06f, GOLD, a, 0, 1);
            Vec3 pan = armEnd.add(0, -0.7, 0);
            chain(vc, c.m(), c.cam(), armEnd, pan, IVORY, a);
            EnergyFx.ring(vc, c.m(), pan, 0.35f, 0.08f, 24, GOLD, a, 0);
        }

        // ---- THE SLAM (12 onward): expanding rings + central burst + radial cracks ----
        if (t >= SLAM) {
            if (t < SLAM + 1.2f) ScreenShake.kick(c.origin(), 0.8f, R * 2f, 14, 0xFFCC4D);
            for (int k = 0; k < 3; k++) {
                // Three rings staggered 3 ticks apart, each easing out to radius R over 16 ticks.
                float u = Mth.clamp((t - SLAM - k * 3) / 16f, 0, 1);
                if (u <= 0 || u >= 1) continue;
                EnergyFx.ring(vc, c.m(), feet.add(0, 0.15 + k * 0.1, 0), EnergyFx.easeOut(u) * R,
                        0.5f * (1f - u) + 0.1f, 72, k == 0 ? IVORY : (k == 1 ? GOLD : RED), 1f - u, 0);
            }
            float dull = Mth.clamp((t - SLAM) / 10f, 0, 1);
            EnergyFx.orb(vc, c.m(), hubTop, 2.5f * (1f - dull), IVORY, 1f - dull); // flash at the scales
            // radial cracks moving outward across the ground
            for (int i = 0; i < 16; i++) {
                float ang = i * 6.2831855f / 16;
                Vec3 dirR = new Vec3(Mth.cos(ang), 0, Mth.sin(ang));
                // Each crack spans 0.6 to 1.0 of the current reach, which hits R 10 ticks after
                // the slam.
                Vec3 s0 = feet.add(dirR.scale(dull * R * 0.6)).add(0, 0.1, 0);
                Vec3 s1 = feet.add(dirR.scale(dull * R)).add(0, 0.1, 0);
                CommonSkillFx.flat(vc, c.m(), s0, s1, 0.15f, i % 2 == 0 ? GOLD : IVORY, 1f - dull);
            }
        }
    }

    // =========================================================================
    // Lantern, maw, feather and eye auras
    // =========================================================================

    /** Lantern: a swaying caged light above the head, light rays to the ground, blinking eyes
     *  around it, and a ground ring with an expanding sweep. {@code radius} sizes the ring. */
    static void lantern(VertexConsumer vc, Matrix4f m, Vec3 cam, Entity owner, Vec3 feet, float radius, float t, float a) {
        float bh = owner.getBbHeight();
        // the lamp sways in a small loop above the head
        float sway = Mth.sin(t * 0.07f);
        // Sine on x and cosine on z at the same rate move the lamp around a 0.35-radius horizontal
        // circle.
        Vec3 bulb = feet.add(0.35 * sway, bh + 0.8 + 0.1 * Mth.sin(t * 0.11f), 0.35 * Mth.cos(t * 0.07f));
        // flickering bright core with a wide faint glow
        float flicker = 0.85f + 0.15f * Mth.sin(t * 0.9f) * Mth.sin(t * 0.37f);
        // The flicker stays between 0.70 and 1.00, since the sine product stays within -1 and 1.
        EnergyFx.orb(vc, m, bulb, 0.22f * flicker, WHITE, a);
        EnergyFx.orb(vc, m, bulb, 0.70f * flicker, YELLOW, 0.6f * a);
        EnergyFx.orb(vc, m, bulb, 1.6f, AMBER, 0.18f * a); // light spill
        // cage: four bowed bars, slowly turning
        List<Vec3> bar = new ArrayList<>(7);
        // Four bars a quarter turn apart.
        for (int q = 0; q < 4; q++) {
            float ang = t * 0.02f + q * 1.5707964f;
            bar.clear();
            for (int i = 0; i <= 6; i++) {
                float s = i / 6f;
                float bow = Mth.sin(s * (float) Math.PI) * 0.28f;
                // Each bar runs from 0.4 above the bulb to 0.4 below it, bowing out to 0.28 at its
                // middle.
                bar.add(bulb.add(Mth.cos(ang) * bow, 0.4 - s * 0.8, Mth.sin(ang) * bow));
            }
            EnergyFx.strand(vc, m, cam, bar, 0.035f, 0.035f, AMBER, 0.8f * a, 0.8f * a);
        }
        // hanger above the cage
        EnergyFx.ribbon(vc, m, cam, bulb.add(0, 0.4, 0), bulb.add(0, 0.75, 0), 0.03f, 0.03f, AMBER, 0.7f * a, 0, 1);
        // ---- faint light rays from the lamp down to the ground ----
        for (int i = 0; i < 6; i++) {
            float ang = t * 0.01f + i * 6.2831855f / 6;
            Vec3 end = feet.add(Mth.cos(ang) * 2.2, 0.1, Mth.sin(ang) * 2.2);
            // The width widens from 0.05 at the lamp to 0.5 at the ground, giving a cone of light.
            EnergyFx.ribbon(vc, m, cam, bulb, end, 0.05f, 0.5f, YELLOW, 0.12f * a, 0, 1);
        }
        // blinking eyes circling the lamp
        for (int i = 0; i < 5; i++) {
            float ang = t * 0.015f + i * 6.2831855f / 5;
            // Clamping sin * 3 keeps the eye shut for half of each cycle and fully open once sin
            // passes 1/3.
            float blink = Mth.clamp(Mth.sin(t * 0.05f + i * 2.1f) * 3f, 0, 1);
            Vec3 eye = bulb.add(Mth.cos(ang) * 0.9, 0.2 * Mth.sin(t * 0.06f + i), Mth.sin(ang) * 0.9);
            EnergyFx.orb(vc, m, eye, 0.11f * blink, WHITE, a);
            EnergyFx.orb(vc, m, eye, 0.22f * blink, AMBER, 0.6f * a);
        }
        // ground ring + expanding sweep
        Vec3 g = feet.add(0, 0.06, 0);
        EnergyFx.ring(vc, m, g, radius, 0.12f, 128, YELLOW, 0.3f * a, t * 0.004f);
        // The sweep repeats every 50 ticks, grows from 0 to radius, and fades as it grows.
        float sweep = (t * 0.02f) % 1f;
        EnergyFx.ring(vc, m, g, sweep * radius, 0.25f, 96, YELLOW, 0.25f * a * (1f - sweep), 0);
    }

    /**
     * Big maw: large jaws raised in front of the owner toward the aimed point, lined with eyes;
     * they open, close, and the bite rings out on the ground. {@code size} sets the jaw length.
     */
    static void bigMaw(SkillFxRenderer.Ctx c, VertexConsumer vc) {
        Vec3 feet = c.ownerFeet();
        Vec3 dir = horizontal(feet, c.point());
        float len = c.e().size();
        float t = c.age();
        // The mouth sits 2.0 up and 0.3 behind the feet.
        Vec3 maw = feet.add(0, 2.0, 0).add(dir.scale(-0.3));
        float openAmt = t < 7f ? EnergyFx.easeOut(t / 7f)
                : t < 10f ? 1f - (t - 7f) / 3f : 0f; // opens over 7 ticks, closes over the next 3
        // Fades in over 2 ticks, holds to tick 10, then fades linearly until life.
        float a = t < 10f ? Mth.clamp(t / 2f, 0, 1) : 1f - (t - 10f) / (c.life() - 10f);
        jaws(vc, c.m(), c.cam(), maw, dir, len, 1.6f, 2.0f * openAmt + 0.05f, AMBER, YELLOW, a);
        // eyes along the upper jaw
        Vec3 r = new Vec3(-dir.z, 0, dir.x);
        for (int i = 0; i < 9; i++) {
            float th = (i / 8f - 0.5f) * (float) Math.PI;
            // The eyes sit 0.3 above the upper jaw, whose gape is 2 * openAmt + 0.05, and 1.35 out
            // inside its 1.6 width.
            Vec3 eye = maw.add(dir.scale(len * Mth.cos(th) * 0.85)).add(r.scale(1.35 * Mth.sin(th)))
                    .add(0, 2.0f * openAmt + 0.35, 0);
            // Eye size scales with openAmt, so the eyes vanish when the jaws shut.
            EnergyFx.orb(vc, c.m(), eye, 0.12f * openAmt, WHITE, a);
            EnergyFx.orb(vc, c.m(), eye, 0.28f * openAmt, AMBER, 0.6f * a);
        }
        EnergyFx.orb(vc, c.m(), maw.add(dir.scale(len * 0.5)), 1.8f * openAmt, AMBER, 0.25f * a);
        // ---- the bite: ground ring and flash ahead of the owner ----
        if (t >= 9f) {
            if (t < 10.2f) ScreenShake.kick(c.origin(), 0.7f, 16f, 10, 0xFFB030);
            // The bite begins at tick 9, while the jaws are still closing, and runs 14 ticks.
            float bite = Mth.clamp((t - 9f) / 14f, 0, 1);
            Vec3 snap = feet.add(dir.scale(len * 0.55));
            EnergyFx.ring(vc, c.m(), snap.add(0, 0.1, 0), 0.5f + EnergyFx.easeOut(bite) * len * 0.8f, 0.35f, 48,
                    YELLOW, 1f - bite, 0);
            EnergyFx.orb(vc, c.m(), snap.add(0, 2.0, 0), 2.5f * (1f - bite), YELLOW, 0.8f * (1f - bite));
        }
    }

    /**
     * Feather: a spinning feather drifts down onto the owner over 28 ticks, then bursts into
     * a ring and a flash.
     */
    static void feather(SkillFxRenderer.Ctx c, VertexConsumer vc) {
        Vec3 feet = c.ownerFeet();
        float bh = c.ownerH();
        float t = c.age();
        float drop = Mth.clamp(t / 28f, 0, 1);
        float a = c.fadeOut(8f);
        // The feather starts 3.5 above chest height, 0.6 of the owner's height, and eases down to
        // it by tick 28.
        Vec3 at = feet.add(0, bh * 0.6 + (1f - EnergyFx.easeOut(drop)) * 3.5, 0);
        float spin = t * 0.15f;
        float sway = Mth.sin(t * 0.25f) * 0.4f * (1f - drop);
        Vec3 axis = new Vec3(Mth.cos(spin) * 0.3, 1, Mth.sin(spin) * 0.3).normalize().scale(0.6);
        Vec3 side = new Vec3(-Mth.sin(spin), 0, Mth.cos(spin)).scale(0.22);
        at = at.add(sway, 0, 0);
        // The feather stays at full alpha until it lands and only then uses the fade-out.
        float fade = t < 28f ? 1f : a;
        // shaft
        EnergyFx.ribbon(vc, c.m(), c.cam(), at.subtract(axis), at.add(axis), 0.05f, 0.02f, WHITE, fade, 0, 1);
        // barbs on both sides, longest in the middle
        for (int i = 1; i < 8; i++) {
            // Barbs sit at i/8 steps along the 1.2-long shaft, skipping both ends.
            Vec3 on = at.subtract(axis).add(axis.scale(2 * i / 8f));
            // Barb length follows a sine, peaking at i = 4 where it reaches the full 0.22 of side.
            float len = Mth.sin(i / 8f * (float) Math.PI);
            for (int s = -1; s <= 1; s += 2) {
                EnergyFx.ribbon(vc, c.m(), c.cam(), on, on.add(side.scale(s * len)).add(axis.scale(0.25)),
                        0.07f, 0.01f, i % 3 == 0 ? RED : GOLD, 0.8f * fade, 0, 1);
            }
        }
        EnergyFx.orb(vc, c.m(), at, 0.6f, GOLD, 0.35f * fade);
        // ---- landing burst ----
        if (t >= 26f) {
            // The burst starts 2 ticks before landing and lasts 12 ticks.
            float burst = Mth.clamp((t - 26f) / 12f, 0, 1);
            EnergyFx.ring(vc, c.m(), feet.add(0, bh * 0.5, 0), 0.4f + burst * 2.5f, 0.2f, 48, GOLD, 1f - burst, 0);
            EnergyFx.orb(vc, c.m(), feet.add(0, bh * 0.5, 0), bh * (1f - burst), IVORY, 0.7f * (1f - burst));
        }
    }

    /**
     * Twilight aura: a violet ground ring and field edge, wisps spiralling up the body, three
     * orbs circling above the head and blinking eyes around the owner. {@code radius} sizes the
     * field edge.
     */
    static void twilight(VertexConsumer vc, Matrix4f m, Vec3 cam, Entity owner, Vec3 feet, float radius, float t, float a) {
        float bh = owner.getBbHeight();
        // violet floor ring
        EnergyFx.ring(vc, m, feet.add(0, 0.05, 0), 1.4f + 0.1f * Mth.sin(t * 0.1f), 0.5f, 48, VOID, 0.35f * a, t * 0.01f);
        // field edge at the given radius
        EnergyFx.ring(vc, m, feet.add(0, 0.05, 0), radius, 0.1f, 128, VOID, 0.2f * a, -t * 0.003f);
        // wisps spiralling up around the body
        List<Vec3> wisp = new ArrayList<>(10);
        for (int w = 0; w < 6; w++) {
            wisp.clear();
            // Ten points per wisp, turning 2.5 rad while narrowing from 0.9 to 0.5 and climbing to
            // 1.1 of the owner's height.
            for (int i = 0; i <= 9; i++) {
                float s = i / 9f;
                float ang = t * 0.04f + w * 6.2831855f / 6 + s * 2.5f;
                float rr = 0.9f - s * 0.4f;
                wisp.add(feet.add(Mth.cos(ang) * rr, s * bh * 1.1, Mth.sin(ang) * rr));
            }
            // Width tapers 0.25 to 0.02 and alpha to 0, so wisps fade toward the top.
            EnergyFx.strand(vc, m, cam, wisp, 0.25f, 0.02f, VOID, 0.45f * a, 0f);
        }
        // ---- three orbs circling above the head, with a thin ring ----
        Vec3 brow = feet.add(0, bh + 0.7 + 0.06 * Mth.sin(t * 0.07f), 0);
        float[][] ringCols = {GOLD, YELLOW, RED};
        for (int i = 0; i < 3; i++) {
            float ang = t * 0.025f + i * 6.2831855f / 3;
            Vec3 browA = brow.add(Mth.cos(ang) * 0.55, 0.1 * Mth.sin(t * 0.09f + i), Mth.sin(ang) * 0.55);
            EnergyFx.orb(vc, m, browA, 0.12f, WHITE, 0.8f * a);
            EnergyFx.orb(vc, m, browA, 0.30f, ringCols[i], 0.5f * a);
        }
        EnergyFx.ring(vc, m, brow, 0.55f, 0.03f, 32, GOLD, 0.5f * a, t * 0.025f);
        // blinking eyes circling the owner
        for (int i = 0; i < 8; i++) {
            float ang = -t * 0.01f + i * 6.2831855f / 8;
            float blink = Mth.clamp(Mth.sin(t * 0.04f + i * 1.9f) * 3f, 0, 1);
            // Each eye keeps a fixed height set by its index, between 0.15 and 0.85 of the owner's
            // height.
            Vec3 e2 = feet.add(Mth.cos(ang) * 1.7, bh * (0.5 + 0.35 * Mth.sin(i * 1.3f)), Mth.sin(ang) * 1.7);
            eye(vc, m, cam, e2, 0.16f, blink, GOLD, YELLOW, 0.7f * a);
        }
    }

    /**
     * Head collector aura: a wide ground ring with inward pulses, blinking eyes along the rim
     * and a lamp above the owner's head. {@code radius} sizes the ring.
     */
    static void headCollector(VertexConsumer vc, Matrix4f m, Vec3 cam, Entity owner, Vec3 feet, float radius, float t, float a) {
        float bh = owner.getBbHeight();
        // outer ring with a thin inner ring turning the other way
        Vec3 g = feet.add(0, 0.08, 0);
        EnergyFx.ring(vc, m, g, radius, 0.30f, 160, VOID, 0.6f * a, t * 0.005f);
        // The inner ring sits 0.6 inside the outer one and turns the opposite way.
        EnergyFx.ring(vc, m, g, radius - 0.6f, 0.08f, 160, GOLD, 0.5f * a, -t * 0.005f);
        // three pulses shrinking from the rim toward the centre
        for (int k = 0; k < 3; k++) {
            // The period is about 59 ticks, and the three pulses are offset a third of a cycle
            // from each other.
            float u = (t * 0.017f + k / 3f) % 1f;
            // Alpha scales with u, so a pulse is faint at the rim and brightest near the centre.
            EnergyFx.ring(vc, m, g, radius * (1f - u), 0.2f, 96, VOID, 0.4f * a * u, 0);
        }
        // ---- blinking eyes along the rim ----
        for (int i = 0; i < 20; i++) {
            float ang = t * 0.005f + i * 6.2831855f / 20;
            float blink = Mth.clamp(Mth.sin(t * 0.06f + i * 2.3f) * 2.5f, 0, 1);
            // Eye height is a fixed 1.6 that does not scale with the owner's height.
            eye(vc, m, cam, feet.add(Mth.cos(ang) * radius, 1.6, Mth.sin(ang) * radius),
                    0.45f, blink, GOLD, WHITE, a);
        }
        // ---- lamp above the head ----
        Vec3 glassWall = feet.add(0, bh + 1.4, 0);
        // Same 1.4 offset above the head as the lamp point in headTake, where the chain starts.
        EnergyFx.orb(vc, m, glassWall, 0.35f, WHITE, a);
        EnergyFx.orb(vc, m, glassWall, 1.2f, YELLOW, 0.4f * a);
        EnergyFx.ring(vc, m, glassWall, 0.7f, 0.05f, 32, GOLD, 0.8f * a, t * 0.05f);
    }

    // =========================================================================
    // Punishment aura
    // =========================================================================

    /** Punishment aura: two counter-rotating spiked rings, a beating core and flames.
     *  {@code heat} (0..1+) widens the rings and shifts the color toward white. */
    static void punishUlt(VertexConsumer vc, Matrix4f m, Vec3 cam, Entity owner, Vec3 feet, float heat, float t, float a) {
        float bh = owner.getBbHeight();
        // burn is 0 up to heat 0.5 and reaches 1 at heat 1.25.
        float burn = Mth.clamp((heat - 0.5f) / 0.75f, 0, 1); // color whitens above half heat
        // Green and blue rise with burn; at burn 0.5 this is {0.95, 0.48, 0.495}, and at 1 it is
        // {0.95, 0.88, 0.87}.
        float[] hot = {RED[0], RED[1] + 0.8f * burn, RED[2] + 0.75f * burn}; // red→white
        float pulse = Mth.abs(Mth.sin(t * (0.3f + 0.3f * burn))); // heartbeat, faster when hotter
        // Radius grows with heat, so heat 1 gives 1.6.
        float r = 1.1f + 0.5f * heat;
        // two counter-rotating rings, low and high on the body
        for (int ring = 0; ring < 2; ring++) {
            Vec3 at = feet.add(0, bh * (ring == 0 ? 0.3 : 0.8), 0);
            float spin = t * (0.04f + 0.04f * burn) * (ring == 0 ? 1 : -1);
            EnergyFx.ring(vc, m, at, r, 0.08f, 48, hot, 0.7f * a, spin);
            for (int i = 0; i < 14; i++) {
                float ang = spin + i * 6.2831855f / 14;
                Vec3 dirR = new Vec3(Mth.cos(ang), 0, Mth.sin(ang));
                Vec3 sp0 = at.add(dirR.scale(r));
                // Spikes on the low ring tilt up and those on the high ring tilt down.
                EnergyFx.ribbon(vc, m, cam, sp0, sp0.add(dirR.scale(0.35 + 0.2 * burn))
                        .add(0, ring == 0 ? 0.15 : -0.15, 0), 0.16f, 0,
                        i % 2 == 0 ? WHITE : hot, a, 0, 1.0f);
            }
        }
        // ---- beating core at the chest ----
        Vec3 core = feet.add(0, bh * 0.6, 0);
        EnergyFx.orb(vc, m, core, 0.3f + 0.2f * pulse, WHITE, a);
        EnergyFx.orb(vc, m, core, (0.9f + 0.5f * pulse) * (0.8f + heat * 0.4f), hot, 0.55f * a);
        // flames, taller at higher heat
        for (int i = 0; i < 10; i++) {
            float ang = i * 6.2831855f / 10 + t * 0.02f;
            Vec3 at = feet.add(Mth.cos(ang) * 0.7, 0, Mth.sin(ang) * 0.7);
            EnergyFx.flame(vc, m, cam, at, 0.3f, bh * (0.6f + 0.4f * heat) * (0.8f + 0.2f * Mth.sin(t * 0.4f + i)),
                    0, hot, 0.5f * a);
        }
    }

    /**
     * Head take: a chain reaches from the owner's lamp to the target, an eye opens and closes
     * above the target, and a soul strand rises from the target's chest.
     */
    static void headTake(SkillFxRenderer.Ctx c, VertexConsumer vc) {
        Entity tx = c.target();
        if (tx == null) return;
        Vec3 feet = c.feet(tx);
        float bh = tx.getBbHeight();
        float t = c.age();
        float a = c.fadeOut(8f);
        // The chain starts 1.4 above the owner's head, level with the headCollector lamp.
        Vec3 lamp = c.ownerFeet().add(0, c.ownerH() + 1.4, 0);
        Vec3 chest = feet.add(0, bh * 0.55, 0);
        // chain extends over 5 ticks, fades out between ticks 10 and 14
        float reach = Mth.clamp(t / 5f, 0, 1);
        // Full alpha until tick 10, then a linear fade to 0 at tick 14, after which the chain is
        // not drawn.
        if (t < 14f) {
            chain(vc, c.m(), c.cam(), lamp, lamp.lerp(chest, reach), GOLD,
                    t < 10f ? 1f : 1f - (t - 10f) / 4f);
        }
        // Half a sine over 22 ticks: wide open at tick 11, and shut from tick 22, when eye()
        // returns early.
        float open = Mth.sin(Mth.clamp(t / 22f, 0, 1) * (float) Math.PI);
        eye(vc, c.m(), c.cam(), feet.add(0, bh + 0.7, 0), 0.5f, open, GOLD, RED, a);
        if (t >= 8f) {
            float u = Mth.clamp((t - 8f) / 16f, 0, 1);
            EnergyFx.ring(vc, c.m(), feet.add(0, 0.1, 0), tx.getBbWidth() * 0.5f + 0.3f + u * 2f, 0.25f, 40, VOID,
                    1f - u, 0);
            // wavering strand rising from the chest
            List<Vec3> soul = new ArrayList<>(8);
            for (int k = 0; k <= 7; k++) {
                // The strand grows to 2.5 tall over 16 ticks and waves 0.2 sideways.
                soul.add(chest.add(Mth.sin(k * 0.9f + t * 0.3f) * 0.2, k / 7f * u * 2.5, 0));
            }
            EnergyFx.strand(vc, c.m(), c.cam(), soul, 0.35f, 0.05f, IVORY, 0.8f * (1f - u), 0f);
            EnergyFx.orb(vc, c.m(), chest, bh * 0.7f * (1f - u), VOID, 0.8f * (1f - u));
        }
    }

    /**
     * Sentence: a column falls onto the target, a circle and four crossing chains bind it,
     * and up to 24 glyphs ({@code size}) circle it before dropping one by one.
     */
    static void sentence(SkillFxRenderer.Ctx c, VertexConsumer vc) {
        Entity tx = c.target();
        if (tx == null) return;
        Vec3 feet = c.feet(tx);
        float bh = tx.getBbHeight();
        float bw = tx.getBbWidth();
        float t = c.age();
        float a = c.fadeOut(10f);
        // Capped at 24 glyphs; a size of 0 or below draws none.
        int n = Math.min(24, Math.round(c.e().size()));
        // falling column during the first 8 ticks
        if (t < 8f) {
            float u = t / 8f;
            // The top drops from 12 above the head to head height over 8 ticks, thinning from 1.4
            // to 0.2.
            EnergyFx.ribbon(vc, c.m(), c.cam(), feet.add(0, 12f * (1f - u) + bh, 0), feet,
                    1.2f * (1f - u) + 0.2f, 0.4f, IVORY, 1f, 0, 4f);
        }
        if (t < 1.2f) ScreenShake.kick(c.origin().add(feet), 0.6f, 16f, 10, 0x6A1FA0);
        float lock = EnergyFx.easeOut(Mth.clamp(t / 6f, 0, 1));
        CommonSkillFx.magicCircle(vc, c.m(), feet.add(0, 0.05, 0), (bw * 0.5f + 1.2f) * lock, t * 0.05f, VOID, a);
        // four diagonal chains crossing the body from low to high
        float r = bw * 0.5f + 0.35f;
        for (int i = 0; i < 4; i++) {
            // 45° plus quarter turns, so each chain crosses the body diagonally.
            float ang = i * 1.5707964f + 0.7853982f;
            Vec3 d = new Vec3(Mth.cos(ang), 0, Mth.sin(ang)).scale(r);
            // Each chain runs from one side low, at 0.05 of the height, to the opposite side high,
            // at 0.95.
            chain(vc, c.m(), c.cam(), feet.add(d).add(0, bh * 0.05, 0), feet.subtract(d).add(0, bh * 0.95, 0),
                    GOLD, 0.8f * a * lock);
        }
        // glyphs circling the target, falling in turn from tick 12
        for (int i = 0; i < n; i++) {
            float ang = i * 6.2831855f / n + t * 0.05f;
            // Glyph i starts falling at 12 + 0.6i and takes 14 ticks; with 24 glyphs the last
            // starts at 25.8.
            float fall = Mth.clamp((t - 12f - i * 0.6f) / 14f, 0, 1);
            // The drop is quadratic, so glyphs accelerate from 0.9 of the height down to 0.1 below
            // the feet.
            Vec3 p = feet.add(Mth.cos(ang) * (r + 0.5), bh * 0.9 - fall * fall * bh, Mth.sin(ang) * (r + 0.5));
            UltimateEffects.glyph(c, vc, p, 0.12f, t * 0.3f + i, fall > 0 ? RED : GOLD, (1f - fall) * a);
        }
    }

    /**
     * Static final constants are set when the class loads, before any method here runs, so
     * declaring this after its users is fine.
     */
    private static final float[] VOID = {0.38f, 0.1f, 0.6f}; // violet

    /** An eye: an almond outline strand pair facing the camera + a pupil that shrinks as {@code open} drops. */
    private static void eye(VertexConsumer vc, Matrix4f m, Vec3 cam, Vec3 at, float r, float open,
            float[] lid, float[] pupil, float a) {
        if (open <= 0.01f || a <= 0.003f) return;
        Vec3 toCam = cam.subtract(at);
        // Horizontal perpendicular to the camera direction, so the eye's long axis turns to face
        // the viewer.
        Vec3 r2 = new Vec3(-toCam.z, 0, toCam.x);
        // A camera straight above or below has no horizontal direction, so the x axis is used.
        r2 = r2.lengthSqr() < 1e-6 ? new Vec3(1, 0, 0) : r2.normalize();
        List<Vec3> arc = new ArrayList<>(9);
        for (int side = -1; side <= 1; side += 2) {
            arc.clear();
            for (int i = 0; i <= 8; i++) {
                float th = i / 8f;
                // Both lids span 2r across, bulging 0.55r up or down at the middle, scaled by
                // open.
                arc.add(at.add(r2.scale((th - 0.5f) * 2f * r))
                        .add(0, side * Mth.sin(th * (float) Math.PI) * r * 0.55f * open, 0));
            }
            EnergyFx.strand(vc, m, cam, arc, 0.05f, 0.05f, lid, a, a);
        }
        EnergyFx.orb(vc, m, at, r * 0.35f * open, pupil, a);
    }
}
