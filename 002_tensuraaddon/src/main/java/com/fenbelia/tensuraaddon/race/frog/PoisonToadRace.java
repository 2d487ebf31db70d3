/*
 * Defines the third frog stage, between Giant Frog and Swamp Sovereign, and the first to change
 * alignment. Because it extends GiantFrogRace, each stat and skill call passes through Giant Frog
 * and then Frog. applyStats therefore runs for "poison_toad", "giant_frog" and "frog" in that
 * order. Its skill lists hold both parents' entries with its own appended, and race setup and
 * evolution rewards come from Frog unchanged.
 */
package com.fenbelia.tensuraaddon.race.frog;

import com.fenbelia.tensuraaddon.AddonRaceConfig;
import com.fenbelia.tensuraaddon.registry.AddonRaces;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;
import io.github.manasmods.tensura.registry.skill.CommonSkills;
import io.github.manasmods.tensura.registry.skill.IntrinsicSkills;
import io.github.manasmods.tensura.registry.skill.ResistanceSkills;
import io.github.manasmods.tensura.storage.Alignment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** Poison Toad — chaos-aligned stage between Giant Frog and Swamp Sovereign. */
public class PoisonToadRace extends GiantFrogRace {
    private static final ResourceLocation RACE_STATS = ResourceLocation.fromNamespaceAndPath("ascension", "race_stats");

    public PoisonToadRace() {
        // Parent constructors run first, so -0.3 from Frog and -0.2 from Giant Frog are added
        // before this -0.15, all under the same id.
        this.addAttributeModifier(Attributes.SCALE, RACE_STATS, -0.15, AttributeModifier.Operation.ADD_VALUE);
    }

    @Override
    public void addAttributeModifiers(ManasRaceInstance instance, LivingEntity entity) {
        // The first of three applyStats calls for this race; the "giant_frog" and "frog" calls
        // follow through super.
        AddonRaceConfig.applyStats(this, RACE_STATS, "poison_toad", PoisonToadRace.class);
        super.addAttributeModifiers(instance, entity);
    }

    @Override
    public ManasRace.Difficulty getDifficulty() {
        return ManasRace.Difficulty.INTERMEDIATE;
    }

    /**
     * Replaces the DEFAULT alignment inherited from Frog.
     */
    @Override
    public Alignment getAlignment() {
        return Alignment.CHAOS;
    }

    /**
     * Every evolution getter and getNextEvolutions point to Swamp Sovereign.
     */
    @Override
    public ManasRace getDefaultEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.SWAMP_SOVEREIGN.get();
    }

    @Override
    public ManasRace getAwakeningEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.SWAMP_SOVEREIGN.get();
    }

    @Override
    public ManasRace getHarvestFestivalEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.SWAMP_SOVEREIGN.get();
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        return List.of(AddonRaces.SWAMP_SOVEREIGN.get());
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        return List.of(AddonRaces.GIANT_FROG.get());
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        Map<EvolutionRequirement, Float> requirements = new LinkedHashMap<>();
        // The threshold comes from the "poison_toad" key.
        requirements.put(new EvolutionRequirement.EPRequirement(AddonRaceConfig.getEvolutionEp("poison_toad")), 100.0F);
        return requirements;
    }

    @Override
    public List<ManasSkill> getIntrinsicSkills(ManasRaceInstance instance, LivingEntity entity) {
        // Giant Frog's three intrinsic skills, then POISONOUS_BREATH, four in all.
        List<ManasSkill> skills = new ArrayList(super.getIntrinsicSkills(instance, entity));
        skills.add(IntrinsicSkills.POISONOUS_BREATH.get());
        return skills;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity entity) {
        // Four inherited learnable skills plus POISON_NULLIFICATION and CORROSION, six in all;
        // Frog's POISON_RESISTANCE stays in the list alongside the nullification.
        List<TensuraSkill> skills = new ArrayList(super.getIntrinsicLearnable(instance, entity));
        skills.add(ResistanceSkills.POISON_NULLIFICATION.get());
        skills.add(CommonSkills.CORROSION.get());
        return skills;
    }
}
