/*
 * Registers three block entity types under the "ascension" namespace, each tied to the block it is
 * valid for in AddonBlocks. The holders stay empty until init attaches the register to the mod
 * event bus and registration runs, so reading them earlier fails.
 */
package com.fenbelia.tensuraaddon.registry;

import com.fenbelia.tensuraaddon.block.entity.AwakeningAltarBlockEntity;
import com.fenbelia.tensuraaddon.block.entity.MagiculeEnhancerBlockEntity;
import com.fenbelia.tensuraaddon.block.entity.RingedConclaveBlockEntity;
import com.fenbelia.tensuraaddon.compat.LegacyIdAliases;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class AddonBlockEntityTypes {

    /**
     * Entries are built lazily, when the block entity type registry event fires.
     */
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
        DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "ascension");

    /**
     * The supplier calls AddonBlocks.MAGICULE_ENHANCER.get(). This works because blocks are
     * registered before block entity types. build(null) supplies no data-fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MagiculeEnhancerBlockEntity>>
        MAGICULE_ENHANCER = BLOCK_ENTITIES.register("magicule_enhancer",
            () -> BlockEntityType.Builder.of(MagiculeEnhancerBlockEntity::new, AddonBlocks.MAGICULE_ENHANCER.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RingedConclaveBlockEntity>>
        RINGED_CONCLAVE = BLOCK_ENTITIES.register("ringed_conclave",
            () -> BlockEntityType.Builder.of(RingedConclaveBlockEntity::new, AddonBlocks.RINGED_CONCLAVE.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AwakeningAltarBlockEntity>>
        AWAKENING_ALTAR = BLOCK_ENTITIES.register("awakening_altar",
            () -> BlockEntityType.Builder.of(AwakeningAltarBlockEntity::new, AddonBlocks.AWAKENING_ALTAR.get()).build(null));

    /**
     * Call once during mod setup, with the mod event bus. The register is attached before it is
     * handed to LegacyIdAliases.
     */
    public static void init(IEventBus eventBus) {
        BLOCK_ENTITIES.register(eventBus);
        LegacyIdAliases.aliasAll(BLOCK_ENTITIES);
    }

}
