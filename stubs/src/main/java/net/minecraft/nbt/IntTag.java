/* Stand-in for Minecraft's IntTag (the host can't be had here): an immutable NBT int. */
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class IntTag extends NumericTag {
    private final int value;

    private IntTag(int value) {
        this.value = value;
    }

    /**
     * A new tag each call, where Minecraft's shares cached tags for -128 to 1024.
     */
    public static IntTag valueOf(int value) {
        return new IntTag(value);
    }

    @Override
    public byte getId() {
        return (byte) TAG_INT;
    }

    @Override
    public IntTag copy() {
        return this;
    }

    @Override
    public Number getAsNumber() {
        return value;
    }

    @Override
    public String getAsString() {
        return Integer.toString(value) + "";
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeInt(value);
    }
}
