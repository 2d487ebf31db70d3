/*
 * A common skill that fires a light beam at the entity targeted within a configured range. A found
 * target gets the beam effect and light-element damage through the static cast. A miss shows the
 * effect at the range limit and plays the sound. Both outcomes start the cooldown and earn a
 * mastery point, and cast can be invoked directly with any caster, target and damage.
 */
package com.fenbelia.tensuraaddon.skill;

import com.fenbelia.tensuraaddon.AddonSkillConfig;
import com.fenbelia.tensuraaddon.entity.SkillFxEntity;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.magic.Element;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.damage.TensuraDamageSource;
import io.github.manasmods.tensura.damage.TensuraDamageTypes;
import io.github.manasmods.tensura.util.ObjectSelectionHelper;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class LightBeamSkill extends Skill {

    public static final float DAMAGE = 6.0f;

    public LightBeamSkill() { super(SkillType.COMMON); }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("ascension",
                "textures/skill/common/light_beam.png");
    }

    /**
     * A flat configured cost, independent of entity, instance and mode.
     */
    public double getMagiculeCost(LivingEntity entity, ManasSkillInstance instance, int mode) {
        return AddonSkillConfig.LIGHT_BEAM_MP.get();
    }

    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        // When disabled, the press returns before any cooldown or mastery.
        if (!AddonSkillConfig.HALO_SKILLS_ENABLED.get()) return;

        double range = AddonSkillConfig.LIGHT_BEAM_RANGE.get();
        LivingEntity target = ObjectSelectionHelper.getTargetingEntity(entity, range, false);

        if (target != null) {
            cast(entity, target, AddonSkillConfig.LIGHT_BEAM_DAMAGE.get().floatValue());
        } else {
            Vec3 end = entity.getEyePosition()
                .add(entity.getLookAngle().scale(range));
            SkillFxEntity.spawn(SkillFxEntity.Kind.LIGHT_BEAM,
                    entity.level(), entity, null, end, 1.0f);
            entity.playSound(SoundEvents.AMETHYST_BLOCK_RESONATE, 1.0f, 1.8f);
        }

        // The cooldown and mastery point apply on a miss too.
        instance.setCoolDown(AddonSkillConfig.LIGHT_BEAM_COOLDOWN.get(), mode);
        instance.addMasteryPoint(entity);
    }

    public static void cast(LivingEntity caster, LivingEntity target, float damage) {
        // The beam is aimed at half the target's bounding-box height, roughly its body centre.
        SkillFxEntity.spawn(SkillFxEntity.Kind.LIGHT_BEAM,
                caster.level(), caster, target,
                target.position().add(0, target.getBbHeight() * 0.5, 0), 1.0f);
        // The cast requires the source to implement TensuraDamageSource so that the LIGHT element
        // can be attached before damage is dealt.
        DamageSource src = caster.damageSources()
                .source(TensuraDamageTypes.LIGHT_ELEMENTAL, caster);
        ((TensuraDamageSource) src).tensura$setElement(Element.LIGHT);
        target.hurt(src, damage);
        caster.playSound(SoundEvents.AMETHYST_BLOCK_RESONATE, 1.0f, 1.8f);
    }
}
