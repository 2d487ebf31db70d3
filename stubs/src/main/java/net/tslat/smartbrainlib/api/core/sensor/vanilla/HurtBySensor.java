/* Stand-in for SmartBrainLib's HurtBySensor (the library isn't served here): senses what last hurt its owner. */
package net.tslat.smartbrainlib.api.core.sensor.vanilla;

import net.minecraft.world.entity.LivingEntity;
import net.tslat.smartbrainlib.api.core.sensor.ExtendedSensor;

public class HurtBySensor<E extends LivingEntity> extends ExtendedSensor<E> {
}
