/* Stand-in for the host mod's SkillHelper (the host can't be had here): learning skills under the host's rules
   (with the truly-unique game rule on, a unique skill held by one player can't be learned by another). */
package io.github.manasmods.tensura.ability;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.unique.ITrulyUnique;
import io.github.manasmods.tensura.world.TensuraGameRules;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class SkillHelper {
    private SkillHelper() {
    }

    public static boolean learnSkill(LivingEntity entity, ManasSkill skill) {
        return learnSkill(entity, skill, -1);
    }

    /** Learns the skill; {@code removeTime} ticks until it goes (-1: kept for good). Returns whether it was learned. */
    public static boolean learnSkill(LivingEntity entity, ManasSkill skill, int removeTime) {
        if (skill == null) return false;
        ITrulyUnique unique = trulyUnique(entity, skill);
        ResourceLocation id = skill.getRegistryName();
        if (unique != null && id != null && unique.hasSkill(id)) return false;
        ManasSkillInstance instance = skill.createDefaultInstance();
        instance.setRemoveTime(removeTime);
        if (!SkillAPI.getSkillsFrom(entity).learnSkill(instance)) return false;
        if (unique != null && id != null) unique.addSkill(id);
        return true;
    }

    /** The world's unique-skill record when the rule applies to this player and skill; otherwise null. */
    private static ITrulyUnique trulyUnique(LivingEntity entity, ManasSkill skill) {
        if (!(entity instanceof Player) || !(skill instanceof Skill s) || s.getType() != Skill.SkillType.UNIQUE) return null;
        MinecraftServer server = entity.getServer();
        if (server == null || server.overworld() == null) return null;
        if (!server.getGameRules().getBoolean(TensuraGameRules.TRULY_UNIQUE)) return null;
        return TensuraStorages.getUniqueStorageFrom(server.overworld());
    }
}
