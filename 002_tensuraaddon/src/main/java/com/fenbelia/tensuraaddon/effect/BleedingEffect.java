package com.fenbelia.tensuraaddon.effect;

import com.fenbelia.tensuraaddon.util.BloodElement;

import io.github.manasmods.tensura.damage.TensuraDamageTypes;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

/**
 * Bleeding: a damage-over-time effect.
 *
 * <p>Ticks every {@value #TICK_INTERVAL} ticks, dealing
 * {@value #DAMAGE_PER_TIER} × the effect level as blood drain damage, tagged with
 * {@link BloodElement#tag} so it counts as blood damage.
 * The invulnerability timer is reset so every tick lands.
 */
public class BleedingEffect extends MobEffect {

    private static final int TICK_INTERVAL = 20;
    private static final float DAMAGE_PER_TIER = 0.5F;

    public BleedingEffect() {
        super(MobEffectCategory.HARMFUL, 0x8B0000);
    }

    @Override
    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        // Damage is dealt only on the server. Returning true keeps the effect active on the
        // client.
        if (entity.level().isClientSide()) {
            return true;
        }
        // Level 1 (amplifier 0) deals 0.5 per pulse and level 3 deals 1.5, once every
        // TICK_INTERVAL ticks.
        float amount = DAMAGE_PER_TIER * (amplifier + 1);
        DamageSource source = entity.level().damageSources().source(TensuraDamageTypes.BLOOD_DRAIN);
        // Tag before hurt so damage handlers already see the blood element on this source.
        BloodElement.tag(source);
        entity.invulnerableTime = 0;
        entity.hurt(source, amount);
        return true;
    }

    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        // Duration counts down, so pulses fire whenever the remaining ticks are a multiple of 20.
        // The amplifier does not change the rate.
        return duration % TICK_INTERVAL == 0;
    }
}
