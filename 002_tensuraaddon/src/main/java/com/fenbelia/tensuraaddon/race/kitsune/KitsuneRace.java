/*
 * Base of the kitsune line, built on the beastfolk race. It sets the -0.1 scale, fixed aura and
 * magicule ranges, the first set of intrinsic and learnable skills, and the step up to the
 * three-tail fox. Every later stage extends this class. They all inherit its evolution-reward hook
 * and its config override, and they extend its skill lists rather than replacing them.
 */
package com.fenbelia.tensuraaddon.race.kitsune;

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
import io.github.manasmods.tensura.race.beastfolk.BeastfolkRace;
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

public class KitsuneRace extends BeastfolkRace{
    /**
     * Each class in the line declares its own copy of this same id and passes it to both
     * applyStats and the scale modifier.
     */
    private static final ResourceLocation RACE_STATS = ResourceLocation.fromNamespaceAndPath("ascension", "race_stats");

    public KitsuneRace(){
        // Runs inside every subclass constructor too, before their own scale calls.
        addAttributeModifier(Attributes.SCALE, RACE_STATS, -0.1, AttributeModifier.Operation.ADD_VALUE);
    }

    @Override
    public void addAttributeModifiers(ManasRaceInstance instance, LivingEntity entity){
        // Calls AddonRaceConfig before the beastfolk base, under the "kitsune" key. Every subclass
        // reaches this line last through its own super call.
        AddonRaceConfig.applyStats(this, RACE_STATS, "kitsune", KitsuneRace.class);
        super.addAttributeModifiers(instance, entity);
    }

    @Override
    public void triggerEvolutionRewards(ManasRaceInstance instance, LivingEntity evolve){
        // The parent's rewards run first, and then the bonus EP is granted. No subclass overrides
        // this method, so every stage follows this order.
        super.triggerEvolutionRewards(instance, evolve);

        TensuraAddon.grantEvolutionBonusEp(instance, evolve);
    }

    @Override
    public ManasRace.Difficulty getDifficulty(){
        return ManasRace.Difficulty.INTERMEDIATE;
    }

    /**
     * The pair is (min, max), and it matches getMinAura and getMaxAura in getDefaultConfig, 800
     * and 2000.
     */
    public Pair<Double, Double> getBaseAuraRange(){
        return Pair.of(800.0, 2000.0);
    }

    /**
     * The pair is (min, max), 2000 to 4000, the same numbers as the magicule getters in
     * getDefaultConfig.
     */
    public Pair<Double, Double> getBaseMagiculeRange(){
        return Pair.of(2000.0, 4000.0);
    }

    @Override
    public RaceConfig.Default getDefaultConfig(){
        // The parent config is read once, when this method is called. The returned object then
        // hands every non-energy stat back to it.
        final RaceConfig.Default parent = super.getDefaultConfig();
        // Only the four aura and magicule values are fixed here. Size, health, spiritual health,
        // attack, attack speed, knockback resistance, movement speed and swim speed all come from
        // the beastfolk config.
        return new RaceConfig.Default(){
            public double getMinAura(){
                return 800.0;
            }
            public double getMaxAura(){
                return 2000.0;
            }
            public double getMinMagicule(){
                return 2000.0;
            }
            public double getMaxMagicule(){
                return 4000.0;
            }
            @Override public double getSize(){
                return parent.getSize();
            }
            @Override public double getMaxHealth(){
                return parent.getMaxHealth();
            }
            @Override public double getMaxSpiritualHealth(){
                return parent.getMaxSpiritualHealth();
            }
            @Override public double getAttack(){
                return parent.getAttack();
            }
            @Override public double getAttackSpeed(){
                return parent.getAttackSpeed();
            }
            @Override public double getKnockbackResistance(){
                return parent.getKnockbackResistance();
            }
            @Override public double getMovementSpeed(){
                return parent.getMovementSpeed();
            }
            @Override public double getSwimSpeed(){
                return parent.getSwimSpeed();
            }
        };
    }

    public Alignment getAlignment(){
        return Alignment.DEFAULT;
    }

    /**
     * All three evolution getters and getNextEvolutions name only THREE_TAIL_FOX, so there is a
     * single path forward.
     */
    public ManasRace getDefaultEvolution(ManasRaceInstance instance, LivingEntity living){
        return AddonRaces.THREE_TAIL_FOX.get();
    }

    public ManasRace getAwakeningEvolution(ManasRaceInstance instance, LivingEntity living){
        return AddonRaces.THREE_TAIL_FOX.get();
    }

    public ManasRace getHarvestFestivalEvolution(ManasRaceInstance instance, LivingEntity living){
        return AddonRaces.THREE_TAIL_FOX.get();
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity living){
        return List.of(AddonRaces.THREE_TAIL_FOX.get());
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity living){
        // An empty list marks this as the root of the line; each later stage names only the stage
        // before it.
        return List.of();
    }

    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity living){
        // The EP entry and the naming entry get 50 each, so they add up to 100. The EP amount is
        // looked up under the "kitsune" key.
        Map<EvolutionRequirement, Float> map = new LinkedHashMap<>();
        map.put(new EvolutionRequirement.EPRequirement(AddonRaceConfig.getEvolutionEp("kitsune")), 50f);
        map.put(new EvolutionRequirement.NamedRequirement(), 50f);
        return map;
    }

    public List<ManasSkill> getIntrinsicSkills(ManasRaceInstance instance, LivingEntity living){
        // Builds a new list without calling super, so the beastfolk base's intrinsic skills are
        // not carried over. Subclasses copy these three and add to them.
        List<ManasSkill> skills = new ArrayList<>();
        skills.add(IntrinsicSkills.BEAST_TRANSFORMATION.get());
        skills.add(IntrinsicSkills.CHARM.get());
        skills.add(AddonSkills.SHARPENED_CLAWS.get());
        return skills;
    }

    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity living){
        // Also built fresh, without the beastfolk list. These four entries head the learnable list
        // of every later stage.
        List<TensuraSkill> skills = new ArrayList<>();
        skills.add(ExtraSkills.MAGIC_SENSE.get());
        skills.add(ExtraSkills.DANGER_SENSE.get());
        skills.add(CommonSkills.FARSIGHT.get());
        skills.add(ResistanceSkills.FLAME_ATTACK_RESISTANCE.get());
        return skills;
    }
}
