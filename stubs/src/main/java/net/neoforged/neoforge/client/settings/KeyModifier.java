/* Stand-in for NeoForge's KeyModifier (the host can't be had here): the modifier key a binding needs held, read from the held keys. */
package net.neoforged.neoforge.client.settings;

import com.mojang.blaze3d.platform.InputConstants;

import org.lwjgl.glfw.GLFW;

public enum KeyModifier {
    CONTROL(GLFW.GLFW_KEY_LEFT_CONTROL, GLFW.GLFW_KEY_RIGHT_CONTROL),
    SHIFT(GLFW.GLFW_KEY_LEFT_SHIFT, GLFW.GLFW_KEY_RIGHT_SHIFT),
    ALT(GLFW.GLFW_KEY_LEFT_ALT, GLFW.GLFW_KEY_RIGHT_ALT),
    NONE();

    private final int[] keys;

    KeyModifier(int... keys) {
        this.keys = keys;
    }

    /** Whether this modifier is held now (NONE always is). */
    public boolean isActive() {
        if (keys.length == 0) return true;
        for (int k : keys) if (InputConstants.isKeyDown(k)) return true;
        return false;
    }
}
