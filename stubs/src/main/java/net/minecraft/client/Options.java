/* Stand-in for Minecraft's Options (the host can't be had here): the key bindings and view settings the mod reads. */
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.glfw.GLFW;

public class Options {
    public final KeyMapping keyJump = new KeyMapping("key.jump", GLFW.GLFW_KEY_SPACE, "key.categories.movement");
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", GLFW.GLFW_KEY_E, "key.categories.inventory");
    public boolean hideGui;
    private CameraType cameraType = CameraType.FIRST_PERSON;
    /** Every binding: the built-in ones and those registered by mods. */
    public final List<KeyMapping> keyMappings = new ArrayList<>(List.of(keyJump, keyInventory));

    public CameraType getCameraType() {
        return cameraType;
    }

    public void setCameraType(CameraType cameraType) {
        this.cameraType = cameraType;
    }
}
