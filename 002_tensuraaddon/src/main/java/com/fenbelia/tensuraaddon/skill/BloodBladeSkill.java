/*
 * Fires a blood blade projectile that is paid for in health rather than magicules. A press checks
 * the config switch and works out the health cost, which is zero when BloodSpirit.has is true for
 * the caster. If the caster can afford it, the cost is taken as magic damage, a mastery point is
 * granted, and a blade is built, aimed and spawned with the configured speed and damage.
 */
package com.fenbelia.tensuraaddon.skill;

import com.fenbelia.tensuraaddon.AddonSkillConfig;
import com.fenbelia.tensuraaddon.entity.BloodBladeProjectile;
import com.fenbelia.tensuraaddon.util.BloodSpirit;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.registry.sound.TensuraSoundEvents;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;

public class BloodBladeSkill extends Skill {
    public BloodBladeSkill() {
        super(SkillType.EXTRA);
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("ascension",
                "textures/skill/extra/blood_blade.png");
    }

    /**
     * There is no magicule cost, because the price is the health charged in onPressed.
     */
    public double getMagiculeCost(LivingEntity entity, ManasSkillInstance instance, int mode) {
        return 0;
    }

    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        if (!AddonSkillConfig.BLOOD_BLADE_ENABLED.get())
            return;

        double costVal = AddonSkillConfig.BLOOD_BLADE_HEALTH_COST.get();
        float healthCost = (float) costVal;

        if (BloodSpirit.has(entity)) {
            healthCost = 0.0f;
        }

        // The caster must stay above the cost. With a cost of 4, health of 4 or less ends the
        // press with no blade and no mastery. A zero cost skips this check.
        if (healthCost > 0 && entity.getHealth() <= healthCost) {
            return;
        }

        if (healthCost > 0) {
            // Clearing the invulnerability timer makes the magic hit apply in full, even right
            // after other damage.
            entity.invulnerableTime = 0;
            entity.hurt(entity.level().damageSources().magic(), healthCost);
        }

        instance.addMasteryPoint(entity);
        shootBlade(instance, entity, mode);
    }

    private void shootBlade(ManasSkillInstance instance, LivingEntity entity, int mode) {
        BloodBladeProjectile blade = new BloodBladeProjectile(entity.level(), entity);

        double speedVal = AddonSkillConfig.BLOOD_BLADE_SPEED.get();
        blade.setSpeed((float) speedVal);

        double damageVal = AddonSkillConfig.BLOOD_BLADE_DAMAGE.get();
        blade.setDamage((float) damageVal);
        blade.setSkill(entity, instance, this, mode);

        blade.setPosAndShoot(entity);
        entity.level().addFreshEntity(blade);

        entity.level().playSound(null, entity.getX(), entity.getY(), entity.getZ(),
                TensuraSoundEvents.CAST_WATER.get(), SoundSource.PLAYERS, 1.0F, 0.7F);
    }
}
