/*
 * Middle stage of the dullahan line: its previous evolution is the skeleton warrior and its next
 * is the dullahan. It applies its death_knight stats, points every evolution hook at the dullahan,
 * and adds magic resistance and create lesser undead to the inherited learnable skills.
 * DullahanRace and DarkLordDullahanRace extend this class, so its stat step and its skill
 * additions also run for them through their super calls.
 */
package com.fenbelia.tensuraaddon.race.undead;

import com.fenbelia.tensuraaddon.AddonRaceConfig;
import com.fenbelia.tensuraaddon.registry.AddonRaces;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;
import io.github.manasmods.tensura.registry.magic.SpiritualMagics;
import io.github.manasmods.tensura.registry.skill.ResistanceSkills;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class DeathKnightRace extends SkeletonWarriorRace {
    /**
     * The field is private, so each subclass declares its own field with the same location rather
     * than reading this one.
     */
    private static final ResourceLocation RACE_STATS = ResourceLocation.fromNamespaceAndPath("ascension", "race_stats");

    /**
     * This race's stat key goes first, then the parent's step. A DullahanRace instance reaches
     * this method after applying its own key, so the order runs from most derived to least.
     */
    @Override
    public void addAttributeModifiers(ManasRaceInstance ignored, LivingEntity livingEntity) {
        AddonRaceConfig.applyStats(this, RACE_STATS, "death_knight", DeathKnightRace.class);
        super.addAttributeModifiers(ignored, livingEntity);
    }

    @Override
    public ManasRace.Difficulty getDifficulty() {
        return ManasRace.Difficulty.HARD;
    }

    /**
     * The default, awakening and harvest festival hooks all name the same race, so which path
     * triggers evolution does not change the result.
     */
    @Override
    public ManasRace getDefaultEvolution(ManasRaceInstance ignored, LivingEntity livingEntity) {
        return AddonRaces.DULLAHAN.get();
    }

    @Override
    public ManasRace getAwakeningEvolution(ManasRaceInstance ignored, LivingEntity livingEntity) {
        return AddonRaces.DULLAHAN.get();
    }

    @Override
    public ManasRace getHarvestFestivalEvolution(ManasRaceInstance ignored, LivingEntity livingEntity) {
        return AddonRaces.DULLAHAN.get();
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance ignored, LivingEntity livingEntity) {
        // Only the next list goes through filterEnabled; the previous list below is returned as
        // is.
        return AddonRaceConfig.filterEnabled(List.of(AddonRaces.DULLAHAN.get()));
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance ignored, LivingEntity livingEntity) {
        return List.of(AddonRaces.SKELETON_WARRIOR.get());
    }

    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance ignored, LivingEntity livingEntity) {
        Map<EvolutionRequirement, Float> req = new LinkedHashMap<>();
        req.put(new EvolutionRequirement.EPRequirement(AddonRaceConfig.getEvolutionEp("death_knight")), 100.0f);
        return req;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity livingEntity) {
        List<TensuraSkill> skills = new ArrayList<>(super.getIntrinsicLearnable(instance, livingEntity));
        skills.add(ResistanceSkills.MAGIC_RESISTANCE.get());
        skills.add(SpiritualMagics.CREATE_LESSER_UNDEAD.get());
        return skills;
    }
}
