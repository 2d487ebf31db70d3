/*
 * Registers six status effects under the "ascension" namespace. Four are built through their own
 * classes' constructors. Guilt and mesmerized come from BirdEffects factory methods, which is why
 * those two holders are typed as plain MobEffect. Each supplier runs only during the effect
 * registry event that init enables.
 */
package com.fenbelia.tensuraaddon.registry;

import com.fenbelia.tensuraaddon.compat.LegacyIdAliases;
import com.fenbelia.tensuraaddon.effect.AngelWingsEffect;
import com.fenbelia.tensuraaddon.effect.BirdEffects;
import com.fenbelia.tensuraaddon.effect.BleedingEffect;
import com.fenbelia.tensuraaddon.effect.RegenSuppressionEffect;
import com.fenbelia.tensuraaddon.effect.SentencedEffect;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class AddonEffects {
    /**
     * Entries are created lazily, and the holders resolve only after registration.
     */
    private static final DeferredRegister<MobEffect> EFFECTS =
        DeferredRegister.create(Registries.MOB_EFFECT, "ascension");

    public static final DeferredHolder<MobEffect, AngelWingsEffect> ANGEL_WINGS =
        EFFECTS.register("angel_wings", AngelWingsEffect::new);

    public static final DeferredHolder<MobEffect, BleedingEffect> BLEEDING =
        EFFECTS.register("bleeding", BleedingEffect::new);

    public static final DeferredHolder<MobEffect, RegenSuppressionEffect> REGEN_SUPPRESSION =
        EFFECTS.register("regen_suppression", RegenSuppressionEffect::new);

    public static final DeferredHolder<MobEffect, MobEffect> GUILT =
        EFFECTS.register("guilt", BirdEffects::guilt);

    public static final DeferredHolder<MobEffect, MobEffect> MESMERIZED =
        EFFECTS.register("mesmerized", BirdEffects::mesmerized);

    public static final DeferredHolder<MobEffect, SentencedEffect> SENTENCED =
        EFFECTS.register("sentenced", SentencedEffect::new);

    /**
     * Call once during mod setup. It attaches the register to the mod event bus, then passes it to
     * LegacyIdAliases.
     */
    public static void init(IEventBus eventBus) {
        EFFECTS.register(eventBus);
        LegacyIdAliases.aliasAll(EFFECTS);
    }
}
