/* Stand-in for Minecraft's ServerPlayer (the host can't be had here): a player on the server. What would go to its
   client is recorded instead: messages in getReceivedMessages(), packets in connection.getSentPackets(). Its ticks,
   changes of dimension and kills fire the advancement triggers minecraft:tick, changed_dimension and player_killed_entity. */
package net.minecraft.server.level;

import com.google.gson.JsonObject;
import com.mojang.authlib.GameProfile;
import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.stats.Stat;
import net.minecraft.stats.Stats;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.RelativeMovement;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    /** One message shown to the player; overlay means the action bar. */
    public record ReceivedMessage(Component message, boolean overlay) {}

    public final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    public final ServerPlayerGameMode gameMode;
    private final PlayerAdvancements advancements;
    private final ServerStatsCounter stats = new ServerStatsCounter();
    private final List<ReceivedMessage> receivedMessages = new ArrayList<>();
    private int permissionLevel;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, level.getSharedSpawnPos(), 0.0F, profile);
        this.server = server;
        this.gameMode = new ServerPlayerGameMode(this);
        this.advancements = new PlayerAdvancements(this);
        this.connection = new ServerGamePacketListenerImpl(server, this);
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    @Override
    public MinecraftServer getServer() { return server; }

    public PlayerAdvancements getAdvancements() { return advancements; }

    public ServerStatsCounter getStats() { return stats; }

    // ----- game mode and permissions -----

    @Override
    public boolean isSpectator() { return gameMode.getGameModeForPlayer() == GameType.SPECTATOR; }

    @Override
    public boolean isCreative() { return gameMode.getGameModeForPlayer() == GameType.CREATIVE; }

    /** Changes the game mode and the abilities that go with it; false when it was already that mode. */
    public boolean setGameMode(GameType type) {
        if (!gameMode.changeGameModeForPlayer(type)) return false;
        onUpdateAbilities();
        return true;
    }

    public int getPermissionLevel() { return permissionLevel; }

    public void setPermissionLevel(int level) { this.permissionLevel = level; }

    public boolean hasPermissions(int level) { return permissionLevel >= level; }

    // ----- what the client would see -----

    @Override
    public void displayClientMessage(Component message, boolean overlay) { receivedMessages.add(new ReceivedMessage(message, overlay)); }

    @Override
    public void sendSystemMessage(Component message) { receivedMessages.add(new ReceivedMessage(message, false)); }

    public void sendSystemMessage(Component message, boolean overlay) { receivedMessages.add(new ReceivedMessage(message, overlay)); }

    /** Every message shown to this player so far, in order. */
    public List<ReceivedMessage> getReceivedMessages() { return receivedMessages; }

    /** Plays a sound only this player hears; the stand-in makes no sound. */
    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {}

    // ----- menus -----

    /** Opens the provider's menu as the current container menu and returns its id. */
    public OptionalInt openMenu(MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != null) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        // The open-screen packet: the local client builds its side of the menu and shows its screen.
        if (net.neoforged.neoforge.network.registration.NetworkRegistry.isClientPresent()
                && net.neoforged.neoforge.network.registration.NetworkRegistry.isLocal(this)) {
            net.minecraft.client.gui.screens.MenuScreens.create(menu.getType(), net.minecraft.client.Minecraft.getInstance(),
                    containerCounter, provider.getDisplayName());
        }
        return OptionalInt.of(containerCounter);
    }

    /** NeoForge's form that also sends the block position to the client menu; the stand-in has no client, so the position is not used. */
    public OptionalInt openMenu(MenuProvider provider, BlockPos pos) { return openMenu(provider); }

    // ----- movement -----

    public void teleportTo(ServerLevel target, double x, double y, double z, float yRot, float xRot) {
        teleportTo(target, x, y, z, Set.<RelativeMovement>of(), yRot, xRot);
    }

    @Override
    public void teleportTo(double x, double y, double z) { connection.teleport(x, y, z, getYRot(), getXRot()); }

    @Override
    public boolean teleportTo(ServerLevel target, double x, double y, double z, Set<RelativeMovement> relative, float yRot, float xRot) {
        ResourceLocation from = level().dimension().location(), to = target.dimension().location();
        boolean moved = super.teleportTo(target, x, y, z, relative, yRot, xRot);
        if (!from.equals(to)) advancements.trigger("minecraft:changed_dimension", c -> is(c, "from", from) && is(c, "to", to));
        return moved;
    }

    /** Whether the trigger conditions name no {@code key} or name {@code id} there. */
    private static boolean is(JsonObject conditions, String key, ResourceLocation id) {
        return !conditions.has(key) || ResourceLocation.parse(conditions.get(key).getAsString()).equals(id);
    }

    // ----- life -----

    @Override
    public void tick() {
        super.tick();
        advancements.trigger("minecraft:tick", c -> true);
        if (!isDeadOrDying()) {
            Stat<ResourceLocation> playTime = Stats.CUSTOM.get(Stats.PLAY_TIME);
            stats.setValue(this, playTime, stats.getValue(playTime) + 1);
        }
    }

    /** A dead player stays in the level until respawned. */
    @Override
    protected void tickDeath() { deathTime++; }

    @Override
    public void die(DamageSource source) {
        super.die(source);
        if (isDeadOrDying()) closeContainer();
    }

    @Override
    public void awardKillScore(Entity killed, DamageSource source) {
        ResourceLocation type = EntityType.getKey(killed.getType());
        advancements.trigger("minecraft:player_killed_entity", c -> is(c.has("entity") ? c.getAsJsonObject("entity") : new JsonObject(), "type", type));
    }

    @Override
    public void startSeenByPlayer(ServerPlayer player) {}

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("playerGameType", gameMode.getGameModeForPlayer().getId());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("playerGameType")) gameMode.changeGameModeForPlayer(GameType.byId(tag.getInt("playerGameType")));
    }
}
