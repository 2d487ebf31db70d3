/*
 * Stand-in for FML's @EventBusSubscriber (the host can't be had here): a class whose static
 * @SubscribeEvent methods the loader registers on the GAME bus (NeoForge.EVENT_BUS) or on the
 * mod's own MOD bus, on the sides named by value().
 */
package net.neoforged.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import net.neoforged.api.distmarker.Dist;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EventBusSubscriber {
    String modid() default "";

    Dist[] value() default { Dist.CLIENT, Dist.DEDICATED_SERVER };

    Bus bus() default Bus.GAME;

    enum Bus {
        GAME,
        MOD
    }
}
