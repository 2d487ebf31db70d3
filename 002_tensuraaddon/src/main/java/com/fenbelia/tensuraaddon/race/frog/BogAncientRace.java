/*
 * Defines the next-to-last frog stage, reached from Swamp Sovereign and leading only to Frog
 * Monarch, by layering onto SwampSovereignRace. Each override calls or copies the parent and then
 * adds its own part: the "bog_ancient" stats, the skills and a SCALE modifier. The same
 * "bog_ancient" key also sets the EP needed to leave this stage.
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

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class BogAncientRace extends SwampSovereignRace {
    private static final ResourceLocation RACE_STATS = ResourceLocation.fromNamespaceAndPath("ascension", "race_stats");

    public BogAncientRace() {
        // Adds 0.0, so this stage adds no size offset of its own; the parent constructor has
        // already run and added its SCALE modifier under the same id.
        this.addAttributeModifier(Attributes.SCALE, RACE_STATS, 0.0, AttributeModifier.Operation.ADD_VALUE);
    }

    @Override
    public void addAttributeModifiers(ManasRaceInstance instance, LivingEntity entity) {
        // Runs before super, so the "bog_ancient" entry is applied first and the parent's stat
        // work follows.
        AddonRaceConfig.applyStats(this, RACE_STATS, "bog_ancient", BogAncientRace.class);
        super.addAttributeModifiers(instance, entity);
    }

    @Override
    public ManasRace.Difficulty getDifficulty() {
        return ManasRace.Difficulty.HARD;
    }

    /**
     * The default, awakening and harvest-festival evolutions and getNextEvolutions all point to
     * Frog Monarch, so the route is the same however evolution is triggered.
     */
    @Override
    public ManasRace getDefaultEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.FROG_MONARCH.get();
    }

    @Override
    public ManasRace getAwakeningEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.FROG_MONARCH.get();
    }

    @Override
    public ManasRace getHarvestFestivalEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.FROG_MONARCH.get();
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        return List.of(AddonRaces.FROG_MONARCH.get());
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        return List.of(AddonRaces.SWAMP_SOVEREIGN.get());
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        // One entry only: an EP requirement whose threshold is read from the "bog_ancient" key.
        Map<EvolutionRequirement, Float> requirements = new LinkedHashMap<>();
        requirements.put(new EvolutionRequirement.EPRequirement(AddonRaceConfig.getEvolutionEp("bog_ancient")), 100.0F);
        return requirements;
    }

    @Override
    public List<ManasSkill> getIntrinsicSkills(ManasRaceInstance instance, LivingEntity entity) {
        // Copying into a new ArrayList means the add below changes only this result, never the
        // list the parent returned.
        List<ManasSkill> skills = new ArrayList(super.getIntrinsicSkills(instance, entity));
        skills.add(IntrinsicSkills.DRAIN.get());
        return skills;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity entity) {
        List<TensuraSkill> skills = new ArrayList(super.getIntrinsicLearnable(instance, entity));
        skills.add((ExtraSkills.ULTRASPEED_REGENERATION.get()));
        skills.add(ExtraSkills.EARTH_MANIPULATION.get());
        skills.add(ExtraSkills.THOUGHT_ACCELERATION.get());
        return skills;
    }
}
