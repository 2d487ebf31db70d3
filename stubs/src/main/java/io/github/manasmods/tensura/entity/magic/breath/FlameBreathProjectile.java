/* Stand-in for the Tensura mod's FlameBreathProjectile (the host can't be had here): a breath of fire; what it hits also burns
 * for five seconds. */
package io.github.manasmods.tensura.entity.magic.breath;

import io.github.manasmods.manascore.skill.api.EntityEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class FlameBreathProjectile extends BreathEntity {
    public FlameBreathProjectile(EntityType<? extends FlameBreathProjectile> type, Level level) {
        super(type, level);
    }

    @Override
    protected boolean hitEntity(Entity target, EntityEvents.ProjectileHitResult result) {
        boolean hurt = super.hitEntity(target, result);
        if (hurt) target.setRemainingFireTicks(100);
        return hurt;
    }
}
