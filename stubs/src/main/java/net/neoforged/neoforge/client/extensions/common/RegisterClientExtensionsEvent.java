/* Stand-in for NeoForge's RegisterClientExtensionsEvent (the host can't be had here): collects the client extensions of items. */
package net.neoforged.neoforge.client.extensions.common;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.neoforged.bus.api.Event;

public class RegisterClientExtensionsEvent extends Event {
    /**
     * Pairs stay in this event's own map, unlike NeoForge, which hands them to a global client
     * store.
     */
    private final Map<Item, IClientItemExtensions> items = new LinkedHashMap<>();

    public void registerItem(IClientItemExtensions extensions, Item... forItems) {
        for (Item item : forItems) {
            if (items.putIfAbsent(item, extensions) != null) {
                throw new IllegalStateException("Item " + item + " already has client extensions");
            }
        }
    }

    public Map<Item, IClientItemExtensions> getItemExtensions() {
        return Collections.unmodifiableMap(items);
    }
}
