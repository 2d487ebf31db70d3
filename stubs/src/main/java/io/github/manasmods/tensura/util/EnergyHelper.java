/* Stand-in for the host mod's EnergyHelper (the host can't be had here): an entity's energy. Maxima come from
   the MAX_AURA and MAX_MAGICULE attributes; current amounts live in its existence storage. */
package io.github.manasmods.tensura.util;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.magic.Magic;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;

public final class EnergyHelper {
    private EnergyHelper() {
    }

    /** The attribute's value, or {@code fallback} when the entity lacks the attribute. */
    private static double attribute(LivingEntity entity, Holder<Attribute> attribute, double fallback) {
        return entity.getAttribute(attribute) == null ? fallback : entity.getAttributeValue(attribute);
    }

    public static double getMaxAura(LivingEntity entity) {
        return attribute(entity, TensuraAttributes.MAX_AURA, 0);
    }

    public static double getMaxMagicule(LivingEntity entity) {
        return attribute(entity, TensuraAttributes.MAX_MAGICULE, 0);
    }

    public static double getMaxSpiritualHealth(LivingEntity entity) {
        return attribute(entity, TensuraAttributes.MAX_SPIRITUAL_HEALTH, 0);
    }

    public static double getMaxEP(LivingEntity entity) {
        return getMaxAura(entity) + getMaxMagicule(entity);
    }

    /** Sets the base maxima so they total {@code ep}, keeping their current split (half each when both are 0). */
    public static void setBaseMaxEP(LivingEntity entity, double ep) {
        AttributeInstance aura = entity.getAttribute(TensuraAttributes.MAX_AURA);
        AttributeInstance magicule = entity.getAttribute(TensuraAttributes.MAX_MAGICULE);
        if (aura == null || magicule == null) return;
        double total = aura.getBaseValue() + magicule.getBaseValue();
        double auraShare = total > 0 ? aura.getBaseValue() / total : 0.5;
        aura.setBaseValue(ep * auraShare);
        magicule.setBaseValue(ep - aura.getBaseValue());
    }

    /** Adds aura, capped at the maximum. */
    public static void gainAura(LivingEntity entity, double amount, GainType type) {
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        existence.setAura(Math.max(0, Math.min(getMaxAura(entity), existence.getAura() + amount)));
        existence.markDirty();
    }

    /** Adds magicule, capped at the maximum. */
    public static void gainMagicule(LivingEntity entity, double amount, GainType type) {
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        existence.setMagicule(Math.max(0, Math.min(getMaxMagicule(entity), existence.getMagicule() + amount)));
        existence.markDirty();
    }

    /** Takes both costs when the entity has enough of each; returns true (taking nothing) when it has not. */
    public static boolean isOutOfEnergy(LivingEntity entity, double auraCost, double magiculeCost) {
        if (entity instanceof Player player && player.isCreative()) return false;
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        if (existence.getAura() < auraCost || existence.getMagicule() < magiculeCost) return true;
        existence.setAura(existence.getAura() - auraCost);
        existence.setMagicule(existence.getMagicule() - magiculeCost);
        existence.markDirty();
        return false;
    }

    /** The same for a magic's costs in this mode, scaled by the MAGIC_COST_MULTIPLIER attribute; other skills cost nothing. */
    public static boolean isOutOfEnergy(LivingEntity entity, ManasSkillInstance instance, int mode) {
        if (!(instance.getSkill() instanceof Magic magic)) return false;
        double multiplier = attribute(entity, TensuraAttributes.MAGIC_COST_MULTIPLIER, 1);
        return isOutOfEnergy(entity, magic.getAuraCost(entity, instance, mode) * multiplier,
                magic.getMagiculeCost(entity, instance, mode) * multiplier);
    }

    /** Takes the aura when there is enough and returns 0; otherwise takes nothing and returns the shortfall. */
    public static double isOutOfAuraConsuming(LivingEntity entity, double cost) {
        return isOutOfEnergy(entity, cost, 0) ? cost - TensuraStorages.getExistenceFrom(entity).getAura() : 0;
    }

    /** Takes the magicule when there is enough and returns 0; otherwise takes nothing and returns the shortfall. */
    public static double isOutOfMagiculeConsuming(LivingEntity entity, double cost) {
        return isOutOfEnergy(entity, 0, cost) ? cost - TensuraStorages.getExistenceFrom(entity).getMagicule() : 0;
    }

    /** The share of the maximum aura and magicule regained per second, before the regeneration multipliers. */
    public static final double REGENERATION_PER_SECOND = 0.01;

    /**
     * One second of regeneration (the host calls it once per second per living entity): aura and magicule regain
     * a share of their maxima scaled by their regeneration multipliers, spiritual health its regeneration value.
     */
    public static void regenerate(LivingEntity entity) {
        if (!entity.isAlive()) return;
        gainAura(entity, getMaxAura(entity) * REGENERATION_PER_SECOND * attribute(entity, TensuraAttributes.AURA_REGENERATION_MULTIPLIER, 1), GainType.NORMAL);
        gainMagicule(entity, getMaxMagicule(entity) * REGENERATION_PER_SECOND * attribute(entity, TensuraAttributes.MAGICULE_REGENERATION_MULTIPLIER, 1), GainType.NORMAL);
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        double spirit = existence.getSpiritualHealth() + attribute(entity, TensuraAttributes.SPIRITUAL_HEALTH_REGENERATION, 0);
        existence.setSpiritualHealth(Math.min(getMaxSpiritualHealth(entity), spirit));
    }

    public enum GainType {
        /** Ordinary gain (regeneration, skills). */
        NORMAL,
        /** Gain that ignores regeneration blocks. */
        FORCED
    }
}
