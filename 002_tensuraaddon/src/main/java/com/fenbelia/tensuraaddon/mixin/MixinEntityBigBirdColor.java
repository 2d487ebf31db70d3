package com.fenbelia.tensuraaddon.mixin;

import com.fenbelia.tensuraaddon.client.BigBirdSight;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * On the client, entities highlighted by {@link BigBirdSight#highlights}
 * get a fixed yellow team color, which colors their glowing outline.
 */
@Mixin(Entity.class)
public class MixinEntityBigBirdColor {

    /** Outline color (yellow). */
    private static final int ALL_SEEING_YELLOW = 0xFFD23F;

    /**
     * Cancels at HEAD, so a highlighted entity's real team color is ignored.
     */
    @Inject(method = "getTeamColor", at = @At("HEAD"), cancellable = true)
    private void ascension$allSeeingYellow(
            CallbackInfoReturnable<Integer> cir) {
        Entity self = (Entity) (Object) this;
        // The client-side check leaves the server's team colors unchanged.
        if (self.level().isClientSide && BigBirdSight.highlights(self)) {
            cir.setReturnValue(ALL_SEEING_YELLOW);
        }
    }
}
