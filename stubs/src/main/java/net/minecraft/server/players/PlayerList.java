/* Stand-in for Minecraft's PlayerList (the host can't be had here): the players on the server. Joining and leaving fire
   PlayerEvent.PlayerLoggedInEvent / PlayerLoggedOutEvent, and a respawn fires PlayerEvent.Clone. */
package net.minecraft.server.players;

import java.util.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, ServerPlayer> playersByUUID = new HashMap<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() { return server; }

    /** The player joins: into the list and into their level, then the login event. */
    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        playersByUUID.put(player.getUUID(), player);
        player.serverLevel().addNewPlayer(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player)); // event: player logged in
    }

    /** The player leaves: the logout event, then out of their level and the list. */
    public void remove(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player)); // event: player logged out
        player.serverLevel().removePlayerImmediately(player, Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        players.remove(player);
        playersByUUID.remove(player.getUUID(), player);
    }

    /**
     * Brings a (dead) player back as a new ServerPlayer at the level's spawn: game mode, abilities and NeoForge's
     * "PlayerPersisted" data always carry over, inventory and experience only when keepAllPlayerData. The new
     * player takes the old one's place.
     */
    public ServerPlayer respawn(ServerPlayer old, boolean keepAllPlayerData) {
        ServerLevel level = old.serverLevel();
        ServerPlayer fresh = new ServerPlayer(server, level, old.getGameProfile());
        fresh.setGameMode(old.gameMode.getGameModeForPlayer());
        fresh.setPermissionLevel(old.getPermissionLevel());
        CompoundTag abilities = new CompoundTag();
        old.getAbilities().addSaveData(abilities);
        fresh.getAbilities().loadSaveData(abilities);
        if (old.getPersistentData().contains("PlayerPersisted")) {
            fresh.getPersistentData().put("PlayerPersisted", old.getPersistentData().getCompound("PlayerPersisted").copy());
        }
        if (keepAllPlayerData) {
            for (int i = 0; i < old.getInventory().getContainerSize(); i++) fresh.getInventory().setItem(i, old.getInventory().getItem(i));
            fresh.getInventory().selected = old.getInventory().selected;
            fresh.experienceLevel = old.experienceLevel;
            fresh.experienceProgress = old.experienceProgress;
            fresh.totalExperience = old.totalExperience;
        }
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, old)); // event: player cloned
        level.removePlayerImmediately(old, old.isDeadOrDying() ? Entity.RemovalReason.KILLED : Entity.RemovalReason.DISCARDED);
        int index = players.indexOf(old);
        if (index >= 0) players.set(index, fresh);
        else players.add(fresh);
        playersByUUID.put(fresh.getUUID(), fresh);
        level.addNewPlayer(fresh);
        return fresh;
    }

    public List<ServerPlayer> getPlayers() { return players; }

    public int getPlayerCount() { return players.size(); }

    public ServerPlayer getPlayer(UUID uuid) { return playersByUUID.get(uuid); }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) if (p.getGameProfile().getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    public List<ServerPlayer> getPlayersIn(ServerLevel level) {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : players) if (p.level() == level) out.add(p);
        return out;
    }

    /** Sends the message to every player (in the action bar when overlay). */
    public void broadcastSystemMessage(Component message, boolean overlay) {
        for (ServerPlayer p : players) p.sendSystemMessage(message, overlay);
    }
}
