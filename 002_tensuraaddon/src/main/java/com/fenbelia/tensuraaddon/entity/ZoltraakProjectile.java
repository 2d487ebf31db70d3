package com.fenbelia.tensuraaddon.entity;

import io.github.manasmods.tensura.entity.magic.beam.BeamProjectile;

import java.awt.Color;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * {@link BeamProjectile} subtype that paints the Zoltraak beam in three layers
 * (white, grey, near-black) and deals the {@code ascension:zoltraak}
 * {@link DamageType}. It never destroys blocks.
 */
public class ZoltraakProjectile extends BeamProjectile {

    /**
     * Must resolve to a damage type registered under ascension:zoltraak, or getDamageType returns
     * a key with no entry.
     */
    public static final ResourceKey<DamageType> ZOLTRAAK_DAMAGE = ResourceKey.create(
            Registries.DAMAGE_TYPE,
            ResourceLocation.fromNamespaceAndPath("ascension", "zoltraak"));

    public ZoltraakProjectile(EntityType<? extends ZoltraakProjectile> type, Level level) {
        super(type, level);
        // Beam layers as RGBA colour -> size: white, grey, near-black.
        this.beamColorAndSize.put(new Color(255, 255, 255, 255), 0.3F);
        this.beamColorAndSize.put(new Color(180, 180, 180, 200), 0.6F);
        this.beamColorAndSize.put(new Color(20, 20, 20, 220), 1.0F);
    }

    @Override
    public ResourceKey<DamageType> getDamageType() {
        return ZOLTRAAK_DAMAGE;
    }

    @Override
    protected boolean canDestroyBlock(BlockPos blockPos) {
        // Always false, so the beam never breaks blocks at any position.
        return false;
    }
}
