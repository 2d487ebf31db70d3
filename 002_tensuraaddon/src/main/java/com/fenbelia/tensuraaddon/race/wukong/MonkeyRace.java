/*
 * Defines a playable race built on the goblin race template. It shrinks the entity's scale, fixes
 * aura and magicule ranges, and gives one evolution target, MONKEY_WARRIOR. Stat and EP values are
 * read from AddonRaceConfig under the "monkey" key at three points: when attribute modifiers are
 * added, when evolution requirements are built, and when the race is first set. MonkeyWarriorRace
 * reuses the attribute setup and both skill lists by calling these methods through super and
 * appending to what they return.
 */
package com.fenbelia.tensuraaddon.race.wukong;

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
import io.github.manasmods.tensura.registry.skill.ExtraSkills;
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

public class MonkeyRace extends GoblinRace {
    /**
     * Modifier id under the "ascension" namespace, shared by the constructor's scale change and
     * the applyStats call.
     */
    private static final ResourceLocation RACE_STATS =
            ResourceLocation.fromNamespaceAndPath("ascension", "race_stats");

    public MonkeyRace()
    {
        // Adds -0.15 to SCALE with ADD_VALUE, so an entity at the default scale of 1.0 ends up at
        // 0.85.
        this.addAttributeModifier(Attributes.SCALE, RACE_STATS, -0.15D, AttributeModifier.Operation.ADD_VALUE);
    }

    @Override
    public void addAttributeModifiers(ManasRaceInstance data, LivingEntity entity) {
        // Passes this instance, the shared id and the "monkey" key to applyStats before the
        // inherited modifier setup runs. Subclasses reach this line through super with their own
        // instance, so the "monkey" key is applied for them too.
        AddonRaceConfig.applyStats(this, RACE_STATS, "monkey", MonkeyRace.class);
        super.addAttributeModifiers(data, entity);
    }


    @Override
    public void triggerEvolutionRewards(ManasRaceInstance data, LivingEntity entity) {
        // The inherited evolution rewards are granted first, then the addon's extra EP bonus on
        // top.
        super.triggerEvolutionRewards(data, entity);
        TensuraAddon.grantEvolutionBonusEp(data, entity);
    }

    public ManasRace.Difficulty getDifficulty() {
        return ManasRace.Difficulty.EASY;
    }

    public Pair<Double, Double> getBaseAuraRange() {
        return Pair.of(250.0D, 600.0D);
    }

    public Pair<Double, Double> getBaseMagiculeRange() {
        return Pair.of(600.0D, 1200.0D);
    }

    public RaceConfig.Default getDefaultConfig() {
        RaceConfig.Default parent = super.getDefaultConfig();
        // Only aura and magicule are overridden, with literals that repeat getBaseAuraRange and
        // getBaseMagiculeRange. Changing one pair without the other makes the config defaults and
        // the base ranges disagree. Every other stat delegates to the goblin default captured in
        // parent.
        return new RaceConfig.Default() {
            public double getMinAura() {
                return 250.0D;
            }

            public double getMaxAura() {
                return 600.0D;
            }

            public double getMinMagicule() {
                return 600.0D;
            }

            public double getMaxMagicule() {
                return 1200.0D;
            }

            public double getSize() {
                return parent.getSize();
            }

            public double getMaxHealth() {
                return parent.getMaxHealth();
            }

            public double getMaxSpiritualHealth() {
                return parent.getMaxSpiritualHealth();
            }

            public double getAttack() {
                return parent.getAttack();
            }

            public double getAttackSpeed() {
                return parent.getAttackSpeed();
            }

            public double getKnockbackResistance() {
                return parent.getKnockbackResistance();
            }

            public double getMovementSpeed() {
                return parent.getMovementSpeed();
            }

            public double getSwimSpeed() {
                return parent.getSwimSpeed();
            }
        };
    }

    public Alignment getAlignment() {
        return Alignment.DEFAULT;
    }

    /**
     * The default, awakening and harvest-festival paths and the next-evolution list all lead to
     * MONKEY_WARRIOR, so the path taken does not change the result.
     */
    public ManasRace getDefaultEvolution(ManasRaceInstance data, LivingEntity entity) {
        return AddonRaces.MONKEY_WARRIOR.get();
    }

    public ManasRace getAwakeningEvolution(ManasRaceInstance data, LivingEntity entity) {
        return AddonRaces.MONKEY_WARRIOR.get();
    }

    public ManasRace getHarvestFestivalEvolution(ManasRaceInstance data, LivingEntity entity) {
        return AddonRaces.MONKEY_WARRIOR.get();
    }

    public List<ManasRace> getNextEvolutions(ManasRaceInstance data, LivingEntity entity) {
        return List.of(AddonRaces.MONKEY_WARRIOR.get());
    }

    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance data, LivingEntity entity) {
        // No predecessor is listed here, while MonkeyWarriorRace names MONKEY as its own.
        return List.of();
    }

    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance data, LivingEntity entity) {
        Map<EvolutionRequirement, Float> requirements = new LinkedHashMap<>();
        // Builds a single EP requirement whose threshold comes from config under "monkey", stored
        // with value 100F.
        requirements.put(new EvolutionRequirement.EPRequirement(AddonRaceConfig.getEvolutionEp("monkey")), 100F);
        return requirements;
    }

    public List<ManasSkill> getIntrinsicSkills(ManasRaceInstance data, LivingEntity entity) {
        // Returns a new, empty mutable list; MonkeyWarriorRace copies it and appends its own
        // skills.
        List<ManasSkill> skills = new ArrayList<>();
        return skills;
    }

    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance data, LivingEntity entity) {
        List<TensuraSkill> skills = new ArrayList<>();
        // This order is what subclasses inherit before their additions.
        skills.add(ResistanceSkills.PHYSICAL_ATTACK_RESISTANCE.get());
        skills.add(ExtraSkills.DANGER_SENSE.get());
        skills.add(AddonSkills.INTIMIDATING_ROAR.get());
        return skills;
    }

    @Override
    public void onRaceSet(ManasRaceInstance data, LivingEntity entity) {
        super.onRaceSet(data, entity);
        // Starting EP is applied after the inherited setup, using the "monkey" key.
        // MonkeyWarriorRace does not override this method, so it uses the same key.
        AddonRaceConfig.applyStartingEp(entity, "monkey");
    }
}
