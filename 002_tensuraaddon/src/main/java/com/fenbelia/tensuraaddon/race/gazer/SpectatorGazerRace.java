/*
 * Second stage of the gazer line: entered from GAZER and always evolving to MINDWITNESS. It adds
 * its own SCALE modifier and stat key on top of GazerRace's, and requires EP read under
 * "spectator_gazer". It keeps GazerRace's intrinsic skills as they are and extends the learnable
 * list by three. Aura, magicule, alignment, starting EP and evolution rewards come unchanged from
 * GazerRace.
 */
package com.fenbelia.tensuraaddon.race.gazer;

import com.fenbelia.tensuraaddon.AddonRaceConfig;
import com.fenbelia.tensuraaddon.registry.AddonRaces;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;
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

public class SpectatorGazerRace extends GazerRace {
	private static final ResourceLocation RACE_STATS = ResourceLocation.fromNamespaceAndPath(
			"ascension", "race_stats");

	/**
	 * The GazerRace constructor has already added -0.15 on SCALE under the same key before this
	 * 0.05 call.
	 */
	public SpectatorGazerRace() {
		this.addAttributeModifier(
				Attributes.SCALE,
				RACE_STATS,
				0.05,
				AttributeModifier.Operation.ADD_VALUE
		);
	}

	@Override
	public void addAttributeModifiers(ManasRaceInstance manasRaceInstance,
			LivingEntity livingEntity) {
		// Runs before GazerRace's "gazer" call. When reached from MindwitnessRace it comes second,
		// after "mindwitness".
		AddonRaceConfig.applyStats(this, RACE_STATS, "spectator_gazer", SpectatorGazerRace.class);
		super.addAttributeModifiers(manasRaceInstance, livingEntity);
	}

	@Override
	public Difficulty getDifficulty() {
		return ManasRace.Difficulty.HARD;
	}

	@Override
	public ManasRace getDefaultEvolution(ManasRaceInstance instance,
			LivingEntity entity) {
		return AddonRaces.MINDWITNESS.get();
	}

	@Override
	public ManasRace getAwakeningEvolution(ManasRaceInstance instance,
			LivingEntity entity) {
		return AddonRaces.MINDWITNESS.get();
	}

	@Override
	public ManasRace getHarvestFestivalEvolution(ManasRaceInstance instance,
			LivingEntity entity) {
		return AddonRaces.MINDWITNESS.get();
	}

	@Override
	public List<ManasRace> getNextEvolutions(ManasRaceInstance instance,
			LivingEntity entity) {
		return List.of(AddonRaces.MINDWITNESS.get());
	}

	@Override
	public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance,
			LivingEntity entity) {
		// Points back to GAZER, whose own previous-evolution list is empty.
		return List.of(AddonRaces.GAZER.get());
	}

	@Override
	public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance,
			LivingEntity entity) {
		// Same single-entry shape as GazerRace; only the config key differs.
		Map<EvolutionRequirement, Float> requirements = new LinkedHashMap<>();
		requirements.put(new EvolutionRequirement.EPRequirement(AddonRaceConfig.getEvolutionEp("spectator_gazer")),
				100.0f);
		return requirements;
	}

	@Override
	public List<ManasSkill> getIntrinsicSkills(ManasRaceInstance instance,
            LivingEntity entity) {
		// Copies without additions, so this stage has Charm and Drain. The copy gives
		// MindwitnessRace a list at this level to extend.
		List<ManasSkill> skills = new ArrayList<>(super.getIntrinsicSkills(instance, entity));
		return skills;
	}

	@Override
	public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance,
			LivingEntity entity) {
		// Starts from GazerRace's three learnable skills and appends three more, six in all.
		List<TensuraSkill> skills = new ArrayList<>(super.getIntrinsicLearnable(instance, entity));
		skills.add(ExtraSkills.THOUGHT_ACCELERATION.get());
		skills.add(ExtraSkills.ANALYTICAL_APPRAISAL.get());
		skills.add(ResistanceSkills.ABNORMAL_CONDITION_RESISTANCE.get());

        return skills;
	}
}
