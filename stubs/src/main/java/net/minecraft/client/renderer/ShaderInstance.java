/* Stand-in for Minecraft's ShaderInstance (the host can't be had here): a named shader program for a vertex layout; nothing is compiled. */
package net.minecraft.client.renderer;

import java.io.IOException;

import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

public class ShaderInstance {
    private final ResourceLocation id;
    private final VertexFormat format;

    public ShaderInstance(ResourceProvider resources, ResourceLocation id, VertexFormat format) throws IOException {
        this.id = id;
        this.format = format;
    }

    public ResourceLocation getId() {
        return id;
    }

    public VertexFormat getVertexFormat() {
        return format;
    }

    public void close() {
    }
}
