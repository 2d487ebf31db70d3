/*
 * Forces the chamber's fog while the camera entity is in the hyperbolic chamber dimension: a fixed
 * color from HyperbolicChamberEffects and a fog band from 64 to 192 blocks. Both handlers check
 * the dimension on each event and leave other dimensions untouched.
 */
package com.fenbelia.tensuraaddon.client;

import com.fenbelia.tensuraaddon.registry.AddonDimensions;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

public class HyperbolicChamberFogHandler {

    @SubscribeEvent
    public static void onComputeFogColor(ViewportEvent.ComputeFogColor event) {
        if (!isInChamber()) return;
        event.setRed((float) HyperbolicChamberEffects.SKY_COLOUR.x);
        event.setGreen((float) HyperbolicChamberEffects.SKY_COLOUR.y);
        event.setBlue((float) HyperbolicChamberEffects.SKY_COLOUR.z);
    }

    @SubscribeEvent
    public static void onRenderFog(ViewportEvent.RenderFog event) {
        if (!isInChamber()) return;
        event.setNearPlaneDistance(64f);
        event.setFarPlaneDistance(192f);
        // NeoForge applies the changed plane distances only when this event is canceled.
        event.setCanceled(true);
    }

    private static boolean isInChamber() {
        Minecraft mc = Minecraft.getInstance();
        Entity cam = mc.getCameraEntity();
        if (cam == null || cam.level() == null) return false;
        return cam.level().dimension() == AddonDimensions.HYPERBOLIC_CHAMBER;
    }
}
