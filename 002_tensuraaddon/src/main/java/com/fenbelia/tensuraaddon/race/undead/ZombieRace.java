/*
 * Defines the zombie race, the first undead step after the library's wight, which evolves only to
 * the undead skeleton. Its overrides set what the skeleton line inherits: MAJIN alignment, an
 * empty intrinsic skill list, a bonus EP grant after evolution rewards, and starting EP when the
 * race is set. Config stats under "zombie" are applied before WightRace's own modifiers.
 */
package com.fenbelia.tensuraaddon.race.undead;

import com.fenbelia.tensuraaddon.AddonRaceConfig;
import com.fenbelia.tensuraaddon.TensuraAddon;
import com.fenbelia.tensuraaddon.registry.AddonRaces;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;
import io.github.manasmods.tensura.race.wight.WightRace;
import io.github.manasmods.tensura.registry.race.TensuraRaces;
import io.github.manasmods.tensura.registry.skill.ResistanceSkills;
import io.github.manasmods.tensura.storage.Alignment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class ZombieRace extends WightRace {
    private static final ResourceLocation RACE_STATS =
            ResourceLocation.fromNamespaceAndPath("ascension", "race_stats");

    @Override
    public void addAttributeModifiers(ManasRaceInstance instance, LivingEntity entity) {
        AddonRaceConfig.applyStats(this, RACE_STATS, "zombie", ZombieRace.class);
        super.addAttributeModifiers(instance, entity);
    }

    @Override
    public void triggerEvolutionRewards(ManasRaceInstance instance, LivingEntity entity) {
        // The parent's rewards run first, and the addon's bonus EP is granted after them.
        super.triggerEvolutionRewards(instance, entity);
        TensuraAddon.grantEvolutionBonusEp(instance, entity);
    }

    @Override
    public Difficulty getDifficulty() { return Difficulty.EASY; }

    @Override
    public Alignment getAlignment() { return Alignment.MAJIN; }

    @Override
    public ManasRace getDefaultEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.UNDEAD_SKELETON.get();
    }

    @Override
    public ManasRace getAwakeningEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.UNDEAD_SKELETON.get();
    }

    @Override
    public ManasRace getHarvestFestivalEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.UNDEAD_SKELETON.get();
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaceConfig.filterEnabled(List.of(AddonRaces.UNDEAD_SKELETON.get()));
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        return List.of(TensuraRaces.WIGHT.get());
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        Map<EvolutionRequirement, Float> req = new LinkedHashMap<>();
        // The single EP requirement takes the whole 100, with its threshold looked up from config
        // under "zombie".
        req.put(new EvolutionRequirement.EPRequirement(AddonRaceConfig.getEvolutionEp("zombie")), 100.0F);
        return req;
    }

    @Override
    public List<ManasSkill> getIntrinsicSkills(ManasRaceInstance instance, LivingEntity entity) {
        // This does not call the parent, so any intrinsic skills WightRace would give are dropped.
        // SkeletonRace and SkeletonWarriorRace inherit this empty list.
        return new ArrayList<>();
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity entity) {
        // The parent's list is copied before pain resistance is added, so the parent's own list is
        // left as it was.
        List<TensuraSkill> skills = new ArrayList<>(super.getIntrinsicLearnable(instance, entity));
        skills.add(ResistanceSkills.PAIN_RESISTANCE.get());
        return skills;
    }

    @Override
    public void onRaceSet(ManasRaceInstance instance, LivingEntity entity) {
        // The parent's race setup finishes before the configured starting EP for "zombie" is
        // applied to the entity.
        super.onRaceSet(instance, entity);
        AddonRaceConfig.applyStartingEp(entity, "zombie");
    }
}
