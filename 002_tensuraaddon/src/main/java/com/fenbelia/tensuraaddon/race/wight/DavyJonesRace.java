/*
 * Final stage of the wight chain after PhantomCorsairRace: it adds a small scale change, its own
 * config stats, extreme difficulty, majin alignment and five learnable skills to what the parent
 * returns. Every evolution getter returns this race and the next-evolution list is empty, so the
 * chain stops here.
 */
package com.fenbelia.tensuraaddon.race.wight;

import com.fenbelia.tensuraaddon.AddonRaceConfig;
import com.fenbelia.tensuraaddon.registry.AddonRaces;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;
import io.github.manasmods.tensura.registry.skill.ExtraSkills;
import io.github.manasmods.tensura.registry.skill.ResistanceSkills;
import io.github.manasmods.tensura.storage.Alignment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class DavyJonesRace extends PhantomCorsairRace {
    private static final ResourceLocation RACE_STATS = ResourceLocation.fromNamespaceAndPath("ascension", "race_stats");

    public DavyJonesRace() {
        super();
        // super() has already run PhantomCorsairRace's constructor, so its 0.27 scale modifier is
        // added before this -0.02 one, both under ascension:race_stats.
        this.addAttributeModifier(Attributes.SCALE, RACE_STATS, -0.02D, AttributeModifier.Operation.ADD_VALUE);
    }

    public void addAttributeModifiers(ManasRaceInstance instance, LivingEntity entity) {
        // Applying the davy_jones config first and then delegating gives the order davy_jones,
        // then phantom_corsair, then whatever CursedDreadnaughtRace applies.
        AddonRaceConfig.applyStats(this, RACE_STATS, "davy_jones", DavyJonesRace.class);
        super.addAttributeModifiers(instance, entity);
    }

    public Difficulty getDifficulty() {
        return Difficulty.EXTREME;
    }

    public Alignment getAlignment() {
        return Alignment.MAJIN;
    }

    public ManasRace getDefaultEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return this;
    }

    public ManasRace getAwakeningEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return this;
    }

    public ManasRace getHarvestFestivalEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return this;
    }

    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        // Even the empty list goes through filterEnabled, matching the other races' next-evolution
        // methods.
        return AddonRaceConfig.filterEnabled(List.of());
    }

    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        return List.of(AddonRaces.PHANTOM_CORSAIR.get());
    }

    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        Map<EvolutionRequirement, Float> requirements = new LinkedHashMap<>();
        // LinkedHashMap keeps the EP entry before the demon lord entry; the two weights of 50 sum
        // to 100.
        requirements.put(new EvolutionRequirement.EPRequirement(AddonRaceConfig.getEvolutionEp("davy_jones")), 50.0F);
        requirements.put(new CursedMarinerRace.DemonLordRequirement(), 50.0F);
        return requirements;
    }

    public List<ManasSkill> getIntrinsicSkills(ManasRaceInstance instance, LivingEntity entity) {
        // Nothing is added, so this returns a fresh copy of the parent's intrinsic skills.
        List<ManasSkill> skills = new ArrayList<>(super.getIntrinsicSkills(instance, entity));
        return skills;
    }

    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity entity) {
        // Copying first lets the adds below work even if the parent returns an immutable list, and
        // leaves the parent's list unchanged.
        List<TensuraSkill> skills = new ArrayList<>(super.getIntrinsicLearnable(instance, entity));
        skills.add(ExtraSkills.MAJESTY.get());
        skills.add(ExtraSkills.WEATHER_MANIPULATION.get());
        skills.add(ExtraSkills.THOUGHT_ACCELERATION.get());
        skills.add(ResistanceSkills.PHYSICAL_ATTACK_NULLIFICATION.get());
        skills.add(ResistanceSkills.COLD_NULLIFICATION.get());
        return skills;
    }
}
