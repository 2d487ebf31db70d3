/*
 * Defines the divine branch stage after Seraphim, with EXTREME difficulty, leading only to Cosmic
 * Deity. The default, awakening and harvest festival evolutions all return Cosmic Deity, and the
 * next-evolution list passes that same race through the config filter. Entry is weighted evenly
 * between the configured EP and the hero requirement defined in SeraphimRace. Each skill list
 * extends Seraphim's by one entry.
 */
package com.fenbelia.tensuraaddon.race.angel;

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

/**
 * Divine Angel — evolves from Seraphim.
 *
 * Eye of Truth, can learn Infinite Regeneration.
 * Requires EP and the hero requirement.
 */
public class DivineAngelRace extends SeraphimRace {

    private static final ResourceLocation RACE_STATS =
            ResourceLocation.fromNamespaceAndPath("ascension", "race_stats");

    @Override
    public void addAttributeModifiers(ManasRaceInstance instance, LivingEntity entity) {
        // Runs before the Seraphim chain, so the "divine_angel" stats are applied first.
        AddonRaceConfig.applyStats(this, RACE_STATS, "divine_angel", DivineAngelRace.class);
        super.addAttributeModifiers(instance, entity);
    }

    @Override
    public ManasRace.Difficulty getDifficulty() {
        return ManasRace.Difficulty.EXTREME;
    }

    @Override
    public ManasRace getDefaultEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.COSMIC_DEITY.get();
    }

    @Override
    public ManasRace getAwakeningEvolution(ManasRaceInstance instance, LivingEntity entity) {
        // Every path here goes to Cosmic Deity, so Cosmic Deity must override these getters with
        // null to end the chain.
        return AddonRaces.COSMIC_DEITY.get();
    }

    @Override
    public ManasRace getHarvestFestivalEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.COSMIC_DEITY.get();
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        // Unlike the three getters above, this list goes through the config filter.
        return AddonRaceConfig.filterEnabled(List.of(AddonRaces.COSMIC_DEITY.get()));
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        return List.of(
                AddonRaces.SERAPHIM.get()
        );
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        // Insertion order in the LinkedHashMap puts EP before the hero check. Each carries 50, for
        // the same total of 100 that single-requirement stages use.
        Map<EvolutionRequirement, Float> requirements = new LinkedHashMap<>();
        requirements.put(
                new EvolutionRequirement.EPRequirement(AddonRaceConfig.getEvolutionEp("divine_angel")),
                50f);
        // A new HeroRequirement is created on each call, just like the EP requirement above.
        requirements.put(new SeraphimRace.HeroRequirement(), 50f);
        return requirements;
    }

    @Override
    public List<ManasSkill> getIntrinsicSkills(ManasRaceInstance instance, LivingEntity entity) {
        List<ManasSkill> skills = new ArrayList<>(super.getIntrinsicSkills(instance, entity));
        // Cosmic Deity inherits this entry and keeps it.
        skills.add(IntrinsicSkills.EYE_OF_TRUTH.get());
        return skills;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity entity) {
        List<TensuraSkill> skills = new ArrayList<>(super.getIntrinsicLearnable(instance, entity));
        // Fallen Angel, the sibling stage under Seraphim, adds this skill as well.
        skills.add(ExtraSkills.INFINITE_REGENERATION.get());
        return skills;
    }

    /**
     * Same flight values as Fallen Angel, between Archangel's 1.5 and 50 and the deities' 2.8 and
     * 15.
     */
    @Override protected float getUpwardBoost() { return 2.2f; }
    @Override protected int getFlightBoostCooldown() { return 25; }
}
