/*
 * Registers three mob effects under the "ascension" namespace, each built from its no-argument
 * constructor when the registry event fires. init must get the mod event bus before any holder's
 * get() is used, and it passes the same register to LegacyIdAliases.aliasAll after attaching it.
 */
package com.fenbelia.tensuraaddon.registry;

import com.fenbelia.tensuraaddon.compat.LegacyIdAliases;
import com.fenbelia.tensuraaddon.effect.AngelWingsEffect;
import com.fenbelia.tensuraaddon.effect.BleedingEffect;
import com.fenbelia.tensuraaddon.effect.RegenSuppressionEffect;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class AddonEffects {
    private static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(Registries.MOB_EFFECT, "ascension");

    /**
     * The constructor reference is the supplier, so the effect instance is made at registration
     * time rather than when this class loads.
     */
    public static final DeferredHolder<MobEffect, AngelWingsEffect> ANGEL_WINGS =
            EFFECTS.register("angel_wings", AngelWingsEffect::new);

    public static final DeferredHolder<MobEffect, BleedingEffect> BLEEDING =
            EFFECTS.register("bleeding", BleedingEffect::new);

    public static final DeferredHolder<MobEffect, RegenSuppressionEffect> REGEN_SUPPRESSION =
        EFFECTS.register("regen_suppression", RegenSuppressionEffect::new);

    public static void init(IEventBus modEventBus) {
        EFFECTS.register(modEventBus);
        LegacyIdAliases.aliasAll(EFFECTS);
    }
}
