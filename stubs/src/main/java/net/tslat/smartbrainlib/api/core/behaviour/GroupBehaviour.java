/* Stand-in for SmartBrainLib's GroupBehaviour (the library isn't served here): a behaviour made of other behaviours. */
package net.tslat.smartbrainlib.api.core.behaviour;

import java.util.Arrays;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;

public abstract class GroupBehaviour<E extends LivingEntity> extends ExtendedBehaviour<E> {
    private final List<ExtendedBehaviour<? super E>> behaviours;

    @SafeVarargs
    protected GroupBehaviour(ExtendedBehaviour<? super E>... behaviours) {
        this.behaviours = List.copyOf(Arrays.asList(behaviours));
    }

    public List<ExtendedBehaviour<? super E>> getBehaviours() {
        return behaviours;
    }
}
