/* Stand-in for the Tensura mod's SubordinateFollowOwner (the host can't be had here): a tamed subordinate follows its owner.
 * The stand-in host runs no AI; {@link #canStart} tells whether it would. */
package io.github.manasmods.tensura.entity.ai.behaviour.path;

import net.minecraft.world.entity.TamableAnimal;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;

public class SubordinateFollowOwner<E extends TamableAnimal> extends ExtendedBehaviour<E> {
    @Override
    public boolean canStart(E entity) {
        return entity.isTame() && !entity.isOrderedToSit() && entity.getOwner() != null && super.canStart(entity);
    }
}
