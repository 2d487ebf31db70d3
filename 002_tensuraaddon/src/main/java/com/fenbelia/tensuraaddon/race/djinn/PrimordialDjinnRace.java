/*
 * Defines the djinn race after Wishbound by extending WishboundDjinnRace. It is also the parent of
 * AscendedDjinnRace, so its skill additions carry forward into Ascended and the races after it.
 * All evolution getters return Ascended, the previous list returns Wishbound, and evolving needs
 * EP plus consumed Daemon Essence. Stats use the "primordial_djinn" key before Wishbound's chain
 * runs; on an Ascended instance this method runs second, right after Ascended applies its own key.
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

public class PrimordialDjinnRace extends WishboundDjinnRace {

    private static final ResourceLocation RACE_STATS =
            ResourceLocation.fromNamespaceAndPath("ascension", "race_stats");

    @Override
    public void addAttributeModifiers(ManasRaceInstance raceInstance, LivingEntity rep) {
        // Ancestor calls follow through super, so config keys are applied from the most derived
        // race down to the oldest ancestor.
        AddonRaceConfig.applyStats(this, RACE_STATS, "primordial_djinn",
                PrimordialDjinnRace.class);
        super.addAttributeModifiers(raceInstance, rep);
    }

    @Override
    public ManasRace.Difficulty getDifficulty() {
        // HARD here; the Ascended subclass overrides it to EXTREME.
        return ManasRace.Difficulty.HARD;
    }

    @Override
    public ManasRace getDefaultEvolution(ManasRaceInstance instance, LivingEntity entity) {
        // Default, awakening and harvest festival evolution share the same target.
        return AddonRaces.ASCENDED_DJINN.get();
    }

    @Override
    public ManasRace getAwakeningEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.ASCENDED_DJINN.get();
    }

    @Override
    public ManasRace getHarvestFestivalEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.ASCENDED_DJINN.get();
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        // The successor list is filtered by config, while the predecessor list below is returned
        // as is.
        return AddonRaceConfig.filterEnabled(List.of(AddonRaces.ASCENDED_DJINN.get()));
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        return List.of(AddonRaces.WISHBOUND_DJINN.get());
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        // EP and 8 Daemon Essence at 50.0F each; Ascended keeps the same shape but asks for 15.
        Map<EvolutionRequirement, Float> requirements = new LinkedHashMap<>();
        requirements.put(new EvolutionRequirement.EPRequirement(
                        AddonRaceConfig.getEvolutionEp("primordial_djinn")), 50.0F);
        requirements.put(new EvolutionRequirement.ItemConsumeRequirement(
                        TensuraMobDropItems.DAEMON_ESSENCE.get(), 8), 50.0F);
        return requirements;
    }

    @Override
    public List<ManasSkill> getIntrinsicSkills(ManasRaceInstance instance, LivingEntity entity) {
        // Appends TITANIFICATION to Wishbound's intrinsics; Ascended copies this list without
        // adding to it.
        var skills = new ArrayList<>(super.getIntrinsicSkills(instance, entity));
        skills.add(IntrinsicSkills.TITANIFICATION.get());
        return skills;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity entity) {
        // Three learnables are appended to Wishbound's; Ascended then extends this list with
        // INFINITE_REGENERATION and LAW_MANIPULATION.
        var skills = new ArrayList<>(super.getIntrinsicLearnable(instance, entity));
        skills.add(ExtraSkills.HERO_HAKI.get());
        skills.add(ExtraSkills.MORTAL_FEAR.get());
        skills.add(ResistanceSkills.HOLY_ATTACK_NULLIFICATION.get());
        return skills;
    }
}
