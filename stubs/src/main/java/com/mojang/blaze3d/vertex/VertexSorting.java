/* Stand-in for Minecraft's VertexSorting (the host can't be had here): a named sort order; nothing is sorted. */
package com.mojang.blaze3d.vertex;

public final class VertexSorting {
    public static final VertexSorting DISTANCE_TO_ORIGIN = new VertexSorting("DISTANCE_TO_ORIGIN");
    public static final VertexSorting ORTHOGRAPHIC_Z = new VertexSorting("ORTHOGRAPHIC_Z");

    private final String name;

    private VertexSorting(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
