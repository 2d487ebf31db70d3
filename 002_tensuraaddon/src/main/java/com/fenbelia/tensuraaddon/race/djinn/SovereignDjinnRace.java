/*
 * Defines the sovereign djinn stage, which follows the ascended djinn and leads only to the
 * infinite djinn. Each hook either returns a fixed value or extends the parent's result. Stats are
 * applied before the parent's modifiers. Evolution pairs an EP threshold with consuming dragon
 * essence. Both skill lists are the ascended lists with extra entries appended.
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
import io.github.manasmods.tensura.registry.skill.IntrinsicSkills;
import io.github.manasmods.tensura.registry.skill.ResistanceSkills;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class SovereignDjinnRace extends AscendedDjinnRace {

    /**
     * Identifier passed to AddonRaceConfig.applyStats along with the "sovereign_djinn" key; each
     * djinn class shown holds an identical copy.
     */
    private static final ResourceLocation RACE_STATS = 
            ResourceLocation.fromNamespaceAndPath("ascension", "race_stats");

    @Override
    public void addAttributeModifiers(ManasRaceInstance instance, LivingEntity entity) {
        // This race's stat step runs first, and the parent chain's modifiers follow through super.
        AddonRaceConfig.applyStats(this, RACE_STATS, "sovereign_djinn",
                SovereignDjinnRace.class);
        super.addAttributeModifiers(instance, entity);
    }

    @Override
    public ManasRace.Difficulty getDifficulty() {
        return ManasRace.Difficulty.EXTREME;
    }

    @Override
    public ManasRace getDefaultEvolution(ManasRaceInstance instance, LivingEntity entity) {
        // The default, awakening and harvest festival hooks all return the same race, so every
        // path from here converges on the infinite djinn.
        return AddonRaces.INFINITE_DJINN.get();
    }

    @Override
    public ManasRace getAwakeningEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.INFINITE_DJINN.get();
    }

    @Override
    public ManasRace getHarvestFestivalEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.INFINITE_DJINN.get();
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        return List.of(AddonRaces.INFINITE_DJINN.get());
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        return List.of(AddonRaces.ASCENDED_DJINN.get());
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        // LinkedHashMap keeps insertion order, so the EP entry is listed before the item entry.
        // The two weights of 50 total 100, the same total the single-entry djinn stages give their
        // one EP requirement.
        Map<EvolutionRequirement, Float> requirements = new LinkedHashMap<>();
        requirements.put(
                new EvolutionRequirement.EPRequirement(AddonRaceConfig.getEvolutionEp("sovereign_djinn")), 50.0f
        );
        // Consumes 10 dragon essence; this count is fixed in code, while the EP threshold above is
        // read from config.
        requirements.put(
                new EvolutionRequirement.ItemConsumeRequirement(TensuraMobDropItems.DRAGON_ESSENCE.get(), 10), 50.0f
        );
        return requirements;
    }

    @Override
    public List<ManasSkill> getIntrinsicSkills(ManasRaceInstance instance, LivingEntity entity) {
        // Copies the ascended list so that appending drain and blood mist leaves whatever list the
        // parent returned unchanged.
        List<ManasSkill> skills = new ArrayList<>(super.getIntrinsicSkills(instance, entity));
        skills.add(IntrinsicSkills.DRAIN.get());
        skills.add(IntrinsicSkills.BLOOD_MIST.get());
        return skills;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity entity) {
        List<TensuraSkill> skills = new ArrayList<>(super.getIntrinsicLearnable(instance, entity));
        skills.add(ExtraSkills.MAJESTY.get());
        skills.add(ExtraSkills.MAGIC_DARKNESS_TRANSFORM.get());
        skills.add(ResistanceSkills.SPATIAL_ATTACK_NULLIFICATION.get());
        return skills;
    }
}
