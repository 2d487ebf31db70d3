/* Stand-in for the Tensura mod's TensuraParticleHelper (the host can't be had here): sends particles from the server to the
 * players near them. The stand-in host draws no particles, so nothing is sent. */
package io.github.manasmods.tensura.particle;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.level.Level;

public final class TensuraParticleHelper {
    private TensuraParticleHelper() {
    }

    public static void spawnServerParticles(Level level, ParticleOptions particle, double x, double y, double z, int count,
                                            double xSpread, double ySpread, double zSpread, double speed, boolean force) {
    }
}
