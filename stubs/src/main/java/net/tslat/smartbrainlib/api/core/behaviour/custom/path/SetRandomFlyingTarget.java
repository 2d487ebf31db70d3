/* Stand-in for SmartBrainLib's SetRandomFlyingTarget (the library isn't served here): picks a random spot in the air nearby as
 * walk target. The stand-in host runs no AI; it is held in the brain. */
package net.tslat.smartbrainlib.api.core.behaviour.custom.path;

import net.minecraft.world.entity.PathfinderMob;

public class SetRandomFlyingTarget<E extends PathfinderMob> extends SetRandomWalkTarget<E> {
}
