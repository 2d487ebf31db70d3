/* Stand-in for the manasmods core library's SkillEvents (the host can't be had here): events fired by the skill
   storage when mastery is gained, a skill is activated or toggled, and a cooldown counts down. */
package io.github.manasmods.manascore.skill.api;

import dev.architectury.event.Event;
import dev.architectury.event.EventResult;
import io.github.manasmods.manascore.event.ManasEvent;
import io.github.manasmods.manascore.network.api.util.Changeable;
import net.minecraft.world.entity.LivingEntity;

public final class SkillEvents {
    private SkillEvents() {
    }

    public static final Event<SkillMasteryEvent> SKILL_MASTERY = ManasEvent.create(SkillMasteryEvent.class);
    public static final Event<SkillActivationEvent> ACTIVATE_SKILL = ManasEvent.create(SkillActivationEvent.class);
    public static final Event<SkillToggleEvent> TOGGLE_SKILL = ManasEvent.create(SkillToggleEvent.class);
    public static final Event<SkillUpdateCooldownEvent> SKILL_UPDATE_COOLDOWN = ManasEvent.create(SkillUpdateCooldownEvent.class);

    @FunctionalInterface
    public interface SkillMasteryEvent {
        EventResult gainMastery(ManasSkillInstance instance, LivingEntity entity, Changeable<Double> amount);
    }

    @FunctionalInterface
    public interface SkillActivationEvent {
        EventResult activateSkill(Changeable<ManasSkillInstance> instance, LivingEntity entity, int keyNumber, int mode);
    }

    @FunctionalInterface
    public interface SkillToggleEvent {
        EventResult toggleSkill(Changeable<ManasSkillInstance> instance, LivingEntity entity);
    }

    @FunctionalInterface
    public interface SkillUpdateCooldownEvent {
        EventResult updateCooldown(ManasSkillInstance instance, LivingEntity entity, int mode, int currentCooldown, Changeable<Integer> nextCooldown);
    }
}
