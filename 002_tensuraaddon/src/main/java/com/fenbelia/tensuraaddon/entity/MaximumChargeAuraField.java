package com.fenbelia.tensuraaddon.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

/**
 * The maximum-tier Energy Charge aura. A separate entity type with the same behaviour as
 * {@link EnergyChargeAuraField}.
 */
public class MaximumChargeAuraField extends EnergyChargeAuraField {
    /**
     * A separate entity type that inherits the owner-following, discard and no-hit rules
     * unchanged.
     */
    public MaximumChargeAuraField(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }
}
