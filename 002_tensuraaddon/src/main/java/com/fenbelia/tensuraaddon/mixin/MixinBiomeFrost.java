/*
 * Makes every biome report snow while the static CelestialEvents.snowEverywhere flag is set. The
 * check runs at the head of each precipitation query, so clearing the flag restores each biome's
 * own precipitation immediately.
 */
package com.fenbelia.tensuraaddon.mixin;

import com.fenbelia.tensuraaddon.handler.CelestialEvents;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.biome.Biome;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Forces snow as the precipitation of every biome while
 * {@link CelestialEvents#snowEverywhere} is set.
 */
@Mixin(Biome.class)
public class MixinBiomeFrost {
    @Inject(method = "getPrecipitationAt", at = @At("HEAD"),
            cancellable = true)
    private void ascension$frostMoonSnow(BlockPos pos,
                                         CallbackInfoReturnable<Biome.Precipitation> cir) {
        // When the flag is false the callback does nothing and vanilla computes the answer.
        if (CelestialEvents.snowEverywhere) {
            cir.setReturnValue(Biome.Precipitation.SNOW);
        }
    }
}
