/* Stand-in for SmartBrainLib's SetRandomWalkTarget (the library isn't served here): picks a random spot nearby as walk target. The stand-in host runs no AI; it is held in the brain. */
package net.tslat.smartbrainlib.api.core.behaviour.custom.path;

import net.minecraft.world.entity.PathfinderMob;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;

public class SetRandomWalkTarget<E extends PathfinderMob> extends ExtendedBehaviour<E> {
}
