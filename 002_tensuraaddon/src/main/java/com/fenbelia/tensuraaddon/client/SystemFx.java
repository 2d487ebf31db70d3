package com.fenbelia.tensuraaddon.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Random;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Soul-flame, shadow and flame aura effects, plus the staged skill effects driven by
 * {@link SkillFxRenderer}.
 */
public final class SystemFx {

    // Soul palettes: blue and purple.
    static final float[] BLUE = {0.30f, 0.62f, 1.00f};
    static final float[] ICE = {0.60f, 0.88f, 1.00f};
    static final float[] DEEP = {0.16f, 0.20f, 0.75f};
    static final float[] SHADE = {0.42f, 0.24f, 1.00f};
    static final float[] WHITE = {1.0f, 1.0f, 1.0f};
    static final float[] PURPLE = {0.72f, 0.30f, 1.00f};
    static final float[] LAVENDER = {0.88f, 0.65f, 1.00f};
    static final float[] DEEP_P = {0.40f, 0.08f, 0.75f};
    static final float[] SHADE_P = {0.62f, 0.15f, 0.90f};

    /** The 4-colour flame palette: blue, or purple when {@code purple} is set. */
    static float[][] pal(boolean purple) {
        // The outer array is new on each call, but its entries are the shared static arrays;
        // writing into them would change every effect's colours.
        return purple
            ? new float[][]{PURPLE, LAVENDER, DEEP_P, SHADE_P}
            : new float[][]{BLUE, ICE, DEEP, SHADE};
    }

    private SystemFx() {}

    /**
     * One soul flame: a ground ring, a soft outer glow, flames orbiting the base, a white
     * core and rising motes. Driven by shared time {@code t}; {@code alpha} fades it
     * in/out, {@code seed} varies the motes.
     */
    static void soulFlame(VertexConsumer vc, Matrix4f mat, Vec3 cam, Vec3 base, float size,
                          float t, float alpha, int seed, boolean purple) {
        float[][] pk = pal(purple);
        // These locals shadow the static palette fields, so BLUE and ICE below mean the chosen
        // palette; WHITE is not shadowed and stays the shared constant.
        final float[] BLUE = pk[0];
        final float[] ICE = pk[1];
        float h = 0.7f + size * 0.35f;
        float breathe = 0.85f + 0.15f * Mth.sin(t * 0.15f);

        // Soft ground stain + outer mantle.
        EnergyFx.ring(vc, mat, base.add(0, 0.03, 0), 0.45f + size * 0.10f, 0.05f, 32,
            BLUE, 0.50f * alpha, t * 0.02f);
        EnergyFx.orb(vc, mat, base.add(0, h * 0.4, 0), 0.9f * h, BLUE, 0.25f * alpha * breathe);

        // Outer flames orbiting the base — the body of the flame.
        int outer = 6;
        for (int i = 0; i < outer; i++) {
            float a = t * 0.05f + i * Mth.TWO_PI / outer;
            float r = 0.12f + 0.06f * Mth.sin(t * 0.2f + i);
            Vec3 p = base.add(Mth.cos(a) * r, 0, Mth.sin(a) * r);
            float ht = h * (0.65f + 0.35f * Mth.sin(t * 0.3f + i * 1.7f));
            EnergyFx.flame(vc, mat, cam, p, 0.28f, ht, Mth.sin(t * 0.1f + i) * 0.1f,
                (i % 2 == 0 ? BLUE : ICE), 0.70f * alpha);
        }

        // Hot inner core: a white orb.
        EnergyFx.orb(vc, mat, base.add(0, h * 0.3, 0), 0.16f, WHITE, 0.90f * alpha * breathe);

        // Rising ember motes.
        Random rnd = new Random(seed);
        // The Random is rebuilt from the same seed on every frame, so each mote draws the same
        // speed and offset each time and moves smoothly; changing the number or order of nextFloat
        // calls reshuffles every mote.
        for (int i = 0; i < 6; i++) {
            float q = (t * (0.02f + rnd.nextFloat() * 0.02f) + rnd.nextFloat()) % 1f;
            Vec3 p = base.add(Mth.sin(t * 0.05f + i) * 0.25, q * h * 1.8, Mth.cos(t * 0.04f + i) * 0.25);
            // sin(q·π) is zero at both ends of the loop, so a mote wrapping from the top back to
            // the base is invisible.
            EnergyFx.orb(vc, mat, p, 0.05f, ICE, Mth.sin(q * Mth.PI) * alpha);
        }
    }


    /**
     * EntityRenderer shell for the world-bound {@link
     * com.fenbelia.tensuraaddon.entity.SoulFlameEntity} — one soul flame per entity.
     */
    public static class SoulFlameRenderer
        extends net.minecraft.client.renderer.entity.EntityRenderer<
            com.fenbelia.tensuraaddon.entity.SoulFlameEntity> {

        public SoulFlameRenderer(net.minecraft.client.renderer.entity.EntityRendererProvider.Context ctx) {
            super(ctx);
        }

        @Override
        public void render(com.fenbelia.tensuraaddon.entity.SoulFlameEntity ent, float yaw,
                           float pt, com.mojang.blaze3d.vertex.PoseStack pose,
                           net.minecraft.client.renderer.MultiBufferSource src, int light) {
            // Draws nothing until the shader is loaded, and nothing during an Iris shadow pass.
            if (EnergyFx.shader == null || IrisCompat.isShadowPass()) return;
            float t = ent.tickCount + pt;
            // Fades in over the first 10 ticks and out over the last 40 of life(). Example: life
            // 200 at t 180 gives 1 × 0.5.
            float alpha = Mth.clamp(t / 10f, 0f, 1f)
                * Mth.clamp((ent.life() - t) / 40f, 0f, 1f);
            // The camera is expressed relative to the entity's interpolated position, matching the
            // pose and the base of Vec3.ZERO passed below.
            Vec3 cam = net.minecraft.client.Minecraft.getInstance().gameRenderer
                .getMainCamera().getPosition().subtract(ent.getPosition(pt));
            // The entity id seeds the motes, so each flame differs from its neighbours but stays
            // stable from frame to frame.
            soulFlame(IrisCompat.fx(src).getBuffer(EnergyFx.TYPE), pose.last().pose(), cam,
                Vec3.ZERO, ent.size(), t, alpha, ent.getId(), ent.purple());
        }

        @Override
        public net.minecraft.resources.ResourceLocation getTextureLocation(
            com.fenbelia.tensuraaddon.entity.SoulFlameEntity ent) {
            return net.minecraft.resources.ResourceLocation.withDefaultNamespace(
                "textures/misc/white.png");
        }
    }

    // ---------------- Shadow aura ---------------------------------

    /**
     * A shadow aura on one creature's body: flame wisps rising from around it, a ground
     * ring at its feet and two glowing eyes on its face. The aura's size follows the
     * creature's {@code bbWidth}/{@code bbHeight}.
     */
    static void shadowAura(VertexConsumer vc, Matrix4f mat, Vec3 cam, Entity owner,
                           Vec3 feet, float t, float alpha, boolean purple) {
        float[][] pk = pal(purple);
        // Same shadowing as in soulFlame: the names below refer to the chosen palette, not the
        // static fields.
        final float[] BLUE = pk[0];
        final float[] ICE = pk[1];
        final float[] DEEP = pk[2];
        final float[] SHADE = pk[3];
        float h = owner.getBbHeight();
        float w = owner.getBbWidth();
        int seed = owner.getId() * 31;

        // Fire wisps climbing around the creature, respawning continuously.
        int count = Mth.clamp(Math.round(14 + h * w * 14), 14, 40);
        float rise = 0.45f + h * 0.35f;
        float thick = w * 0.55f + 0.14f;
        for (int i = 0; i < count; i++) {
            // Each flame is a life cycle: spawn, climb, shrink, vanish.
            float life = 14f + rnd(seed, i, -1) * 10f;
            // Each wisp has its own period and phase offset; gen counts completed cycles and q is
            // progress in the current one. Example: life 20, t 50, offset 0.3 gives x 2.8, gen 2,
            // q 0.8.
            float x = t / life + rnd(seed, i, -2);
            int gen = Mth.floor(x);
            float q = x - gen;
            // Reseeding with seed + gen gives each respawn a new angle, height and radius, while
            // staying fixed for the whole of one cycle.
            float a = rnd(seed + gen, i, 1) * Mth.TWO_PI;
            float y0 = rnd(seed + gen, i, 2) * h * 0.85f;
            // The orbit radius shrinks by up to 25% as the wisp climbs.
            float r = w * (0.38f + 0.12f * rnd(seed + gen, i, 3)) * (1f - 0.25f * q);
            float sway = Mth.sin(t * 0.3f + i * 1.7f) * 0.06f * q;
            Vec3 p = feet.add(Mth.cos(a) * r + sway, y0 + q * rise, Mth.sin(a) * r);
            // Flames thin out as they rise.
            float size = thick * (float) Math.pow(1f - q, 1.3) * (0.7f + 0.6f * rnd(seed + gen, i, 4));
            // Fades in over the first 12% of the cycle, then linearly out to zero at the end.
            float fade = Mth.clamp(q / 0.12f, 0f, 1f) * (1f - q);
            float[] col = q < 0.4f ? BLUE : SHADE;
            // Glow + flame, plus a brighter inner layer early in the life cycle.
            EnergyFx.orb(vc, mat, p.add(0, size * 0.35, 0), size * 0.75f, col, 0.45f * fade * alpha);
            EnergyFx.flame(vc, mat, cam, p, size, size * 1.5f, sway * 2f, col, 0.60f * fade * alpha);
            if (q < 0.5f) {
                EnergyFx.orb(vc, mat, p.add(0, size * 0.3, 0), size * 0.35f, ICE, 0.50f * fade * alpha);
                EnergyFx.flame(vc, mat, cam, p, size * 0.5f, size * 1.0f, sway * 2f, ICE, 0.45f * fade * alpha);
            }
        }

        // Dark ground ring framing the creature's feet.
        EnergyFx.ring(vc, mat, feet.add(0, 0.03, 0), w * 0.65f + 0.15f, 0.20f, 24,
            DEEP, 0.40f * alpha, t * 0.02f);

        // Eyes: two pin-lights at eye height just in front of the forward vector.
        Vec3 look = Vec3.directionFromRotation(0f, owner.getYHeadRot());
        // The look vector rotated 90° about Y; pitch is passed as 0, so both vectors stay
        // horizontal.
        Vec3 side = new Vec3(-look.z, 0, look.x);
        Vec3 eyes = feet.add(0, owner.getEyeHeight(), 0).add(look.scale(w * 0.45));
        for (int s = -1; s <= 1; s += 2) {
            // Each eye sits at least 0.08 to the side. Example: w 0.6 gives 0.072, so 0.08 is
            // used.
            Vec3 e = eyes.add(side.scale(s * Math.max(0.08, w * 0.12)));
            EnergyFx.orb(vc, mat, e, 0.13f, BLUE, 0.70f * alpha);
            EnergyFx.orb(vc, mat, e, 0.05f, ICE, 1.0f * alpha);
        }
    }

    /** Stateless hash → [0,1) for {@link #shadowAura} wisp placement. */
    private static float rnd(int seed, int i, int salt) {
        // The int multiplications wrap on overflow by design; only the mixed bit pattern matters,
        // so the same (seed, i, salt) always gives the same value.
        int x = seed * 73856093 ^ i * 19349663 ^ salt * 83492791;
        x = (x ^ (x >>> 13)) * 1274126177;
        // Keeps 24 bits of the mixed hash and divides by 2^24, so the result lies in [0,1); 24
        // bits fit a float's mantissa exactly, so it never rounds up to 1.
        return ((x ^ (x >>> 16)) & 0xFFFFFF) / (float) 0x1000000;
    }


    // ---------------- Flame aura ---------------------------------

    /**
     * A flame aura on one creature's body: staggered rings of flames climbing a tapering
     * cone from the feet, a crown of taller flames near the head, sparks rising along the
     * rim, a ground ring at the feet and two glowing eyes.
     */
    static void flameAura(VertexConsumer vc, Matrix4f mat, Vec3 cam, Entity owner,
                          Vec3 feet, float t, float alpha, float[][] pk) {
        final float[] BLUE = pk[0];
        final float[] ICE = pk[1];
        final float[] DEEP = pk[2];
        final float[] SHADE = pk[3];
        float h = owner.getBbHeight();
        float w = owner.getBbWidth();
        int seed = owner.getId() * 31;

        // Cone wreath: staggered rings of flames from the feet upward; rings narrow as
        // the cone tapers and alternate dark/bright colours.
        int rings = Mth.clamp(Math.round(h / 0.40f), 3, 8);
        float tongue = Math.max(0.3f, h * 0.30f);
        for (int k = 0; k < rings; k++) {
            // frac stays below 1, so the top ring sits under 0.92 h.
            float frac = (float) k / rings;
            float y = h * frac * 0.92f;
            float r = w * (0.55f - 0.18f * frac) + 0.05f;
            // Flames are spaced about 0.22 blocks around the ring, 6..14 per ring. Example: w 0.6,
            // k 0 gives r 0.38 and 11 flames.
            int n = Mth.clamp(Math.round(r * Mth.TWO_PI / 0.22f), 6, 14);
            for (int i = 0; i < n; i++) {
                // A fixed phase per owner and slot, so neighbouring flames flicker out of step.
                float ph = (seed + k * 17 + i * 7) * 0.618f;
                float a = i * Mth.TWO_PI / n + k * 0.4f + Mth.sin(t * 0.05f + ph) * 0.15f;
                // flick ranges from 0.15 to 1.15.
                float flick = 0.65f + 0.35f * Mth.sin(t * 0.33f + ph * 3f)
                    + 0.15f * Mth.sin(t * 0.71f + ph);
                Vec3 p = feet.add(Mth.cos(a) * r, y, Mth.sin(a) * r);
                float len = tongue * flick * (1f - 0.3f * frac);
                float lean = 0.18f * len * Mth.sin(t * 0.21f + ph * 2f);
                // The flame body flickers in length and lean around a fixed base.
                EnergyFx.flame(vc, mat, cam, p, w * 0.42f, len, lean,
                    (k % 2 == 0 ? DEEP : SHADE), 0.38f * alpha);
                // A smaller, brighter inner flame on every other position.
                if ((i + k) % 2 == 0)
                    EnergyFx.flame(vc, mat, cam, p.add(0, len * 0.1, 0), w * 0.18f, len * 0.7f,
                        lean * 1.3f, BLUE, 0.30f * alpha);
            }
        }

        // Crown: taller flames near the top of the body.
        for (int i = 0; i < 7; i++) {
            float ph = (seed + i * 13) * 0.618f;
            float a = i * Mth.TWO_PI / 7f + t * 0.02f;
            float flick = 0.6f + 0.4f * Mth.sin(t * 0.27f + ph * 3f);
            Vec3 p = feet.add(Mth.cos(a) * w * 0.3, h * 0.82, Mth.sin(a) * w * 0.3);
            float len = tongue * 1.6f * flick;
            EnergyFx.flame(vc, mat, cam, p, w * 0.38f, len, 0.25f * len * Mth.sin(t * 0.17f + ph),
                (i % 2 == 0 ? SHADE : DEEP), 0.40f * alpha);
            EnergyFx.flame(vc, mat, cam, p.add(0, 0.05, 0), w * 0.15f, len * 0.6f,
                0.3f * len * Mth.sin(t * 0.17f + ph), BLUE, 0.28f * alpha);
        }

        // Sparks rising along the rim, looping continuously.
        for (int i = 0; i < 8; i++) {
            float ph = (seed + i * 29) * 0.618f;
            // Eight sparks evenly staggered in phase; each loop takes 40 ticks, and sin(q·π) below
            // hides the wrap.
            float q = (t * 0.025f + i / 8f + ph) % 1f;
            float a = ph * 5f + q * 1.5f;
            float r = w * (0.5f - 0.2f * q);
            Vec3 p = feet.add(Mth.cos(a) * r, h * (0.3f + q * 1.1f), Mth.sin(a) * r);
            float fade = Mth.sin(q * Mth.PI);
            EnergyFx.flame(vc, mat, cam, p, w * 0.20f * (1f - q * 0.6f), tongue * 0.7f * (1f - q * 0.5f),
                0.1f * Mth.sin(t * 0.3f + ph), (i % 2 == 0 ? SHADE : BLUE), 0.35f * fade * alpha);
            EnergyFx.orb(vc, mat, p.add(0, tongue * 0.2, 0), 0.05f, ICE, 0.6f * fade * alpha);
        }

        // Low ground halo framing the feet.
        EnergyFx.ring(vc, mat, feet.add(0, 0.03, 0), w * 0.60f + 0.10f, 0.12f, 24,
            DEEP, 0.35f * alpha, t * 0.02f);

        // Eyes — small bright pins at eye height.
        Vec3 look = Vec3.directionFromRotation(0f, owner.getYHeadRot());
        Vec3 side = new Vec3(-look.z, 0, look.x);
        Vec3 eyes = feet.add(0, owner.getEyeHeight(), 0).add(look.scale(w * 0.45));
        for (int s = -1; s <= 1; s += 2) {
            Vec3 e = eyes.add(side.scale(s * Math.max(0.08, w * 0.12)));
            EnergyFx.orb(vc, mat, e, 0.12f, BLUE, 0.6f * alpha);
            EnergyFx.orb(vc, mat, e, 0.045f, ICE, 1.0f * alpha);
        }
    }

    // ---------------- Level-up --------------------------------------

    /** Level-up: staggered rings rising off the feet, rising sparks, and a faint inner
     *  light. A negative {@code size} selects the purple palette. */
    static void levelUp(SkillFxRenderer.Ctx c, VertexConsumer vc) {
        // Negative size picks purple; the other staged effects take its absolute value as the
        // scale.
        float[][] pk = pal(c.e().size() < 0f);
        Vec3 feet = c.ownerFeet();
        float age = c.age();
        float life = 14f;
        float f = c.fadeOut(life);
        float h = c.ownerH();
        // four rings climbing and narrowing, staggered
        for (int k = 0; k < 4; k++) {
            // Ring k starts 4k ticks in and climbs for 20 ticks; it is skipped before it starts
            // and once finished, so the last ring ends at age 32.
            float q = Mth.clamp((age - k * 4) / 20f, 0f, 1f);
            if (q <= 0f || q >= 1f) continue;
            double y = q * (h + 1.5);
            EnergyFx.ring(vc, c.m(), feet.add(0, y, 0), 0.9f - q * 0.3f, 0.08f, 48,
                k % 2 == 0 ? pk[0] : pk[1], (1f - q) * f, age * 0.05f);
        }
        // rising sparks around the body
        for (int i = 0; i < 12; i++) {
            float a = i * Mth.TWO_PI / 12f;
            // Each spark loops every 20 ticks, offset per spark.
            float q = (age * 0.05f + i * 0.13f) % 1f;
            Vec3 p = feet.add(Mth.cos(a) * 0.8, 0, Mth.sin(a) * 0.8).add(0, q * h * 1.6, 0);
            EnergyFx.ribbon(vc, c.m(), c.cam(), p, p.add(0, 0.6, 0), 0.06f, 0f,
                pk[1], Mth.sin(q * Mth.PI) * f, 0f, 1f);
        }
        // soft interior light
        EnergyFx.orb(vc, c.m(), feet.add(0, h * 0.5f, 0), 1.6f, pk[0], 0.25f * f);
    }

    // ---------------- Arise: staged resurrection ------------------------------------

    /** Arise: a magic circle opens with a ring of flames on its rim, a flame column
     *  rises from the centre, and a screen shake marks the start. */
    static void arise(SkillFxRenderer.Ctx c, VertexConsumer vc) {
        float[][] pk = pal(c.e().size() < 0f);
        Vec3 p = c.point();
        float age = c.age();
        float f = c.fadeOut(16f);
        float s = Math.abs(c.e().size());
        // The circle eases open over the first 12 ticks; the radius and flame heights scale by
        // this.
        float open = EnergyFx.easeOut(Mth.clamp(age / 12f, 0f, 1f));
        // the summoning circle, opening outward
        CommonSkillFx.magicCircle(vc, c.m(), p.add(0, 0.05, 0), 1.6f * s * open, age * 0.04f,
            pk[3], 0.7f * f);
        EnergyFx.ring(vc, c.m(), p.add(0, 0.06, 0), 1.2f * s * open, 0.12f, 48, pk[0], f, -age * 0.05f);
        // flames along the circle rim
        for (int i = 0; i < 12; i++) {
            float a = i * Mth.TWO_PI / 12f + age * 0.02f;
            float r = 0.9f * s * open;
            Vec3 at = p.add(Mth.cos(a) * r, 0, Mth.sin(a) * r);
            EnergyFx.flame(vc, c.m(), c.cam(), at, 0.35f * s, (1.2f + 0.6f * Mth.sin(age * 0.3f + i)) * s * open,
                0f, (i % 2 == 0 ? pk[2] : pk[3]), 0.7f * f);
        }
        // a rising flame column after the circle opens
        float rise = Mth.clamp((age - 8f) / 18f, 0f, 1f);
        // The column starts at age 8 and reaches its full height of 6 × s at age 26.
        if (rise > 0f) {
            EnergyFx.ribbon(vc, c.m(), c.cam(), p, p.add(0, 6f * s * EnergyFx.easeOut(rise), 0),
                0.8f * s, 0.10f, pk[3], 0.6f * f, age * 0.1f, age * 0.1f + 3f);
            EnergyFx.orb(vc, c.m(), p.add(0, 1.2 * s, 0), 2.2f * s, pk[2], 0.3f * f * rise);
        }
        // early punctuation shake
        if (age < 1.2f) ScreenShake.kick(c.origin().add(p), 0.6f, 24f, 12, c.e().size() < 0f ? 0xA040FF : 0x4A66FF);
    }

    // ---------------- Soul Absorption: a soul drawn into the caster ------------------

    /** Absorption: wisps lifting off the target and arcing into the caster, ending in a
     *  swelling glow at the caster. */
    static void soulAbsorb(SkillFxRenderer.Ctx c, VertexConsumer vc) {
        float[][] pk = pal(c.e().size() < 0f);
        Vec3 from = c.point();
        Vec3 to = c.ownerFeet().add(0, c.ownerH() * 0.6, 0);
        float age = c.age();
        float f = c.fadeOut(8f);
        // staggered wisps travelling toward the caster
        for (int i = 0; i < 14; i++) {
            // Wisps leave 0.8 ticks apart and each takes 12 ticks to arrive, so the last lands at
            // age 22.4.
            float q = Mth.clamp((age - i * 0.8f) / 12f, 0f, 1f);
            if (q <= 0f || q >= 1f) continue;
            Vec3 m = from.add(0, 0.5, 0).lerp(to, EnergyFx.easeOut(q));
            EnergyFx.orb(vc, c.m(), m.add(0, Mth.sin(q * Mth.PI) * 0.6, 0), 0.12f,
                i % 2 == 0 ? pk[0] : pk[1], f);
        }
        // consolidating glow at the caster
        float q = Mth.clamp((age - 12f) / 10f, 0f, 1f);
        // From age 12 to 22 the glow grows from 0.6 to 1.6 while fading to nothing.
        if (q > 0f) EnergyFx.orb(vc, c.m(), to, 0.6f + q, pk[0], (1f - q) * 0.6f);
    }

    // ---------------- Shadow Sink: darkness descends into the grave ----------

    static void shadowSink(SkillFxRenderer.Ctx c, VertexConsumer vc) {
        float[][] pk = pal(c.e().size() < 0f);
        Vec3 p = c.point();
        float age = c.age();
        float q = Mth.clamp(age / c.life(), 0f, 1f);
        // The absolute size sets the flame height; its sign only picks the palette.
        float h = Math.abs(c.e().size());
        // darkness pooling at the grave that shrinks into it, with dark flames
        EnergyFx.ring(vc, c.m(), p.add(0, 0.05, 0), 1.2f * (1f - q) + 0.1f, 0.1f, 40,
            pk[3], (1f - q), age * 0.06f);
        for (int i = 0; i < 8; i++) {
            float a = i * Mth.TWO_PI / 8f;
            Vec3 at = p.add(Mth.cos(a) * 0.5 * (1f - q), 0, Mth.sin(a) * 0.5 * (1f - q));
            EnergyFx.flame(vc, c.m(), c.cam(), at, 0.3f, h * (1f - q), 0f, pk[2], 0.6f * (1f - q));
        }
    }

    // ---------------- Ruler: strike on a target -------------------------------------

    /** Five beams converge on the target over a ring and a dark glow, then a slam with a
     *  screen shake and expanding rings. Does nothing without a target. */
    static void ruler(SkillFxRenderer.Ctx c, VertexConsumer vc) {
        Entity target = c.target();
        if (target == null) return;
        Vec3 at = c.feet(target);
        float age = c.age();
        float f = c.fadeOut(8f);
        float h = target.getBbHeight();
        // A floor of 0.6 on the width keeps the beams and rings apart on thin targets.
        float w = Math.max(0.6f, target.getBbWidth());
        final float SLAM = 14f;
        if (age < SLAM) {
            // five beams descending and converging inward on the target
            for (int i = 0; i < 5; i++) {
                float a = i * Mth.TWO_PI / 5f + age * 0.05f;
                // Goes from 1.6 to 0.6 of the width over the 14 ticks before the slam.
                float close = 1.6f - age / SLAM;  // beams converging
                Vec3 tip = at.add(Mth.cos(a) * w * close, h * 0.5, Mth.sin(a) * w * close);
                // This effect always uses the purple palette, whatever the sign of size.
                EnergyFx.ribbon(vc, c.m(), c.cam(), tip.add(0, 2.5, 0), tip, 0.18f, 0.06f,
                    PURPLE, 0.8f, age * 0.1f, age * 0.1f + 2f);
                EnergyFx.orb(vc, c.m(), tip, 0.18f, LAVENDER, 0.9f);
            }
            EnergyFx.ring(vc, c.m(), at.add(0, h * 0.5, 0), w * 1.1f, 0.10f, 40, PURPLE, 0.8f, age * 0.1f);
            EnergyFx.orb(vc, c.m(), at.add(0, h * 0.5, 0), w * 1.4f, DEEP_P, 0.35f);
            // Returning here means the slam below only runs from age 14 on.
            return;
        }
        // the slam: a screen shake and stacked expanding rings
        float q = Mth.clamp((age - SLAM) / 10f, 0f, 1f);
        // The shake kicks only in the first 1.2 ticks of the slam, not throughout it.
        if (age < SLAM + 1.2f) ScreenShake.kick(c.origin().add(at), 0.9f, 24f, 12, 0xA040FF);
        for (int k = 0; k < 3; k++) {
            // Three rings staggered by 0.15; the 1.3 factor lets the first finish about 7.7 ticks
            // after the slam.
            float qq = Mth.clamp(q * 1.3f - k * 0.15f, 0f, 1f);
            if (qq <= 0f || qq >= 1f) continue;
            EnergyFx.ring(vc, c.m(), at.add(0, 0.1, 0), 0.5f + qq * 5f, 0.30f * (1f - qq) + 0.05f,
                56, k == 0 ? LAVENDER : PURPLE, (1f - qq) * f, 0f);
        }
    }

    /** The domain: a magic circle on the ground, two counter-rotating rings, flames
     *  along the rim and motes drifting upward over the whole area. */
    static void domain(VertexConsumer vc, Matrix4f mat, Vec3 cam, Vec3 feet, float r,
                       float t, float alpha) {
        // sigil on the ground
        CommonSkillFx.magicCircle(vc, mat, feet.add(0, 0.06, 0), r, t * 0.004f, PURPLE, 0.35f * alpha);
        // two counter-rotating rings: the rim and an inner band
        EnergyFx.ring(vc, mat, feet.add(0, 0.08, 0), r, 0.25f, 128, LAVENDER, 0.5f * alpha, -t * 0.01f);
        // Opposite spin sign to the rim ring, so the two bands counter-rotate.
        EnergyFx.ring(vc, mat, feet.add(0, 0.08, 0), r * 0.4f, 0.12f, 64, PURPLE, 0.4f * alpha, t * 0.02f);
        // flames along the rim
        int n = Math.max(24, (int) (r * 2f));
        for (int i = 0; i < n; i++) {
            float a = i * Mth.TWO_PI / n + t * 0.002f;
            Vec3 at = feet.add(Mth.cos(a) * r, 0, Mth.sin(a) * r);
            EnergyFx.flame(vc, mat, cam, at, 0.6f, 1.2f + 0.6f * Mth.sin(t * 0.15f + i), 0f,
                (i % 2 == 0 ? DEEP_P : SHADE_P), 0.35f * alpha);
        }
        // slow drifting motes over the whole area
        java.util.Random rnd = new java.util.Random(77);
        // A fixed seed rebuilt each call keeps all 40 motes in the same places and speeds between
        // frames.
        for (int i = 0; i < 40; i++) {
            float a = rnd.nextFloat() * Mth.TWO_PI;
            // The square root spreads motes evenly by area instead of crowding the centre.
            float rr = r * Mth.sqrt(rnd.nextFloat());
            float q = (t * (0.01f + rnd.nextFloat() * 0.01f) + rnd.nextFloat()) % 1f;
            EnergyFx.orb(vc, mat, feet.add(Mth.cos(a) * rr, q * 4f, Mth.sin(a) * rr), 0.08f,
                LAVENDER, Mth.sin(q * Mth.PI) * 0.8f * alpha);
        }
    }
}
