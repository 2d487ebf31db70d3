package com.fenbelia.tensuraaddon.mixin;

import io.github.manasmods.tensura.item.misc.BattlewillManualItem;

import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Reads and replaces the Battlewill Manual's pool of skill ids, so the addon's battlewills can
 * be rolled from it (see TensuraAddon.commonSetup).
 */
@Mixin(value = BattlewillManualItem.class, remap = false)
public interface MixinBattlewillManualItem {
    @Accessor(value = "BATTLEWILLS", remap = false)
    static List<String> ascension$getBattlewillList() {
        // Mixin replaces this body, so it never runs.
        throw new AssertionError();
    }

    /** The pool is a static final field, so the setter needs @Mutable. */
    @Mutable
    @Accessor(value = "BATTLEWILLS", remap = false)
    static void ascension$setBattlewillList(List<String> list) {
        throw new AssertionError();
    }
}
