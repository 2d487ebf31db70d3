/*
 * Factories that build a new anonymous MobEffect on every call: guilt has no attribute modifiers,
 * and mesmerized slows movement.
 */
package com.fenbelia.tensuraaddon.effect;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class BirdEffects {

    private BirdEffects() {}

    /** Guilt: a plain harmful effect with no modifiers. */
    public static MobEffect guilt() {
        return new MobEffect(MobEffectCategory.HARMFUL, 0xC9A227) {};
    }

    /** Mesmerized: movement slow. */
    public static MobEffect mesmerized() {
        // ADD_MULTIPLIED_TOTAL with -0.3 multiplies the final speed by 0.7, so 0.1 becomes 0.07.
        return new MobEffect(MobEffectCategory.HARMFUL, 0xFFD23F) {}
                .addAttributeModifier(Attributes.MOVEMENT_SPEED,
                        ResourceLocation.fromNamespaceAndPath("ascension", "mesmerized"),
                        -0.3D, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
    }
}
