/*
 * Defines the second addon dragonewt stage, a subclass of Ender Dragonewt that leads on to Abyssal
 * Dragonewt. It keeps the inherited default config, alignment and evolution reward. It adds its
 * own stat key, a scale bonus, an EP-only requirement and extra skills on top of Ender's lists.
 */
package com.fenbelia.tensuraaddon.race.dragonewt;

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
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Void Dragonewt.
 * Intrinsic Body Armor, learnable Gravity Manipulation.
 */
public class VoidDragonewtRace extends EnderDragonewtRace {

    private static final ResourceLocation RACE_STATS = ResourceLocation.fromNamespaceAndPath("ascension", "race_stats");

    /**
     * Lets Abyssal Dragonewt and Chaos Dragon fix their difficulty without inheriting the
     * modifiers added below.
     */
    public VoidDragonewtRace(Difficulty difficulty) {
        super(difficulty);
    }

    public VoidDragonewtRace() {
        super(Difficulty.HARD);
        this.applyDefaultAttributeModifiers();
        // Scale rises by 0.2 here, the first stage to add one; Abyssal sets 0.4 and Chaos 0.6 in
        // their own constructors instead of stacking on this.
        this.addAttributeModifier(Attributes.SCALE, RACE_STATS, 0.2, AttributeModifier.Operation.ADD_VALUE);
        this.addAttributeModifier(Attributes.JUMP_STRENGTH, RACE_STATS, 1.0, AttributeModifier.Operation.ADD_VALUE);
    }

    @Override
    public void addAttributeModifiers(ManasRaceInstance raceInstance, LivingEntity livingEntity) {
        // Applies the void_dragonewt key, then super applies ender_dragonewt and the host's
        // modifiers. When this is reached from Abyssal or Chaos, their keys have already run.
        AddonRaceConfig.applyStats(this, RACE_STATS, "void_dragonewt", VoidDragonewtRace.class);
        super.addAttributeModifiers(raceInstance, livingEntity);
    }

    @Override
    public Difficulty getDifficulty() { return Difficulty.HARD; }

    /**
     * All three evolution paths lead to Abyssal Dragonewt.
     */
    @Override
    public ManasRace getDefaultEvolution(ManasRaceInstance instance, LivingEntity entity) { return AddonRaces.ABYSSAL_DRAGONEWT.get(); }
    @Override
    public ManasRace getAwakeningEvolution(ManasRaceInstance instance, LivingEntity entity) { return AddonRaces.ABYSSAL_DRAGONEWT.get(); }
    @Override
    public ManasRace getHarvestFestivalEvolution(ManasRaceInstance instance, LivingEntity entity) { return AddonRaces.ABYSSAL_DRAGONEWT.get(); }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        return List.of(AddonRaces.ABYSSAL_DRAGONEWT.get());
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        return List.of(AddonRaces.ENDER_DRAGONEWT.get());
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        Map<EvolutionRequirement, Float> requirements = new LinkedHashMap<>();
        // One EP condition carries the full weight of 100, unlike Ender's three-way split; the
        // amount comes from the void_dragonewt config key.
        requirements.put(new EvolutionRequirement.EPRequirement(AddonRaceConfig.getEvolutionEp("void_dragonewt")), 100F);
        return requirements;
    }

    @Override
    public List<ManasSkill> getIntrinsicSkills(ManasRaceInstance instance, LivingEntity entity) {
        // Body_Armor is appended after the host's and Ender's intrinsics in a copied list, leaving
        // the parent's returned list untouched.
        List<ManasSkill> intrinsics = new ArrayList<>(super.getIntrinsicSkills(instance, entity));
        intrinsics.add(IntrinsicSkills.BODY_ARMOR.get());
        return intrinsics;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity entity) {
        List<TensuraSkill> learnable = new ArrayList<>(super.getIntrinsicLearnable(instance, entity));
        // Darkness_Attack_Resistance and Spatial_Attack_Nullification sit alongside Ender's
        // Spatial_Attack_Resistance, as no entry is removed or deduplicated.
        learnable.add(ExtraSkills.GRAVITY_MANIPULATION.get());
        learnable.add(ResistanceSkills.DARKNESS_ATTACK_RESISTANCE.get());
        learnable.add(ResistanceSkills.SPATIAL_ATTACK_NULLIFICATION.get());
        return learnable;
    }
}
