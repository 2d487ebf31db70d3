package com.fenbelia.tensuraaddon.entity;

import io.github.manasmods.tensura.damage.TensuraDamageTypes;
import io.github.manasmods.tensura.entity.magic.beam.BeamProjectile;

import java.awt.Color;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Dark red beam for Ray of Death. Deals darkness elemental damage and never destroys blocks.
 */
public class RayOfDeathProjectile extends BeamProjectile {

    public RayOfDeathProjectile(EntityType<? extends RayOfDeathProjectile> type, Level level) {
        super(type, level);
        // Beam layers from inner core to outer glow
        this.beamColorAndSize.put(new Color( 200,   0,   0, 255), 0.33F);
        this.beamColorAndSize.put(new Color(  60,   0,   0, 200), 0.66F);
        this.beamColorAndSize.put(new Color(  10,   0,   0,  30),  1.0F);
    }

    @Override
    public ResourceKey<DamageType> getDamageType() {
        return TensuraDamageTypes.DARKNESS_ELEMENTAL;
    }

    /**
     * Returning false for every position keeps terrain intact wherever the beam lands.
     */
    @Override
    protected boolean canDestroyBlock(BlockPos pos) {
        return false; // never destroy blocks
    }
}
