/*
 * Grants advancements in the "ascension" namespace based on a player's learned skills and race.
 * tick counts that namespace's unique, ultimate and bird skills, then calls grant for each
 * threshold reached. grant looks up the advancement and returns if it is missing or already done.
 * Otherwise it awards every remaining criterion, so repeated tick calls do not award anything
 * twice.
 */
package com.fenbelia.tensuraaddon.handler;

import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public final class AscensionAchievements {

    private static final List<String> BIRDS = List.of("punishing_bird", "judgement_bird", "big_bird");

    private static final List<String> ULTIMATES = List.of(
            "timeless_mage", "one_who_seals", "slayer_of_dragons", "evil_majin",
            "unbound_jester", "blood_sovereign", "all_seeing_truth", "ruler_of_death",
            "god_of_fortune", "apocalypse_bird", "shadow_monarch");

    private AscensionAchievements() {
    }

    public static void grant(ServerPlayer p, String id) {
        var adv = p.server.getAdvancements().get(ResourceLocation.fromNamespaceAndPath("ascension", id));
        if (adv == null) return;
        var progress = p.getAdvancements().getOrStartProgress(adv);
        if (progress.isDone()) return;
        // Awarding each remaining criterion completes the advancement in one call, whatever its
        // criteria are.
        for (String criterion : progress.getRemainingCriteria()) {
            p.getAdvancements().award(adv, criterion);
        }
    }

    public static void tick(ServerPlayer p) {
        int uniques = 0;
        int ultimates = 0;
        int birds = 0;
        boolean mastered = false;

        for (ManasSkillInstance si : SkillAPI.getSkillsFrom(p).getLearnedSkills()) {
            ResourceLocation id = si.getSkill().getRegistryName();
            if (id == null || !id.getNamespace().equals("ascension")) continue;
            // Skills in the namespace that are not a Skill subclass are skipped and count toward
            // no total.
            if (!(si.getSkill() instanceof Skill s)) continue;

            if (s.getType() == Skill.SkillType.UNIQUE) {
                uniques++;
                // The flag becomes true if any single unique skill is mastered.
                if (s.isMastered(si, p)) mastered = true;
                if (BIRDS.contains(id.getPath())) birds++;
            } else if (s.getType() == Skill.SkillType.ULTIMATE) {
                ultimates++;
                // An ultimate missing from the list still counts toward the totals but gets no
                // advancement of its own; "shadow_monarch" maps to "ultimate_shadow_monarch".
                if (ULTIMATES.contains(id.getPath())) grant(p, "ultimate_" + id.getPath());
            }
        }

        if (uniques > 0) grant(p, "first_unique");
        if (mastered) grant(p, "master_unique");
        if (uniques >= 5) grant(p, "unique_collector");
        if (ultimates > 0) grant(p, "awaken");
        if (ultimates >= 3) grant(p, "three_ultimates");
        // The bird count must be exactly three, and the list holds three names.
        if (birds == 3) grant(p, "three_birds");

        // Any race registered in the "ascension" namespace grants the race advancement.
        RaceAPI.getRaceFrom(p).getRace().ifPresent(race -> {
            ResourceLocation raceId = race.getRace().getRegistryName();
            if (raceId != null && raceId.getNamespace().equals("ascension")) {
                grant(p, "ascension_race");
            }
        });
    }
}
