/*
 * Runs a held battlewill charge. On each held tick, onHeld scales per-second config fractions of
 * the player's max magicule and max aura into per-tick amounts, pays the magicule, grants the
 * aura, renews a short Slowness and keeps one aura field entity alive. It returns false to end the
 * hold when the skill is disabled, the holder is not a server player, or the magicule can't be
 * paid. The aura's entity id is stored in the skill instance tag, so later ticks extend that
 * entity instead of spawning a new one. onRelease starts the cooldown, and subclasses override the
 * protected getters to change config values, tag key and entity type.
 */
package com.fenbelia.tensuraaddon.skill;

import com.fenbelia.tensuraaddon.AddonSkillConfig;
import com.fenbelia.tensuraaddon.entity.EnergyChargeAuraField;
import com.fenbelia.tensuraaddon.registry.AddonEntityTypes;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.battlewill.Battlewill;
import io.github.manasmods.tensura.entity.magic.field.haki.HakiField;
import io.github.manasmods.tensura.util.EnergyHelper;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

/**
 * Held battlewill: while held, drains magicule and restores aura, applies
 * Slowness, and keeps an aura field entity alive around the player. The
 * cooldown starts on release.
 *
 * <p>The protected getters let subclasses swap the config values and the
 * aura entity type.
 */
public class EnergyChargeSkill extends Battlewill {

    /**
     * Holds the aura entity's runtime id; a missing key reads as 0, which refreshAura treats as
     * "no aura yet".
     */
    private static final String TAG_AURA_ID = "energy_charge_aura_id";
    /**
     * Ticks of life given to the aura on each refresh, so the field outlives the last held tick by
     * about one second.
     */
    private static final int AURA_LIFE_REFRESH = 20;

    protected double getAuraRestorePerSec(boolean mastered) {
        return mastered
            ? AddonSkillConfig.ENERGY_CHARGE_AURA_PER_SEC_M.get()
            : AddonSkillConfig.ENERGY_CHARGE_AURA_PER_SEC.get();
    }

    protected double getMagiculeCostPerSec(boolean mastered) {
        return AddonSkillConfig.ENERGY_CHARGE_MAGICULE_COST_PER_SEC.get();
    }

    protected boolean isEnabled() {
        return AddonSkillConfig.ENERGY_CHARGE_ENABLED.get();
    }

    protected EntityType<? extends EnergyChargeAuraField> getAuraEntityType() {
        return AddonEntityTypes.ENERGY_CHARGE_AURA.get();
    }

    protected String getAuraTagKey() {
        return TAG_AURA_ID;
    }

    protected int getSlownessAmplifier() {
        return AddonSkillConfig.ENERGY_CHARGE_SLOWNESS_AMPLIFIER.get();
    }

    protected int getMaxHeldSeconds() {
        return AddonSkillConfig.ENERGY_CHARGE_MAX_HELD_SECONDS.get();
    }

    protected int getCooldownSeconds() {
        return AddonSkillConfig.ENERGY_CHARGE_COOLDOWN_SECONDS.get();
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("ascension",
            "textures/skill/battlewill/energy_charge.png");
    }

    public int getMaxHeldTime(ManasSkillInstance instance, LivingEntity entity) {
        // Seconds to ticks, e.g. 10 seconds gives 200 ticks.
        return getMaxHeldSeconds() * 20;
    }

    public void onRelease(ManasSkillInstance instance, LivingEntity entity,
                          int keyNumber, int mode, int heldTicks) {
        // Apply cooldown on release, not on press.
        int cd = getCooldownSeconds();
        // The cooldown goes into slot 0; a configured value of 0 or less leaves no cooldown.
        if (cd > 0) instance.setCoolDown(cd, 0);
    }

    @Override
    public boolean onHeld(ManasSkillInstance instance, LivingEntity entity,
                          int heldTicks, int keyNumber) {
        if (!isEnabled()) return false;
        if (!(entity instanceof ServerPlayer player)) return false;

        boolean mastered = isMastered(instance, player);
        // Per-tick amounts derived from the per-second configs.
        double costPerTick = EnergyHelper.getMaxMagicule(player) * getMagiculeCostPerSec(mastered) / 20.0;
        double gainPerTick = EnergyHelper.getMaxAura(player) * getAuraRestorePerSec(mastered) / 20.0;

        // Stop when the magicule cost can't be paid.
        if (EnergyHelper.isOutOfMagiculeConsuming(player, costPerTick) > 0) {
            return false;
        }

        // Aura is granted only after the cost check passes, so a failed tick gives nothing.
        EnergyHelper.gainAura(player, gainPerTick, EnergyHelper.GainType.NORMAL);

        refreshAura(instance, player);

        // Short slowness, refreshed every tick while held.
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN,
            15, getSlownessAmplifier(), false, true, true));

        // +1 mastery per second held.
        if (heldTicks > 0 && heldTicks % 20 == 0) {
            instance.addMasteryPoint(player);
        }
        return true;
    }

    private void refreshAura(ManasSkillInstance instance, ServerPlayer player) {
        CompoundTag tag = instance.getOrCreateTag();
        String key = getAuraTagKey();
        int existingId = tag.getInt(key);
        // getEntity can return null when the stored entity is gone or unloaded, which falls
        // through to spawning a new aura.
        Entity e = (existingId == 0) ? null : player.serverLevel().getEntity(existingId);
        // The type check keeps a reused id held by a different field type from being extended as
        // this skill's aura.
        if (e instanceof EnergyChargeAuraField aura
                && aura.getType() == getAuraEntityType()
                && aura.isAlive()) {
            aura.setRemoveIn(AURA_LIFE_REFRESH);
            aura.setEffectSizeMultiplier(player.getScale());
            return;
        }

        EnergyChargeAuraField newAura;
        // A failure to create the entity is swallowed, so the hold continues that tick without an
        // aura.
        try {
            newAura = getAuraEntityType().create(player.level());
        } catch (Exception ignored) {
            return;
        }
        if (newAura == null) return;

        newAura.setOwner(player);
        newAura.setPos(player.getX(), player.getY(), player.getZ());
        // Use Tensura's default Haki field variant.
        newAura.setVariant(HakiField.HakiVariant.DEFAULT);
        player.level().addFreshEntity(newAura);
        newAura.setRemoveIn(AURA_LIFE_REFRESH);
        newAura.setEffectSizeMultiplier(player.getScale());

        // Storing the new id and marking the instance dirty lets the next tick find and extend
        // this entity.
        tag.putInt(key, newAura.getId());
        instance.markDirty();
    }
}
