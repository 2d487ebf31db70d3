/* Stand-in for Minecraft's NearestAttackableTargetGoal (the host can't be had here): every so often targets the nearest
   attackable entity of a class within follow range. */
package net.minecraft.world.entity.ai.goal.target;

import java.util.function.Predicate;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> targetType;
    protected final int randomInterval;
    private final Predicate<LivingEntity> selector;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        this(mob, targetType, 10, mustSee, false, null);
    }

    /** mustReach would need path finding; the stand-in has none, so it is not checked. */
    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee, boolean mustReach,
                                       Predicate<LivingEntity> selector) {
        super(mob, mustSee);
        this.targetType = targetType;
        this.randomInterval = randomInterval;
        this.selector = selector;
    }

    @Override
    public boolean canUse() {
        if (randomInterval > 0 && mob.getRandom().nextInt(randomInterval) != 0) return false;
        double range = getFollowDistance();
        LivingEntity best = null;
        double bestDistance = range * range;
        for (T candidate : mob.level().getEntitiesOfClass(targetType, mob.getBoundingBox().inflate(range), e -> e != mob && e.isAlive())) {
            if (!mob.canAttack(candidate) || (selector != null && !selector.test(candidate))) continue;
            if (mustSee && !mob.hasLineOfSight(candidate)) continue;
            double d = mob.distanceToSqr(candidate);
            if (d <= bestDistance) {
                bestDistance = d;
                best = candidate;
            }
        }
        targetMob = best;
        return best != null;
    }

    @Override
    public void start() { mob.setTarget(targetMob); }
}
