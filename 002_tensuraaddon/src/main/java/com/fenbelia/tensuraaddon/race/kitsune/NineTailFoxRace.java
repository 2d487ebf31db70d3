/*
 * Fourth stage of the kitsune line, between the six-tail fox and the divine kitsune. It adds a 0.2
 * scale step, LIGHT_TRANSFORM as an intrinsic skill and four learnable skills. Evolution needs EP
 * plus five elemental essences. Like the other stages, it runs its own config key and then its
 * parent's, and it copies the parent's skill lists before adding to them.
 */
package com.fenbelia.tensuraaddon.race.kitsune;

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
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;

public class NineTailFoxRace extends SixTailFoxRace{
    private static final ResourceLocation RACE_STATS = ResourceLocation.fromNamespaceAndPath("ascension", "race_stats");

    public NineTailFoxRace(){
        // The scale calls from the parent constructors (-0.1, 0.0, 0.1) are made first, then this
        // one.
        addAttributeModifier(Attributes.SCALE, RACE_STATS, 0.2, AttributeModifier.Operation.ADD_VALUE);
    }

    @Override
    public void addAttributeModifiers(ManasRaceInstance instance, LivingEntity entity){
        // Runs before super, so "nine_tail_fox" is applied ahead of six_tail_fox, three_tail_fox
        // and kitsune.
        AddonRaceConfig.applyStats(this, RACE_STATS, "nine_tail_fox", NineTailFoxRace.class);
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
        // Every forward getter here points to DIVINE_KITSUNE, the last stage, which evolves no
        // further.
        return AddonRaces.DIVINE_KITSUNE.get();
    }

    @Override
    public ManasRace getAwakeningEvolution(ManasRaceInstance instance, LivingEntity living){
        return AddonRaces.DIVINE_KITSUNE.get();
    }

    @Override
    public ManasRace getHarvestFestivalEvolution(ManasRaceInstance instance, LivingEntity living){
        return AddonRaces.DIVINE_KITSUNE.get();
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity living){
        return List.of(AddonRaces.DIVINE_KITSUNE.get());
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity living){
        // Names only the six-tail fox, so the line stays a single chain.
        return List.of(AddonRaces.SIX_TAIL_FOX.get());
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity living){
        Map<EvolutionRequirement, Float> map = new LinkedHashMap<>();
        // The EP entry and the essence entry get 50 each, so they add up to 100. The cast turns
        // the registry value into an Item. The essence count of 5 rises to 10 at the divine
        // kitsune.
        map.put(new EvolutionRequirement.EPRequirement(AddonRaceConfig.getEvolutionEp("nine_tail_fox")), 50f);
        map.put(new EvolutionRequirement.ItemConsumeRequirement((Item) TensuraMobDropItems.ELEMENTAL_ESSENCE.get(), 5), 50f);
        return map;
    }

    @Override
    public List<ManasSkill> getIntrinsicSkills(ManasRaceInstance instance, LivingEntity living){
        // Kitsune's three skills plus DIVINE_KI_RELEASE from the six-tail fox give four, and this
        // makes five. DivineKitsuneRace inherits the method unchanged.
        List<ManasSkill> skills = new ArrayList<>(super.getIntrinsicSkills(instance, living));
        skills.add(IntrinsicSkills.LIGHT_TRANSFORM.get());
        return skills;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity living){
        // Builds on the parent's 15 entries (4 from Kitsune, 5 from the three-tail and 6 from the
        // six-tail), so the result holds 19. The copy keeps the parent's list untouched.
        List<TensuraSkill> skills = new ArrayList<>(super.getIntrinsicLearnable(instance, living));
        skills.add(ExtraSkills.INFINITE_REGENERATION.get());
        skills.add(ExtraSkills.MAJESTY.get());
        skills.add(ResistanceSkills.MAGIC_NULLIFICATION.get());
        skills.add(ResistanceSkills.HOLY_ATTACK_NULLIFICATION.get());
        return skills;
    }
}
