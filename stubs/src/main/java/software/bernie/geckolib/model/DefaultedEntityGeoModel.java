/* Stand-in for GeckoLib's DefaultedEntityGeoModel (the library isn't served here): the defaulted model of an entity (subtype "entity"). */
package software.bernie.geckolib.model;

import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.animatable.GeoAnimatable;

public class DefaultedEntityGeoModel<T extends GeoAnimatable> extends DefaultedGeoModel<T> {
    private final boolean turnsHead;

    public DefaultedEntityGeoModel(ResourceLocation assetSubpath) {
        this(assetSubpath, false);
    }

    /** @param turnsHead whether the model's head bone follows the entity's head rotation */
    public DefaultedEntityGeoModel(ResourceLocation assetSubpath, boolean turnsHead) {
        super(assetSubpath);
        this.turnsHead = turnsHead;
    }

    public boolean turnsHead() {
        return turnsHead;
    }

    @Override
    protected String subtype() {
        return "entity";
    }
}
