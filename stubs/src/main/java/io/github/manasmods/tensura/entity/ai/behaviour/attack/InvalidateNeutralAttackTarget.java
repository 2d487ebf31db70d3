/* Stand-in for the Tensura mod's InvalidateNeutralAttackTarget (the host can't be had here): drops the attack target when it is
 * gone or no longer hostile. The stand-in host runs no AI; it is held in the brain. */
package io.github.manasmods.tensura.entity.ai.behaviour.attack;

import net.minecraft.world.entity.Mob;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;

public class InvalidateNeutralAttackTarget<E extends Mob> extends ExtendedBehaviour<E> {
}
