/* Stand-in for SmartBrainLib's SmartBrainOwner (the library isn't served here): an entity whose brain is made of the sensors
 * and activity groups it names. The stand-in runs no AI: {@link #tickBrain} does nothing. */
package net.tslat.smartbrainlib.api;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.tslat.smartbrainlib.api.core.BrainActivityGroup;
import net.tslat.smartbrainlib.api.core.sensor.ExtendedSensor;

public interface SmartBrainOwner<T extends LivingEntity & SmartBrainOwner<T>> {
    List<? extends ExtendedSensor<? extends T>> getSensors();

    default BrainActivityGroup<? extends T> getCoreTasks() {
        return BrainActivityGroup.empty();
    }

    default BrainActivityGroup<? extends T> getIdleTasks() {
        return BrainActivityGroup.empty();
    }

    default BrainActivityGroup<? extends T> getFightTasks() {
        return BrainActivityGroup.empty();
    }

    /** One brain update; the stand-in host runs no AI, so nothing happens. */
    default void tickBrain(T entity) {
    }
}
