/*
 * Every clone gets one fixed texture, and the render type is replaced with a translucent one built
 * from that same texture, so alpha in the image is blended over the world.
 */
package com.fenbelia.tensuraaddon.client;

import com.fenbelia.tensuraaddon.entity.ImageTrainingClone;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * Renders ImageTrainingClone as a translucent humanoid entity using the player model.
 */
public class ImageTrainingCloneRenderer
        extends HumanoidMobRenderer<ImageTrainingClone, HumanoidModel<ImageTrainingClone>> {

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "ascension", "textures/entity/image_training_clone.png");

    public ImageTrainingCloneRenderer(EntityRendererProvider.Context ctx) {
        // The player model layer gives the clone player proportions; 0.5f is the shadow radius.
        super(ctx, new HumanoidModel<>(ctx.bakeLayer(ModelLayers.PLAYER)), 0.5f);
    }

    @Override
    public ResourceLocation getTextureLocation(ImageTrainingClone entity) {
        return TEXTURE;
    }

    @Override
    public RenderType getRenderType(ImageTrainingClone entity, boolean isVisible,
            boolean isVisibleToPlayer, boolean isGlowing) {
        // Going through getTextureLocation rather than TEXTURE keeps the render type in step if
        // the texture lookup changes.
        return RenderType.entityTranslucent(getTextureLocation(entity));
    }
}
