/*
 * Defines the djinn race that follows Primordial by extending PrimordialDjinnRace. It overrides
 * stats, difficulty, alignment, evolution links, requirements and skill lists. Each override
 * either returns a fixed value or takes the parent's result and adds to it, so skill lists grow
 * down the inheritance chain. Every race in this chain calls AddonRaceConfig.applyStats before
 * super, so this class's "ascended_djinn" entry is applied first and the parent's entries come
 * after it.
 */
package com.fenbelia.tensuraaddon.race.djinn;

import com.fenbelia.tensuraaddon.AddonRaceConfig;
import com.fenbelia.tensuraaddon.registry.AddonRaces;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;
import io.github.manasmods.tensura.registry.item.TensuraMobDropItems;
import io.github.manasmods.tensura.registry.skill.ExtraSkills;
import io.github.manasmods.tensura.storage.Alignment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class AscendedDjinnRace extends PrimordialDjinnRace {

    /**
     * Same namespace and path as every other djinn race here; only the key string passed beside it
     * to applyStats differs between races.
     */
    private static final ResourceLocation RACE_STATS =
            ResourceLocation.fromNamespaceAndPath("ascension", "race_stats");

    @Override
    public void addAttributeModifiers(ManasRaceInstance raceInstance, LivingEntity rep) {
        // Runs before super, so "ascended_djinn" is applied first, then Primordial's
        // "primordial_djinn", then Wishbound's chain in turn.
        AddonRaceConfig.applyStats(this, RACE_STATS, "ascended_djinn",
                AscendedDjinnRace.class);
        super.addAttributeModifiers(raceInstance, rep);
    }

    @Override
    public ManasRace.Difficulty getDifficulty() {
        return ManasRace.Difficulty.EXTREME;
    }

    @Override
    public Alignment getAlignment() {
        return Alignment.HOLY;
    }

    @Override
    public ManasRace getDefaultEvolution(ManasRaceInstance instance, LivingEntity entity) {
        // Default, awakening and harvest festival evolution all lead to the same Sovereign race.
        return AddonRaces.SOVEREIGN_DJINN.get();
    }

    @Override
    public ManasRace getAwakeningEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.SOVEREIGN_DJINN.get();
    }

    @Override
    public ManasRace getHarvestFestivalEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.SOVEREIGN_DJINN.get();
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        // Only the forward list goes through filterEnabled; getPreviousEvolutions returns its
        // parent unfiltered.
        return AddonRaceConfig.filterEnabled(List.of(AddonRaces.SOVEREIGN_DJINN.get()));
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        return List.of(AddonRaces.PRIMORDIAL_DJINN.get());
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        // LinkedHashMap keeps insertion order, so the EP entry stays ahead of the item entry; the
        // two 50.0F weights add up to 100.
        Map<EvolutionRequirement, Float> requirements = new LinkedHashMap<>();
        requirements.put(new EvolutionRequirement.EPRequirement(
                        AddonRaceConfig.getEvolutionEp("ascended_djinn")), 50.0F);
        requirements.put(new EvolutionRequirement.ItemConsumeRequirement(
                        TensuraMobDropItems.DAEMON_ESSENCE.get(), 15), 50.0F);
        return requirements;
    }

    @Override
    public List<ManasSkill> getIntrinsicSkills(ManasRaceInstance instance, LivingEntity entity) {
        // Returns Primordial's list unchanged, which already includes the TITANIFICATION added
        // there.
        var skills = new ArrayList<>(super.getIntrinsicSkills(instance, entity));
        return skills;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity entity) {
        // Starts from Primordial's learnables, which are Wishbound's plus HERO_HAKI, MORTAL_FEAR
        // and HOLY_ATTACK_NULLIFICATION, and appends two more.
        var skills = new ArrayList<>(super.getIntrinsicLearnable(instance, entity));
        skills.add(ExtraSkills.INFINITE_REGENERATION.get());
        skills.add(ExtraSkills.LAW_MANIPULATION.get());
        return skills;
    }
}
