/*
 * Static helpers for blood spirit mobs: learning and switching on a fixed skill set, refusing the
 * Bleeding effect, casting BloodSpellEntity spells, and throwing Blood Blades. castSpell turns the
 * caster toward its target before spawning the spell, because the spell copies the caster's yaw as
 * its direction. Spells use the blood-tagged BLOOD_RAY source from meleeSource. tryBloodBlade aims
 * pitch and yaw, and it only fires when the range and line-of-sight checks pass.
 */
package com.fenbelia.tensuraaddon.entity;

import com.fenbelia.tensuraaddon.AddonSkillConfig;
import com.fenbelia.tensuraaddon.registry.AddonEffects;
import com.fenbelia.tensuraaddon.registry.AddonSkills;
import com.fenbelia.tensuraaddon.util.BloodElement;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.damage.TensuraDamageTypes;
import io.github.manasmods.tensura.registry.skill.ResistanceSkills;
import io.github.manasmods.tensura.registry.sound.TensuraSoundEvents;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/**
 * Blood Spirit loadout and spell helpers: innate skills, effect immunity, spell casting and Blood Blade throws.
 */
public final class BloodSpiritMobs {
    private BloodSpiritMobs() {}

    /**
     * These skills are shared by every blood spirit; the greater or lesser blood defence is added
     * per call.
     */
    private static final List<Supplier<? extends ManasSkill>> INNATE = List.of(
            AddonSkills.BLOOD_BLADE,
            AddonSkills.BLOOD_MANIPULATION,
            AddonSkills.PRICKLY_HANDS,
            ResistanceSkills.PHYSICAL_ATTACK_RESISTANCE,
            ResistanceSkills.PIERCE_RESISTANCE
    );

    public static void grantInnateSkills(LivingEntity mob, boolean greater) {
        SkillStorage skills = SkillAPI.getSkillsFrom(mob);
        // The list is copied because List.of is immutable.
        List<Supplier<? extends ManasSkill>> all = new ArrayList<>(INNATE);
        all.add(greater ? AddonSkills.BLOOD_NULLIFICATION : AddonSkills.BLOOD_RESISTANCE);
        for (Supplier<? extends ManasSkill> s : all) {
            ManasSkill skill = s.get();
            skills.learnSkill(skill);
            skills.getSkill(skill).ifPresent(inst -> {
                // Only skills that are off and can be toggled are switched on, so onToggleOn is
                // never called on a skill that is already on.
                if (!inst.isToggled() && skill.canBeToggled(inst, mob)) {
                    inst.setToggled(true);
                    skill.onToggleOn(inst, mob);
                    inst.markDirty();
                }
            });
        }
    }

    /** Blood immunity: blocks Bleeding application. */
    public static boolean blocksEffect(MobEffectInstance effect) {
        return effect.is(AddonEffects.BLEEDING);
    }

    public static void castSpell(Mob caster, BloodSpellEntity.Kind kind, LivingEntity target,
                                 float damage, float size, float size2, float heal) {
        double dx = target.getX() - caster.getX();
        double dz = target.getZ() - caster.getZ();
        // atan2 gives radians, multiplying by 180/π converts to degrees, and subtracting 90
        // matches yaw where 0 faces +Z. A target straight along +Z gives 90 − 90 = 0.
        caster.setYRot((float) (Mth.atan2(dz, dx) * 57.2957763671875) - 90f);
        caster.yHeadRot = caster.getYRot();
        // Only TENDRIL and CURDLE take a target; WAVE and ZONE get null and anchor on the caster.
        boolean targeted = kind == BloodSpellEntity.Kind.TENDRIL || kind == BloodSpellEntity.Kind.CURDLE;
        BloodSpellEntity.cast(kind, caster, targeted ? target : null, meleeSource(caster), damage, size, size2, heal);
        switch (kind) {
            case WAVE -> caster.playSound(SoundEvents.PLAYER_SPLASH_HIGH_SPEED, 1.5f, 0.5f);
            case ZONE -> caster.playSound(SoundEvents.WARDEN_SONIC_CHARGE, 1f, 0.6f);
            default -> {}
        }
    }

    /** BLOOD_RAY-typed source tagged with the blood element. */
    public static DamageSource meleeSource(LivingEntity attacker) {
        return BloodElement.tag(attacker.damageSources().source(TensuraDamageTypes.BLOOD_RAY, attacker));
    }

    /**
     * Throws a Blood Blade at the current target. Returns false when there is no live target, it is too close or out
     * of range, or not in line of sight, so callers keep melee'ing instead.
     */
    public static boolean tryBloodBlade(Mob shooter, float damage, double maxRange) {
        LivingEntity t = shooter.getTarget();
        if (t == null || !t.isAlive()) return false;
        double d2 = shooter.distanceToSqr(t);
        // The blade is refused within 3 blocks (9 is 3²), at or beyond maxRange, or without line
        // of sight. With maxRange 16, d2 must be under 256.
        if (d2 <= 9.0 || d2 >= maxRange * maxRange || !shooter.hasLineOfSight(t)) return false;

        double dx = t.getX() - shooter.getX();
        double dy = t.getEyeY() - shooter.getEyeY();
        double dz = t.getZ() - shooter.getZ();
        shooter.setYRot((float) (Mth.atan2(dz, dx) * 57.2957763671875) - 90f);
        // Pitch is negated because it is negative when looking up.
        shooter.setXRot((float) -(Mth.atan2(dy, Math.sqrt(dx * dx + dz * dz)) * 57.2957763671875));
        shooter.yHeadRot = shooter.getYRot();

        BloodBladeProjectile blade = new BloodBladeProjectile(shooter.level(), shooter);
        blade.setSpeed(((Double) AddonSkillConfig.BLOOD_BLADE_SPEED.get()).floatValue());
        blade.setDamage(damage);
        // The skill link is set only if the shooter has the Blood Blade skill; otherwise the blade
        // is shot without one.
        SkillAPI.getSkillsFrom(shooter).getSkill(AddonSkills.BLOOD_BLADE.get()).ifPresent(inst ->
                blade.setSkill(shooter, inst, (TensuraSkill) inst.getSkill(), 0));
        blade.setPosAndShoot(shooter);
        shooter.level().addFreshEntity(blade);
        shooter.playSound(TensuraSoundEvents.CAST_WATER.get(), 1f, 0.7f);
        return true;
    }
}
