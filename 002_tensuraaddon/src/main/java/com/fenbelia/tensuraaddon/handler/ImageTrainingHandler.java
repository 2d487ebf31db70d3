package com.fenbelia.tensuraaddon.handler;

import com.fenbelia.tensuraaddon.AddonSkillConfig;
import com.fenbelia.tensuraaddon.entity.ImageTrainingClone;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Lifecycle + XP wiring for {@link ImageTrainingClone}.
 *
 * <ul>
 *   <li>{@link #registerClone(UUID, UUID)} — stores the (summoner → clone)
 *       UUID link so {@link #hasAliveClone(ServerPlayer)} can tell whether
 *       the previous Clone is still alive.</li>
 *   <li>{@link #onIncomingDamage(LivingIncomingDamageEvent)} — at LOWEST:
 *       when a Clone deals damage, scale by the owner's current ATK, not
 *       the Clone's own base ATK.</li>
 *   <li>{@link #onLivingDeath(LivingDeathEvent)} — clears the summoner →
 *       clone link if it points to the dying clone; if the summoner made the kill,
 *       routes it to {@code ImageTrainingClone#awardKillBonus}.</li>
 * </ul>
 */
public class ImageTrainingHandler {

    /**
     * Maps a summoner UUID to their most recent clone UUID; only one clone per summoner is
     * tracked.
     */
    private static final Map<UUID, UUID> ACTIVE_CLONES = new ConcurrentHashMap<>();

    public static void registerClone(UUID summonerUuid, UUID cloneUuid) {
        // Overwrites any earlier link for this summoner without checking it.
        ACTIVE_CLONES.put(summonerUuid, cloneUuid);
    }

    /** {@code true} when {@code player} already has a live Clone out in
     *  the world. */
    public static boolean hasAliveClone(ServerPlayer player) {
        UUID cloneUuid = ACTIVE_CLONES.get(player.getUUID());
        if (cloneUuid == null) return false;
        // The lookup covers only the player's current level. A clone in another dimension is not
        // found, so its entry is dropped as stale.
        net.minecraft.world.entity.Entity e = player.serverLevel().getEntity(cloneUuid);
        if (e instanceof ImageTrainingClone clone && clone.isAlive()) return true;
        // Stale entry — drop it.
        ACTIVE_CLONES.remove(player.getUUID());
        return false;
    }

    // ─── Incoming damage scaling ──────────────────────────────────────

    @SubscribeEvent(priority = net.neoforged.bus.api.EventPriority.LOWEST)
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        // Runs at LOWEST, so it replaces whatever amount earlier listeners produced for any hit
        // the clone deals.
        if (!(event.getSource().getEntity() instanceof ImageTrainingClone clone)) return;
        // The summoner counts only while online on this server; otherwise the clone's own ATK is
        // used.
        ServerPlayer summoner = clone.getSummonerUUID()
            .map(uuid -> clone.level().getServer() != null
                ? clone.level().getServer().getPlayerList().getPlayer(uuid)
                : null)
            .orElse(null);

        // Example: summoner ATK 20 with scale 0.5 gives 10 damage, whatever the hit's original
        // amount.
        double targetAttack;
        if (summoner != null) {
            double scale = AddonSkillConfig.IMAGE_TRAINING_DAMAGE_SCALE.get();
            targetAttack = summoner.getAttributeValue(Attributes.ATTACK_DAMAGE) * scale;
        } else {
            targetAttack = clone.getAttributeValue(Attributes.ATTACK_DAMAGE);
        }
        // Replace the hit's damage with the configured fraction of the
        // owner's ATK (or the Clone's own ATK when no summoner is online).
        event.setAmount((float) Math.max(0.0, targetAttack));
    }

    // ─── Death hook ───────────────────────────────────────────────────

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ImageTrainingClone clone)) return;
        // The link is cleared when it points to this clone, whoever or whatever made the kill.
        clone.getSummonerUUID().ifPresent(uuid -> ACTIVE_CLONES.remove(uuid, clone.getUUID()));

        net.minecraft.world.entity.Entity rawKiller = event.getSource().getEntity();
        if (!(rawKiller instanceof net.minecraft.world.entity.player.Player playerKiller)) return;
        // Only the Clone's own summoner gets the kill bonus.
        if (!(playerKiller instanceof ServerPlayer killer)) return;
        clone.getSummonerUUID().ifPresent(summonerUuid -> {
            // Other players who kill the clone get no bonus.
            if (killer.getUUID().equals(summonerUuid)) {
                clone.awardKillBonus(killer);
            }
        });
    }
}
