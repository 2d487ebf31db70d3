/* Stand-in for GeckoLib's GeoItem (the library isn't served here): marks an animatable item. */
package software.bernie.geckolib.animatable;

public interface GeoItem extends GeoAnimatable {
}
