/*
 * Defines Beholder, the gazer-line stage between Gauth and Death Tyrant. Construction chains
 * through Gauth, so the Gauth scale modifier is added before this one. addAttributeModifiers
 * applies the "beholder" config stats and then runs Gauth's step and the chain above it. The
 * evolution getters all point to Death Tyrant, and the skill getters extend Gauth's lists.
 */
package com.fenbelia.tensuraaddon.race.gazer;

import com.fenbelia.tensuraaddon.AddonRaceConfig;
import com.fenbelia.tensuraaddon.registry.AddonRaces;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;
import io.github.manasmods.tensura.registry.skill.IntrinsicSkills;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class BeholderRace extends GauthRace {
    private static final ResourceLocation RACE_STATS = ResourceLocation.fromNamespaceAndPath("ascension", "race_stats");

    public BeholderRace() {
        // On its own, an ADD_VALUE of 0.55 would take a base scale of 1.0 to 1.55. The Gauth
        // constructor has already added 0.4 under the same attribute and id.
        this.addAttributeModifier(Attributes.SCALE, RACE_STATS, 0.55D, AttributeModifier.Operation.ADD_VALUE);
    }

    @Override
    public void addAttributeModifiers(ManasRaceInstance raceInstance, LivingEntity livingEntity) {
        // The beholder stats are applied before the gauth step and the steps above it.
        AddonRaceConfig.applyStats(this, RACE_STATS, "beholder", BeholderRace.class);
        super.addAttributeModifiers(raceInstance, livingEntity);
    }

    @Override
    public ManasRace.Difficulty getDifficulty() {
        // This is the same difficulty that Gauth and Death Tyrant return.
        return Difficulty.EXTREME;
    }

    @Override
    public ManasRace getDefaultEvolution(ManasRaceInstance raceInstance, LivingEntity livingEntity) {
        // All three evolution paths lead to Death Tyrant.
        return AddonRaces.DEATH_TYRANT.get();
    }

    @Override
    public ManasRace getAwakeningEvolution(ManasRaceInstance raceInstance, LivingEntity livingEntity) {
        return AddonRaces.DEATH_TYRANT.get();
    }

    @Override
    public ManasRace getHarvestFestivalEvolution(ManasRaceInstance raceInstance, LivingEntity livingEntity) {
        return AddonRaces.DEATH_TYRANT.get();
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance raceInstance, LivingEntity livingEntity) {
        // Unlike the single-race getters, this list passes through filterEnabled.
        return AddonRaceConfig.filterEnabled(List.of(AddonRaces.DEATH_TYRANT.get()));
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance raceInstance, LivingEntity livingEntity) {
        return List.of(AddonRaces.GAUTH.get());
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance raceInstance, LivingEntity livingEntity) {
        Map<EvolutionRequirement, Float> requirements = new LinkedHashMap<>();
        // Replaces Gauth's map rather than extending it, so the demon lord requirement that Gauth
        // lists does not apply here. EP alone carries the weight of 100.
        requirements.put(new EvolutionRequirement.EPRequirement(AddonRaceConfig.getEvolutionEp("beholder")), 100.0F);
        return requirements;
    }

    @Override
    public List<ManasSkill> getIntrinsicSkills(ManasRaceInstance raceInstance, LivingEntity livingEntity) {
        // Gauth's list, including body armor, is copied so that Divine Ki Release can be appended
        // without altering the parent's list.
        List<ManasSkill> skills = new java.util.ArrayList<>(super.getIntrinsicSkills(raceInstance, livingEntity));
        skills.add(IntrinsicSkills.DIVINE_KI_RELEASE.get());
        return skills;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance raceInstance, LivingEntity livingEntity) {
        // Appends ultraspeed regeneration and majesty after Gauth's two nullification skills and
        // whatever Mindwitness supplies.
        List<TensuraSkill> skills = new java.util.ArrayList<>(super.getIntrinsicLearnable(raceInstance, livingEntity));
        skills.add(io.github.manasmods.tensura.registry.skill.ExtraSkills.ULTRASPEED_REGENERATION.get());
        skills.add(io.github.manasmods.tensura.registry.skill.ExtraSkills.MAJESTY.get());
        return skills;
    }
}
