/* Stand-in for SmartBrainLib's SetRetaliateTarget (the library isn't served here): targets whatever last hurt the entity. The stand-in host runs no AI; it is held in the brain. */
package net.tslat.smartbrainlib.api.core.behaviour.custom.target;

import net.minecraft.world.entity.LivingEntity;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;

public class SetRetaliateTarget<E extends LivingEntity> extends ExtendedBehaviour<E> {
}
