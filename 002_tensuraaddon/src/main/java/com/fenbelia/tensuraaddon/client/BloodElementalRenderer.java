/*
 * Renders the blood elemental with GeckoLib, using a defaulted geo model that finds its model,
 * texture and animation files from the "ascension" namespace path "blood_monster".
 */
package com.fenbelia.tensuraaddon.client;

import com.fenbelia.tensuraaddon.entity.BloodElementalEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.DefaultedEntityGeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class BloodElementalRenderer extends GeoEntityRenderer<BloodElementalEntity> {
    public BloodElementalRenderer(EntityRendererProvider.Context ctx) {
        // Second argument enables head turning for the model.
        super(ctx, new DefaultedEntityGeoModel(
                ResourceLocation.fromNamespaceAndPath("ascension", "blood_monster"), true));
        // Radius in blocks of the ground shadow, set after super so it replaces the parent
        // constructor's value.
        this.shadowRadius = 0.7F;
    }
}
