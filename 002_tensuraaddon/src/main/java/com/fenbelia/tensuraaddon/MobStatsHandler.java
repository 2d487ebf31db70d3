package com.fenbelia.tensuraaddon;

import com.mojang.logging.LogUtils;
import com.fenbelia.tensuraaddon.handler.MaxEpFloorHandler;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.impl.SkillRegistry;
import io.github.manasmods.tensura.ability.SkillHelper;
import io.github.manasmods.tensura.ability.SkillUtils;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.EnergyHelper;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

import org.slf4j.Logger;

/**
 * Applies the configured mob entries to a non-player mob the moment it enters the world. Because it
 * runs on {@link EntityJoinLevelEvent}, a fresh spawn and a chunk-reload both pass through here.
 *
 * <p>Idempotency: each handled mob gets a persistent-data marker so the load path (which fires
 * the same join event on every reload) does not re-apply the entry, unless the entry asks to be
 * reapplied.
 */
public class MobStatsHandler {

    private static final Logger LOGGER = LogUtils.getLogger();

    private static final String APPLIED_TAG = "ascension.mob_stats_applied";

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        // Stats and the marker are only applied on the server side; the client copy of the mob is
        // left alone.
        if (event.getLevel().isClientSide()) {
            return;
        }
        Entity entity = event.getEntity();
        // Players never receive mob entries, even if their entity type had one configured.
        if (!(entity instanceof LivingEntity living) || entity instanceof Player) {
            return;
        }

        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
        AddonMobConfig.MobEntry entry = AddonMobConfig.get(id);
        if (entry == null || !entry.enabled()) {
            return;
        }

        // Persist the marker so the load path doesn't reapply the entry on every reload —
        // unless the entry opted into reapplying.
        CompoundTag persist = entity.getPersistentData();
        // With reapplyOnRespawn set, the entry is applied on every join, including every chunk
        // reload, and the marker is ignored.
        if (!entry.reapplyOnRespawn() && persist.getBoolean(APPLIED_TAG)) {
            return;
        }
        applyEntry(living, entry, id);
        // The marker is written even for reapplying entries, so turning reapplyOnRespawn off later
        // stops any further application to this mob.
        persist.putBoolean(APPLIED_TAG, true);
    }

    private static void applyEntry(LivingEntity living, AddonMobConfig.MobEntry entry, ResourceLocation entityId) {
        // An EP of zero or less skips only the energy part; the skills and resistances below are
        // still granted.
        if (entry.ep() > 0) {
            // An EP value is split evenly between Max Aura and Max Magicule (only ever raised),
            // the current pools are refilled to the new maximum, and spiritual health gets a
            // floor of EP / 400.
            double baseCap = entry.ep() / 2.0;
            // For example, EP 10000 gives a cap of 5000 for each pool. A base value already above
            // the cap is kept, never lowered.
            var aura = living.getAttribute(TensuraAttributes.MAX_AURA);
            if (aura != null && aura.getBaseValue() < baseCap) {
                aura.setBaseValue(baseCap);
            }
            var magicule = living.getAttribute(TensuraAttributes.MAX_MAGICULE);
            if (magicule != null && magicule.getBaseValue() < baseCap) {
                magicule.setBaseValue(baseCap);
            }
            // Record the new base values as floors so they are kept from here on.
            if (aura != null) {
                // The floor takes the current base value, which can be higher than baseCap when
                // the mob already exceeded it.
                MaxEpFloorHandler.raiseFloor(living, "ascension:max_aura_floor", aura.getBaseValue());
            }
            if (magicule != null) {
                MaxEpFloorHandler.raiseFloor(living, "ascension:max_magicule_floor", magicule.getBaseValue());
            }

            IExistence existence = TensuraStorages.getExistenceFrom(living);
            if (existence != null) {
                // The pools are refilled after the maxima are raised, so they read the new maximum
                // values.
                existence.setAura(EnergyHelper.getMaxAura(living));
                existence.setMagicule(EnergyHelper.getMaxMagicule(living));
                var lifeEnergy = living.getAttribute(TensuraAttributes.MAX_SPIRITUAL_HEALTH);
                // For example, EP 10000 gives a spiritual health floor of 25.
                double maxLifeEnergy = entry.ep() / 400.0;
                if (lifeEnergy != null && lifeEnergy.getBaseValue() < maxLifeEnergy) {
                    lifeEnergy.setBaseValue(maxLifeEnergy);
                }
                // Math.max means current spiritual health is only ever raised, never lowered.
                existence.setSpiritualHealth(Math.max(existence.getSpiritualHealth(), maxLifeEnergy));
                existence.markDirty();
            }
        }

        // Skills + resistances.
        for (ResourceLocation skillId : entry.skills()) {
            // Skills and resistances share one path, so an id may appear in both lists without
            // being granted twice.
            grantSkill(living, skillId, entityId);
        }
        for (ResourceLocation skillId : entry.resistances()) {
            grantSkill(living, skillId, entityId);
        }

    }

    private static void grantSkill(LivingEntity living, ResourceLocation skillId, ResourceLocation entityId) {
        ManasSkill skill = SkillRegistry.SKILLS.get(skillId);
        // An unknown id is skipped with a debug log only, and the remaining ids are still
        // processed.
        if (skill == null) {
            LOGGER.debug("[mob-stats] skill '{}' not registered; skipping for {}", skillId, entityId);
            return;
        }
        // A skill the mob already has is left as it is and is not learned again.
        if (SkillUtils.hasSkill(living, skill)) {
            return;
        }
        SkillHelper.learnSkill(living, skill, -1);
    }
}
