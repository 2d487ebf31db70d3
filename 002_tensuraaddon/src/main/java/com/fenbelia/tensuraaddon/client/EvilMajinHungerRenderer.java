/*
 * Reuses the Tensura gluttony mist renderer for the Evil Majin Hunger projectile, passing this
 * mod's mist texture to the super constructor and replacing the per-entity color with a fixed
 * opaque pink.
 */
package com.fenbelia.tensuraaddon.client;

import io.github.manasmods.tensura.client.entity.misc.GluttonyMistRenderer;
import io.github.manasmods.tensura.entity.magic.beam.PredatorMistProjectile;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.util.Color;

/**
 * Renders the Evil Majin Hunger mist projectile with a forced pink tint and
 * its own texture.
 */
public class EvilMajinHungerRenderer extends GluttonyMistRenderer {
    private static final Color PINK = Color.ofRGB(255, 105, 180);
    private static final ResourceLocation MIST_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("ascension",
                    "textures/entity/misc/evil_majin_hunger.png");

    public EvilMajinHungerRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, MIST_TEXTURE);
    }

    @Override
    public Color getRenderColor(PredatorMistProjectile entity, float partialTick, int packedLight) {
        // Entity, tick and light are ignored, so every frame uses full alpha with RGB 255, 105,
        // 180.
        return Color.ofARGB(0xFF, PINK.getRed(), PINK.getGreen(), PINK.getBlue());
    }
}
