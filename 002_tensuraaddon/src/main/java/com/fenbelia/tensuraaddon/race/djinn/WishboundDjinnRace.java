/*
 * Defines the wishbound djinn stage, which follows the royal djinn and leads only to the
 * primordial djinn. Its hooks return fixed targets or extend the royal results. Stats go in before
 * the parent's modifiers, and evolution asks for configured EP plus consumed elemental essence.
 * One intrinsic skill and three learnable skills are appended to the royal lists.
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

public class WishboundDjinnRace extends RoyalDjinnRace {

    private static final ResourceLocation RACE_STATS = 
            ResourceLocation.fromNamespaceAndPath("ascension", "race_stats");

    @Override
    public void addAttributeModifiers(ManasRaceInstance instance, LivingEntity entity) {
        // Stats keyed "wishbound_djinn" are applied first, then the royal chain's modifiers
        // through super.
        AddonRaceConfig.applyStats(this, RACE_STATS, "wishbound_djinn",
                WishboundDjinnRace.class);
        super.addAttributeModifiers(instance, entity);
    }

    @Override
    public ManasRace.Difficulty getDifficulty() {
        // HARD sits between the EASY whisper stages and the EXTREME sovereign stage.
        return ManasRace.Difficulty.HARD;
    }

    @Override
    public ManasRace getDefaultEvolution(ManasRaceInstance instance, LivingEntity entity) {
        // The default, awakening and harvest festival hooks all lead to the same primordial djinn.
        return AddonRaces.PRIMORDIAL_DJINN.get();
    }

    @Override
    public ManasRace getAwakeningEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.PRIMORDIAL_DJINN.get();
    }

    @Override
    public ManasRace getHarvestFestivalEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.PRIMORDIAL_DJINN.get();
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        return List.of(AddonRaces.PRIMORDIAL_DJINN.get());
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        return List.of(AddonRaces.ROYAL_DJINN.get());
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        // Insertion order keeps the EP entry first and the essence entry second. Each weighs 50,
        // for a total of 100.
        Map<EvolutionRequirement, Float> requirements = new LinkedHashMap<>();
        requirements.put(
                new EvolutionRequirement.EPRequirement(AddonRaceConfig.getEvolutionEp("wishbound_djinn")), 50.0f
        );
        // Asks for 15 elemental essence, a count fixed in code, unlike the configured EP
        // threshold.
        requirements.put(
                new EvolutionRequirement.ItemConsumeRequirement(TensuraMobDropItems.ELEMENTAL_ESSENCE.get(), 15), 50.0f
        );
        return requirements;
    }

    @Override
    public List<ManasSkill> getIntrinsicSkills(ManasRaceInstance instance, LivingEntity entity) {
        // A copy of the royal list with light transform appended, leaving the parent's list
        // unchanged.
        List<ManasSkill> skills = new ArrayList<>(super.getIntrinsicSkills(instance, entity));
        skills.add(IntrinsicSkills.LIGHT_TRANSFORM.get());
        return skills;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity entity) {
        // Ultraspeed regeneration, multilayer barrier and magic nullification are appended after
        // all the royal entries.
        List<TensuraSkill> skills = new ArrayList<>(super.getIntrinsicLearnable(instance, entity));
        skills.add(ExtraSkills.ULTRASPEED_REGENERATION.get());
        skills.add(ExtraSkills.MULTILAYER_BARRIER.get());
        skills.add(ResistanceSkills.MAGIC_NULLIFICATION.get());
        return skills;
    }
}
