/*
 * Defines the first frog stage, a GoblinRace subclass that GiantFrogRace and PoisonToadRace
 * extend, so its methods are the base those stages reach through super. It fixes the base aura
 * (300 to 800) and magicule (800 to 1500) ranges and leads only to Giant Frog. It also starts
 * fresh intrinsic and learnable skill lists that later stages copy and extend. Evolution rewards
 * and race setup run the GoblinRace behaviour first and then an extra EP step. Stat application
 * goes the other way, applying the "frog" config before the parent's.
 */
package com.fenbelia.tensuraaddon.race.frog;

import com.mojang.datafixers.util.Pair;
import com.fenbelia.tensuraaddon.AddonRaceConfig;
import com.fenbelia.tensuraaddon.TensuraAddon;
import com.fenbelia.tensuraaddon.registry.AddonRaces;
import com.fenbelia.tensuraaddon.registry.AddonSkills;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.config.race.RaceConfig;
import io.github.manasmods.tensura.race.goblin.GoblinRace;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;
import io.github.manasmods.tensura.registry.skill.CommonSkills;
import io.github.manasmods.tensura.registry.skill.IntrinsicSkills;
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

/**
 * Frog — first stage of the frog line, with poison-themed learnable skills.
 */
public class FrogRace extends GoblinRace {
    /**
     * Each frog class has its own private copy of this id with the same namespace and path, so
     * they all name one equal ResourceLocation.
     */
    private static final ResourceLocation RACE_STATS = ResourceLocation.fromNamespaceAndPath("ascension", "race_stats");

    public FrogRace() {
        // With ADD_VALUE on the base SCALE of 1.0, -0.3 alone gives 0.7; subclass constructors run
        // this line before adding their own SCALE modifier.
        this.addAttributeModifier(Attributes.SCALE, RACE_STATS, -0.3, AttributeModifier.Operation.ADD_VALUE);
    }

    @Override
    public void addAttributeModifiers(ManasRaceInstance instance, LivingEntity entity) {
        // Applied before super, so a subclass applies its own key first: a Giant Frog applies
        // "giant_frog", then "frog", then the GoblinRace modifiers.
        AddonRaceConfig.applyStats(this, RACE_STATS, "frog", FrogRace.class);
        super.addAttributeModifiers(instance, entity);
    }

    @Override
    public void triggerEvolutionRewards(ManasRaceInstance instance, LivingEntity entity) {
        // Parent rewards come first, then the bonus EP; Giant Frog and Poison Toad do not override
        // this, so they get the same bonus.
        super.triggerEvolutionRewards(instance, entity);
        com.fenbelia.tensuraaddon.TensuraAddon.grantEvolutionBonusEp(instance, entity);
    }

    @Override
    public ManasRace.Difficulty getDifficulty() {
        return ManasRace.Difficulty.EASY;
    }

    /**
     * The first value is the minimum and the second the maximum, the same bounds as getMinAura and
     * getMaxAura below.
     */
    public Pair<Double, Double> getBaseAuraRange() {
        return Pair.of(300.0, 800.0);
    }

    public Pair<Double, Double> getBaseMagiculeRange() {
        return Pair.of(800.0, 1500.0);
    }

    @Override
    public RaceConfig.Default getDefaultConfig() {
        // Captured once when the config is built; the delegating overrides read from this object.
        final RaceConfig.Default parent = super.getDefaultConfig();
        return new RaceConfig.Default() {
            // These four values repeat the pairs returned by getBaseAuraRange and
            // getBaseMagiculeRange, so the two places must be changed together.
            public double getMinAura()        { return 300.0; }
            public double getMaxAura()        { return 800.0; }
            public double getMinMagicule()    { return 800.0; }
            public double getMaxMagicule()    { return 1500.0; }
            // Size and the other stats come from the parent config.
            @Override public double getSize()                    { return parent.getSize(); }
            @Override public double getMaxHealth()               { return parent.getMaxHealth(); }
            @Override public double getMaxSpiritualHealth()      { return parent.getMaxSpiritualHealth(); }
            @Override public double getAttack()                  { return parent.getAttack(); }
            @Override public double getAttackSpeed()             { return parent.getAttackSpeed(); }
            @Override public double getKnockbackResistance()     { return parent.getKnockbackResistance(); }
            @Override public double getMovementSpeed()           { return parent.getMovementSpeed(); }
            @Override public double getSwimSpeed()               { return parent.getSwimSpeed(); }
        };
    }

    /**
     * Giant Frog inherits DEFAULT; Poison Toad overrides it with CHAOS.
     */
    public Alignment getAlignment() {
        return Alignment.DEFAULT;
    }

    /**
     * The default, awakening and harvest-festival evolutions all lead to Giant Frog, the single
     * entry in getNextEvolutions.
     */
    public ManasRace getDefaultEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.GIANT_FROG.get();
    }

    public ManasRace getAwakeningEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.GIANT_FROG.get();
    }

    public ManasRace getHarvestFestivalEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.GIANT_FROG.get();
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        return List.of(AddonRaces.GIANT_FROG.get());
    }

    /**
     * Empty, as Frog is the entry stage with no predecessor.
     */
    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        return List.of();
    }

    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        Map<EvolutionRequirement, Float> requirements = new LinkedHashMap<>();
        // The EP needed to evolve is read from the "frog" config key.
        requirements.put(new EvolutionRequirement.EPRequirement(AddonRaceConfig.getEvolutionEp("frog")), 100.0F);
        return requirements;
    }

    public List<ManasSkill> getIntrinsicSkills(ManasRaceInstance instance, LivingEntity entity) {
        // Starts a new list instead of copying GoblinRace's, so none of the parent's intrinsic
        // skills carry over; later stages copy this list and append to it.
        List<ManasSkill> skills = new ArrayList();
        skills.add(IntrinsicSkills.WATER_BREATHING.get());
        return skills;
    }

    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity entity) {
        // Also starts fresh rather than from GoblinRace; Giant Frog adds one more skill and Poison
        // Toad two more on top of these three.
        List<TensuraSkill> skills = new ArrayList();
        skills.add(ResistanceSkills.POISON_RESISTANCE.get());
        skills.add(CommonSkills.WATER_CURRENT_CONTROL.get());
        skills.add(AddonSkills.TOXIC_SKIN.get());
        return skills;
    }

    @Override
    public void onRaceSet(ManasRaceInstance instance, net.minecraft.world.entity.LivingEntity entity) {
        super.onRaceSet(instance, entity);
        // The key is fixed to "frog", and Giant Frog and Poison Toad do not override onRaceSet, so
        // they also receive the "frog" starting EP.
        AddonRaceConfig.applyStartingEp(entity, "frog");
    }
}
