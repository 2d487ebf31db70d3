/* Stand-in for Minecraft's OverlayTexture (the host can't be had here): packed overlay coordinates (u low 16 bits, v high 16 bits). */
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    public static final int NO_OVERLAY = pack(0, 10);

    public static int pack(int u, int v) {
        return u | v << 16;
    }
}
