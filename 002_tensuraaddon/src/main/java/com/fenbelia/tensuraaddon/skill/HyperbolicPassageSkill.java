/*
 * Handles the key press of an extra skill that opens a HyperbolicPortalEntity in front of the
 * player, mirroring the hell passage flow with its own config keys. The cast costs a configured
 * fraction of current magicule. The portal is given owner, skill, mode 0, cost and facing, then
 * spawned two blocks ahead of the eyes. Only a successful spawn deducts magicule, plays smoke,
 * chaos-spade particles and a sound, adds mastery and starts the cooldown on slot 0.
 */
package com.fenbelia.tensuraaddon.skill;

import com.fenbelia.tensuraaddon.AddonSkillConfig;
import com.fenbelia.tensuraaddon.entity.HyperbolicPortalEntity;
import com.fenbelia.tensuraaddon.registry.AddonEntityTypes;
import com.fenbelia.tensuraaddon.registry.AddonParticleTypes;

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
 * Spawns a Hyperbolic Passage portal in front of the player, facing the player's direction.
 * Counterpart to {@link HellPassageSkill}.
 */
public class HyperbolicPassageSkill extends Skill {

    public HyperbolicPassageSkill() {
        super(SkillType.EXTRA);
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("ascension", "textures/skill/extra/hyperbolic_passage.png");
    }

    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        if (!AddonSkillConfig.HYPERBOLIC_PASSAGE_ENABLED.get()) return;
        if (!(entity instanceof ServerPlayer player)) return;
        // The single cooldown slot 0 is used because the press ignores its mode argument.
        if (instance.onCoolDown(0)) return;

        IExistence existence = TensuraStorages.getExistenceFrom(player);
        if (existence == null) return;

        double curMP = existence.getMagicule();
        double fraction = AddonSkillConfig.HYPERBOLIC_PASSAGE_MP_FRACTION.get();
        // E.g. 800 magicule at fraction 0.25 costs 200; the check below only fails for a fraction
        // above 1, and zero magicule means zero cost with no deduction.
        double required = curMP * fraction;

        if (required > 0.0 && curMP < required) {
            player.displayClientMessage(
                    Component.translatable("ascension.skill.hyperbolic_passage.no_magicule")
                            .withStyle(ChatFormatting.RED),
                    true
            );
            return;
        }

        Level level = player.level();
        HyperbolicPortalEntity portal = AddonEntityTypes.HYPERBOLIC_PORTAL.get().create(level);
        // Returning here leaves magicule, mastery and cooldown untouched.
        if (portal == null) return;

        portal.setOwner(player);
        portal.setSkill(instance);
        portal.setMode(0);
        portal.setMpCost(required);

        Direction facing = player.getDirection();
        portal.setFacingDirection(facing);
        Vec3 eye = player.getEyePosition();
        // Offset is horizontal and two blocks long, e.g. facing east turns (1,0,0) into (2,0,0).
        Vec3 offset = Vec3.atLowerCornerOf(facing.getNormal()).scale(2.0);
        Vec3 spawn = eye.add(offset);
        // Lowered half a block from the offset point; particles still use the unshifted point.
        portal.setPos(spawn.x, spawn.y - 0.5, spawn.z);

        // A rejected spawn reports the blockage and charges nothing.
        if (!level.addFreshEntity(portal)) {
            player.displayClientMessage(
                    Component.translatable("ascension.skill.hyperbolic_passage.blocked")
                            .withStyle(ChatFormatting.RED),
                    true
            );
            return;
        }

        if (required > 0.0) {
            // Deducts the amount priced before the spawn rather than re-reading magicule.
            existence.setMagicule(curMP - required);
            existence.markDirty();
        }

        // Smoke and chaos-spade particles at the portal.
        if (level instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.LARGE_SMOKE, spawn.x, spawn.y, spawn.z, 25, 0.4, 0.8, 0.4, 0.05);
            sl.sendParticles(AddonParticleTypes.CHAOS_SPADE.get(), spawn.x, spawn.y, spawn.z, 20, 0.3, 0.6, 0.3, 0.02);
        }
        // Same trigger sound as the hell passage but at pitch 1.3 instead of 0.7.
        level.playSound(null, player.blockPosition(),
                SoundEvents.PORTAL_TRIGGER, SoundSource.PLAYERS, 0.8F, 1.3F);

        instance.addMasteryPoint(player, AddonSkillConfig.HYPERBOLIC_PASSAGE_MASTERY_PER_CAST.get());
        // Mastery is checked after this cast's points are added, so the cast that reaches mastery
        // already uses the mastered cooldown.
        int cd = isMastered(instance, player)
                ? AddonSkillConfig.HYPERBOLIC_PASSAGE_COOLDOWN_SECONDS_M.get()
                : AddonSkillConfig.HYPERBOLIC_PASSAGE_COOLDOWN_SECONDS.get();
        instance.setCoolDown(cd, 0);
    }
}
