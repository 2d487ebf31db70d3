/* Stand-in for SmartBrainLib's BrainActivityGroup (the library isn't served here): the behaviours of one brain activity
 * ("core", "idle", "fight"), in priority order. */
package net.tslat.smartbrainlib.api.core;

import java.util.Arrays;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;

/**
 * Stores an activity name with an unmodifiable copy of its behaviours; the activity is a plain
 * string here, where SmartBrainLib uses Minecraft's Activity type.
 */
public class BrainActivityGroup<T extends LivingEntity> {
    private final String activity;
    private final List<ExtendedBehaviour<? super T>> behaviours;

    public BrainActivityGroup(String activity, List<ExtendedBehaviour<? super T>> behaviours) {
        this.activity = activity;
        this.behaviours = List.copyOf(behaviours);
    }

    public static <T extends LivingEntity> BrainActivityGroup<T> empty() {
        return new BrainActivityGroup<T>("empty", List.of());
    }

    @SafeVarargs
    public static <T extends LivingEntity> BrainActivityGroup<T> coreTasks(ExtendedBehaviour<? super T>... behaviours) {
        return new BrainActivityGroup<T>("core", Arrays.asList(behaviours));
    }

    @SafeVarargs
    public static <T extends LivingEntity> BrainActivityGroup<T> idleTasks(ExtendedBehaviour<? super T>... behaviours) {
        return new BrainActivityGroup<T>("idle", Arrays.asList(behaviours));
    }

    @SafeVarargs
    public static <T extends LivingEntity> BrainActivityGroup<T> fightTasks(ExtendedBehaviour<? super T>... behaviours) {
        return new BrainActivityGroup<T>("fight", Arrays.asList(behaviours));
    }

    public String getActivity() {
        return activity;
    }

    public List<ExtendedBehaviour<? super T>> getBehaviours() {
        return behaviours;
    }
}
