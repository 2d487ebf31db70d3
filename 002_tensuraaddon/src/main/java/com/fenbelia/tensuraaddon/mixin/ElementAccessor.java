/*
 * Exposes Element's enum constructor as a static method so MixinElement can build the BLOOD
 * constant at runtime. The first two parameters are the name and ordinal every enum constructor
 * takes; the rest match Element's own fields.
 */
package com.fenbelia.tensuraaddon.mixin;

import io.github.manasmods.tensura.ability.magic.Element;
import io.github.manasmods.tensura.entity.variant.MagicCircleVariant;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Invoker for {@link Element}'s constructor — used by
 * {@link MixinElement} to append BLOOD to the enum.
 */
@Mixin(value = Element.class, remap = false)
public interface ElementAccessor {
    @Invoker(value = "<init>", remap = false)
    static Element ascension$create(String name, int ordinal, int id,
                                    String systemName, int color,
                                    Element.ElementType type,
                                    ResourceLocation mitigationMessage,
                                    ResourceKey<DamageType> ripped,
                                    MagicCircleVariant variant) {
        // Mixin replaces this body with the constructor call, so the error is reached only if the
        // invoker was not applied.
        throw new AssertionError();
    }
}
