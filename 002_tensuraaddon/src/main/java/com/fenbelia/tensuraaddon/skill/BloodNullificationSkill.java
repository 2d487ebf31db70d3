/*
 * Blood-damage skill at the nullification tier. It resists exactly the damage sources that
 * BloodDamageHelper classifies as blood, and it supplies its own icon.
 */
package com.fenbelia.tensuraaddon.skill;

import com.fenbelia.tensuraaddon.damage.BloodDamageHelper;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.resist.ResistSkill;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public class BloodNullificationSkill extends ResistSkill {

    /**
     * Passes NULLIFICATION to ResistSkill, whereas BloodResistanceSkill has no constructor and so
     * relies on the implicit no-argument super call.
     */
    public BloodNullificationSkill() {
        super(ResistType.NULLIFICATION);
    }

    @Override
    public boolean isDamageResisted(LivingEntity livingEntity, DamageSource source, ManasSkillInstance instance) {
        // The entity and the skill instance are ignored, so the result depends only on the damage
        // source.
        return BloodDamageHelper.isBloodDamage(source);
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath(
                "simply_tensura_additions", "textures/skill/intrinsic/blood_nullification.png");
    }
}
