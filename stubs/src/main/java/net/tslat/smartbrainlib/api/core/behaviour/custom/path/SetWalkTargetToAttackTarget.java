/* Stand-in for SmartBrainLib's SetWalkTargetToAttackTarget (the library isn't served here): sets the walk target to the attack target. The stand-in host runs no AI; it is held in the brain. */
package net.tslat.smartbrainlib.api.core.behaviour.custom.path;

import net.minecraft.world.entity.Mob;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;

public class SetWalkTargetToAttackTarget<E extends Mob> extends ExtendedBehaviour<E> {
}
