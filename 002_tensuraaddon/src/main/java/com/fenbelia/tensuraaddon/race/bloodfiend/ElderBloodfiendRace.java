/*
 * Defines Elder Bloodfiend, the bloodfiend step between Blood Noble and Progenitor Bloodfiend. It
 * extends BloodNobleRace, so each override builds on Blood Noble's result. Attribute setup chains
 * upward: the elder config stats come first, then Blood Noble's, then the rest of the parent
 * chain. Unlike the earlier stage, evolving splits its weight between an EP threshold and
 * consuming five Daemon Essence. It adds no intrinsic skills of its own and extends the inherited
 * learnable list.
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
import io.github.manasmods.tensura.registry.skill.ResistanceSkills;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;

public class ElderBloodfiendRace extends BloodNobleRace {
    /**
     * Same namespace and path as the RACE_STATS field in BloodNobleRace, so both scale modifiers
     * share one id.
     */
    private static final ResourceLocation RACE_STATS = ResourceLocation.fromNamespaceAndPath("ascension", "race_stats");

    public ElderBloodfiendRace() {
        // Java runs BloodNobleRace's constructor first, so an elder race object registers Blood
        // Noble's 0.3 scale modifier and then this 0.35 one, both under the same id.
        addAttributeModifier(
            Attributes.SCALE,
            RACE_STATS,
            0.35D,
            AttributeModifier.Operation.ADD_VALUE
        );
    }

    @Override
    public void addAttributeModifiers(ManasRaceInstance instance, LivingEntity entity) {
        // Elder config stats go first; super then applies the "blood_noble" stats and continues up
        // the chain, so one call covers both stages.
        AddonRaceConfig.applyStats(this, RACE_STATS, "elder_bloodfiend", ElderBloodfiendRace.class);
        super.addAttributeModifiers(instance, entity);
    }


    @Override
    public Difficulty getDifficulty() {
        return Difficulty.HARD;
    }


    // Evolution Path
    @Override
    public ManasRace getDefaultEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.PROGENITOR_BLOODFIEND.get();
    }

    @Override
    public ManasRace getAwakeningEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.PROGENITOR_BLOODFIEND.get();
    }

    @Override
    public ManasRace getHarvestFestivalEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.PROGENITOR_BLOODFIEND.get();
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        return List.of(AddonRaces.PROGENITOR_BLOODFIEND.get());
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        return List.of(AddonRaces.BLOOD_NOBLE.get());
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        Map<EvolutionRequirement, Float> requirements = new LinkedHashMap<>();
        // Two requirements of weight 50 each, which together equal the 100 used by the single-EP
        // races; LinkedHashMap lists the EP entry before the item entry.
        requirements.put(new EvolutionRequirement.EPRequirement(AddonRaceConfig.getEvolutionEp("elder_bloodfiend")), 50.0F);
        // Requires five Daemon Essence items to be consumed; the cast narrows the registry value
        // to Item for the requirement's constructor.
        requirements.put(new EvolutionRequirement.ItemConsumeRequirement((Item) TensuraMobDropItems.DAEMON_ESSENCE.get(), 5), 50.0F);
        return requirements;
    }

    // Skills & Learnables
    @Override
    public List<ManasSkill> getIntrinsicSkills(ManasRaceInstance instance, LivingEntity entity) {
        // Adds nothing, so the result equals Blood Noble's list: the Kindred Bloodfiend intrinsics
        // plus Charm and Body Armor.
        List<ManasSkill> skills = new ArrayList<>(super.getIntrinsicSkills(instance, entity));
        return skills;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity entity) {
        // Blood Noble's learnables, including the addon blood skills, come first; Spatial Motion,
        // Majesty and Physical Attack Resistance are appended after them.
        List<TensuraSkill> skills = new ArrayList<>(super.getIntrinsicLearnable(instance, entity));
        skills.add(ExtraSkills.SPATIAL_MOTION.get());
        skills.add(ExtraSkills.MAJESTY.get());
        skills.add(ResistanceSkills.PHYSICAL_ATTACK_RESISTANCE.get());
        return skills;
    }
}
