/*
 * Defines the Magicule Enhancer block, whose state carries LIT and a horizontal FACING, and whose
 * MagiculeEnhancerBlockEntity is ticked on both sides, clientTick on clients and serverTick on the
 * server. A right-click by a server player opens the block entity as a menu, with the block
 * position sent along to the client. When the block is replaced by a different block, every stack
 * in the entity's item handler is dropped and, on the server, unregisterEnhancerEverywhere is
 * called on MagiculeEnhancerSavedData for this position.
 */
package com.fenbelia.tensuraaddon.block;

import com.fenbelia.tensuraaddon.block.entity.MagiculeEnhancerBlockEntity;
import com.fenbelia.tensuraaddon.handler.MagiculeEnhancerSavedData;
import com.fenbelia.tensuraaddon.registry.AddonBlockEntityTypes;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import org.jetbrains.annotations.Nullable;

/**
 * The Magicule Enhancer. LIT follows whether it burns; FACING turns the model toward the player
 * who placed it. A right-click opens its menu.
 */
public class MagiculeEnhancerBlock extends BaseEntityBlock {
    public static final MapCodec<MagiculeEnhancerBlock> CODEC = simpleCodec(MagiculeEnhancerBlock::new);
    public static final BooleanProperty LIT = BlockStateProperties.LIT;
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    public MagiculeEnhancerBlock(Properties properties) {
        super(properties);
        // Every state needs a value for both properties; a new block starts unlit and facing north
        // until getStateForPlacement picks a direction.
        registerDefaultState(stateDefinition.any().setValue(LIT, false).setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Both properties must be added here, or the setValue calls in the constructor and in
        // getStateForPlacement would throw for a property the state does not have.
        builder.add(LIT, FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The horizontal direction is where the placing player looks; taking its opposite turns
        // the front toward them. Example: a player looking north places the block facing south.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new MagiculeEnhancerBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Unlike the altar and the conclave, both sides tick here. createTickerHelper gives null
        // when type is not the enhancer's registered type.
        return createTickerHelper(type, AddonBlockEntityTypes.MAGICULE_ENHANCER.get(),
                level.isClientSide ? MagiculeEnhancerBlockEntity::clientTick : MagiculeEnhancerBlockEntity::serverTick);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (player instanceof ServerPlayer sp && level.getBlockEntity(pos) instanceof MagiculeEnhancerBlockEntity enhancer) {
            // openMenu with pos writes the block position into the extra buffer that the
            // client-side menu constructor receives.
            sp.openMenu(enhancer, pos);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Skips state-only changes such as LIT turning on or off or FACING changing, which would
        // otherwise drop the fuel and unregister the enhancer each time it lights or goes out.
        if (!state.is(newState.getBlock())) {
            if (level.getBlockEntity(pos) instanceof MagiculeEnhancerBlockEntity enhancer) {
                for (int i = 0; i < enhancer.getItems().getSlots(); i++) {
                    // Iterates every handler slot; empty slots spawn nothing, since dropItemStack
                    // only spawns item entities while the stack still holds items.
                    Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), enhancer.getItems().getStackInSlot(i));
                }
            }
            if (level instanceof ServerLevel sl) {
                // Saved data lives on the server, so this runs only there; it clears this
                // position's registration once the block is gone.
                MagiculeEnhancerSavedData.get(sl).unregisterEnhancerEverywhere(sl, pos);
            }
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
