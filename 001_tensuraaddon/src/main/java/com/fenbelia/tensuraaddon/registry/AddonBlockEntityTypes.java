/*
 * Registers the mod's two block entity types under the "ascension" namespace through a deferred
 * register, each bound to the one block it may live in. init must get the mod event bus so the
 * entries are created during registration, and it then passes the same register to
 * LegacyIdAliases.aliasAll.
 */
package com.fenbelia.tensuraaddon.registry;

import com.fenbelia.tensuraaddon.block.entity.AwakeningAltarBlockEntity;
import com.fenbelia.tensuraaddon.block.entity.MagiculeEnhancerBlockEntity;
import com.fenbelia.tensuraaddon.compat.LegacyIdAliases;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class AddonBlockEntityTypes {
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
        DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "ascension");

    /**
     * The supplier runs only when the registry event fires, so AddonBlocks.MAGICULE_ENHANCER.get()
     * is resolved then rather than when this class loads; build(null) supplies no data-fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MagiculeEnhancerBlockEntity>> MAGICULE_ENHANCER =
        BLOCK_ENTITIES.register("magicule_enhancer",
            () -> BlockEntityType.Builder.of(MagiculeEnhancerBlockEntity::new,
                AddonBlocks.MAGICULE_ENHANCER.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AwakeningAltarBlockEntity>> AWAKENING_ALTAR =
        BLOCK_ENTITIES.register("awakening_altar",
            () -> BlockEntityType.Builder.of(AwakeningAltarBlockEntity::new,
                AddonBlocks.AWAKENING_ALTAR.get()).build(null));

    public static void init(IEventBus modEventBus) {
        BLOCK_ENTITIES.register(modEventBus);
        LegacyIdAliases.aliasAll(BLOCK_ENTITIES);
    }
}
