/*
 * Makes a toggled skill that makes the holder's direct hits inflict bleeding on the target.
 * onTouchEntity does nothing unless the config switch is on, the skill is toggled and the attacker
 * is the direct damage source. It then applies the effect with mastery-dependent duration and
 * tier, and adds a mastery point for each hit.
 */
package com.fenbelia.tensuraaddon.skill;

import com.fenbelia.tensuraaddon.AddonSkillConfig;
import com.fenbelia.tensuraaddon.registry.AddonEffects;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

/**
 * Prickly Hands — Common toggleable.
 *
 * <p>While toggled, every direct hit applies {@link AddonEffects#BLEEDING}
 * to the target. Effect amplifier follows the bleed-tier config.
 * Mastery switches to the mastered duration and tier values.</p>
 */
public class PricklyHandsSkill extends Skill {

    public PricklyHandsSkill() {
        super(SkillType.COMMON);
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("ascension", "textures/skill/common/prickly_hands.png");
    }

    @Override
    public boolean canBeToggled(ManasSkillInstance instance, LivingEntity entity) {
        return AddonSkillConfig.PRICKLY_HANDS_ENABLED.get();
    }

    /**
     * Returns true on every path and never changes the damage amount. Hits whose direct entity is
     * something else, such as a projectile, are ignored.
     */
    public boolean onTouchEntity(ManasSkillInstance instance, LivingEntity attacker,
                                 LivingEntity target, DamageSource source,
                                 Changeable<Float> damage) {
        if (!AddonSkillConfig.PRICKLY_HANDS_ENABLED.get()) return true;
        if (!instance.isToggled()) return true;
        if (source.getDirectEntity() != attacker) return true;

        boolean mastered = isMastered(instance, attacker);
        int tier = mastered ? AddonSkillConfig.PRICKLY_HANDS_TIER_M.get() : AddonSkillConfig.PRICKLY_HANDS_TIER.get();
        // Seconds are turned into ticks at 20 per second; 5 seconds gives 100 ticks.
        int duration = (mastered
                ? AddonSkillConfig.PRICKLY_HANDS_DURATION_SECONDS_M.get()
                : AddonSkillConfig.PRICKLY_HANDS_DURATION_SECONDS.get()) * 20;

        // The tier counts from 1, while the amplifier counts from 0, so tier 1 gives amplifier 0;
        // any tier of 0 or below is also clamped to 0.
        target.addEffect(new MobEffectInstance(AddonEffects.BLEEDING, duration,
                Math.max(0, tier - 1), false, true, true));

        addMasteryPoint(instance, attacker);
        return true;
    }

}
