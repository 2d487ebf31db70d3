/* Stand-in for GeckoLib's AutoGlowingGeoLayer (the library isn't served here): a layer drawing the "_glowmask" texture
 * full-bright. Rendering does nothing in the stand-in host; the render type is still worked out. */
package software.bernie.geckolib.renderer.layer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.GeoRenderer;

public class AutoGlowingGeoLayer<T extends GeoAnimatable> extends GeoRenderLayer<T> {
    public AutoGlowingGeoLayer(GeoRenderer<T> renderer) {
        super(renderer);
    }

    protected RenderType getRenderType(T animatable, MultiBufferSource bufferSource) {
        ResourceLocation texture = getTextureResource(animatable);
        String path = texture.getPath();
        String glowPath = path.endsWith(".png") ? path.substring(0, path.length() - 4) + "_glowmask.png" : path + "_glowmask";
        return RenderType.eyes(ResourceLocation.fromNamespaceAndPath(texture.getNamespace(), glowPath));
    }
}
