/*
 * Gives PrayingPathBlockEntity.getRandomSpiritLevel a chance to pick the blood element instead of
 * the element it looked up by id.
 */
package com.fenbelia.tensuraaddon.mixin;

import com.fenbelia.tensuraaddon.util.BloodElement;

import io.github.manasmods.tensura.ability.magic.Element;
import io.github.manasmods.tensura.block.entity.PrayingPathBlockEntity;

import net.minecraft.util.RandomSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = PrayingPathBlockEntity.class, remap = false)
public abstract class MixinPrayingPathBlockEntity {

    @Redirect(method = "getRandomSpiritLevel",
            at = @At(value = "INVOKE",
                    remap = false,
                    target = "Lio/github/manasmods/tensura/ability/magic/Element;byId(I)Lio/github/manasmods/tensura/ability/magic/Element;"),
            remap = false)
    private static Element ascension$maybeBlood(int id) {
        // nextInt(8) is 0 with probability 1 in 8, so about 12.5% of calls yield BloodElement. A
        // fresh RandomSource is created on every call. In the other cases the original byId lookup
        // runs with the same id.
        return RandomSource.create().nextInt(8) == 0
                ? BloodElement.get()
                : Element.byId(id);
    }
}
