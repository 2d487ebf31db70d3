/*
 * Defines the first angel stage as a HarpyRace subtype with HOLY alignment, HARD difficulty and
 * Archangel as its next step. Each setup hook wraps the parent hook. Attribute modifiers load the
 * config stats keyed "angel" before the harpy modifiers. Race assignment adds starting EP after
 * the parent's setup, and evolution rewards add bonus EP after the parent's rewards. Skill lists
 * are immutable lists that each later stage copies and extends, and the two flight values tune the
 * inherited harpy flight.
 */
package com.fenbelia.tensuraaddon.race.angel;

import com.fenbelia.tensuraaddon.AddonRaceConfig;
import com.fenbelia.tensuraaddon.TensuraAddon;
import com.fenbelia.tensuraaddon.registry.AddonRaces;
import com.fenbelia.tensuraaddon.registry.AddonSkills;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.race.harpy.HarpyRace;
import io.github.manasmods.tensura.registry.skill.CommonSkills;
import io.github.manasmods.tensura.registry.skill.IntrinsicSkills;
import io.github.manasmods.tensura.registry.skill.ResistanceSkills;
import io.github.manasmods.tensura.storage.Alignment;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/**
 * Angel — first stage of the angel line, holy aligned.
 *
 * Light Transform + Angel Wings intrinsic skills, can learn Holy Attack
 * Resistance and Gravity Flight.
 */
public class AngelRace extends HarpyRace {

    /**
     * Each stage declares this same config location and passes it to AddonRaceConfig.applyStats
     * with its own key and class.
     */
    private static final ResourceLocation RACE_STATS =
            ResourceLocation.fromNamespaceAndPath("ascension", "race_stats");

    /**
     * Apply race stats from config before the parent modifiers are added.
     */
    @Override
    public void addAttributeModifiers(ManasRaceInstance instance, LivingEntity entity) {
        // Runs before super, so in a subclass the stage's own key is applied first and this
        // "angel" key comes later, on the way up the chain, with the same instance.
        AddonRaceConfig.applyStats(this, RACE_STATS, "angel", AngelRace.class);
        super.addAttributeModifiers(instance, entity);
    }

    @Override
    public void triggerEvolutionRewards(ManasRaceInstance instance, LivingEntity entity) {
        super.triggerEvolutionRewards(instance, entity);
        // No later stage overrides this method, so every evolution in this line grants the bonus
        // EP after the parent rewards.
        TensuraAddon.grantEvolutionBonusEp(instance, entity);
    }

    @Override
    public ManasRace.Difficulty getDifficulty() {
        return ManasRace.Difficulty.HARD;
    }

    public Alignment getAlignment() {
        return Alignment.HOLY;
    }

    public ManasRace getDefaultEvolution(ManasRaceInstance instance, LivingEntity entity) {
        // Returned directly, without the config filter that getNextEvolutions applies.
        return AddonRaces.ARCHANGEL.get();
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaceConfig.filterEnabled(List.of(AddonRaces.ARCHANGEL.get()));
    }

    public List<ManasSkill> getIntrinsicSkills(ManasRaceInstance instance, LivingEntity entity) {
        // List.of gives an immutable list, so subclasses wrap it in a new ArrayList before adding
        // entries.
        return List.of(
                IntrinsicSkills.LIGHT_TRANSFORM.get(),
                AddonSkills.ANGEL_WINGS.get()
        );
    }

    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity entity) {
        return List.of(
                ResistanceSkills.HOLY_ATTACK_RESISTANCE.get(),
                CommonSkills.GRAVITY_FLIGHT.get()
        );
    }

    @Override
    public void onRaceSet(ManasRaceInstance instance, LivingEntity entity) {
        super.onRaceSet(instance, entity);
        // The "angel" key is fixed here and no later stage overrides onRaceSet, so every stage in
        // this line reads the same starting-EP entry.
        AddonRaceConfig.applyStartingEp(entity, "angel");
    }

    /**
     * Lowest boost and longest cooldown in the line. Later stages raise the boost and shorten the
     * cooldown, reaching 2.8 and 15 at the deity stages.
     */
    protected float getUpwardBoost() { return 1.2f; }
    protected int getFlightBoostCooldown() { return 60; }
}
