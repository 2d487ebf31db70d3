/*
 * Defines the first corrupted dragon stage, a majin race built on the dragonewt race. It is
 * reached from the base dragonewt and leads to the corrupted dragon on awakening. An anonymous
 * RaceConfig.Default supplies stats, and config values load under "corrupted_dragonkin" before the
 * parent applies modifiers to the entity. Evolving into it takes EP plus a single daemon essence,
 * weighted equally. Evolution rewards chain the parent's rewards with an addon EP bonus. Skills
 * extend the dragonewt lists, and magic darkness transform is only learnable here.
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
import io.github.manasmods.tensura.registry.item.TensuraMobDropItems;
import io.github.manasmods.tensura.registry.race.TensuraRaces;
import io.github.manasmods.tensura.registry.skill.CommonSkills;
import io.github.manasmods.tensura.registry.skill.ExtraSkills;
import io.github.manasmods.tensura.registry.skill.IntrinsicSkills;
import io.github.manasmods.tensura.storage.Alignment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class CorruptedDragonkinRace extends DragonewtRace {

    /**
     * This key is separate from the corrupted dragon's, so each race keeps its own stats.
     */
    private static final ResourceLocation RACE_STATS =
        ResourceLocation.fromNamespaceAndPath("ascension", "corrupted_dragonkin_stats");

    /**
     * The difficulty argument is forwarded unchanged, and default modifiers are not applied in
     * this constructor.
     */
    public CorruptedDragonkinRace(ManasRace.Difficulty difficulty) { super(difficulty); }

    public CorruptedDragonkinRace() {
        super(ManasRace.Difficulty.HARD);
        // The no-argument constructor fixes difficulty at HARD and registers default modifiers
        // once the parent is constructed.
        this.applyDefaultAttributeModifiers();
    }

    @Override
    public void addAttributeModifiers(ManasRaceInstance instance, LivingEntity living) {
        // Configured stats are applied to the race before the parent adds modifiers to the entity.
        AddonRaceConfig.applyStats(this, RACE_STATS, "corrupted_dragonkin", CorruptedDragonkinRace.class);
        super.addAttributeModifiers(instance, living);
    }

    @Override
    public void triggerEvolutionRewards(ManasRaceInstance instance, LivingEntity living) {
        super.triggerEvolutionRewards(instance, living);
        // The bonus EP comes after the parent's rewards, so both are granted on each evolution.
        TensuraAddon.grantEvolutionBonusEp(instance, living);
    }

    // stat-scale override
    public RaceConfig.Default getDefaultConfig() {
        // Each call returns a fresh anonymous Default holding fixed values.
        return new RaceConfig.Default() {
            // Aura and magicule both range from 15000 to 25000, the lower band of the corrupted
            // line.
            public double getMinAura()             { return 15000;    }
            public double getMaxAura()             { return 25000;    }
            public double getMinMagicule()         { return 15000;    }
            public double getMaxMagicule()         { return 25000;    }
            // A size of 0.0 against 0.03 for the corrupted dragon makes this the smaller stage.
            @Override public double getSize()                { return 0.0;    }
            // Max health 120 with spiritual health 480 keeps the four-to-one ratio the corrupted
            // dragon also uses.
            @Override public double getMaxHealth()           { return 120;    }
            @Override public double getMaxSpiritualHealth()  { return 480;    }
            @Override public double getAttack()              { return 3.5;    }
            @Override public double getAttackSpeed()         { return 0.4;     }
            @Override public double getKnockbackResistance() { return 0.1;     }
            @Override public double getMovementSpeed()       { return 0.17;    }
            @Override public double getSwimSpeed()           { return 0.3;     }
        };
    }

    /**
     * HARD agrees with the value the no-argument constructor passes up.
     */
    @Override public ManasRace.Difficulty getDifficulty()    { return ManasRace.Difficulty.HARD;  }
    public Alignment            getAlignment()     { return Alignment.MAJIN;            }

    /**
     * The default and harvest festival routes return null, so awakening is the only way forward.
     */
    public ManasRace getDefaultEvolution(ManasRaceInstance instance, LivingEntity living) { return null; }

    public ManasRace getAwakeningEvolution(ManasRaceInstance instance, LivingEntity living) {
        return AddonRaces.CORRUPTED_DRAGON.get();
    }

    public ManasRace getHarvestFestivalEvolution(ManasRaceInstance instance, LivingEntity living) { return null; }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity living) {
        // The corrupted dragon is offered only when the config filter keeps it enabled.
        return AddonRaceConfig.filterEnabled(List.of(
            AddonRaces.CORRUPTED_DRAGON.get()
        ));
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity living) {
        // The predecessor is the base dragonewt from the core race registry, not an addon race.
        return List.of(TensuraRaces.DRAGONEWT.get());
    }

    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity living) {
        Map<EvolutionRequirement, Float> req = new LinkedHashMap<>();
        // EP and one daemon essence each weigh 50; the corrupted dragon asks for fifteen essence
        // instead.
        req.put(new EvolutionRequirement.EPRequirement(AddonRaceConfig.getEvolutionEp("corrupted_dragonkin")), 50f);
        req.put(new EvolutionRequirement.ItemConsumeRequirement(TensuraMobDropItems.DAEMON_ESSENCE.get(), 1), 50f);
        return req;
    }

    @Override
    public List<ManasSkill> getIntrinsicSkills(ManasRaceInstance instance, LivingEntity living) {
        // Self regeneration appears only in this stage's intrinsic list, not in the corrupted
        // dragon's additions.
        List<ManasSkill> skills = new ArrayList<>(super.getIntrinsicSkills(instance, living));
        skills.add(CommonSkills.SELF_REGENERATION.get());
        skills.add(ExtraSkills.SHADOW_MOTION.get());
        skills.add(IntrinsicSkills.DRAGON_SKIN.get());
        skills.add(IntrinsicSkills.DRAGON_EAR.get());
        skills.add(IntrinsicSkills.DRAGON_EYE.get());
        skills.add(IntrinsicSkills.FLAME_BREATH.get());
        return skills;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity living) {
        List<TensuraSkill> learnable = new ArrayList<>(super.getIntrinsicLearnable(instance, living));
        // Magic darkness transform is learnable here and becomes intrinsic at the corrupted dragon
        // stage.
        learnable.add(ExtraSkills.MAGIC_DARKNESS_TRANSFORM.get());
        learnable.add(IntrinsicSkills.DARKNESS_TRANSFORM.get());
        learnable.add(ExtraSkills.BLACK_FLAME.get());
        return learnable;
    }
}
