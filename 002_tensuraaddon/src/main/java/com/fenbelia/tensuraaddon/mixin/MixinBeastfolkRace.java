/*
 * Hooks two BeastfolkRace methods to offer the Kitsune race. Each hook checks
 * AddonRaceConfig.isEnabled("kitsune") on every call. The awakening hook replaces the result
 * before the original runs, while the evolution hook edits the list the original already built.
 */
package com.fenbelia.tensuraaddon.mixin;

import com.fenbelia.tensuraaddon.AddonRaceConfig;
import com.fenbelia.tensuraaddon.registry.AddonRaces;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.tensura.race.beastfolk.BeastfolkRace;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Beastfolk branch injections:
 * <ul>
 *   <li>Kitsune as the awakening evolution, via
 *       {@code getAwakeningEvolution}.</li>
 *   <li>Kitsune appended to {@code getNextEvolutions}.</li>
 * </ul>
 * Both only apply while the Kitsune race is enabled in config.
 */
@Mixin(value = BeastfolkRace.class, remap = false)
public class MixinBeastfolkRace {

    @Inject(method = "getAwakeningEvolution", at = @At("HEAD"),
            cancellable = true, remap = false)
    private void injectKitsuneAwakening(ManasRaceInstance instance,
                                        LivingEntity entity,
                                        CallbackInfoReturnable<ManasRace> cir) {
        // Setting the return value at HEAD cancels the original method, so its own awakening
        // choice is never computed while Kitsune is enabled.
        if (!AddonRaceConfig.isEnabled("kitsune")) return; // disabled → original awakening
        cir.setReturnValue(AddonRaces.KITSUNE.get());
    }

    @Inject(method = "getNextEvolutions", at = @At("RETURN"),
            cancellable = true, remap = false)
    private void injectKitsuneIntoNextEvolutions(
            ManasRaceInstance instance, LivingEntity entity,
            CallbackInfoReturnable<List<ManasRace>> cir) {
        // Copies the result so that adding an entry leaves the original's returned list untouched.
        List<ManasRace> evolutions = new ArrayList<>(cir.getReturnValue());
        if (AddonRaceConfig.isEnabled("kitsune")) evolutions.add(AddonRaces.KITSUNE.get());
        // filterEnabled runs over the whole list, so the base evolutions go through the same
        // config filter as Kitsune.
        cir.setReturnValue(AddonRaceConfig.filterEnabled(evolutions));
    }
}
