/*
 * Renders the halo spirit entity with GeckoLib, taking its model, texture and animation from
 * GeckoLib's default paths under the "ascension" namespace. It also adds a glowing layer that
 * draws a separate emissive texture.
 */
package com.fenbelia.tensuraaddon.client;

import com.fenbelia.tensuraaddon.entity.HaloSpiritEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.DefaultedEntityGeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.layer.AutoGlowingGeoLayer;

public class HaloSpiritRenderer extends GeoEntityRenderer<HaloSpiritEntity> {
    private static final ResourceLocation EMISSIVE =
            ResourceLocation.fromNamespaceAndPath("ascension", "textures/entity/halo_spirit_e.png");

    public HaloSpiritRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new DefaultedEntityGeoModel<>(
                ResourceLocation.fromNamespaceAndPath("ascension", "halo_spirit")));
        this.shadowRadius = 0.5F;
        // Overrides the glow layer's render type to eyes with EMISSIVE, so the glowing parts come
        // from that texture instead of the layer's default.
        addRenderLayer(new AutoGlowingGeoLayer<HaloSpiritEntity>(this) {
            @Override
            protected RenderType getRenderType(HaloSpiritEntity animatable, MultiBufferSource bufferSource) {
                return RenderType.eyes(EMISSIVE);
            }
        });
    }
}
