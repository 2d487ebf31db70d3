/*
 * Declares one particle type, chaos_spade, in the simply_tensura_additions namespace, and attaches
 * its deferred register to whatever bus init is given.
 */
package com.fenbelia.tensuraaddon.registry;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class AddonParticleTypes {
    private static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES = DeferredRegister.create(Registries.PARTICLE_TYPE, "simply_tensura_additions");

    /**
     * The false argument means this particle does not override the client's particle distance
     * limit.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> CHAOS_SPADE = PARTICLE_TYPES.register("chaos_spade", () -> new SimpleParticleType(false));

    public static void init(IEventBus bus) {
        PARTICLE_TYPES.register(bus);
    }
}
