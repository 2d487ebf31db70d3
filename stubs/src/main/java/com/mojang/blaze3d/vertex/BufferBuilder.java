/* Stand-in for Minecraft's BufferBuilder (the host can't be had here): counts the vertices added; build() gives their mesh, or null when empty. */
package com.mojang.blaze3d.vertex;

/**
 * Collects vertices but keeps only their count: the colour, UV and normal setters ignore their
 * arguments and nothing is written to the memory, unlike Minecraft, which stores each element in
 * the byte buffer.
 */
public class BufferBuilder implements VertexConsumer {
    private final ByteBufferBuilder memory;
    private final VertexFormat.Mode mode;
    private final VertexFormat format;
    private int vertices;
    private boolean built;

    public BufferBuilder(ByteBufferBuilder memory, VertexFormat.Mode mode, VertexFormat format) {
        this.memory = memory;
        this.mode = mode;
        this.format = format;
    }

    public MeshData build() {
        if (built) throw new IllegalStateException("buffer already built");
        built = true;
        return vertices == 0 ? null : new MeshData(format, mode, vertices);
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        if (built) throw new IllegalStateException("buffer already built");
        vertices++;
        return this;
    }

    @Override
    public VertexConsumer setColor(int r, int g, int b, int a) {
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        return this;
    }

    @Override
    public VertexConsumer setUv1(int u, int v) {
        return this;
    }

    @Override
    public VertexConsumer setUv2(int u, int v) {
        return this;
    }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        return this;
    }
}
