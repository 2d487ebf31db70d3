/*
 * Defines the Blood Noble race, the step between Kindred Bloodfiend and Elder Bloodfiend, by
 * extending KindredBloodfiendRace. Its constructor registers a fixed scale bonus, and
 * addAttributeModifiers applies the configured stats for the "blood_noble" key ahead of the
 * parent's own. The skill methods append to the lists the parent returns. Every evolution hook
 * points to Elder Bloodfiend, and evolving needs only the EP threshold configured for this race.
 */
package com.fenbelia.tensuraaddon.race.bloodfiend;

import com.fenbelia.tensuraaddon.AddonRaceConfig;
import com.fenbelia.tensuraaddon.registry.AddonRaces;
import com.fenbelia.tensuraaddon.registry.AddonSkills;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;
import io.github.manasmods.tensura.registry.skill.ExtraSkills;
import io.github.manasmods.tensura.registry.skill.IntrinsicSkills;
import io.github.manasmods.tensura.registry.skill.ResistanceSkills;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class BloodNobleRace extends KindredBloodfiendRace {
    /**
     * Identifier used both as the id of the scale modifier below and as the key argument to
     * AddonRaceConfig.applyStats.
     */
    private static final ResourceLocation RACE_STATS = ResourceLocation.fromNamespaceAndPath("ascension", "race_stats");

    public BloodNobleRace() {
        // Adds 0.3 to the entity's scale attribute using ADD_VALUE. It is registered once per race
        // object at construction, and ElderBloodfiendRace also runs it through its implicit
        // super() call.
        addAttributeModifier(
            Attributes.SCALE,
            RACE_STATS,
            0.3D,
            AttributeModifier.Operation.ADD_VALUE
        );
    }

    @Override
    public void addAttributeModifiers(ManasRaceInstance instance, LivingEntity entity) {
        // Applies this race's configured stats before the Kindred Bloodfiend chain runs. When
        // ElderBloodfiendRace reaches this method through super, the elder stats have already been
        // applied.
        AddonRaceConfig.applyStats(this, RACE_STATS, "blood_noble", BloodNobleRace.class);
        super.addAttributeModifiers(instance, entity);
    }


    @Override
    public Difficulty getDifficulty() {
        return Difficulty.INTERMEDIATE;
    }


    // Evolution Path
    @Override
    public ManasRace getDefaultEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.ELDER_BLOODFIEND.get();
    }

    @Override
    public ManasRace getAwakeningEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.ELDER_BLOODFIEND.get();
    }

    @Override
    public ManasRace getHarvestFestivalEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.ELDER_BLOODFIEND.get();
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        // A single next option, matching the default, awakening and harvest festival hooks above.
        return List.of(AddonRaces.ELDER_BLOODFIEND.get());
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        return List.of(AddonRaces.KINDRED_BLOODFIEND.get());
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        // A single EP requirement with weight 100, whose threshold comes from config under
        // "blood_noble", so tuning it needs no code change.
        Map<EvolutionRequirement, Float> requirements = new LinkedHashMap<>();
        requirements.put(new EvolutionRequirement.EPRequirement(AddonRaceConfig.getEvolutionEp("blood_noble")), 100.0F);
        return requirements;
    }

    // Skills & Learnables
    @Override
    public List<ManasSkill> getIntrinsicSkills(ManasRaceInstance instance, LivingEntity entity) {
        // Appends Charm and Body Armor to a copy of the parent's intrinsic list;
        // ElderBloodfiendRace inherits both through its own super call.
        List<ManasSkill> skills = new ArrayList<>(super.getIntrinsicSkills(instance, entity));
        skills.add(IntrinsicSkills.CHARM.get());
        skills.add(IntrinsicSkills.BODY_ARMOR.get());
        return skills;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity entity) {
        List<TensuraSkill> skills = new ArrayList<>(super.getIntrinsicLearnable(instance, entity));
        skills.add(ExtraSkills.SNAKE_EYE.get());
        skills.add(ExtraSkills.ULTRASPEED_REGENERATION.get());
        skills.add(ResistanceSkills.DARKNESS_ATTACK_NULLIFICATION.get());

        // The addon-registered blood skills follow the base Tensura skills and keep this order in
        // the returned list.
        skills.add(AddonSkills.PRICKLY_HANDS.get());
        skills.add(AddonSkills.BLOOD_BLADE.get());
        skills.add(AddonSkills.BLOOD_RESISTANCE.get());
        skills.add(AddonSkills.BLOOD_MANIPULATION.get());
        return skills;
    }
}
