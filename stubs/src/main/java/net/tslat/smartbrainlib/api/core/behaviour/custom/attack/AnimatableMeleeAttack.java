/* Stand-in for SmartBrainLib's AnimatableMeleeAttack (the library isn't served here): a melee attack whose hit lands some ticks after it starts, to match an animation. The stand-in host runs no AI; it is held in the brain. */
package net.tslat.smartbrainlib.api.core.behaviour.custom.attack;

import net.minecraft.world.entity.Mob;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;

public class AnimatableMeleeAttack<E extends Mob> extends ExtendedBehaviour<E> {
    private final int delayTicks;

    public AnimatableMeleeAttack(int delayTicks) {
        this.delayTicks = delayTicks;
    }

    public int getDelayTicks() {
        return delayTicks;
    }
}
