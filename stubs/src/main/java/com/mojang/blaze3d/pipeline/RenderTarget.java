/* Stand-in for Minecraft's RenderTarget (the host can't be had here): a framebuffer's size; binding does nothing. */
package com.mojang.blaze3d.pipeline;

public class RenderTarget {
    public int width;
    public int height;

    public RenderTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void bindWrite(boolean setViewport) {
    }

    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
