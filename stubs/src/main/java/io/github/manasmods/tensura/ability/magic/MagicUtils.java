/* Stand-in for the host mod's MagicUtils (the host can't be had here). */
package io.github.manasmods.tensura.ability.magic;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.data.TensuraSkillTags;
import net.minecraft.world.entity.LivingEntity;

public final class MagicUtils {
    private MagicUtils() {
    }

    /** Whether the entity casts without chanting: it holds a skill tagged tensura:chant_annulment. */
    public static boolean hasChantAnnulment(LivingEntity entity) {
        for (ManasSkillInstance instance : SkillAPI.getSkillsFrom(entity).getLearnedSkills()) {
            if (instance.is(TensuraSkillTags.CHANT_ANNULMENT)) return true;
        }
        return false;
    }
}
