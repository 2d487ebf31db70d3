package com.fenbelia.tensuraaddon.client;

import com.mojang.blaze3d.vertex.PoseStack;

import io.github.manasmods.tensura.client.entity.field.HakiRenderer;
import io.github.manasmods.tensura.entity.magic.field.haki.HakiField;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.util.Color;

/**
 * Renderiza a aura de armazenamento de Maximum Charge com um tom de azul mais claro
 * e um tamanho reduzido.
 */
public class MaximumChargeAuraRenderer extends HakiRenderer {

    /** Tom de azul claro para o glow de carga. */
    private static final Color LIGHT_BLUE = Color.ofARGB(95, 160, 210, 255);

    /**
     * Escala em todos os eixos. 0.38 = 38% do tamanho original.
     */
    private static final float SCALE = 0.38f;

    public MaximumChargeAuraRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public Color getRenderColor(HakiField entity, float partialTick, int packedLight) {
        // The same color is returned on every frame, whatever the entity, tick or light. An alpha
        // of 95 out of 255 is about 37% opaque.
        return LIGHT_BLUE;
    }

    /**
     * Both scales are multiplied by SCALE before the parent applies them, so a width scale of 2.0
     * becomes 0.76.
     */
    @Override
    public void scaleModelForRender(
            float widthScale,
            float heightScale,
            PoseStack poseStack,
            HakiField animatable,
            BakedGeoModel model,
            boolean isReRender,
            float partialTick,
            int packedLight,
            int packedOverlay) {

        // Apenas aplica o offset vertical na passagem principal, não em re-renders.
        // Empurra o modelo um bloco para baixo.
        if (!isReRender) {
            // Only the main pass shifts the model one block down. Re-render passes skip this so
            // the offset is not applied twice.
            poseStack.translate(0, -1.0, 0);
        }

        // Deixa o renderer pai escalar o modelo, reduzido ao nosso tamanho de aura
        // compacto com o fator de escala.
        super.scaleModelForRender(
                widthScale * SCALE,
                heightScale * SCALE,
                poseStack,
                animatable,
                model,
                isReRender,
                partialTick,
                packedLight,
                packedOverlay);
    }
}
