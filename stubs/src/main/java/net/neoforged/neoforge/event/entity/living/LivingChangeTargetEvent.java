/*
 * Stand-in for NeoForge's LivingChangeTargetEvent (the host can't be had here): a mob is about to
 * set a new attack target; listeners may swap the target or cancel the change.
 */
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;

public class LivingChangeTargetEvent extends LivingEvent implements ICancellableEvent {
    private final LivingEntity originalAboutToBeSetTarget;
    private LivingEntity newAboutToBeSetTarget;

    public LivingChangeTargetEvent(LivingEntity entity, LivingEntity originalTarget) {
        super(entity);
        this.originalAboutToBeSetTarget = originalTarget;
        this.newAboutToBeSetTarget = originalTarget;
    }

    public LivingEntity getOriginalAboutToBeSetTarget() {
        return originalAboutToBeSetTarget;
    }

    public LivingEntity getNewAboutToBeSetTarget() {
        return newAboutToBeSetTarget;
    }

    public void setNewAboutToBeSetTarget(LivingEntity target) {
        this.newAboutToBeSetTarget = target;
    }
}
