/*
 * Registers one simple particle type, chaos_spade, in the ascension namespace; the deferred
 * register is attached to the bus in init, which also passes it to LegacyIdAliases.
 */
package com.fenbelia.tensuraaddon.registry;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class AddonParticleTypes {

    private static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES =
        DeferredRegister.create(Registries.PARTICLE_TYPE, "ascension");

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> CHAOS_SPADE =
        PARTICLE_TYPES.register("chaos_spade", () -> new SimpleParticleType(false));

    public static void init(IEventBus eventBus) {
        PARTICLE_TYPES.register(eventBus);
        com.fenbelia.tensuraaddon.compat.LegacyIdAliases.aliasAll(PARTICLE_TYPES);
    }
}
