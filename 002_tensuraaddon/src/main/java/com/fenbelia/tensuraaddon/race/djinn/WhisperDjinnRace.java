/*
 * Defines the whisper djinn, the first djinn stage. It is built on the goblin race, has no
 * previous evolution and leads only to the trickster djinn. It sets its own aura and magicule
 * ranges and borrows every other default stat from the goblin config. Config-driven steps are
 * added in three places: stat application during attribute setup, bonus EP after evolution
 * rewards, and starting EP when the race is set. The skill lists built here are the base that the
 * trickster djinn copies and extends.
 */
package com.fenbelia.tensuraaddon.race.djinn;

import com.mojang.datafixers.util.Pair;
import com.fenbelia.tensuraaddon.AddonRaceConfig;
import com.fenbelia.tensuraaddon.TensuraAddon;
import com.fenbelia.tensuraaddon.compat.IronsSpellbooksCompat;
import com.fenbelia.tensuraaddon.registry.AddonRaces;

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
import net.neoforged.fml.ModList;

public class WhisperDjinnRace extends GoblinRace {

    /**
     * Same identifier as in the later djinn classes; here it is paired with the "whisper_djinn"
     * key.
     */
    private static final ResourceLocation RACE_STATS = 
            ResourceLocation.fromNamespaceAndPath("ascension", "race_stats");

    @Override
    public void addAttributeModifiers(ManasRaceInstance instance, LivingEntity entity) {
        // Subclasses apply their own stats first and reach this line through super. For a
        // trickster, that gives its own stats, then these, then the goblin modifiers.
        AddonRaceConfig.applyStats(this, RACE_STATS, "whisper_djinn",
                WhisperDjinnRace.class);
        super.addAttributeModifiers(instance, entity);
    }

    @Override
    public void triggerEvolutionRewards(ManasRaceInstance instance, LivingEntity entity) {
        // Parent rewards are given first, and the addon's bonus EP is granted after them.
        // Subclasses that don't override this method get both steps in that order.
        super.triggerEvolutionRewards(instance, entity);
        TensuraAddon.grantEvolutionBonusEp(instance, entity);
    }

    @Override
    public ManasRace.Difficulty getDifficulty() {
        return ManasRace.Difficulty.EASY;
    }

    public Pair<Double, Double> getBaseAuraRange() {
        // Aura spans 600 to 1500. getDefaultConfig repeats these numbers, so change both places
        // together.
        return Pair.of(600.0, 1500.0);
    }

    public Pair<Double, Double> getBaseMagiculeRange() {
        // Magicule spans 2500 to 5000, which getDefaultConfig also repeats.
        return Pair.of(2500.0, 5000.0);
    }

    @Override
    public RaceConfig.Default getDefaultConfig() {
        // The anonymous config below captures this goblin default and forwards each remaining stat
        // getter to it on every call.
        RaceConfig.Default parent = super.getDefaultConfig();
        // Own aura and magicule ranges; all other stats come from the goblin defaults
        return new RaceConfig.Default() {
            public double getMinAura()                       { return 600.0; }
            public double getMaxAura()                       { return 1500.0; }
            public double getMinMagicule()                   { return 2500.0; }
            public double getMaxMagicule()                   { return 5000.0; }
            @Override public double getSize()                { return parent.getSize(); }
            @Override public double getMaxHealth()           { return parent.getMaxHealth(); }
            @Override public double getMaxSpiritualHealth()  { return parent.getMaxSpiritualHealth(); }
            @Override public double getAttack()              { return parent.getAttack(); }
            @Override public double getAttackSpeed()         { return parent.getAttackSpeed(); }
            @Override public double getKnockbackResistance() { return parent.getKnockbackResistance(); }
            @Override public double getMovementSpeed()       { return parent.getMovementSpeed(); }
            @Override public double getSwimSpeed()           { return parent.getSwimSpeed(); }
        };
    }

    public Alignment getAlignment() {
        // A fixed default alignment, the same for every instance and entity.
        return Alignment.DEFAULT;
    }

    @Override
    public ManasRace getDefaultEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.TRICKSTER_DJINN.get();
    }

    @Override
    public ManasRace getAwakeningEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.TRICKSTER_DJINN.get();
    }

    @Override
    public ManasRace getHarvestFestivalEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaces.TRICKSTER_DJINN.get();
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        return List.of(AddonRaces.TRICKSTER_DJINN.get());
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        // The empty list marks this race as the start of the chain; every later stage names its
        // predecessor instead.
        return List.of();
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        Map<EvolutionRequirement, Float> requirements = new LinkedHashMap<>();
        // One EP requirement, read from config under "whisper_djinn" and weighted 100.
        requirements.put(
                new EvolutionRequirement.EPRequirement(AddonRaceConfig.getEvolutionEp("whisper_djinn")), 100.0f
        );
        return requirements;
    }

    @Override
    public List<ManasSkill> getIntrinsicSkills(ManasRaceInstance instance, LivingEntity entity) {
        // The list is built fresh on each call rather than from the goblin list, so no goblin
        // intrinsic skills carry over. Subclasses copy this list before adding to it.
        List<ManasSkill> skills = new ArrayList<>();
        skills.add(CommonSkills.SELF_REGENERATION.get());
        skills.add(IntrinsicSkills.CHARM.get());
        // The compat skill is only added when the irons_spellbooks mod is loaded, so the list
        // holds two skills without that mod and three with it.
        if (ModList.get().isLoaded("irons_spellbooks")) {
            skills.add(IronsSpellbooksCompat.MAGIC_SCRIBE.get());
        }
        return skills;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity entity) {
        // Also built from scratch rather than from the goblin list: magic sense, danger sense,
        // farsight and magic resistance.
        List<TensuraSkill> skills = new ArrayList<>();
        skills.add(ExtraSkills.MAGIC_SENSE.get());
        skills.add(ExtraSkills.DANGER_SENSE.get());
        skills.add(CommonSkills.FARSIGHT.get());
        skills.add(ResistanceSkills.MAGIC_RESISTANCE.get());
        return skills;
    }

    @Override
    public void onRaceSet(ManasRaceInstance instance, LivingEntity entity) {
        // Parent setup runs before the starting EP is applied under "whisper_djinn". Subclasses
        // that don't override this method, such as the trickster, use that same key.
        super.onRaceSet(instance, entity);
        AddonRaceConfig.applyStartingEp(entity, "whisper_djinn");
    }
}
