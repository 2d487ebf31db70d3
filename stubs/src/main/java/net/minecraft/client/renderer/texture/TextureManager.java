/* Stand-in for Minecraft's TextureManager (the host can't be had here): textures are not loaded. */
package net.minecraft.client.renderer.texture;

public class TextureManager {
}
