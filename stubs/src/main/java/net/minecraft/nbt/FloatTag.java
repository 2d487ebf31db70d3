/* Stand-in for Minecraft's FloatTag (the host can't be had here): an immutable NBT float. */
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class FloatTag extends NumericTag {
    private final float value;

    private FloatTag(float value) {
        this.value = value;
    }

    /**
     * A new tag each call, where Minecraft's returns one shared ZERO tag for 0.0F.
     */
    public static FloatTag valueOf(float value) {
        return new FloatTag(value);
    }

    @Override
    public byte getId() {
        return (byte) TAG_FLOAT;
    }

    @Override
    public FloatTag copy() {
        return this;
    }

    @Override
    public Number getAsNumber() {
        return value;
    }

    @Override
    public String getAsString() {
        return Float.toString(value) + "f";
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeFloat(value);
    }
}
