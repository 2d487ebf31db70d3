/*
 * Defines a djinn race that builds on PhantomDjinnRace, adding its own stats, holy alignment and
 * intermediate difficulty. When attributes are applied, configured stats for "royal_djinn" go in
 * before the parent's modifiers. Every evolution path leads to WISHBOUND_DJINN, and PHANTOM_DJINN
 * is the only previous form. Skill lists take the inherited entries and append this race's extra
 * skills.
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
import io.github.manasmods.tensura.storage.Alignment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class RoyalDjinnRace extends PhantomDjinnRace {
    /**
     * Resource location ascension:race_stats, passed to AddonRaceConfig together with the
     * "royal_djinn" key.
     */
    private static final ResourceLocation RACE_STATS =
            ResourceLocation.fromNamespaceAndPath("ascension", "race_stats");

    @Override
    public void addAttributeModifiers(ManasRaceInstance instance, LivingEntity entity) {
        // Configured stats are applied first, then the parent adds its own modifiers.
        AddonRaceConfig.applyStats(this, RACE_STATS, "royal_djinn", RoyalDjinnRace.class);
        super.addAttributeModifiers(instance, entity);
    }

    @Override
    public Difficulty getDifficulty() { return Difficulty.INTERMEDIATE; }

    @Override
    public Alignment getAlignment() { return Alignment.HOLY; }

    /**
     * Default, awakening and harvest-festival evolutions all give the same race, so
     * getNextEvolutions lists just that one entry.
     */
    @Override public ManasRace getDefaultEvolution(ManasRaceInstance instance, LivingEntity entity) { return AddonRaces.WISHBOUND_DJINN.get(); }
    @Override public ManasRace getAwakeningEvolution(ManasRaceInstance instance, LivingEntity entity) { return AddonRaces.WISHBOUND_DJINN.get(); }
    @Override public ManasRace getHarvestFestivalEvolution(ManasRaceInstance instance, LivingEntity entity) { return AddonRaces.WISHBOUND_DJINN.get(); }

    @Override public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) { return List.of(AddonRaces.WISHBOUND_DJINN.get()); }

    @Override public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity entity) { return List.of(AddonRaces.PHANTOM_DJINN.get()); }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        // LinkedHashMap keeps insertion order, so the EP requirement comes before the item
        // requirement; each is weighted 50, for a total of 100.
        Map<EvolutionRequirement, Float> requirements = new LinkedHashMap<>();
        // The EP threshold is read from config under "royal_djinn" on each call.
        requirements.put(new EvolutionRequirement.EPRequirement(AddonRaceConfig.getEvolutionEp("royal_djinn")), 50.0F);
        requirements.put(new EvolutionRequirement.ItemConsumeRequirement(TensuraMobDropItems.ELEMENTAL_ESSENCE.get(), 8), 50.0F);
        return requirements;
    }

    @Override
    public List<ManasSkill> getIntrinsicSkills(ManasRaceInstance instance, LivingEntity entity) {
        // The parent's list is copied into a new ArrayList before adding, so the parent's list is
        // never changed and need not be mutable.
        List<ManasSkill> skills = new ArrayList<>(super.getIntrinsicSkills(instance, entity));
        skills.add(IntrinsicSkills.DIVINE_KI_RELEASE.get());
        return skills;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity entity) {
        // Four skills are appended after the inherited ones; no duplicate check is made.
        List<TensuraSkill> skills = new ArrayList<>(super.getIntrinsicLearnable(instance, entity));
        skills.add(ExtraSkills.THOUGHT_ACCELERATION.get());
        skills.add(ExtraSkills.SACRED_HAKI.get());
        skills.add(ResistanceSkills.HOLY_ATTACK_RESISTANCE.get());
        skills.add(ResistanceSkills.FLAME_ATTACK_RESISTANCE.get());
        return skills;
    }
}
