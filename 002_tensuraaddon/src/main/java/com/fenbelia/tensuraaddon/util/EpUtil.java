/*
 * Reads and changes an entity's maximum EP, taken as the sum of its max-aura and max-magicule
 * attributes. Grants and takes split the amount evenly across the two base values and skip either
 * attribute when the entity lacks it. Grants on non-players also pass the new bases to
 * MaxEpFloorHandler as floors. refill copies the current maxes into the existence storage, so call
 * it after changing maxes to fill up to the new values.
 */
package com.fenbelia.tensuraaddon.util;

import com.fenbelia.tensuraaddon.handler.MaxEpFloorHandler;

import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;

public final class EpUtil {
    private EpUtil() {
    }

    public static double maxEp(LivingEntity e) {
        // Aura 100 plus magicule 50 gives 150; a missing attribute counts as 0.
        return value(e.getAttribute(TensuraAttributes.MAX_AURA))
                + value(e.getAttribute(TensuraAttributes.MAX_MAGICULE));
    }

    private static double value(AttributeInstance a) {
        return a == null ? 0.0 : a.getValue();
    }

    public static void grantMaxEp(LivingEntity e, double amount) {
        // Zero or negative amounts change nothing.
        if (amount <= 0) {
            return;
        }
        // An amount of 10 adds 5 to each base. If one attribute is missing, only half the amount
        // is applied.
        double half = amount / 2.0;
        AttributeInstance aura = e.getAttribute(TensuraAttributes.MAX_AURA);
        AttributeInstance mag = e.getAttribute(TensuraAttributes.MAX_MAGICULE);
        if (aura != null) {
            aura.setBaseValue(aura.getBaseValue() + half);
        }
        if (mag != null) {
            mag.setBaseValue(mag.getBaseValue() + half);
        }
        // Non-player entities also get their floor raised to the new base values.
        if (!(e instanceof Player)) {
            if (aura != null) {
                MaxEpFloorHandler.raiseFloor(e, "ascension:max_aura_floor", aura.getBaseValue());
            }
            if (mag != null) {
                MaxEpFloorHandler.raiseFloor(e, "ascension:max_magicule_floor", mag.getBaseValue());
            }
        }
    }

    public static void takeMaxEp(LivingEntity e, double amount) {
        if (amount <= 0) {
            return;
        }
        for (Holder<Attribute> attr : List.of(TensuraAttributes.MAX_AURA, TensuraAttributes.MAX_MAGICULE)) {
            AttributeInstance a = e.getAttribute(attr);
            if (a != null) {
                // Each base keeps at least 1.0: a base of 3 with amount 10 gives max(1, -2) = 1.
                a.setBaseValue(Math.max(1.0, a.getBaseValue() - amount / 2.0));
            }
        }
    }

    /**
     * Refill stored aura/magicule to the current maxes.
     */
    public static void refill(LivingEntity e) {
        IExistence ex = TensuraStorages.getExistenceFrom(e);
        if (ex == null) {
            return;
        }
        // Uses the modified attribute value, not the base, so modifiers count toward the refill.
        ex.setAura(value(e.getAttribute(TensuraAttributes.MAX_AURA)));
        ex.setMagicule(value(e.getAttribute(TensuraAttributes.MAX_MAGICULE)));
        ex.markDirty();
    }
}
