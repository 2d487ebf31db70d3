/*
 * Defines the last djinn race in the Infinite line: it extends InfiniteDjinnRace, names no further
 * evolution, and has the largest requirement set. Intrinsic skills come unchanged from
 * InfiniteDjinnRace, so they include GIANTIFICATION. Learnables add one entry on top of the
 * inherited list. As in the other races, stats for "omniversal_djinn" are applied before the
 * parent chain applies its own entries.
 */
package com.fenbelia.tensuraaddon.race.djinn;

import com.fenbelia.tensuraaddon.AddonRaceConfig;
import com.fenbelia.tensuraaddon.registry.AddonRaces;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;
import io.github.manasmods.tensura.registry.item.TensuraMobDropItems;
import io.github.manasmods.tensura.registry.skill.ResistanceSkills;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class OmniversalDjinnRace extends InfiniteDjinnRace {

    private static final ResourceLocation RACE_STATS =
            ResourceLocation.fromNamespaceAndPath("ascension", "race_stats");

    @Override
    public void addAttributeModifiers(ManasRaceInstance raceInstance, LivingEntity rep) {
        AddonRaceConfig.applyStats(this, RACE_STATS, "omniversal_djinn",
                OmniversalDjinnRace.class);
        // Parent call comes second, so Infinite's and then Sovereign's entries follow this race's
        // own.
        super.addAttributeModifiers(raceInstance, rep);
    }

    @Override
    public ManasRace.Difficulty getDifficulty() {
        return ManasRace.Difficulty.EXTREME;
    }

    @Override
    public ManasRace getDefaultEvolution(ManasRaceInstance instance, LivingEntity entity) {
        // Null here means there is no default successor; the awakening and harvest festival
        // getters return null the same way.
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

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        // Passes an empty list through the same filter the other races use for their forward
        // lists.
        return AddonRaceConfig.filterEnabled(List.of());
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        // Still names Infinite as the predecessor, returned without filtering.
        return List.of(AddonRaces.INFINITE_DJINN.get());
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        // Five entries at 20.0F each, 100 in total like the two-entry maps of earlier races; in
        // insertion order they are EP, the boss requirement, then 50 each of elemental, daemon and
        // dragon essence.
        Map<EvolutionRequirement, Float> requirements = new LinkedHashMap<>();
        requirements.put(new EvolutionRequirement.EPRequirement(
                        AddonRaceConfig.getEvolutionEp("omniversal_djinn")), 20.0F);
        requirements.put(new EvolutionRequirement.BossRequirement(4), 20.0F);
        requirements.put(new EvolutionRequirement.ItemConsumeRequirement(
                        TensuraMobDropItems.ELEMENTAL_ESSENCE.get(), 50), 20.0F);
        requirements.put(new EvolutionRequirement.ItemConsumeRequirement(
                        TensuraMobDropItems.DAEMON_ESSENCE.get(), 50), 20.0F);
        requirements.put(new EvolutionRequirement.ItemConsumeRequirement(
                        TensuraMobDropItems.DRAGON_ESSENCE.get(), 50), 20.0F);
        return requirements;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity entity) {
        // Learnables are Infinite's list, which already holds ULTRA_INSTINCT and
        // EARTH_MANIPULATION, plus PHYSICAL_ATTACK_NULLIFICATION.
        var skills = new ArrayList<>(super.getIntrinsicLearnable(instance, entity));
        skills.add(ResistanceSkills.PHYSICAL_ATTACK_NULLIFICATION.get());
        return skills;
    }
}
