/*
 * Defines the last frog stage, where two branches meet: getPreviousEvolutions names both Bog
 * Ancient and Venom Lord. It builds on SwampSovereignRace the way the earlier stages build on
 * their parents. The "frog_monarch" config is applied before the parent's stats, and each skill
 * list is a copy of the parent's with this stage's skills appended.
 */
package com.fenbelia.tensuraaddon.race.frog;

import com.fenbelia.tensuraaddon.AddonRaceConfig;
import com.fenbelia.tensuraaddon.registry.AddonRaces;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;
import io.github.manasmods.tensura.registry.skill.ExtraSkills;
import io.github.manasmods.tensura.registry.skill.IntrinsicSkills;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** Frog Monarch — final stage of the frog line, no further evolutions. */
public class FrogMonarchRace extends SwampSovereignRace {
    private static final ResourceLocation RACE_STATS = ResourceLocation.fromNamespaceAndPath("ascension", "race_stats");

    public FrogMonarchRace() {
        // With ADD_VALUE on the base SCALE of 1.0, this 0.05 alone would give 1.05; it is added
        // after the parent constructor's own SCALE modifier with the same id.
        this.addAttributeModifier(Attributes.SCALE, RACE_STATS, 0.05, AttributeModifier.Operation.ADD_VALUE);
    }

    @Override
    public void addAttributeModifiers(ManasRaceInstance instance, LivingEntity entity) {
        // The "frog_monarch" stats are applied before the parent's.
        AddonRaceConfig.applyStats(this, RACE_STATS, "frog_monarch", FrogMonarchRace.class);
        super.addAttributeModifiers(instance, entity);
    }

    @Override
    public ManasRace.Difficulty getDifficulty() {
        return ManasRace.Difficulty.EXTREME;
    }

    /**
     * Returns null rather than a race, so callers asking for the default, awakening or
     * harvest-festival evolution of this stage must handle null.
     */
    @Override
    public ManasRace getDefaultEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return null;
    }

    @Override
    public ManasRace getAwakeningEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return null;
    }

    @Override
    public ManasRace getHarvestFestivalEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return null;
    }

    /**
     * Empty, matching the null evolutions above: nothing follows this stage.
     */
    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        return List.of();
    }

    /**
     * Two entries, so this stage can be reached from either Bog Ancient or Venom Lord.
     */
    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        return List.of(AddonRaces.BOG_ANCIENT.get(), AddonRaces.VENOM_LORD.get());
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        Map<EvolutionRequirement, Float> requirements = new LinkedHashMap<>();
        // Still returns one EP requirement, read from "frog_monarch", even though the
        // next-evolution list is empty.
        requirements.put(new EvolutionRequirement.EPRequirement(AddonRaceConfig.getEvolutionEp("frog_monarch")), 100.0F);
        return requirements;
    }

    @Override
    public List<ManasSkill> getIntrinsicSkills(ManasRaceInstance instance, LivingEntity entity) {
        // DRAIN, BLOOD_MIST and TITANIFICATION are appended to a copy, so the parent's list is
        // left unchanged.
        List<ManasSkill> skills = new ArrayList(super.getIntrinsicSkills(instance, entity));
        skills.add(IntrinsicSkills.DRAIN.get());
        skills.add(IntrinsicSkills.BLOOD_MIST.get());
        skills.add(IntrinsicSkills.TITANIFICATION.get());
        return skills;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity entity) {
        // The first three additions repeat Bog Ancient's: this class extends SwampSovereignRace,
        // not BogAncientRace, so it does not inherit them.
        List<TensuraSkill> skills = new ArrayList(super.getIntrinsicLearnable(instance, entity));
        skills.add((ExtraSkills.ULTRASPEED_REGENERATION.get()));
        skills.add(ExtraSkills.EARTH_MANIPULATION.get());
        skills.add(ExtraSkills.THOUGHT_ACCELERATION.get());
        skills.add(ExtraSkills.MAGIC_DARKNESS_TRANSFORM.get());
        skills.add(ExtraSkills.MORTAL_FEAR.get());
        skills.add(ExtraSkills.INFINITE_REGENERATION.get());
        return skills;
    }
}
