/* Stand-in for the Tensura mod's TensuraBehaviourHelper (the host can't be had here): ready-made brain behaviours of its mobs. */
package io.github.manasmods.tensura.entity.ai.behaviour;

import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.api.core.behaviour.custom.path.SetRandomWalkTarget;
import net.tslat.smartbrainlib.api.core.behaviour.custom.target.TargetOrRetaliate;

public final class TensuraBehaviourHelper {
    private TensuraBehaviourHelper() {
    }

    /** Wandering to a random spot nearby. */
    public static <E extends PathfinderMob> ExtendedBehaviour<E> getMoveToWanderPos() {
        return new SetRandomWalkTarget<>();
    }

    /** Targeting prey: what hurt the mob, or else a living entity {@code prey} accepts. */
    public static <E extends Mob> ExtendedBehaviour<E> getPreyTargeting(E entity, Predicate<LivingEntity> prey) {
        return new TargetOrRetaliate<E>().attackablePredicate(prey);
    }
}
