/*
 * Slash projectile that keeps the aura slash behaviour unchanged; the two-argument constructor
 * builds it with the addon's shadow slash entity type and records the caster as its owner.
 */
package com.fenbelia.tensuraaddon.entity;

import com.fenbelia.tensuraaddon.registry.AddonEntityTypes;

import io.github.manasmods.tensura.entity.projectile.magic.AuraSlashProjectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class ShadowSlashProjectile extends AuraSlashProjectile {

    public ShadowSlashProjectile(EntityType<? extends AuraSlashProjectile> type, Level level) {
        super(type, level);
    }

    public ShadowSlashProjectile(Level level, LivingEntity owner) {
        super(AddonEntityTypes.SHADOW_SLASH.get(), level);
        this.setOwner(owner);
    }

}
