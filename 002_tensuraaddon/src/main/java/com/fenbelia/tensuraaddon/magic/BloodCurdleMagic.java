/*
 * A targeted blood spell: BloodMagic's release path demands a locked target and then calls cast
 * here. Cost, cast times and cooldown come from the curdle config entries. Damage is the
 * configured base times the mastery-derived power.
 */
package com.fenbelia.tensuraaddon.magic;

import com.fenbelia.tensuraaddon.AddonSkillConfig;
import com.fenbelia.tensuraaddon.entity.BloodSpellEntity;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.magic.spiritual.SpiritualMagic;

import javax.annotation.Nullable;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * Blood curdle. Targets an enemy; on release a {@link BloodSpellEntity.Kind#CURDLE}
 * is cast at it, its damage scaled by power.
 */
public class BloodCurdleMagic extends BloodMagic {

    public BloodCurdleMagic() {
        super(SpiritualMagic.SpiritLevel.MEDIUM, AddonSkillConfig.BLOOD_CURDLE_COST,
                AddonSkillConfig.BLOOD_CURDLE_CAST, AddonSkillConfig.BLOOD_CURDLE_CAST_M,
                AddonSkillConfig.BLOOD_CURDLE_COOLDOWN);
    }

    @Override
    protected boolean needsTarget() { return true; }

    @Override
    protected void cast(ManasSkillInstance instance, LivingEntity caster, @Nullable LivingEntity target,
                        DamageSource source, float power, boolean mastered) {
        // For example, a base damage of 10 at full mastery gives 10 × 1.75 = 17.5. The three
        // trailing numeric arguments are passed as 0.
        BloodSpellEntity.cast(BloodSpellEntity.Kind.CURDLE, caster, target, source,
                AddonSkillConfig.BLOOD_CURDLE_DAMAGE.get().floatValue() * power, 0, 0, 0);
    }
}
