/*
 * Defines the last race in the corrupted-dragon chain, a Dragonewt subclass reached from the
 * demonic dragon. Stats configured under "demon_dragon_god" are applied before the Dragonewt
 * modifiers, and evolution rewards grant bonus EP after the base rewards. All three single-target
 * evolution routes point back at this same race, while the list of next evolutions is empty.
 * Reaching it needs an EP threshold and 200 daemon essence. The skill lists add two attack
 * nullifications and purple lightning to the earlier stages' set.
 */
package com.fenbelia.tensuraaddon.race.corrupteddragon;

import com.fenbelia.tensuraaddon.AddonRaceConfig;
import com.fenbelia.tensuraaddon.TensuraAddon;
import com.fenbelia.tensuraaddon.registry.AddonRaces;
import com.fenbelia.tensuraaddon.registry.AddonSkills;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.config.race.RaceConfig;
import io.github.manasmods.tensura.race.lizardman.DragonewtRace;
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
import net.minecraft.world.item.Item;

public class DemonDragonGodRace extends DragonewtRace {

    /**
     * Identifier given to AddonRaceConfig.applyStats along with the "demon_dragon_god" key.
     */
    private static final ResourceLocation RACE_STATS = ResourceLocation.fromNamespaceAndPath("ascension", "demon_dragon_god_stats");

    /**
     * Leaves out applyDefaultAttributeModifiers. The overridden getDifficulty returns EXTREME
     * regardless of the argument.
     */
    public DemonDragonGodRace(Difficulty difficulty) { super(difficulty); }

    public DemonDragonGodRace() {
        super(Difficulty.EXTREME);
        // Default modifiers are applied here, after the parent constructor has run.
        this.applyDefaultAttributeModifiers();
    }

    @Override
    public void triggerEvolutionRewards(ManasRaceInstance manasRaceInstance, LivingEntity livingEntity) {
        super.triggerEvolutionRewards(manasRaceInstance, livingEntity); // Dragonewt base
        // Bonus EP is granted after the Dragonewt rewards, the same order the earlier stages use.
        TensuraAddon.grantEvolutionBonusEp(manasRaceInstance, livingEntity); // evolution reward
    }

    @Override
    public void addAttributeModifiers(ManasRaceInstance instance, LivingEntity livingEntity) {
        // Configured stats go first so they are set before the parent adds its modifiers.
        AddonRaceConfig.applyStats(this, RACE_STATS, "demon_dragon_god", DemonDragonGodRace.class);
        super.addAttributeModifiers(instance, livingEntity); // Dragonewt base
    }

    @Override
    public RaceConfig.Default getDefaultConfig() {
        // Fallback values. Aura and magicule range 800000–1500000, and health 800 with spiritual
        // health 3200 keeps the 1:4 ratio the earlier stages also use.
        return new RaceConfig.Default() {
            @Override public double getMinAura()    { return 800000; }
            @Override public double getMaxAura()    { return 1500000; }
            @Override public double getMinMagicule(){ return 800000; }
            @Override public double getMaxMagicule(){ return 1500000; }
            @Override public double getSize()              { return 0.12; }
            @Override public double getMaxHealth()         { return 800.0; }
            @Override public double getMaxSpiritualHealth(){ return 3200.0; }
            @Override public double getAttack()            { return 15.0; }
            @Override public double getAttackSpeed()       { return 0.4; }
            @Override public double getKnockbackResistance(){ return 0.6; }
            @Override public double getMovementSpeed()     { return 0.22; }
            @Override public double getSwimSpeed()         { return 0.3; }
        };
    }

    @Override public Difficulty  getDifficulty() { return Difficulty.EXTREME; }
    @Override public Alignment   getAlignment()  { return Alignment.MAJIN; }

    /**
     * Default, awakening and harvest-festival routes all return DEMON_DRAGON_GOD itself, the
     * class's own registry entry.
     */
    @Override public ManasRace getDefaultEvolution(ManasRaceInstance manasRaceInstance, LivingEntity livingEntity) { return AddonRaces.DEMON_DRAGON_GOD.get(); }
    @Override public ManasRace getAwakeningEvolution(ManasRaceInstance manasRaceInstance, LivingEntity livingEntity) { return AddonRaces.DEMON_DRAGON_GOD.get(); }
    @Override public ManasRace getHarvestFestivalEvolution(ManasRaceInstance manasRaceInstance, LivingEntity livingEntity) { return AddonRaces.DEMON_DRAGON_GOD.get(); }

    @Override public List<ManasRace> getNextEvolutions(ManasRaceInstance manasRaceInstance, LivingEntity livingEntity) {
        // The filter runs on an empty list, so nothing is offered as a next evolution.
        return AddonRaceConfig.filterEnabled(List.of()); // final evolution
    }

    @Override public List<ManasRace> getPreviousEvolutions(ManasRaceInstance manasRaceInstance, LivingEntity livingEntity) {
        // Only the demonic dragon leads here.
        return List.of(AddonRaces.DEMONIC_DRAGON.get());
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance manasRaceInstance, LivingEntity livingEntity) {
        // Insertion order puts EP first and the item cost second, weighted 50 each.
        Map<EvolutionRequirement, Float> map = new LinkedHashMap<>();
        // The EP threshold comes from config under "demon_dragon_god".
        map.put(new EvolutionRequirement.EPRequirement(AddonRaceConfig.getEvolutionEp("demon_dragon_god")), 50F);
        // The registry value is cast to Item for the constructor, and the count is 200 daemon
        // essence consumed.
        map.put(new EvolutionRequirement.ItemConsumeRequirement((Item) TensuraMobDropItems.DAEMON_ESSENCE.get(), 200), 50F);
        return map;
    }

    @Override
    public List<ManasSkill> getIntrinsicSkills(ManasRaceInstance manasRaceInstance, LivingEntity livingEntity) {
        // The parent's list is copied first, so the eleven lines below only extend the copy.
        List<ManasSkill> intrinsics = new ArrayList<>(super.getIntrinsicSkills(manasRaceInstance, livingEntity));
        intrinsics.add(ExtraSkills.SHADOW_MOTION.get());
        intrinsics.add(IntrinsicSkills.DRAGON_SKIN.get());
        intrinsics.add(IntrinsicSkills.DRAGON_EAR.get());
        intrinsics.add(IntrinsicSkills.DRAGON_EYE.get());
        intrinsics.add(IntrinsicSkills.FLAME_BREATH.get());
        intrinsics.add(ExtraSkills.MAGIC_DARKNESS_TRANSFORM.get());
        intrinsics.add(ExtraSkills.BLACK_FLAME.get());
        // These two nullifications and purple lightning are what this stage adds over the cursed
        // dragon's intrinsic set. Flame nullification was only learnable at the demonic dragon
        // stage.
        intrinsics.add(ResistanceSkills.DARKNESS_ATTACK_NULLIFICATION.get());
        intrinsics.add(ResistanceSkills.FLAME_ATTACK_NULLIFICATION.get());
        intrinsics.add(AddonSkills.PURPLE_LIGHTNING.get());
        return intrinsics;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance manasRaceInstance, LivingEntity livingEntity) {
        // Darkness transform stays learnable here too, while MAGIC_DARKNESS_TRANSFORM is already
        // intrinsic.
        List<TensuraSkill> learnables = new ArrayList<>(super.getIntrinsicLearnable(manasRaceInstance, livingEntity));
        learnables.add(IntrinsicSkills.DARKNESS_TRANSFORM.get());
        return learnables;
    }
}
