/* Stand-in for Minecraft's ServerAdvancementManager (the host can't be had here): the loaded advancements by id. */
package net.minecraft.server;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, AdvancementHolder> advancements = new LinkedHashMap<>();

    /** Adds or replaces an advancement (the launcher loads them from data). */
    public void add(AdvancementHolder advancement) { advancements.put(advancement.id(), advancement); }

    public AdvancementHolder get(ResourceLocation id) { return advancements.get(id); }

    public Collection<AdvancementHolder> getAllAdvancements() { return Collections.unmodifiableCollection(advancements.values()); }
}
