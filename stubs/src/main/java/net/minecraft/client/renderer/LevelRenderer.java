/* Stand-in for Minecraft's LevelRenderer (the host can't be had here): one pass of drawing the level, with NeoForge's RenderLevelStageEvent fired at each of its stages in order under the camera's matrices; nothing of the level itself is drawn. */
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Matrix4f;

public class LevelRenderer {
    public void renderLevel(DeltaTracker deltaTracker, Camera camera, Matrix4f modelView, Matrix4f projection) {
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
            NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, modelView, projection, deltaTracker, camera));
        }
    }
}
