/*
 * Defines the last bloodfiend stage, built on the elder race, from which no further evolution
 * leads. The constructor adds a 0.45 scale bonus on top of the parent's modifiers, and stats are
 * loaded from config under "progenitor_bloodfiend" before the parent applies modifiers. Reaching
 * this race takes EP and consumed daemon essence, weighted equally. The skill methods extend the
 * parent's lists, so this race keeps every skill the elder chain grants and adds its own.
 */
package com.fenbelia.tensuraaddon.race.bloodfiend;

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
import io.github.manasmods.tensura.registry.skill.ResistanceSkills;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class ProgenitorBloodfiendRace extends ElderBloodfiendRace {

    /**
     * Same id as the kindred race's, used here both for the scale modifier and for applyStats.
     */
    private static final ResourceLocation RACE_STATS = ResourceLocation.fromNamespaceAndPath("ascension", "race_stats");

    public ProgenitorBloodfiendRace() {
        super();
        // A flat 0.45 is added to scale after the parent's constructor, e.g. 1.0 becomes 1.45.
        this.addAttributeModifier(Attributes.SCALE, RACE_STATS, 0.45, AttributeModifier.Operation.ADD_VALUE);
    }

    @Override
    public void addAttributeModifiers(ManasRaceInstance instance, LivingEntity living) {
        AddonRaceConfig.applyStats(this, RACE_STATS, "progenitor_bloodfiend", ProgenitorBloodfiendRace.class);
        super.addAttributeModifiers(instance, living);
    }

    @Override
    public ManasRace.Difficulty getDifficulty() {
        return ManasRace.Difficulty.EXTREME;
    }

    @Override
    public ManasRace getDefaultEvolution(ManasRaceInstance instance, LivingEntity living) {
        // null here and in the two methods below means no default, awakening or harvest festival
        // target exists.
        return null;
    }

    @Override
    public ManasRace getAwakeningEvolution(ManasRaceInstance instance, LivingEntity living) {
        return null;
    }

    @Override
    public ManasRace getHarvestFestivalEvolution(ManasRaceInstance instance, LivingEntity living) {
        return null;
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity living) {
        // Filtering an empty list keeps the same config path as other races but can only yield an
        // empty list.
        return AddonRaceConfig.filterEnabled(List.of());
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity living) {
        return List.of(AddonRaces.ELDER_BLOODFIEND.get());
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity living) {
        Map<EvolutionRequirement, Float> requirements = new LinkedHashMap<>();
        // The two requirements share the weight at 50 each, summing to 100 like the kindred race's
        // single EP entry.
        requirements.put(
            new EvolutionRequirement.EPRequirement(AddonRaceConfig.getEvolutionEp("progenitor_bloodfiend")),
            50.0f
        );
        requirements.put(
            new EvolutionRequirement.ItemConsumeRequirement(TensuraMobDropItems.DAEMON_ESSENCE.get(), 10),
            50.0f
        );
        return requirements;
    }

    @Override
    public List<ManasSkill> getIntrinsicSkills(ManasRaceInstance instance, LivingEntity living) {
        List<ManasSkill> list = new ArrayList<>(super.getIntrinsicSkills(instance, living));
        // Titanification is appended after every inherited intrinsic skill.
        list.add(IntrinsicSkills.TITANIFICATION.get());
        return list;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity living) {
        List<TensuraSkill> list = new ArrayList<>(super.getIntrinsicLearnable(instance, living));
        // These three learnables join the ones inherited through the elder chain.
        list.add(ExtraSkills.INFINITE_REGENERATION.get());
        list.add(ResistanceSkills.POISON_NULLIFICATION.get());
        list.add(ResistanceSkills.MAGIC_RESISTANCE.get());
        return list;
    }
}
