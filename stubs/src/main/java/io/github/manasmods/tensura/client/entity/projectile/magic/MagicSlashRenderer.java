/* Stand-in for the Tensura mod's MagicSlashRenderer (the host can't be had here): the GeckoLib renderer of a slash projectile,
 * with a full-bright layer when made glowing. Rendering does nothing in the stand-in host. */
package io.github.manasmods.tensura.client.entity.projectile.magic;

import io.github.manasmods.tensura.entity.projectile.TensuraFlyingProjectile;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.model.DefaultedEntityGeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.layer.AutoGlowingGeoLayer;

public class MagicSlashRenderer<T extends TensuraFlyingProjectile> extends GeoEntityRenderer<T> {
    private final boolean glowing;

    public MagicSlashRenderer(EntityRendererProvider.Context context, boolean glowing) {
        super(context, new DefaultedEntityGeoModel<>(ResourceLocation.fromNamespaceAndPath("tensura", "projectile/magic_slash")));
        this.glowing = glowing;
        if (glowing) addRenderLayer(new AutoGlowingGeoLayer<>(this));
    }

    public boolean isGlowing() {
        return glowing;
    }
}
