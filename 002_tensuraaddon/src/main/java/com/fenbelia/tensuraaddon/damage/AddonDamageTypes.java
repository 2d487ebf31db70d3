package com.fenbelia.tensuraaddon.damage;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;

/**
 * Custom {@link DamageType}s introduced by the addon.
 *
 * The {@link ResourceKey} values defined here are the runtime handles for
 * damage types declared by data files.
 */
public final class AddonDamageTypes {
    /**
     * Holds keys and a factory only, so it is never instantiated.
     */
    private AddonDamageTypes() {}

    /** Purple lightning damage. */
    public static final ResourceKey<DamageType> PURPLE_LIGHTNING = ResourceKey.create(
            Registries.DAMAGE_TYPE,
            ResourceLocation.fromNamespaceAndPath("ascension", "purple_lightning")
    );

    /** Image Training damage. */
    public static final ResourceKey<DamageType> IMAGE_TRAINING_TRUTH = ResourceKey.create(
            Registries.DAMAGE_TYPE,
            ResourceLocation.fromNamespaceAndPath("ascension", "image_training_truth")
    );

    /** Build a {@link DamageSource} of {@link #IMAGE_TRAINING_TRUTH} attributed to {@code attacker}. */
    public static DamageSource imageTrainingTruth(LivingEntity attacker) {
        // Throws if the damage type is not in this level's registry, for example when its data
        // file did not load, instead of building a source with no type.
        Holder.Reference<DamageType> ref = attacker.level().registryAccess()
                .registryOrThrow(Registries.DAMAGE_TYPE)
                .getHolderOrThrow(IMAGE_TRAINING_TRUTH);
        // With the single-entity constructor the attacker is both the direct and the causing
        // entity.
        return new DamageSource(ref, attacker);
    }
}
