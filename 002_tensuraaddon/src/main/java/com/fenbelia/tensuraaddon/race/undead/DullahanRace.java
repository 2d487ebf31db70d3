/*
 * Stage between DeathKnightRace and DarkLordDullahanRace in the dullahan line. It applies its
 * dullahan stats, routes every evolution hook to the dark lord dullahan, and appends physical
 * attack nullification to the skills inherited from DeathKnightRace. Its difficulty stays HARD
 * like its parent, while the next stage is EXTREME.
 */
package com.fenbelia.tensuraaddon.race.undead;

import com.fenbelia.tensuraaddon.AddonRaceConfig;
import com.fenbelia.tensuraaddon.registry.AddonRaces;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;
import io.github.manasmods.tensura.registry.skill.ResistanceSkills;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class DullahanRace extends DeathKnightRace {
    private static final ResourceLocation RACE_STATS = ResourceLocation.fromNamespaceAndPath("ascension", "race_stats");

    /**
     * Because applyStats runs before super, a dullahan gets the dullahan entry, then death_knight,
     * then SkeletonWarriorRace's stat step, in that order.
     */
    @Override
    public void addAttributeModifiers(ManasRaceInstance ignored, LivingEntity livingEntity) {
        AddonRaceConfig.applyStats(this, RACE_STATS, "dullahan", DullahanRace.class);
        super.addAttributeModifiers(ignored, livingEntity);
    }

    @Override
    public ManasRace.Difficulty getDifficulty() {
        return ManasRace.Difficulty.HARD;
    }

    @Override
    public ManasRace getDefaultEvolution(ManasRaceInstance ignored, LivingEntity livingEntity) {
        return AddonRaces.DARK_LORD_DULLAHAN.get();
    }

    @Override
    public ManasRace getAwakeningEvolution(ManasRaceInstance ignored, LivingEntity livingEntity) {
        return AddonRaces.DARK_LORD_DULLAHAN.get();
    }

    @Override
    public ManasRace getHarvestFestivalEvolution(ManasRaceInstance ignored, LivingEntity livingEntity) {
        return AddonRaces.DARK_LORD_DULLAHAN.get();
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance ignored, LivingEntity livingEntity) {
        // Returns the same race as the three single-step hooks, wrapped in a one-element list for
        // filterEnabled.
        return AddonRaceConfig.filterEnabled(List.of(AddonRaces.DARK_LORD_DULLAHAN.get()));
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance ignored, LivingEntity livingEntity) {
        return List.of(AddonRaces.DEATH_KNIGHT.get());
    }

    /**
     * Holds one EP requirement carrying the full weight of 100. The EP amount comes from
     * AddonRaceConfig.getEvolutionEp with the dullahan key.
     */
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance ignored, LivingEntity livingEntity) {
        Map<EvolutionRequirement, Float> req = new LinkedHashMap<>();
        req.put(new EvolutionRequirement.EPRequirement(AddonRaceConfig.getEvolutionEp("dullahan")), 100.0f);
        return req;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity livingEntity) {
        // For a dullahan, the list holds SkeletonWarriorRace's skills, then magic resistance and
        // create lesser undead, then physical attack nullification. The order follows the super
        // chain.
        List<TensuraSkill> skills = new ArrayList<>(super.getIntrinsicLearnable(instance, livingEntity));
        skills.add(ResistanceSkills.PHYSICAL_ATTACK_NULLIFICATION.get());
        return skills;
    }
}
