/* Stand-in for Minecraft's ExperienceOrb (the host can't be had here): experience on the ground, given to a player
   who comes within 1.5 blocks; gone after 6000 ticks. */
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ExperienceOrb extends Entity {
    private int value;
    private int age;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) {
        super(type, level);
    }

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityType.EXPERIENCE_ORB, level);
        setPos(x, y, z);
        this.value = value;
    }

    /** Drops the amount as one orb at the position. */
    public static void award(ServerLevel level, Vec3 pos, int amount) {
        if (amount > 0) level.addFreshEntity(new ExperienceOrb(level, pos.x, pos.y, pos.z, amount));
    }

    public int getValue() { return value; }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide) return;
        if (++age >= 6000) {
            discard();
            return;
        }
        // Unlike Minecraft, where orbs drift toward nearby players and first repair Mending gear,
        // here the first live non-spectator player within 1.5 blocks takes the whole value at
        // once.
        for (Player player : level().getEntitiesOfClass(Player.class, getBoundingBox().inflate(1.5), p -> p.isAlive() && !p.isSpectator())) {
            player.giveExperiencePoints(value);
            discard();
            return;
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putShort("Age", (short) age);
        tag.putInt("Value", value);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        age = tag.getShort("Age");
        value = tag.getInt("Value");
    }
}
