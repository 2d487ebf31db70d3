/*
 * Lets certain attackers get past resistance and nullification skills. A toggled GREAT_MAGE or
 * TIMELESS_MAGE on the attacker bypasses both checks, except on four physical and pierce skills.
 * ApocalypseBirdSkill.isOn also bypasses nullification, and JudgementBirdSkill.isJust bypasses
 * resistance on nullification-type skills. Around onTakenDamage, the RESIST_BEFORE thread-local
 * carries the incoming amount from the HEAD hook to the RETURN hook, so those two bird attackers
 * keep only a configured share of the reduction.
 */
package com.fenbelia.tensuraaddon.mixin;

import com.fenbelia.tensuraaddon.AddonSkillConfig;
import com.fenbelia.tensuraaddon.registry.AddonSkills;
import com.fenbelia.tensuraaddon.skill.ApocalypseBirdSkill;
import com.fenbelia.tensuraaddon.skill.JudgementBirdSkill;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.resist.ResistSkill;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ResistSkill.class, remap = false)
public class MixinResistSkill {

    /**
     * This set exempts skills from the mage bypass only; the bird checks in the two bypass hooks
     * ignore it.
     */
    private static final Set<ResourceLocation> NEVER_BYPASSED = Set.of(
            ResourceLocation.fromNamespaceAndPath("tensura", "physical_attack_resistance"),
            ResourceLocation.fromNamespaceAndPath("tensura", "pierce_resistance"),
            ResourceLocation.fromNamespaceAndPath("tensura", "physical_attack_nullification"),
            ResourceLocation.fromNamespaceAndPath("tensura", "pierce_nullification"));

    @Inject(method = "isNullificationBypass", at = @At("HEAD"), cancellable = true, remap = false)
    private void ascension$greatMageNullificationBypass(final DamageSource source,
                                                        final CallbackInfoReturnable<Boolean> cir) {
        if (shouldBypass(source, (ResistSkill) (Object) this)
                || ApocalypseBirdSkill.isOn(source.getEntity())) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "isResistanceBypass", at = @At("HEAD"), cancellable = true, remap = false)
    private void ascension$greatMageResistanceBypass(final DamageSource source,
                                                     final CallbackInfoReturnable<Boolean> cir) {
        if (shouldBypass(source, (ResistSkill) (Object) this)) {
            cir.setReturnValue(true);
        } else if (((ResistSkill) (Object) this).getResistType() == ResistSkill.ResistType.NULLIFICATION
                && JudgementBirdSkill.isJust(source.getEntity())) {
            // The judgement bird bypasses resistance only on skills whose resist type is
            // NULLIFICATION.
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "onTakenDamage", at = @At("HEAD"), remap = false)
    private void ascension$justiceBefore(final ManasSkillInstance inst, final LivingEntity e,
                                         final DamageSource source,
                                         final Changeable<Float> amount,
                                         final CallbackInfoReturnable<Boolean> cir) {
        // Operator precedence makes the ternary apply to the whole OR. The amount is stored for
        // judgement or apocalypse attackers and null for everyone else, and that null is how the
        // RETURN hook knows to do nothing.
        JudgementBirdSkill.RESIST_BEFORE.set(
                JudgementBirdSkill.isJust(source.getEntity()) ||
                ApocalypseBirdSkill.isOn(source.getEntity()) ? amount.get() : null);
    }

    @Inject(method = "onTakenDamage", at = @At("RETURN"), remap = false)
    private void ascension$justiceAfter(final ManasSkillInstance inst, final LivingEntity e,
                                        final DamageSource source,
                                        final Changeable<Float> amount,
                                        final CallbackInfoReturnable<Boolean> cir) {
        final Float before = JudgementBirdSkill.RESIST_BEFORE.get();
        // The value is removed before any early return, so a stored amount never carries over to a
        // later damage call on the same thread.
        JudgementBirdSkill.RESIST_BEFORE.remove();
        // Nothing changes if no amount was stored, the skill returned false, the amount is null,
        // or the resistance did not lower the damage. For example, with before 20, a reduced
        // amount of 8 and a kept fraction of 0.25, the result is 20 - 12 * 0.25 = 17.
        if (before == null || !cir.getReturnValue() || amount.get() == null
                || amount.get() >= before) return;
        // Keep only the configured fraction of the damage reduction.
        amount.set(before - (before - amount.get()) * AddonSkillConfig.JUDGEMENT_BIRD_RESIST_KEPT.get().floatValue());
    }

    /**
     * Returns true when the attacking living entity has GREAT_MAGE or TIMELESS_MAGE learned and
     * toggled on, unless this skill is in NEVER_BYPASSED. A source whose entity is absent or not
     * living never bypasses.
     */
    private static boolean shouldBypass(final DamageSource source, final ResistSkill self) {
        if (NEVER_BYPASSED.contains(self.getRegistryName())) return false;
        if (!(source.getEntity() instanceof final LivingEntity attacker)) return false;
        // The scan stops at the first matching toggled skill.
        for (final ManasSkillInstance si : SkillAPI
                .getSkillsFrom(attacker).getLearnedSkills()) {
            if ((si.getSkill() == AddonSkills.GREAT_MAGE.get() || si.getSkill() == AddonSkills.TIMELESS_MAGE.get())
                    && si.isToggled()) return true;
        }
        return false;
    }
}
