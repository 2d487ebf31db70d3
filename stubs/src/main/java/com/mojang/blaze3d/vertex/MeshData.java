/* Stand-in for Minecraft's MeshData (the host can't be had here): the vertex count and layout of a built mesh. */
package com.mojang.blaze3d.vertex;

public class MeshData {
    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final int vertexCount;

    public MeshData(VertexFormat format, VertexFormat.Mode mode, int vertexCount) {
        this.format = format;
        this.mode = mode;
        this.vertexCount = vertexCount;
    }

    public VertexFormat format() {
        return format;
    }

    public VertexFormat.Mode mode() {
        return mode;
    }

    public int vertexCount() {
        return vertexCount;
    }

    public void close() {
    }
}
