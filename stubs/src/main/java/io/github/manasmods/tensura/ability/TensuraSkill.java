/* Stand-in for the host mod's TensuraSkill (the host can't be had here): the base of the host's skills, magic and
   battlewill, on top of the core library's skill. Mastery gained in any of them is scaled by the holder's
   ABILITY_MASTERY_GAIN attribute (1 by default). */
package io.github.manasmods.tensura.ability;

import dev.architectury.event.EventResult;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillEvents;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import net.minecraft.world.entity.LivingEntity;

public class TensuraSkill extends ManasSkill {
    static {
        SkillEvents.SKILL_MASTERY.register((instance, entity, amount) -> {
            if (instance.getSkill() instanceof TensuraSkill && amount.get() != null
                    && entity.getAttribute(TensuraAttributes.ABILITY_MASTERY_GAIN) != null) {
                amount.set(amount.get() * entity.getAttributeValue(TensuraAttributes.ABILITY_MASTERY_GAIN));
            }
            return EventResult.pass();
        });
    }

    /** Adds one mastery point to the instance (the holder's SKILL_MASTERY listeners may change it). */
    public void addMasteryPoint(ManasSkillInstance instance, LivingEntity entity) {
        instance.addMasteryPoint(entity);
    }
}
