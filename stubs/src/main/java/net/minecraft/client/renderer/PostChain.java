/* Stand-in for Minecraft's PostChain (the host can't be had here): a full-screen post effect with its size and uniforms; processing draws nothing. */
package net.minecraft.client.renderer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Takes its size from the screen target and reads no resources, so its constructor never throws.
 * In Minecraft the chain runs its shader passes, but here process only counts calls and setUniform
 * only records the value.
 */
public class PostChain {
    private final ResourceLocation id;
    private final RenderTarget screenTarget;
    private final Map<String, Float> uniforms = new HashMap<>();
    private int width;
    private int height;
    private int passes;

    public PostChain(TextureManager textures, ResourceManager resources, RenderTarget screenTarget, ResourceLocation id)
            throws IOException {
        this.id = id;
        this.screenTarget = screenTarget;
        this.width = screenTarget.width;
        this.height = screenTarget.height;
    }

    public ResourceLocation getId() {
        return id;
    }

    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public void setUniform(String name, float value) {
        uniforms.put(name, value);
    }

    public Float getUniform(String name) {
        return uniforms.get(name);
    }

    public void process(float partialTick) {
        passes++;
    }

    public int timesProcessed() {
        return passes;
    }
}
