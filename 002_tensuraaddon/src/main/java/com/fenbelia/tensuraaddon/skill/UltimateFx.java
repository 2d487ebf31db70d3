/*
 * Every fifth tick of a player, checks which Ultimate skills are learned and toggled on, plus the
 * Ruler of Death domain and God of Fortune lucky flags, and calls SkillAuraEntity.ensure with the
 * matching aura kind and a scale or configured radius.
 */
package com.fenbelia.tensuraaddon.skill;

import com.fenbelia.tensuraaddon.AddonSkillConfig;
import com.fenbelia.tensuraaddon.entity.SkillAuraEntity;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

/** Per-player tick sweep that keeps each learned Ultimate's persistent
    aura alive on toggle-on. */
public final class UltimateFx {
    private UltimateFx() {}

    /**
     * True only if some learned instance's skill is of the given class or a subclass and is
     * toggled; a learned but untoggled skill gives false.
     */
    public static boolean toggled(LivingEntity e, Class<? extends ManasSkill> cls) {
        return SkillAPI.getSkillsFrom(e).getLearnedSkills().stream()
                .anyMatch(si -> cls.isInstance(si.getSkill()) && si.isToggled());
    }

    public static void tickPlayer(ServerPlayer player) {
        // Limits the stream scans to one tick in five: ticks 0, 5 and 10 run, tick 7 returns.
        if (player.tickCount % 5 != 0) return;

        if (toggled(player, TimelessMageSkill.class))
            SkillAuraEntity.ensure(player, SkillAuraEntity.Kind.TIMELESS, 1f);

        if (toggled(player, EvilMajinSkill.class))
            SkillAuraEntity.ensure(player, SkillAuraEntity.Kind.MAJIN, 1f);

        if (toggled(player, UnboundJesterSkill.class))
            SkillAuraEntity.ensure(player, SkillAuraEntity.Kind.JESTER, 1f);

        if (toggled(player, RulerOfDeathSkill.class)) {
            // RoD grip radius is drawn from AddonSkillConfig.
            SkillAuraEntity.ensure(player, SkillAuraEntity.Kind.DEATH_GRIP,
                    AddonSkillConfig.ROD_GRIP_RADIUS.get().floatValue());
        }
        // Death Domain — long-lived active aura independent of Grip toggle.
        if (RulerOfDeathSkill.isDomainActive(player)) {
            // Both Ruler of Death auras can be ensured in one sweep, each with its own radius.
            SkillAuraEntity.ensure(player, SkillAuraEntity.Kind.DEATH_DOMAIN,
                    AddonSkillConfig.ROD_DOMAIN_RADIUS.get().floatValue());
        }

        if (GodOfFortuneSkill.isLucky(player))
            SkillAuraEntity.ensure(player, SkillAuraEntity.Kind.LUCKY, 1f);

        if (toggled(player, GreatMageSkill.class))
            SkillAuraEntity.ensure(player, SkillAuraEntity.Kind.GREAT_MAGE, 1f);

        // Trash Gamer's Prodigy aura is maintained by TrashGamerSkill.tickPlayer.
    }
}
