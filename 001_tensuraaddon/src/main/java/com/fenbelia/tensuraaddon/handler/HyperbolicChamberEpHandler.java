package com.fenbelia.tensuraaddon.handler;

import com.fenbelia.tensuraaddon.AddonConfig;
import com.fenbelia.tensuraaddon.registry.AddonDimensions;

import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

/**
 * Hyperbolic Chamber EP multiplier.
 *
 * <p>Two halves of a pre/post snapshot for {@link LivingDeathEvent}:
 *
 * <ul>
 *   <li>{@link #snapshotPre(LivingDeathEvent)} — runs at {@code HIGHEST},
 *       i.e. <i>before</i> the other death listeners grant the killer
 *       their EP share. We only snapshot when the killer is in the
 *       Hyperbolic Chamber dimension.</li>
 *   <li>{@link #multiplyPost(LivingDeathEvent)} — runs at {@code LOWEST},
 *       i.e. <i>after</i> the EP grant. We read the post-grant EP, diff
 *       against the snapshot, multiply the gain by
 *       {@link AddonConfig#HYPERBOLIC_CHAMBER_EP_MULTIPLIER}, and add the
 *       difference back to the killer's existence storage.</li>
 * </ul>
 *
 * <p>The killer's EP gets a top-up equal to {@code (gain * (mult - 1))}.
 *
 * <p>Subordinates: when a subordinate of a player makes the kill, the
 * owner counts as the killer, so the multiplier applies to those kills too.
 */
public class HyperbolicChamberEpHandler {

    /** EP of a killer in the chamber, buffered between HIGHEST and LOWEST
     *  to span the EP grant in the middle. Cleared as soon as the
     *  multiplier applies so concurrent deaths can't share a snapshot. */
    private static final java.util.Map<java.util.UUID, Double> EP_SNAPSHOT =
        new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Must run before the listeners that grant EP, or the snapshot would already include the gain.
     */
    @SubscribeEvent(priority = net.neoforged.bus.api.EventPriority.HIGHEST)
    public static void snapshotPre(LivingDeathEvent event) {
        ServerPlayer killer = resolveKiller(event);
        if (killer == null) return;
        // The dimension is checked only here. multiplyPost acts only when a snapshot exists, so
        // the killer's dimension at this point decides.
        if (killer.level().dimension() != AddonDimensions.HYPERBOLIC_CHAMBER) return;
        IExistence existence = TensuraStorages.getExistenceFrom(killer);
        if (existence == null) return;
        EP_SNAPSHOT.put(killer.getUUID(), existence.getEP());
    }

    @SubscribeEvent(priority = net.neoforged.bus.api.EventPriority.LOWEST, receiveCanceled = true)
    public static void multiplyPost(LivingDeathEvent event) {
        ServerPlayer killer = resolveKiller(event);
        if (killer == null) return;
        // The entry is removed before the multiplier and EP checks, so an early return never
        // leaves it behind.
        Double pre = EP_SNAPSHOT.remove(killer.getUUID());
        if (pre == null || event.isCanceled()) return;

        double multiplier = AddonConfig.HYPERBOLIC_CHAMBER_EP_MULTIPLIER.get();
        // Multipliers of 1 or below never reduce a gain; the grant stays as it was.
        if (multiplier <= 1.0) return;

        IExistence existence = TensuraStorages.getExistenceFrom(killer);
        if (existence == null) return;
        double post = existence.getEP();
        double baseGain = post - pre;
        // If EP fell or stayed the same during the death, nothing is added.
        if (baseGain <= 0.0) return; // no EP grant to multiply

        // Example: pre 100, post 150 gives a gain of 50. At multiplier 3 the bonus is 100, so EP
        // ends at 250, three times the gain.
        double bonus = baseGain * (multiplier - 1.0);
        existence.setEP(post + bonus);
        existence.markDirty();
    }

    /** Prefers the directly-killing player, falls through to a living
     *  subordinate's owner. */
    private static ServerPlayer resolveKiller(LivingDeathEvent event) {
        net.minecraft.world.entity.Entity sourceEntity = event.getSource().getEntity();
        // A player who kills directly takes priority over any subordinate lookup.
        if (sourceEntity instanceof ServerPlayer directPlayer) return directPlayer;
        if (sourceEntity instanceof net.minecraft.world.entity.LivingEntity living) {
            net.minecraft.world.entity.LivingEntity owner =
                io.github.manasmods.tensura.util.SubordinateHelper.getSubordinateOwner(living);
            // A subordinate whose owner is not a server player yields no killer, so no multiplier
            // applies.
            if (owner instanceof ServerPlayer player) return player;
        }
        return null;
    }
}
