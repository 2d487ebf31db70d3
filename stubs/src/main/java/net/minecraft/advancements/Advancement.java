/*
 * Stand-in for Minecraft's Advancement (the host can't be had here): its display (absent for hidden
 * advancements), its criteria (each as its data file writes it: its trigger and conditions) and the
 * requirements that complete it.
 */
package net.minecraft.advancements;

import com.google.gson.JsonObject;
import java.util.Map;
import java.util.Optional;

public record Advancement(Optional<DisplayInfo> display, Map<String, JsonObject> criteria, AdvancementRequirements requirements) {
    /** An advancement without a display whose criteria must all be met. */
    public Advancement(Map<String, JsonObject> criteria) {
        this(Optional.empty(), criteria, AdvancementRequirements.allOf(criteria.keySet()));
    }
}
