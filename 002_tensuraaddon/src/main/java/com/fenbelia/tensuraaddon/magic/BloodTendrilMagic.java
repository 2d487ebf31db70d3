/*
 * A targeted blood spell: the shared release path supplies a locked target, and cast fires
 * tendrils at it. Cost, cast times and cooldown come from the tendril config entries. Unlike the
 * other spells, power plays no part here; mastery only changes the count argument.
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
 * Blood tendril. A single tendril to the target, four once mastered.
 */
public class BloodTendrilMagic extends BloodMagic {

    public BloodTendrilMagic() {
        super(SpiritualMagic.SpiritLevel.MEDIUM, AddonSkillConfig.BLOOD_TENDRIL_COST,
                AddonSkillConfig.BLOOD_TENDRIL_CAST, AddonSkillConfig.BLOOD_TENDRIL_CAST_M,
                AddonSkillConfig.BLOOD_TENDRIL_COOLDOWN);
    }

    @Override
    protected boolean needsTarget() { return true; }

    @Override
    protected void cast(ManasSkillInstance instance, LivingEntity caster, @Nullable LivingEntity target,
                        DamageSource source, float power, boolean mastered) {
        // The damage is the raw config value, not multiplied by power. The fifth argument is 4
        // once mastered and 1 otherwise, and the last two are 0.
        BloodSpellEntity.cast(BloodSpellEntity.Kind.TENDRIL, caster, target, source,
                AddonSkillConfig.BLOOD_TENDRIL_DAMAGE.get().floatValue(),
                mastered ? 4f : 1f, 0, 0);
    }
}
