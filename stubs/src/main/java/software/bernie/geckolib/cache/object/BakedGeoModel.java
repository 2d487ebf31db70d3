/* Stand-in for GeckoLib's BakedGeoModel (the library isn't served here): a loaded model, handed to renderer hooks. The stand-in
 * loads no model files, so it only carries the resource it was made for. */
package software.bernie.geckolib.cache.object;

import net.minecraft.resources.ResourceLocation;

public final class BakedGeoModel {
    private final ResourceLocation modelResource;

    public BakedGeoModel(ResourceLocation modelResource) {
        this.modelResource = modelResource;
    }

    public ResourceLocation modelResource() {
        return modelResource;
    }
}
