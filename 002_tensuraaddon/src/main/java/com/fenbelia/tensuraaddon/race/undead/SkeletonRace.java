/*
 * Defines the undead skeleton race, the second undead step after the zombie, whose evolutions all
 * lead to the skeleton warrior. Each override either fixes an evolution target or extends what
 * ZombieRace returns. Stat setup runs down the class chain: the "undead_skeleton" config entry is
 * applied first, then ZombieRace applies "zombie", then WightRace runs. Alignment, the empty
 * intrinsic skill list and the evolution EP bonus all come unchanged from ZombieRace.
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

public class SkeletonRace extends ZombieRace {
    /**
     * Each race class declares its own private copy of this same "ascension:race_stats" id, rather
     * than sharing one constant.
     */
    private static final ResourceLocation RACE_STATS =
            ResourceLocation.fromNamespaceAndPath("ascension", "race_stats");

    @Override
    public void addAttributeModifiers(ManasRaceInstance instance, LivingEntity entity) {
        // The config stats for this level are applied before delegating, so every ancestor's entry
        // is also applied, ending in WightRace.
        AddonRaceConfig.applyStats(this, RACE_STATS, "undead_skeleton", SkeletonRace.class);
        super.addAttributeModifiers(instance, entity);
    }

    @Override
    public Difficulty getDifficulty() { return Difficulty.INTERMEDIATE; }

    @Override
    public ManasRace getDefaultEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.SKELETON_WARRIOR.get();
    }

    @Override
    public ManasRace getAwakeningEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.SKELETON_WARRIOR.get();
    }

    @Override
    public ManasRace getHarvestFestivalEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.SKELETON_WARRIOR.get();
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        // The casts make List.of produce a list of ManasRace, because the two registry entries
        // have different concrete types; filterEnabled then drops any race turned off in config.
        return AddonRaceConfig.filterEnabled(List.of(
                (ManasRace) AddonRaces.SKELETON_WARRIOR.get(),
                (ManasRace) AddonRaces.MAGE_SKELETON.get()
        ));
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        return List.of(AddonRaces.ZOMBIE.get());
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        Map<EvolutionRequirement, Float> req = new LinkedHashMap<>();
        // EP is the only requirement, so it carries the full 100. The threshold is read from
        // config on each call.
        req.put(new EvolutionRequirement.EPRequirement(AddonRaceConfig.getEvolutionEp("undead_skeleton")), 100.0F);
        return req;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity entity) {
        // The result is a fresh copy of the parent's list, so adding to it never changes the
        // parent's list. It holds WightRace's skills, then pain resistance from ZombieRace, then
        // these three.
        List<TensuraSkill> skills = new ArrayList<>(super.getIntrinsicLearnable(instance, entity));
        skills.add(ResistanceSkills.POISON_RESISTANCE.get());
        skills.add(ResistanceSkills.PIERCE_RESISTANCE.get());
        skills.add(ResistanceSkills.PARALYSIS_RESISTANCE.get());
        return skills;
    }
}
