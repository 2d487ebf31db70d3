/* Stand-in for GeckoLib's GeoEntity (the library isn't served here): an animatable entity; its controllers are kept per entity id. */
package software.bernie.geckolib.animatable;

import net.minecraft.world.entity.Entity;

public interface GeoEntity extends GeoAnimatable {
    /** Starts the triggerable animation {@code animName} of the controller {@code controllerName}, if both are known. */
    default void triggerAnim(String controllerName, String animName) {
        getAnimatableInstanceCache().getManagerForId(((Entity) this).getId()).tryTriggerAnimation(controllerName, animName);
    }
}
