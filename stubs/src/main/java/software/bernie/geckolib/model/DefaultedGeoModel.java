/* Stand-in for GeckoLib's DefaultedGeoModel (the library isn't served here): derives the three file paths from one asset id:
 * geo/<subtype>/<path>.geo.json, textures/<subtype>/<path>.png and animations/<subtype>/<path>.animation.json. */
package software.bernie.geckolib.model;

import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.animatable.GeoAnimatable;

public abstract class DefaultedGeoModel<T extends GeoAnimatable> extends GeoModel<T> {
    private final ResourceLocation assetSubpath;

    protected DefaultedGeoModel(ResourceLocation assetSubpath) {
        this.assetSubpath = assetSubpath;
    }

    /** The folder under geo/, textures/ and animations/, e.g. "entity". */
    protected abstract String subtype();

    private ResourceLocation path(String folder, String suffix) {
        return ResourceLocation.fromNamespaceAndPath(assetSubpath.getNamespace(),
                folder + "/" + subtype() + "/" + assetSubpath.getPath() + suffix);
    }

    @Override
    public ResourceLocation getModelResource(T animatable) {
        return path("geo", ".geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(T animatable) {
        return path("textures", ".png");
    }

    @Override
    public ResourceLocation getAnimationResource(T animatable) {
        return path("animations", ".animation.json");
    }
}
