/*
 * Provides a togglable extra skill that poisons living attackers who strike in direct contact,
 * with a longer and stronger poison once mastered.
 */
package com.fenbelia.tensuraaddon.skill;

import com.fenbelia.tensuraaddon.AddonSkillConfig;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

public class ToxicSkinSkill extends Skill {

    public ToxicSkinSkill() {
        super(SkillType.EXTRA);
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("ascension", "textures/skill/extra/toxic_skin.png");
    }

    @Override
    public boolean canBeToggled(ManasSkillInstance instance, LivingEntity entity) {
        return AddonSkillConfig.TOXIC_SKIN_ENABLED.get();
    }

    // Poisons attackers that hit in direct melee contact
    public boolean onBeingDamaged(ManasSkillInstance instance, LivingEntity entity,
                                  DamageSource source, float damage) {
        // Every path returns true, so the skill only reacts to the hit.
        if (!AddonSkillConfig.TOXIC_SKIN_ENABLED.get()) return true;
        if (!instance.isToggled()) return true;

        LivingEntity attacker = source.getEntity() instanceof LivingEntity le ? le : null;
        if (attacker == null) return true;

        // A projectile's direct entity differs from its shooter, so projectiles are ignored.
        if (source.getDirectEntity() != attacker) return true;

        boolean mastered = isMastered(instance, entity);
        int durationSec = mastered
                ? AddonSkillConfig.TOXIC_SKIN_POISON_DURATION_SECONDS_M.get()
                : AddonSkillConfig.TOXIC_SKIN_POISON_DURATION_SECONDS.get();
        // Amplifier 1 is Poison II. Seconds are turned into ticks, for example 5 seconds gives 100
        // ticks.
        int amplifier = mastered ? 1 : 0;

        // The flags mean not ambient, particles visible and icon shown.
        attacker.addEffect(new MobEffectInstance(
                MobEffects.POISON,
                durationSec * 20,
                amplifier,
                false, true, true
        ));

        addMasteryPoint(instance, entity);
        return true;
    }
}
