/*
 * Places a block entity with an animated model and wires three events to it: each server tick goes
 * to AwakeningAltarBlockEntity.serverTick, a right-click by a server player goes to attemptRitual
 * and returns its result, and removing the block drops the catalyst the altar holds. Clients get
 * no ticker, so the altar's ticking runs on the server only.
 */
package com.fenbelia.tensuraaddon.block;

import com.fenbelia.tensuraaddon.block.entity.AwakeningAltarBlockEntity;
import com.fenbelia.tensuraaddon.registry.AddonBlockEntityTypes;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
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
 * The Awakening Altar. Catalysts are absorbed from item entities dropped on it (see
 * {@link AwakeningAltarBlockEntity#serverTick}); a right-click starts the ritual.
 */
public class AwakeningAltarBlock extends BaseEntityBlock {
    /**
     * Builds the block from its Properties alone; the codec carries no extra fields.
     */
    public static final MapCodec<AwakeningAltarBlock> CODEC = simpleCodec(AwakeningAltarBlock::new);

    public AwakeningAltarBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // ENTITYBLOCK_ANIMATED skips the static block model, so the altar is seen only through a
        // block entity renderer.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new AwakeningAltarBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The ritual and the absorbing run on the server only.
        return level.isClientSide ? null
                : createTickerHelper(type, AddonBlockEntityTypes.AWAKENING_ALTAR.get(), AwakeningAltarBlockEntity::serverTick);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Only the server sees a ServerPlayer, so only there does the ritual result come back from
        // the block entity; on the client, or when the entity at pos is missing or of another
        // type, the fall-through answers success on the client and consume on the server.
        if (player instanceof ServerPlayer sp && level.getBlockEntity(pos) instanceof AwakeningAltarBlockEntity altar) {
            return altar.attemptRitual(sp);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // A catalyst still held by the altar is dropped where it stood.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof AwakeningAltarBlockEntity altar) {
            // The stack from takeHeldCatalyst is dropped at y + 1, just above the altar.
            Containers.dropItemStack(level, pos.getX(), pos.getY() + 1, pos.getZ(), altar.takeHeldCatalyst());
        }
        // super.onRemove runs last so the block entity is still there for the lookup above; the
        // base class removes it when the block itself changes.
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
