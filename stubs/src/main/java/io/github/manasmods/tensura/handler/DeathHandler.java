/* Stand-in for the host mod's DeathHandler (the host can't be had here): EP gained from kills. A killer gains a
   share of the slain entity's EP; gained EP raises its maximum aura and magicule. */
package io.github.manasmods.tensura.handler;

import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.EnergyHelper;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;

public final class DeathHandler {
    /** The share of the slain entity's EP its killer gains. */
    public static final double EP_GAIN_RATIO = 0.1;

    private DeathHandler() {
    }

    /** The host's death event: a living killer gains EP from the slain entity. */
    public static void onLivingDeath(LivingEntity slain, DamageSource source) {
        if (!(source.getEntity() instanceof LivingEntity killer) || killer == slain) return;
        IExistence slainExistence = TensuraStorages.getExistenceFrom(slain);
        double ep = slainExistence.getEP() > 0 ? slainExistence.getEP() : EnergyHelper.getMaxEP(slain);
        if (ep > 0) gainEPEntity(killer, slain, ep * EP_GAIN_RATIO);
    }

    /** Adds {@code amount} to the gainer's gained EP and, split like its current maxima, to its maximum aura and magicule. */
    public static void gainEPEntity(LivingEntity gainer, LivingEntity slain, double amount) {
        if (amount <= 0) return;
        IExistence existence = TensuraStorages.getExistenceFrom(gainer);
        existence.setGainedEP(existence.getGainedEP() + amount);
        existence.setEP(existence.getEP() + amount);
        existence.markDirty();
        AttributeInstance aura = gainer.getAttribute(TensuraAttributes.MAX_AURA);
        AttributeInstance magicule = gainer.getAttribute(TensuraAttributes.MAX_MAGICULE);
        if (aura == null || magicule == null) return;
        EnergyHelper.setBaseMaxEP(gainer, aura.getBaseValue() + magicule.getBaseValue() + amount);
    }
}
