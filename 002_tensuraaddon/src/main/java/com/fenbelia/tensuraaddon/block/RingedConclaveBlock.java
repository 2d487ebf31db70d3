/*
 * Defines the Ringed Conclave block, which creates a RingedConclaveBlockEntity, ticks it on the
 * server only through serverTick, and forwards right-clicks to the entity's offer method. The
 * clicking player's sneak state is passed along as the second argument, and the click's result
 * does not depend on what offer does.
 */
package com.fenbelia.tensuraaddon.block;

import com.fenbelia.tensuraaddon.block.entity.RingedConclaveBlockEntity;
import com.fenbelia.tensuraaddon.registry.AddonBlockEntityTypes;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import org.jetbrains.annotations.Nullable;

/**
 * The Ringed Conclave. A right-click offers one soul; a sneaking right-click offers all the
 * player can give.
 */
public class RingedConclaveBlock extends BaseEntityBlock {
    public static final MapCodec<RingedConclaveBlock> CODEC = simpleCodec(RingedConclaveBlock::new);

    public RingedConclaveBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // No static block model is drawn for this shape; what shows is what a block entity
        // renderer draws.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new RingedConclaveBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Clients get no ticker; createTickerHelper yields null for any block entity type other
        // than the conclave's.
        return level.isClientSide ? null
                : createTickerHelper(type, AddonBlockEntityTypes.RINGED_CONCLAVE.get(), RingedConclaveBlockEntity::serverTick);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (player instanceof ServerPlayer sp && level.getBlockEntity(pos) instanceof RingedConclaveBlockEntity conclave) {
            // Runs only for a server player with a conclave entity at pos; isShiftKeyDown chooses
            // offering everything over a single soul.
            conclave.offer(sp, sp.isShiftKeyDown());
        }
        // Reports success on the client and consume on the server even when offer gave nothing, so
        // the click is always treated as handled.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
