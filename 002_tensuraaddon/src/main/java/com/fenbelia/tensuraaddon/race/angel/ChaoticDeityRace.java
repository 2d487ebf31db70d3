/*
 * Defines the final stage of the fallen branch, reached only from Fallen Angel, with EXTREME
 * difficulty. Every evolution getter returns null and the next-evolution input list is empty, so
 * the chain ends here. Because it extends FallenAngelRace, it inherits the MAJIN alignment and the
 * whole inherited skill chain. To that chain it appends Titanification and six learnable skills.
 * Stats for "chaotic_deity" are applied before the parent chain applies its own.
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
 * Chaotic Deity — evolves from Fallen Angel.
 *
 * Titanification, can learn Thought Acceleration
 * + Multilayer Barrier + Demon Lord Haki
 * + Magic/Physical/Darkness Nullification.
 */
public class ChaoticDeityRace extends FallenAngelRace {

    private static final ResourceLocation RACE_STATS =
            ResourceLocation.fromNamespaceAndPath("ascension", "race_stats");

    @Override
    public void addAttributeModifiers(ManasRaceInstance instance, LivingEntity entity) {
        // Runs before super, whose chain continues through Fallen Angel and upward, so this key is
        // applied first of all the stage keys.
        AddonRaceConfig.applyStats(this, RACE_STATS, "chaotic_deity", ChaoticDeityRace.class);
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
        // Null for the awakening path as well. This override is needed because Fallen Angel
        // returns Chaotic Deity here, and inheriting that would make this race name itself as its
        // awakening evolution.
        return null;
    }

    @Override
    public ManasRace getHarvestFestivalEvolution(ManasRaceInstance instance, LivingEntity entity) {
        // Same reason applies to the harvest festival path.
        return null;
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        // Gives the config filter an empty list. Without this override the inherited list would
        // offer Chaotic Deity again.
        return AddonRaceConfig.filterEnabled(List.of());
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        return List.of(
                AddonRaces.FALLEN_ANGEL.get()
        );
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        Map<EvolutionRequirement, Float> requirements = new LinkedHashMap<>();
        // A single EP requirement with the full weight of 100, unlike the 50/50 split that Fallen
        // Angel uses.
        requirements.put(
                new EvolutionRequirement.EPRequirement(AddonRaceConfig.getEvolutionEp("chaotic_deity")),
                100f);
        return requirements;
    }

    @Override
    public List<ManasSkill> getIntrinsicSkills(ManasRaceInstance instance, LivingEntity entity) {
        List<ManasSkill> skills = new ArrayList<>(super.getIntrinsicSkills(instance, entity));
        // Appended after every skill inherited through Fallen Angel, including Possession.
        skills.add(IntrinsicSkills.TITANIFICATION.get());
        return skills;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity entity) {
        List<TensuraSkill> skills = new ArrayList<>(super.getIntrinsicLearnable(instance, entity));
        skills.add(ExtraSkills.THOUGHT_ACCELERATION.get());
        skills.add(ExtraSkills.MULTILAYER_BARRIER.get());
        skills.add(ExtraSkills.DEMON_LORD_HAKI.get());
        skills.add(ResistanceSkills.MAGIC_NULLIFICATION.get());
        skills.add(ResistanceSkills.PHYSICAL_ATTACK_NULLIFICATION.get());
        // This nullification is added on top of the Darkness Attack Resistance inherited from
        // Fallen Angel, so both appear in the list.
        skills.add(ResistanceSkills.DARKNESS_ATTACK_NULLIFICATION.get());

        return skills;
    }

    /**
     * Highest boost and shortest cooldown in the line, equal to Cosmic Deity.
     */
    @Override protected float getUpwardBoost() { return 2.8f; }
    @Override protected int getFlightBoostCooldown() { return 15; }
}
