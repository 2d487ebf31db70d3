/*
 * Extends the Element enum with a BLOOD constant during class initialisation and keeps the enum's
 * lookups consistent with it. The first hook runs after the original static initialiser. It builds
 * the constant through ElementAccessor, grows the shadowed values array, and then rebuilds CODEC
 * and BY_ID from the new array. A second hook appends BLOOD to the elemental command suggestions.
 */
package com.fenbelia.tensuraaddon.mixin;

import com.mojang.serialization.Codec;
import com.fenbelia.tensuraaddon.util.BloodElement;

import io.github.manasmods.tensura.ability.magic.Element;
import io.github.manasmods.tensura.damage.TensuraDamageTypes;
import io.github.manasmods.tensura.entity.variant.MagicCircleVariant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.StringRepresentable;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Appends a BLOOD element (id 9) to {@link Element}, using the BLOOD
 * magic circle variant, then rebuilds the CODEC and BY_ID lookups. Also
 * adds BLOOD to the elemental command suggestions.
 */
@Mixin(value = Element.class, remap = false)
public abstract class MixinElement {

    /**
     * These fields are shadowed as mutable so the arrays and codec built by the original
     * initialiser can be replaced.
     */
    @Shadow @Final @Mutable private static Element[] $VALUES;
    @Shadow @Final @Mutable private static Element[] BY_ID;
    @Shadow @Final @Mutable
    public static Codec<Element> CODEC;

    /**
     * At TAIL every original constant, $VALUES, BY_ID and CODEC already exist, so they can be read
     * and replaced.
     */
    @Inject(method = "<clinit>", at = @At("TAIL"), remap = false)
    private static void ascension$addBlood(CallbackInfo ci) {
        // The ordinal is the current constant count, which places BLOOD right after the last
        // original constant. MagicCircleVariant must already contain BLOOD, or valueOf throws
        // IllegalArgumentException here.
        Element blood = ElementAccessor.ascension$create(
                "BLOOD", $VALUES.length, 9, "blood",
                10160660,
                Element.ElementType.NEW_ELEMENTAL,
                ResourceLocation.fromNamespaceAndPath(
                        "ascension", "blood_manipulation"),
                TensuraDamageTypes.BLOOD_RAY,
                MagicCircleVariant.valueOf("BLOOD"));

        Element[] values = Arrays.copyOf($VALUES, $VALUES.length + 1);
        values[values.length - 1] = blood;
        $VALUES = values;

        // The original codec was built from the old constant list. Element::values reads the
        // updated $VALUES, so the new codec can encode and decode BLOOD.
        CODEC = StringRepresentable.fromEnum(Element::values);
        // BY_ID becomes every constant, BLOOD included, sorted by id.
        BY_ID = Arrays.stream(values)
                .sorted(Comparator.comparingInt(Element::getId))
                .toArray(Element[]::new);
    }

    @Inject(method = "getCommandSuggestElemental", at = @At("RETURN"),
            cancellable = true, remap = false)
    private static void ascension$suggestBlood(
            CallbackInfoReturnable<List<Element>> cir) {
        // Copies the suggestion list before appending, leaving the original's returned list
        // unchanged.
        List<Element> list = new ArrayList<>(cir.getReturnValue());
        list.add(BloodElement.get());
        cir.setReturnValue(list);
    }
}
