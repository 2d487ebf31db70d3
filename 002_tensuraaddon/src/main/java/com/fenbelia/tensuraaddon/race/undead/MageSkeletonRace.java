/*
 * Applies mage_skeleton stats, routes every evolution hook to the elder lich, and contributes
 * magic resistance, four elemental manipulation skills, thought acceleration and magic sense on
 * top of SkeletonRace. ElderLichRace, LichRace and LichKingRace extend this class, so its stat
 * step and these seven skills also reach every later stage through their super calls. Its
 * difficulty is INTERMEDIATE, below the HARD of ElderLichRace and LichRace.
 */
package com.fenbelia.tensuraaddon.race.undead;

import com.fenbelia.tensuraaddon.AddonRaceConfig;
import com.fenbelia.tensuraaddon.registry.AddonRaces;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;
import io.github.manasmods.tensura.registry.skill.ExtraSkills;
import io.github.manasmods.tensura.registry.skill.ResistanceSkills;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class MageSkeletonRace extends SkeletonRace {
    private static final ResourceLocation RACE_STATS = ResourceLocation.fromNamespaceAndPath("ascension", "race_stats");

    @Override
    public void addAttributeModifiers(ManasRaceInstance ignored, LivingEntity livingEntity) {
        // This race's key is applied before SkeletonRace's step, and each descendant puts its own
        // key ahead of this one.
        AddonRaceConfig.applyStats(this, RACE_STATS, "mage_skeleton", MageSkeletonRace.class);
        super.addAttributeModifiers(ignored, livingEntity);
    }

    @Override
    public ManasRace.Difficulty getDifficulty() {
        return ManasRace.Difficulty.INTERMEDIATE;
    }

    @Override
    public ManasRace getDefaultEvolution(ManasRaceInstance ignored, LivingEntity livingEntity) {
        return AddonRaces.ELDER_LICH.get();
    }

    @Override
    public ManasRace getAwakeningEvolution(ManasRaceInstance ignored, LivingEntity livingEntity) {
        return AddonRaces.ELDER_LICH.get();
    }

    @Override
    public ManasRace getHarvestFestivalEvolution(ManasRaceInstance ignored, LivingEntity livingEntity) {
        return AddonRaces.ELDER_LICH.get();
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance ignored, LivingEntity livingEntity) {
        // The elder lich is the only option, offered through filterEnabled like every next list in
        // this chain.
        return AddonRaceConfig.filterEnabled(List.of(AddonRaces.ELDER_LICH.get()));
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance ignored, LivingEntity livingEntity) {
        return List.of(AddonRaces.UNDEAD_SKELETON.get());
    }

    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance ignored, LivingEntity livingEntity) {
        Map<EvolutionRequirement, Float> req = new LinkedHashMap<>();
        // One EP entry with weight 100; its amount comes from getEvolutionEp under the
        // mage_skeleton key.
        req.put(new EvolutionRequirement.EPRequirement(AddonRaceConfig.getEvolutionEp("mage_skeleton")), 100.0F);
        return req;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity livingEntity) {
        // Appended after SkeletonRace's list, in the order written. Every later lich stage
        // inherits these skills through its own super call.
        List<TensuraSkill> skills = new ArrayList<>(super.getIntrinsicLearnable(instance, livingEntity));
        skills.add(ResistanceSkills.MAGIC_RESISTANCE.get());
        skills.add(ExtraSkills.FLAME_MANIPULATION.get());
        skills.add(ExtraSkills.WATER_MANIPULATION.get());
        skills.add(ExtraSkills.EARTH_MANIPULATION.get());
        skills.add(ExtraSkills.WIND_MANIPULATION.get());
        skills.add(ExtraSkills.THOUGHT_ACCELERATION.get());
        skills.add(ExtraSkills.MAGIC_SENSE.get());
        return skills;
    }
}
