/*
 * Defines the first stage of a race line built on the Goblin race: Gazer evolves into
 * SpectatorGazer, then Mindwitness, then GAUTH. Each subclass calls super, so its stats, skills
 * and hooks stack on top of this class. This stage adds a -0.15 SCALE modifier, fixes the aura and
 * magicule ranges, and requires only EP to evolve. It grants starting EP and evolution bonus EP
 * through AddonRaceConfig and TensuraAddon. Subclasses copy and extend the fresh skill lists
 * returned here.
 */
package com.fenbelia.tensuraaddon.race.gazer;

import com.mojang.datafixers.util.Pair;
import com.fenbelia.tensuraaddon.AddonRaceConfig;
import com.fenbelia.tensuraaddon.TensuraAddon;
import com.fenbelia.tensuraaddon.registry.AddonRaces;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.config.race.RaceConfig;
import io.github.manasmods.tensura.race.goblin.GoblinRace;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;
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
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class GazerRace extends GoblinRace {
	/**
	 * One key shared by all three gazer classes. Each class declares its own copy with the same
	 * namespace and path, so every constructor and applyStats call in the hierarchy uses the same
	 * identifier.
	 */
	private static final ResourceLocation RACE_STATS = ResourceLocation.fromNamespaceAndPath(
			"ascension", "race_stats");

	/**
	 * For a SpectatorGazerRace or MindwitnessRace, this constructor runs first. Their constructors
	 * then call addAttributeModifier again on SCALE with this same key, using 0.05 and 0.25.
	 */
	public GazerRace() {
		this.addAttributeModifier(
				Attributes.SCALE,
				RACE_STATS,
				-0.15,
				AttributeModifier.Operation.ADD_VALUE
		);
	}

	@Override
	public void addAttributeModifiers(ManasRaceInstance manasRaceInstance, LivingEntity livingEntity) {
		// Runs before the Goblin modifiers. In a subclass instance this call is reached last, so
		// for a Mindwitness the config keys go "mindwitness", "spectator_gazer", then "gazer",
		// each with the same instance as this.
		AddonRaceConfig.applyStats(this, RACE_STATS, "gazer", GazerRace.class);
		super.addAttributeModifiers(manasRaceInstance, livingEntity);
	}

	@Override
	public void triggerEvolutionRewards(ManasRaceInstance instance, LivingEntity entity) {
		super.triggerEvolutionRewards(instance, entity);
		// Parent rewards are applied first, then the addon's bonus EP. Both subclasses inherit
		// this method unchanged.
		TensuraAddon.grantEvolutionBonusEp(instance, entity);
	}

	@Override
	public Difficulty getDifficulty() {
		return Difficulty.HARD;
	}

	/**
	 * Holds the same bounds as getMinAura and getMaxAura in getDefaultConfig, so the two must be
	 * changed together. Neither subclass overrides this method, so they use these bounds too.
	 */
	public Pair<Double, Double> getBaseAuraRange() {
		return Pair.of(500.0, 1500.0);
	}

	public Pair<Double, Double> getBaseMagiculeRange() {
		return Pair.of(3000.0, 7000.0);
	}

	/**
	 * Captures the parent's defaults once per call. The returned object fixes aura at 500 to 1500
	 * and magicule at 3000 to 7000, matching the base ranges above, and forwards every body stat
	 * to that parent.
	 */
	@Override
	public RaceConfig.Default getDefaultConfig() {
		final RaceConfig.Default parent = super.getDefaultConfig();

		return new RaceConfig.Default() {
			public double getMinAura() { return 500.0; }
			public double getMaxAura() { return 1500.0; }
			public double getMinMagicule() { return 3000.0; }
			public double getMaxMagicule() { return 7000.0; }

			@Override
			public double getSize() { return parent.getSize(); }
			@Override
			public double getMaxHealth() { return parent.getMaxHealth(); }
			@Override
			public double getMaxSpiritualHealth() { return parent.getMaxSpiritualHealth(); }
			@Override
			public double getAttack() { return parent.getAttack(); }
			@Override
			public double getAttackSpeed() { return parent.getAttackSpeed(); }
			@Override
			public double getKnockbackResistance() { return parent.getKnockbackResistance(); }
			@Override
			public double getMovementSpeed() { return parent.getMovementSpeed(); }
			@Override
			public double getSwimSpeed() { return parent.getSwimSpeed(); }
		};
	}

	public Alignment getAlignment() {
		return Alignment.MAJIN;
	}

	/**
	 * The default, awakening and harvest festival paths all lead to SPECTATOR_GAZER, so this race
	 * never branches.
	 */
	public ManasRace getDefaultEvolution(ManasRaceInstance instance,
			LivingEntity entity) {
		return AddonRaces.SPECTATOR_GAZER.get();
	}

	public ManasRace getAwakeningEvolution(ManasRaceInstance instance,
			LivingEntity entity) {
		return AddonRaces.SPECTATOR_GAZER.get();
	}

	public ManasRace getHarvestFestivalEvolution(ManasRaceInstance instance,
			LivingEntity entity) {
		return AddonRaces.SPECTATOR_GAZER.get();
	}

	@Override
	public List<ManasRace> getNextEvolutions(ManasRaceInstance instance,
			LivingEntity entity) {
		return List.of(AddonRaces.SPECTATOR_GAZER.get());
	}

	@Override
	public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance,
			LivingEntity entity) {
		// The empty list marks Gazer as the root of this line.
		return List.of();
	}

	public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance,
			LivingEntity entity) {
		// A LinkedHashMap keeps insertion order. The single EP requirement carries the whole
		// weight of 100, with the EP amount read from config under "gazer".
		Map<EvolutionRequirement, Float> requirements = new LinkedHashMap<>();
		requirements.put(new EvolutionRequirement.EPRequirement(AddonRaceConfig.getEvolutionEp("gazer")),
				100.0f);
		return requirements;
	}

	public List<ManasSkill> getIntrinsicSkills(ManasRaceInstance instance,
            LivingEntity entity) {
		// Returns a fresh ArrayList, so subclasses can copy it and append without touching this
		// list.
		List<ManasSkill> skills = new ArrayList<>();
		skills.add(IntrinsicSkills.CHARM.get());
		skills.add(IntrinsicSkills.DRAIN.get());
		return skills;
	}

	public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance,
			LivingEntity entity) {
		List<TensuraSkill> skills = new ArrayList<>();
		skills.add(ExtraSkills.MAGIC_SENSE.get());
		skills.add(ExtraSkills.DANGER_SENSE.get());
		skills.add(ResistanceSkills.SPIRITUAL_ATTACK_RESISTANCE.get());
		return skills;
	}

	/**
	 * Neither subclass overrides this method, so SpectatorGazer and Mindwitness also call
	 * applyStartingEp with the "gazer" key.
	 */
	@Override
	public void onRaceSet(ManasRaceInstance instance, LivingEntity entity) {
		super.onRaceSet(instance, entity);
		AddonRaceConfig.applyStartingEp(entity, "gazer");
	}
}
