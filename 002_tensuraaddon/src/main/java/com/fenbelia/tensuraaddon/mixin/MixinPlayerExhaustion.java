/*
 * Passes every food exhaustion amount a player incurs through ModifierEffects.exhaustion, and the
 * returned value replaces the argument causeFoodExhaustion goes on to use.
 */
package com.fenbelia.tensuraaddon.mixin;

import com.fenbelia.tensuraaddon.handler.ModifierEffects;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(Player.class)
public class MixinPlayerExhaustion {

    @ModifyVariable(method = "causeFoodExhaustion", at = @At("HEAD"), argsOnly = true)
    private float ascension$starvingSoul(final float amount) {
        // The cast through Object reaches the Player instance this mixin is merged into.
        return ModifierEffects.exhaustion((Player) (Object) this, amount);
    }
}
