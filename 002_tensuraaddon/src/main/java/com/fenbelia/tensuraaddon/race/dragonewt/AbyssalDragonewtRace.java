/*
 * Defines the third addon dragonewt stage, between Void Dragonewt and Chaos Dragon. It inherits
 * everything from Void and Ender and overrides only its stat key, fixed difficulty, evolution
 * links, EP requirement and added skills. Each skill getter starts from its parent's result, so
 * the lists grow down the chain.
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
 * Abyssal Dragonewt.
 * Learnable: demon lord haki, thought acceleration.
 */
public class AbyssalDragonewtRace extends VoidDragonewtRace {

    /**
     * Serves as the modifier id for the constructor bonuses and as the id handed to the config
     * stat hook.
     */
    private static final ResourceLocation RACE_STATS = ResourceLocation.fromNamespaceAndPath("ascension", "race_stats");

    /**
     * Chains to Void's one-argument constructor, which adds none of the addon modifiers, so Chaos
     * Dragon gets none of this class's bonuses and sets its own.
     */
    public AbyssalDragonewtRace(Difficulty difficulty) {
        super(difficulty);
    }

    public AbyssalDragonewtRace() {
        super(Difficulty.EXTREME);
        this.applyDefaultAttributeModifiers();
        // Scale rises by 0.4, standing alone rather than stacking on Void's 0.2.
        this.addAttributeModifier(Attributes.SCALE, RACE_STATS, 0.4, AttributeModifier.Operation.ADD_VALUE);
        this.addAttributeModifier(Attributes.JUMP_STRENGTH, RACE_STATS, 1.0, AttributeModifier.Operation.ADD_VALUE);
    }

    @Override
    public void addAttributeModifiers(ManasRaceInstance raceInstance, LivingEntity livingEntity) {
        // Applies this race's config key first, then void_dragonewt and ender_dragonewt through
        // super, then the host Dragonewt's handling.
        AddonRaceConfig.applyStats(this, RACE_STATS, "abyssal_dragonewt", AbyssalDragonewtRace.class);
        super.addAttributeModifiers(raceInstance, livingEntity);
    }

    /**
     * Fixed at EXTREME whatever difficulty reached the constructor.
     */
    @Override
    public Difficulty getDifficulty() { return Difficulty.EXTREME; }

    /**
     * All three evolution paths lead to Chaos Dragon.
     */
    @Override
    public ManasRace getDefaultEvolution(ManasRaceInstance instance, LivingEntity entity) { return AddonRaces.CHAOS_DRAGON.get(); }
    @Override
    public ManasRace getAwakeningEvolution(ManasRaceInstance instance, LivingEntity entity) { return AddonRaces.CHAOS_DRAGON.get(); }
    @Override
    public ManasRace getHarvestFestivalEvolution(ManasRaceInstance instance, LivingEntity entity) { return AddonRaces.CHAOS_DRAGON.get(); }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        return List.of(AddonRaces.CHAOS_DRAGON.get());
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        return List.of(AddonRaces.VOID_DRAGONEWT.get());
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        Map<EvolutionRequirement, Float> requirements = new LinkedHashMap<>();
        // A single EP condition carries the full weight of 100, and its amount is read from this
        // race's config key.
        requirements.put(new EvolutionRequirement.EPRequirement(AddonRaceConfig.getEvolutionEp("abyssal_dragonewt")), 100F);
        return requirements;
    }

    @Override
    public List<ManasSkill> getIntrinsicSkills(ManasRaceInstance instance, LivingEntity entity) {
        // Copying the parent list lets Titanification be appended without altering the list the
        // parent returned; no duplicate check is made.
        List<ManasSkill> intrinsics = new ArrayList<>(super.getIntrinsicSkills(instance, entity));
        intrinsics.add(IntrinsicSkills.TITANIFICATION.get());
        return intrinsics;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity entity) {
        List<TensuraSkill> learnable = new ArrayList<>(super.getIntrinsicLearnable(instance, entity));
        // Darkness_Attack_Nullification joins the Darkness_Attack_Resistance already added by Void
        // Dragonewt, so both appear.
        learnable.add(ExtraSkills.DEMON_LORD_HAKI.get());
        learnable.add(ExtraSkills.THOUGHT_ACCELERATION.get());
        learnable.add(ResistanceSkills.DARKNESS_ATTACK_NULLIFICATION.get());
        learnable.add(ResistanceSkills.MAGIC_RESISTANCE.get());
        return learnable;
    }
}
