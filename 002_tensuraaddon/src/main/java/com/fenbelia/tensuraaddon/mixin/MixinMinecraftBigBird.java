/*
 * Makes the client treat an entity as glowing whenever BigBirdSight.highlights reports it, by
 * answering Minecraft.shouldEntityAppearGlowing before its own logic runs.
 */
package com.fenbelia.tensuraaddon.mixin;

import com.fenbelia.tensuraaddon.client.BigBirdSight;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Minecraft.class)
public class MixinMinecraftBigBird {

    @Inject(method = "shouldEntityAppearGlowing", at = @At("HEAD"), cancellable = true)
    private void ascension$allSeeingEyes(final Entity entity,
                                         final CallbackInfoReturnable<Boolean> cir) {
        // When highlights is false, the callback is left alone and the normal glowing check runs.
        // This hook can only add glow, never take it away.
        if (BigBirdSight.highlights(entity)) {
            cir.setReturnValue(true);
        }
    }
}
