/* Stand-in for Minecraft's RenderBuffers (the host can't be had here): the client's shared buffer source. */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.ByteBufferBuilder;

public class RenderBuffers {
    private final MultiBufferSource.BufferSource bufferSource = MultiBufferSource.immediate(new ByteBufferBuilder(1 << 16));

    public MultiBufferSource.BufferSource bufferSource() {
        return bufferSource;
    }
}
