/* Stand-in for Minecraft's OwnableEntity (the host can't be had here): an entity with an owner, found by UUID in its level. */
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.world.level.Level;

public interface OwnableEntity {
    UUID getOwnerUUID();

    Level level();

    /** The owner when it is a living entity in the same level (typed Entity so callers may test it with instanceof). */
    default Entity getOwner() {
        UUID id = getOwnerUUID();
        if (id == null) return null;
        return level().getEntity(id) instanceof LivingEntity living ? living : null;
    }
}
