/*
 * Adds the cursed mariner and zombie races to the wight race's next evolutions when each is
 * enabled in the addon race config.
 */
package com.fenbelia.tensuraaddon.mixin;

import com.fenbelia.tensuraaddon.AddonRaceConfig;
import com.fenbelia.tensuraaddon.registry.AddonRaces;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.tensura.race.wight.WightRace;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = WightRace.class, remap = false)
public class MixinWightRace {

    @Inject(method = "getNextEvolutions",
            at = @At("RETURN"),
            cancellable = true,
            remap = false)
    private void injectAscensionBranches(ManasRaceInstance raceInstance,
                                         LivingEntity entity,
                                         CallbackInfoReturnable<List<ManasRace>> cir) {
        // The original list is copied so it can be extended without changing the list
        // getNextEvolutions built.
        List<ManasRace> evolutions = new ArrayList<>(cir.getReturnValue());
        if (AddonRaceConfig.isEnabled("cursed_mariner")) {
            evolutions.add(AddonRaces.CURSED_MARINER.get());
        }
        if (AddonRaceConfig.isEnabled("zombie")) {
            evolutions.add(AddonRaces.ZOMBIE.get());
        }
        // The combined list, original entries included, passes through filterEnabled before it
        // becomes the result.
        cir.setReturnValue(AddonRaceConfig.filterEnabled(evolutions));
    }
}
