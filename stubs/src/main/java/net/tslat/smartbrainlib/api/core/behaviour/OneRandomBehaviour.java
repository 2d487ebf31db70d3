/* Stand-in for SmartBrainLib's OneRandomBehaviour (the library isn't served here): runs one of its behaviours picked at random. */
package net.tslat.smartbrainlib.api.core.behaviour;

import net.minecraft.world.entity.LivingEntity;

public class OneRandomBehaviour<E extends LivingEntity> extends GroupBehaviour<E> {
    @SafeVarargs
    public OneRandomBehaviour(ExtendedBehaviour<? super E>... behaviours) {
        super(behaviours);
    }
}
