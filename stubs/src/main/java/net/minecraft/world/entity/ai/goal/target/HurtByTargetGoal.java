/* Stand-in for Minecraft's HurtByTargetGoal (the host can't be had here): targets whoever last hurt the mob. */
package net.minecraft.world.entity.ai.goal.target;

import java.util.Arrays;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

public class HurtByTargetGoal extends TargetGoal {
    private final Class<?>[] toIgnoreDamage;
    private int timestamp;

    public HurtByTargetGoal(PathfinderMob mob, Class<?>... toIgnoreDamage) {
        super(mob, true);
        this.toIgnoreDamage = toIgnoreDamage;
    }

    @Override
    public boolean canUse() {
        LivingEntity attacker = mob.getLastHurtByMob();
        if (attacker == null || mob.getLastHurtByMobTimestamp() == timestamp) return false;
        if (Arrays.stream(toIgnoreDamage).anyMatch(c -> c.isInstance(attacker))) return false;
        return mob.canAttack(attacker);
    }

    @Override
    public void start() {
        // This stub only targets the attacker, unlike Minecraft, whose goal can also alert nearby
        // mobs.
        targetMob = mob.getLastHurtByMob();
        mob.setTarget(targetMob);
        timestamp = mob.getLastHurtByMobTimestamp();
    }
}
