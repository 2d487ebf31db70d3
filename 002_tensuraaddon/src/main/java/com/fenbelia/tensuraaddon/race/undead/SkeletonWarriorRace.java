/*
 * Defines the skeleton warrior, which evolves from the undead skeleton and leads only to the death
 * knight. It extends SkeletonRace, so each override either fixes a target or builds on the
 * parent's result. Stats are applied from the "skeleton_warrior" config entry first, then
 * "undead_skeleton", then "zombie", then WightRace. Evolving needs both an EP share and a boss
 * share.
 */
package com.fenbelia.tensuraaddon.race.undead;

import com.fenbelia.tensuraaddon.AddonRaceConfig;
import com.fenbelia.tensuraaddon.registry.AddonRaces;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;
import io.github.manasmods.tensura.registry.skill.CommonSkills;
import io.github.manasmods.tensura.registry.skill.ExtraSkills;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class SkeletonWarriorRace extends SkeletonRace {
    private static final ResourceLocation RACE_STATS =
            ResourceLocation.fromNamespaceAndPath("ascension", "race_stats");

    @Override
    public void addAttributeModifiers(ManasRaceInstance instance, LivingEntity entity) {
        // This entry is applied before the parent chain runs. The classes up the chain each apply
        // their own entry in turn.
        AddonRaceConfig.applyStats(this, RACE_STATS, "skeleton_warrior", SkeletonWarriorRace.class);
        super.addAttributeModifiers(instance, entity);
    }

    @Override
    public Difficulty getDifficulty() { return Difficulty.INTERMEDIATE; }

    @Override
    public ManasRace getDefaultEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.DEATH_KNIGHT.get();
    }

    @Override
    public ManasRace getAwakeningEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.DEATH_KNIGHT.get();
    }

    @Override
    public ManasRace getHarvestFestivalEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.DEATH_KNIGHT.get();
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaceConfig.filterEnabled(List.of(AddonRaces.DEATH_KNIGHT.get()));
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        // The cast fixes the list's element type as ManasRace instead of the registry entry's
        // concrete type.
        return List.of((ManasRace) AddonRaces.UNDEAD_SKELETON.get());
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        Map<EvolutionRequirement, Float> req = new LinkedHashMap<>();
        // The two entries split a total of 100 evenly: 50 for reaching the configured EP and 50
        // for the boss requirement.
        req.put(new EvolutionRequirement.EPRequirement(AddonRaceConfig.getEvolutionEp("skeleton_warrior")), 50.0F);
        // The argument 3 is passed unchanged to the library's boss requirement.
        req.put(new EvolutionRequirement.BossRequirement(3), 50.0F);
        return req;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity entity) {
        // The skills accumulate across the chain: WightRace's, pain resistance, poison, pierce and
        // paralysis resistance, and then these three.
        List<TensuraSkill> skills = new ArrayList<>(super.getIntrinsicLearnable(instance, entity));
        skills.add(ExtraSkills.STRENGTHEN_BODY.get());
        skills.add(CommonSkills.CORROSION.get());
        skills.add(CommonSkills.SELF_REGENERATION.get());
        return skills;
    }
}
