/*
 * Exposes the magicule enhancer's inventory to automation through the item-handler block
 * capability, registered when the mod bus fires RegisterCapabilitiesEvent. Only the top face gets
 * a handler, limited to the first slot.
 */
package com.fenbelia.tensuraaddon.registry;

import com.fenbelia.tensuraaddon.block.entity.MagiculeEnhancerBlockEntity;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.items.wrapper.RangedWrapper;

@EventBusSubscriber(modid = "ascension", bus = EventBusSubscriber.Bus.MOD)
public class AddonCapabilities {

    @SubscribeEvent
    public static void registerCapabilities(RegisterCapabilitiesEvent event) {

        event.registerBlockEntity(
            Capabilities.ItemHandler.BLOCK,
            AddonBlockEntityTypes.MAGICULE_ENHANCER.get(),
            (blockEntity, side) -> {
                // The cast cannot fail, because this provider is registered only for the
                // MAGICULE_ENHANCER block entity type.
                MagiculeEnhancerBlockEntity be =
                        (MagiculeEnhancerBlockEntity) blockEntity;

                // Only the top face exposes the first slot
                if (side == Direction.UP) {
                    // RangedWrapper's end index is exclusive, so the range 0 to 1 exposes slot 0
                    // alone.
                    return new RangedWrapper(be.getItems(), 0, 1);
                }

                // Any other face, and a query with a null side, gets no handler.
                return null;
            }
        );

    }
}
