package com.fenbelia.tensuraaddon.effect;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.registry.skill.CommonSkills;
import io.github.manasmods.tensura.registry.skill.ExtraSkills;

import java.util.function.Supplier;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

/**
 * Regeneration Suppression — while present, the victim's regeneration skills
 * are forced off every tick.
 */
public class RegenSuppressionEffect extends MobEffect {

    /**
     * The regen skills to FORCE OFF EVERY TICK while suppressed.
     *
     * Toggling a skill off is a public API call, so no mixin is needed. Doing it
     * every tick means re-toggling the skill on during the effect doesn't help.
     */
    private static final Supplier<ManasSkill>[] LOCKED_SKILLS = makeLocked();

    /**
     * Java cannot create a generic array directly, so a wildcard array is built and cast.
     */
    @SuppressWarnings("unchecked")
    private static Supplier<ManasSkill>[] makeLocked() {
        // The lambdas defer each registry lookup until the effect ticks, not class load.
        return (Supplier<ManasSkill>[]) new Supplier<?>[]{
                () -> CommonSkills.SELF_REGENERATION.get(),
                () -> ExtraSkills.ULTRASPEED_REGENERATION.get(),
                () -> ExtraSkills.INFINITE_REGENERATION.get()
        };
    }

    public RegenSuppressionEffect() {
        super(MobEffectCategory.HARMFUL, 0x5A0011);
    }

    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        // Server-only: skill toggling mutates server state.
        if (entity.level().isClientSide()) return true;

        // Find each locked regen skill the entity has learned and switch it OFF.
        // Holding the skill is still fine — it's simply not running.
        SkillStorage storage = SkillAPI.getSkillsFrom(entity);
        for (Supplier<ManasSkill> skillSupplier : LOCKED_SKILLS) {
            ManasSkill skill = skillSupplier.get();
            // A supplier that yields null is skipped, not treated as a match.
            if (skill == null) continue;
            for (ManasSkillInstance inst : storage.getLearnedSkills()) {
                // Skills are matched by identity against the registered instance.
                if (inst.getSkill() != skill) continue;
                // Only a running skill is switched off, so onToggleOff fires once per activation,
                // not on every tick of the effect.
                if (inst.isToggled()) {
                    inst.setToggled(false);
                    // The flag is cleared first, then the skill's own shutdown logic runs, then
                    // the instance is marked dirty.
                    skill.onToggleOff(inst, entity);
                    inst.markDirty();
                }
                // Stops at the first learned instance of this skill.
                break;
            }
        }

        // Always true, including on the client, so the effect is never ended early by this method.
        return true;
    }

    /**
     * Any skipped tick would leave a window where a re-enabled regen skill could run.
     */
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        // Run every tick.
        return true;
    }
}
