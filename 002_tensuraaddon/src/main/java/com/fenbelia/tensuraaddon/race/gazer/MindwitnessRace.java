/*
 * Third stage of the gazer line: reached from SPECTATOR_GAZER and leading only to GAUTH. It
 * enlarges the entity and adds its own stat key ahead of the inherited chain. To evolve further it
 * demands both EP and item consumption. Its skill lists start from SpectatorGazerRace's, which
 * already contain GazerRace's, and append Possession plus two learnable extra skills.
 */
package com.fenbelia.tensuraaddon.race.gazer;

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

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MindwitnessRace extends SpectatorGazerRace {
	private static final ResourceLocation RACE_STATS = ResourceLocation.fromNamespaceAndPath(
			"ascension", "race_stats");

	/**
	 * Runs after the GazerRace (-0.15) and SpectatorGazerRace (0.05) constructors, which have
	 * already added SCALE modifiers under this same key.
	 */
	public MindwitnessRace() {
		this.addAttributeModifier(
				Attributes.SCALE,
				RACE_STATS,
				0.25,
				AttributeModifier.Operation.ADD_VALUE
		);
	}

	@Override
	public void addAttributeModifiers(ManasRaceInstance manasRaceInstance,
			LivingEntity livingEntity) {
		// This call goes first in the chain: "mindwitness" here, then "spectator_gazer" and
		// "gazer" in the parent overrides, then Goblin.
		AddonRaceConfig.applyStats(this, RACE_STATS, "mindwitness", MindwitnessRace.class);
		super.addAttributeModifiers(manasRaceInstance, livingEntity);
	}

	@Override
	public Difficulty getDifficulty() {
		return Difficulty.HARD;
	}

	@Override
	public ManasRace getDefaultEvolution(ManasRaceInstance instance,
			LivingEntity entity) {
		return AddonRaces.GAUTH.get();
	}

	@Override
	public ManasRace getAwakeningEvolution(ManasRaceInstance instance,
			LivingEntity entity) {
		return AddonRaces.GAUTH.get();
	}

	@Override
	public ManasRace getHarvestFestivalEvolution(ManasRaceInstance instance,
			LivingEntity entity) {
		return AddonRaces.GAUTH.get();
	}

	@Override
	public List<ManasRace> getNextEvolutions(ManasRaceInstance instance,
			LivingEntity entity) {
		return List.of(AddonRaces.GAUTH.get());
	}

	@Override
	public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance,
			LivingEntity entity) {
		return List.of(AddonRaces.SPECTATOR_GAZER.get());
	}

	@Override
	public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance,
			LivingEntity entity) {
		// Two requirements split the weight 50/50, summing to the 100 used by earlier stages.
		// Insertion order keeps EP listed before the ten Daemon Essence items.
		Map<EvolutionRequirement, Float> requirements = new LinkedHashMap<>();
		requirements.put(new EvolutionRequirement.EPRequirement(AddonRaceConfig.getEvolutionEp("mindwitness")),
				50.0f);
		requirements.put(new EvolutionRequirement.ItemConsumeRequirement(TensuraMobDropItems.DAEMON_ESSENCE.get(), 10),
				50.0f);
		return requirements;
	}

	@Override
	public List<ManasSkill> getIntrinsicSkills(ManasRaceInstance instance,
            LivingEntity entity) {
		// Copying the parent list yields Charm and Drain from GazerRace, then Possession is
		// appended, for three skills in total.
		List<ManasSkill> skills = new ArrayList<>(super.getIntrinsicSkills(instance, entity));
		skills.add(IntrinsicSkills.POSSESSION.get());
		return skills;
	}

	@Override
	public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance,
			LivingEntity entity) {
		// The parent list already holds six entries, three from GazerRace and three from
		// SpectatorGazerRace; adding two gives eight.
		List<TensuraSkill> skills = new ArrayList<>(super.getIntrinsicLearnable(instance, entity));
		skills.add(ExtraSkills.MORTAL_FEAR.get());
		skills.add(ExtraSkills.MAGIC_JAMMING.get());
        return skills;
	}
}
