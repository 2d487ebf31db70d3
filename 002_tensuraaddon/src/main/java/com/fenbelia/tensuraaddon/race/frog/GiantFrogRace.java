/*
 * Defines the second frog stage, reached only from Frog and leading only to Poison Toad. Race
 * setup, evolution rewards, alignment and the aura and magicule config all come from FrogRace
 * unchanged. Here it sets size, stats, difficulty, evolution links and skills, and the skill lists
 * are Frog's lists copied with this stage's entries appended.
 */
package com.fenbelia.tensuraaddon.race.frog;

import com.fenbelia.tensuraaddon.AddonRaceConfig;
import com.fenbelia.tensuraaddon.registry.AddonRaces;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;
import io.github.manasmods.tensura.registry.skill.CommonSkills;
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

public class GiantFrogRace extends FrogRace {
    private static final ResourceLocation RACE_STATS = ResourceLocation.fromNamespaceAndPath("ascension", "race_stats");

    public GiantFrogRace() {
        // FrogRace's constructor has already run and added -0.3 under the same id before this -0.2
        // is added.
        this.addAttributeModifier(Attributes.SCALE, RACE_STATS, -0.2, AttributeModifier.Operation.ADD_VALUE);
    }

    @Override
    public void addAttributeModifiers(ManasRaceInstance instance, LivingEntity entity) {
        // "giant_frog" is applied here, then FrogRace applies "frog", so both entries run for this
        // race, this one first.
        AddonRaceConfig.applyStats(this, RACE_STATS, "giant_frog", GiantFrogRace.class);
        super.addAttributeModifiers(instance, entity);
    }

    @Override
    public ManasRace.Difficulty getDifficulty() {
        return ManasRace.Difficulty.EASY;
    }

    /**
     * All three evolution getters and getNextEvolutions lead to Poison Toad.
     */
    @Override
    public ManasRace getDefaultEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.POISON_TOAD.get();
    }

    @Override
    public ManasRace getAwakeningEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.POISON_TOAD.get();
    }

    @Override
    public ManasRace getHarvestFestivalEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.POISON_TOAD.get();
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        return List.of(AddonRaces.POISON_TOAD.get());
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        return List.of(AddonRaces.FROG.get());
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        Map<EvolutionRequirement, Float> requirements = new LinkedHashMap<>();
        // The threshold comes from the "giant_frog" key, not Frog's.
        requirements.put(new EvolutionRequirement.EPRequirement(AddonRaceConfig.getEvolutionEp("giant_frog")), 100.0F);
        return requirements;
    }

    @Override
    public List<ManasSkill> getIntrinsicSkills(ManasRaceInstance instance, LivingEntity entity) {
        // Result order: WATER_BREATHING from Frog, then GIANTIFICATION and SELF_REGENERATION,
        // three skills in all.
        List<ManasSkill> skills = new ArrayList(super.getIntrinsicSkills(instance, entity));
        skills.add(IntrinsicSkills.GIANTIFICATION.get());
        skills.add(CommonSkills.SELF_REGENERATION.get());
        return skills;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity entity) {
        // Frog's three learnable skills followed by PHYSICAL_ATTACK_RESISTANCE.
        List<TensuraSkill> skills = new ArrayList(super.getIntrinsicLearnable(instance, entity));
        skills.add(ResistanceSkills.PHYSICAL_ATTACK_RESISTANCE.get());
        return skills;
    }
}
