/* Stand-in for Minecraft's InputConstants (the host can't be had here): input keys by type and code (GLFW's codes) and the set of keyboard keys held down. */
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import org.lwjgl.glfw.GLFW;

public class InputConstants {
    public static final int KEY_L = GLFW.GLFW_KEY_L;
    public static final int UNKNOWN_CODE = GLFW.GLFW_KEY_UNKNOWN;

    public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(UNKNOWN_CODE);

    /** Keyboard keys currently held, by GLFW key code (the keyboard the host would poll; tests set it). */
    private static final Set<Integer> HELD = new HashSet<>();

    public static boolean isKeyDown(int keyCode) {
        synchronized (HELD) {
            return HELD.contains(keyCode);
        }
    }

    public static void setKeyDown(int keyCode, boolean down) {
        synchronized (HELD) {
            if (down) HELD.add(keyCode);
            else HELD.remove(keyCode);
        }
    }

    /** Where a key code comes from. */
    public enum Type {
        KEYSYM, SCANCODE, MOUSE;

        public Key getOrCreate(int value) {
            return new Key(this, value);
        }
    }

    /** One key: its type and code. */
    public static final class Key {
        private final Type type;
        private final int value;

        Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        public Type getType() {
            return type;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return "key." + type.name().toLowerCase() + "." + value;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Key k && k.type == type && k.value == value;
        }

        @Override
        public int hashCode() {
            return Objects.hash(type, value);
        }

        @Override
        public String toString() {
            return getName();
        }
    }
}
