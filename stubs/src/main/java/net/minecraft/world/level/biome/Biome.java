/* Stand-in for Minecraft's Biome (the host can't be had here): whether it has precipitation and how warm it is; cold spots get snow, warm ones rain. */
package net.minecraft.world.level.biome;

import net.minecraft.core.BlockPos;

public class Biome {
    /** At or below this temperature precipitation falls as snow. */
    private static final float SNOW_TEMPERATURE = 0.15F;

    private final boolean hasPrecipitation;
    private final float baseTemperature;

    public Biome(boolean hasPrecipitation, float baseTemperature) {
        this.hasPrecipitation = hasPrecipitation;
        this.baseTemperature = baseTemperature;
    }

    public boolean hasPrecipitation() {
        return hasPrecipitation;
    }

    public float getBaseTemperature() {
        return baseTemperature;
    }

    public Biome.Precipitation getPrecipitationAt(BlockPos pos) {
        if (!hasPrecipitation) {
            return Precipitation.NONE;
        }
        return baseTemperature <= SNOW_TEMPERATURE ? Precipitation.SNOW : Precipitation.RAIN;
    }

    public enum Precipitation {
        NONE, RAIN, SNOW
    }
}
