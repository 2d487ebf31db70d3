/*
 * Defines the final addon dragonewt stage, a subclass of Abyssal Dragonewt that ends the evolution
 * chain: every evolution getter returns this race itself and the next-evolution list is empty.
 * Everything else follows its parents' pattern, adding its own stat key, scale bonus, EP
 * requirement and skills on top of the inherited ones.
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
 * Chaos Dragon.
 * Intrinsic Divine Ki Release.
 */
public class ChaosDragonRace extends AbyssalDragonewtRace {

    private static final ResourceLocation RACE_STATS = ResourceLocation.fromNamespaceAndPath("ascension", "race_stats");

    public ChaosDragonRace(Difficulty difficulty) {
        super(difficulty);
    }

    /**
     * Because Abyssal's one-argument constructor skips its modifiers, the 0.6 scale set here
     * stands alone rather than stacking on Abyssal's 0.4.
     */
    public ChaosDragonRace() {
        super(Difficulty.EXTREME);
        this.applyDefaultAttributeModifiers();
        this.addAttributeModifier(Attributes.SCALE, RACE_STATS, 0.6, AttributeModifier.Operation.ADD_VALUE);
        this.addAttributeModifier(Attributes.JUMP_STRENGTH, RACE_STATS, 1.0, AttributeModifier.Operation.ADD_VALUE);
    }

    @Override
    public void addAttributeModifiers(ManasRaceInstance raceInstance, LivingEntity livingEntity) {
        // Runs first in a chain that goes on through abyssal_dragonewt, void_dragonewt and
        // ender_dragonewt before reaching the host Dragonewt.
        AddonRaceConfig.applyStats(this, RACE_STATS, "chaos_dragon", ChaosDragonRace.class);
        super.addAttributeModifiers(raceInstance, livingEntity);
    }

    @Override
    public Difficulty getDifficulty() { return Difficulty.EXTREME; }

    /**
     * Returning this race from each evolution getter, with no next evolutions, marks Chaos Dragon
     * as the last stage.
     */
    @Override
    public ManasRace getDefaultEvolution(ManasRaceInstance instance, LivingEntity entity) { return this; }
    @Override
    public ManasRace getAwakeningEvolution(ManasRaceInstance instance, LivingEntity entity) { return this; }
    @Override
    public ManasRace getHarvestFestivalEvolution(ManasRaceInstance instance, LivingEntity entity) { return this; }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        return List.of();
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        return List.of(AddonRaces.ABYSSAL_DRAGONEWT.get());
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        Map<EvolutionRequirement, Float> requirements = new LinkedHashMap<>();
        // The same single EP condition at weight 100, read from the chaos_dragon config key.
        requirements.put(new EvolutionRequirement.EPRequirement(AddonRaceConfig.getEvolutionEp("chaos_dragon")), 100F);
        return requirements;
    }

    @Override
    public List<ManasSkill> getIntrinsicSkills(ManasRaceInstance instance, LivingEntity entity) {
        // Copying the parent list collects every intrinsic from the chain. The result holds the
        // host Dragonewt's skills plus Self_Regeneration, Space_Transform, Body_Armor,
        // Titanification and Divine_Ki_Release.
        List<ManasSkill> intrinsics = new ArrayList<>(super.getIntrinsicSkills(instance, entity));
        intrinsics.add(IntrinsicSkills.DIVINE_KI_RELEASE.get());
        return intrinsics;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity entity) {
        // Learnables accumulate the same way; Infinite_Regeneration and the two resistances are
        // appended after all those of Ender, Void and Abyssal.
        List<TensuraSkill> learnable = new ArrayList<>(super.getIntrinsicLearnable(instance, entity));
        learnable.add(ExtraSkills.INFINITE_REGENERATION.get());
        learnable.add(ResistanceSkills.HOLY_ATTACK_RESISTANCE.get());
        learnable.add(ResistanceSkills.PHYSICAL_ATTACK_RESISTANCE.get());
        return learnable;
    }
}
