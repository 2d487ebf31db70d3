/* Stand-in for Minecraft's LongTag (the host can't be had here): an immutable NBT long. */
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class LongTag extends NumericTag {
    private final long value;

    private LongTag(long value) {
        this.value = value;
    }

    /**
     * A new tag each call, where Minecraft's shares cached tags for -128 to 1024.
     */
    public static LongTag valueOf(long value) {
        return new LongTag(value);
    }

    @Override
    public byte getId() {
        return (byte) TAG_LONG;
    }

    @Override
    public LongTag copy() {
        return this;
    }

    @Override
    public Number getAsNumber() {
        return value;
    }

    @Override
    public String getAsString() {
        return Long.toString(value) + "L";
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeLong(value);
    }
}
