/*
 * Stage of the wukong chain after MonkeyWarriorRace and before MonkeyKingRace. It adds a small
 * scale change and its config stats, sets intermediate difficulty, and appends body armor plus
 * haki and ultra instinct to the parent's skill lists. Its requirement map holds only the
 * configured EP, weighted 100, and each evolution route returns MONKEY_KING.
 */
package com.fenbelia.tensuraaddon.race.wukong;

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

public class MonkeyMartialArtistRace extends MonkeyWarriorRace {
    private static final ResourceLocation RACE_STATS = ResourceLocation.fromNamespaceAndPath("ascension", "race_stats");

    public MonkeyMartialArtistRace() {
        super();
        // Added after MonkeyWarriorRace's constructor runs through super(); MonkeyKingRace (0.09)
        // and DivineKingRace (0.17) then add their own values under the same id.
        this.addAttributeModifier(Attributes.SCALE, RACE_STATS, 0.01D, AttributeModifier.Operation.ADD_VALUE);
    }

    public void addAttributeModifiers(ManasRaceInstance instance, LivingEntity entity) {
        // monkey_martial_artist is the last config key in the wukong chain shown here;
        // MonkeyWarriorRace's handling runs after it.
        AddonRaceConfig.applyStats(this, RACE_STATS, "monkey_martial_artist", MonkeyMartialArtistRace.class);
        super.addAttributeModifiers(instance, entity);
    }

    public Difficulty getDifficulty() {
        return Difficulty.INTERMEDIATE;
    }

    public ManasRace getDefaultEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.MONKEY_KING.get();
    }

    public ManasRace getAwakeningEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.MONKEY_KING.get();
    }

    public ManasRace getHarvestFestivalEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.MONKEY_KING.get();
    }

    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        // MONKEY_KING is wrapped in a one-element list and passed through filterEnabled.
        return AddonRaceConfig.filterEnabled(List.of(AddonRaces.MONKEY_KING.get()));
    }

    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        return List.of(AddonRaces.MONKEY_WARRIOR.get());
    }

    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        Map<EvolutionRequirement, Float> requirements = new LinkedHashMap<>();
        // A single entry carries the whole 100 weight, where later wukong stages split 50 and 50
        // between EP and a second requirement.
        requirements.put(new EvolutionRequirement.EPRequirement(AddonRaceConfig.getEvolutionEp("monkey_martial_artist")), 100.0F);
        return requirements;
    }

    public List<ManasSkill> getIntrinsicSkills(ManasRaceInstance instance, LivingEntity entity) {
        // The copy lets BODY_ARMOR be appended without changing the parent's list; MonkeyKingRace
        // and DivineKingRace build on this result.
        List<ManasSkill> skills = new ArrayList<>(super.getIntrinsicSkills(instance, entity));
        skills.add(IntrinsicSkills.BODY_ARMOR.get());
        return skills;
    }

    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity entity) {
        // Built the same way; HAKI and ULTRA_INSTINCT stay in every later wukong stage because
        // each copies its parent's list.
        List<TensuraSkill> skills = new ArrayList<>(super.getIntrinsicLearnable(instance, entity));
        skills.add(ExtraSkills.HAKI.get());
        skills.add(ExtraSkills.ULTRA_INSTINCT.get());
        return skills;
    }
}
