/* Stand-in for Minecraft's ByteTag (the host can't be had here): an immutable NBT byte. */
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class ByteTag extends NumericTag {
    private final byte value;

    private ByteTag(byte value) {
        this.value = value;
    }

    /**
     * A new tag each call, where Minecraft's returns a cached shared instance per byte.
     */
    public static ByteTag valueOf(byte value) {
        return new ByteTag(value);
    }

    public static ByteTag valueOf(boolean value) {
        return new ByteTag((byte) (value ? 1 : 0));
    }

    @Override
    public byte getId() {
        return (byte) TAG_BYTE;
    }

    @Override
    public ByteTag copy() {
        return this;
    }

    @Override
    public Number getAsNumber() {
        return value;
    }

    @Override
    public String getAsString() {
        return Byte.toString(value) + "b";
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(value);
    }
}
