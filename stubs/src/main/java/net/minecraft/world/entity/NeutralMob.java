/* Stand-in for Minecraft's NeutralMob (the host can't be had here): a mob that stays angry at one target for a time,
   with the anger saved as "AngerTime" and "AngryAt". */
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public interface NeutralMob {
    int getRemainingPersistentAngerTime();

    void setRemainingPersistentAngerTime(int time);

    UUID getPersistentAngerTarget();

    void setPersistentAngerTarget(UUID target);

    void startPersistentAngerTimer();

    default void addPersistentAngerSaveData(CompoundTag tag) {
        tag.putInt("AngerTime", getRemainingPersistentAngerTime());
        if (getPersistentAngerTarget() != null) tag.putUUID("AngryAt", getPersistentAngerTarget());
    }

    default void readPersistentAngerSaveData(Level level, CompoundTag tag) {
        setRemainingPersistentAngerTime(tag.getInt("AngerTime"));
        if (level instanceof ServerLevel serverLevel && tag.hasUUID("AngryAt")) {
            UUID id = tag.getUUID("AngryAt");
            setPersistentAngerTarget(id);
            if (serverLevel.getEntity(id) instanceof LivingEntity living && this instanceof Mob mob) mob.setTarget(living);
        }
    }

    default boolean isAngry() { return getRemainingPersistentAngerTime() > 0; }

    default void stopBeingAngry() {
        setRemainingPersistentAngerTime(0);
        setPersistentAngerTarget(null);
        if (this instanceof Mob mob) mob.setTarget(null);
    }
}
