/* Stand-in for Minecraft's BaseFireBlock (the host can't be had here): fire, which sets entities standing in it alight. */
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BaseFireBlock extends Block {
    /** Ticks of burning an entity gets from touching fire. */
    private static final int BURN_TICKS = 160;

    protected BaseFireBlock(Properties properties) {
        super(properties);
    }

    /** The fire state to place at a position: plain fire (there is one kind of fire here). */
    public static BlockState getState(BlockGetter level, BlockPos pos) {
        return Blocks.FIRE.defaultBlockState();
    }

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        if (entity.getRemainingFireTicks() < BURN_TICKS) {
            entity.setRemainingFireTicks(BURN_TICKS);
        }
    }
}
