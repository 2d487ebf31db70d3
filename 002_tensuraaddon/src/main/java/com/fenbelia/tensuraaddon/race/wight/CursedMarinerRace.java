/*
 * Defines the cursed mariner, a wight branch that evolves only to the cursed dreadnaught. Half of
 * its evolution weight comes from EP and half from a heart-of-the-sea flag stored in the entity's
 * persistent data. It ignores fire-tagged damage and puts out fire on each tick. Its intrinsic
 * skills add water breathing and drain to WightRace's. Three nested requirement types turn a
 * condition into a progress value of either 0 or 1: the consumed flag, a non-empty existence name,
 * and true demon lord status.
 */
package com.fenbelia.tensuraaddon.race.wight;

import com.fenbelia.tensuraaddon.AddonRaceConfig;
import com.fenbelia.tensuraaddon.TensuraAddon;
import com.fenbelia.tensuraaddon.registry.AddonRaces;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;
import io.github.manasmods.tensura.race.wight.WightRace;
import io.github.manasmods.tensura.registry.race.TensuraRaces;
import io.github.manasmods.tensura.registry.skill.CommonSkills;
import io.github.manasmods.tensura.registry.skill.ExtraSkills;
import io.github.manasmods.tensura.registry.skill.IntrinsicSkills;
import io.github.manasmods.tensura.registry.skill.ResistanceSkills;
import io.github.manasmods.tensura.storage.Alignment;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class CursedMarinerRace extends WightRace {
    private static final ResourceLocation RACE_STATS =
            ResourceLocation.fromNamespaceAndPath("ascension", "race_stats");

    public CursedMarinerRace() {
        // This SCALE modifier is 0.0, so by itself it adds nothing to scale. The
        // CursedDreadnaughtRace subclass registers its own value under the same id.
        this.addAttributeModifier(Attributes.SCALE, RACE_STATS, 0.0D, AttributeModifier.Operation.ADD_VALUE);
    }

    @Override
    public void addAttributeModifiers(ManasRaceInstance instance, LivingEntity entity) {
        // Config stats for "cursed_mariner" are applied before WightRace's modifiers.
        AddonRaceConfig.applyStats(this, RACE_STATS, "cursed_mariner", CursedMarinerRace.class);
        super.addAttributeModifiers(instance, entity);
    }

    @Override
    public void triggerEvolutionRewards(ManasRaceInstance instance, LivingEntity entity) {
        // The parent's rewards run before the addon's bonus EP, matching ZombieRace.
        super.triggerEvolutionRewards(instance, entity);
        TensuraAddon.grantEvolutionBonusEp(instance, entity);
    }

    @Override
    public Difficulty getDifficulty() { return Difficulty.HARD; }

    @Override
    public Alignment getAlignment() { return Alignment.MAJIN; }

    @Override
    public ManasRace getDefaultEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.CURSED_DREADNAUGHT.get();
    }

    @Override
    public ManasRace getAwakeningEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.CURSED_DREADNAUGHT.get();
    }

    @Override
    public ManasRace getHarvestFestivalEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.CURSED_DREADNAUGHT.get();
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaceConfig.filterEnabled(List.of(AddonRaces.CURSED_DREADNAUGHT.get()));
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        return List.of(TensuraRaces.WIGHT.get());
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        Map<EvolutionRequirement, Float> requirements = new LinkedHashMap<>();
        requirements.put(new EvolutionRequirement.EPRequirement(AddonRaceConfig.getEvolutionEp("cursed_mariner")), 50F);
        // The flag counts only once it has been set through HeartOfTheSeaRequirement.setConsumed.
        // It gives either the full 50 or nothing.
        requirements.put(new HeartOfTheSeaRequirement(), 50F);
        return requirements;
    }

    @Override
    public boolean onHurt(ManasRaceInstance instance, LivingEntity entity, DamageSource source, Changeable<Float> damage) {
        // Any damage source with the fire tag is reduced to 0 and returns true at once, so the
        // parent's onHurt never runs for it. All other damage goes to the parent.
        if (source.is(DamageTypeTags.IS_FIRE)) {
            damage.set(0F);
            return true;
        }
        return super.onHurt(instance, entity, source, damage);
    }

    @Override
    public void onTick(ManasRaceInstance instance, LivingEntity entity) {
        // Burning is cleared on every tick, so fire never stays on the entity. This override does
        // not call the parent's onTick.
        if (entity.isOnFire()) {
            entity.clearFire();
        }
    }

    /**
     * This returns true for every entity, with no condition.
     */
    @Override
    public boolean canTick(ManasRaceInstance instance, LivingEntity entity) { return true; }

    @Override
    public List<ManasSkill> getIntrinsicSkills(ManasRaceInstance instance, LivingEntity entity) {
        // Unlike ZombieRace, this keeps the parent's intrinsic skills and adds two to a copy of
        // that list.
        List<ManasSkill> skills = new ArrayList<>(super.getIntrinsicSkills(instance, entity));
        skills.add(IntrinsicSkills.WATER_BREATHING.get());
        skills.add(IntrinsicSkills.DRAIN.get());
        return skills;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity entity) {
        List<TensuraSkill> skills = new ArrayList<>(super.getIntrinsicLearnable(instance, entity));
        skills.add(CommonSkills.WATER_CURRENT_CONTROL.get());
        skills.add(ExtraSkills.MORTAL_FEAR.get());
        skills.add(ExtraSkills.STEEL_STRENGTH.get());
        skills.add(ResistanceSkills.WATER_ATTACK_RESISTANCE.get());
        skills.add(ResistanceSkills.COLD_RESISTANCE.get());
        return skills;
    }

    public static class HeartOfTheSeaRequirement extends EvolutionRequirement {
        /**
         * The consumed state is a boolean stored under this key in the entity's persistent data.
         * Nothing in this file resets it to false.
         */
        private static final String NBT_KEY = "ascension:cursed_heart";

        public static boolean isConsumed(LivingEntity entity) {
            // A missing key reads as false, so an entity that never had setConsumed called reports
            // not consumed.
            return entity.getPersistentData().getBoolean(NBT_KEY);
        }

        public static void setConsumed(LivingEntity entity) {
            entity.getPersistentData().putBoolean(NBT_KEY, true);
        }

        @Override
        public float getProgress(ManasRaceInstance instance, LivingEntity entity) {
            // Progress is binary: 1 once the flag is set and 0 otherwise. There are no partial
            // values.
            return isConsumed(entity) ? 1.0f : 0.0f;
        }

        @Override
        public Component getRequirementComponent(ManasRaceInstance instance, LivingEntity entity) {
            return Component.translatable("ascension.evolution.requirement.heart_of_the_sea");
        }
    }

    public static class NamedRequirement extends EvolutionRequirement {
        @Override
        public float getProgress(ManasRaceInstance instance, LivingEntity entity) {
            // A missing existence counts as unmet (0).
            IExistence existence = TensuraStorages.getExistenceFrom(entity);
            if (existence == null) return 0f;
            String name = existence.getName();
            // A null or empty name gives 0. Any other name, even a single character such as "A",
            // gives 1.
            return (name != null && !name.isEmpty()) ? 1.0f : 0.0f;
        }

        @Override
        public Component getRequirementComponent(ManasRaceInstance instance, LivingEntity entity) {
            return Component.translatable("ascension.evolution.requirement.named");
        }
    }

    public static class DemonLordRequirement extends EvolutionRequirement {
        @Override
        public float getProgress(ManasRaceInstance instance, LivingEntity entity) {
            IExistence existence = TensuraStorages.getExistenceFrom(entity);
            // Progress is 1 only when existence data exists and reports true demon lord; otherwise
            // it is 0.
            return (existence != null && existence.isTrueDemonLord()) ? 1.0f : 0.0f;
        }

        @Override
        public Component getRequirementComponent(ManasRaceInstance instance, LivingEntity entity) {
            return Component.translatable("ascension.evolution.requirement.true_demon_lord");
        }
    }
}
