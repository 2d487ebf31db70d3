/* Stand-in for SmartBrainLib's SetPlayerLookTarget (the library isn't served here): looks at a nearby player. The stand-in host runs no AI; it is held in the brain. */
package net.tslat.smartbrainlib.api.core.behaviour.custom.target;

import net.minecraft.world.entity.LivingEntity;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;

public class SetPlayerLookTarget<E extends LivingEntity> extends ExtendedBehaviour<E> {
}
