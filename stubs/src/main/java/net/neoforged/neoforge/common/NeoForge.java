/* Stand-in for NeoForge's NeoForge class (the host can't be had here): holds the GAME event bus. */
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

public class NeoForge {
    /** The GAME bus: gameplay events (entities, ticks, players, commands) are posted here. */
    public static final IEventBus EVENT_BUS = BusBuilder.builder().build();
}
