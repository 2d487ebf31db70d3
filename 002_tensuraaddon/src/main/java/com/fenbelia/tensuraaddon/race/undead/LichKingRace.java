/*
 * Final stage of the lich line, extending LichRace. It layers lich_king stats over the lich, elder
 * lich, mage skeleton and skeleton steps, returns no evolution from any hook, and appends four
 * skills to the long inherited list. Its requirement map holds EP and CursedMarinerRace's demon
 * lord requirement at equal weight, and its difficulty rises to EXTREME from its parent's HARD.
 */
package com.fenbelia.tensuraaddon.race.undead;

import com.fenbelia.tensuraaddon.AddonRaceConfig;
import com.fenbelia.tensuraaddon.race.wight.CursedMarinerRace;
import com.fenbelia.tensuraaddon.registry.AddonRaces;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;
import io.github.manasmods.tensura.registry.skill.ExtraSkills;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class LichKingRace extends LichRace {
    private static final ResourceLocation RACE_STATS = ResourceLocation.fromNamespaceAndPath("ascension", "race_stats");

    @Override
    public void addAttributeModifiers(ManasRaceInstance ignored, LivingEntity livingEntity) {
        // This step runs before the parents', so the keys go lich_king, lich, elder_lich,
        // mage_skeleton, then SkeletonRace's step.
        AddonRaceConfig.applyStats(this, RACE_STATS, "lich_king", LichKingRace.class);
        super.addAttributeModifiers(ignored, livingEntity);
    }

    @Override
    public ManasRace.Difficulty getDifficulty() {
        return ManasRace.Difficulty.EXTREME;
    }

    @Override
    public ManasRace getDefaultEvolution(ManasRaceInstance ignored, LivingEntity livingEntity) {
        // Null from the three single-step hooks, plus an empty list passed to filterEnabled,
        // leaves no onward evolution.
        return null;
    }

    @Override
    public ManasRace getAwakeningEvolution(ManasRaceInstance ignored, LivingEntity livingEntity) {
        return null;
    }

    @Override
    public ManasRace getHarvestFestivalEvolution(ManasRaceInstance ignored, LivingEntity livingEntity) {
        return null;
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance ignored, LivingEntity livingEntity) {
        return AddonRaceConfig.filterEnabled(List.of());
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance ignored, LivingEntity livingEntity) {
        // Returned unfiltered, unlike the next list.
        return List.of(AddonRaces.LICH.get());
    }

    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance ignored, LivingEntity livingEntity) {
        Map<EvolutionRequirement, Float> req = new LinkedHashMap<>();
        // 50 plus 50 gives the same total of 100 as every other requirement map in this chain.
        req.put(new EvolutionRequirement.EPRequirement(AddonRaceConfig.getEvolutionEp("lich_king")), 50.0F);
        req.put(new CursedMarinerRace.DemonLordRequirement(), 50.0F);
        return req;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity livingEntity) {
        // The inherited list already carries spatial manipulation and magic darkness transform
        // from LichRace, plus the elder lich and mage skeleton additions. Spatial domination and
        // the other three skills come last.
        List<TensuraSkill> skills = new ArrayList<>(super.getIntrinsicLearnable(instance, livingEntity));
        skills.add(ExtraSkills.SPATIAL_DOMINATION.get());
        skills.add(ExtraSkills.MORTAL_FEAR.get());
        skills.add(ExtraSkills.ALL_SEEING_EYE.get());
        skills.add(ExtraSkills.MAJESTY.get());
        return skills;
    }
}
