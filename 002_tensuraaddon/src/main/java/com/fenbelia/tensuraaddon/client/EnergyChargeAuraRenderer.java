/*
 * Renders the energy charge aura as a haki-field model drawn in a fixed translucent white (alpha
 * 95) and shrunk to 0.38 of the size the parent renderer would use. The parent HakiRenderer does
 * the actual drawing, and this class only supplies its colour and adjusts the pose before each
 * scale step.
 */
package com.fenbelia.tensuraaddon.client;

import com.mojang.blaze3d.vertex.PoseStack;

import io.github.manasmods.tensura.client.entity.field.HakiRenderer;
import io.github.manasmods.tensura.entity.magic.field.haki.HakiField;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.util.Color;

public class EnergyChargeAuraRenderer extends HakiRenderer {
    private static final Color TRANSLUCENT_WHITE = Color.ofARGB(95, 255, 255, 255);
    private static final float SCALE = 0.38F;

    public EnergyChargeAuraRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public Color getRenderColor(HakiField entity, float partialTick, int packedLight) {
        return TRANSLUCENT_WHITE;
    }

    @Override
    public void scaleModelForRender(float widthScale, float heightScale, PoseStack poseStack, HakiField animatable, BakedGeoModel model, boolean isReRender, float partialTick, int packedLight, int packedOverlay) {
        // The one-block downward shift is applied only when isReRender is false, so the offset is
        // added once per render pass and not again on re-render passes that share the pose stack.
        if (!isReRender) {
            poseStack.translate(0.0, -1.0, 0.0);
        }
        // Both scales are multiplied before delegating, so a parent scale of 1.0 becomes 0.38 on
        // each axis.
        super.scaleModelForRender(widthScale * SCALE, heightScale * SCALE, poseStack, animatable, model, isReRender, partialTick, packedLight, packedOverlay);
    }
}
