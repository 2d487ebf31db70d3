package com.fenbelia.tensuraaddon.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.fenbelia.tensuraaddon.entity.BloodSpellEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Geometry animation for blood spells. Each case branch is its own method so
 * nothing shares local scope and all blobs go through {@link BloodFx}.
 *
 * <p>Targeted spells (tendril, curdle, and zone) are drawn in <b>target-relative</b>
 * space: each {@code rel(...)} call subtracts the render origin from the live
 * entity position, so the effect follows the caster and target as they move.</p>
 */
public class BloodSpellRenderer extends EntityRenderer<BloodSpellEntity> {

    private static final Vec3 UP = new Vec3(0, 1, 0);

    public BloodSpellRenderer(EntityRendererProvider.Context ctx) { super(ctx); }

    @Override
    public boolean shouldRender(BloodSpellEntity e, Frustum f, double x, double y, double z) { return true; }

    @Override
    public ResourceLocation getTextureLocation(BloodSpellEntity e) {
        return ResourceLocation.withDefaultNamespace("textures/misc/white.png");
    }

    @Override
    public void render(BloodSpellEntity entity, float yaw, float pt,
                       PoseStack pose, MultiBufferSource src, int light) {
        // Nothing is drawn during the Iris shadow pass or while BloodFx.shader is null.
        if (BloodFx.shader == null || IrisCompat.isShadowPass()) return;
        // The partial tick makes every age-driven motion smooth between ticks.
        float age = entity.tickCount + pt;
        Vec3 origin = entity.getPosition(pt);
        // The camera is moved into the same origin-relative space as all geometry, so
        // camera-facing strands and bubbles turn the right way.
        Vec3 cam = Minecraft.getInstance().gameRenderer.getMainCamera().getPosition().subtract(origin);
        VertexConsumer vc = IrisCompat.fx(src).getBuffer(BloodFx.TYPE);
        Matrix4f m = pose.last().pose();
        switch (entity.kind()) {
            case WAVE -> wave(vc, m, cam, entity, age);
            case TENDRIL -> tendril(vc, m, cam, entity, age, pt, origin);
            case CURDLE -> curdle(vc, m, cam, entity, age, pt, origin);
            case ZONE -> zone(vc, m, cam, entity, age, pt, origin);
            default -> {}
        }
    }

    /** Position relative to the current render origin — follows the entity between frames. */
    private static Vec3 rel(Entity e, float pt, Vec3 origin) {
        return e.getPosition(pt).subtract(origin);
    }
    /** Slide forward: the front face streams out over a flat blood trail, then collapses. */
    private static void wave(VertexConsumer vc, Matrix4f m, Vec3 cam, BloodSpellEntity e, float age) {
        final float len = e.size(), wid = e.size2();
        // Yaw only, so the wave always runs level along the ground.
        Vec3 fwd = Vec3.directionFromRotation(0, e.getYRot());
        Vec3 lat = new Vec3(-fwd.z, 0, fwd.x);
        // The face stops advancing at age 14. After that fade drops over 8 ticks: 0.5 at age 18
        // and 0 at age 22.
        float front = BloodSpellEntity.waveFront(Math.min(age, 14f), len);
        float fade = age <= 14f ? 1f
                : Mth.clamp(1f - (age - 14f) / 8f, 0f, 1f);
        float rise = Mth.clamp(age / 3f, 0f, 1f);
        // For example, width 4 gives momentum 1.0, so the mound is 2.8 high at full rise.
        float momentum = 0.8f + wid * 0.05f;
        float mound = 2.8f * rise * fade * momentum;
        // flat trail left behind the advancing front
        Vec3 flatStart = new Vec3(0, 0.04, 0), flatEnd = fwd.scale(Math.max(front - 0.8f, 0.01f)).add(0, 0.04, 0);
        BloodFx.flatStreak(vc, m, flatStart, flatEnd, UP, wid * 0.9f, BloodFx.DARK, 0f, 0.6f * fade, 0, front * 0.5f);
        BloodFx.flatStreak(vc, m, flatStart, flatEnd, UP, wid * 0.35f, BloodFx.CRIMSON, 0f, 0.45f * fade, 0, front * 0.5f);
        // the face itself is a row of curling crests: each column climbs up and
        // arcs forward, with a lip at the top and spray flung off it
        final int cols = Math.max(8, Math.round(wid * 3));
        final float cw = wid / cols;
        // The seeded Random replays the same sequence every frame, so blob sizes and spray offsets
        // stay put between frames. Adding, removing or reordering any rnd call shifts every later
        // value.
        Random rnd = new Random(e.seed());
        for (int i = 0; i < cols; i++) {
            float lx = -wid / 2 + (i + 0.5f) * cw;
            // Full height at the centre, falling to 0.45 at the outer columns.
            float edge = 1f - (float) Math.pow(Math.abs(lx) / (wid / 2f), 4) * 0.55f; // lower toward the sides
            float colH = mound * edge * (1f + 0.12f * Mth.sin(age * 0.7f + i * 1.9f));
            Vec3 root = fwd.scale(front).add(lat.scale(lx));
            // crest spine: a strand running up the column and forward as it rises,
            // the classic curling-wave silhouette
            List<Vec3> crest = new ArrayList<>(8);
            for (int s = 0; s <= 7; s++) {
                float t = s / 7f;
                float along = -1.8f + 2.3f * t;            // behind the face -> in front of it
                // The sine stops at 0.88π, so the lip droops past the peak. At t = 1 the height is
                // sin(0.88π) ≈ 0.37 of colH.
                float lift = colH * Mth.sin(t * (float) Math.PI * 0.88f);
                crest.add(root.add(fwd.scale(along)).add(0, lift, 0));
            }
            BloodFx.strand(vc, m, cam, crest, cw * 2.2f, cw * 1.2f, BloodFx.DARK, 0.85f * fade, 0.9f * fade);
            BloodFx.strand(vc, m, cam, crest, cw * 1.1f, cw * 0.5f, BloodFx.CRIMSON, 0.9f * fade, 0.95f * fade);
            BloodFx.strand(vc, m, cam, crest.subList(3, 8), cw * 0.35f, cw * 0.15f, BloodFx.BRIGHT, 0.5f * fade, 0.7f * fade);
            // crown roiling at the top, plus a spray of droplets flung off the lip
            Vec3 crown = crest.get(7);
            BloodFx.bubble(vc, m, crown.add(0, 0.1 * Mth.sin(age + i), 0), 0.14f + 0.08f * rnd.nextFloat(), BloodFx.CRIMSON, 0.9f * fade);
            for (int p = 0; p < 2; p++) {
                // Each droplet's random phase keeps the two per column from moving in step. Alpha
                // fades as k nears 1.
                float k = (age * 0.09f + rnd.nextFloat()) % 1f;
                // The vertical offset k·0.9 − k²·1.8 is a thrown arc. It peaks at k = 0.25
                // (+0.11), is back at the lip by k = 0.5 and is 0.9 below it at k = 1.
                Vec3 dp = crown.add(fwd.scale(k * 1.6)).add(lat.scale((rnd.nextFloat() - 0.5f) * cw)).add(0, k * 0.9 - k * k * 1.8, 0);
                BloodFx.bubble(vc, m, dp, 0.06f + 0.04f * rnd.nextFloat(), p == 0 ? BloodFx.BRIGHT : BloodFx.CRIMSON, (1 - k) * fade);
            }
        }
    }

    /** Emerge, hold, dip back. Curves are target-relative (see {@link #rel}). */
    private static void tendril(VertexConsumer vc, Matrix4f m, Vec3 cam, BloodSpellEntity e,
                                float age, float pt, Vec3 origin) {
        Entity tgt = e.target();
        // Without a target, tendrils centre on the spell origin at a default height of 1.8.
        Vec3 base = tgt != null ? rel(tgt, pt, origin) : Vec3.ZERO; // target feet
        float th = tgt != null ? tgt.getBbHeight() : 1.8f;

        final int n = Math.max(1, Math.round(e.size()));
        // Grow from the ground, hold, then dip back — driven by age alone.
        float grow;
        if (age < 7f) {
            grow = BloodFx.easeOut(age / 7f);
        } else if (age < 11f) {
            grow = 1f;
        } else {
            // Holds from 7 to 11, then falls from 1 at age 11 to 0 at age 18. The return below
            // fires just before 18.
            grow = Mth.clamp(1f - (age - 7f - 4f) / 7f, 0f, 1f);
        }
        if (grow <= 0.01f) return;

        Random rnd = new Random(e.seed());
        // This is the first rnd draw. The splash further down reads the values that follow it, so
        // any draw added before it changes the splash.
        float ang0 = rnd.nextFloat() * 6.2831855f;
        Vec3 target = base.add(0, th * 0.55, 0); // chest height
        for (int i = 0; i < n; i++) {
            // Spread evenly around the target.
            float ang = ang0 + i * 6.2831855f / n;
            Vec3 dir = new Vec3(Mth.cos(ang), 0, Mth.sin(ang));
            Vec3 start = base.add(dir.scale(1.9 + t_width(tgt))); // start well outside the target
            // Control point up and over to keep the quadratic an arc, not a bend.
            Vec3 ctrl = start.add(0, th + 1.4, 0).add(dir.scale(0.8));

            // How much of the arc has formed (grow runs 0 -> 1 -> recede).
            int segs = 16;
            // t is s/segs, not s/shown, so a partly grown tendril is a prefix of the full curve
            // and its tip travels along one fixed path. For example, grow 0.5 gives shown 8, so t
            // runs from 0 to 0.5. At least 2 steps keeps three spine points.
            int shown = Math.max(2, Math.round(segs * grow));
            List<Vec3> spine = new ArrayList<>(shown + 1);
            for (int s = 0; s <= shown; s++) {
                float t = (float) s / segs;                            // absolute curve t
                Vec3 p = start.scale((1 - t) * (1 - t))
                        .add(ctrl.scale(2 * t * (1 - t)))
                        .add(target.scale(t * t));
                // sinuous writhe so it reads as muscle, not a straight line
                Vec3 perp = dir.cross(UP);
                // The (1 − t) factor shrinks the writhe to nothing at the chest end, so every
                // tendril meets the same point.
                float wave = Mth.sin(t * 7f - age * 1.3f + i) * 0.22f * (1 - t);
                spine.add(p.add(perp.scale(wave)));
            }
            // Taper to the growing tip.
            float tipTaper = 0.12f + 0.3f * (1f - shown / (float) segs);
            BloodFx.strand(vc, m, cam, spine, 0.62f, tipTaper, BloodFx.DARK, 0.9f, 0.9f);
            BloodFx.strand(vc, m, cam, spine, 0.34f, tipTaper * 0.6f, BloodFx.CRIMSON, 0.95f, 0.95f);
            // caustic highlight running along the segments
            for (int s = 2; s < spine.size() - 1; s += 3) {
                BloodFx.bubble(vc, m, spine.get(s).add(dir.cross(UP).scale(0.18)), 0.08f, BloodFx.BRIGHT, 0.8f);
            }
            // blood pool at the root, widening as it emerges
            BloodFx.ring(vc, m, start.add(0, 0.05, 0), 0.45f + grow * 0.35f, 0.25f, 20,
                    BloodFx.DARK, 0.8f * grow, age * 0.1f);
            // wet rupture ring where it broke the surface, flaring out and fading
            if (age < 6f) {
                BloodFx.popRing(vc, m, start.add(0, 0.3, 0), 0.4f + age * 0.18f, BloodFx.CRIMSON, 1f - age / 6f);
            }
        }
        // Splash: blood erupting off the tip once the tendrils are fully grown.
        float r = age - 7f;
        // The splash runs from age 7 to 13 and fades linearly. The ring radius grows with the
        // tendril count.
        if (r >= 0 && r < 6f) {
            float fr = 1f - r / 6f;
            BloodFx.popRing(vc, m, target, 0.5f + r * 0.35f * n, BloodFx.BRIGHT, fr);
            for (int s = 0; s < 10 * n; s++) {
                float a = rnd.nextFloat() * 6.2831855f;
                float up = 0.2f + rnd.nextFloat() * 0.5f;
                float sp = 0.18f + rnd.nextFloat() * 0.2f;
                // Each droplet flies outward at speed sp and rises at up, with −0.04·r² pulling it
                // back down.
                Vec3 dp = target.add(Mth.cos(a) * sp * r, up * r - 0.04 * r * r, Mth.sin(a) * sp * r);
                BloodFx.bubble(vc, m, dp, 0.06f + rnd.nextFloat() * 0.05f, s % 2 == 0 ? BloodFx.CRIMSON : BloodFx.DARK, fr);
            }
        }
    }

    /**
     * Half the target width, or 0.3 when there is no target.
     */
    private static double t_width(Entity tgt) { return tgt != null ? tgt.getBbWidth() * 0.5 : 0.3; }

    /** Phase one: streaks and roiling wrap around the target. Phase two: burst. */
    private static void curdle(VertexConsumer vc, Matrix4f m, Vec3 cam, BloodSpellEntity e,
                               float age, float pt, Vec3 origin) {
        Entity tgt = e.target();
        // Curdle draws nothing without a target.
        if (tgt == null) return;
        Vec3 feet = rel(tgt, pt, origin);
        float th = tgt.getBbHeight(), tw = tgt.getBbWidth();
        Random rnd = new Random(e.seed());

        if (age < 32f) {
            float grow = Mth.clamp(age / 4f, 0f, 1f);
            // Zero until age 12, reaching 1 at age 32, where the burst takes over.
            float tight = Mth.clamp((age - 12f) / 20f, 0f, 1f); // wrap tightens over time

            // Five dark streaks rising from below the ground to the target's feet,
            // slowly turning around it.
            for (int p = 0; p < 5; p++) {
                float a = p * 6.2831855f / 5f + age * 0.05f;
                Vec3 near = feet.add(Mth.cos(a) * tw * 0.4, 0.1, Mth.sin(a) * tw * 0.4);
                Vec3 far = near.add(Mth.cos(a) * 0.6, -3.2, Mth.sin(a) * 0.6);
                BloodFx.streak(vc, m, cam, far, near, 0.08f, 0.22f, BloodFx.DARK, 0, 0.8f * grow, 0, 3f);
            }
            // Inner rope: several helical strands coiling around the body.
            float coil = (tw * 0.5f + 0.45f) * (1f - tight * 0.35f);
            for (int h = 0; h < 3; h++) {
                List<Vec3> helix = new ArrayList<>(24);
                for (int s = 0; s <= 23; s++) {
                    float t = s / 23f;
                    float a = h * 6.2831855f / 3f + t * 6.2831855f * 1.6f + age * 0.25f;
                    helix.add(feet.add(Mth.cos(a) * coil, t * th, Mth.sin(a) * coil));
                }
                BloodFx.strand(vc, m, cam, helix, 0.18f, 0.18f, h == 0 ? BloodFx.BRIGHT : BloodFx.CRIMSON,
                        0.85f * grow, 0.85f * grow);
            }
            // Trapped blood roiling inside — slow boiling bubbles.
            float rupt = age >= 12 ? 1f - ((age - 12f) % 4f / 4f) : 0f; // periodic distress pulse
            for (int b = 0; b < 14; b++) {
                float a = rnd.nextFloat() * 6.2831855f;
                float y = rnd.nextFloat() * th;
                float r = tw * 0.5f + 0.05f;
                Vec3 bp = feet.add(Mth.cos(a) * r, y, Mth.sin(a) * r);
                float size = (0.08f + rnd.nextFloat() * 0.1f) * (0.4f + tight) * (1f + rupt * 0.35f);
                BloodFx.bubble(vc, m, bp, size, tight > 0.5f ? BloodFx.DARK : BloodFx.CRIMSON, 0.95f * grow);
            }
            // The distress pulse also slams a ring out against the wrap itself.
            if (age >= 12) {
                BloodFx.popRing(vc, m, feet.add(0, th * 0.5, 0), (tw + 0.6f) * (1.2f - rupt * 0.3f),
                        BloodFx.CRIMSON, rupt * 0.6f);
            }
        } else {
            // Burst: the wrap blows outward in a spray.
            float b = age - 32f;
            // Reaches 0 at age 42. Later frames still draw, but at zero alpha.
            float f = Mth.clamp(1f - b / 10f, 0f, 1f);
            Vec3 c = feet.add(0, th * 0.5, 0);
            BloodFx.popRing(vc, m, c, 0.6f + b * 0.45f, BloodFx.BRIGHT, f);
            BloodFx.popRing(vc, m, c, 0.4f + b * 0.3f, BloodFx.CRIMSON, f);
            for (int s = 0; s < 40; s++) {
                // The −0.3 offset on y biases the spray upward.
                Vec3 d = new Vec3(rnd.nextFloat() - 0.5, rnd.nextFloat() - 0.3, rnd.nextFloat() - 0.5).normalize();
                float sp = 0.25f + rnd.nextFloat() * 0.3f;
                // −0.03·b² is gravity on the burst droplets.
                Vec3 dp = c.add(d.scale(sp * b)).add(0, -0.03 * b * b, 0);
                BloodFx.bubble(vc, m, dp, 0.06f + rnd.nextFloat() * 0.08f, s % 3 == 0 ? BloodFx.DARK : BloodFx.CRIMSON, f);
                // a few trailing ribbons in flight
                if (s % 4 == 0) {
                    BloodFx.streak(vc, m, cam, dp.subtract(d.scale(0.5)), dp, 0.02f, 0.1f, BloodFx.CRIMSON, 0, f, 0, 1f);
                }
            }
        }
    }

    /**
     * The caster's domain: a translucent blood dome centred on the caster, with
     * tethers reaching out to living creatures inside it. Nothing is drawn
     * without an owner.
     */
    private static void zone(VertexConsumer vc, Matrix4f m, Vec3 cam, BloodSpellEntity e,
                             float age, float pt, Vec3 origin) {
        Entity owner = e.owner();
        if (owner == null) return;
        // For zone, size is the radius and size2 is the lifetime in ticks.
        final float r = e.size(), life = e.size2();
        // Fades in over the first 6 ticks and out over the last 8. For example, with life 100 at
        // age 96: 1 × 0.5 = 0.5.
        float fade = Mth.clamp(age / 6f, 0f, 1f) * Mth.clamp((life - age) / 8f, 0f, 1f);
        if (fade <= 0f) return;
        Vec3 feet = rel(owner, pt, origin);
        Vec3 c = feet.add(0, owner.getBbHeight() * 0.5, 0);
        float grow = BloodFx.easeOut(Mth.clamp(age / 8f, 0f, 1f));
        float rr = r * grow; // dome radius, swells into existence over the first 8 ticks
        // Jumps to 1 on every multiple of 10 ticks and falls to 0 over 4 ticks, then stays 0 for
        // the other 6.
        float pulse = Math.max(0f, 1f - (age % 10f) / 4f); // domain ripple every 10 ticks

        // dome skeleton: latitude rings stacked from bottom to top...
        for (int a = -4; a <= 4; a++) {
            // a from −4 to 4 gives nine latitudes between −72° and +72°, so no ring collapses to a
            // point at a pole.
            float phi = a / 5f * (float) Math.PI * 0.5f; // latitude
            float ring = Mth.cos(phi) * rr;
            Vec3 ringC = c.add(0, Mth.sin(phi) * rr, 0);
            BloodFx.ring(vc, m, ringC, ring, 0.14f + pulse * 0.1f, 48,
                    a % 2 == 0 ? BloodFx.CRIMSON : BloodFx.DARK, (0.3f + pulse * 0.25f) * fade, age * 0.02f * (a % 2 == 0 ? 1 : -1));
        }
        // ...crossed by meridian arcs so the domain's surface reads as curved, not flat
        for (int l = 0; l < 8; l++) {
            float lon = l * (float) Math.PI / 4f + age * 0.015f;
            List<Vec3> meridian = new ArrayList<>(17);
            for (int s = 0; s <= 16; s++) {
                float phi = -1.5707964f + s / 16f * (float) Math.PI;
                meridian.add(c.add(Mth.cos(phi) * Mth.cos(lon) * rr, Mth.sin(phi) * rr, Mth.cos(phi) * Mth.sin(lon) * rr));
            }
            BloodFx.strand(vc, m, cam, meridian, 0.1f, 0.1f, BloodFx.DARK, 0.28f * fade, 0.28f * fade);
        }
        // rim + floor: the wall meets the ground in a heavy blood ring
        BloodFx.ring(vc, m, feet.add(0, 0.05, 0), rr, 0.45f, 64, BloodFx.CRIMSON, 0.7f * fade, -age * 0.03f);
        BloodFx.ring(vc, m, feet.add(0, 0.06, 0), rr * 0.6f, 0.2f, 48, BloodFx.DARK, 0.6f * fade, age * 0.05f);
        // domain pulse radiating from the centre on the beat
        if (pulse > 0) {
            // The pulse ring expands from 0.1·rr + 0.2 out to rr + 0.2 as the pulse decays.
            BloodFx.ring(vc, m, feet.add(0, 0.07, 0), rr * (1f - pulse * 0.9f) + 0.2f, 0.3f,
                    48, BloodFx.BRIGHT, pulse * fade, 0);
        }
        // interior motes: blood drifting in the domain's wet air
        Random rnd = new Random(e.seed());
        for (int i = 0; i < 18; i++) {
            // Each mote gets its own angular drift speed.
            float a = rnd.nextFloat() * 6.2831855f + age * (0.01f + rnd.nextFloat() * 0.02f);
            float rd = rr * (0.3f + rnd.nextFloat() * 0.6f);
            float y = (rnd.nextFloat() - 0.5f) * rr + Mth.sin(age * 0.05f + i) * 0.4f;
            BloodFx.bubble(vc, m, c.add(Mth.cos(a) * rd, y, Mth.sin(a) * rd), 0.08f + rnd.nextFloat() * 0.1f,
                    BloodFx.CRIMSON, 0.75f * fade);
        }

        // tethers: living creatures in the domain get hooked through the middle
        // by arcs reaching for the centre — recomputed every frame so they track
        // creatures as they move. Allies and creatures the caster owns are spared.
        if (owner instanceof LivingEntity caster) {
            // The query box is the owner's box grown by r. It excludes the owner, dead entities,
            // spectators, allies and anything whose owner is the caster.
            List<LivingEntity> victims = owner.level().getEntitiesOfClass(LivingEntity.class, owner.getBoundingBox().inflate(r),
                    v -> v != owner && v.isAlive() && !v.isSpectator() && !v.isAlliedTo(owner)
                            && !(v instanceof OwnableEntity ov && ov.getOwner() == caster));
            for (LivingEntity v : victims) {
                Vec3 vc0 = rel(v, pt, origin).add(0, v.getBbHeight() * 0.5, 0);
                // This is compared with r, not the growing rr, so tethers reach the full radius
                // while the dome is still swelling. The box query above is only a coarse
                // pre-filter.
                if (vc0.distanceToSqr(c) > r * r) continue; // tethers only reach what is inside
                Vec3 mid = vc0.add(c).scale(0.5).add(0, 1.0, 0); // arched so the line reads as a hook
                List<Vec3> tether = new ArrayList<>(11);
                for (int s = 0; s <= 10; s++) {
                    float t = s / 10f;
                    tether.add(vc0.scale((1 - t) * (1 - t)).add(mid.scale(2 * t * (1 - t))).add(c.scale(t * t)));
                }
                BloodFx.strand(vc, m, cam, tether, 0.16f, 0.06f, BloodFx.CRIMSON, (0.35f + pulse * 0.5f) * fade, 0.6f * fade);
                for (int t = 0; t < 3; t++) {
                    // Three beads sit a third of the tether apart and move toward the centre, one
                    // full cycle every ~16.7 ticks. The index never exceeds 9, and min(10) keeps
                    // it inside the 11 points.
                    int idx = Math.min(10, (int) (((age * 0.06f + t / 3f) % 1f) * 10));
                    BloodFx.bubble(vc, m, tether.get(idx), 0.07f, BloodFx.BRIGHT, 0.9f * fade);
                }
            }
        }
    }
}
