/*
 * Stage of the wukong chain that follows MonkeyKingRace and leads to the SUN_WUKONG entry of
 * AddonRaces. It adds a scale change and config stats, sets hard difficulty and holy alignment,
 * and extends the parent's skill lists with divine ki release and three learnable skills. Its
 * requirement map pairs the configured EP with a boss requirement, each weighted 50.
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
import io.github.manasmods.tensura.storage.Alignment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class DivineKingRace extends MonkeyKingRace {
    private static final ResourceLocation RACE_STATS = ResourceLocation.fromNamespaceAndPath("ascension", "race_stats");

    public DivineKingRace() {
        super();
        // super() chains through MonkeyKingRace (0.09) and MonkeyMartialArtistRace (0.01) before
        // this 0.17 is added, all under ascension:race_stats.
        this.addAttributeModifier(Attributes.SCALE, RACE_STATS, 0.17D, AttributeModifier.Operation.ADD_VALUE);
    }

    public void addAttributeModifiers(ManasRaceInstance instance, LivingEntity entity) {
        // Applies divine_king first; the parent calls then apply monkey_king and
        // monkey_martial_artist before MonkeyWarriorRace's handling.
        AddonRaceConfig.applyStats(this, RACE_STATS, "divine_king", DivineKingRace.class);
        super.addAttributeModifiers(instance, entity);
    }

    public Difficulty getDifficulty() {
        return Difficulty.HARD;
    }

    public Alignment getAlignment() {
        // Neither MonkeyKingRace nor MonkeyMartialArtistRace overrides getAlignment, so without
        // this the value would come from further up the chain.
        return Alignment.HOLY;
    }

    public ManasRace getDefaultEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.SUN_WUKONG.get();
    }

    public ManasRace getAwakeningEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.SUN_WUKONG.get();
    }

    public ManasRace getHarvestFestivalEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.SUN_WUKONG.get();
    }

    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaceConfig.filterEnabled(List.of(AddonRaces.SUN_WUKONG.get()));
    }

    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        return List.of(AddonRaces.MONKEY_KING.get());
    }

    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        Map<EvolutionRequirement, Float> requirements = new LinkedHashMap<>();
        requirements.put(new EvolutionRequirement.EPRequirement(AddonRaceConfig.getEvolutionEp("divine_king")), 50.0F);
        // BossRequirement is built with 2; paired with the EP entry at 50 each, the weights total
        // 100 in insertion order.
        requirements.put(new EvolutionRequirement.BossRequirement(2), 50.0F);
        return requirements;
    }

    public List<ManasSkill> getIntrinsicSkills(ManasRaceInstance instance, LivingEntity entity) {
        // Copying the parent list keeps its skills, including BEAST_TRANSFORMATION from
        // MonkeyKingRace, and appends DIVINE_KI_RELEASE after them.
        List<ManasSkill> skills = new ArrayList<>(super.getIntrinsicSkills(instance, entity));
        skills.add(IntrinsicSkills.DIVINE_KI_RELEASE.get());
        return skills;
    }

    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity entity) {
        // THOUGHT_ACCELERATION is not added here because MonkeyKingRace's list, copied first,
        // already contains it.
        List<TensuraSkill> skills = new ArrayList<>(super.getIntrinsicLearnable(instance, entity));
        skills.add(ExtraSkills.HERO_HAKI.get());
        skills.add(ExtraSkills.MULTILAYER_BARRIER.get());
        skills.add(ExtraSkills.ULTRASPEED_REGENERATION.get());
        return skills;
    }
}
