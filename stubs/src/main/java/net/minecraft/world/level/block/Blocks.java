/* Stand-in for Minecraft's Blocks (the host can't be had here): the vanilla blocks the mod names, each registered under minecraft:<name>. */
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

/**
 * Registers a few vanilla blocks under the minecraft namespace when the class first loads, each
 * field holding what register returns; DEEPSLATE_BRICKS must stay above DEEPSLATE_BRICK_SLAB,
 * which copies its properties and would otherwise read a null field.
 */
public class Blocks {
    public static final Block AIR = register("air", new Block(Properties.of().noCollission().air().replaceable()));
    public static final Block STONE = register("stone",
            new Block(Properties.of().mapColor(MapColor.STONE).strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block BEDROCK = register("bedrock",
            new Block(Properties.of().mapColor(MapColor.STONE).strength(-1.0F, 3600000.0F)));
    public static final Block POLISHED_DIORITE = register("polished_diorite",
            new Block(Properties.of().mapColor(MapColor.QUARTZ).strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block DEEPSLATE_BRICKS = register("deepslate_bricks",
            new Block(Properties.of().mapColor(MapColor.DEEPSLATE).strength(3.5F, 6.0F)
                    .sound(SoundType.DEEPSLATE_BRICKS).requiresCorrectToolForDrops()));
    public static final Block DEEPSLATE_BRICK_SLAB = register("deepslate_brick_slab",
            new SlabBlock(Properties.ofFullCopy(DEEPSLATE_BRICKS)));
    public static final Block FIRE = register("fire",
            new FireBlock(Properties.of().mapColor(MapColor.FIRE).replaceable().noCollission().instabreak()
                    .lightLevel(state -> 15).sound(SoundType.WOOL).pushReaction(PushReaction.DESTROY)));
    public static final Block LIGHT = register("light",
            new LightBlock(Properties.of().replaceable().strength(-1.0F, 3600000.0F).noCollission()
                    .lightLevel(state -> state.getValue(LightBlock.LEVEL))));
    public static final Block STRUCTURE_VOID = register("structure_void",
            new Block(Properties.of().replaceable().noCollission().pushReaction(PushReaction.DESTROY)));

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(name), block);
    }
}
