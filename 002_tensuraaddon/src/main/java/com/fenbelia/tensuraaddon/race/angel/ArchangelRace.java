/*
 * Defines the second angel stage, reached from Angel and leading to Seraphim, with HARD
 * difficulty. Each hook extends its Angel counterpart instead of replacing it. Stats for the
 * "archangel" key are applied before the parent chain runs, and each skill list starts as a copy
 * of the parent's list with three entries appended. Evolving into this stage needs only the
 * configured archangel EP.
 */
package com.fenbelia.tensuraaddon.race.angel;

import com.fenbelia.tensuraaddon.AddonRaceConfig;
import com.fenbelia.tensuraaddon.registry.AddonRaces;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;
import io.github.manasmods.tensura.registry.skill.CommonSkills;
import io.github.manasmods.tensura.registry.skill.ExtraSkills;
import io.github.manasmods.tensura.registry.skill.IntrinsicSkills;
import io.github.manasmods.tensura.registry.skill.ResistanceSkills;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/**
 * Archangel — evolves from Angel.
 *
 * Divine Ki Release + Magic Aura + Self Regeneration, can learn Sacred Haki
 * + Magic Light Transform + Light Attack Nullification.
 */
public class ArchangelRace extends AngelRace {

    private static final ResourceLocation RACE_STATS =
            ResourceLocation.fromNamespaceAndPath("ascension", "race_stats");

    @Override
    public void addAttributeModifiers(ManasRaceInstance instance, LivingEntity entity) {
        // Called first. Then super applies the "angel" stats and the harpy modifiers, so one
        // entity goes through applyStats twice with two different keys.
        AddonRaceConfig.applyStats(this, RACE_STATS, "archangel", ArchangelRace.class);
        super.addAttributeModifiers(instance, entity);
    }

    @Override
    public ManasRace.Difficulty getDifficulty() {
        return ManasRace.Difficulty.HARD;
    }

    @Override
    public ManasRace getDefaultEvolution(ManasRaceInstance instance, LivingEntity entity) {
        // Returned without the filter that getNextEvolutions applies.
        return AddonRaces.SERAPHIM.get();
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        return AddonRaceConfig.filterEnabled(List.of(AddonRaces.SERAPHIM.get()));
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        return List.of(AddonRaces.ANGEL.get());
    }

    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        // LinkedHashMap keeps insertion order. The EP requirement is the only entry, so it carries
        // the full weight of 100.
        Map<EvolutionRequirement, Float> requirements = new LinkedHashMap<>();
        requirements.put(
                new EvolutionRequirement.EPRequirement(AddonRaceConfig.getEvolutionEp("archangel")),
                100f);
        return requirements;
    }

    @Override
    public List<ManasSkill> getIntrinsicSkills(ManasRaceInstance instance, LivingEntity entity) {
        // The copy into an ArrayList is needed because the parent returns an immutable List.of,
        // and calling add on that list would throw UnsupportedOperationException. The resulting
        // order is Light Transform, Angel Wings, then the three skills added here.
        List<ManasSkill> skills = new ArrayList<>(super.getIntrinsicSkills(instance, entity));
        skills.add(IntrinsicSkills.DIVINE_KI_RELEASE.get());
        skills.add(ExtraSkills.MAGIC_AURA.get());
        skills.add(CommonSkills.SELF_REGENERATION.get());

        return skills;
    }

    @Override
    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity entity) {
        // Same copy-then-append pattern: Holy Attack Resistance and Gravity Flight from Angel come
        // first, followed by these three.
        List<TensuraSkill> skills = new ArrayList<>(super.getIntrinsicLearnable(instance, entity));
        skills.add(ExtraSkills.SACRED_HAKI.get());
        skills.add(ExtraSkills.MAGIC_LIGHT_TRANSFORM.get());
        skills.add(ResistanceSkills.LIGHT_ATTACK_NULLIFICATION.get());
        return skills;
    }

    /**
     * Raised from Angel's boost of 1.2 and cooldown of 60.
     */
    @Override protected float getUpwardBoost() { return 1.5f; }
    @Override protected int getFlightBoostCooldown() { return 50; }
}
