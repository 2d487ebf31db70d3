/*
 * Spawns a clone of the pressing server player three blocks ahead of them, at their feet height,
 * and charges half of the player's current aura and half of their magicule. onPressed checks, in
 * order, that the skill is enabled, the user is a server player, slot 0 is off cooldown and
 * ImageTrainingHandler has no living clone for this player. Only then does it create the clone,
 * give it the summoner's UUID and stats, add it to the level and register it with the handler.
 * Resources, mastery and cooldown are applied only after the clone was added.
 */
package com.fenbelia.tensuraaddon.skill;

import com.fenbelia.tensuraaddon.AddonSkillConfig;
import com.fenbelia.tensuraaddon.entity.ImageTrainingClone;
import com.fenbelia.tensuraaddon.entity.SkillFxEntity;
import com.fenbelia.tensuraaddon.handler.ImageTrainingHandler;
import com.fenbelia.tensuraaddon.registry.AddonEntityTypes;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.battlewill.Battlewill;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class ImageTrainingSkill extends Battlewill {

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath(
                "ascension",
                "textures/skill/battlewill/image_training.png"
        );
    }

    /**
     * Cooldown is always checked and set on slot 0, whatever mode is passed in.
     */
    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        if (!AddonSkillConfig.IMAGE_TRAINING_ENABLED.get()) return;
        if (!(entity instanceof ServerPlayer player)) return;
        if (instance.onCoolDown(0)) return;

        if (ImageTrainingHandler.hasAliveClone(player)) {
            player.displayClientMessage(
                    Component.translatable("ascension.skill.image_training.already_active")
                            .withStyle(ChatFormatting.RED),
                    true
            );
            return;
        }

        IExistence existence = TensuraStorages.getExistenceFrom(player);
        if (existence == null) return;

        double currentAura = existence.getAura();
        double currentMp = existence.getMagicule();
        // Each cost is half of the current value, so it can never exceed it: 400 aura and 100
        // magicule cost 200 and 50, leaving 200 and 50. The press is refused only when both costs
        // are zero or less, so a player with aura but no magicule still casts.
        double auraCost = currentAura * 0.50;
        double mpCost = currentMp * 0.50;
        if (auraCost <= 0 && mpCost <= 0) {
            player.displayClientMessage(
                    Component.translatable("ascension.skill.image_training.no_resources")
                            .withStyle(ChatFormatting.RED),
                    true
            );
            return;
        }

        ServerLevel level = player.serverLevel();
        // Multiplying the Y component by zero drops the look pitch, so looking up or down still
        // places the clone level with the player rather than in the air or the ground.
        Vec3 forward = player.getLookAngle().multiply(1, 0, 1).normalize();
        Vec3 spawn = player.position().add(forward.scale(3.0));

        ImageTrainingClone clone = AddonEntityTypes.IMAGE_TRAINING_CLONE.get().create(level);
        if (clone == null) return;

        clone.setPos(spawn.x, spawn.y, spawn.z);
        clone.setYRot(player.getYRot());
        clone.setSummonerUUID(player.getUUID());
        clone.copyStatsFromSummoner(player);

        // A refused spawn returns before registration, cost, mastery and cooldown, so the player
        // loses nothing.
        if (!level.addFreshEntity(clone)) {
            player.displayClientMessage(
                    Component.translatable("ascension.skill.image_training.blocked")
                            .withStyle(ChatFormatting.RED),
                    true
            );
            return;
        }

        // Registering after a successful add lets the next press's hasAliveClone check see this
        // clone.
        ImageTrainingHandler.registerClone(player.getUUID(), clone.getUUID());

        SkillFxEntity.spawn(SkillFxEntity.Kind.MIRROR, level, player, null, spawn, 1.0f);

        // Subtracts from the values read before spawning, not from a fresh read.
        existence.setAura(currentAura - auraCost);
        existence.setMagicule(currentMp - mpCost);
        existence.markDirty();

        instance.addMasteryPoint(player, AddonSkillConfig.IMAGE_TRAINING_MASTERY_PER_CAST.get());
        instance.setCoolDown(AddonSkillConfig.IMAGE_TRAINING_COOLDOWN_SECONDS.get(), 0);
    }
}
