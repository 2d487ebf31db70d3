/*
 * Defines the first race of the bloodfiend line as a subclass of the goblin race, with fixed aura
 * and magicule ranges, two starting skills, four learnable skills and one evolution target. The
 * constructor registers a scale modifier under a shared key, and each time modifiers are applied,
 * addon config stats are applied under that same key before the parent's own modifiers. Evolution
 * depends on a single EP requirement read from addon config under the "fledgling_bloodfiend" id.
 * Setting the race and granting evolution rewards each run the parent's behaviour first and then
 * the addon's EP handling.
 */
package com.fenbelia.tensuraaddon.race.bloodfiend;

import com.mojang.datafixers.util.Pair;
import com.fenbelia.tensuraaddon.AddonRaceConfig;
import com.fenbelia.tensuraaddon.TensuraAddon;
import com.fenbelia.tensuraaddon.registry.AddonRaces;
import com.fenbelia.tensuraaddon.registry.AddonSkills;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.config.race.RaceConfig;
import io.github.manasmods.tensura.race.goblin.GoblinRace;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;
import io.github.manasmods.tensura.registry.skill.CommonSkills;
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

/**
 * Fledgling Bloodfiend — first tier of the bloodfiend line.
 *
 * Starts with Self Regeneration and Drain, and evolves into the Kindred
 * Bloodfiend.
 */
public class FledglingBloodfiendRace extends GoblinRace {
    /**
     * The constructor's modifier and the applyStats call in addAttributeModifiers both use this
     * key, so changing it affects both at once.
     */
    private static final ResourceLocation RACE_STATS = ResourceLocation.fromNamespaceAndPath("ascension", "race_stats");

    public FledglingBloodfiendRace() {
        // ADD_VALUE adds 0.2 to the scale attribute, so a base scale of 1.0 becomes 1.2.
        this.addAttributeModifier(Attributes.SCALE, RACE_STATS, 0.2, AttributeModifier.Operation.ADD_VALUE);
    }

/// --- Overrides ---
    @Override
    public void addAttributeModifiers(ManasRaceInstance instance, LivingEntity entity) {
        // Addon config stats are applied under the shared key first, and the parent's modifiers
        // are added after them.
        AddonRaceConfig.applyStats(this, RACE_STATS, "fledgling_bloodfiend", FledglingBloodfiendRace.class);
        super.addAttributeModifiers(instance, entity);
    }
    @Override
    public void triggerEvolutionRewards(ManasRaceInstance instance, LivingEntity entity) {
        super.triggerEvolutionRewards(instance, entity);
        // Bonus EP is granted only after the parent's evolution rewards have finished.
        TensuraAddon.grantEvolutionBonusEp(instance, entity);
    }

/// --- Static Properties and Requirements ---
@Override
    public ManasRace.Difficulty getDifficulty() {
        return ManasRace.Difficulty.EASY;
    }

    public Pair<Double, Double> getBaseAuraRange() {
        // These bounds repeat the min and max aura in getDefaultConfig, so the two places must be
        // kept in sync.
        return Pair.of(400.0, 1000.0);
    }

    public Pair<Double, Double> getBaseMagiculeRange() {
        // These bounds repeat the min and max magicule values in getDefaultConfig, so the two
        // places must be kept in sync.
        return Pair.of(1200.0, 2500.0);
    }

    @Override
    public RaceConfig.Default getDefaultConfig() {
        // The goblin defaults are captured here so the anonymous config can pass through every
        // physical stat. Only the aura and magicule bounds differ from the parent.
        RaceConfig.Default parent = super.getDefaultConfig();
        return new RaceConfig.Default() {
            public double getMinAura() { return 400.0; }
            public double getMaxAura() { return 1000.0; }
            public double getMinMagicule() { return 1200.0; }
            public double getMaxMagicule() { return 2500.0; }

            @Override public double getSize() { return parent.getSize(); }
            @Override public double getMaxHealth() { return parent.getMaxHealth(); }
            @Override public double getMaxSpiritualHealth() { return parent.getMaxSpiritualHealth(); }
            @Override public double getAttack() { return parent.getAttack(); }
            @Override public double getAttackSpeed() { return parent.getAttackSpeed(); }
            @Override public double getKnockbackResistance() { return parent.getKnockbackResistance(); }
            @Override public double getMovementSpeed() { return parent.getMovementSpeed(); }
            @Override public double getSwimSpeed() { return parent.getSwimSpeed(); }
        };
    }
    public Alignment getAlignment() {
        return Alignment.DEFAULT; 
    }
    
/// --- Getters ---
    public ManasRace getDefaultEvolution(ManasRaceInstance instance, LivingEntity entity) {
        // This method, the awakening and harvest-festival getters, and getNextEvolutions all
        // return the same race, so every evolution path leads to Kindred Bloodfiend.
        return (ManasRace)AddonRaces.KINDRED_BLOODFIEND.get();
    }
    public ManasRace getAwakeningEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return (ManasRace)AddonRaces.KINDRED_BLOODFIEND.get();
    }
    public ManasRace getHarvestFestivalEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return (ManasRace)AddonRaces.KINDRED_BLOODFIEND.get();
    }
    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        return List.of((ManasRace)AddonRaces.KINDRED_BLOODFIEND.get());
    }
    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        // An empty list marks this race as the start of the line, with no predecessor.
        return List.of();
    }
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        // A LinkedHashMap keeps requirements in the order they are inserted.
        Map<EvolutionRequirement, Float> requirements = new LinkedHashMap<>();
        // This is the only requirement. Its EP threshold is read from addon config when the method
        // is called and is paired with 100.0F.
        requirements.put(new io.github.manasmods.tensura.race.template.EvolutionRequirement.EPRequirement(AddonRaceConfig.getEvolutionEp("fledgling_bloodfiend")), 100.0F);
        return requirements;
    }
    public List<ManasSkill> getIntrinsicSkills(ManasRaceInstance instance, LivingEntity entity) {
        // A new list is built on every call, so callers receive a separate list each time.
        List<ManasSkill> skills = new ArrayList<>();
        skills.add((ManasSkill)CommonSkills.SELF_REGENERATION.get()); 
        skills.add((ManasSkill)IntrinsicSkills.DRAIN.get());
        return skills;
    }
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity entity) {
        // A new list is built on every call. It mixes base-mod extra and resistance skills with
        // the addon's own Blood Frenzy.
        List<TensuraSkill> skills = new ArrayList<>();
        skills.add((TensuraSkill)ExtraSkills.MAGIC_SENSE.get()); 
        skills.add((TensuraSkill)ExtraSkills.DANGER_SENSE.get()); 
        skills.add((TensuraSkill)AddonSkills.BLOOD_FRENZY.get());
        skills.add((TensuraSkill)ResistanceSkills.DARKNESS_ATTACK_RESISTANCE.get());
        return skills;
    }
    @Override
    public void onRaceSet(ManasRaceInstance instance, LivingEntity entity) {
        super.onRaceSet(instance, entity);
        // Starting EP from addon config is applied only after the parent's onRaceSet has run.
        AddonRaceConfig.applyStartingEp(entity, "fledgling_bloodfiend");
    }
}
