/*
 * A lingering area spell at greater spirit level, the only one shown that is not medium, and it
 * needs no target. Its cast maps power to a 0–1 fraction that scales radius, lifetime and heal,
 * while damage scales with power directly. The zone is spawned with a null target, followed by a
 * charge sound at the caster.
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
 * Blood zone. Lingering blood field around the caster, no target needed. Damage,
 * radius, lifetime and heal grow with power.
 */
public class BloodZoneMagic extends BloodMagic {

    public BloodZoneMagic() {
        super(SpiritualMagic.SpiritLevel.GREATER, AddonSkillConfig.BLOOD_ZONE_COST,
                AddonSkillConfig.BLOOD_ZONE_CAST, AddonSkillConfig.BLOOD_ZONE_CAST_M,
                AddonSkillConfig.BLOOD_ZONE_COOLDOWN);
    }

    @Override
    protected void cast(ManasSkillInstance instance, LivingEntity caster, @Nullable LivingEntity target,
                        DamageSource source, float power, boolean mastered) {
        // Power 1.0 gives t = 0 and power 1.75 gives t = 1; this mapping assumes the 1.0–1.75
        // range produced by BloodMagic.
        float t = (power - 1f) / 0.75f;
        float damage = AddonSkillConfig.BLOOD_ZONE_DAMAGE.get().floatValue() * power;
        // The ranges are a radius of 6–8, a lifetime of 160–200 ticks and a heal of 0.5–0.75. At
        // full mastery, t = 1 gives radius 8, 200 ticks and a heal of 0.75.
        float radius = 6f + 2f * t;
        float lifeTicks = 160f + 40f * t;
        float heal = 0.5f + 0.25f * t;
        // Unlike the wave, all three trailing numeric slots are filled here: radius, lifetime and
        // heal.
        BloodSpellEntity.cast(BloodSpellEntity.Kind.ZONE, caster, null, source, damage, radius, lifeTicks, heal);
        caster.level().playSound(null, caster.blockPosition(), SoundEvents.WARDEN_SONIC_CHARGE, SoundSource.PLAYERS, 1f, 0.6f);
    }
}
