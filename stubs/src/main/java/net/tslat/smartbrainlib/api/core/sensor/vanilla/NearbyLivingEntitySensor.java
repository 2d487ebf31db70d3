/* Stand-in for SmartBrainLib's NearbyLivingEntitySensor (the library isn't served here): senses the living entities around its
 * owner within a radius. */
package net.tslat.smartbrainlib.api.core.sensor.vanilla;

import net.minecraft.world.entity.LivingEntity;
import net.tslat.smartbrainlib.api.core.sensor.ExtendedSensor;

public class NearbyLivingEntitySensor<E extends LivingEntity> extends ExtendedSensor<E> {
    private double radius = 16.0;

    public double getRadius() {
        return radius;
    }

    public NearbyLivingEntitySensor<E> setRadius(double radius) {
        this.radius = radius;
        return this;
    }
}
