/*
 * Stage between MageSkeletonRace and LichRace in the lich line. It applies its elder_lich stats,
 * sends every evolution hook to the lich, and adds sage plus the lesser and greater undead
 * creation magics to the inherited skills. Of these seven races it is the only one with three
 * requirements: EP, an item cost and a boss requirement, whose weights share 100.
 */
package com.fenbelia.tensuraaddon.race.undead;

import com.fenbelia.tensuraaddon.AddonRaceConfig;
import com.fenbelia.tensuraaddon.registry.AddonRaces;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;
import io.github.manasmods.tensura.registry.item.TensuraMobDropItems;
import io.github.manasmods.tensura.registry.magic.SpiritualMagics;
import io.github.manasmods.tensura.registry.skill.ExtraSkills;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;

public class ElderLichRace extends MageSkeletonRace {
    private static final ResourceLocation RACE_STATS = ResourceLocation.fromNamespaceAndPath("ascension", "race_stats");

    @Override
    public void addAttributeModifiers(ManasRaceInstance ignored, LivingEntity livingEntity) {
        // This race's key goes first, then MageSkeletonRace's mage_skeleton step, and
        // SkeletonRace's after that. LichRace and LichKingRace put their own keys ahead of this
        // one when they call in.
        AddonRaceConfig.applyStats(this, RACE_STATS, "elder_lich", ElderLichRace.class);
        super.addAttributeModifiers(ignored, livingEntity);
    }

    @Override
    public ManasRace.Difficulty getDifficulty() {
        return ManasRace.Difficulty.HARD;
    }

    @Override
    public ManasRace getDefaultEvolution(ManasRaceInstance ignored, LivingEntity livingEntity) {
        return AddonRaces.LICH.get();
    }

    @Override
    public ManasRace getAwakeningEvolution(ManasRaceInstance ignored, LivingEntity livingEntity) {
        return AddonRaces.LICH.get();
    }

    @Override
    public ManasRace getHarvestFestivalEvolution(ManasRaceInstance ignored, LivingEntity livingEntity) {
        return AddonRaces.LICH.get();
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance ignored, LivingEntity livingEntity) {
        // A one-element list holding the same lich race that the three single-step hooks return.
        return AddonRaceConfig.filterEnabled(List.of(AddonRaces.LICH.get()));
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance ignored, LivingEntity livingEntity) {
        return List.of(AddonRaces.MAGE_SKELETON.get());
    }

    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance ignored, LivingEntity livingEntity) {
        // Weights of 40, 30 and 30 add to 100, and LinkedHashMap keeps the entries in the order
        // EP, daemon essence, boss.
        Map<EvolutionRequirement, Float> req = new LinkedHashMap<>();
        req.put(new EvolutionRequirement.EPRequirement(AddonRaceConfig.getEvolutionEp("elder_lich")), 40.0F);
        // The registry entry is cast to Item for the constructor, and the number passed alongside
        // it is 10.
        req.put(new EvolutionRequirement.ItemConsumeRequirement((Item) TensuraMobDropItems.DAEMON_ESSENCE.get(), 10), 30.0F);
        req.put(new EvolutionRequirement.BossRequirement(3), 30.0F);
        return req;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity livingEntity) {
        // Appends sage, create lesser undead and create greater undead after MageSkeletonRace's
        // list, which already includes SkeletonRace's skills.
        List<TensuraSkill> skills = new ArrayList<>(super.getIntrinsicLearnable(instance, livingEntity));
        skills.add(ExtraSkills.SAGE.get());
        skills.add(SpiritualMagics.CREATE_LESSER_UNDEAD.get());
        skills.add(SpiritualMagics.CREATE_GREATER_UNDEAD.get());
        return skills;
    }
}
