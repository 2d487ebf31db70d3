/*
 * Grants the blood spirit's magics to a server player when their spirit storage successfully
 * records a spirit level for the blood element.
 */
package com.fenbelia.tensuraaddon.mixin;

import com.fenbelia.tensuraaddon.util.BloodElement;
import com.fenbelia.tensuraaddon.util.BloodSpirit;

import io.github.manasmods.tensura.ability.magic.Element;
import io.github.manasmods.tensura.ability.magic.spiritual.SpiritualMagic;
import io.github.manasmods.tensura.storage.spirit.SpiritStorage;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = SpiritStorage.class, remap = false)
public abstract class MixinSpiritStorage {

    @Shadow
    protected abstract LivingEntity getOwner();

    @Inject(method = "setSpiritLevel", at = @At("RETURN"), remap = false)
    private void ascension$grantBloodMagics(Element element,
                                            SpiritualMagic.SpiritLevel level,
                                            CallbackInfoReturnable<Boolean> cir) {
        // The grant needs three things: setSpiritLevel returned true, the element is the very
        // instance from BloodElement.get (compared by identity), and the owner is a ServerPlayer.
        // Non-player owners never trigger it.
        if (cir.getReturnValueZ() && element == BloodElement.get()
                && getOwner() instanceof ServerPlayer player) {
            BloodSpirit.grantMagics(player);
        }
    }
}
