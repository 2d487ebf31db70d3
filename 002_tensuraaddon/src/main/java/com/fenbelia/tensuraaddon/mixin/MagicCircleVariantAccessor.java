/*
 * Exposes MagicCircleVariant's enum constructor, taking name, ordinal, id and texture, so new
 * variants can be built at runtime.
 */
package com.fenbelia.tensuraaddon.mixin;

import io.github.manasmods.tensura.entity.variant.MagicCircleVariant;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Invoker for {@link MagicCircleVariant}'s constructor, used to create
 * new enum entries.
 */
@Mixin(value = MagicCircleVariant.class, remap = false)
public interface MagicCircleVariantAccessor {
    @Invoker(value = "<init>", remap = false)
    static MagicCircleVariant ascension$create(String name, int ordinal,
                                               int id, String texture) {
        // Never runs once Mixin has applied the invoker.
        throw new AssertionError();
    }
}
