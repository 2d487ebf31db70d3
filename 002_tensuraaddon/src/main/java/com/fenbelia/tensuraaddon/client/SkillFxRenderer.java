/*
 * Draws the visuals for a SkillFxEntity. render builds one Ctx snapshot of the effect's age,
 * lifetime, origin-relative positions and pose matrix, then drawPass picks a drawing routine by
 * the entity's kind. Each frame draws at most two passes: pass 0 into the EnergyFx render type and
 * pass 1 into the BloodFx render type, and only kinds listed in usesBlood get pass 1. Every
 * routine recomputes its orbs, rings and strands from age and the entities' current positions on
 * each frame. Routines with scattered particles reseed Random from the entity's seed, so the
 * particles stay in place between frames. Times are in ticks with partial-tick precision, and most
 * routines fade out over the last few ticks of the kind's life through Ctx.fadeOut.
 */
package com.fenbelia.tensuraaddon.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.fenbelia.tensuraaddon.entity.SkillFxEntity;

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
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public class SkillFxRenderer extends EntityRenderer<SkillFxEntity> {

    // ---------- palette ----------
    static final float[] PINK   = {1.00f, 0.45f, 0.78f};
    static final float[] MINT   = {0.45f, 1.00f, 0.80f};
    static final float[] LEMON  = {1.00f, 0.92f, 0.45f};
    static final float[] WHITE  = {1.00f, 0.98f, 0.95f};
    static final float[] RED    = {1.00f, 0.12f, 0.12f};
    static final float[] FIRE   = {1.00f, 0.42f, 0.08f};
    static final float[] EMBER  = {1.00f, 0.72f, 0.25f};
    static final float[] GOLD   = {1.00f, 0.80f, 0.30f};
    static final float[] EMERALD= {0.30f, 1.00f, 0.55f};
    static final float[] AMETHYST={0.72f, 0.45f, 1.00f};
    static final float[] LIME   = {0.55f, 1.00f, 0.30f};
    static final float[] CYAN   = {0.30f, 0.95f, 1.00f};
    static final float[] MAGENTA= {1.00f, 0.25f, 0.95f};

    /**
     * Reference up axis for the cross products that build side vectors. A direction parallel to it
     * makes the cross product vanish, which is why candyBeam and fuga switch to a fixed X axis
     * when the squared length is near zero.
     */
    static final Vec3 UP = new Vec3(0, 1, 0);

    public SkillFxRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    /**
     * Returning true bypasses frustum culling, so the effect keeps drawing when the entity's own
     * position is off screen but its beams or rings reach into view.
     */
    @Override
    public boolean shouldRender(SkillFxEntity e, Frustum f,
                                double x, double y, double z) {
        return true;
    }

    /**
     * Fixed texture reported to the renderer system; the drawing in render goes through the
     * EnergyFx and BloodFx render types rather than through this texture.
     */
    @Override
    public ResourceLocation getTextureLocation(SkillFxEntity e) {
        return ResourceLocation.withDefaultNamespace("textures/misc/white.png");
    }

    /**
     * Per-frame snapshot handed to every drawing routine. origin is the effect entity's
     * interpolated position, and cam, point and the results of feet and ownerEye are all relative
     * to it, so every routine works in one origin-centred space. age is ticks since spawn plus the
     * partial tick, and life is the kind's total duration in ticks.
     */
    final record Ctx(SkillFxEntity e, float age, float life, Vec3 origin, Vec3 cam, Matrix4f m,
                     float pt, Entity owner, Entity target, Vec3 point) {
        /**
         * Interpolated foot position of any entity in origin-relative space. Unlike the owner
         * helpers it has no null fallback, so callers check target for null first.
         */
        Vec3 feet(Entity x) { return x.getPosition(pt).subtract(origin); }
        Vec3 ownerFeet() { return owner != null ? feet(owner) : Vec3.ZERO; }
        /**
         * Without an owner these helpers fall back to the origin, a point 1.6 above it, and a body
         * height of 1.8.
         */
        Vec3 ownerEye() { return owner != null ? owner.getEyePosition(pt).subtract(origin) : new Vec3(0, 1.6, 0); }
        float ownerH() { return owner != null ? owner.getBbHeight() : 1.8f; }
        /**
         * Multiplier that stays 1 until span ticks before the end and then falls linearly to 0.
         * For example, with life 40 and span 8, age 32 gives 1, age 36 gives 0.5, and age 40 or
         * later gives 0.
         */
        float fadeOut(float span) { return Mth.clamp((life - age) / span, 0f, 1f); }
    }

    @Override
    public void render(SkillFxEntity e, float yaw, float pt, PoseStack pose, MultiBufferSource buffers, int light) {
        // Nothing is drawn while IrisCompat reports a shadow pass.
        if (IrisCompat.isShadowPass()) return;
        // Adding the partial tick to tickCount gives a smooth clock; for example, tick 10 at pt
        // 0.25 is age 10.25.
        float age = e.tickCount + pt;
        Vec3 origin = e.getPosition(pt);
        // The camera and aim point are converted to origin-relative coordinates once here, so
        // drawing routines only subtract origin again through feet and ownerEye.
        Ctx c = new Ctx(e, age, e.kind().life, origin,
                Minecraft.getInstance().gameRenderer.getMainCamera().getPosition().subtract(origin),
                pose.last().pose(), pt, e.owner(), e.target(), e.point().subtract(origin));

        // Each pass is skipped while its shader is not loaded. Pass 0 draws the energy glow for
        // every kind.
        if (EnergyFx.shader != null) {
            drawPass(e.kind(), c, IrisCompat.fx(buffers).getBuffer(EnergyFx.TYPE), 0);
        }
        // Only kinds whose handler has a pass 1 branch are listed in usesBlood, so the other kinds
        // never request the blood buffer.
        if (BloodFx.shader != null && usesBlood(e.kind())) {
            drawPass(e.kind(), c, IrisCompat.fx(buffers).getBuffer(BloodFx.TYPE), 1);
        }
    }

    /**
     * The seven kinds listed here are exactly the ones drawPass calls without a pass guard. A new
     * pass-aware kind must be added here, or its pass 1 half is never drawn.
     */
    private static boolean usesBlood(SkillFxEntity.Kind k) {
        return k == SkillFxEntity.Kind.BITE || k == SkillFxEntity.Kind.DRAIN_STREAM
                || k == SkillFxEntity.Kind.SHIFT || k == SkillFxEntity.Kind.ZOLTRAAK_KILL
                || k == SkillFxEntity.Kind.SANGUINE_PULSE || k == SkillFxEntity.Kind.BLOOD_ASCENSION
                || k == SkillFxEntity.Kind.CRIMSON_JUDGEMENT;
    }

    /**
     * Handlers wrapped in pass == 0 draw only into the energy buffer. The unguarded ones receive
     * pass and split their own drawing between the energy and blood buffers.
     */
    private static void drawPass(SkillFxEntity.Kind kind, Ctx c, VertexConsumer vc, int pass) {
        switch (kind) {
            case CANDY_BEAM    -> { if (pass == 0) candyBeam(c, vc); }
            case CANDY_REGEN   -> { if (pass == 0) candyRegen(c, vc); }
            case BITE          -> bite(c, vc, pass);
            case DRAIN_STREAM  -> drainStream(c, vc, pass);
            case SHIFT         -> shift(c, vc, pass);
            case DRAGON_POWER  -> { if (pass == 0) dragonPower(c, vc); }
            case FUGA          -> { if (pass == 0) fuga(c, vc); }
            case CLEAVE        -> { if (pass == 0) cleave(c, vc); }
            case SEAL          -> { if (pass == 0) seal(c, vc); }
            case SUPPRESS      -> { if (pass == 0) suppress(c, vc); }
            case STRENGTH      -> { if (pass == 0) strength(c, vc); }
            case GAMER_BUFF    -> { if (pass == 0) gamerBuff(c, vc); }
            case PRODIGY_START -> { if (pass == 0) prodigyStart(c, vc); }
            case ZOLTRAAK_KILL -> UltimateEffects.zoltraakKill(c, vc, pass);
            case DOMINATE      -> { if (pass == 0) UltimateEffects.dominate(c, vc); }
            case SEAL_ULT      -> { if (pass == 0) UltimateEffects.sealUlt(c, vc); }
            case SKILL_RIP     -> { if (pass == 0) UltimateEffects.skillRip(c, vc); }
            case CANDY_NOVA    -> { if (pass == 0) UltimateEffects.candyNova(c, vc); }
            case THEATER       -> { if (pass == 0) UltimateEffects.theater(c, vc); }
            case CURTAIN       -> { if (pass == 0) UltimateEffects.curtain(c, vc); }
            case SENTENCE      -> { if (pass == 0) UltimateEffects.sentence(c, vc); }
            case VANISH        -> { if (pass == 0) UltimateEffects.vanish(c, vc); }
            case FUTURE_DODGE  -> { if (pass == 0) UltimateEffects.futureDodge(c, vc); }
            case TIME_SIGHT    -> { if (pass == 0) UltimateEffects.timeSight(c, vc); }
            case JUDGEMENT_RAY -> { if (pass == 0) UltimateEffects.judgementRay(c, vc); }
            case EYE_SCAN      -> { if (pass == 0) UltimateEffects.eyeScan(c, vc); }
            case SANGUINE_PULSE -> UltimateEffects.sanguinePulse(c, vc, pass);
            case BLOOD_ASCENSION -> UltimateEffects.bloodAscension(c, vc, pass);
            case CRIMSON_JUDGEMENT -> UltimateEffects.crimsonJudgement(c, vc, pass);
            case LUCKY_BREAK   -> { if (pass == 0) UltimateEffects.luckyBreak(c, vc); }
            case JACKPOT       -> { if (pass == 0) UltimateEffects.jackpot(c, vc); }
            case DUPLICATE     -> { if (pass == 0) UltimateEffects.duplicate(c, vc); }
            case DEATH_DOMAIN_START -> { if (pass == 0) UltimateEffects.deathDomainStart(c, vc); }
            case REVERSED_CURSE -> { if (pass == 0) UltimateEffects.reversedCurse(c, vc); }
            case SOVEREIGN_SLASH -> { if (pass == 0) UltimateEffects.sovereignSlash(c, vc); }
            case HALO_PULSE    -> { if (pass == 0) HaloVesselFx.pulse(c, vc); }
            case LIGHT_BEAM    -> { if (pass == 0) HaloVesselFx.lightBeam(c, vc); }
            case GRAND_JUDGEMENT -> { if (pass == 0) HaloVesselFx.grandJudgement(c, vc); }
            case AWAKENING     -> { if (pass == 0) AwakeningFx.finale(c, vc); }
            case ARCANE_CHANT  -> { if (pass == 0) CommonSkillFx.chant(c, vc); }
            case ARCANE_STUDY  -> { if (pass == 0) CommonSkillFx.study(c, vc); }
            case ARCANE_TOME   -> { if (pass == 0) CommonSkillFx.tome(c, vc); }
            case ROAR_WAVE     -> { if (pass == 0) CommonSkillFx.roar(c, vc); }
            case BLOCKADE_SEAL -> { if (pass == 0) CommonSkillFx.blockade(c, vc); }
            case NOURISH       -> { if (pass == 0) CommonSkillFx.nourish(c, vc); }
            case VACUUM_PULSE  -> { if (pass == 0) CommonSkillFx.vacuumPulse(c, vc); }
            case GAZE          -> { if (pass == 0) CommonSkillFx.gaze(c, vc); }
            case MIRROR        -> { if (pass == 0) CommonSkillFx.mirror(c, vc); }
            case PECK          -> { if (pass == 0) BirdFx.peck(c, vc); }
            case PUNISH_START  -> { if (pass == 0) BirdFx.punishStart(c, vc); }
            case DEVOUR        -> { if (pass == 0) BirdFx.devour(c, vc); }
            case RETRIBUTION   -> { if (pass == 0) BirdFx.retribution(c, vc); }
            case GUILT_MARK    -> { if (pass == 0) BirdFx.guiltMark(c, vc); }
            case VERDICT       -> { if (pass == 0) BirdFx.verdict(c, vc); }
            case BIG_MAW       -> { if (pass == 0) BirdFx.bigMaw(c, vc); }
            case FEATHER       -> { if (pass == 0) BirdFx.feather(c, vc); }
            case HEAD_TAKE     -> { if (pass == 0) BirdFx.headTake(c, vc); }
            case SENTENCE_ULT  -> { if (pass == 0) BirdFx.sentence(c, vc); }
            case SYSTEM_LEVEL_UP -> { if (pass == 0) SystemFx.levelUp(c, vc); }
            case ARISE           -> { if (pass == 0) SystemFx.arise(c, vc); }
            case SOUL_ABSORB     -> { if (pass == 0) SystemFx.soulAbsorb(c, vc); }
            case SHADOW_SINK     -> { if (pass == 0) SystemFx.shadowSink(c, vc); }
            case RULER           -> { if (pass == 0) SystemFx.ruler(c, vc); }
            case DISINTEGRATION  -> { if (pass == 0) DisintegrationFx.draw(c, vc); }
        }
    }

    // =====================================================================
    // CANDY
    // =====================================================================

    // 1) Candy Beam: pink energy gathers above the eyes, then a corkscrew
    //    beam reaches the aim point and detonates with sprinkles.
    private static void candyBeam(Ctx c, VertexConsumer vc) {
        // The beam starts 0.25 above the eye. dir stays unnormalized, so scaling it by s from 0 to
        // 1 walks exactly from eye to end.
        Vec3 eye = c.ownerEye().add(0, 0.25, 0);
        Vec3 end = c.point();
        Vec3 dir = end.subtract(eye);
        Vec3 side = dir.cross(UP);
        // Aiming straight up or down makes dir parallel to UP and the cross product near zero, so
        // the X axis is used instead. up2 then completes a frame perpendicular to the beam for the
        // corkscrew offsets.
        side = side.lengthSqr() < 1.0e-6 ? new Vec3(1, 0, 0) : side.normalize();
        Vec3 up2 = side.cross(dir).normalize();

        // The beam reaches full length 3 ticks after spawn. beamA holds at 1 until age 10 and then
        // falls to 0 at age 16; for example, age 13 gives 0.5.
        float extend = EnergyFx.easeOut(Mth.clamp(c.age() / 3f, 0f, 1f));
        float beamA = Mth.clamp(1f - (c.age() - 10f) / 6f, 0f, 1f);

        // muzzle orb gathering
        EnergyFx.orb(vc, c.m(), eye, 0.5f, PINK, 0.9f * beamA);

        if (beamA > 0f) {
            for (int strand = 0; strand < 2; strand++) {
                List<Vec3> pts = new ArrayList<>(41);
                for (int i = 0; i <= 40; i++) {
                    float s = i / 40f * extend;
                    // sin(PI*s) is 0 at both ends of a full-length beam, so the corkscrew starts
                    // at the eye and closes onto the aim point with its widest wobble midway.
                    // Strand 1 wobbles about twice as wide as strand 0.
                    float wob = Mth.sin(Mth.PI * s) * (strand == 0 ? 0.22f : 0.45f);
                    // The phase advances along the beam and backwards with age, so the spiral
                    // appears to travel. The PI offset puts the two strands on opposite sides.
                    float ph = s * 22f - c.age() * 2.2f + strand * Mth.PI;
                    pts.add(eye.add(dir.scale(s))
                            .add(side.scale(Mth.cos(ph) * wob))
                            .add(up2.scale(Mth.sin(ph) * wob)));
                }
                if (strand == 0) {
                    // Strand 0 is drawn twice: a wide faint halo under a narrower full-strength
                    // core.
                    EnergyFx.strand(vc, c.m(), c.cam(), pts, 1.0f, 1.0f, PINK, 0.45f * beamA, 0.45f * beamA);
                    EnergyFx.strand(vc, c.m(), c.cam(), pts, 0.38f, 0.38f, PINK, beamA, beamA);
                } else {
                    EnergyFx.strand(vc, c.m(), c.cam(), pts, 0.14f, 0.14f, MINT, 0.8f * beamA, 0.8f * beamA);
                }
            }
        }

        // detonation at end point
        float s = c.age() - 3f;
        // s counts ticks since the beam first reached the end point at age 3; nothing below this
        // line draws before then.
        if (s < 0) return;
        // The white flash shrinks from radius 2.6 and fades over 6 ticks; for example, at s = 3 it
        // has radius 1.3 and alpha 0.5.
        if (s < 6f) EnergyFx.orb(vc, c.m(), end, 2.6f * (1f - s / 6f), WHITE, 1f - s / 6f);

        float[][] sweets = {PINK, MINT, LEMON};
        // expanding sprinkle rings
        for (int i = 0; i < 3; i++) {
            // Rings start 1.5 ticks apart and each lasts 10 ticks. The strict bounds skip a ring
            // before it starts and after it ends, and each ring sits 0.3 higher than the previous
            // one.
            float p = Mth.clamp((s - i * 1.5f) / 10f, 0f, 1f);
            if (p > 0f && p < 1f) {
                EnergyFx.ring(vc, c.m(), end.add(0, -0.4 + i * 0.3, 0),
                        EnergyFx.easeOut(p) * 3.5f, 0.35f, 48, sweets[i], 1f - p, c.age() * 0.1f);
            }
        }
        // confetti burst
        Random rnd = new Random(c.e().seed());
        // Seeding from the entity makes each frame draw the same 30 directions and speeds. The
        // fixed order of nextFloat calls matters, since adding or removing a draw reshuffles every
        // piece.
        for (int i = 0; i < 30; i++) {
            Vec3 d = new Vec3(rnd.nextFloat() - 0.5, rnd.nextFloat() * 0.8 - 0.2, rnd.nextFloat() - 0.5).normalize();
            float sp = 0.25f + rnd.nextFloat() * 0.25f;
            // Capping time at 14 freezes each piece in place: sp·t·(1 − t/28) stops growing
            // exactly at t = 14, where it equals 7·sp, and the drop −0.01·t² stops at −1.96.
            float t = Math.min(s, 14f);
            Vec3 p = end.add(d.scale(sp * t * (1f - t / 28f))).add(0, -0.01 * t * t, 0);
            // The confetti fades out completely by s = 16.
            EnergyFx.orb(vc, c.m(), p, 0.10f, sweets[i % 3], Mth.clamp(1f - s / 16f, 0f, 1f));
        }
        // spark ring spiralling inward
        if (s > 6f) {
            // From s = 6, twelve sparks spiral inward over 10 ticks, their radius shrinking from
            // 1.8 to 0 while the ring turns 9 radians.
            float p = Mth.clamp((s - 6f) / 10f, 0f, 1f);
            for (int i = 0; i < 12; i++) {
                float ang = i * Mth.TWO_PI / 12 + p * 9f;
                float r = (1f - p) * 1.8f;
                EnergyFx.orb(vc, c.m(), end.add(Mth.cos(ang) * r, (1 - p) * 0.5 * Mth.sin(ang * 2), Mth.sin(ang) * r),
                        0.14f, sweets[i % 3], 0.9f);
            }
            // Once the sparks converge (s of 16 or more), a pulsing pink orb stays at the point
            // until the effect's last 6 ticks fade it.
            if (p >= 1f) EnergyFx.orb(vc, c.m(), end, 0.6f + 0.2f * Mth.sin(c.age()), PINK, c.fadeOut(6f));
        }
    }

    // 2) Candy Regen: pink motes converge on the body while a ring rises along it.
    private static void candyRegen(Ctx c, VertexConsumer vc) {
        Vec3 feet = c.ownerFeet();
        float h = c.ownerH();
        // Using the same seed each frame keeps every mote on its own angle and height.
        Random rnd = new Random(c.e().seed());
        // p reaches 1 at age 14.
        float p = Mth.clamp(c.age() / 14f, 0f, 1f);
        for (int i = 0; i < 20; i++) {
            float ang = rnd.nextFloat() * Mth.TWO_PI;
            float y = rnd.nextFloat() * h;
            // At p = 0 the radius lies between 1.4 and 2.4, and it closes to 0.2 as p eases toward
            // 1. The motes converge on the body without reaching its axis.
            float r = (1f - EnergyFx.easeOut(p)) * (1.2f + rnd.nextFloat()) + 0.2f;
            EnergyFx.orb(vc, c.m(), feet.add(Mth.cos(ang) * r, y, Mth.sin(ang) * r), 0.14f,
                    PINK, 0.9f * (1f - p * 0.5f));
        }
        // The ring climbs from the feet to 1.1 times body height and fades as it rises.
        EnergyFx.ring(vc, c.m(), feet.add(0, p * h * 1.1, 0), 0.7f, 0.2f, 32, PINK, (1f - p) * 0.9f, 0);
        // After age 12 a body-sized glow remains and fades over the last 10 ticks.
        if (c.age() > 12f) {
            EnergyFx.orb(vc, c.m(), feet.add(0, h * 0.5, 0), h * 0.8f, PINK, 0.5f * c.fadeOut(10f));
        }
    }

    // =====================================================================
    // BLOOD / VAMPIRE
    // =====================================================================

    // 3) Bite: dark-red fangs snap shut on the target's neck.
    private static void bite(Ctx c, VertexConsumer vc, int pass) {
        Entity t = c.target();
        // The neck is taken at 82 percent of the target's height. Without a target, the jaws close
        // on the aim point with a default width of 0.6.
        Vec3 neck = t != null ? c.feet(t).add(0, t.getBbHeight() * 0.82, 0) : c.point();
        float tw = t != null ? t.getBbWidth() : 0.6f;
        Vec3 toCaster = c.ownerEye().subtract(neck);
        // Only the horizontal direction toward the caster is kept, so the jaws stay level, and +Z
        // is used when the caster is directly above or below. Because fwd is horizontal and unit
        // length, side is a unit vector too.
        Vec3 fwd = new Vec3(toCaster.x, 0, toCaster.z);
        fwd = fwd.lengthSqr() < 1e-6 ? new Vec3(0, 0, 1) : fwd.normalize();
        Vec3 side = fwd.cross(UP);

        // The jaws start apart vertically and close onto the neck as the gap shrinks.
        float close = Mth.clamp(c.age() / 5f, 0f, 1f);
        float fade = c.fadeOut(8f);

        if (pass == 0) {
            float gap = (1f - close * close) * 0.7f; // 0.7 -> 0: jaws meet at the skin
            // The jaw radius reaches half a body width plus 0.35 out from the neck.
            float r = tw * 0.5f + 0.35f;
            for (int jaw = -1; jaw <= 1; jaw += 2) {
                List<Vec3> arc = new ArrayList<>(13);
                for (int i = 0; i <= 12; i++) {
                    // Angles from −π/2 to π/2 trace a half circle, with the sine along side and
                    // the cosine along fwd. Each jaw therefore curves around the caster-facing
                    // side of the neck; jaw −1 sits below by gap and jaw +1 above.
                    float a = -Mth.HALF_PI + i / 12f * Mth.PI;
                    arc.add(neck.add(side.scale(Mth.sin(a) * r))
                            .add(fwd.scale(Mth.cos(a) * r))
                            .add(0, jaw * gap, 0));
                }
                EnergyFx.strand(vc, c.m(), c.cam(), arc, 0.18f, 0.18f, RED, fade, fade);
                // Fangs point from each jaw line toward the other jaw.
                for (int f = 1; f < 12; f += 2) {
                    Vec3 root = arc.get(f);
                    // Fangs sit at odd indices 1 to 11, six per jaw. Indices 1, 5 and 9 are 0.40
                    // long and the rest 0.28, and the sign −jaw points upper fangs down and lower
                    // fangs up.
                    Vec3 tip = root.add(0, -jaw * (0.28 + (f % 4 == 1 ? 0.12 : 0.0)), 0);
                    EnergyFx.ribbon(vc, c.m(), c.cam(), root, tip, 0.12f, 0.01f, WHITE, fade, 0, 1);
                }
            }
            // The red flash appears the moment the jaws meet at age 5 and fades to nothing by age
            // 9.
            if (close >= 1f && c.age() < 9f) EnergyFx.orb(vc, c.m(), neck, 1.1f, RED, 1f - (c.age() - 5f) / 4f);
        } else {
            // blood spray from the neck and a stream to the caster
            if (c.age() >= 5f) {
                // Spray time starts at the bite. Each droplet flies out at its fixed speed and
                // drops by 0.03·s², for example 0.75 after 5 ticks.
                float s = c.age() - 5f;
                Random rnd = new Random(c.e().seed());
                for (int i = 0; i < 26; i++) {
                    Vec3 d = new Vec3(rnd.nextFloat() - 0.5, rnd.nextFloat() * 0.7, rnd.nextFloat() - 0.5).normalize();
                    float sp = 0.15f + rnd.nextFloat() * 0.2f;
                    Vec3 p = neck.add(d.scale(sp * s)).add(0, -0.03 * s * s, 0);
                    BloodFx.bubble(vc, c.m(), p, 0.05f + rnd.nextFloat() * 0.06f,
                            i % 3 == 0 ? BloodFx.DARK : BloodFx.CRIMSON, fade);
                }
                // The stream ends 0.3 below the caster's eye.
                bloodArc(c, vc, neck, c.ownerEye().add(0, -0.3, 0), s, fade);
            }
        }
    }

    // 4) Drain Stream: continuous blood/energy pull toward the caster.
    private static void drainStream(Ctx c, VertexConsumer vc, int pass) {
        Entity t = c.target();
        // Both passes draw nothing while the target is absent.
        if (t == null) return;
        Vec3 from = c.feet(t).add(0, t.getBbHeight() * 0.55, 0);
        Vec3 to = c.ownerFeet().add(0, c.ownerH() * 0.55, 0);
        // Fades in over 3 ticks and out over the last 6; for example, age 1.5 gives half strength.
        float a = Mth.clamp(c.age() / 3f, 0f, 1f) * c.fadeOut(6f);
        if (pass == 0) {
            EnergyFx.orb(vc, c.m(), from, 0.7f, RED, 0.5f * a);
            EnergyFx.orb(vc, c.m(), to, 0.6f, RED, 0.4f * a);
        } else {
            // Age drives the droplet travel, so the droplets keep moving along the arc for the
            // whole effect.
            bloodArc(c, vc, from, to, c.age(), a);
        }
    }

    /** A dark red blood-tendril arcing from a to b with droplets travelling along it. */
    private static void bloodArc(Ctx c, VertexConsumer vc, Vec3 a, Vec3 b, float s, float alpha) {
        // The control point is lifted 0.8 plus a tenth of the span above the midpoint, and a
        // quadratic Bezier crests at half that lift. Two points 10 apart give a 1.8 lift and a
        // crest 0.9 above their midpoint.
        Vec3 mid = a.add(b).scale(0.5).add(0, 0.8 + a.distanceTo(b) * 0.1, 0);
        List<Vec3> pts = new ArrayList<>(15);
        for (int i = 0; i <= 14; i++) {
            float u = i / 14f;
            // quadratic Bezier
            pts.add(a.scale((1 - u) * (1 - u)).add(mid.scale(2 * u * (1 - u))).add(b.scale(u * u)));
        }
        // A dark outer strand tapers from 0.22 to 0.10 under a thinner crimson core.
        BloodFx.strand(vc, c.m(), c.cam(), pts, 0.22f, 0.10f, BloodFx.DARK, 0.8f * alpha, 0.8f * alpha);
        BloodFx.strand(vc, c.m(), c.cam(), pts, 0.10f, 0.05f, BloodFx.CRIMSON, 0.9f * alpha, 0.9f * alpha);
        for (int d = 0; d < 4; d++) {
            // Four droplets a quarter of the arc apart each loop the 15 points every 1/0.09 ≈ 11
            // ticks. For example, s = 5 and d = 0 give fraction 0.45 and index 6.
            int idx = Math.min(14, (int) (((s * 0.09f + d / 4f) % 1f) * 14));
            BloodFx.bubble(vc, c.m(), pts.get(idx), 0.08f, BloodFx.BRIGHT, alpha);
        }
    }

    // 5) Shift: the body bursts into blood droplets that fly out and fall.
    private static void shift(Ctx c, VertexConsumer vc, int pass) {
        Vec3 center = c.ownerFeet().add(0, c.ownerH() * 0.5, 0);
        float f = c.fadeOut(10f);
        // Pass 0 only flashes for 5 ticks and returns, leaving the droplets and rings to the blood
        // pass.
        if (pass == 0) {
            if (c.age() < 5f) EnergyFx.orb(vc, c.m(), center, 2.0f, RED, 1f - c.age() / 5f);
            return;
        }
        Random rnd = new Random(c.e().seed());
        for (int i = 0; i < 40; i++) {
            // The vertical component spans −0.4 to 0.6 before normalizing, which tilts the burst
            // slightly upward.
            Vec3 d = new Vec3(rnd.nextFloat() - 0.5, rnd.nextFloat() - 0.4, rnd.nextFloat() - 0.5).normalize();
            float sp = 0.2f + rnd.nextFloat() * 0.25f;
            float s = c.age();
            // Outward travel sp·s·(1 − s/40) is greatest at s = 20, when gravity has pulled the
            // droplet down by 0.015·400 = 6.
            Vec3 p = center.add(d.scale(sp * s * (1f - s / 40f))).add(0, -0.015 * s * s, 0);
            BloodFx.bubble(vc, c.m(), p, 0.07f + rnd.nextFloat() * 0.1f,
                    i % 3 == 0 ? BloodFx.DARK : BloodFx.CRIMSON, f);
        }
        for (int k = 0; k < 3; k++) {
            // Three pop rings start 2 ticks apart, and each grows from radius 0.5 to 3 over 10
            // ticks.
            float p = Mth.clamp((c.age() - k * 2) / 10f, 0f, 1f);
            if (p > 0f && p < 1f) {
                BloodFx.popRing(vc, c.m(), center, 0.5f + p * 2.5f, BloodFx.CRIMSON, 1f - p);
            }
        }
    }

    // =====================================================================
    // DRAGON
    // =====================================================================

    // 6) Dragon Power: a pillar of flame jets, rune rings and climbing
    //    spirals surrounds the owner.
    private static void dragonPower(Ctx c, VertexConsumer vc) {
        // The size field selects the form: 2 gives rage only, 3 the ultimate only, 4 or more both,
        // and any other value below 3 the plain gold and emerald form.
        float sz = c.e().size();
        boolean ult = sz >= 3f;
        boolean rage = sz == 2f || sz >= 4f;
        // the ultimate form gets a bigger pillar
        float k = ult ? 1.6f : 1.0f;
        float[] main = rage ? FIRE : GOLD;
        float[] accent = rage ? EMBER : EMERALD;
        Vec3 feet = c.ownerFeet();
        float h = c.ownerH();
        float age = c.age();
        float f = c.fadeOut(12f);

        // Rage and ultimate forms shake the screen at the start; the ultimate shakes harder.
        if ((rage || ult) && age < 1.2f) {
            // The kick is requested on each frame within the first 1.2 ticks. It is stronger for
            // the ultimate, and its reach is scaled by k.
            ScreenShake.kick(c.origin(), ult ? 1.4f : 0.8f,
                    32f * k, 12, rage ? 0xFF6A1A : 0xFFD24A);
        }
        // Flame height eases up to full over the first 6 ticks.
        float burst = age < 6f ? EnergyFx.easeOut(age / 6f) : 1f;

        // ring of pumping flame jets around the feet, bursting upward
        for (int i = 0; i < 16f * k; i++) {
            // There are 16·k jets: 16 normally and 26 for the ultimate, since i runs while below
            // 25.6. pump keeps each jet between half and full height, out of step with its
            // neighbours, and the jets alternate main and accent colours.
            float ang = i * Mth.TWO_PI / (16f * k);
            float pump = 0.75f + 0.25f * Mth.sin(age * 1.1f + i * 1.7f);
            EnergyFx.flame(vc, c.m(), c.cam(),
                    feet.add(Mth.cos(ang) * 0.7 * k, -0.1, Mth.sin(ang) * 0.7 * k),
                    0.9f * k, h * 2.6f * k * burst * pump, 0f, i % 2 == 0 ? main : accent, 0.6f * f);
        }
        // expanding dragon rune rings from the ground
        for (int w = 0; w < (ult ? 5 : 3); w++) {
            // Rings start 4 ticks apart, and each expands to radius 7·k over 16 ticks.
            float p = Mth.clamp((age - w * 4) / 16f, 0f, 1f);
            if (p > 0f && p < 1f) {
                EnergyFx.ring(vc, c.m(), feet.add(0, 0.05, 0), EnergyFx.easeOut(p) * 7f * k, 0.6f,
                        64, main, 1f - p, 0f);
            }
        }
        // energy spirals winding upward (two for the ultimate form)
        float climb = Mth.clamp(age / 20f, 0f, 1f);
        // Spirals grow to full height over 20 ticks.
        for (int d = 0; d < (ult ? 2 : 1); d++) {
            List<Vec3> body = new ArrayList<>(30);
            for (int i = 0; i <= 29; i++) {
                // The 30 points climb 3.2·k body heights through 2.2 turns at a wobbling radius
                // near 1.3·k. The second spiral is offset by π.
                float s = i / 29f * climb;
                float ang = s * Mth.TWO_PI * 2.2f + age * 0.05f + d * Mth.PI;
                float r = (1.3f + 0.3f * Mth.sin(s * 12 + age * 0.4f)) * k;
                body.add(feet.add(Mth.cos(ang) * r, s * h * 3.2f * k, Mth.sin(ang) * r));
            }
            float[] col = d == 0 ? accent : main;
            EnergyFx.strand(vc, c.m(), c.cam(), body, 0.20f * k, 0.70f * k, col, 0.5f * f, 0.9f * f);
            EnergyFx.strand(vc, c.m(), c.cam(), body, 0.08f * k, 0.30f * k, WHITE, 0.6f * f, 1f * f);
            // An orb caps the spiral's current tip as it climbs.
            EnergyFx.orb(vc, c.m(), body.get(body.size() - 1), 0.7f * k, d == 0 ? main : accent, f);
        }
        // bright core orb at chest
        EnergyFx.orb(vc, c.m(), feet.add(0, h * 0.55, 0), h * k, main, 0.35f * f);
        // rising embers
        Random rnd = new Random(c.e().seed());
        for (int i = 0; i < 20; i++) {
            float ang = rnd.nextFloat() * Mth.TWO_PI;
            // Each ember loops from the feet up 2.5 body heights every 25 ticks at its own phase,
            // fading as it climbs.
            float p = (age * 0.04f + rnd.nextFloat()) % 1f;
            EnergyFx.orb(vc, c.m(), feet.add(Mth.cos(ang) * 1.1, p * h * 2.5, Mth.sin(ang) * 1.1),
                    0.09f, accent, (1f - p) * f);
        }
    }

    // 7) Fuga: a blazing longbow is drawn in front of the owner, the fire
    //    arrow flies to the land point and FugaFx draws the detonation.
    private static void fuga(Ctx c, VertexConsumer vc) {
        float age = c.age();
        Vec3 eye = c.ownerEye();
        Vec3 land = c.point();
        // look is normalized here, unlike dir in candyBeam, because the bow offsets below are in
        // world units along the line of sight.
        Vec3 look = land.subtract(eye).normalize();
        Vec3 side = look.cross(UP);
        side = side.lengthSqr() < 1e-6 ? new Vec3(1, 0, 0) : side.normalize();
        Vec3 bowUp = side.cross(look).normalize();
        // The bow floats in front of the owner along the line of sight.
        Vec3 bowC = eye.add(look.scale(2.2)).add(0, -0.3, 0);
        float size = c.e().size(); // passed on to the blast
        // Scale of the bow and arrow.
        final float B = 1.7f;

        // ---- precast archery: a blazing longbow with the draw forming arrow ----
        if (age < 15f) {
            // form unfolds the bow over 6 ticks, and gone fades it from age 12 to 15.
            float form = EnergyFx.easeOut(Mth.clamp(age / 6f, 0f, 1f));
            float gone = Mth.clamp(1f - (age - 12f) / 3f, 0f, 1f);
            float draw = Mth.clamp(age / 12f, 0f, 1f); // string pulls back
            List<Vec3> bow = new ArrayList<>(17);
            for (int i = 0; i <= 16; i++) {
                // The bow opens to ±1.1·form radians. At full form the limbs reach about ±3.0
                // (2.0·B·sin 1.1) and bend 0.7·B·(1 − cos 1.1) ≈ 0.65 toward the target.
                float a = (-0.5f + i / 16f) * 2.2f * form;
                bow.add(bowC.add(bowUp.scale(Mth.sin(a) * 2.0 * B))
                        .add(look.scale((Mth.cos(a) - 1f) * -0.7 * B)));
            }
            EnergyFx.strand(vc, c.m(), c.cam(), bow, 0.80f * B, 0.80f * B, FIRE, gone, gone);
            EnergyFx.strand(vc, c.m(), c.cam(), bow, 0.18f * B, 0.18f * B, WHITE, gone, gone);
            // string drawn back as the charge builds
            Vec3 nock = bowC.subtract(look.scale(0.9 * B * draw));
            // At full draw the nock sits 0.9·B ≈ 1.53 behind the bow centre, and both string
            // halves run from the bow's end points to it.
            EnergyFx.ribbon(vc, c.m(), c.cam(), bow.get(0), nock, 0.06f, 0.06f, EMBER, gone, 0, 1);
            EnergyFx.ribbon(vc, c.m(), c.cam(), bow.get(16), nock, 0.06f, 0.06f, EMBER, gone, 0, 1);
            // The nocked arrow shows until release at age 12, when the flying bolt takes over.
            if (age < 12f) {
                Vec3 tip = nock.add(look.scale(2.2 * B));
                EnergyFx.ribbon(vc, c.m(), c.cam(), nock, tip, 0.35f * B, 0.12f * B, FIRE, form, 0, 3);
                EnergyFx.ribbon(vc, c.m(), c.cam(), nock, tip, 0.12f * B, 0.05f * B, WHITE, form, 0, 3);
                EnergyFx.orb(vc, c.m(), tip, (0.5f + 0.2f * draw) * B, EMBER, form);
                for (int i = 0; i < 6; i++) {
                    float a = i * Mth.TWO_PI / 6 + age * 0.4f;
                    EnergyFx.orb(vc, c.m(),
                            nock.add(side.scale(Mth.cos(a) * 0.4)).add(bowUp.scale(Mth.sin(a) * 0.4)),
                            0.2f, FIRE, 0.8f * form);
                }
            }
        }

        // ---- the arrow in flight: a fire bolt racing to the land point ----
        if (age >= 12f && age < 19f) {
            // The bolt reaches the land point at age 18. The head advances by p², so it
            // accelerates, and the tail trails 0.4 behind in that squared fraction, clamped at the
            // bow. For example, p = 0.8 puts the head at 64 percent of the way and the tail at 24
            // percent.
            float p = Mth.clamp((age - 12f) / 6f, 0f, 1f);
            // The bolt leaves from the bow centre, not from the eye.
            Vec3 from = bowC;
            Vec3 head = from.add(land.subtract(from).scale(p * p));
            Vec3 tail = from.add(land.subtract(from).scale(Math.max(0f, p * p - 0.4f)));
            EnergyFx.ribbon(vc, c.m(), c.cam(), tail, head, 0.20f * B, 2.40f * B, FIRE, 0.8f, 0, 6);
            EnergyFx.ribbon(vc, c.m(), c.cam(), tail, head, 0.05f * B, 0.80f * B, WHITE, 1f, 0, 6);
            for (int i = 0; i < 10; i++) {
                Vec3 at = tail.add(head.subtract(tail).scale(i / 10f));
                EnergyFx.flame(vc, c.m(), c.cam(), at, 0.9f * B * (0.4f + i / 10f), 1.8f * B * (0.3f + i / 10f),
                        Mth.sin(age * 1.7f + i) * 0.3f, i % 2 == 0 ? FIRE : EMBER, 0.7f);
            }
            EnergyFx.orb(vc, c.m(), head, 2.40f * B, EMBER, 1f);
            EnergyFx.orb(vc, c.m(), head, B, WHITE, 1f);
        }

        // ---- detonation at the land point ----
        if (age >= 18f) {
            // The blast starts at age 18 and overlaps the bolt's last tick; size is passed through
            // unchanged.
            FugaFx.blast(c, vc, land, size);
        }
    }

    // 8) Cleave: an expanding ring of red crescent slashes.
    private static void cleave(Ctx c, VertexConsumer vc) {
        Vec3 center = c.ownerFeet().add(0, c.ownerH() * 0.6, 0);
        float p = Mth.clamp(c.age() / 14f, 0f, 1f);
        // The radius eases from 0.5 to 9.5 over 14 ticks while every arc fades linearly.
        float r = EnergyFx.easeOut(p) * 9f + 0.5f;
        float f = 1f - p;
        // many radial slash arcs
        for (int layer = 0; layer < 2; layer++) {
            int cuts = 10;
            for (int i = 0; i < cuts; i++) {
                // Each layer has ten evenly spaced arcs. The second layer is turned 0.3 radians,
                // drawn at 85 percent radius and 0.4 higher, and the whole pattern turns 0.8
                // radians over the effect.
                float a0 = i * Mth.TWO_PI / cuts + layer * 0.3f + p * 0.8f;
                float span = 0.45f;
                List<Vec3> arc = new ArrayList<>(8);
                for (int k = 0; k <= 7; k++) {
                    float a = a0 + span * k / 7f;
                    // Each arc covers 0.45 radians, with a 0.1 bump at its middle point.
                    arc.add(center.add(Mth.cos(a) * r * (1 - layer * 0.15), (layer - 0.5) * 0.4 + Mth.sin(k / 7f * Mth.PI) * 0.1, Mth.sin(a) * r * (1 - layer * 0.15)));
                }
                EnergyFx.strand(vc, c.m(), c.cam(), arc, 0.05f, 0.30f, RED, f, f);
                EnergyFx.strand(vc, c.m(), c.cam(), arc, 0.02f, 0.10f, WHITE, f, f);
            }
        }
        // An opening flash shows for the first 4 ticks.
        if (c.age() < 4f) EnergyFx.orb(vc, c.m(), center, 2.2f, RED, 1f - c.age() / 4f);
    }

    // =====================================================================
    // VOID
    // =====================================================================

    // 9) Seal: a spinning floor array marks the point while three rune rings
    //    shrink and sink onto it, then a flash leaves a sealed core with
    //    scattering gold motes.
    static void seal(Ctx c, VertexConsumer vc) {
        Vec3 at = c.point();
        // The scale is the entity size, with a floor of 1.
        float h = Math.max(1f, c.e().size());
        float age = c.age();
        float clamp = Mth.clamp(age / 16f, 0f, 1f);
        float f = c.fadeOut(8f);
        // Over 16 ticks the core sinks from half a scale unit above the point down onto it, while
        // the ring radius shrinks quadratically to 0.05. For example, h = 1 at age 8 gives a core
        // 0.25 up and a radius of 1.4·0.75 + 0.05 = 1.1.
        Vec3 center = at.add(0, h * 0.5 * (1f - clamp), 0);   // sinks onto the point
        float r = (h * 0.8f + 0.6f) * (1f - clamp * clamp) + 0.05f; // crushes inward to a point

        // the floor array: a telegraph circle that spins, plus an inner seal ring
        EnergyFx.ring(vc, c.m(), at.add(0, -h * 0.5 + 0.05, 0), h * 0.9f + 0.8f, 0.12f,
                64, AMETHYST, 0.8f * f, age * 0.05f);
        // This inner ring and the wider floor circle above it lie half a scale unit below the
        // point and spin in opposite directions.
        EnergyFx.ring(vc, c.m(), at.add(0, -h * 0.5 + 0.06, 0), h * 0.6f + 0.5f, 0.08f,
                48, GOLD, 0.7f * f, -age * 0.08f);
        for (int i = 0; i < 8; i++) { // rune gems on the circle
            float a = i * Mth.TWO_PI / 8f + age * 0.05f;
            // The eight gems sit exactly midway between the two floor rings and turn with the
            // outer one.
            Vec3 p = at.add(Mth.cos(a) * (h * 0.75 + 0.65), -h * 0.5 + 0.07, Mth.sin(a) * (h * 0.75 + 0.65));
            EnergyFx.orb(vc, c.m(), p, 0.15f, GOLD, f);
        }

        if (age < 16f) {
            // three great rune rings wheeling around the core
            for (int ringAxis = 0; ringAxis < 3; ringAxis++) {
                List<Vec3> pts = new ArrayList<>(33);
                float spin = age * 0.30f + ringAxis;
                for (int i = 0; i <= 32; i++) {
                    float a = i * Mth.TWO_PI / 32f;
                    // All three axis formulas give unit vectors, so r is the true ring radius: one
                    // ring is horizontal, and two are tilted rings whose orientation turns with
                    // spin.
                    Vec3 v = switch (ringAxis) {
                        case 0 -> new Vec3(Mth.cos(a), 0, Mth.sin(a));
                        case 1 -> new Vec3(Mth.cos(a) * Mth.cos(spin), Mth.sin(a), Mth.cos(a) * Mth.sin(spin));
                        default -> new Vec3(Mth.sin(spin) * Mth.sin(a), Mth.sin(a) * Mth.cos(spin), Mth.cos(a));
                    };
                    pts.add(center.add(v.scale(r)));
                }
                EnergyFx.strand(vc, c.m(), c.cam(), pts, 0.14f, 0.14f, ringAxis == 0 ? GOLD : AMETHYST, 0.9f, 0.9f);
            }
        } else {
            // sealed: a closing flash, then the pulsing core
            float s = age - 16f;
            // s counts ticks since sealing. The flash shrinks from radius 2.8 to 0.3 over 5 ticks,
            // while the core pulses between radius 0.35 and 0.55.
            if (s < 5f) EnergyFx.orb(vc, c.m(), center, 2.5f * (1f - s / 5f) + 0.3f, WHITE, 1f - s / 5f);
            EnergyFx.orb(vc, c.m(), center, 0.45f + 0.1f * Mth.sin(age * 0.6f), AMETHYST, f);
            // gold motes scattering outward and fading
            Random rnd = new Random(c.e().seed());
            // Each mote uses two random draws, its angle and then its height factor, and this
            // order keeps the motes steady from frame to frame. All motes share one progress value
            // and spread out to 1.5 over 12 ticks.
            for (int i = 0; i < 14; i++) {
                float a = rnd.nextFloat() * Mth.TWO_PI;
                float p = Mth.clamp(s / 12f, 0f, 1f);
                EnergyFx.orb(vc, c.m(), center.add(Mth.cos(a) * p * 1.5, p * 1.2 * rnd.nextFloat(), Mth.sin(a) * p * 1.5),
                        0.07f, GOLD, (1f - p) * f);
            }
        }
    }

    // 10) Suppress: amethyst shards stream from the owner into a growing orb
    //     at the aim point, which gold rings then seal.
    private static void suppress(Ctx c, VertexConsumer vc) {
        Vec3 feet = c.ownerFeet();
        float h = c.ownerH();
        float age = c.age();
        float f = c.fadeOut(8f);
        Vec3 stone = c.point(); // aim point
        // shards flowing from the body to the aim point
        Random rnd = new Random(c.e().seed());
        // Shards and the body aura stop at age 18, when the aura has faded linearly to zero. rnd
        // is seeded each frame, so every shard keeps its start point and phase.
        if (age < 18f) {
            for (int i = 0; i < 16; i++) {
                float ang = rnd.nextFloat() * Mth.TWO_PI;
                float y = rnd.nextFloat() * h;
                // Each shard repeats its trip from a 0.35 radius column around the body to the aim
                // point every 1/0.07 ≈ 14 ticks. It is drawn as a 0.35 long dart pointing along
                // its path.
                float p = (age * 0.07f + rnd.nextFloat()) % 1f;
                Vec3 from = feet.add(Mth.cos(ang) * 0.35, y, Mth.sin(ang) * 0.35);
                Vec3 at = from.add(stone.subtract(from).scale(p));
                EnergyFx.ribbon(vc, c.m(), c.cam(), at, at.add(stone.subtract(from).normalize().scale(0.35)),
                        0.10f, 0.03f, AMETHYST, 0.9f, 0f, 1f);
            }
            // aura around the owner fading as the shards leave
            EnergyFx.orb(vc, c.m(), feet.add(0, h * 0.5, 0), h * 0.7f, AMETHYST, 0.4f * (1f - age / 18f));
        }
        float grow = Mth.clamp(age / 18f, 0f, 1f);
        // The orb at the aim point grows from 0.2 to 0.7 over 18 ticks, then holds until the final
        // fade.
        EnergyFx.orb(vc, c.m(), stone, 0.2f + grow * 0.5f, AMETHYST, f);
        // sealing rings expanding from the stone
        for (int k = 0; k < 2; k++) {
            // Two gold rings start at ages 16 and 19, and each reaches radius 2.5 over 10 ticks.
            float p = Mth.clamp((age - 16f - k * 3) / 10f, 0f, 1f);
            if (p > 0f && p < 1f) {
                EnergyFx.ring(vc, c.m(), stone, p * 2.5f, 0.15f, 40, GOLD, 1f - p, 0f);
            }
        }
    }

    // =====================================================================
    // BUFFS
    // =====================================================================

    // 11) Strength: GOLD chakra rings stack upward along the body.
    private static void strength(Ctx c, VertexConsumer vc) {
        Vec3 feet = c.ownerFeet();
        float h = c.ownerH();
        float p = Mth.clamp(c.age() / 12f, 0f, 1f);
        float f = c.fadeOut(5f);
        for (int k = 0; k < 2; k++) {
            // The gold ring climbs to 1.2 times body height by age 12. The red ring trails it by
            // 0.24 body heights and is skipped until its height turns positive after age 2.4.
            float y = (p - k * 0.2f) * h * 1.2f;
            if (y > 0f) EnergyFx.ring(vc, c.m(), feet.add(0, y, 0), 0.6f, 0.12f, 32, k == 0 ? GOLD : RED, f, 0f);
        }
        // golden streaks rising
        for (int i = 0; i < 8; i++) {
            float a = i * Mth.TWO_PI / 8f;
            // Eight half-block streaks climb with p to the top of the body.
            Vec3 b = feet.add(Mth.cos(a) * 0.55, p * h, Mth.sin(a) * 0.55);
            EnergyFx.ribbon(vc, c.m(), c.cam(), b, b.add(0, 0.5, 0), 0.06f, 0.01f, GOLD, f, 0, 1);
        }
    }

    // 12) Gamer Buff: lime and gold rings rise along the body while plus
    //     signs float upward around it.
    private static void gamerBuff(Ctx c, VertexConsumer vc) {
        Vec3 feet = c.ownerFeet();
        float h = c.ownerH();
        float age = c.age();
        float f = c.fadeOut(8f);
        // rising rings
        for (int k = 0; k < 3; k++) {
            // Rings start 3 ticks apart, and each rises to 1.6 body heights over 14 ticks while
            // widening from 0.8 to 1.1; the middle ring is gold.
            float p = Mth.clamp((age - k * 3) / 14f, 0f, 1f);
            if (p > 0f && p < 1f) {
                EnergyFx.ring(vc, c.m(), feet.add(0, p * h * 1.6, 0), 0.8f + p * 0.3f, 0.14f,
                        32, k == 1 ? GOLD : LIME, 1f - p, age * 0.2f);
            }
        }
        // plus signs floating upward around the body
        Random rnd = new Random(c.e().seed());
        for (int i = 0; i < 10; i++) {
            float a = rnd.nextFloat() * Mth.TWO_PI;
            // Each sign waits a random 0 to 8 ticks before rising. Both random draws happen before
            // the continue, so a skipped sign does not shift the values of later signs.
            float p = Mth.clamp((age - rnd.nextFloat() * 8f) / 18f, 0f, 1f);
            if (p <= 0f) continue;
            Vec3 at = feet.add(Mth.cos(a) * 0.9, 0.4 + p * h * 1.4, Mth.sin(a) * 0.9);
            float s = 0.18f;
            // vertical bar, then a horizontal bar facing the camera
            EnergyFx.ribbon(vc, c.m(), c.cam(), at.add(0, -s, 0), at.add(0, s, 0), 0.08f, 0.08f, LIME, (1f - p) * f, 0, 1);
            // The horizontal bar runs perpendicular to the camera direction within the horizontal
            // plane, so it stays visible as the view turns.
            Vec3 side = c.cam().subtract(at).cross(UP).normalize().scale(s);
            EnergyFx.ribbon(vc, c.m(), c.cam(), at.subtract(side), at.add(side), 0.08f, 0.08f, LIME, (1f - p) * f, 0, 1);
        }
        // flash above the head
        if (age > 14f && age < 20f) {
            // A gold flash above the head fades out from age 14 to 20.
            EnergyFx.orb(vc, c.m(), feet.add(0, h * 1.5, 0), 1.2f, GOLD, 1f - (age - 14f) / 6f);
        }
        EnergyFx.orb(vc, c.m(), feet.add(0, h * 0.5, 0), h * 0.7f, LIME, 0.3f * f);
    }

    // 13) Prodigy Start: chromatic split - offset cyan/magenta rings expand
    //     while glitch slices flicker around the body.
    private static void prodigyStart(Ctx c, VertexConsumer vc) {
        Vec3 feet = c.ownerFeet();
        float h = c.ownerH();
        float age = c.age();
        float f = c.fadeOut(8f);

        // A short shake is requested on each frame of the first 1.2 ticks.
        if (age < 1.2f) ScreenShake.kick(c.origin(), 0.5f, 24f, 10, 0xC040FF);
        // two offset scan bands (aberration)
        for (int k = 0; k < 2; k++) {
            // Both rings share the same progress and differ only by colour and a 0.16 sideways
            // offset between them.
            float p = Mth.clamp(age / 16f, 0f, 1f);
            EnergyFx.ring(vc, c.m(), feet.add(0.08 * (k == 0 ? 1 : -1), h * 0.5, 0),
                    EnergyFx.easeOut(p) * 4f, 0.25f, 48, k == 0 ? CYAN : MAGENTA, 1f - p, 0f);
        }
        // glitch slices around the body
        Random rnd = new Random(c.e().seed() + ((int) age >> 1));
        // The cast binds before the shift, so the seed changes every 2 whole ticks; for example,
        // ages 4.0 to 5.99 share seed plus 2. The slices hold still within each window and jump to
        // new spots between windows.
        for (int i = 0; i < 14; i++) {
            Vec3 at = feet.add((rnd.nextFloat() - 0.5) * 2.2, rnd.nextFloat() * h * 1.3, (rnd.nextFloat() - 0.5) * 2.2);
            float w = 0.15f + rnd.nextFloat() * 0.35f;
            EnergyFx.ribbon(vc, c.m(), c.cam(), at, at.add(0, w * 0.4, 0), w, w,
                    rnd.nextBoolean() ? CYAN : MAGENTA, 0.8f * f, 0, 1);
        }
        // A white flash shows for the first 5 ticks.
        if (age < 5f) EnergyFx.orb(vc, c.m(), feet.add(0, h * 0.5, 0), 2.5f, WHITE, 1f - age / 5f);
    }
}
