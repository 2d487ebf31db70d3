/*
 * Defines a majin dragon race built on the dragonewt race, reached from the corrupted dragonkin
 * and leading only to the cursed dragon on awakening. Stats come from an anonymous
 * RaceConfig.Default, and config values are applied under "corrupted_dragon" before the parent
 * adds modifiers. Evolving into it costs EP plus fifteen daemon essence, weighted equally. After
 * the parent's evolution rewards, the addon grants extra EP. Skills extend the dragonewt lists
 * with dragon senses, breath and darkness abilities.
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
import io.github.manasmods.tensura.registry.skill.ExtraSkills;
import io.github.manasmods.tensura.registry.skill.IntrinsicSkills;
import io.github.manasmods.tensura.storage.Alignment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class CorruptedDragonRace extends DragonewtRace {

    /**
     * The id is separate from the dragonkin's, so the two stat sets use different keys.
     */
    private static final ResourceLocation RACE_STATS =
        ResourceLocation.fromNamespaceAndPath("ascension", "corrupted_dragon_stats");

    /**
     * This constructor only forwards the difficulty and does not call
     * applyDefaultAttributeModifiers, unlike the no-argument one.
     */
    public CorruptedDragonRace(ManasRace.Difficulty difficulty) { super(difficulty); }

    public CorruptedDragonRace() {
        super(ManasRace.Difficulty.HARD);
        // Default modifiers are registered only after the parent is fully built with HARD
        // difficulty.
        this.applyDefaultAttributeModifiers();
    }

    @Override
    public void addAttributeModifiers(ManasRaceInstance instance, LivingEntity living) {
        // Config stats are set on this race before the parent applies modifiers to the entity.
        AddonRaceConfig.applyStats(this, RACE_STATS, "corrupted_dragon", CorruptedDragonRace.class);
        super.addAttributeModifiers(instance, living);
    }

    @Override
    public void triggerEvolutionRewards(ManasRaceInstance instance, LivingEntity living) {
        super.triggerEvolutionRewards(instance, living);
        // The parent's rewards run first, and the addon's bonus EP is granted after them.
        TensuraAddon.grantEvolutionBonusEp(instance, living);
    }

    // stat-scale override
    public RaceConfig.Default getDefaultConfig() {
        // A new anonymous Default is built on each call, so changes here affect only the values
        // returned, not any shared instance.
        return new RaceConfig.Default() {
            // Aura and magicule both range from 40000 to 70000, well above the dragonkin's 15000
            // to 25000.
            public double getMinAura()             { return 40000;    }
            public double getMaxAura()             { return 70000;    }
            public double getMinMagicule()         { return 40000;    }
            public double getMaxMagicule()         { return 70000;    }
            // Spiritual health is four times max health, 800 against 200, the same ratio the
            // dragonkin uses at 480 against 120.
            @Override public double getSize()                { return 0.03;    }
            @Override public double getMaxHealth()           { return 200;    }
            @Override public double getMaxSpiritualHealth()  { return 800;    }
            @Override public double getAttack()              { return 5.0;    }
            @Override public double getAttackSpeed()         { return 0.4;     }
            @Override public double getKnockbackResistance() { return 0.2;     }
            @Override public double getMovementSpeed()       { return 0.18;    }
            @Override public double getSwimSpeed()           { return 0.3;     }
        };
    }

    /**
     * HARD here agrees with the difficulty the no-argument constructor passes to the parent.
     */
    @Override public ManasRace.Difficulty getDifficulty()    { return ManasRace.Difficulty.HARD;  }
    public Alignment            getAlignment()     { return Alignment.MAJIN;            }

    /**
     * Only awakening leads forward; the default and harvest festival routes return null.
     */
    public ManasRace getDefaultEvolution(ManasRaceInstance instance, LivingEntity living) { return null; }

    public ManasRace getAwakeningEvolution(ManasRaceInstance instance, LivingEntity living) {
        return AddonRaces.CURSED_DRAGON.get();
    }

    public ManasRace getHarvestFestivalEvolution(ManasRaceInstance instance, LivingEntity living) { return null; }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity living) {
        // The cursed dragon is offered only if the config filter keeps it.
        return AddonRaceConfig.filterEnabled(List.of(
            AddonRaces.CURSED_DRAGON.get()
        ));
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity living) {
        // The dragonkin is the only listed predecessor.
        return List.of(AddonRaces.CORRUPTED_DRAGONKIN.get());
    }

    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity living) {
        Map<EvolutionRequirement, Float> req = new LinkedHashMap<>();
        // EP and fifteen daemon essence each weigh 50, for 100 in total.
        req.put(new EvolutionRequirement.EPRequirement(AddonRaceConfig.getEvolutionEp("corrupted_dragon")), 50f);
        req.put(new EvolutionRequirement.ItemConsumeRequirement(TensuraMobDropItems.DAEMON_ESSENCE.get(), 15), 50f);
        return req;
    }

    @Override
    public List<ManasSkill> getIntrinsicSkills(ManasRaceInstance instance, LivingEntity living) {
        // Magic darkness transform is intrinsic here, while the dragonkin only lists it as
        // learnable.
        List<ManasSkill> skills = new ArrayList<>(super.getIntrinsicSkills(instance, living));
        skills.add(ExtraSkills.SHADOW_MOTION.get());
        skills.add(IntrinsicSkills.DRAGON_SKIN.get());
        skills.add(IntrinsicSkills.DRAGON_EAR.get());
        skills.add(IntrinsicSkills.DRAGON_EYE.get());
        skills.add(IntrinsicSkills.FLAME_BREATH.get());
        skills.add(ExtraSkills.MAGIC_DARKNESS_TRANSFORM.get());
        return skills;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity living) {
        // Two learnables are appended after the dragonewt's inherited ones.
        List<TensuraSkill> learnable = new ArrayList<>(super.getIntrinsicLearnable(instance, living));
        learnable.add(IntrinsicSkills.DARKNESS_TRANSFORM.get());
        learnable.add(ExtraSkills.BLACK_FLAME.get());
        return learnable;
    }
}
