package com.fenbelia.tensuraaddon.util;

import io.github.manasmods.tensura.ability.magic.Element;
import io.github.manasmods.tensura.damage.TensuraDamageSource;

import net.minecraft.world.damagesource.DamageSource;

/**
 * Blood Element helpers. The Element is looked up by name ("BLOOD"), and
 * tensura's TensuraDamageSource carries the element directly.
 */
public final class BloodElement {

    private BloodElement() {
    }

    private static Element blood;

    /**
     * Looked up once and cached in a plain static field with no locking; later calls return the
     * same Element.
     */
    public static Element get() {
        if (blood == null) {
            blood = Element.valueOf("BLOOD");
        }
        return blood;
    }

    /** Tag a damage source as Blood. */
    public static DamageSource tag(DamageSource source) {
        ((TensuraDamageSource) source).tensura$setElement(get());
        return source;
    }

    /**
     * Casts without a check, so a source that isn't a TensuraDamageSource throws
     * ClassCastException. The same applies to tag.
     */
    public static boolean is(DamageSource source) {
        return ((TensuraDamageSource) source).tensura$getElement() == get();
    }
}
