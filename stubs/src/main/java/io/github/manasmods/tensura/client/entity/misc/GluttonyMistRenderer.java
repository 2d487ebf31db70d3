/* Stand-in for the Tensura mod's GluttonyMistRenderer (the host can't be had here): the GeckoLib renderer of a predation mist,
 * drawn with the given texture. Rendering does nothing in the stand-in host. */
package io.github.manasmods.tensura.client.entity.misc;

import io.github.manasmods.tensura.entity.magic.beam.PredatorMistProjectile;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.model.DefaultedEntityGeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class GluttonyMistRenderer extends GeoEntityRenderer<PredatorMistProjectile> {
    public GluttonyMistRenderer(EntityRendererProvider.Context context, ResourceLocation texture) {
        super(context, new DefaultedEntityGeoModel<>(ResourceLocation.fromNamespaceAndPath("tensura", "misc/gluttony_mist")) {
            @Override
            public ResourceLocation getTextureResource(PredatorMistProjectile animatable) {
                return texture;
            }
        });
    }
}
