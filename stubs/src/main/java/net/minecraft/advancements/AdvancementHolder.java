/* Stand-in for Minecraft's AdvancementHolder (the host can't be had here): an advancement with its id. */
package net.minecraft.advancements;

import net.minecraft.resources.ResourceLocation;

public record AdvancementHolder(ResourceLocation id, Advancement value) {
}
