/*
 * Gives non-player living entities extra Tensura stats when they join a server level, using the
 * entry AddonMobConfig holds for their entity type. onEntityJoinLevel filters entities and checks
 * a persistent-data flag. applyEntry then raises EP-based attribute bases and the existence data.
 * Finally grantSkill teaches each listed skill and resistance that is registered and not already
 * known.
 */
package com.fenbelia.tensuraaddon;

import com.mojang.logging.LogUtils;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.impl.SkillRegistry;
import io.github.manasmods.tensura.ability.SkillHelper;
import io.github.manasmods.tensura.ability.SkillUtils;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

import org.slf4j.Logger;

/**
 * Applies AddonMobConfig entries to living entities when they join a level
 * (server-side only). Players are skipped.
 *
 * A persistent NBT marker prevents the stats from being applied again unless
 * the entry asks for reapplication on respawn.
 *
 * Stats applied:
 *  - EP → IExistence + maxAura/maxMagicule/maxSpiritualHealth attribute floors
 *  - Skills/resistances → SkillHelper.learnSkill(caster, skill, -1)
 */
public class MobStatsHandler {

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Key for a boolean in the entity's persistent data. It is set after every apply, but it only
     * stops later joins when the entry has reapplyOnRespawn turned off.
     */
    private static final String APPLIED_TAG = "ascension.mob_stats_applied";

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide()) return;

        Entity entity = event.getEntity();
        if (!(entity instanceof LivingEntity living)) return;
        if (entity instanceof Player) return;

        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
        AddonMobConfig.MobEntry entry = AddonMobConfig.get(id);
        if (entry == null || !entry.enabled()) return;

        CompoundTag persist = entity.getPersistentData();
        // With reapplyOnRespawn on, the flag is ignored and stats are applied on every join. A
        // repeat sets EP back to the entry value, while the attribute and spiritual-health steps
        // only ever raise values and known skills are skipped.
        if (!entry.reapplyOnRespawn() && persist.getBoolean(APPLIED_TAG)) return;

        applyEntry(living, entry, id);
        persist.putBoolean(APPLIED_TAG, true);
    }

    private static void applyEntry(LivingEntity living, AddonMobConfig.MobEntry entry,
                                   ResourceLocation entityId) {
        if (entry.ep() > 0) {
            // Half of EP becomes a floor for both max aura and max magicule. For example, ep 10000
            // lifts each base to 5000, and a base already above 5000 is left as it is.
            double half = entry.ep() / 2.0;
            AttributeInstance maxAura = living.getAttribute(TensuraAttributes.MAX_AURA);
            if (maxAura != null && maxAura.getBaseValue() < half) {
                maxAura.setBaseValue(half);
            }
            AttributeInstance maxMagicule = living.getAttribute(TensuraAttributes.MAX_MAGICULE);
            if (maxMagicule != null && maxMagicule.getBaseValue() < half) {
                maxMagicule.setBaseValue(half);
            }
            IExistence existence = TensuraStorages.getExistenceFrom(living);
            if (existence != null) {
                existence.setEP(entry.ep());
                // Raise the MAX_SPIRITUAL_HEALTH attribute base to at least EP / 400.
                AttributeInstance maxSpiritual = living.getAttribute(TensuraAttributes.MAX_SPIRITUAL_HEALTH);
                // For ep 10000 the spiritual target is 25.0. The attribute floor and the current
                // spiritual health both use this same value.
                double targetSpiritual = entry.ep() / 400.0;
                if (maxSpiritual != null && maxSpiritual.getBaseValue() < targetSpiritual) {
                    maxSpiritual.setBaseValue(targetSpiritual);
                }
                // Spiritual health is raised to at least the target value.
                existence.setSpiritualHealth(Math.max(existence.getSpiritualHealth(), targetSpiritual));
                existence.markDirty();
            }
        }

        for (ResourceLocation skillId : entry.skills()) {
            grantSkill(living, skillId, entityId);
        }
        // Resistances go through the same path as skills. An id listed in both is learned once,
        // because the second call stops at the hasSkill check.
        for (ResourceLocation skillId : entry.resistances()) {
            grantSkill(living, skillId, entityId);
        }
    }

    private static void grantSkill(LivingEntity living, ResourceLocation skillId, ResourceLocation entityId) {
        // Ids missing from the registry are logged at debug level and skipped, so one bad config
        // id does not stop the rest of the list.
        ManasSkill skill = SkillRegistry.SKILLS.get(skillId);
        if (skill == null) {
            LOGGER.debug("[mob-stats] skill '{}' not registered; skipping for {}", skillId, entityId);
            return;
        }
        // Skipping skills the entity already has keeps reapplication from learning them again.
        if (SkillUtils.hasSkill(living, skill)) return;
        SkillHelper.learnSkill(living, skill, -1);
    }
}
