/*
 * Third stage of the kitsune line. It adds a 0.1 scale step, DIVINE_KI_RELEASE as an intrinsic
 * skill and six learnable skills, and it reports HARD difficulty. Its evolution requirements hold
 * one EP entry. Each method defers to ThreeTailFoxRace and then adds its own values, and evolution
 * points forward only to the nine-tail fox.
 */
package com.fenbelia.tensuraaddon.race.kitsune;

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

public class SixTailFoxRace extends ThreeTailFoxRace{
    private static final ResourceLocation RACE_STATS = ResourceLocation.fromNamespaceAndPath("ascension", "race_stats");

    public SixTailFoxRace(){
        // Runs after the kitsune (-0.1) and three-tail (0.0) scale calls, all under the shared id.
        addAttributeModifier(Attributes.SCALE, RACE_STATS, 0.1, AttributeModifier.Operation.ADD_VALUE);
    }

    @Override
    public void addAttributeModifiers(ManasRaceInstance instance, LivingEntity entity){
        // Runs before super, so the "six_tail_fox" key is applied ahead of three_tail_fox and
        // kitsune.
        AddonRaceConfig.applyStats(this, RACE_STATS, "six_tail_fox", SixTailFoxRace.class);
        super.addAttributeModifiers(instance, entity);
    }

    @Override
    public ManasRace.Difficulty getDifficulty(){
        // The difficulty rises from INTERMEDIATE at the two earlier stages to HARD here, then to
        // EXTREME from the nine-tail fox on.
        return ManasRace.Difficulty.HARD;
    }

    @Override
    public ManasRace getDefaultEvolution(ManasRaceInstance instance, LivingEntity living){
        // The three evolution getters and getNextEvolutions agree on NINE_TAIL_FOX, so whichever
        // path the caller takes leads to the same race.
        return AddonRaces.NINE_TAIL_FOX.get();
    }

    @Override
    public ManasRace getAwakeningEvolution(ManasRaceInstance instance, LivingEntity living){
        return AddonRaces.NINE_TAIL_FOX.get();
    }

    @Override
    public ManasRace getHarvestFestivalEvolution(ManasRaceInstance instance, LivingEntity living){
        return AddonRaces.NINE_TAIL_FOX.get();
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity living){
        return List.of(AddonRaces.NINE_TAIL_FOX.get());
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity living){
        return List.of(AddonRaces.THREE_TAIL_FOX.get());
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity living){
        Map<EvolutionRequirement, Float> map = new LinkedHashMap<>();
        // This is the only stage with a single requirement, and it carries the full 100 that the
        // other stages split 50/50.
        map.put(new EvolutionRequirement.EPRequirement(AddonRaceConfig.getEvolutionEp("six_tail_fox")), 100f);
        return map;
    }

    @Override
    public List<ManasSkill> getIntrinsicSkills(ManasRaceInstance instance, LivingEntity living){
        // Copies the three kitsune skills, which the three-tail stage passes on unchanged, and
        // adds one, so the list has four.
        List<ManasSkill> skills = new ArrayList<>(super.getIntrinsicSkills(instance, living));
        skills.add(IntrinsicSkills.DIVINE_KI_RELEASE.get());
        return skills;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity living){
        // The parent list has 9 entries (Kitsune's 4 plus the three-tail's 5). These six raise it
        // to 15. Fire and holy resistance appear here at a different strength from the ones in the
        // earlier and later lists.
        List<TensuraSkill> skills = new ArrayList<>(super.getIntrinsicLearnable(instance, living));
        skills.add(ExtraSkills.ULTRASPEED_REGENERATION.get());
        skills.add(ExtraSkills.SPATIAL_MOTION.get());
        skills.add(ExtraSkills.THOUGHT_ACCELERATION.get());
        skills.add(ExtraSkills.SACRED_HAKI.get());
        skills.add(ResistanceSkills.FLAME_ATTACK_NULLIFICATION.get());
        skills.add(ResistanceSkills.HOLY_ATTACK_RESISTANCE.get());
        return skills;
    }
}
