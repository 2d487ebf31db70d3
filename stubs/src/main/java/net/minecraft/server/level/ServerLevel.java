/* Stand-in for Minecraft's ServerLevel (the host can't be had here): one dimension of the server. Blocks, time and
   weather flags are Level's; the server level keeps its own entities (by id and UUID) and players, answering every
   entity query of Level from them, and ticks them: entities joining fire EntityJoinLevelEvent, each entity tick
   fires EntityTickEvent.Pre/Post, entities removed or gone to another level fire EntityLeaveLevelEvent. */
package net.minecraft.server.level;

import java.util.*;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final Map<Integer, Entity> entitiesById = new LinkedHashMap<>();
    private final Map<UUID, Entity> entitiesByUuid = new HashMap<>();
    private final List<ServerPlayer> players = new ArrayList<>();
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    /**
     * Starts at a fixed point and changes only through setDefaultSpawnPos in this stub, unlike the
     * game's ServerLevel, which reads the shared spawn from its level data.
     */
    private BlockPos spawnPos = new BlockPos(0, 64, 0);
    private float spawnAngle;
    private int clearWeatherTime;
    private int rainTime;
    private int thunderTime;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionType dimensionType) {
        super(dimension, dimensionType, server.registryAccess(), false);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() { return server; }

    @Override
    public ServerLevel getLevel() { return this; }

    @Override
    public GameRules getGameRules() { return server.getGameRules(); }

    public ServerChunkCache getChunkSource() { return chunkSource; }

    public DimensionDataStorage getDataStorage() { return dataStorage; }

    public StructureTemplateManager getStructureManager() { return server.getStructureManager(); }

    // ----- weather, spawn -----

    /** Clear weather for clearTime ticks, or rain (and thunder) lasting weatherTime ticks. */
    public void setWeatherParameters(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        this.clearWeatherTime = clearTime;
        this.rainTime = weatherTime;
        this.thunderTime = weatherTime;
        setRaining(raining);
        setThundering(thundering);
    }

    public BlockPos getSharedSpawnPos() { return spawnPos; }

    public float getSharedSpawnAngle() { return spawnAngle; }

    public void setDefaultSpawnPos(BlockPos pos, float angle) {
        this.spawnPos = pos;
        this.spawnAngle = angle;
    }

    /** Particles are not shown by the stand-in; returns the number of players reached (none). */
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
                                                         double xDist, double yDist, double zDist, double speed) {
        return 0;
    }

    // ----- entities -----

    private boolean present(Entity e) { return !e.isRemoved() && e.level() == this; }

    /** Adds the entity unless its UUID is taken or EntityJoinLevelEvent is cancelled. */
    @Override
    public boolean addFreshEntity(Entity entity) { return addEntity(entity); }

    public boolean addFreshEntityWithPassengers(Entity entity) {
        if (!addEntity(entity)) return false;
        for (Entity passenger : entity.getIndirectPassengers()) addEntity(passenger);
        return true;
    }

    /** Takes in an entity that has moved here from another level. */
    public void addDuringTeleport(Entity entity) {
        if (entity instanceof ServerPlayer player) addPlayer(player);
        else addEntity(entity);
    }

    /** Adds a player who joins the game here. */
    public void addNewPlayer(ServerPlayer player) { addPlayer(player); }

    private void addPlayer(ServerPlayer player) {
        Entity present = entitiesByUuid.get(player.getUUID());
        if (present != null && present != player) removeFromLists(present);
        if (addEntity(player) && !players.contains(player)) players.add(player);
    }

    private boolean addEntity(Entity entity) {
        if (entity.isRemoved()) return false;
        Entity present = entitiesByUuid.get(entity.getUUID());
        if (present != null && present != entity && present.level() == this && !present.isRemoved()) return false;
        EntityJoinLevelEvent event = NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)); // event: joins level
        if (event.isCanceled()) return false;
        if (entity.level() != this) entity.setLevel(this);
        entitiesById.put(entity.getId(), entity);
        entitiesByUuid.put(entity.getUUID(), entity);
        return true;
    }

    private void removeFromLists(Entity entity) {
        entitiesById.remove(entity.getId(), entity);
        entitiesByUuid.remove(entity.getUUID(), entity);
        if (entity instanceof ServerPlayer p) players.remove(p);
    }

    /** Takes a player out of this level (logging out), firing EntityLeaveLevelEvent. */
    public void removePlayerImmediately(ServerPlayer player, Entity.RemovalReason reason) {
        player.remove(reason);
        removeFromLists(player);
        NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(player, this)); // event: leaves level
    }

    @Override
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, e -> true); }

    @Override
    public Entity getEntity(int id) {
        Entity e = entitiesById.get(id);
        return e != null && present(e) ? e : null;
    }

    @Override
    public Entity getEntity(UUID uuid) {
        Entity e = entitiesByUuid.get(uuid);
        return e != null && present(e) ? e : null;
    }

    @Override
    public Iterable<Entity> getAllEntities() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entitiesById.values()) if (present(e)) out.add(e);
        return out;
    }

    @Override
    public List<ServerPlayer> players() { return players; }

    @Override
    public Player getPlayerByUUID(UUID uuid) {
        for (ServerPlayer p : players) if (p.getUUID().equals(uuid)) return p;
        return null;
    }

    @Override
    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entitiesById.values()) {
            if (e != except && present(e) && e.getBoundingBox().intersects(box) && (filter == null || filter.test(e))) out.add(e);
        }
        return out;
    }

    @Override
    public List<Entity> getEntities(Entity except, AABB box) { return getEntities(except, box, e -> true); }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Entity> List<T> getEntities(EntityType<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entitiesById.values()) {
            if (e.getType() == type && present(e) && e.getBoundingBox().intersects(box) && (filter == null || filter.test((T) e))) out.add((T) e);
        }
        return out;
    }

    @Override
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entitiesById.values()) {
            if (type.isInstance(e) && present(e) && e.getBoundingBox().intersects(box)) {
                T cast = type.cast(e);
                if (filter == null || filter.test(cast)) out.add(cast);
            }
        }
        return out;
    }

    // ----- ticking -----

    /** One game tick: Level's part (time, block ticks, block entities), the weather countdown, then every entity not
        riding another ticks and touches the blocks it overlaps; removed ones and ones gone elsewhere leave. */
    public void tick(BooleanSupplier hasTimeLeft) {
        // This stub ignores hasTimeLeft, whereas the game's ServerLevel passes it on to its chunk
        // source so that chunk work can stop once the tick runs out of time.
        super.tick();
        tickWeather();
        for (Entity e : new ArrayList<>(entitiesById.values())) {
            if (present(e) && !e.isPassenger()) tickEntity(e);
            if (present(e)) touchBlocks(e);
            if ((e.isRemoved() || e.level() != this) && entitiesById.get(e.getId()) == e) {
                removeFromLists(e);
                NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(e, this)); // event: leaves level
            }
        }
    }

    private void touchBlocks(Entity e) {
        AABB box = e.getBoundingBox();
        for (int x = (int) Math.floor(box.minX); x < Math.ceil(box.maxX); x++) {
            for (int y = (int) Math.floor(box.minY); y < Math.ceil(box.maxY); y++) {
                for (int z = (int) Math.floor(box.minZ); z < Math.ceil(box.maxZ); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = getBlockState(pos);
                    if (!state.isAir()) state.entityInside(this, pos, e);
                }
            }
        }
    }

    private void tickEntity(Entity entity) {
        EntityTickEvent.Pre pre = NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(entity)); // event: entity tick start
        if (!pre.isCanceled()) {
            entity.tick();
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity)); // event: entity tick end
        }
        for (Entity passenger : entity.getPassengers()) {
            if (present(passenger)) tickEntity(passenger);
        }
    }

    /**
     * This stub only counts down. Clear time holds rain and thunder off, and a rain or thunder
     * timer that reaches zero ends that weather, but new weather never starts. The game's
     * ServerLevel instead switches the weather and draws a new random length when a timer runs
     * out, as long as the doWeatherCycle rule allows it.
     */
    private void tickWeather() {
        if (clearWeatherTime > 0) {
            clearWeatherTime--;
            setRaining(false);
            setThundering(false);
            return;
        }
        if (rainTime > 0 && --rainTime == 0) setRaining(false);
        if (thunderTime > 0 && --thunderTime == 0) setThundering(false);
    }

    @Override
    public String toString() { return "ServerLevel[" + dimension().location() + "]"; }
}
