package com.fenbelia.tensuraaddon.util;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Shared mechanics for damage-dealing skills.
 */
public final class SkillDamageHelper {

    private SkillDamageHelper() {
    }

    /**
     * Apply a hit WITHOUT the victim's incoming-damage i-frame gate. If the hit
     * is refused or deals no damage to a non-player, the health is cut directly. A hit
     * soaked by absorption counts as damage dealt.
     *
     * @return damage actually dealt
     */
    public static float hurtBypassingIframes(LivingEntity target, DamageSource source, float amount) {
        if (amount <= 0 || !target.isAlive()) {
            return 0.0F;
        }
        float before = target.getHealth();
        float shield = target.getAbsorptionAmount();
        // Clearing invulnerableTime lets this hit land even right after another one.
        target.invulnerableTime = 0;
        boolean landed = target.hurt(source, amount);
        // Normal case: report the health actually lost.
        if (target.isAlive() && landed && target.getHealth() < before) {
            return before - target.getHealth();
        }
        // Hurt was refused or caused no loss: cut the full amount, clamped at 0.
        if (target.isAlive() && (!landed || target.getHealth() >= before
                && target.getAbsorptionAmount() >= shield) && !(target instanceof Player)) {
            // non-players only - players never get the forced cut
            target.setHealth(Math.max(0.0F, before - amount));
        }
        // Also covers a hit that killed the target; the result is the health lost since before.
        return Math.max(0.0F, before - target.getHealth());
    }
}
