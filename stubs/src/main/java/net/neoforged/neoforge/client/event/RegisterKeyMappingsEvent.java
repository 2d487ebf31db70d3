/* Stand-in for NeoForge's RegisterKeyMappingsEvent (the host can't be had here): adds mod key bindings to the client's options. */
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.neoforged.bus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    private final Options options;
    private final List<KeyMapping> registered = new ArrayList<>();

    public RegisterKeyMappingsEvent(Options options) {
        this.options = options;
    }

    public void register(KeyMapping key) {
        registered.add(key);
        options.keyMappings.add(key);
    }

    public List<KeyMapping> getRegistered() {
        return List.copyOf(registered);
    }
}
