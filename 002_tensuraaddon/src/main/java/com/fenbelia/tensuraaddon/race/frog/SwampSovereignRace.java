/*
 * Defines Swamp Sovereign, the middle stage of the frog line, which follows Poison Toad and
 * branches to Bog Ancient or Venom Lord. The constructor registers a scale modifier, and
 * addAttributeModifiers applies the config stats for the "swamp_sovereign" key before deferring to
 * the parent. The evolution getters name fixed next and previous races, and the skill getters
 * extend the parent's lists. Two nested requirement types score progress as 0 or 1 from the
 * entity's stored existence data.
 */
package com.fenbelia.tensuraaddon.race.frog;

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
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class SwampSovereignRace extends PoisonToadRace {

    /**
     * Identifier for the race's stat modifiers; every race class shown declares this same
     * namespace and path privately, so they all share one id.
     */
    private static final ResourceLocation RACE_STATS = ResourceLocation.fromNamespaceAndPath("ascension", "race_stats");

    public SwampSovereignRace() {
        // ADD_VALUE adds -0.08 to the scale attribute, so on its own it would take a base of 1.0
        // to 0.92. The parent constructor has already run by the time this line executes.
        this.addAttributeModifier(Attributes.SCALE, RACE_STATS, -0.08D, AttributeModifier.Operation.ADD_VALUE);
    }

    @Override
    public void addAttributeModifiers(ManasRaceInstance raceInstance, LivingEntity livingEntity) {
        // Config stats go in first and the parent's modifiers after. Each subclass repeats this
        // pattern, so the most derived race's key is applied before its ancestors' keys.
        AddonRaceConfig.applyStats(this, RACE_STATS, "swamp_sovereign", SwampSovereignRace.class);
        super.addAttributeModifiers(raceInstance, livingEntity);
    }

    @Override
    public ManasRace.Difficulty getDifficulty() {
        return Difficulty.INTERMEDIATE;
    }

    @Override
    public ManasRace getDefaultEvolution(ManasRaceInstance raceInstance, LivingEntity livingEntity) {
        // The default and harvest festival paths both lead to Bog Ancient; only the awakening path
        // leads to Venom Lord.
        return AddonRaces.BOG_ANCIENT.get();
    }

    @Override
    public ManasRace getAwakeningEvolution(ManasRaceInstance raceInstance, LivingEntity livingEntity) {
        return AddonRaces.VENOM_LORD.get();
    }

    @Override
    public ManasRace getHarvestFestivalEvolution(ManasRaceInstance raceInstance, LivingEntity livingEntity) {
        return AddonRaces.BOG_ANCIENT.get();
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance raceInstance, LivingEntity livingEntity) {
        // Only this list goes through filterEnabled; the three single-race getters above return
        // their race unfiltered.
        return AddonRaceConfig.filterEnabled(List.of(
            AddonRaces.BOG_ANCIENT.get(),
            AddonRaces.VENOM_LORD.get()));
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance raceInstance, LivingEntity livingEntity) {
        return List.of(AddonRaces.POISON_TOAD.get());
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance raceInstance, LivingEntity livingEntity) {
        // LinkedHashMap keeps insertion order. The single EP requirement carries the full weight
        // of 100, and its threshold is read from config under the same key used for the stats.
        Map<EvolutionRequirement, Float> requirements = new LinkedHashMap();
        requirements.put(new EvolutionRequirement.EPRequirement(AddonRaceConfig.getEvolutionEp("swamp_sovereign")), 100.0F);
        return requirements;
    }

    @Override
    public List<ManasSkill> getIntrinsicSkills(ManasRaceInstance raceInstance, LivingEntity livingEntity) {
        // The parent's list is copied into a new ArrayList so that the addition does not touch the
        // list the parent returned.
        List<ManasSkill> skills = new java.util.ArrayList<>(super.getIntrinsicSkills(raceInstance, livingEntity));
        skills.add(IntrinsicSkills.BODY_ARMOR.get());
        return skills;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance raceInstance, LivingEntity livingEntity) {
        List<TensuraSkill> skills = new java.util.ArrayList<>(super.getIntrinsicLearnable(raceInstance, livingEntity));
        skills.add(ResistanceSkills.PARALYSIS_NULLIFICATION.get());
        skills.add(ExtraSkills.WATER_MANIPULATION.get());
        return skills;
    }

    /**
     * Scores 1 once the entity's existence record holds a non-empty name. It scores 0 otherwise,
     * including when the entity has no record or the name is null.
     */
    public static class NamedRequirement extends EvolutionRequirement {
        @Override
        public float getProgress(ManasRaceInstance instance, LivingEntity entity) {
            IExistence existence = TensuraStorages.getExistenceFrom(entity);
            if (existence == null) return 0f;
            String name = existence.getName();
            return (name != null && !name.isEmpty()) ? 1f : 0f;
        }

        @Override
        public Component getRequirementComponent(ManasRaceInstance instance, LivingEntity entity) {
            return Component.translatable("ascension.evolution.requirement.named");
        }
    }

    /**
     * Scores 1 only when the entity has an existence record flagged as a true demon lord; there is
     * no partial progress.
     */
    public static class DemonLordRequirement extends EvolutionRequirement {
        @Override
        public float getProgress(ManasRaceInstance instance, LivingEntity entity) {
            IExistence existence = TensuraStorages.getExistenceFrom(entity);
            return (existence != null && existence.isTrueDemonLord()) ? 1f : 0f;
        }

        @Override
        public Component getRequirementComponent(ManasRaceInstance instance, LivingEntity entity) {
            return Component.translatable("ascension.evolution.requirement.true_demon_lord");
        }
    }
}
