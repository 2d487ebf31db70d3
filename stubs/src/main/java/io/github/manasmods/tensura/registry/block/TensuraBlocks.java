/* Stand-in for the Tensura mod's blocks (the host can't be had here): the blocks the addon names by id, registered under
 * the "tensura" namespace once {@link #register} has attached them. */
package io.github.manasmods.tensura.registry.block;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class TensuraBlocks {
    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, "tensura");

    public static final DeferredHolder<Block, Block> PURE_MAGISTEEL_BLOCK = BLOCKS.register("pure_magisteel_block",
            () -> new Block(BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(5.0F, 6.0F)));

    private TensuraBlocks() {
    }

    public static void register(IEventBus modBus) {
        BLOCKS.register(modBus);
    }
}
