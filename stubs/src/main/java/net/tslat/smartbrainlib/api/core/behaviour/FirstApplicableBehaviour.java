/* Stand-in for SmartBrainLib's FirstApplicableBehaviour (the library isn't served here): runs the first of its behaviours that
 * can start, in the order given. */
package net.tslat.smartbrainlib.api.core.behaviour;

import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;

public class FirstApplicableBehaviour<E extends LivingEntity> extends GroupBehaviour<E> {
    @SafeVarargs
    public FirstApplicableBehaviour(ExtendedBehaviour<? super E>... behaviours) {
        super(behaviours);
    }

    /** The behaviour that would run for {@code entity}. */
    @SuppressWarnings("unchecked")
    public Optional<ExtendedBehaviour<? super E>> pick(E entity) {
        for (ExtendedBehaviour<? super E> behaviour : getBehaviours()) {
            if (((ExtendedBehaviour<E>) behaviour).canStart(entity)) return Optional.of(behaviour);
        }
        return Optional.empty();
    }
}
