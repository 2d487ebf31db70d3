/*
 * Defines a final-stage race that is reached only from the Divine King race and offers no further
 * evolution, since every forward-evolution hook returns null or an empty list. The constructor
 * adds a fixed size bonus under the shared race_stats id. On each application of modifiers, that
 * id and the "sun_wukong" key are passed to AddonRaceConfig before the parent's logic runs.
 * Evolution requirements are built fresh on each call. The skill lists extend the parent's lists
 * rather than replacing them.
 */
package com.fenbelia.tensuraaddon.race.wukong;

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

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;

public class SunWukongRace extends DivineKingRace {
    /**
     * Id under which both the constructor's SCALE modifier and the config-driven stats for this
     * race are keyed.
     */
    private static final ResourceLocation RACE_STATS = ResourceLocation.fromNamespaceAndPath("ascension", "race_stats");

    public SunWukongRace() {
        // ADD_VALUE adds to the attribute's base, so the vanilla scale of 1.0 becomes 1.25 for
        // this race.
        addAttributeModifier(Attributes.SCALE, RACE_STATS, 0.25, AttributeModifier.Operation.ADD_VALUE);
    }

    @Override
    public void addAttributeModifiers(ManasRaceInstance raceInstance, LivingEntity entity) {
        // Runs on every application, ahead of the parent's own modifier handling.
        AddonRaceConfig.applyStats(this, RACE_STATS, "sun_wukong", SunWukongRace.class);
        super.addAttributeModifiers(raceInstance, entity);
    }
    @Override
    public ManasRace.Difficulty getDifficulty() { return ManasRace.Difficulty.EXTREME; }

    @Override
    public ManasRace getDefaultEvolution(ManasRaceInstance raceInstance, LivingEntity entity) { return null; }

    @Override
    public ManasRace getAwakeningEvolution(ManasRaceInstance raceInstance, LivingEntity entity) { return null; }

    @Override
    public ManasRace getHarvestFestivalEvolution(ManasRaceInstance raceInstance, LivingEntity entity) { return null; }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance raceInstance, LivingEntity entity) { return List.of(); }

    /**
     * The registry holder is resolved at call time, so this must not run before registration
     * completes.
     */
    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance raceInstance, LivingEntity entity) { return List.of(AddonRaces.DIVINE_KING.get()); }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance raceInstance, LivingEntity entity) {
        // LinkedHashMap keeps insertion order, so the EP requirement is listed before the item
        // one; their weights of 50 and 50 add up to 100.
        Map<EvolutionRequirement, Float> requirements = new LinkedHashMap<>();
        requirements.put(new EvolutionRequirement.EPRequirement(AddonRaceConfig.getEvolutionEp("sun_wukong")), 50F);
        requirements.put(new EvolutionRequirement.ItemConsumeRequirement(TensuraMobDropItems.DAEMON_ESSENCE.get(), 15), 50F);
        return requirements;
    }

    @Override
    public List<ManasSkill> getIntrinsicSkills(ManasRaceInstance raceInstance, LivingEntity entity) {
        // Copies the parent's list into a new mutable list, so adding Titanification never touches
        // the list the parent returned.
        List<ManasSkill> skills = new ArrayList<>(super.getIntrinsicSkills(raceInstance, entity));
        skills.add(IntrinsicSkills.TITANIFICATION.get());
        return skills;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance raceInstance, LivingEntity entity) {
        // Same copy-then-extend pattern: the parent's learnable skills come first, followed by the
        // two extra skills.
        List<TensuraSkill> skills = new ArrayList<>(super.getIntrinsicLearnable(raceInstance, entity));
        skills.add(ExtraSkills.INFINITE_REGENERATION.get());
        skills.add(ExtraSkills.MAJESTY.get());
        return skills;
    }
}
