/* Stand-in for Minecraft's DoubleTag (the host can't be had here): an immutable NBT double. */
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class DoubleTag extends NumericTag {
    private final double value;

    private DoubleTag(double value) {
        this.value = value;
    }

    /**
     * A new tag each call, where Minecraft's returns one shared ZERO tag for 0.0.
     */
    public static DoubleTag valueOf(double value) {
        return new DoubleTag(value);
    }

    @Override
    public byte getId() {
        return (byte) TAG_DOUBLE;
    }

    @Override
    public DoubleTag copy() {
        return this;
    }

    @Override
    public Number getAsNumber() {
        return value;
    }

    @Override
    public String getAsString() {
        return Double.toString(value) + "d";
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeDouble(value);
    }
}
