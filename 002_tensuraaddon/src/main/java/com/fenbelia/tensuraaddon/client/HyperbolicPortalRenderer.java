package com.fenbelia.tensuraaddon.client;

import com.fenbelia.tensuraaddon.entity.HyperbolicPortalEntity;

import io.github.manasmods.tensura.client.entity.misc.WarpPortalRenderer;
import io.github.manasmods.tensura.entity.magic.misc.WarpPortalEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.util.Color;

/**
 * Custom renderer for HyperbolicPortalEntity — extends Tensura's WarpPortalRenderer
 * with its own model and a white render color.
 */
public class HyperbolicPortalRenderer extends WarpPortalRenderer {

    private static final Color HYPERBOLIC_WHITE = Color.ofRGB(255, 255, 255);

    private final HyperbolicPortalModel model = new HyperbolicPortalModel();

    public HyperbolicPortalRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    /**
     * One model instance per renderer, returned for every portal it draws.
     */
    public GeoModel<WarpPortalEntity> getGeoModel() {
        return model;
    }

    /**
     * Override render color to be white for hyperbolic portals.
     */
    @Override
    public Color getRenderColor(WarpPortalEntity animatable, float partialTick, int packedLight) {
        // Only hyperbolic portals get the white colour. Other warp portals keep the parent's
        // colour.
        if (animatable instanceof HyperbolicPortalEntity) {
            return HYPERBOLIC_WHITE;
        }
        return super.getRenderColor(animatable, partialTick, packedLight);
    }
}
