/* Stand-in for Minecraft's ClientLevel (the host can't be had here): the level as the client sees it, with its time of day, sky colour and the entities to draw. */
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class ClientLevel extends Level {
    public static final int TICKS_PER_DAY = 24000;
    /** A box holding the whole world. */
    private static final AABB WORLD = new AABB(-3.0E7, -2.0E4, -3.0E7, 3.0E7, 2.0E4, 3.0E7);
    private long dayTime;

    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, new net.minecraft.world.level.dimension.DimensionType(false, true, -64, 384), null, true);
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    public long getDayTime() {
        return dayTime;
    }

    /** Entities the client knows of and would draw: every entity of this level. */
    public Iterable<Entity> entitiesForRendering() {
        return getEntitiesOfClass(Entity.class, WORLD);
    }

    /** The fraction of the day turned since noon, in [0, 1): 0 is noon, 0.5 midnight. */
    public float getTimeOfDay(float partialTick) {
        double t = ((dayTime % TICKS_PER_DAY) + partialTick) / TICKS_PER_DAY - 0.25;
        return (float) (t - Math.floor(t));
    }

    /** Daylight in [0.2, 1]: full around noon, lowest at night (a mixin target). */
    public float getSkyDarken(float partialTick) {
        double day = 0.5 + 2.0 * Math.cos(getTimeOfDay(partialTick) * Math.PI * 2.0);
        return (float) (0.2 + 0.8 * Math.max(0.0, Math.min(1.0, day)));
    }

    /** A clear-sky blue scaled by the daylight (a mixin target). */
    public Vec3 getSkyColor(Vec3 position, float partialTick) {
        float light = getSkyDarken(partialTick);
        return new Vec3(0.47 * light, 0.65 * light, 1.0 * light);
    }
}
