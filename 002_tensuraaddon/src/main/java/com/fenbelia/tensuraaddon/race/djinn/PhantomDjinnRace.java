/*
 * Defines the djinn race between Trickster and Royal by extending TricksterDjinnRace. This is a
 * separate branch from the Wishbound–Primordial–Ascended line in the same package. Its evolution
 * getters all point to Royal, its previous list points to Trickster, and its only requirement is
 * EP. Skill lists start from Trickster's results and append to mutable copies, and stats for
 * "phantom_djinn" are applied before Trickster's chain.
 */
package com.fenbelia.tensuraaddon.race.djinn;

import com.fenbelia.tensuraaddon.AddonRaceConfig;
import com.fenbelia.tensuraaddon.registry.AddonRaces;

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

public class PhantomDjinnRace extends TricksterDjinnRace {

    private static final ResourceLocation RACE_STATS =
            ResourceLocation.fromNamespaceAndPath("ascension", "race_stats");

    @Override
    public void addAttributeModifiers(ManasRaceInstance raceInstance, LivingEntity rep) {
        // Runs before super, so Phantom's config entry is applied ahead of Trickster's.
        AddonRaceConfig.applyStats(this, RACE_STATS, "phantom_djinn",
                PhantomDjinnRace.class);
        super.addAttributeModifiers(raceInstance, rep);
    }

    @Override
    public ManasRace.Difficulty getDifficulty() {
        // INTERMEDIATE is below the HARD and EXTREME tiers that the other djinn races here return.
        return ManasRace.Difficulty.INTERMEDIATE;
    }

    @Override
    public ManasRace getDefaultEvolution(ManasRaceInstance instance, LivingEntity entity) {
        // Default, awakening and harvest festival routes all lead to the same Royal race.
        return AddonRaces.ROYAL_DJINN.get();
    }

    @Override
    public ManasRace getAwakeningEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.ROYAL_DJINN.get();
    }

    @Override
    public ManasRace getHarvestFestivalEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.ROYAL_DJINN.get();
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        // Forward options pass through filterEnabled; the backward list in getPreviousEvolutions
        // does not.
        return AddonRaceConfig.filterEnabled(List.of(AddonRaces.ROYAL_DJINN.get()));
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        return List.of(AddonRaces.TRICKSTER_DJINN.get());
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        // EP is the only entry and carries the full weight of 100.0F; no items are consumed at
        // this step.
        Map<EvolutionRequirement, Float> requirements = new LinkedHashMap<>();
        requirements.put(new EvolutionRequirement.EPRequirement(
                        AddonRaceConfig.getEvolutionEp("phantom_djinn")), 100.0F);
        return requirements;
    }

    @Override
    public List<ManasSkill> getIntrinsicSkills(ManasRaceInstance instance, LivingEntity entity) {
        // Works on a new ArrayList copy of Trickster's list and appends BODY_ARMOR, so adding here
        // leaves the list super returned unchanged.
        var skills = new ArrayList<>(super.getIntrinsicSkills(instance, entity));
        skills.add(IntrinsicSkills.BODY_ARMOR.get());
        return skills;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity entity) {
        // Three additions follow Trickster's learnables, in this order: SNAKE_EYE, SPATIAL_MOTION,
        // SPATIAL_ATTACK_RESISTANCE.
        var skills = new ArrayList<>(super.getIntrinsicLearnable(instance, entity));
        skills.add(ExtraSkills.SNAKE_EYE.get());
        skills.add(ExtraSkills.SPATIAL_MOTION.get());
        skills.add(ResistanceSkills.SPATIAL_ATTACK_RESISTANCE.get());
        return skills;
    }
}
