/* Stand-in for the host mod's EntityExistenceData (the host can't be had here): data-driven energy ranges of an
   entity type and the type it evolves into. */
package io.github.manasmods.tensura.data.existence;

import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

public record EntityExistenceData(ResourceLocation entity, double minAura, double maxAura, double minMagicule,
                                  double maxMagicule, Optional<ResourceLocation> evolution) {
}
