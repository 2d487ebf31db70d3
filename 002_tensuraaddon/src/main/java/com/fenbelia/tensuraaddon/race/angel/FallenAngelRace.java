/*
 * Defines the fallen branch stage after Seraphim, switching the inherited alignment to MAJIN and
 * setting EXTREME difficulty. All three evolution getters and the filtered next-evolution list
 * point to Chaotic Deity, which overrides them again to end the chain. Entry weight is split in
 * half: one half on the configured "fallen_angel" EP, the other on consuming Daemon Essence. Each
 * skill list is a copy of the Seraphim chain's list with this stage's additions appended:
 * Possession as an intrinsic skill, and Infinite Regeneration and Darkness Attack Resistance as
 * learnable skills.
 */
package com.fenbelia.tensuraaddon.race.angel;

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
import io.github.manasmods.tensura.storage.Alignment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;

/**
 * Fallen Angel — evolves from Seraphim.
 *
 * Majin aligned, gains Possession.
 *
 * All evolve methods return CHAOTIC_DEITY. The requirements combine the
 * configured EP with consuming 10 Daemon Essence, weighted equally.
 */
public class FallenAngelRace extends SeraphimRace {

    /**
     * Same config location as the other stages. Only the key passed with it differs.
     */
    private static final ResourceLocation RACE_STATS = ResourceLocation.fromNamespaceAndPath("ascension", "race_stats");

    @Override
    public void addAttributeModifiers(ManasRaceInstance instance, LivingEntity entity) {
        // Applied first for this class, ahead of the stats that the parent chain applies, which
        // end with Angel's.
        AddonRaceConfig.applyStats(this, RACE_STATS, "fallen_angel", FallenAngelRace.class);
        super.addAttributeModifiers(instance, entity);
    }

    @Override
    public ManasRace.Difficulty getDifficulty() {
        return ManasRace.Difficulty.EXTREME;
    }

    @Override
    public Alignment getAlignment() {
        // Replaces Angel's HOLY. Chaotic Deity inherits MAJIN because it does not override this
        // method.
        return Alignment.MAJIN;
    }

    // Every evolution path leads to Chaotic Deity
    @Override
    public ManasRace getDefaultEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.CHAOTIC_DEITY.get();
    }

    @Override
    public ManasRace getAwakeningEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.CHAOTIC_DEITY.get();
    }

    @Override
    public ManasRace getHarvestFestivalEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.CHAOTIC_DEITY.get();
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        // The only list here that goes through the config filter. The three getters above return
        // Chaotic Deity unconditionally.
        return AddonRaceConfig.filterEnabled(List.of(AddonRaces.CHAOTIC_DEITY.get()));
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        // Same predecessor as Divine Angel, so both stages list Seraphim as where they come from.
        return List.of(
                AddonRaces.SERAPHIM.get());
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        Map<EvolutionRequirement, Float> requirements = new LinkedHashMap<>();
        requirements.put(
                new EvolutionRequirement.EPRequirement(AddonRaceConfig.getEvolutionEp("fallen_angel")),
                50f);
        // 10 is the number of Daemon Essence consumed. This entry and the EP entry each carry 50
        // of the 100 total, with EP first in insertion order.
        requirements.put(
                new EvolutionRequirement.ItemConsumeRequirement((Item) TensuraMobDropItems.DAEMON_ESSENCE.get(), 10),
                50f);
        return requirements;
    }

    @Override
    public List<ManasSkill> getIntrinsicSkills(ManasRaceInstance instance, LivingEntity entity) {
        List<ManasSkill> skills = new ArrayList<>(super.getIntrinsicSkills(instance, entity));
        // Added after the Seraphim chain's intrinsic skills and carried on to Chaotic Deity.
        skills.add(IntrinsicSkills.POSSESSION.get());
        return skills;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity entity) {
        List<TensuraSkill> skills = new ArrayList<>(super.getIntrinsicLearnable(instance, entity));
        skills.add(ExtraSkills.INFINITE_REGENERATION.get());
        // Chaotic Deity keeps this skill and adds Darkness Attack Nullification on top.
        skills.add(ResistanceSkills.DARKNESS_ATTACK_RESISTANCE.get());
        return skills;
    }

    @Override
    protected float getUpwardBoost() {
        // Matches Divine Angel. Chaotic Deity raises the boost to 2.8 and lowers the cooldown to
        // 15.
        return 2.2f;
    }

    @Override
    protected int getFlightBoostCooldown() {
        return 25;
    }
}
