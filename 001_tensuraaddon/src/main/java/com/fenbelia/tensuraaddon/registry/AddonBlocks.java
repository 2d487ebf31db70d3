/*
 * Declares the mod's five blocks in the "ascension" namespace with their physical properties, as
 * lazily built deferred holders. Items and block entity types read these holders through get()
 * inside their own suppliers, which run after blocks are registered. init attaches the register to
 * the mod event bus and then passes it to LegacyIdAliases.aliasAll, and no holder may be read
 * before that registration has run.
 */
package com.fenbelia.tensuraaddon.registry;

import com.fenbelia.tensuraaddon.block.AwakeningAltarBlock;
import com.fenbelia.tensuraaddon.block.ChaosFireBlock;
import com.fenbelia.tensuraaddon.block.MagiculeEnhancerBlock;
import com.fenbelia.tensuraaddon.compat.LegacyIdAliases;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class AddonBlocks {
    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("ascension");

    /**
     * Copies every property of vanilla fire, then overrides only the map colour and makes a piston
     * destroy the block instead of pushing it.
     */
    public static final DeferredHolder<net.minecraft.world.level.block.Block, ChaosFireBlock> CHAOS_FIRE =
        BLOCKS.register("chaos_fire", () -> new ChaosFireBlock(
            BlockBehaviour.Properties.ofFullCopy(Blocks.FIRE).mapColor(MapColor.SNOW).pushReaction(PushReaction.DESTROY)));

    /**
     * A full copy of bedrock's properties, so it inherits bedrock's unbreakable hardness and blast
     * resistance.
     */
    public static final DeferredHolder<net.minecraft.world.level.block.Block, net.minecraft.world.level.block.Block> HYPERBOLIC_FABRIC =
        BLOCKS.register("hyperbolic_fabric", () -> new net.minecraft.world.level.block.Block(
            BlockBehaviour.Properties.ofFullCopy(Blocks.BEDROCK)));

    /**
     * Hardness 4 and blast resistance 6, with no drop unless mined with the right tool; the light
     * lambda ignores its state argument, so every state emits level 4.
     */
    public static final DeferredHolder<net.minecraft.world.level.block.Block, MagiculeEnhancerBlock> MAGICULE_ENHANCER =
        BLOCKS.register("magicule_enhancer", () -> new MagiculeEnhancerBlock(
            BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(4.0f, 6.0f)
                .sound(SoundType.METAL).requiresCorrectToolForDrops().lightLevel(s -> 4)));

    public static final DeferredHolder<Block, Block> DEEPSLATE_MAGIC_BLOCK =
        BLOCKS.register("deepslate_magic_block", () -> new Block(
            BlockBehaviour.Properties.of().mapColor(MapColor.DEEPSLATE).strength(3.5f, 6.0f)
                .sound(SoundType.DEEPSLATE_BRICKS).requiresCorrectToolForDrops().lightLevel(s -> 4)));

    /**
     * Hardness 50 and resistance 1200 are the same pair vanilla gives obsidian, and the constant
     * light level is 3.
     */
    public static final DeferredHolder<Block, AwakeningAltarBlock> AWAKENING_ALTAR =
        BLOCKS.register("awakening_altar", () -> new AwakeningAltarBlock(
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_BLACK).strength(50.0f, 1200.0f)
                .sound(SoundType.DEEPSLATE_BRICKS).requiresCorrectToolForDrops().lightLevel(s -> 3)));

    public static void init(IEventBus modEventBus) {
        BLOCKS.register(modEventBus);
        com.fenbelia.tensuraaddon.compat.LegacyIdAliases.aliasAll(BLOCKS);
    }
}
