/*
 * Stage between ElderLichRace and LichKingRace. It applies lich stats, routes every evolution hook
 * to the lich king, and adds spatial manipulation and magic darkness transform to the skills
 * gathered from ElderLichRace, MageSkeletonRace and SkeletonRace. Its own requirement map holds
 * only EP, where its parent's holds three entries.
 */
package com.fenbelia.tensuraaddon.race.undead;

import com.fenbelia.tensuraaddon.AddonRaceConfig;
import com.fenbelia.tensuraaddon.registry.AddonRaces;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;
import io.github.manasmods.tensura.registry.skill.ExtraSkills;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class LichRace extends ElderLichRace {
    private static final ResourceLocation RACE_STATS = ResourceLocation.fromNamespaceAndPath("ascension", "race_stats");

    @Override
    public void addAttributeModifiers(ManasRaceInstance ignored, LivingEntity livingEntity) {
        // Applies lich first, then elder_lich, mage_skeleton and SkeletonRace's step through
        // super. LichKingRace runs lich_king before it reaches this method.
        AddonRaceConfig.applyStats(this, RACE_STATS, "lich", LichRace.class);
        super.addAttributeModifiers(ignored, livingEntity);
    }

    @Override
    public ManasRace.Difficulty getDifficulty() {
        return ManasRace.Difficulty.HARD;
    }

    @Override
    public ManasRace getDefaultEvolution(ManasRaceInstance ignored, LivingEntity livingEntity) {
        // All three single-step hooks return the lich king, the same race the next list offers.
        return AddonRaces.LICH_KING.get();
    }

    @Override
    public ManasRace getAwakeningEvolution(ManasRaceInstance ignored, LivingEntity livingEntity) {
        return AddonRaces.LICH_KING.get();
    }

    @Override
    public ManasRace getHarvestFestivalEvolution(ManasRaceInstance ignored, LivingEntity livingEntity) {
        return AddonRaces.LICH_KING.get();
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance ignored, LivingEntity livingEntity) {
        return AddonRaceConfig.filterEnabled(List.of(AddonRaces.LICH_KING.get()));
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance ignored, LivingEntity livingEntity) {
        // Matches the parent class, so the previous-evolution link and the inheritance chain point
        // the same way.
        return List.of(AddonRaces.ELDER_LICH.get());
    }

    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance ignored, LivingEntity livingEntity) {
        Map<EvolutionRequirement, Float> req = new LinkedHashMap<>();
        // A single EP entry at weight 100, with its amount from getEvolutionEp under the lich key.
        req.put(new EvolutionRequirement.EPRequirement(AddonRaceConfig.getEvolutionEp("lich")), 100.0F);
        return req;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity livingEntity) {
        // Copying into a new ArrayList leaves the parent's returned list unmodified and makes the
        // result appendable. The two skills go after all inherited ones.
        List<TensuraSkill> skills = new ArrayList<>(super.getIntrinsicLearnable(instance, livingEntity));
        skills.add(ExtraSkills.SPATIAL_MANIPULATION.get());
        skills.add(ExtraSkills.MAGIC_DARKNESS_TRANSFORM.get());
        return skills;
    }
}
