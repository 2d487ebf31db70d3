/* Stand-in for Minecraft's BlockEntityRenderDispatcher (the host can't be had here): the block entity renderers by type, built on first use from the registered providers. */
package net.minecraft.client.renderer.blockentity;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * Builds a renderer on the first lookup of its type from the provider registered here, and
 * register drops any cached one. Minecraft instead builds all renderers when resources reload.
 * renderItem renders with partial tick zero and returns false when no renderer exists.
 */
public class BlockEntityRenderDispatcher {
    private final Font font;
    private final EntityModelSet modelSet;
    private final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> providers = new HashMap<>();
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = new HashMap<>();

    public BlockEntityRenderDispatcher(Font font, EntityModelSet modelSet) {
        this.font = font;
        this.modelSet = modelSet;
    }

    public <T extends BlockEntity> void register(BlockEntityType<? extends T> type, BlockEntityRendererProvider<T> provider) {
        providers.put(type, provider);
        renderers.remove(type);
    }

    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> BlockEntityRenderer<E> getRenderer(E blockEntity) {
        BlockEntityType<?> type = blockEntity.getType();
        return (BlockEntityRenderer<E>) renderers.computeIfAbsent(type, t -> {
            BlockEntityRendererProvider<?> p = providers.get(t);
            return p == null ? null : p.create(new BlockEntityRendererProvider.Context(this, modelSet, font));
        });
    }

    /** Draws a block entity as an item would be: through its renderer, if one is registered. */
    public <E extends BlockEntity> boolean renderItem(E blockEntity, PoseStack poseStack, MultiBufferSource buffers,
                                                      int packedLight, int packedOverlay) {
        BlockEntityRenderer<E> renderer = getRenderer(blockEntity);
        if (renderer == null) return false;
        renderer.render(blockEntity, 0.0F, poseStack, buffers, packedLight, packedOverlay);
        return true;
    }
}
