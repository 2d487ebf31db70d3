/* Stand-in for Minecraft's Lighting (the host can't be had here): light setup calls do nothing. */
package com.mojang.blaze3d.platform;

public class Lighting {
    public static void setupFor3DItems() {
    }

    public static void setupForFlatItems() {
    }
}
