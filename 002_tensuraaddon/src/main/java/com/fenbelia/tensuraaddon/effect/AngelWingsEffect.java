package com.fenbelia.tensuraaddon.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/**
 * Marker effect for the Extra skill "Angel Wings". It has no behaviour of its own.
 */
public class AngelWingsEffect extends MobEffect {
    public AngelWingsEffect() {
        // Beneficial category; the int is the effect's RGB colour.
        super(MobEffectCategory.BENEFICIAL, 0xB8D8FF);
    }
}
