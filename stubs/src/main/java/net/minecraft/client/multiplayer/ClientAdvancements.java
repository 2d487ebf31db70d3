/* Stand-in for Minecraft's ClientAdvancements (the host can't be had here): the advancements the server has told the client of, by id. */
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;

public class ClientAdvancements {
    private final Map<ResourceLocation, AdvancementHolder> known = new HashMap<>();

    public AdvancementHolder get(ResourceLocation id) {
        return known.get(id);
    }

    public void add(ResourceLocation id, AdvancementHolder advancement) {
        known.put(id, advancement);
    }
}
