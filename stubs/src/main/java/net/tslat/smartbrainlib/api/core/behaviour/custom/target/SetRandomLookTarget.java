/* Stand-in for SmartBrainLib's SetRandomLookTarget (the library isn't served here): looks in a random direction. The stand-in host runs no AI; it is held in the brain. */
package net.tslat.smartbrainlib.api.core.behaviour.custom.target;

import net.minecraft.world.entity.Mob;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;

public class SetRandomLookTarget<E extends Mob> extends ExtendedBehaviour<E> {
}
