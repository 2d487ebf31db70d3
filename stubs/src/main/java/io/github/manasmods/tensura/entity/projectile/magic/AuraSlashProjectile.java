/* Stand-in for the Tensura mod's AuraSlashProjectile (the host can't be had here): a slash of aura; it flies and hits as its
 * base does. */
package io.github.manasmods.tensura.entity.projectile.magic;

import io.github.manasmods.tensura.entity.projectile.TensuraFlyingProjectile;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class AuraSlashProjectile extends TensuraFlyingProjectile {
    public AuraSlashProjectile(EntityType<? extends AuraSlashProjectile> type, Level level) {
        super(type, level);
    }
}
