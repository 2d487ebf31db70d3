/*
 * Keeps the vanilla per-tick fall-flying update from running on any living entity that has the
 * angel wings effect, so its gliding state is left untouched instead of being recomputed.
 */
package com.fenbelia.tensuraaddon.mixin;

import com.fenbelia.tensuraaddon.registry.AddonEffects;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LivingEntity.class)
public abstract class MixinLivingEntityFallFlying {

    @Inject(method = "updateFallFlying", at = @At("HEAD"), cancellable = true)
    private void angelWings$updateFallFlying(CallbackInfo ci) {
        LivingEntity self = (LivingEntity) (Object) this;
        // Cancelling at method head skips the whole update, so the effect works in place of an
        // elytra check.
        if (self.hasEffect(AddonEffects.ANGEL_WINGS)) {
            ci.cancel();
        }
    }
}
