/* Stand-in for Minecraft's MultiBufferSource (the host can't be had here): hands out a vertex buffer per render type; BufferSource keeps one builder per type and ends batches by dropping them. */
package net.minecraft.client.renderer;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.VertexConsumer;

@FunctionalInterface
public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    static BufferSource immediate(ByteBufferBuilder memory) {
        return new BufferSource(memory);
    }

    /** Buffers per render type, drawn (here: built and dropped) when a batch ends. */
    class BufferSource implements MultiBufferSource {
        private final ByteBufferBuilder memory;
        private final Map<RenderType, BufferBuilder> building = new LinkedHashMap<>();
        private int batchesEnded;

        public BufferSource(ByteBufferBuilder memory) {
            this.memory = memory;
        }

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            return building.computeIfAbsent(type, t -> new BufferBuilder(memory, t.mode(), t.format()));
        }

        public void endBatch() {
            for (RenderType type : java.util.List.copyOf(building.keySet())) endBatch(type);
        }

        public void endBatch(RenderType type) {
            BufferBuilder builder = building.remove(type);
            if (builder == null) return;
            MeshData mesh = builder.build();
            if (mesh != null) type.draw(mesh);
            batchesEnded++;
        }

        /** How many non-empty or empty batches have been ended so far. */
        public int batchesEnded() {
            return batchesEnded;
        }
    }
}
