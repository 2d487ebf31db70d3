/* Stand-in for the host mod's SubordinateHelper (the host can't be had here): a subordinate's owner (from its
   existence storage) and its standing orders, kept in its persistent data. */
package io.github.manasmods.tensura.util;

import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import java.util.UUID;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public final class SubordinateHelper {
    public static final String MOVEMENT_ORDER = "TensuraMovementOrder";
    public static final String BEHAVIOUR_ORDER = "TensuraBehaviourOrder";

    private SubordinateHelper() {
    }

    /** The owner: the temporary one while set, else the permanent one; null when unowned. */
    public static UUID getSubordinateOwnerUUID(LivingEntity entity) {
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        return existence.getTemporaryOwner() != null ? existence.getTemporaryOwner() : existence.getPermanentOwner();
    }

    /** The owner when it is a player in the entity's level; otherwise null. */
    public static LivingEntity getSubordinateOwner(LivingEntity entity) {
        UUID owner = getSubordinateOwnerUUID(entity);
        return owner == null || entity.level() == null ? null : entity.level().getPlayerByUUID(owner);
    }

    public static boolean isOrderedToStay(LivingEntity entity) {
        return "stay".equals(entity.getPersistentData().getString(MOVEMENT_ORDER));
    }

    public static void setStay(Mob mob) {
        mob.getPersistentData().putString(MOVEMENT_ORDER, "stay");
    }

    public static void setFollow(Mob mob) {
        mob.getPersistentData().putString(MOVEMENT_ORDER, "follow");
    }

    public static void setWander(Mob mob) {
        mob.getPersistentData().putString(MOVEMENT_ORDER, "wander");
    }

    public static void setAggressive(Mob mob) {
        mob.getPersistentData().putString(BEHAVIOUR_ORDER, "aggressive");
    }

    public static void setPassive(Mob mob) {
        mob.getPersistentData().putString(BEHAVIOUR_ORDER, "passive");
    }

    public static void setProtect(Mob mob) {
        mob.getPersistentData().putString(BEHAVIOUR_ORDER, "protect");
    }
}
