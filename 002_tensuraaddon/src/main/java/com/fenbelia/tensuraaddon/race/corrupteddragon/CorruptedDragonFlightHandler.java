package com.fenbelia.tensuraaddon.race.corrupteddragon;

import com.fenbelia.tensuraaddon.registry.AddonRaces;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.RaceAPI;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Abilities;

/**
 * Players whose race is Corrupted Dragon, one of its higher evolutions, or one
 * of the angel and deity races listed below gain flight. Flight stays allowed
 * as long as such a race is held; when the race is lost, flight granted here
 * is revoked automatically.
 */
public final class CorruptedDragonFlightHandler {

    /** Track which players we granted flight to, so we can revoke it when the race is lost. */
    private static final Set<UUID> GRANTED_FLIGHT = ConcurrentHashMap.newKeySet();

    private CorruptedDragonFlightHandler() {
    }

    /**
     * Called once per player tick. Grants mayfly while a listed race is held; revokes it only for
     * players recorded in GRANTED_FLIGHT, and records a player even when mayfly was already on.
     */
    public static void tickPlayer(ServerPlayer player) {
        // Flight in these modes is left alone. Because the record is dropped, a player leaving
        // creative without a listed race keeps whatever mayfly the mode change leaves.
        if (player.isCreative() || player.isSpectator()) {
            // Don't touch creative/spectator flight; just clear our flag tracking
            GRANTED_FLIGHT.remove(player.getUUID());
            return;
        }

        boolean shouldFly = hasRaceGrantingFlight(player);
        Abilities abilities = player.getAbilities();
        UUID id = player.getUUID();

        if (shouldFly) {
            // onUpdateAbilities syncs abilities to the client, so it is only called when mayfly
            // actually changes, not every tick.
            if (!abilities.mayfly) {
                abilities.mayfly = true;
                player.onUpdateAbilities();
            }
            // Once granted, remember it.
            GRANTED_FLIGHT.add(id);
        } else if (GRANTED_FLIGHT.remove(id)) {
            // Race was revoked — disable flight
            if (abilities.mayfly) {
                abilities.mayfly = false;
                // flying is cleared too, so an airborne player falls instead of staying in a
                // flying state without mayfly.
                abilities.flying = false;
                player.onUpdateAbilities();
            }
        }
    }

    /** Stops tracking the given player. */
    public static void forget(UUID playerId) {
        // Without this call, UUIDs of players who are never ticked again stay in the set.
        GRANTED_FLIGHT.remove(playerId);
    }

    /**
     * Corrupted Dragonkin is not listed, so flight starts at Corrupted Dragon. A player with no
     * race gets false.
     */
    private static boolean hasRaceGrantingFlight(ServerPlayer player) {
        return RaceAPI.getRaceFrom(player).getRace().map(instance -> {
            ManasRace race = instance.getRace();
            // Dragon tier
            if (race == AddonRaces.CORRUPTED_DRAGON.get()) return true;
            if (race == AddonRaces.CURSED_DRAGON.get()) return true;
            if (race == AddonRaces.DEMONIC_DRAGON.get()) return true;
            if (race == AddonRaces.DEMON_DRAGON_GOD.get()) return true;
            // Angel and deity tier
            if (race == AddonRaces.SERAPHIM.get()) return true;
            if (race == AddonRaces.DIVINE_ANGEL.get()) return true;
            if (race == AddonRaces.FALLEN_ANGEL.get()) return true;
            if (race == AddonRaces.COSMIC_DEITY.get()) return true;
            if (race == AddonRaces.CHAOTIC_DEITY.get()) return true;
            return false;
        }).orElse(false);
    }
}
