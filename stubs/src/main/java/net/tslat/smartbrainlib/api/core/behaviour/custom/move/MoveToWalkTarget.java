/* Stand-in for SmartBrainLib's MoveToWalkTarget (the library isn't served here): walks the entity to its walk target. The stand-in host runs no AI; it is held in the brain. */
package net.tslat.smartbrainlib.api.core.behaviour.custom.move;

import net.minecraft.world.entity.PathfinderMob;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;

public class MoveToWalkTarget<E extends PathfinderMob> extends ExtendedBehaviour<E> {
}
