/*
 * A directed blood spell that needs no target. The shared release path calls cast, which turns
 * power back into a 0–1 fraction. That fraction scales wave length and width, while damage scales
 * with power directly. The wave is spawned with a null target and a splash sound plays at the
 * caster.
 */
package com.fenbelia.tensuraaddon.magic;

import com.fenbelia.tensuraaddon.AddonSkillConfig;
import com.fenbelia.tensuraaddon.entity.BloodSpellEntity;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.magic.spiritual.SpiritualMagic;

import javax.annotation.Nullable;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * Blood wave. Sent out from the caster, no target needed. Damage, length and
 * width grow with power.
 */
public class BloodWaveMagic extends BloodMagic {

    public BloodWaveMagic() {
        super(SpiritualMagic.SpiritLevel.MEDIUM, AddonSkillConfig.BLOOD_WAVE_COST,
                AddonSkillConfig.BLOOD_WAVE_CAST, AddonSkillConfig.BLOOD_WAVE_CAST_M,
                AddonSkillConfig.BLOOD_WAVE_COOLDOWN);
    }

    @Override
    protected void cast(ManasSkillInstance instance, LivingEntity caster, @Nullable LivingEntity target,
                        DamageSource source, float power, boolean mastered) {
        // This undoes the 1.0–1.75 power range: power 1.0 gives t = 0, and 1.75 gives t = 1.
        float t = (power - 1f) / 0.75f;
        float damage = AddonSkillConfig.BLOOD_WAVE_DAMAGE.get().floatValue() * power;
        // Length runs from 12 to 18 and width from 4 to 6. For example, power 1.375 gives t = 0.5,
        // so the length is 15 and the width is 5.
        float length = 12f + 6f * t;
        float width = 4f + 2f * t;
        // The target is always null here, even though release passes one through; the last numeric
        // argument is 0.
        BloodSpellEntity.cast(BloodSpellEntity.Kind.WAVE, caster, null, source, damage, length, width, 0);
        caster.level().playSound(null, caster.blockPosition(), SoundEvents.PLAYER_SPLASH_HIGH_SPEED,
                SoundSource.PLAYERS, 1.5f, 0.5f);
    }
}
