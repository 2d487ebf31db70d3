/*
 * Defines the first addon dragonewt stage, which extends the host Dragonewt and is the base class
 * for the Void, Abyssal and Chaos stages. Besides evolution links and skill lists, it supplies the
 * default stat ranges, the majin alignment, an extra EP grant on evolution and the End-dimension
 * requirement. Its subclasses inherit these without overriding them. Its weighted requirement map
 * is the only one in the chain with more than one condition.
 */
package com.fenbelia.tensuraaddon.race.dragonewt;

import com.fenbelia.tensuraaddon.AddonRaceConfig;
import com.fenbelia.tensuraaddon.TensuraAddon;
import com.fenbelia.tensuraaddon.registry.AddonRaces;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.config.race.RaceConfig;
import io.github.manasmods.tensura.race.lizardman.DragonewtRace;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;
import io.github.manasmods.tensura.registry.race.TensuraRaces;
import io.github.manasmods.tensura.registry.skill.CommonSkills;
import io.github.manasmods.tensura.registry.skill.ExtraSkills;
import io.github.manasmods.tensura.registry.skill.IntrinsicSkills;
import io.github.manasmods.tensura.registry.skill.ResistanceSkills;
import io.github.manasmods.tensura.storage.Alignment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * Ender Dragonewt — base custom Dragonewt evolution.
 *
 * Intrinsic:
 *   Self_Regeneration, Space_Transform
 * Learnable:
 *   Spatial_Manipulation, Spatial_Motion, Spatial_Domination,
 *   Magic_Space_Transform, Spatial_Attack_Resistance
 *
 * Evolution requirements: EP, Space_Transform, being in The End
 */
public class EnderDragonewtRace extends DragonewtRace {

    private static final ResourceLocation RACE_STATS = ResourceLocation.fromNamespaceAndPath("ascension", "race_stats");

    /**
     * Used by subclasses so they can pick a difficulty without picking up the modifiers added by
     * the no-argument constructor.
     */
    public EnderDragonewtRace(Difficulty difficulty) {
        super(difficulty);
    }

    public EnderDragonewtRace() {
        super(Difficulty.HARD);
        this.applyDefaultAttributeModifiers();
        // Jump strength gets +1.0; unlike the later stages, this one adds no scale modifier.
        this.addAttributeModifier(Attributes.JUMP_STRENGTH, RACE_STATS, 1.0, AttributeModifier.Operation.ADD_VALUE);
    }

    @Override
    public void addAttributeModifiers(ManasRaceInstance raceInstance, LivingEntity livingEntity) {
        // The stat hook applies this race's config key and then lets the host Dragonewt add its
        // own modifiers; subclasses reach this after applying their own keys.
        AddonRaceConfig.applyStats(this, RACE_STATS, "ender_dragonewt", EnderDragonewtRace.class);
        super.addAttributeModifiers(raceInstance, livingEntity);
    }

    @Override
    public void triggerEvolutionRewards(ManasRaceInstance raceInstance, LivingEntity livingEntity) {
        // The host rewards are granted first, then the addon's bonus EP. Since no subclass
        // overrides this, every later stage gets the same bonus on evolution.
        super.triggerEvolutionRewards(raceInstance, livingEntity);
        TensuraAddon.grantEvolutionBonusEp(raceInstance, livingEntity);
    }

    public RaceConfig.Default getDefaultConfig() {
        // The min and max pairs give ranges of 8000 to 15000 aura and 10000 to 20000 magicules.
        // Subclasses inherit these numbers unchanged because none of them overrides this method.
        return new RaceConfig.Default() {
            public double getMinAura() { return 8000.0; }
            public double getMaxAura() { return 15000.0; }
            public double getMinMagicule() { return 10000.0; }
            public double getMaxMagicule() { return 20000.0; }
            @Override
            public double getSize() { return 0.8; }
            @Override
            public double getMaxHealth() { return 100.0; }
            @Override
            public double getMaxSpiritualHealth() { return 400.0; }
            @Override
            public double getAttack() { return 3.0; }
            @Override
            public double getAttackSpeed() { return 0.4; }
            @Override
            public double getKnockbackResistance() { return 0.0; }
            @Override
            public double getMovementSpeed() { return 0.17; }
            @Override
            public double getSwimSpeed() { return 0.3; }
        };
    }

    @Override
    public Difficulty getDifficulty() { return Difficulty.HARD; }

    public Alignment getAlignment() { return Alignment.MAJIN; }

    /**
     * All three evolution paths lead to Void Dragonewt.
     */
    public ManasRace getDefaultEvolution(ManasRaceInstance instance, LivingEntity entity) { return AddonRaces.VOID_DRAGONEWT.get(); }
    public ManasRace getAwakeningEvolution(ManasRaceInstance instance, LivingEntity entity) { return AddonRaces.VOID_DRAGONEWT.get(); }
    public ManasRace getHarvestFestivalEvolution(ManasRaceInstance instance, LivingEntity entity) { return AddonRaces.VOID_DRAGONEWT.get(); }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        return List.of(AddonRaces.VOID_DRAGONEWT.get());
    }

    /**
     * The predecessor is the host's registered Dragonewt rather than an AddonRaces entry.
     */
    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        return List.of(TensuraRaces.DRAGONEWT.get());
    }

    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        // Weights are 50 for EP, 25 for having Space_Transform and 25 for being in the End. They
        // sum to 100, like the single EP weight of the later stages, and the LinkedHashMap keeps
        // them in that order.
        Map<EvolutionRequirement, Float> requirements = new LinkedHashMap<>();
        requirements.put(new EvolutionRequirement.EPRequirement(AddonRaceConfig.getEvolutionEp("ender_dragonewt")), 50F);
        requirements.put(new EvolutionRequirement.AbilityRequirement(IntrinsicSkills.SPACE_TRANSFORM.get(), true), 25F);
        requirements.put(new InTheEndRequirement(), 25F);
        return requirements;
    }

    @Override
    public List<ManasSkill> getIntrinsicSkills(ManasRaceInstance instance, LivingEntity entity) {
        // Copying the host list means Self_Regeneration and Space_Transform are appended without
        // changing the list the parent returned; no duplicate check is made.
        List<ManasSkill> intrinsics = new ArrayList<>(super.getIntrinsicSkills(instance, entity));
        intrinsics.add(CommonSkills.SELF_REGENERATION.get());
        intrinsics.add(IntrinsicSkills.SPACE_TRANSFORM.get());
        return intrinsics;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity entity) {
        // Five spatial skills are appended after the host's learnables, and each later stage
        // extends this list in turn.
        List<TensuraSkill> learnable = new ArrayList<>(super.getIntrinsicLearnable(instance, entity));
        learnable.add(ExtraSkills.SPATIAL_MANIPULATION.get());
        learnable.add(ExtraSkills.SPATIAL_MOTION.get());
        learnable.add(ExtraSkills.SPATIAL_DOMINATION.get());
        learnable.add(ExtraSkills.MAGIC_SPACE_TRANSFORM.get());
        learnable.add(ResistanceSkills.SPATIAL_ATTACK_RESISTANCE.get());
        return learnable;
    }

    // --- Inner requirement class ---

    public static class InTheEndRequirement extends EvolutionRequirement {
        /**
         * Progress is all or nothing: 1 while the entity's current dimension is the End and 0
         * anywhere else, so it drops back to 0 as soon as the entity leaves.
         */
        public float getProgress(ManasRaceInstance raceInstance, LivingEntity livingEntity) {
            return livingEntity.level().dimension() == Level.END ? 1F : 0F;
        }

        public Component getRequirementComponent(ManasRaceInstance raceInstance, LivingEntity livingEntity) {
            // Only the translation key is fixed here; the shown text comes from the language
            // files.
            return Component.translatable("simply_tensura_additions.evolution.requirement.in_the_end");
        }
    }
}
