/*
 * Appends a BLOOD constant to the MagicCircleVariant enum once the enum's static initializer has
 * finished. It does this by rewriting the enum's private values array and its id lookup array
 * through shadowed fields that are made mutable.
 */
package com.fenbelia.tensuraaddon.mixin;

import io.github.manasmods.tensura.entity.variant.MagicCircleVariant;

import java.util.Arrays;
import java.util.Comparator;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = MagicCircleVariant.class, remap = false)
public abstract class MixinMagicCircleVariant {

    @Shadow @Final @Mutable
    private static MagicCircleVariant[] $VALUES;

    @Shadow @Final @Mutable
    private static MagicCircleVariant[] BY_ID;

    @Inject(method = "<clinit>", at = @At("TAIL"), remap = false)
    private static void ascension$addBlood(final CallbackInfo ci) {
        // The new id is one more than the largest existing id. With ids 0 to 4, BLOOD gets 5; an
        // empty values array would give 1.
        final int id = Arrays.stream($VALUES)
                .mapToInt(MagicCircleVariant::getId)
                .max()
                .orElse(0) + 1;
        // The ordinal passed is the old array length, which is exactly the index the constant is
        // about to occupy in the grown array.
        final MagicCircleVariant blood = MagicCircleVariantAccessor.ascension$create(
                "BLOOD", $VALUES.length, id, "blood");

        $VALUES = Arrays.copyOf($VALUES, $VALUES.length + 1);
        $VALUES[$VALUES.length - 1] = blood;
        // BY_ID is rebuilt from the grown array and sorted by id, so lookups through it also see
        // BLOOD.
        BY_ID = Arrays.stream($VALUES)
                .sorted(Comparator.comparingInt(MagicCircleVariant::getId))
                .toArray(MagicCircleVariant[]::new);
    }
}
