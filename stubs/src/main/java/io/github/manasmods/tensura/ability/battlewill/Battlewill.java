/* Stand-in for the host mod's Battlewill (the host can't be had here): arts fuelled by aura, used while the key
   is held. */
package io.github.manasmods.tensura.ability.battlewill;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.TensuraSkill;
import net.minecraft.world.entity.LivingEntity;

public class Battlewill extends TensuraSkill {
    /** Holding goes on while the art is not on cooldown for this mode. */
    @Override
    public boolean onHeld(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode) {
        return !instance.onCoolDown(mode) || instance.canIgnoreCoolDown(entity, mode);
    }
}
