/*
 * Extends the Tensura chant-annulment check, after its own result is computed, so that an entity
 * holding the Great Mage skill in its toggled-on state also counts as having chant annulment.
 */
package com.fenbelia.tensuraaddon.mixin;

import com.fenbelia.tensuraaddon.registry.AddonSkills;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.SkillUtils;
import io.github.manasmods.tensura.ability.magic.MagicUtils;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = MagicUtils.class, remap = false)
public class MixinMagicUtils {

    /**
     * If the entity has Great Mage toggled on, chants are considered annulled.
     */
    @Inject(method = "hasChantAnnulment", at = @At("RETURN"), cancellable = true, remap = false)
    private static void injectGreatMageChantAnnulment(LivingEntity entity, CallbackInfoReturnable<Boolean> cir) {
        // An existing true result is kept as is. Only a false result is reconsidered.
        if (cir.getReturnValue()) return;

        // The result stays false when the entity lacks the skill (null instance) or has it toggled
        // off.
        ManasSkillInstance instance = SkillUtils.getSkillOrNull(entity, AddonSkills.GREAT_MAGE.get());
        if (instance != null && instance.isToggled()) {
            cir.setReturnValue(true);
        }
    }
}
