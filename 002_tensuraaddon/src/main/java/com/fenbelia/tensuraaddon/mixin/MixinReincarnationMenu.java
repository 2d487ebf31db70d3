/*
 * Extends two lists built by the reincarnation menu. The race pool gets the enabled addon base
 * races. The reincarnation skill list gets the configured extra unique skills, plus each bird or
 * system skill whose enabled and pool flags are both set. Both hooks run at return: they copy the
 * original list, append to the copy, and set it as the new result.
 */
package com.fenbelia.tensuraaddon.mixin;

import com.fenbelia.tensuraaddon.AddonConfig;
import com.fenbelia.tensuraaddon.AddonRaceConfig;
import com.fenbelia.tensuraaddon.AddonSkillConfig;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.impl.RaceRegistry;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.impl.SkillRegistry;
import io.github.manasmods.tensura.ability.SkillUtils;
import io.github.manasmods.tensura.menu.ReincarnationMenu;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.unique.ITrulyUnique;
import io.github.manasmods.tensura.world.TensuraGameRules;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ReincarnationMenu.class, remap = false)
public class MixinReincarnationMenu {

    @Inject(method = "getRacePool",
            at = @At("RETURN"),
            cancellable = true,
            remap = false)
    private void injectAddonRaces(CallbackInfoReturnable<List<ManasRace>> cir) {
        // Copying into an ArrayList leaves the list the original method returned untouched and
        // gives a list that can grow.
        final List<ManasRace> races = new ArrayList<>(cir.getReturnValue());
        for (final String id : AddonRaceConfig.BASE_RACE_IDS) {
            if (!AddonRaceConfig.isEnabled(id)) continue;
            // Races are looked up under the ascension namespace. An enabled id with no registered
            // race is skipped without error.
            final ManasRace race = RaceRegistry.RACES.get(ResourceLocation.fromNamespaceAndPath("ascension", id));
            if (race != null) races.add(race);
        }
        cir.setReturnValue(races);
    }

    @Inject(method = "getReincarnationSkills",
            at = @At("RETURN"),
            cancellable = true,
            remap = false)
    private static void injectAddonUniqueSkills(List<ManasSkill> pool, ServerLevel level, boolean cheat,
                                                Player player, CallbackInfoReturnable<List<ManasSkill>> cir) {
        final List<ManasSkill> result = new ArrayList<>(cir.getReturnValue());
        // The configured ids are copied so the four built-in ids can be appended without altering
        // the config value itself.
        final List<String> ids = new ArrayList<>(AddonConfig.ADDITIONAL_UNIQUE_SKILLS.get());
        if (AddonSkillConfig.PUNISHING_BIRD_ENABLED.get() && AddonSkillConfig.PUNISHING_BIRD_POOL.get()) {
            ids.add("ascension:punishing_bird");
        }
        if (AddonSkillConfig.JUDGEMENT_BIRD_ENABLED.get() && AddonSkillConfig.JUDGEMENT_BIRD_POOL.get()) {
            ids.add("ascension:judgement_bird");
        }
        if (AddonSkillConfig.BIG_BIRD_ENABLED.get() && AddonSkillConfig.BIG_BIRD_POOL.get()) {
            ids.add("ascension:big_bird");
        }
        if (AddonSkillConfig.SYSTEM_ENABLED.get() && AddonSkillConfig.SYSTEM_POOL.get()) {
            ids.add("ascension:the_system");
        }
        for (final String id : ids) {
            final ManasSkill skill = SkillRegistry.SKILLS.get(ResourceLocation.parse(id));
            // Unregistered ids and skills already in the result are skipped, so an id repeated in
            // the config adds its skill only once.
            if (skill == null || result.contains(skill)) continue;
            // Outside cheat mode, with the truly unique game rule on, a skill already recorded in
            // the overworld's unique storage is held back. That storage is read from the overworld
            // whichever level was passed in.
            if (!cheat && level.getGameRules().getBoolean(TensuraGameRules.TRULY_UNIQUE)) {
                final ITrulyUnique uniqueStorage = TensuraStorages.getUniqueStorageFrom(
                        level.getServer().overworld());
                if (uniqueStorage != null && uniqueStorage.hasSkill(skill.getRegistryName())) continue;
            }
            // Skills the player already has fully are not offered again.
            if (SkillUtils.hasSkillFully(player, skill)) continue;
            result.add(skill);
        }
        cir.setReturnValue(result);
    }
}
