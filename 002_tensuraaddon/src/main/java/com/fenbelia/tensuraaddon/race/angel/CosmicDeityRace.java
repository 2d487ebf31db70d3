/*
 * Defines the final stage of the divine branch, reached only from Divine Angel, with EXTREME
 * difficulty. All three evolution getters return null and the next-evolution input list is empty,
 * which closes the chain. It extends DivineAngelRace, so its skill lists start with everything
 * that class builds, including Eye of Truth and Infinite Regeneration. It then adds Titanification
 * and five learnable skills. Its flight values match Chaotic Deity's.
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
import io.github.manasmods.tensura.registry.skill.ResistanceSkills;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/**
 * Cosmic Deity — evolves from Divine Angel.
 *
 * Titanification, can learn Thought Acceleration
 * + Multilayer Barrier + Hero Haki
 * + Magic/Physical Nullification.
 */
public class CosmicDeityRace extends DivineAngelRace {

    private static final ResourceLocation RACE_STATS =
            ResourceLocation.fromNamespaceAndPath("ascension", "race_stats");

    @Override
    public void addAttributeModifiers(ManasRaceInstance instance, LivingEntity entity) {
        // Applied before super, so the "cosmic_deity" stats come first and the "divine_angel"
        // stats follow in the parent call.
        AddonRaceConfig.applyStats(this, RACE_STATS, "cosmic_deity", CosmicDeityRace.class);
        super.addAttributeModifiers(instance, entity);
    }

    @Override
    public ManasRace.Difficulty getDifficulty() {
        return ManasRace.Difficulty.EXTREME;
    }

    // End game — no further evolutions
    @Override
    public ManasRace getDefaultEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return null;
    }

    @Override
    public ManasRace getAwakeningEvolution(ManasRaceInstance instance, LivingEntity entity) {
        // Overrides Divine Angel, which returns Cosmic Deity here. Without this, the race would
        // name itself as its awakening evolution.
        return null;
    }

    @Override
    public ManasRace getHarvestFestivalEvolution(ManasRaceInstance instance, LivingEntity entity) {
        // Same reason applies to the harvest festival path.
        return null;
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        // The empty input replaces the inherited candidate list, which would contain Cosmic Deity.
        return AddonRaceConfig.filterEnabled(List.of());
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        // Only Divine Angel leads here. Fallen Angel's branch ends at Chaotic Deity instead.
        return List.of(
                AddonRaces.DIVINE_ANGEL.get()
        );
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        Map<EvolutionRequirement, Float> requirements = new LinkedHashMap<>();
        // Full weight on EP alone. The hero requirement that Divine Angel needed is not repeated.
        requirements.put(
                new EvolutionRequirement.EPRequirement(AddonRaceConfig.getEvolutionEp("cosmic_deity")),
                100f);
        return requirements;
    }

    @Override
    public List<ManasSkill> getIntrinsicSkills(ManasRaceInstance instance, LivingEntity entity) {
        List<ManasSkill> skills = new ArrayList<>(super.getIntrinsicSkills(instance, entity));
        skills.add(IntrinsicSkills.TITANIFICATION.get());
        return skills;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity entity) {
        List<TensuraSkill> skills = new ArrayList<>(super.getIntrinsicLearnable(instance, entity));
        skills.add(ExtraSkills.THOUGHT_ACCELERATION.get());
        skills.add(ExtraSkills.MULTILAYER_BARRIER.get());
        // Hero Haki takes the place of the Demon Lord Haki that Chaotic Deity adds. This list also
        // has no darkness nullification.
        skills.add(ExtraSkills.HERO_HAKI.get());
        skills.add(ResistanceSkills.MAGIC_NULLIFICATION.get());
        skills.add(ResistanceSkills.PHYSICAL_ATTACK_NULLIFICATION.get());

        return skills;
    }

    @Override protected float getUpwardBoost() { return 2.8f; }
    @Override protected int getFlightBoostCooldown() { return 15; }
}
