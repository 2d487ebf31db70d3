/*
 * Middle stage of the wight chain, between CursedDreadnaughtRace and DavyJonesRace. It adds a
 * scale change and its own config stats, sets hard difficulty, and appends one intrinsic and five
 * learnable skills to the parent's lists. All three evolution routes and the next-evolution list
 * point to DAVY_JONES from AddonRaces. Alignment is not overridden, so it comes from the parent.
 */
package com.fenbelia.tensuraaddon.race.wight;

import com.fenbelia.tensuraaddon.AddonRaceConfig;
import com.fenbelia.tensuraaddon.registry.AddonRaces;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;
import io.github.manasmods.tensura.registry.skill.ExtraSkills;
import io.github.manasmods.tensura.registry.skill.IntrinsicSkills;
import io.github.manasmods.tensura.registry.skill.ResistanceSkills;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class PhantomCorsairRace extends CursedDreadnaughtRace {
    private static final ResourceLocation RACE_STATS = ResourceLocation.fromNamespaceAndPath("ascension", "race_stats");

    public PhantomCorsairRace() {
        super();
        // Runs after CursedDreadnaughtRace's constructor through super(); DavyJonesRace then adds
        // -0.02 on top of this 0.27 under the same id.
        this.addAttributeModifier(Attributes.SCALE, RACE_STATS, 0.27D, AttributeModifier.Operation.ADD_VALUE);
    }

    public void addAttributeModifiers(ManasRaceInstance instance, LivingEntity entity) {
        // Config stats for phantom_corsair go in before the parent's, and a DavyJonesRace call
        // reaches this line after applying davy_jones.
        AddonRaceConfig.applyStats(this, RACE_STATS, "phantom_corsair", PhantomCorsairRace.class);
        super.addAttributeModifiers(instance, entity);
    }

    public Difficulty getDifficulty() {
        return Difficulty.HARD;
    }

    public ManasRace getDefaultEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.DAVY_JONES.get();
    }

    public ManasRace getAwakeningEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.DAVY_JONES.get();
    }

    public ManasRace getHarvestFestivalEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.DAVY_JONES.get();
    }

    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        // The single successor passes through filterEnabled before being returned.
        return AddonRaceConfig.filterEnabled(List.of(AddonRaces.DAVY_JONES.get()));
    }

    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        // List.of gives an immutable one-element list naming the race this one comes from.
        return List.of(AddonRaces.CURSED_DREADNAUGHT.get());
    }

    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        Map<EvolutionRequirement, Float> requirements = new LinkedHashMap<>();
        requirements.put(new EvolutionRequirement.EPRequirement(AddonRaceConfig.getEvolutionEp("phantom_corsair")), 50.0F);
        // Same demon lord requirement type that DavyJonesRace uses; both entries weigh 50,
        // together 100, kept in insertion order by LinkedHashMap.
        requirements.put(new CursedMarinerRace.DemonLordRequirement(), 50.0F);
        return requirements;
    }

    public List<ManasSkill> getIntrinsicSkills(ManasRaceInstance instance, LivingEntity entity) {
        // A new ArrayList copy, so adding BODY_ARMOR leaves the parent's list unchanged and works
        // even if that list is immutable.
        List<ManasSkill> skills = new ArrayList<>(super.getIntrinsicSkills(instance, entity));
        skills.add(IntrinsicSkills.BODY_ARMOR.get());
        return skills;
    }

    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity entity) {
        // Built the same way; DavyJonesRace copies this list and appends its own five skills after
        // these.
        List<TensuraSkill> skills = new ArrayList<>(super.getIntrinsicLearnable(instance, entity));
        skills.add(ExtraSkills.WATER_MANIPULATION.get());
        skills.add(ExtraSkills.SPATIAL_MOTION.get());
        skills.add(ExtraSkills.MAGIC_DARKNESS_TRANSFORM.get());
        skills.add(ResistanceSkills.DARKNESS_ATTACK_RESISTANCE.get());
        skills.add(ResistanceSkills.WATER_ATTACK_NULLIFICATION.get());
        return skills;
    }
}
