/*
 * Stand-in for Minecraft's Advancement (the host can't be had here): its display (absent for hidden
 * advancements) and the requirements that complete it.
 */
package net.minecraft.advancements;

import java.util.Optional;

public record Advancement(Optional<DisplayInfo> display, AdvancementRequirements requirements) {
    /** An advancement without a display. */
    public Advancement(AdvancementRequirements requirements) {
        this(Optional.empty(), requirements);
    }
}
