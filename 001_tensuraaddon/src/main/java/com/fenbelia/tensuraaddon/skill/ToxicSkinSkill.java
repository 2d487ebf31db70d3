package com.fenbelia.tensuraaddon.skill;

import com.fenbelia.tensuraaddon.AddonSkillConfig;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

/**
 * Toxic Skin — Extra skill.
 *
 * <p>Passive: when the toggle is ON and another living entity directly hits the
 * caster, the attacker gets Poison I (mastered: Poison II) for a configured
 * number of seconds. Ranged / projectile hits do not inflict the effect.
 */
public class ToxicSkinSkill extends Skill {

    public ToxicSkinSkill() {
        super(SkillType.EXTRA);
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("ascension",
                "textures/skill/extra/toxic_skin.png");
    }

    @Override
    public boolean canBeToggled(ManasSkillInstance instance, LivingEntity entity) {
        return (boolean) AddonSkillConfig.TOXIC_SKIN_ENABLED.get();
    }

    @Override
    public boolean onBeingDamaged(ManasSkillInstance instance, LivingEntity entity, DamageSource source, float damage) {
        // Every path returns true, including the early exits.
        if (!(boolean) AddonSkillConfig.TOXIC_SKIN_ENABLED.get()) return true;
        if (!instance.isToggled()) return true;

        LivingEntity attacker = source.getEntity() instanceof LivingEntity le ? le : null;
        // Damage with no living source entity, such as fall or fire, poisons no one.
        if (attacker == null) return true;
        // Only direct hits poison the attacker — for projectiles the direct
        // entity differs from the shooter, so ranged immunity is enforced here.
        if (source.getDirectEntity() != attacker) return true;

        boolean mastered = isMastered(instance, entity);
        int duration = (mastered
                ? AddonSkillConfig.TOXIC_SKIN_POISON_DURATION_SECONDS_M.get()
                : AddonSkillConfig.TOXIC_SKIN_POISON_DURATION_SECONDS.get()) * 20;
        int amplifier = mastered ? 1 : 0;

        // The flags make the effect non-ambient, with visible particles and an icon.
        attacker.addEffect(new MobEffectInstance(MobEffects.POISON, duration, amplifier, false, true, true));
        addMasteryPoint(instance, entity);
        return true;
    }
}
