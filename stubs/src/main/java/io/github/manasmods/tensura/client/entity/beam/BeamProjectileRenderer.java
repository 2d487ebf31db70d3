/* Stand-in for the Tensura mod's BeamProjectileRenderer (the host can't be had here): draws a beam from its layers. Rendering
 * does nothing in the stand-in host. */
package io.github.manasmods.tensura.client.entity.beam;

import io.github.manasmods.tensura.entity.magic.beam.BeamProjectile;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class BeamProjectileRenderer extends EntityRenderer<BeamProjectile> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("tensura", "textures/entity/beam/beam.png");

    public BeamProjectileRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation getTextureLocation(BeamProjectile entity) {
        return TEXTURE;
    }
}
