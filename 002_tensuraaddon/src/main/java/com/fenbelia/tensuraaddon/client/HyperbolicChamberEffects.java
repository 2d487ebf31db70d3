package com.fenbelia.tensuraaddon.client;

import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.world.phys.Vec3;

/**
 * 하이퍼볼릭 챔버 전용 시각 처리 — 하늘 없음, 항상 안개, 고정 fog 색.
 */
public class HyperbolicChamberEffects extends DimensionSpecialEffects {

    /** 파란 톤 하늘/fog 색. */
    public static final Vec3 SKY_COLOUR =
            new Vec3(220.0 / 255.0, 245.0 / 255.0, 1.0);

    public HyperbolicChamberEffects() {
        // A NaN cloud level means no clouds are drawn. The last two flags force a bright lightmap
        // and constant ambient light.
        super(Float.NaN, false, SkyType.NONE, true, true);
    }

    @Override
    public Vec3 getBrightnessDependentFogColor(Vec3 fogColor, float brightness) {
        // Ignores brightness, so the fog colour stays the same at any time of day.
        return SKY_COLOUR;
    }

    @Override
    public boolean isFoggyAt(int x, int y) {
        return true;
    }
}
