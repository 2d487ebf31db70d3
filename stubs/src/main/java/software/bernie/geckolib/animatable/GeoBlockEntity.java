/* Stand-in for GeckoLib's GeoBlockEntity (the library isn't served here): marks an animatable block entity. */
package software.bernie.geckolib.animatable;

public interface GeoBlockEntity extends GeoAnimatable {
}
