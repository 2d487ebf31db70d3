/* Stand-in for Minecraft's StatsCounter (the host can't be had here): one player's statistic values, 0 until set. */
package net.minecraft.stats;

import net.minecraft.world.entity.player.Player;

import java.util.HashMap;
import java.util.Map;

public class StatsCounter {
    private final Map<Stat<?>, Integer> values = new HashMap<>();

    public int getValue(Stat<?> stat) {
        return values.getOrDefault(stat, 0);
    }

    public void setValue(Player player, Stat<?> stat, int value) {
        values.put(stat, value);
    }
}
