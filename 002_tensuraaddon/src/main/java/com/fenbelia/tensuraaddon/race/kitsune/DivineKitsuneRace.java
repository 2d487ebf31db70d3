/*
 * Final stage of the kitsune line, reached from the nine-tail fox. It adds the largest scale
 * modifier and ends the chain: the forward-evolution getters return null or an empty list. Stats
 * and learnable skills are built by running each ancestor's code in turn.
 */
package com.fenbelia.tensuraaddon.race.kitsune;

import com.fenbelia.tensuraaddon.AddonRaceConfig;
import com.fenbelia.tensuraaddon.registry.AddonRaces;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;
import io.github.manasmods.tensura.registry.item.TensuraMobDropItems;
import io.github.manasmods.tensura.registry.skill.ExtraSkills;
import io.github.manasmods.tensura.storage.Alignment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;

public class DivineKitsuneRace extends NineTailFoxRace{
    private static final ResourceLocation RACE_STATS = ResourceLocation.fromNamespaceAndPath("ascension", "race_stats");

    public DivineKitsuneRace(){
        // Parent constructors run first, so the scale calls from KitsuneRace through
        // NineTailFoxRace (-0.1, 0.0, 0.1, 0.2) are made before this 0.3 one, all under the same
        // id.
        addAttributeModifier(Attributes.SCALE, RACE_STATS, 0.3, AttributeModifier.Operation.ADD_VALUE);
    }

    @Override
    public void addAttributeModifiers(ManasRaceInstance instance, LivingEntity entity){
        // Runs before super, so the config keys are applied in this order: divine_kitsune,
        // nine_tail_fox, six_tail_fox, three_tail_fox, kitsune, then the beastfolk base.
        AddonRaceConfig.applyStats(this, RACE_STATS, "divine_kitsune", DivineKitsuneRace.class);
        super.addAttributeModifiers(instance, entity);
    }

    @Override
    public ManasRace.Difficulty getDifficulty(){
        return ManasRace.Difficulty.EXTREME;
    }

    @Override
    public Alignment getAlignment(){
        return Alignment.DEFAULT;
    }

    @Override
    public ManasRace getDefaultEvolution(ManasRaceInstance instance, LivingEntity living){
        // This null, the two below and the empty list from getNextEvolutions make this race the
        // end of the line.
        return null;
    }

    @Override
    public ManasRace getAwakeningEvolution(ManasRaceInstance instance, LivingEntity living){
        return null;
    }

    @Override
    public ManasRace getHarvestFestivalEvolution(ManasRaceInstance instance, LivingEntity living){
        return null;
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity living){
        return List.of();
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity living){
        return List.of(AddonRaces.NINE_TAIL_FOX.get());
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity living){
        Map<EvolutionRequirement, Float> map = new LinkedHashMap<>();
        // The two values add up to 100, and the LinkedHashMap keeps the EP entry first. The 10
        // essences are double the 5 the nine-tail fox asks for.
        map.put(new EvolutionRequirement.EPRequirement(AddonRaceConfig.getEvolutionEp("divine_kitsune")), 50f);
        map.put(new EvolutionRequirement.ItemConsumeRequirement((Item) TensuraMobDropItems.ELEMENTAL_ESSENCE.get(), 10), 50f);
        return map;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity living){
        // The inherited list already has 19 entries, so this returns 20. MANA_MANIPULATION is also
        // added by ThreeTailFoxRace, and ArrayList keeps both copies.
        List<TensuraSkill> skills = new ArrayList<>(super.getIntrinsicLearnable(instance, living));
        skills.add(ExtraSkills.MANA_MANIPULATION.get());
        return skills;
    }
}
