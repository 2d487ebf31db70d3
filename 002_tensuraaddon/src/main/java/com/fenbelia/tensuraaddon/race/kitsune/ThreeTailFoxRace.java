/*
 * Second stage of the kitsune line, reached directly from KitsuneRace and leading to the six-tail
 * fox. Its scale step is 0.0, and its intrinsic skills are exactly those of the base race. It adds
 * five learnable skills. Its requirements need EP and naming, like the base race, and each
 * override defers to KitsuneRace in the same way as the later stages.
 */
package com.fenbelia.tensuraaddon.race.kitsune;

import com.fenbelia.tensuraaddon.AddonRaceConfig;
import com.fenbelia.tensuraaddon.registry.AddonRaces;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;
import io.github.manasmods.tensura.registry.skill.CommonSkills;
import io.github.manasmods.tensura.registry.skill.ExtraSkills;
import io.github.manasmods.tensura.registry.skill.ResistanceSkills;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class ThreeTailFoxRace extends KitsuneRace{
    private static final ResourceLocation RACE_STATS = ResourceLocation.fromNamespaceAndPath("ascension", "race_stats");

    public ThreeTailFoxRace(){
        // A zero step keeps this stage at the base kitsune's -0.1 scale call. The constructor
        // still registers its own call under the shared id, after the parent's.
        addAttributeModifier(Attributes.SCALE, RACE_STATS, 0.0, AttributeModifier.Operation.ADD_VALUE);
    }

    @Override
    public void addAttributeModifiers(ManasRaceInstance instance, LivingEntity entity){
        // Runs before super, so the "three_tail_fox" key is applied before "kitsune" and the
        // beastfolk base.
        AddonRaceConfig.applyStats(this, RACE_STATS, "three_tail_fox", ThreeTailFoxRace.class);
        super.addAttributeModifiers(instance, entity);
    }

    @Override
    public ManasRace.Difficulty getDifficulty(){
        return ManasRace.Difficulty.INTERMEDIATE;
    }

    @Override
    public ManasRace getDefaultEvolution(ManasRaceInstance instance, LivingEntity living){
        // All four forward getters name SIX_TAIL_FOX.
        return AddonRaces.SIX_TAIL_FOX.get();
    }

    @Override
    public ManasRace getAwakeningEvolution(ManasRaceInstance instance, LivingEntity living){
        return AddonRaces.SIX_TAIL_FOX.get();
    }

    @Override
    public ManasRace getHarvestFestivalEvolution(ManasRaceInstance instance, LivingEntity living){
        return AddonRaces.SIX_TAIL_FOX.get();
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity living){
        return List.of(AddonRaces.SIX_TAIL_FOX.get());
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity living){
        // Names only the base KITSUNE, which itself reports no predecessor.
        return List.of(AddonRaces.KITSUNE.get());
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity living){
        Map<EvolutionRequirement, Float> map = new LinkedHashMap<>();
        // The same shape as the base race: EP and naming at 50 each, totalling 100. The EP amount
        // is looked up under the "three_tail_fox" key.
        map.put(new EvolutionRequirement.EPRequirement(AddonRaceConfig.getEvolutionEp("three_tail_fox")), 50f);
        map.put(new EvolutionRequirement.NamedRequirement(), 50f);
        return map;
    }

    @Override
    public List<ManasSkill> getIntrinsicSkills(ManasRaceInstance instance, LivingEntity living){
        // Returns a new list with the same three kitsune skills and adds nothing. Later stages
        // extend this copy.
        List<ManasSkill> skills = new ArrayList<>(super.getIntrinsicSkills(instance, living));
        return skills;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity living){
        // The base list has 4 entries, and these five make 9. MANA_MANIPULATION added here is
        // added again by DivineKitsuneRace, so that race's list holds it twice.
        List<TensuraSkill> skills = new ArrayList<>(super.getIntrinsicLearnable(instance, living));
        skills.add(ExtraSkills.MAGIC_AURA.get());
        skills.add(CommonSkills.SELF_REGENERATION.get());
        skills.add(ExtraSkills.MANA_MANIPULATION.get());
        skills.add(ExtraSkills.SNAKE_EYE.get());
        skills.add(ResistanceSkills.MAGIC_RESISTANCE.get());
        return skills;
    }
}
