/* Stand-in for SmartBrainLib's LookAtTarget (the library isn't served here): turns the entity's head toward its look target. The stand-in host runs no AI; it is held in the brain. */
package net.tslat.smartbrainlib.api.core.behaviour.custom.look;

import net.minecraft.world.entity.Mob;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;

public class LookAtTarget<E extends Mob> extends ExtendedBehaviour<E> {
}
