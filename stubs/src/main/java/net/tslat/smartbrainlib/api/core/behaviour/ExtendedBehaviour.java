/* Stand-in for SmartBrainLib's ExtendedBehaviour (the library isn't served here): a brain behaviour with a start condition and a
 * run time. The stand-in host runs no AI; {@link #canStart} and {@link #getRunTime} answer from what was configured. */
package net.tslat.smartbrainlib.api.core.behaviour;

import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;

public abstract class ExtendedBehaviour<E extends LivingEntity> {
    private Predicate<E> startCondition = entity -> true;
    private Function<E, Integer> runtimeProvider = entity -> 60;

    public ExtendedBehaviour<E> startCondition(Predicate<E> condition) {
        this.startCondition = condition;
        return this;
    }

    public ExtendedBehaviour<E> runFor(Function<E, Integer> timeProvider) {
        this.runtimeProvider = timeProvider;
        return this;
    }

    public boolean canStart(E entity) {
        return startCondition.test(entity);
    }

    public int getRunTime(E entity) {
        return runtimeProvider.apply(entity);
    }
}
