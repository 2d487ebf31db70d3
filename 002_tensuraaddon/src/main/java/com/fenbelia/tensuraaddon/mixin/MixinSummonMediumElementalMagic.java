/*
 * Makes mode 5 of the medium elemental summon show the blood wisp name and summon the blood wisp
 * entity type. Mode 5 is the blood mode added by the base summon mixin, and every other mode keeps
 * its original name and type.
 */
package com.fenbelia.tensuraaddon.mixin;

import com.fenbelia.tensuraaddon.registry.AddonEntityTypes;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.magic.summon.SummonMediumElementalMagic;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = SummonMediumElementalMagic.class, remap = false)
public class MixinSummonMediumElementalMagic {

    @Inject(method = "getModeName", at = @At("HEAD"), cancellable = true, remap = false)
    private void ascension$bloodName(final ManasSkillInstance skill,
                                     final int mode,
                                     final CallbackInfoReturnable<Component> cir) {
        // The name is a translation key, so the displayed text comes from the language files.
        if (mode == 5) {
            cir.setReturnValue(Component.translatable("entity.ascension.blood_wisp"));
        }
    }

    @Inject(method = "getSummonedType", at = @At("HEAD"), cancellable = true, remap = false)
    private void ascension$bloodType(final ManasSkillInstance skill,
                                     final LivingEntity entity,
                                     final int mode,
                                     final CallbackInfoReturnable<EntityType<? extends TamableAnimal>> cir) {
        // Returning a value at HEAD skips the original type lookup for mode 5 entirely. Other
        // modes reach it unchanged.
        if (mode == 5) {
            cir.setReturnValue(AddonEntityTypes.BLOOD_WISP.get());
        }
    }
}
