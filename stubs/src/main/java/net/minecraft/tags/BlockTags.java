/* Stand-in for Minecraft's BlockTags (the host can't be had here): the block tag names the mod uses. */
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> INCORRECT_FOR_NETHERITE_TOOL =
            TagKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace("incorrect_for_netherite_tool"));

    private BlockTags() {
    }
}
