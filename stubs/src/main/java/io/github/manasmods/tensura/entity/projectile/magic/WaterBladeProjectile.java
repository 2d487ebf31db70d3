/* Stand-in for the Tensura mod's WaterBladeProjectile (the host can't be had here): a blade of water shot by a skill; it flies
 * and hits as its base does. */
package io.github.manasmods.tensura.entity.projectile.magic;

import io.github.manasmods.tensura.entity.projectile.TensuraFlyingProjectile;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class WaterBladeProjectile extends TensuraFlyingProjectile {
    public WaterBladeProjectile(EntityType<? extends WaterBladeProjectile> type, Level level) {
        super(type, level);
    }
}
