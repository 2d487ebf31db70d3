/*
 * Post-processes the client's sky color and sky darkening. Each hook takes the value vanilla
 * returned and replaces it with CelestialSky's transformation of it, so CelestialSky alone decides
 * whether and how the sky changes.
 */
package com.fenbelia.tensuraaddon.mixin;

import com.fenbelia.tensuraaddon.client.CelestialSky;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Passes the client sky color and sky darkening through
 * {@link CelestialSky} after vanilla has computed them.
 */
@Mixin(ClientLevel.class)
public class MixinClientLevelCelestial {

    @Inject(method = "getSkyColor", at = @At("RETURN"), cancellable = true)
    private void ascension$celestialSky(Vec3 pos, float partialTick,
                                        CallbackInfoReturnable<Vec3> cir) {
        // Runs at RETURN, so the tint is applied on top of the color vanilla derived from biome
        // and time of day.
        cir.setReturnValue(CelestialSky.tintSky(cir.getReturnValue()));
    }

    @Inject(method = "getSkyDarken", at = @At("RETURN"), cancellable = true)
    private void ascension$celestialDarken(float partialTick,
                                           CallbackInfoReturnable<Float> cir) {
        cir.setReturnValue(CelestialSky.darken(cir.getReturnValue()));
    }
}
