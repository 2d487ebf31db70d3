/*
 * Gives hyperbolic portals their own texture while reusing the Tensura warp portal's geometry and
 * animation; any other warp portal passed to this model keeps the default texture.
 */
package com.fenbelia.tensuraaddon.client;

import com.fenbelia.tensuraaddon.entity.HyperbolicPortalEntity;

import io.github.manasmods.tensura.entity.magic.misc.WarpPortalEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.DefaultedEntityGeoModel;

/**
 * {@link HyperbolicPortalEntity} 에는 자체 텍스쳐를 사용하고, 모델/애니메이션은
 * 부모 {@code tensura:warp_portal} 을 그대로 사용한다.
 */
public class HyperbolicPortalModel extends DefaultedEntityGeoModel<WarpPortalEntity> {

    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("ascension",
                    "textures/entity/misc/hyperbolic_portal.png");

    public HyperbolicPortalModel() {
        // The false flag means the model does not turn a head bone toward the look direction.
        super(ResourceLocation.fromNamespaceAndPath("tensura", "warp_portal"), false);
    }

    @Override
    protected String subtype() {
        // Places the default asset lookups under the entity/misc folder.
        return "entity/misc";
    }

    @Override
    public ResourceLocation getTextureResource(WarpPortalEntity animatable) {
        if (animatable instanceof HyperbolicPortalEntity) {
            return TEXTURE;
        }
        return super.getTextureResource(animatable);
    }
}
