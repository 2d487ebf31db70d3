package com.fenbelia.tensuraaddon.entity;

import io.github.manasmods.tensura.entity.magic.beam.GluttonyMistProjectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Evil Majin — same behavior as Gluttony Mist, with every requested size
 * scaled by {@link #SIZE_SCALE} in {@link #setSize}/{@link #setVisualSize}.
 */
public class EvilMajinHungerProjectile extends GluttonyMistProjectile {

    /**
     * Halves every size: a requested 4.0 becomes 2.0.
     */
    private static final float SIZE_SCALE = 0.5f;

    public EvilMajinHungerProjectile(EntityType<? extends EvilMajinHungerProjectile> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * Scales the requested size by {@link #SIZE_SCALE} so everything reading
     * the size sees the smaller value without re-implementing the size pipeline.
     */
    @Override
    public void setSize(float size) {
        super.setSize(size * SIZE_SCALE);
    }

    /** Keep the visual size in lockstep. */
    @Override
    public void setVisualSize(float size) {
        // Same factor as setSize so the drawn size matches the size the projectile uses.
        super.setVisualSize(size * SIZE_SCALE);
    }
}
