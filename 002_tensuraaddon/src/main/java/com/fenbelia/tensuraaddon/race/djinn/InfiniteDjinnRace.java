/*
 * Defines the djinn race between Sovereign and Omniversal by extending SovereignDjinnRace with a
 * fixed difficulty, fixed evolution targets, an EP-plus-item requirement set, and skill lists that
 * build on the parent's. Every evolution getter points to Omniversal, and the previous-evolution
 * list points back to Sovereign. Stats are applied under "infinite_djinn" before the parent chain
 * applies its own. OmniversalDjinnRace inherits from this class, so the GIANTIFICATION and
 * learnable additions made here also reach it.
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

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class InfiniteDjinnRace extends SovereignDjinnRace {

    private static final ResourceLocation RACE_STATS =
            ResourceLocation.fromNamespaceAndPath("ascension", "race_stats");

    @Override
    public void addAttributeModifiers(ManasRaceInstance raceInstance, LivingEntity rep) {
        // Called before super, so this race's entry comes first, followed by Sovereign's and then
        // the rest of the chain.
        AddonRaceConfig.applyStats(this, RACE_STATS, "infinite_djinn",
                InfiniteDjinnRace.class);
        super.addAttributeModifiers(raceInstance, rep);
    }

    @Override
    public ManasRace.Difficulty getDifficulty() {
        return ManasRace.Difficulty.EXTREME;
    }

    @Override
    public ManasRace getDefaultEvolution(ManasRaceInstance instance, LivingEntity entity) {
        // Default, awakening and harvest festival evolution all give the same single successor.
        return AddonRaces.OMNIVERSAL_DJINN.get();
    }

    @Override
    public ManasRace getAwakeningEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.OMNIVERSAL_DJINN.get();
    }

    @Override
    public ManasRace getHarvestFestivalEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.OMNIVERSAL_DJINN.get();
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        // The one-element list goes through filterEnabled, so what is offered forward depends on
        // the addon config.
        return AddonRaceConfig.filterEnabled(List.of(AddonRaces.OMNIVERSAL_DJINN.get()));
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        return List.of(AddonRaces.SOVEREIGN_DJINN.get());
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        // Two equally weighted entries at 50.0F each, 100 in total; this step asks for 20 Dragon
        // Essence, where the Ascended step asked for 15 Daemon Essence.
        Map<EvolutionRequirement, Float> requirements = new LinkedHashMap<>();
        requirements.put(new EvolutionRequirement.EPRequirement(
                        AddonRaceConfig.getEvolutionEp("infinite_djinn")), 50.0F);
        requirements.put(new EvolutionRequirement.ItemConsumeRequirement(
                        TensuraMobDropItems.DRAGON_ESSENCE.get(), 20), 50.0F);
        return requirements;
    }

    @Override
    public List<ManasSkill> getIntrinsicSkills(ManasRaceInstance instance, LivingEntity entity) {
        // Appends GIANTIFICATION to whatever Sovereign provides; OmniversalDjinnRace does not
        // override this method and so returns this same list.
        var skills = new ArrayList<>(super.getIntrinsicSkills(instance, entity));
        skills.add(IntrinsicSkills.GIANTIFICATION.get());
        return skills;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity entity) {
        // Adds ULTRA_INSTINCT and EARTH_MANIPULATION after Sovereign's learnables; Omniversal's
        // learnable list builds on this result.
        var skills = new ArrayList<>(super.getIntrinsicLearnable(instance, entity));
        skills.add(ExtraSkills.ULTRA_INSTINCT.get());
        skills.add(ExtraSkills.EARTH_MANIPULATION.get());
        return skills;
    }
}
