/* Stand-in for Minecraft's GameRenderer (the host can't be had here): the main camera and the render distance. */
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private final Camera mainCamera = new Camera();
    private float renderDistance = 12 * 16;

    public Camera getMainCamera() {
        return mainCamera;
    }

    /** In blocks. */
    public float getRenderDistance() {
        return renderDistance;
    }

    public void setRenderDistance(float blocks) {
        this.renderDistance = blocks;
    }
}
