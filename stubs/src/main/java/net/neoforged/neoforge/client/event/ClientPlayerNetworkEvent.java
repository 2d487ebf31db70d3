/* Stand-in for NeoForge's ClientPlayerNetworkEvent (the host can't be had here): the client's player leaving a server. */
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    protected ClientPlayerNetworkEvent() {
    }

    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
