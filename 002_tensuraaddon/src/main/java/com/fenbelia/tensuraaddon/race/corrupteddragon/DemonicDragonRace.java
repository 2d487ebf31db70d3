/*
 * Defines the middle Dragonewt-based race of the corrupted-dragon chain, reached from the cursed
 * dragon and leading only to the demon dragon god. Stats configured under "demonic_dragon" are
 * applied before the Dragonewt modifiers, and evolution rewards add bonus EP after the base
 * rewards. Evolving into this race takes an EP threshold plus the check in
 * DemonLordOnlyRequirement. Intrinsic skills extend the parent's list with darkness nullification
 * and purple lightning. Flame nullification is offered only as learnable, and it becomes intrinsic
 * at the next stage.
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

public class DemonicDragonRace extends DragonewtRace {

    /**
     * Identifier passed with the "demonic_dragon" key to AddonRaceConfig.applyStats.
     */
    private static final ResourceLocation RACE_STATS = ResourceLocation.fromNamespaceAndPath("ascension", "demonic_dragon_stats");

    /**
     * Skips the default modifiers that the no-argument constructor applies, and getDifficulty
     * ignores the passed value.
     */
    public DemonicDragonRace(Difficulty difficulty) { super(difficulty); }

    public DemonicDragonRace() {
        super(Difficulty.EXTREME);
        this.applyDefaultAttributeModifiers();
    }

    @Override
    public void triggerEvolutionRewards(ManasRaceInstance manasRaceInstance, LivingEntity livingEntity) {
        super.triggerEvolutionRewards(manasRaceInstance, livingEntity); // Dragonewt base
        // Runs after the base rewards, so the bonus EP stacks on them.
        TensuraAddon.grantEvolutionBonusEp(manasRaceInstance, livingEntity); // evolution reward
    }

    @Override
    public void addAttributeModifiers(ManasRaceInstance instance, LivingEntity livingEntity) {
        // Configured stats come before the Dragonewt modifiers.
        AddonRaceConfig.applyStats(this, RACE_STATS, "demonic_dragon", DemonicDragonRace.class);
        super.addAttributeModifiers(instance, livingEntity); // Dragonewt base
    }

    @Override
    public RaceConfig.Default getDefaultConfig() {
        // Fallback values sit between the neighbouring stages: magicule and aura 250000–450000,
        // size 0.09, attack 10.
        return new RaceConfig.Default() {
            @Override public double getMinAura()    { return 250000; }
            @Override public double getMaxAura()    { return 450000; }
            @Override public double getMinMagicule(){ return 250000; }
            @Override public double getMaxMagicule(){ return 450000; }
            @Override public double getSize()              { return 0.09; }
            @Override public double getMaxHealth()         { return 500.0; }
            @Override public double getMaxSpiritualHealth(){ return 2000.0; }
            @Override public double getAttack()            { return 10.0; }
            @Override public double getAttackSpeed()       { return 0.4; }
            @Override public double getKnockbackResistance(){ return 0.4; }
            @Override public double getMovementSpeed()     { return 0.2; }
            @Override public double getSwimSpeed()         { return 0.3; }
        };
    }

    @Override public Difficulty  getDifficulty() { return Difficulty.EXTREME; }
    @Override public Alignment   getAlignment()  { return Alignment.MAJIN; }

    /**
     * Only awakening names a target, the demon dragon god. The other two routes return null.
     */
    @Override public ManasRace getDefaultEvolution(ManasRaceInstance manasRaceInstance, LivingEntity livingEntity) { return null; }
    @Override public ManasRace getAwakeningEvolution(ManasRaceInstance manasRaceInstance, LivingEntity livingEntity) { return AddonRaces.DEMON_DRAGON_GOD.get(); }
    @Override public ManasRace getHarvestFestivalEvolution(ManasRaceInstance manasRaceInstance, LivingEntity livingEntity) { return null; }

    @Override public List<ManasRace> getNextEvolutions(ManasRaceInstance manasRaceInstance, LivingEntity livingEntity) {
        // The demon dragon god is the only candidate, and it is kept or dropped by
        // AddonRaceConfig.filterEnabled.
        return AddonRaceConfig.filterEnabled(List.of(AddonRaces.DEMON_DRAGON_GOD.get()));
    }

    @Override public List<ManasRace> getPreviousEvolutions(ManasRaceInstance manasRaceInstance, LivingEntity livingEntity) {
        // The cursed dragon is listed as the only predecessor.
        return List.of(AddonRaces.CURSED_DRAGON.get());
    }

    @Override
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance bee, LivingEntity entity) {
        // Insertion order lists the EP threshold first and the demon-lord requirement second, at
        // 50 each.
        Map<EvolutionRequirement, Float> map = new LinkedHashMap<>();
        map.put(new EvolutionRequirement.EPRequirement(AddonRaceConfig.getEvolutionEp("demonic_dragon")), 50F);
        // DemonLordOnlyRequirement needs no import, so it lives in this same package. Its
        // condition is defined in that class.
        map.put(new DemonLordOnlyRequirement(), 50F);
        return map;
    }

    @Override
    public List<ManasSkill> getIntrinsicSkills(ManasRaceInstance manasRaceInstance, LivingEntity livingEntity) {
        // The copy lets the appends below extend the parent's skills without writing into the
        // parent's list.
        List<ManasSkill> intrinsics = new ArrayList<>(super.getIntrinsicSkills(manasRaceInstance, livingEntity));
        intrinsics.add(ExtraSkills.SHADOW_MOTION.get());
        intrinsics.add(IntrinsicSkills.DRAGON_SKIN.get());
        intrinsics.add(IntrinsicSkills.DRAGON_EAR.get());
        intrinsics.add(IntrinsicSkills.DRAGON_EYE.get());
        intrinsics.add(IntrinsicSkills.FLAME_BREATH.get());
        intrinsics.add(ExtraSkills.MAGIC_DARKNESS_TRANSFORM.get());
        intrinsics.add(ExtraSkills.BLACK_FLAME.get());
        intrinsics.add(ResistanceSkills.DARKNESS_ATTACK_NULLIFICATION.get());
        // Purple lightning first appears at this stage, and the demon dragon god lists it again.
        intrinsics.add(AddonSkills.PURPLE_LIGHTNING.get());
        return intrinsics;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance manasRaceInstance, LivingEntity livingEntity) {
        List<TensuraSkill> learnables = new ArrayList<>(super.getIntrinsicLearnable(manasRaceInstance, livingEntity));
        learnables.add(IntrinsicSkills.DARKNESS_TRANSFORM.get());
        // Flame nullification is learnable here and becomes intrinsic for the demon dragon god.
        learnables.add(ResistanceSkills.FLAME_ATTACK_NULLIFICATION.get());
        return learnables;
    }
}
