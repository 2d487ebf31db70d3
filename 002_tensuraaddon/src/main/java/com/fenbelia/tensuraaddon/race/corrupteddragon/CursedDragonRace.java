/*
 * Defines a Dragonewt-based race in the corrupted-dragon chain, reached from the corrupted dragon
 * and leading to the demonic dragon. When modifiers are added, the addon's configured stats under
 * the key "cursed_dragon" are applied first and the Dragonewt base modifiers after them. Evolution
 * rewards run the base rewards and then grant bonus EP. Moving on needs an EP threshold and a
 * name. Both skill lists start from a copy of the parent's list and append this race's extras.
 */
package com.fenbelia.tensuraaddon.race.corrupteddragon;

import com.fenbelia.tensuraaddon.AddonRaceConfig;
import com.fenbelia.tensuraaddon.TensuraAddon;
import com.fenbelia.tensuraaddon.registry.AddonRaces;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.config.race.RaceConfig;
import io.github.manasmods.tensura.race.lizardman.DragonewtRace;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;
import io.github.manasmods.tensura.registry.skill.ExtraSkills;
import io.github.manasmods.tensura.registry.skill.IntrinsicSkills;
import io.github.manasmods.tensura.storage.Alignment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class CursedDragonRace extends DragonewtRace {

    /**
     * Identifier passed to AddonRaceConfig.applyStats together with the "cursed_dragon" key; each
     * race in this chain uses its own path.
     */
    private static final ResourceLocation RACE_STATS = ResourceLocation.fromNamespaceAndPath("ascension", "cursed_dragon_stats");

    /**
     * Passes the given difficulty up but skips applyDefaultAttributeModifiers. getDifficulty still
     * returns EXTREME whatever was passed here.
     */
    public CursedDragonRace(Difficulty difficulty) { super(difficulty); }

    public CursedDragonRace() {
        super(Difficulty.EXTREME);
        // Only the no-argument constructor applies the default modifiers, and it does so after the
        // parent is built.
        this.applyDefaultAttributeModifiers();
    }

    @Override
    public void addAttributeModifiers(ManasRaceInstance instance, LivingEntity livingEntity) {
        // Runs before the parent call, so the configured stats are in place before the Dragonewt
        // modifiers are added.
        AddonRaceConfig.applyStats(this, RACE_STATS, "cursed_dragon", CursedDragonRace.class);
        super.addAttributeModifiers(instance, livingEntity); // Dragonewt base
    }

    @Override
    public void triggerEvolutionRewards(ManasRaceInstance manasRaceInstance, LivingEntity livingEntity) {
        super.triggerEvolutionRewards(manasRaceInstance, livingEntity); // Dragonewt base
        // The bonus EP comes after the Dragonewt rewards, so it is added on top of whatever the
        // base rewards grant.
        TensuraAddon.grantEvolutionBonusEp(manasRaceInstance, livingEntity); // evolution reward
    }

    @Override
    public RaceConfig.Default getDefaultConfig() {
        // Fallback values. Aura and magicule share the range 100000–175000, and size is 0.06
        // against 0.09 and 0.12 for the next two stages.
        return new RaceConfig.Default() {
            @Override public double getMinAura()    { return 100000; }
            @Override public double getMaxAura()    { return 175000; }
            @Override public double getMinMagicule(){ return 100000; }
            @Override public double getMaxMagicule(){ return 175000; }
            @Override public double getSize()              { return 0.06; }
            @Override public double getMaxHealth()         { return 320.0; }
            @Override public double getMaxSpiritualHealth(){ return 1280.0; }
            @Override public double getAttack()            { return 7.0; }
            @Override public double getAttackSpeed()       { return 0.4; }
            @Override public double getKnockbackResistance(){ return 0.3; }
            @Override public double getMovementSpeed()     { return 0.19; }
            @Override public double getSwimSpeed()         { return 0.3; }
        };
    }

    @Override public Difficulty  getDifficulty() { return Difficulty.EXTREME; }
    @Override public Alignment   getAlignment()  { return Alignment.MAJIN; }

    /**
     * Default and harvest-festival routes return null, so awakening is the only route that names a
     * single target race here.
     */
    @Override public ManasRace getDefaultEvolution(ManasRaceInstance manasRaceInstance, LivingEntity livingEntity) { return null; }
    @Override public ManasRace getAwakeningEvolution(ManasRaceInstance manasRaceInstance, LivingEntity livingEntity) { return AddonRaces.DEMONIC_DRAGON.get(); }
    @Override public ManasRace getHarvestFestivalEvolution(ManasRaceInstance manasRaceInstance, LivingEntity livingEntity) { return null; }

    @Override public List<ManasRace> getNextEvolutions(ManasRaceInstance manasRaceInstance, LivingEntity livingEntity) {
        // The lone candidate goes through AddonRaceConfig.filterEnabled, so the list depends on
        // that filter. getAwakeningEvolution returns the demonic dragon without it.
        return AddonRaceConfig.filterEnabled(List.of(AddonRaces.DEMONIC_DRAGON.get()));
    }

    @Override public List<ManasRace> getPreviousEvolutions(ManasRaceInstance manasRaceInstance, LivingEntity livingEntity) {
        // Names the corrupted dragon as the only predecessor.
        return List.of(AddonRaces.CORRUPTED_DRAGON.get());
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance manasRaceInstance, LivingEntity livingEntity) {
        // LinkedHashMap keeps insertion order, so the EP requirement is listed before the named
        // one. Each carries a weight of 50, for a total of 100.
        Map<EvolutionRequirement, Float> map = new LinkedHashMap<>();
        // The EP threshold is read from config under "cursed_dragon" on every call, not cached.
        map.put(new EvolutionRequirement.EPRequirement(AddonRaceConfig.getEvolutionEp("cursed_dragon")), 50F);
        map.put(new EvolutionRequirement.NamedRequirement(), 50F);
        return map;
    }

    @Override
    public List<ManasSkill> getIntrinsicSkills(ManasRaceInstance manasRaceInstance, LivingEntity livingEntity) {
        // The parent's list is copied into a new ArrayList so the appends below do not write into
        // it. No check is made against entries the parent already holds.
        List<ManasSkill> intrinsics = new ArrayList<>(super.getIntrinsicSkills(manasRaceInstance, livingEntity));
        intrinsics.add(ExtraSkills.SHADOW_MOTION.get());
        intrinsics.add(IntrinsicSkills.DRAGON_SKIN.get());
        intrinsics.add(IntrinsicSkills.DRAGON_EAR.get());
        intrinsics.add(IntrinsicSkills.DRAGON_EYE.get());
        intrinsics.add(IntrinsicSkills.FLAME_BREATH.get());
        intrinsics.add(ExtraSkills.MAGIC_DARKNESS_TRANSFORM.get());
        intrinsics.add(ExtraSkills.BLACK_FLAME.get());
        return intrinsics;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance manasRaceInstance, LivingEntity livingEntity) {
        // The same copy-then-append pattern adds darkness transform as something this race can
        // learn, not start with.
        List<TensuraSkill> learnables = new ArrayList<>(super.getIntrinsicLearnable(manasRaceInstance, livingEntity));
        learnables.add(IntrinsicSkills.DARKNESS_TRANSFORM.get());
        return learnables;
    }
}
