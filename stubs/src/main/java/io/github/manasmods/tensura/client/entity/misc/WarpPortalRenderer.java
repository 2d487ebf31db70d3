/* Stand-in for the Tensura mod's WarpPortalRenderer (the host can't be had here): the GeckoLib renderer of a warp portal.
 * Rendering does nothing in the stand-in host. */
package io.github.manasmods.tensura.client.entity.misc;

import io.github.manasmods.tensura.entity.magic.misc.WarpPortalEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.model.DefaultedEntityGeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class WarpPortalRenderer extends GeoEntityRenderer<WarpPortalEntity> {
    public WarpPortalRenderer(EntityRendererProvider.Context context) {
        super(context, new DefaultedEntityGeoModel<>(ResourceLocation.fromNamespaceAndPath("tensura", "misc/warp_portal")));
    }
}
