/* Stand-in for Minecraft's Stats (the host can't be had here): the statistics the mod reads. */
package net.minecraft.stats;

import net.minecraft.resources.ResourceLocation;

public final class Stats {
    /** Custom statistics, keyed by id. */
    public static final StatType<ResourceLocation> CUSTOM = new StatType<>();
    /** Ticks played, a custom statistic. */
    public static final ResourceLocation PLAY_TIME = ResourceLocation.withDefaultNamespace("play_time");

    private Stats() {
    }
}
