/* Stand-in for the Tensura mod's TensuraParticleUtils (the host can't be had here): picks its particle options. The stand-in
 * has one blood mist particle type for every variant. */
package io.github.manasmods.tensura.particle;

import io.github.manasmods.tensura.registry.particle.TensuraParticleTypes;
import net.minecraft.core.particles.ParticleOptions;

public final class TensuraParticleUtils {
    private TensuraParticleUtils() {
    }

    public static ParticleOptions getBloodMist(int variant) {
        return TensuraParticleTypes.BLOOD_MIST.get();
    }
}
