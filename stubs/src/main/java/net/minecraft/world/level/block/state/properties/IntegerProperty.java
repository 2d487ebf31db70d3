/* Stand-in for Minecraft's IntegerProperty (the host can't be had here): a block-state property over an int range. */
package net.minecraft.world.level.block.state.properties;

import java.util.ArrayList;
import java.util.List;

public class IntegerProperty extends Property<Integer> {
    private final int min;
    private final int max;

    protected IntegerProperty(String name, int min, int max) {
        super(name, Integer.class, range(min, max));
        this.min = min;
        this.max = max;
    }

    private static List<Integer> range(int min, int max) {
        // Negative minimums and empty or single-value ranges are refused as in Minecraft, but with
        // one combined message rather than Minecraft's separate message for each check.
        if (min < 0 || max <= min) {
            throw new IllegalArgumentException("Bad range " + min + ".." + max);
        }
        List<Integer> out = new ArrayList<>();
        for (int i = min; i <= max; i++) {
            out.add(i);
        }
        return out;
    }

    public static IntegerProperty create(String name, int min, int max) {
        return new IntegerProperty(name, min, max);
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    @Override
    public String getName(Integer value) {
        return value.toString();
    }
}
