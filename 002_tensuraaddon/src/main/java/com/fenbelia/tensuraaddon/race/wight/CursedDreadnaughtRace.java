/*
 * Defines the cursed dreadnaught, which evolves from the cursed mariner and leads only to the
 * phantom corsair. It inherits the mariner's behaviour unchanged: fire immunity, per-tick fire
 * clearing, water breathing and drain, MAJIN alignment and the evolution EP bonus. It changes the
 * targets, the requirements and the learnable skills. Compared with the mariner, its evolution
 * requirement swaps the heart-of-the-sea share for a boss share.
 */
package com.fenbelia.tensuraaddon.race.wight;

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
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class CursedDreadnaughtRace extends CursedMarinerRace {
    private static final ResourceLocation RACE_STATS =
            ResourceLocation.fromNamespaceAndPath("ascension", "race_stats");

    public CursedDreadnaughtRace() {
        // The CursedMarinerRace constructor runs first and registers a SCALE modifier of 0.0 under
        // this same id. This constructor then registers one of 0.13, so both calls use the same
        // attribute and id.
        this.addAttributeModifier(Attributes.SCALE, RACE_STATS, 0.13, AttributeModifier.Operation.ADD_VALUE);
    }

    @Override
    public void addAttributeModifiers(ManasRaceInstance instance, LivingEntity entity) {
        // The "cursed_dreadnaught" entry is applied, then "cursed_mariner", then WightRace's own
        // modifiers.
        AddonRaceConfig.applyStats(this, RACE_STATS, "cursed_dreadnaught", CursedDreadnaughtRace.class);
        super.addAttributeModifiers(instance, entity);
    }

    @Override
    public Difficulty getDifficulty() { return Difficulty.HARD; }

    @Override
    public ManasRace getDefaultEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.PHANTOM_CORSAIR.get();
    }

    @Override
    public ManasRace getAwakeningEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.PHANTOM_CORSAIR.get();
    }

    @Override
    public ManasRace getHarvestFestivalEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.PHANTOM_CORSAIR.get();
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaceConfig.filterEnabled(List.of(AddonRaces.PHANTOM_CORSAIR.get()));
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        return List.of(AddonRaces.CURSED_MARINER.get());
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        Map<EvolutionRequirement, Float> requirements = new LinkedHashMap<>();
        // The EP share and the boss share are 50 each, for a total of 100.
        requirements.put(new EvolutionRequirement.EPRequirement(AddonRaceConfig.getEvolutionEp("cursed_dreadnaught")), 50F);
        // The argument 3 goes unchanged to the library's boss requirement.
        requirements.put(new EvolutionRequirement.BossRequirement(3), 50F);
        return requirements;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity entity) {
        // The list holds WightRace's learnables, then the mariner's five, then these three.
        List<TensuraSkill> skills = new ArrayList<>(super.getIntrinsicLearnable(instance, entity));
        skills.add(ExtraSkills.BODY_DOUBLE.get());
        skills.add(ExtraSkills.WEATHER_DOMINATION.get());
        skills.add(ResistanceSkills.SPIRITUAL_ATTACK_RESISTANCE.get());
        return skills;
    }
}
