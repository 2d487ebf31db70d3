/* Stand-in for Minecraft's Behavior (the host can't be had here): a brain task that runs between a start and a stop. */
package net.minecraft.world.entity.ai.behavior;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public abstract class Behavior<E extends LivingEntity> {
    private Status status = Status.STOPPED;

    public Status getStatus() { return status; }

    /** Starts the task when its own condition allows; returns whether it started. */
    public final boolean tryStart(ServerLevel level, E owner, long gameTime) {
        if (!checkExtraStartConditions(level, owner)) return false;
        status = Status.RUNNING;
        start(level, owner, gameTime);
        return true;
    }

    protected boolean checkExtraStartConditions(ServerLevel level, E owner) { return true; }

    protected void start(ServerLevel level, E entity, long gameTime) {}

    protected void stop(ServerLevel level, E entity, long gameTime) {}

    public final void doStop(ServerLevel level, E entity, long gameTime) {
        status = Status.STOPPED;
        stop(level, entity, gameTime);
    }

    public enum Status { STOPPED, RUNNING }
}
