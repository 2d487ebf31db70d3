/* Stand-in for Minecraft's ByteBufferBuilder (the host can't be had here): keeps its requested capacity; no native memory. */
package com.mojang.blaze3d.vertex;

public class ByteBufferBuilder {
    private final int capacity;

    public ByteBufferBuilder(int capacity) {
        this.capacity = capacity;
    }

    public int capacity() {
        return capacity;
    }
}
