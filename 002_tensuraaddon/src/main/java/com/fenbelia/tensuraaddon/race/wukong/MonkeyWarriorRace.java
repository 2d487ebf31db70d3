/*
 * Defines the second stage of the monkey line. It extends MonkeyRace, sends every evolution path
 * to MONKEY_MARTIAL_ARTIST, names MONKEY as its predecessor and reads its own "monkey_warrior"
 * config key. Attribute setup and both skill lists start from the parent's result and extend it,
 * so edits to MonkeyRace carry into this race.
 */
package com.fenbelia.tensuraaddon.race.wukong;

import com.fenbelia.tensuraaddon.AddonRaceConfig;
import com.fenbelia.tensuraaddon.registry.AddonRaces;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;
import io.github.manasmods.tensura.registry.skill.CommonSkills;
import io.github.manasmods.tensura.registry.skill.ExtraSkills;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MonkeyWarriorRace extends MonkeyRace
{
    private static final ResourceLocation RACE_STATS =
            ResourceLocation.fromNamespaceAndPath("ascension", "race_stats");

    public MonkeyWarriorRace() {
        // MonkeyRace's constructor runs first and has already registered -0.15 on SCALE under this
        // same id. This adds a -0.07 entry with that id, and how the two combine depends on
        // addAttributeModifier.
        this.addAttributeModifier(Attributes.SCALE, RACE_STATS, -0.07D, AttributeModifier.Operation.ADD_VALUE);
    }

    @Override
    public void addAttributeModifiers(ManasRaceInstance data, LivingEntity entity) {
        // Warrior stats are applied first. Super then applies the "monkey" key and the goblin
        // modifiers to this same instance, so a warrior gets both config keys.
        AddonRaceConfig.applyStats(this, RACE_STATS, "monkey_warrior", MonkeyWarriorRace.class);
        super.addAttributeModifiers(data, entity);
    }

    @Override
    public ManasRace.Difficulty getDifficulty() {
        return ManasRace.Difficulty.EASY;
    }

    /**
     * All four forward evolution methods return MONKEY_MARTIAL_ARTIST.
     */
    @Override
    public ManasRace getDefaultEvolution(ManasRaceInstance data, LivingEntity entity) {
        return AddonRaces.MONKEY_MARTIAL_ARTIST.get();
    }

    @Override
    public ManasRace getAwakeningEvolution(ManasRaceInstance data, LivingEntity entity) {
        return AddonRaces.MONKEY_MARTIAL_ARTIST.get();
    }

    @Override
    public ManasRace getHarvestFestivalEvolution(ManasRaceInstance data, LivingEntity entity) {
        return AddonRaces.MONKEY_MARTIAL_ARTIST.get();
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance data, LivingEntity entity) {
        return List.of(AddonRaces.MONKEY_MARTIAL_ARTIST.get());
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance data, LivingEntity entity) {
        return List.of(AddonRaces.MONKEY.get());
    }

    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance data, LivingEntity entity) {
        Map<EvolutionRequirement, Float> requirements = new LinkedHashMap<>();
        // Builds a new map instead of adding to the parent's, so only the "monkey_warrior" EP
        // threshold is required.
        requirements.put(new EvolutionRequirement.EPRequirement(AddonRaceConfig.getEvolutionEp("monkey_warrior")), 100F);
        return requirements;
    }

    public List<ManasSkill> getIntrinsicSkills(ManasRaceInstance data, LivingEntity entity) {
        // Copies the parent's list, which is empty from MonkeyRace, so the result holds only
        // STRENGTH.
        List<ManasSkill> skills = new ArrayList<>(super.getIntrinsicSkills(data, entity));
        skills.add(CommonSkills.STRENGTH.get());
        return skills;
    }

    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance data, LivingEntity entity) {
        // The parent's three learnable skills come first and these two follow, five in that order.
        List<TensuraSkill> skills = new ArrayList<>(super.getIntrinsicLearnable(data, entity));
        skills.add(ExtraSkills.STEEL_STRENGTH.get());
        skills.add(ExtraSkills.STRENGTHEN_BODY.get());
        return skills;
    }
}
