/*
 * Draws the halo vessel's GeckoLib model with an emissive layer, then adds the HaloVesselFx aura
 * on top in camera-relative space. The aura is skipped when EnergyFx has no shader, when
 * IrisCompat reports a shadow pass or when the entity is invisible, and it fades out over thirty
 * ticks of dying.
 */
package com.fenbelia.tensuraaddon.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.fenbelia.tensuraaddon.entity.HaloVesselEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import software.bernie.geckolib.model.DefaultedEntityGeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.layer.AutoGlowingGeoLayer;

public class HaloVesselRenderer extends GeoEntityRenderer<HaloVesselEntity> {

    public HaloVesselRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new DefaultedEntityGeoModel<>(ResourceLocation.fromNamespaceAndPath("ascension", "halo_vessel")));
        this.shadowRadius = 2.5F;
        // The glowing layer draws the emissive texture with the eyes render type, so those pixels
        // stay lit whatever the world light is.
        this.addRenderLayer(new AutoGlowingGeoLayer<HaloVesselEntity>(this) {
            @Override
            protected RenderType getRenderType(HaloVesselEntity animatable,
                                               net.minecraft.client.renderer.MultiBufferSource buffers) {
                return RenderType.eyes(EMISSIVE);
            }
        });
    }

    /**
     * Culls against an inflated bounding box so the wide aura stays
     * visible when the model itself is just off screen.
     */
    @Override
    public boolean shouldRender(HaloVesselEntity e, net.minecraft.client.renderer.culling.Frustum frustum,
                                double x, double y, double z) {
        return frustum.isVisible(e.getBoundingBox().inflate(8.0));
    }

    private static final ResourceLocation EMISSIVE =
            ResourceLocation.fromNamespaceAndPath("ascension",
                    "textures/entity/halo_vessel_e.png");

    @Override
    public void render(HaloVesselEntity e, float yaw, float pt, PoseStack pose,
                       MultiBufferSource buffers, int light) {
        super.render(e, yaw, pt, pose, buffers, light);
        if (EnergyFx.shader == null || IrisCompat.isShadowPass() || e.isInvisible()) {
            return;
        }
        // Example: deathTime 15 with pt 0.5 gives fade 1 - 15.5/30, about 0.48; from deathTime 30
        // on the fade is 0 and the aura is not drawn.
        float fade = e.deathTime > 0
                ? Mth.clamp(1f - (e.deathTime + pt) / 30f, 0f, 1f) : 1f;
        if (fade <= 0) {
            return;
        }
        // The camera position is made relative to the entity's interpolated position because the
        // pose is already at the entity origin; eye height serves as the core height and tickCount
        // + pt gives smooth time.
        HaloVesselFx.aura(IrisCompat.fx(buffers).getBuffer(EnergyFx.TYPE), pose.last().pose(),
                Minecraft.getInstance().gameRenderer.getMainCamera().getPosition()
                        .subtract(e.getPosition(pt)),
                e.getEyeHeight(), e.tickCount + pt, fade);
    }
}
