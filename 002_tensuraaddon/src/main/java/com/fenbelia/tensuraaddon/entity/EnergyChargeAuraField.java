package com.fenbelia.tensuraaddon.entity;

import io.github.manasmods.tensura.entity.magic.field.haki.HakiField;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

/**
 * The aura shown during Energy Charge. Reuses Tensura's {@link HakiField} visuals but is
 * inert: it hits no entity and applies no effect. It follows its owner and is discarded once
 * the owner is gone or dead.
 */
public class EnergyChargeAuraField extends HakiField {
    public EnergyChargeAuraField(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    protected boolean canHitEntity(Entity entity) {
        // Never true, so the field collides with nothing.
        return false;
    }

    protected void hitTarget(boolean stuckInGround) {
    }

    // Purely visual: never affects a target.
    public void applyEffect(LivingEntity target, boolean isElite) {
    }

    @Override
    public void tick() {
        Entity owner = this.getOwner();
        // The field is discarded before super.tick, so a field without a live owner never runs the
        // parent tick.
        if (owner == null || !owner.isAlive() || owner.isRemoved()) {
            this.discard();
            return;
        }
        // Snapping to the owner first means the parent tick always starts from the owner's
        // position.
        this.setPos(owner.getX(), owner.getY(), owner.getZ());
        super.tick();
    }
}
