/*
 * Defines the trickster djinn stage, the step after the whisper djinn, leading only to the phantom
 * djinn. It inherits the rest of the whisper behaviour, including the evolution-reward and
 * race-set hooks. It overrides only the stats key, the evolution links, a single EP requirement
 * and a longer learnable skill list.
 */
package com.fenbelia.tensuraaddon.race.djinn;

import com.fenbelia.tensuraaddon.AddonRaceConfig;
import com.fenbelia.tensuraaddon.registry.AddonRaces;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;
import io.github.manasmods.tensura.registry.skill.ExtraSkills;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class TricksterDjinnRace extends WhisperDjinnRace {

    private static final ResourceLocation RACE_STATS = 
            ResourceLocation.fromNamespaceAndPath("ascension", "race_stats");

    @Override
    public void addAttributeModifiers(ManasRaceInstance instance, LivingEntity entity) {
        // Call order for a trickster: its own "trickster_djinn" stats first, then through super
        // the whisper step with "whisper_djinn", then the goblin modifiers.
        AddonRaceConfig.applyStats(this, RACE_STATS, "trickster_djinn",
                TricksterDjinnRace.class);
        super.addAttributeModifiers(instance, entity);
    }

    @Override
    public ManasRace.Difficulty getDifficulty() {
        // Same EASY rating as the whisper stage it evolves from.
        return ManasRace.Difficulty.EASY;
    }

    @Override
    public ManasRace getDefaultEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.PHANTOM_DJINN.get();
    }

    @Override
    public ManasRace getAwakeningEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.PHANTOM_DJINN.get();
    }

    @Override
    public ManasRace getHarvestFestivalEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.PHANTOM_DJINN.get();
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        return List.of(AddonRaces.PHANTOM_DJINN.get());
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        return List.of(AddonRaces.WHISPER_DJINN.get());
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        Map<EvolutionRequirement, Float> requirements = new LinkedHashMap<>();
        // The only requirement is the EP threshold configured for "trickster_djinn", so it carries
        // the full weight of 100.
        requirements.put(
                new EvolutionRequirement.EPRequirement(AddonRaceConfig.getEvolutionEp("trickster_djinn")), 100.0f
        );
        return requirements;
    }

    @Override
    public List<ManasSkill> getIntrinsicSkills(ManasRaceInstance instance, LivingEntity entity) {
        // Returns a fresh copy of the whisper list with nothing added: self regeneration and
        // charm, plus magic scribe when Iron's Spellbooks is loaded.
        List<ManasSkill> skills = new ArrayList<>(super.getIntrinsicSkills(instance, entity));
        return skills;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity entity) {
        // Whisper's four learnable skills plus magic aura and mana manipulation, six in all.
        List<TensuraSkill> skills = new ArrayList<>(super.getIntrinsicLearnable(instance, entity));
        skills.add(ExtraSkills.MAGIC_AURA.get());
        skills.add(ExtraSkills.MANA_MANIPULATION.get());
        return skills;
    }
}
