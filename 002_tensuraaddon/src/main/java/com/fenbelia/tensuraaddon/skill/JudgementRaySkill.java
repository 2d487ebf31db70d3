package com.fenbelia.tensuraaddon.skill;

import com.fenbelia.tensuraaddon.AddonSkillConfig;
import com.fenbelia.tensuraaddon.entity.SkillFxEntity;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.util.ObjectSelectionHelper;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * EXTRAS — JUDGEMENT RAY. A ray of holy light lands on the targeted foe
 * after a short delay and damages every living entity in a small area.
 * The grand variant drops six slams in a ring around the target and a
 * final one on the target itself, each covering a wide area.
 */
public class JudgementRaySkill extends Skill {

    /** Ticks until the minor ray lands. */
    private static final int LAND = 7;

    /**
     * Matches the horizontal half-width each grand slam passes to land.
     */
    public static final float GRAND_RADIUS = 10.0F;

    public JudgementRaySkill() {
        super(SkillType.EXTRA);
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("ascension", "textures/skill/extra/judgement_ray.png");
    }

    public double getMagiculeCost(LivingEntity entity, ManasSkillInstance instance, int mode) {
        return AddonSkillConfig.RAY_MP.get();
    }

    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        if (!AddonSkillConfig.HALO_SKILLS_ENABLED.get()) {
            return;
        }

        LivingEntity target = ObjectSelectionHelper.getTargetingEntity(entity,
                AddonSkillConfig.RAY_RANGE.get(), false);
        if (target == null) {
            return;
        }

        cast(entity, target, AddonSkillConfig.RAY_DAMAGE.get().floatValue());
        instance.setCoolDown(AddonSkillConfig.RAY_COOLDOWN.get(), mode);
        instance.addMasteryPoint(entity);
    }

    /** The minor ray: aimed at the middle of the target's body as it stands
     *  at cast time, it lands there after the delay. */
    public static void cast(LivingEntity caster, LivingEntity target, float damage) {
        // The point is fixed at cast time, so a target that moves during the 7-tick delay can
        // leave the struck area.
        Vec3 point = target.position().add(0, target.getBbHeight() * 0.5, 0);

        SkillFxEntity.spawn(SkillFxEntity.Kind.JUDGEMENT_RAY, caster.level(),
                        caster, null, point, target.getBbHeight())
                .strikeAt(LAND, () -> land(caster, point, damage,
                        2.5, 3.0));
    }

    /** The grand variant: six slams on a randomly rotated ring around the
     *  target land first, then one on the target's position. */
    public static void castGrand(LivingEntity caster, LivingEntity target, float damage) {
        Vec3 center = target.position();
        // Six slams repeat every 60 degrees, so a spin between 0 and PI already reaches every
        // distinct ring orientation.
        double spin = caster.getRandom().nextDouble() * Math.PI;

        for (int k = 0; k < 6; k++) {
            double a = spin + k * Math.PI / 3.0;

            // Ring points sit 14 blocks from the center at the target's height. With a half-width
            // of 10, each ring box overlaps the center box from 4 to 10 blocks out.
            grand(caster, center.add(Math.cos(a) * 14.0,
                    0, Math.sin(a) * 14.0), damage, 25);
        }

        // Lands 10 ticks after the ring slams, which all land at tick 25.
        grand(caster, center, damage, 35);
    }

    private static void grand(LivingEntity caster, Vec3 ground, float damage, int landTick) {
        // landTick is also passed as the magnitude of the effect entity.
        SkillFxEntity.spawn(SkillFxEntity.Kind.GRAND_JUDGEMENT, caster.level(),
                        caster, null, ground, landTick)
                .strikeAt(landTick, () ->
                        land(caster, ground, damage, 10.0, 12.0));
    }

    /** Holy damage to every living entity except the caster in the box
     *  around the landing point. */
    private static void land(LivingEntity caster, Vec3 point, float damage,
                             double radius, double height) {
        DamageSource src = JudgementPulseSkill.holySource(caster);

        // Only the caster is excluded, so every other living entity in the box is hit.
        for (LivingEntity foe : caster.level().getEntitiesOfClass(LivingEntity.class,
                new AABB(point, point).inflate(radius, height, radius),
                f -> f != caster && f.isAlive())) {
            foe.hurt(src, damage);
            JudgementPulseSkill.soulBite(caster, foe, src);
        }

        caster.level().playSound(null, point.x, point.y, point.z,
                SoundEvents.LIGHTNING_BOLT_IMPACT, SoundSource.HOSTILE, 3f, 1.6f);
    }
}
