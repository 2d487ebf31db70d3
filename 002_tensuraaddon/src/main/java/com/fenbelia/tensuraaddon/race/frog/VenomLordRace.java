/*
 * Defines Venom Lord, the frog-line stage entered from Swamp Sovereign that leads only to Frog
 * Monarch. It inherits Swamp Sovereign's behaviour and adds its own config stats under
 * "venom_lord", a zero scale modifier, a single EP requirement and two learnable extra skills. Its
 * intrinsic skills come unchanged from the parent.
 */
package com.fenbelia.tensuraaddon.race.frog;

import com.fenbelia.tensuraaddon.AddonRaceConfig;
import com.fenbelia.tensuraaddon.registry.AddonRaces;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class VenomLordRace extends SwampSovereignRace {
    private static final ResourceLocation RACE_STATS = ResourceLocation.fromNamespaceAndPath("ascension", "race_stats");

    public VenomLordRace() {
        // The amount is zero under the shared id, so on its own it leaves scale unchanged. It is
        // added after the Swamp Sovereign constructor has already added -0.08 under the same
        // attribute and id.
        this.addAttributeModifier(Attributes.SCALE, RACE_STATS, 0.0D, AttributeModifier.Operation.ADD_VALUE);
    }

    @Override
    public void addAttributeModifiers(ManasRaceInstance raceInstance, LivingEntity livingEntity) {
        // The venom_lord stats go in before super runs the swamp_sovereign step and then the rest
        // of the chain.
        AddonRaceConfig.applyStats(this, RACE_STATS, "venom_lord", VenomLordRace.class);
        super.addAttributeModifiers(raceInstance, livingEntity);
    }

    @Override
    public ManasRace.Difficulty getDifficulty() {
        return Difficulty.HARD;
    }

    @Override
    public ManasRace getDefaultEvolution(ManasRaceInstance raceInstance, LivingEntity livingEntity) {
        // All three evolution paths lead to Frog Monarch.
        return AddonRaces.FROG_MONARCH.get();
    }

    @Override
    public ManasRace getAwakeningEvolution(ManasRaceInstance raceInstance, LivingEntity livingEntity) {
        return AddonRaces.FROG_MONARCH.get();
    }

    @Override
    public ManasRace getHarvestFestivalEvolution(ManasRaceInstance raceInstance, LivingEntity livingEntity) {
        return AddonRaces.FROG_MONARCH.get();
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance raceInstance, LivingEntity livingEntity) {
        return AddonRaceConfig.filterEnabled(List.of(AddonRaces.FROG_MONARCH.get()));
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance raceInstance, LivingEntity livingEntity) {
        return List.of(AddonRaces.SWAMP_SOVEREIGN.get());
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance raceInstance, LivingEntity livingEntity) {
        Map<EvolutionRequirement, Float> requirements = new LinkedHashMap<>();
        // The inherited map is not extended; Venom Lord builds its own map with a single EP
        // requirement at weight 100.
        requirements.put(new EvolutionRequirement.EPRequirement(AddonRaceConfig.getEvolutionEp("venom_lord")), 100.0F);
        return requirements;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance raceInstance, LivingEntity livingEntity) {
        // Starts from the Swamp Sovereign list, which already adds paralysis nullification and
        // water manipulation, then appends two more skills.
        List<TensuraSkill> skills = new java.util.ArrayList<>(super.getIntrinsicLearnable(raceInstance, livingEntity));
        skills.add(io.github.manasmods.tensura.registry.skill.ExtraSkills.ULTRASPEED_REGENERATION.get());
        skills.add(io.github.manasmods.tensura.registry.skill.ExtraSkills.MAGIC_DARKNESS_TRANSFORM.get());
        return skills;
    }
}
