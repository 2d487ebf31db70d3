package com.fenbelia.tensuraaddon.handler;

import com.fenbelia.tensuraaddon.AddonConfig;
import com.fenbelia.tensuraaddon.registry.AddonDimensions;

import net.minecraft.world.entity.LivingEntity;

/**
 * Central entry point for kill-EP bonus multipliers (see {@link ModifierEffects}).
 */
public final class KillEpBonus {
	private KillEpBonus() {}

	/** 1.0 when the gainer isn't on the server. */
	public static double multiplier(LivingEntity gainer, LivingEntity slain) {
		// Bonuses apply only to server-side gains.
		if (gainer.level().isClientSide) return 1.0;
		// The factors multiply. For example, a chamber factor of 2 times 1.5 from fields gives
		// 3.0.
		double m = 1.0;
		if (gainer.level().dimension() == AddonDimensions.HYPERBOLIC_CHAMBER) {
			m *= AddonConfig.HYPERBOLIC_CHAMBER_EP_MULTIPLIER.get();
		}
		m *= MagiculeEnhancerFields.killEpMultiplier(gainer);
		m *= ModifierEffects.killEp(gainer, slain);
		return m;
	}
}
