/*
 * Declares the mod's blocks under the "ascension" namespace as deferred holders, and each supplier
 * builds its block with its physical properties when the block registry event fires. Several
 * blocks copy a vanilla block's full properties and change a few. Others build their properties
 * from scratch, with explicit hardness, blast resistance, sound and light level. Block entity
 * types and items elsewhere read these holders with get(), so init must attach the register to the
 * mod event bus before registration runs.
 */
package com.fenbelia.tensuraaddon.registry;

import com.fenbelia.tensuraaddon.block.AwakeningAltarBlock;
import com.fenbelia.tensuraaddon.block.ChaosFireBlock;
import com.fenbelia.tensuraaddon.block.MagiculeEnhancerBlock;
import com.fenbelia.tensuraaddon.block.RingedConclaveBlock;
import com.fenbelia.tensuraaddon.compat.LegacyIdAliases;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class AddonBlocks {
    /**
     * createBlocks gives a block-specific register, and its holders stay empty until registration
     * runs.
     */
    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("ascension");

    /**
     * Copies every property of vanilla fire, then shows white on maps and is destroyed rather than
     * moved when a piston pushes it.
     */
    public static final DeferredHolder<Block, ChaosFireBlock> CHAOS_FIRE = BLOCKS.register("chaos_fire",
        () -> new ChaosFireBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.FIRE)
            .mapColor(MapColor.SNOW)
            .pushReaction(PushReaction.DESTROY)
        )
    );

    /**
     * Copies bedrock's properties, so the block inherits bedrock's unbreakable hardness and blast
     * resistance.
     */
    public static final DeferredHolder<Block, Block> HYPERBOLIC_FABRIC = BLOCKS.register("hyperbolic_fabric",
        () -> new Block(BlockBehaviour.Properties.ofFullCopy(Blocks.BEDROCK))
    );

    /**
     * Hardness 4 and blast resistance 6. Light follows the LIT block-state property, giving level
     * 13 when lit and 4 otherwise. noOcclusion stops the block from hiding the faces of
     * neighbouring blocks.
     */
    public static final DeferredHolder<Block, MagiculeEnhancerBlock> MAGICULE_ENHANCER = BLOCKS.register("magicule_enhancer",
        () -> new MagiculeEnhancerBlock(BlockBehaviour.Properties.of()
            .mapColor(MapColor.METAL)
            .strength(4.0f, 6.0f)
            .sound(SoundType.METAL)
            .requiresCorrectToolForDrops()
            .noOcclusion()
            .lightLevel(state -> state.getValue(MagiculeEnhancerBlock.LIT) ? 13 : 4)
        )
    );

    /**
     * Hardness 8 with blast resistance 1200, and a constant light level of 10 whatever the state.
     */
    public static final DeferredHolder<Block, RingedConclaveBlock> RINGED_CONCLAVE = BLOCKS.register("ringed_conclave",
        () -> new RingedConclaveBlock(BlockBehaviour.Properties.of()
            .mapColor(MapColor.GOLD)
            .strength(8.0f, 1200.0f)
            .sound(SoundType.METAL)
            .requiresCorrectToolForDrops()
            .noOcclusion()
            .lightLevel(state -> 10)
        )
    );

    public static final DeferredHolder<Block, Block> GILDED_DIORITE = BLOCKS.register("gilded_diorite",
        () -> new Block(BlockBehaviour.Properties.ofFullCopy(Blocks.POLISHED_DIORITE))
    );
    public static final DeferredHolder<Block, Block> CRACKED_GILDED_DIORITE = BLOCKS.register("cracked_gilded_diorite",
        () -> new Block(BlockBehaviour.Properties.ofFullCopy(Blocks.POLISHED_DIORITE))
    );
    /**
     * RotatedPillarBlock gives this panel an axis property, which is set from the face it is
     * placed against, as with logs.
     */
    public static final DeferredHolder<Block, Block> GILDED_DIORITE_PANEL = BLOCKS.register("gilded_diorite_panel",
        () -> new RotatedPillarBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.POLISHED_DIORITE))
    );

    public static final DeferredHolder<Block, Block> DEEPSLATE_MAGIC_BLOCK = BLOCKS.register("deepslate_magic_block",
        () -> new Block(BlockBehaviour.Properties.of()
            .mapColor(MapColor.DEEPSLATE)
            .strength(3.5f, 6.0f)
            .sound(SoundType.DEEPSLATE_BRICKS)
            .requiresCorrectToolForDrops()
            .lightLevel(state -> 4)
        )
    );

    /**
     * Hardness 50 and blast resistance 1200 match obsidian's toughness, and the block gives a
     * constant light level of 3.
     */
    public static final DeferredHolder<Block, AwakeningAltarBlock> AWAKENING_ALTAR = BLOCKS.register("awakening_altar",
        () -> new AwakeningAltarBlock(BlockBehaviour.Properties.of()
            .mapColor(MapColor.COLOR_BLACK)
            .strength(50.0f, 1200.0f)
            .sound(SoundType.DEEPSLATE_BRICKS)
            .requiresCorrectToolForDrops()
            .lightLevel(state -> 3)
            .noOcclusion()
        )
    );

    public static void init(IEventBus eventBus) {
        BLOCKS.register(eventBus);
        LegacyIdAliases.aliasAll(BLOCKS);
    }
}
