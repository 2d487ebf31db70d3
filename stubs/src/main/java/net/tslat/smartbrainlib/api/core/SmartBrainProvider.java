/* Stand-in for SmartBrainLib's SmartBrainProvider (the library isn't served here): the brain provider of a SmartBrainOwner;
 * it reads the owner's sensors and activity groups. The brain it makes holds no memory types of its own. */
package net.tslat.smartbrainlib.api.core;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.Brain;
import net.tslat.smartbrainlib.api.SmartBrainOwner;
import net.tslat.smartbrainlib.api.core.sensor.ExtendedSensor;

public class SmartBrainProvider<E extends LivingEntity & SmartBrainOwner<E>> extends Brain.Provider<E> {
    private final E owner;

    public SmartBrainProvider(E owner) {
        super(List.of());
        this.owner = owner;
    }

    public E getOwner() {
        return owner;
    }

    public List<? extends ExtendedSensor<? extends E>> getSensors() {
        return owner.getSensors();
    }

    /** The owner's core, idle and fight groups, in that order. */
    public List<BrainActivityGroup<? extends E>> getActivityGroups() {
        List<BrainActivityGroup<? extends E>> groups = new ArrayList<>();
        groups.add(owner.getCoreTasks());
        groups.add(owner.getIdleTasks());
        groups.add(owner.getFightTasks());
        return groups;
    }
}
