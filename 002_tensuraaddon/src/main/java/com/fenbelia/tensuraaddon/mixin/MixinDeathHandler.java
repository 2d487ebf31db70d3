/*
 * Rewrites the amount argument of DeathHandler.gainEPEntity before its body runs, so the original
 * method works with the scaled EP.
 */
package com.fenbelia.tensuraaddon.mixin;

import com.fenbelia.tensuraaddon.handler.KillEpBonus;
import com.fenbelia.tensuraaddon.handler.PlayerSystem;

import io.github.manasmods.tensura.handler.DeathHandler;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Kill EP bonus: scales the amount passed to {@code gainEPEntity} and
 * reports the scaled value to {@link PlayerSystem}.
 */
@Mixin(value = DeathHandler.class, remap = false)
public class MixinDeathHandler {
    @ModifyVariable(method = "gainEPEntity", at = @At("HEAD"),
            argsOnly = true)
    private static double ascension$killEpBonus(double amount,
                                                LivingEntity gainer,
                                                LivingEntity slain) {
        // For example, 100 EP with a multiplier of 1.5 becomes 150. PlayerSystem is told 150, the
        // same value the original receives.
        double ep = amount * KillEpBonus.multiplier(gainer, slain);
        PlayerSystem.onKillEp(gainer, ep);
        return ep;
    }
}
