/*
 * Defines the Seraphim race as a subtype of ArchangelRace. It calls the parent and then adds its
 * own configured stats, skills and flight values to what the parent returns. Every single-target
 * evolution hook leads to Divine Angel, while the list of next evolutions also offers Fallen
 * Angel, and Archangel is the only listed predecessor. Evolving needs only an EP threshold read
 * from AddonRaceConfig under the "seraphim" key. Two nested requirement types turn an entity's
 * true-hero or true-demon-lord status into all-or-nothing progress.
 */
package com.fenbelia.tensuraaddon.race.angel;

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
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class SeraphimRace extends ArchangelRace {
    /**
     * Identifier passed to AddonRaceConfig.applyStats together with the "seraphim" key and this
     * class object.
     */
    private static final ResourceLocation RACE_STATS = ResourceLocation.fromNamespaceAndPath("ascension", "race_stats");


    @Override
    public void addAttributeModifiers(ManasRaceInstance instance, LivingEntity entity) {
        // Runs before the parent call, so this race's configured stats go in ahead of whatever
        // ArchangelRace adds for the same entity.
        AddonRaceConfig.applyStats(this, RACE_STATS, "seraphim", SeraphimRace.class);
        super.addAttributeModifiers(instance, entity);
    }


    @Override
    public Difficulty getDifficulty() {
        return Difficulty.EXTREME;
    }

    // Evolution Path
    @Override
    public ManasRace getDefaultEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.DIVINE_ANGEL.get();
    }

    @Override
    public ManasRace getAwakeningEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.DIVINE_ANGEL.get();
    }

    /**
     * Returns the same Divine Angel target as the default and awakening hooks, so the evolution
     * route taken does not change the result.
     */
    public ManasRace getHarvestFestivalEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.DIVINE_ANGEL.get();
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        // Unlike the single-target hooks above, this list offers two choices, and in this class
        // Fallen Angel appears only here.
        return List.of(AddonRaces.DIVINE_ANGEL.get(), AddonRaces.FALLEN_ANGEL.get());
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        return List.of(AddonRaces.ARCHANGEL.get());
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        // LinkedHashMap keeps the requirements in insertion order; the single EP entry carries the
        // full weight of 100.
        Map<EvolutionRequirement, Float> requirements = new LinkedHashMap<>();
        requirements.put(new EvolutionRequirement.EPRequirement(AddonRaceConfig.getEvolutionEp("seraphim")), 100.0F);
        return requirements;
    }

    /**
     * All-or-nothing requirement: progress is 1 when the entity's existence storage marks it as a
     * true hero, and 0 otherwise, including when no storage is found (null).
     */
    public static class HeroRequirement extends EvolutionRequirement {
        @Override
        public float getProgress(ManasRaceInstance instance, LivingEntity entity) {
            IExistence existence = TensuraStorages.getExistenceFrom(entity);
            return (existence != null && existence.isTrueHero()) ? 1.0F : 0.0F;
        }

        @Override
        public Component getRequirementComponent(ManasRaceInstance instance, LivingEntity entity) {
            // Translation key that the client's language files turn into the requirement text
            // shown to the player.
            return Component.translatable("simply_tensura_additions.evolution.requirement.true_hero");
        }
    }

    /**
     * Same all-or-nothing shape as HeroRequirement, but it checks true-demon-lord status; a null
     * existence also yields 0.
     */
    public static class DemonLordRequirement extends EvolutionRequirement {
        @Override
        public float getProgress(ManasRaceInstance instance, LivingEntity entity) {
            IExistence existence = TensuraStorages.getExistenceFrom(entity);
            return (existence != null && existence.isTrueDemonLord()) ? 1.0F : 0.0F;
        }

        @Override
        public Component getRequirementComponent(ManasRaceInstance instance, LivingEntity entity) {
            return Component.translatable("simply_tensura_additions.evolution.requirement.true_demon_lord");
        }
    }

    // Skills & Learnables
    @Override
    public List<ManasSkill> getIntrinsicSkills(ManasRaceInstance instance, LivingEntity entity) {
        // Copies the parent's list into a new ArrayList before adding Body Armor, so the list
        // ArchangelRace returned is never modified, whether or not it accepts changes.
        List<ManasSkill> skills = new ArrayList<>(super.getIntrinsicSkills(instance, entity));
        skills.add(IntrinsicSkills.BODY_ARMOR.get());
        return skills;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity entity) {
        // Same copy-then-append pattern: the parent's learnables come first, followed by these
        // three in this order.
        List<TensuraSkill> skills = new ArrayList<>(super.getIntrinsicLearnable(instance, entity));
        skills.add(ResistanceSkills.HOLY_ATTACK_NULLIFICATION.get());
        skills.add(ExtraSkills.ULTRASPEED_REGENERATION.get());
        skills.add(ExtraSkills.MAJESTY.get());
        return skills;
    }

    @Override
    protected float getUpwardBoost() {
        // Overrides an ArchangelRace flight hook; 1.8 replaces whatever value the parent would
        // return.
        return 1.8F;
    }

    @Override
    protected int getFlightBoostCooldown() {
        // Cooldown value for the same flight boost, overriding the parent's figure with 40.
        return 40;
    }
}
