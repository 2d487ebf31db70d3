/*
 * Adds the Ender Dragonewt and Corrupted Dragonkin races to the list
 * DragonewtRace.getNextEvolutions returns, each only when its config key is enabled. The whole
 * list is then filtered through AddonRaceConfig.
 */
package com.fenbelia.tensuraaddon.mixin;

import com.fenbelia.tensuraaddon.AddonRaceConfig;
import com.fenbelia.tensuraaddon.registry.AddonRaces;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.tensura.race.lizardman.DragonewtRace;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Dragonewt branch injection: appends Ender Dragonewt and Corrupted
 * Dragonkin to {@code getNextEvolutions(...)} when each is enabled in
 * config.
 */
@Mixin(value = DragonewtRace.class, remap = false)
public class MixinDragonewtRace {

    @Inject(method = "getNextEvolutions", at = @At("RETURN"),
            cancellable = true, remap = false)
    private void injectEnderDragonewtIntoNextEvolutions(
            ManasRaceInstance instance, LivingEntity entity,
            CallbackInfoReturnable<List<ManasRace>> cir) {
        // Works on a copy so the original's list is left untouched. The two checks are
        // independent, so either race, both or neither may be added.
        List<ManasRace> evolutions = new ArrayList<>(cir.getReturnValue());
        if (AddonRaceConfig.isEnabled("ender_dragonewt")) evolutions.add(AddonRaces.ENDER_DRAGONEWT.get());
        if (AddonRaceConfig.isEnabled("corrupted_dragonkin")) evolutions.add(AddonRaces.CORRUPTED_DRAGONKIN.get());
        // The filter also covers the base evolutions, not only the two added races.
        cir.setReturnValue(AddonRaceConfig.filterEnabled(evolutions));
    }
}
