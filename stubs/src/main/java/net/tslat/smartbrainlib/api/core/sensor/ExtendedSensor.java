/* Stand-in for SmartBrainLib's ExtendedSensor (the library isn't served here): a brain sensor, scanning every few ticks. The
 * stand-in host runs no AI, so sensors are only held. */
package net.tslat.smartbrainlib.api.core.sensor;

import net.minecraft.world.entity.LivingEntity;

public abstract class ExtendedSensor<E extends LivingEntity> {
    private int scanRate = 20;

    public int getScanRate() {
        return scanRate;
    }

    public ExtendedSensor<E> setScanRate(int ticks) {
        this.scanRate = ticks;
        return this;
    }
}
