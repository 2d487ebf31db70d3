/*
 * Final stage of the dullahan line. It adds its own stat entry and three skills on top of
 * everything DullahanRace and its ancestors supply, and offers no further evolution. Stats and
 * learnable skills are both built from this class upward through super calls, so every ancestor
 * still contributes. Its requirement map pairs EP with the demon lord requirement borrowed from
 * CursedMarinerRace, at equal weight.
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

public class DarkLordDullahanRace extends DullahanRace {
    private static final ResourceLocation RACE_STATS = ResourceLocation.fromNamespaceAndPath("ascension", "race_stats");

    /**
     * Applies this race's key first and then defers to the parent. The chain therefore runs
     * dark_lord_dullahan, dullahan, death_knight and then SkeletonWarriorRace's own step, all
     * against this same instance.
     */
    @Override
    public void addAttributeModifiers(ManasRaceInstance ignored, LivingEntity livingEntity) {
        AddonRaceConfig.applyStats(this, RACE_STATS, "dark_lord_dullahan", DarkLordDullahanRace.class);
        super.addAttributeModifiers(ignored, livingEntity);
    }

    @Override
    public ManasRace.Difficulty getDifficulty() {
        return ManasRace.Difficulty.EXTREME;
    }

    /**
     * Null here and in the two hooks below, together with an empty next list, leaves this race
     * with nowhere to evolve.
     */
    @Override
    public ManasRace getDefaultEvolution(ManasRaceInstance ignored, LivingEntity livingEntity) {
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
        return List.of(AddonRaces.DULLAHAN.get());
    }

    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance ignored, LivingEntity livingEntity) {
        Map<EvolutionRequirement, Float> req = new LinkedHashMap<>();
        // The weights of 50 and 50 total 100, matching the single weight of 100 used by the
        // earlier stages; LinkedHashMap keeps EP listed before the demon lord check.
        req.put(new EvolutionRequirement.EPRequirement(AddonRaceConfig.getEvolutionEp("dark_lord_dullahan")), 50.0F);
        req.put(new CursedMarinerRace.DemonLordRequirement(), 50.0F);
        return req;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity livingEntity) {
        // Copying into a new ArrayList lets the appends work whatever list type the parent
        // returns. These three skills land after DullahanRace's and DeathKnightRace's additions.
        List<TensuraSkill> skills = new ArrayList<>(super.getIntrinsicLearnable(instance, livingEntity));
        skills.add(ExtraSkills.MORTAL_FEAR.get());
        skills.add(ExtraSkills.MAJESTY.get());
        skills.add(ExtraSkills.MULTILAYER_BARRIER.get());
        return skills;
    }
}
