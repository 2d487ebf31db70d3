/* Stand-in for the Tensura mod's TensuraParticleTypes (the host can't be had here): its particle types, as far as the addon and
 * the stand-in's particle helpers name them, registered under the "tensura" namespace once {@link #register} has attached them. */
package io.github.manasmods.tensura.registry.particle;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class TensuraParticleTypes {
    private static final DeferredRegister<ParticleType<?>> PARTICLES = DeferredRegister.create(Registries.PARTICLE_TYPE, "tensura");

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> DARK_PURPLE_LIGHTNING_SPARK =
            PARTICLES.register("dark_purple_lightning_spark", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> BLOOD_MIST =
            PARTICLES.register("blood_mist", () -> new SimpleParticleType(false));

    private TensuraParticleTypes() {
    }

    public static void register(IEventBus modBus) {
        PARTICLES.register(modBus);
    }
}
