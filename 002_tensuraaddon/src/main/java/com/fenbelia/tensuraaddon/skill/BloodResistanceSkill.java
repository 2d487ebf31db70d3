/*
 * Resistance-tier counterpart of BloodNullificationSkill. It uses the same blood-damage test, and
 * it names that skill as its nullification form through the AddonSkills registry. With no explicit
 * constructor, ResistSkill's no-argument constructor runs.
 */
package com.fenbelia.tensuraaddon.skill;

import com.fenbelia.tensuraaddon.damage.BloodDamageHelper;
import com.fenbelia.tensuraaddon.registry.AddonSkills;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.resist.ResistSkill;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public class BloodResistanceSkill extends ResistSkill {

    @Override
    public boolean isDamageResisted(LivingEntity livingEntity, DamageSource source, ManasSkillInstance instance) {
        // Same predicate as the nullification form, so both tiers match identical sources.
        return BloodDamageHelper.isBloodDamage(source);
    }

    @Override
    protected ManasSkill getNullificationForm() {
        // Fetched with get() on every call rather than stored in a field, so the result is
        // whatever the registry entry holds at that moment.
        return AddonSkills.BLOOD_NULLIFICATION.get();
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath(
                "simply_tensura_additions", "textures/skill/intrinsic/blood_resistance.png");
    }
}
