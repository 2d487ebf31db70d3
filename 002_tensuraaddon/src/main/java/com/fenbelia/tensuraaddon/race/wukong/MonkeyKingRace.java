/*
 * Stage of the wukong chain between MonkeyMartialArtistRace and DivineKingRace. It adds a scale
 * change and its config stats, sets intermediate difficulty, and appends beast transformation plus
 * three learnable skills to the parent's lists. Its requirement map pairs the configured EP with
 * consuming royal blood, each weighted 50. Every evolution route leads to DIVINE_KING.
 */
package com.fenbelia.tensuraaddon.race.wukong;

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
import net.minecraft.world.item.Item;

public class MonkeyKingRace extends MonkeyMartialArtistRace {
    private static final ResourceLocation RACE_STATS = ResourceLocation.fromNamespaceAndPath("ascension", "race_stats");

    public MonkeyKingRace() {
        super();
        // Added after MonkeyMartialArtistRace's 0.01 through super(), so both sit under the shared
        // ascension:race_stats id.
        this.addAttributeModifier(Attributes.SCALE, RACE_STATS, 0.09D, AttributeModifier.Operation.ADD_VALUE);
    }

    public void addAttributeModifiers(ManasRaceInstance instance, LivingEntity entity) {
        // monkey_king config stats are applied, then the parent applies monkey_martial_artist;
        // DivineKingRace reaches here after divine_king.
        AddonRaceConfig.applyStats(this, RACE_STATS, "monkey_king", MonkeyKingRace.class);
        super.addAttributeModifiers(instance, entity);
    }

    public Difficulty getDifficulty() {
        // Same difficulty as MonkeyMartialArtistRace; DivineKingRace raises it to HARD.
        return Difficulty.INTERMEDIATE;
    }

    public ManasRace getDefaultEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.DIVINE_KING.get();
    }

    public ManasRace getAwakeningEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.DIVINE_KING.get();
    }

    public ManasRace getHarvestFestivalEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.DIVINE_KING.get();
    }

    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        // The one successor goes through filterEnabled before it is returned.
        return AddonRaceConfig.filterEnabled(List.of(AddonRaces.DIVINE_KING.get()));
    }

    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        return List.of(AddonRaces.MONKEY_MARTIAL_ARTIST.get());
    }

    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        Map<EvolutionRequirement, Float> requirements = new LinkedHashMap<>();
        requirements.put(new EvolutionRequirement.EPRequirement(AddonRaceConfig.getEvolutionEp("monkey_king")), 50.0F);
        // ROYAL_BLOOD's registry value is cast to Item before being passed with 1; this entry and
        // the EP one weigh 50 each, 100 together.
        requirements.put(new EvolutionRequirement.ItemConsumeRequirement((Item) TensuraMobDropItems.ROYAL_BLOOD.get(), 1), 50.0F);
        return requirements;
    }

    public List<ManasSkill> getIntrinsicSkills(ManasRaceInstance instance, LivingEntity entity) {
        // BEAST_TRANSFORMATION follows the parent's intrinsic skills, which include BODY_ARMOR
        // from MonkeyMartialArtistRace.
        List<ManasSkill> skills = new ArrayList<>(super.getIntrinsicSkills(instance, entity));
        skills.add(IntrinsicSkills.BEAST_TRANSFORMATION.get());
        return skills;
    }

    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity entity) {
        // Copying first keeps HAKI and ULTRA_INSTINCT from MonkeyMartialArtistRace ahead of the
        // three added here; DivineKingRace later copies this whole list.
        List<TensuraSkill> skills = new ArrayList<>(super.getIntrinsicLearnable(instance, entity));
        skills.add(ExtraSkills.SACRED_HAKI.get());
        skills.add(ExtraSkills.THOUGHT_ACCELERATION.get());
        skills.add(ExtraSkills.MAGIC_SENSE.get());
        return skills;
    }
}
