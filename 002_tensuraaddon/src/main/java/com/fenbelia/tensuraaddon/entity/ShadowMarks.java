package com.fenbelia.tensuraaddon.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;

/**
 * Client-side record of the entities wearing a shadow aura, refreshed every tick by their
 * SHADOW / SHADOW_MONARCH {@link SkillAuraEntity}. A mark not refreshed for a few ticks lapses.
 */
public final class ShadowMarks {
    /** Ticks a mark lasts without being refreshed. */
    private static final long GRACE = 5;
    /** Entity id to {look, last game time}. */
    private static final Map<Integer, long[]> MARKS = new HashMap<>();

    private ShadowMarks() {}

    /** Marks the entity as a shadow (look 1) or a monarch's shadow (look 2) at {@code gameTime}. */
    public static void mark(int entityId, boolean monarch, long gameTime) {
        MARKS.put(entityId, new long[] {monarch ? 2 : 1, gameTime});
    }

    /** The entity's look: 0 unmarked, 1 shadow, 2 monarch. */
    public static int of(Entity entity) {
        long[] m = MARKS.get(entity.getId());
        if (m == null) return 0;
        if (entity.level().getGameTime() - m[1] > GRACE) {
            MARKS.remove(entity.getId());
            return 0;
        }
        return (int) m[0];
    }
}
