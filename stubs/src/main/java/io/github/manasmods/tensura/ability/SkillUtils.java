/* Stand-in for the host mod's SkillUtils (the host can't be had here): questions about an entity's skills. */
package io.github.manasmods.tensura.ability;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.data.TensuraSkillTags;
import net.minecraft.world.entity.LivingEntity;

public final class SkillUtils {
    private SkillUtils() {
    }

    public static boolean hasSkill(LivingEntity entity, ManasSkill skill) {
        return SkillAPI.getSkillsFrom(entity).getSkill(skill).isPresent();
    }

    /** Holds the skill for good (not as a temporary skill). */
    public static boolean hasSkillFully(LivingEntity entity, ManasSkill skill) {
        return SkillAPI.getSkillsFrom(entity).getSkill(skill).map(i -> !i.isTemporarySkill()).orElse(false);
    }

    public static ManasSkillInstance getSkillOrNull(LivingEntity entity, ManasSkill skill) {
        return SkillAPI.getSkillsFrom(entity).getSkill(skill).orElse(null);
    }

    /** Healing is cancelled while the entity has a toggled-on skill tagged tensura:cancel_healing. */
    public static boolean shouldCancelHealing(LivingEntity entity) {
        for (ManasSkillInstance instance : SkillAPI.getSkillsFrom(entity).getLearnedSkills()) {
            if (instance.isToggled() && instance.is(TensuraSkillTags.CANCEL_HEALING)) return true;
        }
        return false;
    }
}
