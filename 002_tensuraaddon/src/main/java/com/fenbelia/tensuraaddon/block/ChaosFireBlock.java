package com.fenbelia.tensuraaddon.block;

import com.fenbelia.tensuraaddon.AddonSkillConfig;

import io.github.manasmods.tensura.damage.TensuraDamageHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The fire Chaos Spades leaves. It burns nothing; it eats the soul of whatever stands in it,
 * once every configured interval, and goes out by itself after the configured burnout time.
 */
public class ChaosFireBlock extends Block {

    public ChaosFireBlock(Properties properties) {
        super(properties);
    }

    /**
     * Sets chaos fire at {@code pos} when the block there can be replaced (air, grass, fire).
     * Server only; returns whether it was placed.
     */
    public static boolean tryPlace(Level level, BlockPos pos, BlockState fire) {
        if (level.isClientSide || !level.getBlockState(pos).canBeReplaced()) return false;
        return level.setBlockAndUpdate(pos, fire);
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // Burnout is one scheduled tick after the configured time.
        if (!level.isClientSide) level.scheduleTick(pos, this, AddonSkillConfig.IMPRISONED_JESTER_CHAOS_FIRE_BURNOUT_TICKS.get());
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        level.removeBlock(pos, false);
    }

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        // Keyed to game time, so every entity inside is hit on the same ticks.
        if (level.isClientSide || !(entity instanceof LivingEntity living) || !living.isAlive()
                || level.getGameTime() % AddonSkillConfig.IMPRISONED_JESTER_CHAOS_FIRE_TICK_INTERVAL.get() != 0) return;
        TensuraDamageHelper.directSpiritualHurt(living, null, level.damageSources().inFire(),
                AddonSkillConfig.IMPRISONED_JESTER_CHAOS_FIRE_DAMAGE.get().floatValue());
    }
}
