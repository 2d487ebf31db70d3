/*
 * A flame-breath variant that deals soul-scatter damage, ignores dropped items, sprays chaos-spade
 * particles from its caster and leaves chaos fire where it lands. Block hits run the parent's fire
 * placement first and then convert plain fire near the aimed point into chaos fire. Entity hits
 * that the parent reports as handled place chaos fire at the target's block on the server.
 */
package com.fenbelia.tensuraaddon.entity;

import com.fenbelia.tensuraaddon.block.ChaosFireBlock;
import com.fenbelia.tensuraaddon.registry.AddonBlocks;
import com.fenbelia.tensuraaddon.registry.AddonEntityTypes;
import com.fenbelia.tensuraaddon.registry.AddonParticleTypes;

import io.github.manasmods.manascore.skill.api.EntityEvents;
import io.github.manasmods.tensura.damage.TensuraDamageTypes;
import io.github.manasmods.tensura.entity.magic.breath.FlameBreathProjectile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class ChaosSpadesProjectile extends FlameBreathProjectile {

    public ChaosSpadesProjectile(EntityType<? extends FlameBreathProjectile> entityType, Level world) {
        super(entityType, world);
    }

    /**
     * Uses the registered type and sets the caster as owner; spawnParticle needs a living owner
     * and draws nothing without one.
     */
    public ChaosSpadesProjectile(Level world, LivingEntity caster) {
        this(AddonEntityTypes.CHAOS_SPADES.get(), world);
        setOwner(caster);
    }

    @Override
    public ResourceKey<DamageType> getDamageType() {
        return TensuraDamageTypes.SOUL_SCATTER;
    }

    @Override
    protected boolean canHitEntity(Entity entity) {
        // Item entities are excluded before the parent's hit checks run.
        if (entity instanceof ItemEntity) return false;
        return super.canHitEntity(entity);
    }

    @Override
    public void spawnParticle() {
        if (!(this.getOwner() instanceof LivingEntity owner)) return;
        Vec3 look = owner.getLookAngle().normalize();
        // The particle origin is 1.6 blocks ahead of the owner's feet along its look direction,
        // raised to 90% of eye height.
        Vec3 origin = owner.position().add(look.scale(1.6));
        double baseX = origin.x;
        double baseY = origin.y + (double)(owner.getEyeHeight() * 0.9f);
        double baseZ = origin.z;
        // A single speed between 0.55 and 0.90 is drawn per call and shared by all 30 particles.
        double speed = 0.55 + owner.getRandom().nextDouble() * 0.35;
        for (int i = 0; i < 30; ++i) {
            // Each particle's start position gets jitter of up to ±0.15 on each axis.
            double jx = Math.random() * 0.3 - 0.15;
            double jy = Math.random() * 0.3 - 0.15;
            double jz = Math.random() * 0.3 - 0.15;
            Vec3 rand = new Vec3(Math.random() - 0.5, Math.random() - 0.5, Math.random() - 0.5).normalize();
            // Weighting the look direction 3 to 1 against a random unit vector keeps a narrow
            // cone; the normalized sum strays at most about 19.5 degrees from the look direction.
            Vec3 velocity = look.scale(3.0).add(rand).normalize().scale(speed);
            owner.level().addParticle((ParticleOptions) AddonParticleTypes.CHAOS_SPADE.get(),
                    baseX + jx, baseY + jy, baseZ + jz, velocity.x, velocity.y, velocity.z);
        }
    }

    @Override
    protected void handleBlockInteraction(Player player, Vec3 normal) {
        // The conversion pass runs only on the server and only when a player is given.
        if (!level().isClientSide() && player != null) {
            Vec3 from = player.getEyePosition();
            Vec3 to = from.add(normal.scale(getLength()));
            ClipContext ctx = new ClipContext(from, to, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, this);
            BlockHitResult hit = level().clip(ctx);
            // The centre is the block above the first block hit along an eye ray of length
            // getLength(), or the ray's end point when no block is hit.
            BlockPos centre = hit.getType() == HitResult.Type.BLOCK
                    ? hit.getBlockPos().above()
                    : BlockPos.containing(to);

            // The parent must place its fire before the scan, or there would be no fire for the
            // scan to convert.
            super.handleBlockInteraction(player, normal);

            // Turn ordinary fire placed by the breath into chaos fire
            BlockState state = AddonBlocks.CHAOS_FIRE.get().defaultBlockState();
            // Scans a 5×5×5 cube of 125 positions around the centre and swaps only vanilla fire.
            for (int dx = -2; dx <= 2; ++dx)
                for (int dy = -2; dy <= 2; ++dy)
                    for (int dz = -2; dz <= 2; ++dz) {
                        BlockPos p = centre.offset(dx, dy, dz);
                        if (level().getBlockState(p).is(Blocks.FIRE))
                            level().setBlockAndUpdate(p, state);
                    }
            return;
        }
        // On the client, or when no player is given, only the parent's handling runs.
        super.handleBlockInteraction(player, normal);
    }

    @Override
    protected boolean hitEntity(Entity target, EntityEvents.ProjectileHitResult result) {
        // Chaos fire follows only a hit that the parent reports as handled; on the client it
        // returns true without placing blocks.
        boolean handled = super.hitEntity(target, result);
        if (!handled) return false;
        if (level().isClientSide()) return true;

        // Chaos fire is placed at the block containing the target's feet position.
        BlockPos at = BlockPos.containing(target.getX(), target.getY(), target.getZ());
        ChaosFireBlock.tryPlace(level(), at, AddonBlocks.CHAOS_FIRE.get().defaultBlockState());
        return true;
    }
}
