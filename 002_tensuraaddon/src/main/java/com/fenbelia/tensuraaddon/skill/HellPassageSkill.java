/*
 * Handles the key press of an extra skill that opens a HellPortalEntity in front of the player.
 * After checks on the config flag, cooldown slot 0 and the player's existence storage, it prices
 * the cast as a configured fraction of current magicule. It then configures the portal with owner,
 * skill, mode 0, that cost and the facing, and spawns it. Magicule is deducted, effects play,
 * mastery is added and the cooldown is set only once the spawn succeeds.
 */
package com.fenbelia.tensuraaddon.skill;

import com.fenbelia.tensuraaddon.AddonSkillConfig;
import com.fenbelia.tensuraaddon.entity.HellPortalEntity;
import com.fenbelia.tensuraaddon.registry.AddonEntityTypes;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Spawns a Hell Passage portal in front of the player, facing the player's direction.
 */
public class HellPassageSkill extends Skill {

    public HellPassageSkill() {
        super(SkillType.EXTRA);
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("ascension", "textures/skill/extra/hell_passage.png");
    }

    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        if (!AddonSkillConfig.HELL_PASSAGE_ENABLED.get()) return;
        if (!(entity instanceof ServerPlayer player)) return;
        if (instance.onCoolDown(0)) return;

        IExistence existence = TensuraStorages.getExistenceFrom(player);
        if (existence == null) return;

        double curMP = existence.getMagicule();
        double fraction = AddonSkillConfig.HELL_PASSAGE_MP_FRACTION.get();
        // E.g. 1000 magicule at fraction 0.1 costs 100; since the cost scales with current
        // magicule, the upfront check only fails for a fraction above 1, and zero magicule gives
        // zero cost, skipping both the check and the deduction.
        double required = curMP * fraction;

        // If the player has any magicule at stake, require at least the scaled amount upfront.
        if (required > 0.0 && curMP < required) {
            player.displayClientMessage(
                    Component.translatable("ascension.skill.hell_passage.no_magicule")
                            .withStyle(ChatFormatting.RED),
                    true
            );
            return;
        }

        Level level = player.level();
        HellPortalEntity portal = AddonEntityTypes.HELL_PORTAL.get().create(level);
        // A failed entity creation returns silently, before any cost or cooldown.
        if (portal == null) return;

        portal.setOwner(player);
        portal.setSkill(instance);
        portal.setMode(0);
        portal.setMpCost(required);

        // Place two blocks in front of the player's eyes, oriented along the player's facing.
        Direction facing = player.getDirection();
        portal.setFacingDirection(facing);
        Vec3 eye = player.getEyePosition();
        // getDirection is the horizontal facing, so the offset runs two blocks along one axis,
        // e.g. facing north turns the normal (0,0,-1) into (0,0,-2).
        Vec3 offset = Vec3.atLowerCornerOf(facing.getNormal()).scale(2.0);
        Vec3 spawn = eye.add(offset);
        // The portal sits half a block below the offset point, while the particles below use the
        // unshifted point.
        portal.setPos(spawn.x, spawn.y - 0.5, spawn.z);

        // If the level rejects the entity, the player is told and no magicule, mastery or cooldown
        // is applied.
        if (!level.addFreshEntity(portal)) {
            player.displayClientMessage(
                    Component.translatable("ascension.skill.hell_passage.blocked")
                            .withStyle(ChatFormatting.RED),
                    true
            );
            return;
        }

        // Deduct only after the portal successfully spawned.
        if (required > 0.0) {
            // Uses the magicule read before spawning, then marks the storage as changed.
            existence.setMagicule(curMP - required);
            existence.markDirty();
        }

        // Smoke and soul-fire particles at the portal.
        if (level instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.LARGE_SMOKE, spawn.x, spawn.y, spawn.z, 25, 0.4, 0.8, 0.4, 0.05);
            sl.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, spawn.x, spawn.y, spawn.z, 20, 0.3, 0.6, 0.3, 0.02);
        }
        level.playSound(null, player.blockPosition(),
                SoundEvents.PORTAL_TRIGGER, SoundSource.PLAYERS, 0.8F, 0.7F);

        instance.addMasteryPoint(player, AddonSkillConfig.HELL_PASSAGE_MASTERY_PER_CAST.get());
        // isMastered is read after the mastery point above, so the cast that completes mastery
        // already gets the mastered cooldown.
        int cd = isMastered(instance, player)
                ? AddonSkillConfig.HELL_PASSAGE_COOLDOWN_SECONDS_M.get()
                : AddonSkillConfig.HELL_PASSAGE_COOLDOWN_SECONDS.get();
        instance.setCoolDown(cd, 0);
    }
}
