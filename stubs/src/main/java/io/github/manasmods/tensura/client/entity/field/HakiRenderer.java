/* Stand-in for the Tensura mod's HakiRenderer (the host can't be had here): the GeckoLib renderer of a haki field. Rendering
 * does nothing in the stand-in host. */
package io.github.manasmods.tensura.client.entity.field;

import io.github.manasmods.tensura.entity.magic.field.haki.HakiField;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.model.DefaultedEntityGeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class HakiRenderer extends GeoEntityRenderer<HakiField> {
    public HakiRenderer(EntityRendererProvider.Context context) {
        super(context, new DefaultedEntityGeoModel<>(ResourceLocation.fromNamespaceAndPath("tensura", "field/haki")));
    }
}
