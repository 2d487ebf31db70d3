package com.fenbelia.tensuraaddon.effect;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.resist.ResistSkill;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

/** Sentenced: seals the target's abilities. Level 1 silences non-resist abilities,
 *  level 2+ silences resist abilities too. Toggles abilities off while present and does
 *  not toggle them back when it ends. Toggle work runs server-side only. */
public class SentencedEffect extends MobEffect {

    public SentencedEffect() {
        super(MobEffectCategory.HARMFUL, 0x2B0A3D);
    }

    /** Toggles off the target's enabled abilities — non-resist ones only, or resist ones
     *  too when {@code all}. Returns how many were toggled. */
    public static int silence(LivingEntity entity, boolean all) {
        int count = 0;
        for (ManasSkillInstance instance : SkillAPI.getSkillsFrom(entity).getLearnedSkills()) {
            // Abilities already off are skipped and not counted.
            if (!instance.isToggled()) {
                continue;
            }
            // Resist skills survive unless all is set.
            if (all || !(instance.getSkill() instanceof ResistSkill)) {
                // Clear the flag before calling onToggleOff, then mark dirty so the change is
                // saved and synced.
                instance.setToggled(false);
                instance.getSkill().onToggleOff(instance, entity);
                instance.markDirty();
                count++;
            }
        }
        return count;
    }

    @Override
    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        if (!entity.level().isClientSide()) {
            // Amplifier 0 is level 1, so amplifier >= 1 means level 2 or higher, which also
            // silences resist skills.
            silence(entity, amplifier >= 1);
        }
        return true;
    }

    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        return true; // keep them silenced every tick for the whole duration
    }
}
