/*
 * Defines a bloodfiend race stage that builds on the fledgling race and sends every evolution
 * route to the blood noble race. The constructor adds a 0.25 scale bonus on top of whatever the
 * parent registers. When modifiers are applied, configured stats are loaded under the
 * "kindred_bloodfiend" key before the parent runs. Skill lists are built by copying the parent's
 * list and appending to it, so skills pile up along the inheritance chain.
 */
package com.fenbelia.tensuraaddon.race.bloodfiend;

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

public class KindredBloodfiendRace extends FledglingBloodfiendRace {

    /**
     * This one id keys both the scale modifier and the stats lookup in addAttributeModifiers; the
     * progenitor race declares the same id.
     */
    private static final ResourceLocation RACE_STATS = ResourceLocation.fromNamespaceAndPath("ascension", "race_stats");

    public KindredBloodfiendRace() {
        super();
        // super() has already run, so this ADD_VALUE bonus comes after the parent's modifiers and
        // raises scale by a flat 0.25, e.g. 1.0 to 1.25.
        this.addAttributeModifier(Attributes.SCALE, RACE_STATS, 0.25, AttributeModifier.Operation.ADD_VALUE);
    }

    @Override
    public void addAttributeModifiers(ManasRaceInstance instance, LivingEntity living) {
        // Configured stats are applied to this race first, so they are in place before the parent
        // applies modifiers to the entity.
        AddonRaceConfig.applyStats(this, RACE_STATS, "kindred_bloodfiend", KindredBloodfiendRace.class);
        super.addAttributeModifiers(instance, living);
    }

    @Override
    public ManasRace.Difficulty getDifficulty() {
        return ManasRace.Difficulty.EASY;
    }

    @Override
    public ManasRace getDefaultEvolution(ManasRaceInstance instance, LivingEntity living) {
        // Default, awakening and harvest festival all return blood noble, whatever the instance or
        // entity.
        return AddonRaces.BLOOD_NOBLE.get();
    }

    @Override
    public ManasRace getAwakeningEvolution(ManasRaceInstance instance, LivingEntity living) {
        return AddonRaces.BLOOD_NOBLE.get();
    }

    @Override
    public ManasRace getHarvestFestivalEvolution(ManasRaceInstance instance, LivingEntity living) {
        return AddonRaces.BLOOD_NOBLE.get();
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity living) {
        // The single candidate passes through the config filter, so what is offered depends on
        // which races the config enables.
        return AddonRaceConfig.filterEnabled(List.of(AddonRaces.BLOOD_NOBLE.get()));
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity living) {
        return List.of(AddonRaces.FLEDGLING_BLOODFIEND.get());
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity living) {
        Map<EvolutionRequirement, Float> requirements = new LinkedHashMap<>();
        // EP is the only requirement, so it alone carries the full weight of 100.
        requirements.put(
            new EvolutionRequirement.EPRequirement(AddonRaceConfig.getEvolutionEp("kindred_bloodfiend")),
            100.0f
        );
        return requirements;
    }

    @Override
    public List<ManasSkill> getIntrinsicSkills(ManasRaceInstance instance, LivingEntity living) {
        // Copying into a new ArrayList lets this method append without changing the list the
        // parent returned.
        List<ManasSkill> list = new ArrayList<>(super.getIntrinsicSkills(instance, living));
        list.add(IntrinsicSkills.BLOOD_MIST.get());
        return list;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity living) {
        // The three learnables are appended after the parent's, keeping the inherited ones first.
        List<TensuraSkill> list = new ArrayList<>(super.getIntrinsicLearnable(instance, living));
        list.add(ExtraSkills.MANA_MANIPULATION.get());
        list.add(ExtraSkills.MORTAL_FEAR.get());
        list.add(ResistanceSkills.POISON_RESISTANCE.get());
        return list;
    }
}
