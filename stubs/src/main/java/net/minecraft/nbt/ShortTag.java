/* Stand-in for Minecraft's ShortTag (the host can't be had here): an immutable NBT short. */
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class ShortTag extends NumericTag {
    private final short value;

    private ShortTag(short value) {
        this.value = value;
    }

    /**
     * A new tag each call, where Minecraft's shares cached tags for -128 to 1024.
     */
    public static ShortTag valueOf(short value) {
        return new ShortTag(value);
    }

    @Override
    public byte getId() {
        return (byte) TAG_SHORT;
    }

    @Override
    public ShortTag copy() {
        return this;
    }

    @Override
    public Number getAsNumber() {
        return value;
    }

    @Override
    public String getAsString() {
        return Short.toString(value) + "s";
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeShort(value);
    }
}
