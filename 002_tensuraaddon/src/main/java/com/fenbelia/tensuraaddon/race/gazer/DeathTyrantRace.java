/*
 * Defines Death Tyrant, the last stage of the gazer line after Beholder. Each evolution getter
 * returns the race itself and the next-evolution list is empty, so the chain ends here.
 * Construction runs the Gauth and Beholder constructors first and then adds this race's own scale
 * modifier. Attribute setup applies the "death_tyrant" stats and then Beholder's step, and the
 * skill getters build on Beholder's lists.
 */
package com.fenbelia.tensuraaddon.race.gazer;

import com.fenbelia.tensuraaddon.AddonRaceConfig;
import com.fenbelia.tensuraaddon.registry.AddonRaces;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;
import io.github.manasmods.tensura.registry.skill.IntrinsicSkills;
import io.github.manasmods.tensura.registry.skill.ResistanceSkills;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class DeathTyrantRace extends BeholderRace {
    private static final ResourceLocation RACE_STATS = ResourceLocation.fromNamespaceAndPath("ascension", "race_stats");

    public DeathTyrantRace() {
        // This is the third SCALE modifier under the same id in this chain, after 0.4 from Gauth
        // and 0.55 from Beholder. On its own, 0.65 would take a base of 1.0 to 1.65.
        this.addAttributeModifier(Attributes.SCALE, RACE_STATS, 0.65D, AttributeModifier.Operation.ADD_VALUE);
    }

    @Override
    public void addAttributeModifiers(ManasRaceInstance raceInstance, LivingEntity livingEntity) {
        // The death_tyrant stats go in first, followed by the beholder, gauth and higher steps
        // through super.
        AddonRaceConfig.applyStats(this, RACE_STATS, "death_tyrant", DeathTyrantRace.class);
        super.addAttributeModifiers(raceInstance, livingEntity);
    }

    @Override
    public ManasRace.Difficulty getDifficulty() {
        return Difficulty.EXTREME;
    }

    @Override
    public ManasRace getDefaultEvolution(ManasRaceInstance raceInstance, LivingEntity livingEntity) {
        // Returning this rather than another race makes the stage final on the default path, as
        // the awakening and festival getters below also do.
        return this;
    }

    @Override
    public ManasRace getAwakeningEvolution(ManasRaceInstance raceInstance, LivingEntity livingEntity) {
        return this;
    }

    @Override
    public ManasRace getHarvestFestivalEvolution(ManasRaceInstance raceInstance, LivingEntity livingEntity) {
        return this;
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance raceInstance, LivingEntity livingEntity) {
        // An empty list goes through filterEnabled, so no further race is offered.
        return AddonRaceConfig.filterEnabled(List.of());
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance raceInstance, LivingEntity livingEntity) {
        // The previous-stage list is not filtered and names only Beholder.
        return List.of(AddonRaces.BEHOLDER.get());
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance raceInstance, LivingEntity livingEntity) {
        Map<EvolutionRequirement, Float> requirements = new LinkedHashMap<>();
        // A requirement is still defined here, with the death_tyrant EP threshold at weight 100.
        requirements.put(new EvolutionRequirement.EPRequirement(AddonRaceConfig.getEvolutionEp("death_tyrant")), 100.0F);
        return requirements;
    }

    @Override
    public List<ManasSkill> getIntrinsicSkills(ManasRaceInstance raceInstance, LivingEntity livingEntity) {
        // Builds on Beholder's list, which already holds Divine Ki Release and Gauth's body armor.
        List<ManasSkill> skills = new java.util.ArrayList<>(super.getIntrinsicSkills(raceInstance, livingEntity));
        skills.add(IntrinsicSkills.TITANIFICATION.get());
        return skills;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance raceInstance, LivingEntity livingEntity) {
        // Appends three skills to Beholder's learnables, which already include ultraspeed
        // regeneration and majesty.
        List<TensuraSkill> skills = new java.util.ArrayList<>(super.getIntrinsicLearnable(raceInstance, livingEntity));
        skills.add(io.github.manasmods.tensura.registry.skill.ExtraSkills.INFINITE_REGENERATION.get());
        skills.add(io.github.manasmods.tensura.registry.skill.ExtraSkills.DEMON_LORD_HAKI.get());
        skills.add(ResistanceSkills.DARKNESS_ATTACK_RESISTANCE.get());
        return skills;
    }
}
