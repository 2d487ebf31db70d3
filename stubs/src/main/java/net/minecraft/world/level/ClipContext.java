/* Stand-in for Minecraft's ClipContext (the host can't be had here): a ray from one point to another and which blocks stop it. */
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;
    @Nullable
    private final Entity entity;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, @Nullable Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
        this.entity = entity;
    }

    public Vec3 getFrom() {
        return from;
    }

    public Vec3 getTo() {
        return to;
    }

    public Block getBlockMode() {
        return block;
    }

    public Fluid getFluidMode() {
        return fluid;
    }

    @Nullable
    public Entity getEntity() {
        return entity;
    }

    /** Which blocks stop the ray: COLLIDER and VISUAL only blocks with collision, OUTLINE any non-air block. */
    public enum Block {
        COLLIDER, OUTLINE, VISUAL;

        public boolean stops(BlockState state) {
            return this == OUTLINE ? !state.isAir() : state.isSolid();
        }
    }

    /** The stand-in has no fluids, so every mode lets the ray through. */
    public enum Fluid {
        NONE, SOURCE_ONLY, ANY, WATER
    }
}
