/* Stand-in for Minecraft's Tag (the host can't be had here): one value of the NBT format, with the format's type ids. */
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte TAG_END = 0;
    byte TAG_BYTE = 1;
    byte TAG_SHORT = 2;
    byte TAG_INT = 3;
    byte TAG_LONG = 4;
    byte TAG_FLOAT = 5;
    byte TAG_DOUBLE = 6;
    byte TAG_BYTE_ARRAY = 7;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;
    byte TAG_INT_ARRAY = 11;
    byte TAG_LONG_ARRAY = 12;
    /** Matches any of the numeric ids (byte to double) in {@link CompoundTag#contains(String, int)}. */
    byte TAG_ANY_NUMERIC = 99;

    byte getId();

    /** A deep copy (immutable tags may return themselves). */
    Tag copy();

    /** The value as text: a string's own text, otherwise its SNBT form. */
    String getAsString();

    /** Writes the payload (without the id) in the binary NBT format. */
    void write(DataOutput out) throws IOException;
}
