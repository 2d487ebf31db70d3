/*
 * Widens elemental summoning to six modes, with mode 5 reserved for blood spirits. getModes
 * answers 6, and nextMode cycles through the modes until containsSpirit accepts one.
 * containsSpirit decides mode 5 from the entity's blood spirit level, and the summoning particle
 * for mode 5 is a blood mist. The greater and medium summon mixins supply mode 5's name and
 * summoned type.
 */
package com.fenbelia.tensuraaddon.mixin;

import com.fenbelia.tensuraaddon.util.BloodSpirit;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.magic.spiritual.SpiritualMagic;
import io.github.manasmods.tensura.ability.magic.summon.SummonElementalMagic;
import io.github.manasmods.tensura.ability.magic.summon.SummonGreaterElementalMagic;
import io.github.manasmods.tensura.particle.TensuraParticleUtils;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = SummonElementalMagic.class, remap = false)
public abstract class MixinSummonElementalMagic {

    @Shadow
    public abstract int getModes(ManasSkillInstance skill);

    // Shadow of the target's private method; this body is never used.
    @Shadow
    private boolean containsSpirit(ManasSkillInstance skill, LivingEntity entity, int mode) {
        return false;
    }

    /**
     * Lets the shared hooks tell greater summons apart from other summon magic so they can demand
     * a higher spirit level.
     */
    private boolean ascension$isGreater() {
        return (Object) this instanceof SummonGreaterElementalMagic;
    }

    @Inject(method = "getModes", at = @At("HEAD"), cancellable = true, remap = false)
    private void ascension$modes(final ManasSkillInstance skill,
                                 final CallbackInfoReturnable<Integer> cir) {
        // Every call returns 6, so valid modes run from 0 to 5.
        cir.setReturnValue(6);
    }

    @Inject(method = "nextMode", at = @At("HEAD"), cancellable = true, remap = false)
    private void ascension$nextMode(final LivingEntity entity,
                                    final ManasSkillInstance skill,
                                    final int mode,
                                    final boolean reverse,
                                    final CallbackInfoReturnable<Integer> cir) {
        final int modes = getModes(skill);
        int m = mode;
        // Tries each mode at most once, starting after the current one and wrapping around.
        // Forward from mode 5 with 6 modes, it tries 0, 1, 2, 3, 4 and finally 5, so the current
        // mode is checked last.
        for (int i = 0; i < modes; i++) {
            m = reverse ? (m - 1 < 0 ? modes - 1 : m - 1)
                    : (m + 1 >= modes ? 0 : m + 1);
            // The call lands on the target's containsSpirit, which the hook below intercepts, so
            // mode 5 is judged by the blood check.
            if (containsSpirit(skill, entity, m)) {
                cir.setReturnValue(m);
                return;
            }
        }
        // -1 means no mode has a spirit, not even the current one.
        cir.setReturnValue(-1);
    }

    @Inject(method = "containsSpirit", at = @At("HEAD"), cancellable = true, remap = false)
    private void ascension$containsBlood(final ManasSkillInstance skill,
                                         final LivingEntity entity,
                                         final int mode,
                                         final CallbackInfoReturnable<Boolean> cir) {
        // Modes 0 to 4 fall through to the original spirit check.
        if (mode < 5) return;
        // Greater summons need at least a GREATER blood spirit level; other summons need at least
        // MEDIUM.
        final int need = ascension$isGreater() ? SpiritualMagic.SpiritLevel.GREATER.getId()
                : SpiritualMagic.SpiritLevel.MEDIUM.getId();
        // Any mode above 5 yields false, since only mode 5 is a blood mode.
        cir.setReturnValue(mode == 5 && BloodSpirit.levelId(entity) >= need);
    }

    @Inject(method = "getSummoningParticle", at = @At("HEAD"), cancellable = true, remap = false)
    private void ascension$bloodParticle(final ManasSkillInstance skill,
                                         final int mode,
                                         final CallbackInfoReturnable<ParticleOptions> cir) {
        // Other modes keep their original particle.
        if (mode == 5) {
            cir.setReturnValue(TensuraParticleUtils.getBloodMist(0));
        }
    }
}
