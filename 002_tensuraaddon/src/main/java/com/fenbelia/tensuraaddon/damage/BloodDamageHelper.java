package com.fenbelia.tensuraaddon.damage;

import com.fenbelia.tensuraaddon.util.BloodElement;

import io.github.manasmods.tensura.damage.TensuraDamageTypes;

import net.minecraft.world.damagesource.DamageSource;

/**
 * Blood damage classification: unions the {@link BloodElement} tag with the Tensura
 * blood drain and blood ray {@link DamageSource} types.
 */
public final class BloodDamageHelper {

    /**
     * Static helper only; not meant to be instantiated.
     */
    private BloodDamageHelper() {}

    /** True when {@code source} is blood drain, blood ray, or tagged with the blood element. */
    public static boolean isBloodDamage(DamageSource source) {
        // A null source is never blood damage, so callers can pass a missing source without
        // checking it first.
        if (source == null) {
            return false;
        }
        return source.is(TensuraDamageTypes.BLOOD_DRAIN)
                || source.is(TensuraDamageTypes.BLOOD_RAY)
                || BloodElement.is(source);
    }
}
