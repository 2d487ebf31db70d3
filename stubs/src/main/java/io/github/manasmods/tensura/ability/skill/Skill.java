/* Stand-in for the host mod's Skill (the host can't be had here): a skill of one of the host's kinds (intrinsic,
   common, extra, unique, ultimate, resistance). */
package io.github.manasmods.tensura.ability.skill;

import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.config.ability.SkillConfig;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ability.AbilitySlot;
import io.github.manasmods.tensura.storage.ability.AbilityStorage;
import net.minecraft.world.entity.LivingEntity;

public class Skill extends TensuraSkill {
    /** The host's skill settings. */
    protected static final SkillConfig BASE_CONFIG = ConfigRegistry.getConfig(SkillConfig.class);
    private final SkillType type;

    public Skill(SkillType type) {
        this.type = type;
    }

    public SkillType getType() {
        return type;
    }

    /** Whether the skill sits in one of the entity's ability slots (any slot set). */
    public boolean isInSlot(LivingEntity entity, ManasSkillInstance instance) {
        AbilityStorage storage = TensuraStorages.getAbilityFrom(entity);
        if (storage == null) return false;
        for (int set = 0; set < storage.getSlotSetCount(); set++) {
            for (AbilitySlot slot : storage.getAbilitySlots(set)) {
                if (slot != null && !slot.isEmpty() && slot.getSkill() == instance.getSkill()) return true;
            }
        }
        return false;
    }

    public enum SkillType {
        INTRINSIC, COMMON, EXTRA, UNIQUE, ULTIMATE, RESISTANCE
    }
}
