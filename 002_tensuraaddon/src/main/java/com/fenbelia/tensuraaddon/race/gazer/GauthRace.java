/*
 * Defines Gauth, the gazer stage after Mindwitness that leads to Beholder. Unlike the other stages
 * shown, its evolution requirements list two entries: an EP threshold and a true demon lord check,
 * each weighted 50. The constructor and addAttributeModifiers follow the same pattern as the other
 * races, applying the "gauth" config stats before the parent's step. Its skill getters extend
 * Mindwitness's lists.
 */
package com.fenbelia.tensuraaddon.race.gazer;

import com.fenbelia.tensuraaddon.AddonRaceConfig;
import com.fenbelia.tensuraaddon.race.wight.CursedMarinerRace;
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

public class GauthRace extends MindwitnessRace {
    private static final ResourceLocation RACE_STATS = ResourceLocation.fromNamespaceAndPath("ascension", "race_stats");

    public GauthRace() {
        // On its own, an ADD_VALUE of 0.4 would take a base scale of 1.0 to 1.4. Beholder and
        // Death Tyrant add their own modifiers under the same id after this one.
        this.addAttributeModifier(Attributes.SCALE, RACE_STATS, 0.4D, AttributeModifier.Operation.ADD_VALUE);
    }

    @Override
    public void addAttributeModifiers(ManasRaceInstance raceInstance, LivingEntity livingEntity) {
        // The gauth stats are applied before the Mindwitness step runs.
        AddonRaceConfig.applyStats(this, RACE_STATS, "gauth", GauthRace.class);
        super.addAttributeModifiers(raceInstance, livingEntity);
    }

    @Override
    public ManasRace.Difficulty getDifficulty() {
        return Difficulty.EXTREME;
    }

    @Override
    public ManasRace getDefaultEvolution(ManasRaceInstance raceInstance, LivingEntity livingEntity) {
        // Every evolution path leads to Beholder.
        return AddonRaces.BEHOLDER.get();
    }

    @Override
    public ManasRace getAwakeningEvolution(ManasRaceInstance raceInstance, LivingEntity livingEntity) {
        return AddonRaces.BEHOLDER.get();
    }

    @Override
    public ManasRace getHarvestFestivalEvolution(ManasRaceInstance raceInstance, LivingEntity livingEntity) {
        return AddonRaces.BEHOLDER.get();
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance raceInstance, LivingEntity livingEntity) {
        // Only this list is passed through filterEnabled; the previous-evolution list below is
        // not.
        return AddonRaceConfig.filterEnabled(List.of(AddonRaces.BEHOLDER.get()));
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance raceInstance, LivingEntity livingEntity) {
        return List.of(AddonRaces.MINDWITNESS.get());
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance raceInstance, LivingEntity livingEntity) {
        // Insertion order puts the EP requirement before the demon lord check. The two weights of
        // 50 add up to 100, the same total that the single-entry stages use.
        Map<EvolutionRequirement, Float> requirements = new LinkedHashMap<>();
        requirements.put(new EvolutionRequirement.EPRequirement(AddonRaceConfig.getEvolutionEp("gauth")), 50.0F);
        // This demon lord requirement is CursedMarinerRace's nested type, not the one nested in
        // SwampSovereignRace.
        requirements.put(new CursedMarinerRace.DemonLordRequirement(), 50.0F);
        return requirements;
    }

    @Override
    public List<ManasSkill> getIntrinsicSkills(ManasRaceInstance raceInstance, LivingEntity livingEntity) {
        // Copies the Mindwitness list so that body armor is appended without changing the list the
        // parent returned.
        List<ManasSkill> skills = new java.util.ArrayList<>(super.getIntrinsicSkills(raceInstance, livingEntity));
        skills.add(IntrinsicSkills.BODY_ARMOR.get());
        return skills;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance raceInstance, LivingEntity livingEntity) {
        // Adds two nullification skills, which Beholder and Death Tyrant inherit through their own
        // super calls.
        List<TensuraSkill> skills = new java.util.ArrayList<>(super.getIntrinsicLearnable(raceInstance, livingEntity));
        skills.add(ResistanceSkills.MAGIC_NULLIFICATION.get());
        skills.add(ResistanceSkills.SPIRITUAL_ATTACK_NULLIFICATION.get());
        return skills;
    }
}
