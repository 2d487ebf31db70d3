/*
 * Stand-in for Minecraft's Level (the host can't be had here): one dimension held in memory. Blocks sit in a map
 * (air wherever nothing was set), block entities are made by EntityBlock blocks when placed and ticked through
 * their tickers, entities live in a list, and game time, day time and the weather flags are plain fields that
 * tick() advances. Sounds, particles and game events do nothing.
 *
 * ServerLevel extends this through the protected constructor (dimension key, dimension type, registry access,
 * client flag) and may override getServer(), getGameRules() and players().
 */
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import org.jetbrains.annotations.Nullable;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();

    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    private final RegistryAccess registryAccess;
    private DamageSources damageSources;
    private final GameRules gameRules = new GameRules();
    private final Biome biome = new Biome(true, 0.8F);
    private final Difficulty difficulty = Difficulty.NORMAL;

    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    /** Per column (packed x/z), the heights that hold a non-air block. */
    private final Map<Long, TreeSet<Integer>> columns = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final List<ScheduledTick> scheduledTicks = new ArrayList<>();

    private long gameTime;
    private long dayTime;
    private boolean raining;
    private boolean thundering;

    protected Level(ResourceKey<Level> dimension, DimensionType dimensionType, RegistryAccess registryAccess,
                    boolean isClientSide) {
        this.dimension = dimension;
        this.dimensionType = dimensionType;
        this.registryAccess = registryAccess;
        this.isClientSide = isClientSide;
    }

    private static ResourceKey<Level> key(String path) {
        return ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace(path));
    }

    // ---- identity, registries ----

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public DimensionType dimensionType() {
        return dimensionType;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public DamageSources damageSources() {
        if (damageSources == null) {
            damageSources = new DamageSources(registryAccess);
        }
        return damageSources;
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    public RandomSource getRandom() {
        return random;
    }

    /** A level without a server (a client's) has none; ServerLevel returns its server. */
    @Nullable
    public MinecraftServer getServer() {
        return null;
    }

    /** The rules of this level; ServerLevel answers with its server's rules. */
    public GameRules getGameRules() {
        return gameRules;
    }

    public Difficulty getDifficulty() {
        return difficulty;
    }

    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        return new DifficultyInstance(difficulty, dayTime, 0L, getMoonBrightness());
    }

    // ---- time and weather ----

    public long getGameTime() {
        return gameTime;
    }

    public long getDayTime() {
        return dayTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    /** Fraction of the day cycle, 0 at sunrise (day time 0), 0.5 at sunset (12000). */
    public float getTimeOfDay(float partialTick) {
        long t = dimensionType.hasFixedTime() ? 6000L : dayTime;
        return Math.floorMod(t, 24000L) / 24000.0F;
    }

    /** Day is the first half of the 24000-tick cycle; a dimension with fixed time has no day. */
    public boolean isDay() {
        return !dimensionType.hasFixedTime() && Math.floorMod(dayTime, 24000L) < 12000L;
    }

    public boolean isNight() {
        return !dimensionType.hasFixedTime() && !isDay();
    }

    public int getMoonPhase() {
        return (int) (Math.floorMod(dayTime / 24000L, 8L));
    }

    private float getMoonBrightness() {
        return Math.abs(4 - getMoonPhase()) / 4.0F;
    }

    public boolean isRaining() {
        return raining;
    }

    public boolean isThundering() {
        return raining && thundering;
    }

    public void setRaining(boolean raining) {
        this.raining = raining;
    }

    public void setThundering(boolean thundering) {
        this.thundering = thundering;
    }

    /** Rain falls at a spot when it rains, the sky is open above it and the biome rains (not snows) there. */
    public boolean isRainingAt(BlockPos pos) {
        return isRaining() && canSeeSky(pos) && biome.getPrecipitationAt(pos) == Biome.Precipitation.RAIN;
    }

    // ---- blocks ----

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) {
            return false;
        }
        if (state.isAir()) {
            blocks.remove(pos);
            TreeSet<Integer> column = columns.get(ChunkPos.asLong(pos.getX(), pos.getZ()));
            if (column != null) {
                column.remove(pos.getY());
            }
        } else {
            blocks.put(pos, state);
            columns.computeIfAbsent(ChunkPos.asLong(pos.getX(), pos.getZ()), k -> new TreeSet<>()).add(pos.getY());
        }
        if (!old.isAir() || old.hasBlockEntity()) {
            old.onRemove(this, pos, state, false);
        }
        BlockEntity existing = blockEntities.get(pos);
        if (existing != null) {
            existing.setBlockState(state);
        } else if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity created = entityBlock.newBlockEntity(pos, state);
            if (created != null) {
                setBlockEntity(created);
            }
        }
        state.onPlace(this, pos, old, false);
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, Block.UPDATE_ALL);
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    /** Removes the block; with drop set, what its loot table (data/<namespace>/loot_table/blocks/<path>.json) gives is dropped where it stood. */
    public boolean destroyBlock(BlockPos pos, boolean drop) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        if (drop && getServer() != null) {
            ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
            getServer().getLootTable(ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "blocks/" + id.getPath())).getRandomItems(random,
                    getBlockEntity(pos), stack -> addFreshEntity(new ItemEntity(this, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack)));
        }
        return removeBlock(pos, false);
    }

    /** Clients are told of block changes over the network; the stand-in has no network. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.get(pos);
        return be == null || be.isRemoved() ? null : be;
    }

    public void setBlockEntity(BlockEntity be) {
        BlockEntity old = blockEntities.put(be.getBlockPos().immutable(), be);
        if (old != null && old != be) {
            old.setRemoved();
        }
        be.setLevel(this);
        be.clearRemoved();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) {
            be.setRemoved();
        }
    }

    /** Queues a block tick: after {@code delay} level ticks the block at pos gets tick() if it is still there. */
    public void scheduleTick(BlockPos pos, Block block, int delay) {
        scheduledTicks.add(new ScheduledTick(pos.immutable(), block, gameTime + Math.max(1, delay)));
    }

    public LevelChunk getChunk(int chunkX, int chunkZ) {
        return chunks.computeIfAbsent(ChunkPos.asLong(chunkX, chunkZ), k -> new LevelChunk(this, new ChunkPos(chunkX, chunkZ)));
    }

    public LevelChunk getChunkAt(BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    /** Every chunk of the in-memory level is present. */
    public boolean hasChunkAt(BlockPos pos) {
        return true;
    }

    @Override
    public int getMinBuildHeight() {
        return dimensionType.minY();
    }

    public int getMaxBuildHeight() {
        return dimensionType.minY() + dimensionType.height();
    }

    @Override
    public int getHeight(Heightmap.Types type, int x, int z) {
        TreeSet<Integer> column = columns.get(ChunkPos.asLong(x, z));
        if (column != null) {
            for (int y : column.descendingSet()) {
                if (type.counts(getBlockState(new BlockPos(x, y, z)))) {
                    return y + 1;
                }
            }
        }
        return getMinBuildHeight();
    }

    /** Open sky: no non-air block anywhere above the position. */
    @Override
    public boolean canSeeSky(BlockPos pos) {
        return getHeight(Heightmap.Types.WORLD_SURFACE, pos.getX(), pos.getZ()) <= pos.getY();
    }

    /** True when no block with collision overlaps the entity's box. */
    public boolean noCollision(Entity entity) {
        AABB box = entity.getBoundingBox();
        for (BlockPos pos : blocksIn(box)) {
            if (getBlockState(pos).isSolid()) {
                return false;
            }
        }
        return true;
    }

    private static List<BlockPos> blocksIn(AABB box) {
        List<BlockPos> out = new ArrayList<>();
        int x0 = (int) Math.floor(box.minX), x1 = (int) Math.ceil(box.maxX) - 1;
        int y0 = (int) Math.floor(box.minY), y1 = (int) Math.ceil(box.maxY) - 1;
        int z0 = (int) Math.floor(box.minZ), z1 = (int) Math.ceil(box.maxZ) - 1;
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    out.add(new BlockPos(x, y, z));
                }
            }
        }
        return out;
    }

    /**
     * Walks the ray block by block from its start and stops at the first block the context's block mode counts;
     * the hit point is where the ray enters that block. Without such a block, a miss at the ray's end.
     */
    public BlockHitResult clip(ClipContext ctx) {
        Vec3 from = ctx.getFrom();
        Vec3 to = ctx.getTo();
        double dx = to.x - from.x, dy = to.y - from.y, dz = to.z - from.z;
        int x = (int) Math.floor(from.x), y = (int) Math.floor(from.y), z = (int) Math.floor(from.z);
        int endX = (int) Math.floor(to.x), endY = (int) Math.floor(to.y), endZ = (int) Math.floor(to.z);
        int stepX = (int) Math.signum(dx), stepY = (int) Math.signum(dy), stepZ = (int) Math.signum(dz);
        double tDeltaX = stepX == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dx);
        double tDeltaY = stepY == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dy);
        double tDeltaZ = stepZ == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dz);
        double tMaxX = stepX == 0 ? Double.MAX_VALUE : tDeltaX * (stepX > 0 ? x + 1 - from.x : from.x - x);
        double tMaxY = stepY == 0 ? Double.MAX_VALUE : tDeltaY * (stepY > 0 ? y + 1 - from.y : from.y - y);
        double tMaxZ = stepZ == 0 ? Double.MAX_VALUE : tDeltaZ * (stepZ > 0 ? z + 1 - from.z : from.z - z);
        double t = 0.0;
        Direction face = dominantFace(dx, dy, dz);
        int guard = 0;
        while (guard++ < 100_000) {
            BlockPos pos = new BlockPos(x, y, z);
            if (ctx.getBlockMode().stops(getBlockState(pos))) {
                Vec3 at = new Vec3(from.x + dx * t, from.y + dy * t, from.z + dz * t);
                return new BlockHitResult(at, face, pos, t == 0.0);
            }
            if (x == endX && y == endY && z == endZ) {
                break;
            }
            if (tMaxX <= tMaxY && tMaxX <= tMaxZ) {
                t = tMaxX;
                tMaxX += tDeltaX;
                x += stepX;
                face = stepX > 0 ? Direction.WEST : Direction.EAST;
            } else if (tMaxY <= tMaxZ) {
                t = tMaxY;
                tMaxY += tDeltaY;
                y += stepY;
                face = stepY > 0 ? Direction.DOWN : Direction.UP;
            } else {
                t = tMaxZ;
                tMaxZ += tDeltaZ;
                z += stepZ;
                face = stepZ > 0 ? Direction.NORTH : Direction.SOUTH;
            }
            if (t > 1.0) {
                break;
            }
        }
        return BlockHitResult.miss(to, dominantFace(-dx, -dy, -dz), BlockPos.containing(to.x, to.y, to.z));
    }

    /** The face a ray travelling along (dx, dy, dz) enters a block through. */
    private static Direction dominantFace(double dx, double dy, double dz) {
        double ax = Math.abs(dx), ay = Math.abs(dy), az = Math.abs(dz);
        if (ax >= ay && ax >= az) {
            return dx > 0 ? Direction.WEST : Direction.EAST;
        }
        if (ay >= az) {
            return dy > 0 ? Direction.DOWN : Direction.UP;
        }
        return dz > 0 ? Direction.NORTH : Direction.SOUTH;
    }

    // ---- entities ----

    /**
     * Adds the entity to this level (setting its level) unless a listener cancels the join event.
     * Returns false when cancelled or when the entity is already here or removed.
     */
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || entities.contains(entity)) {
            return false;
        }
        entity.setLevel(this);
        EntityJoinLevelEvent event = NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this));
        if (event.isCanceled()) {
            return false;
        }
        entities.add(entity);
        return true;
    }

    /** Every entity in the level, in the order they joined. */
    public Iterable<Entity> getAllEntities() {
        return List.copyOf(entities);
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities) {
            if (e != except && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(e)) {
                out.add(e);
            }
        }
        return out;
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB box) {
        return getEntities(except, box, e -> true);
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> List<T> getEntities(EntityType<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            if (e.getType() == type && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test((T) e)) {
                out.add((T) e);
            }
        }
        return out;
    }

    @Override
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            if (type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(box)) {
                T t = type.cast(e);
                if (filter.test(t)) {
                    out.add(t);
                }
            }
        }
        return out;
    }

    @Nullable
    public Entity getEntity(int id) {
        for (Entity e : entities) {
            if (e.getId() == id) {
                return e;
            }
        }
        return null;
    }

    @Nullable
    public Entity getEntity(UUID uuid) {
        for (Entity e : entities) {
            if (uuid.equals(e.getUUID())) {
                return e;
            }
        }
        return null;
    }

    /** The players of this level (entities that are players and not removed). */
    public List<? extends Player> players() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities) {
            if (e instanceof Player p && !e.isRemoved()) {
                out.add(p);
            }
        }
        return out;
    }

    @Nullable
    public Player getPlayerByUUID(UUID uuid) {
        for (Player p : players()) {
            if (uuid.equals(p.getUUID())) {
                return p;
            }
        }
        return null;
    }

    /** The closest non-spectator player within {@code distance} of the entity (any distance when negative). */
    @Nullable
    public Player getNearestPlayer(Entity entity, double distance) {
        Player best = null;
        double bestSq = distance < 0 ? Double.MAX_VALUE : distance * distance;
        for (Player p : players()) {
            if (p == entity || p.isSpectator()) {
                continue;
            }
            double d = p.distanceToSqr(entity.getX(), entity.getY(), entity.getZ());
            if (d <= bestSq) {
                bestSq = d;
                best = p;
            }
        }
        return best;
    }

    // ---- sounds, particles, game events: nothing to hear or see here ----

    public void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void playSound(@Nullable Player player, BlockPos pos, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {
    }

    public void playSound(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
    }

    public void playSound(@Nullable Player player, double x, double y, double z, Holder<SoundEvent> sound,
                          SoundSource source, float volume, float pitch) {
    }

    public void playLocalSound(BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch,
                               boolean distanceDelay) {
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    public void gameEvent(@Nullable Entity entity, Holder<GameEvent> event, Vec3 pos) {
    }

    // ---- ticking ----

    /**
     * One level tick: game time (and, unless the dimension's time is fixed, day time) advance; due block ticks
     * run; every entity ticks and then touches the blocks its box overlaps; removed entities are dropped; block
     * entities tick through their block's ticker.
     */
    public void tick() {
        gameTime++;
        if (!dimensionType.hasFixedTime()) {
            dayTime++;
        }
        runScheduledTicks();
        for (Entity e : List.copyOf(entities)) {
            if (!e.isRemoved()) {
                e.tick();
            }
            if (!e.isRemoved()) {
                for (BlockPos pos : blocksIn(e.getBoundingBox())) {
                    BlockState state = getBlockState(pos);
                    if (!state.isAir()) {
                        state.entityInside(this, pos, e);
                    }
                }
            }
        }
        entities.removeIf(Entity::isRemoved);
        tickBlockEntities();
    }

    private void runScheduledTicks() {
        if (!(this instanceof ServerLevel serverLevel)) {
            return;
        }
        List<ScheduledTick> due = new ArrayList<>();
        for (Iterator<ScheduledTick> it = scheduledTicks.iterator(); it.hasNext(); ) {
            ScheduledTick t = it.next();
            if (t.dueAt() <= gameTime) {
                due.add(t);
                it.remove();
            }
        }
        for (ScheduledTick t : due) {
            BlockState state = getBlockState(t.pos());
            if (state.is(t.block())) {
                state.tick(serverLevel, t.pos(), random);
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void tickBlockEntities() {
        for (BlockEntity be : List.copyOf(blockEntities.values())) {
            if (be.isRemoved()) {
                continue;
            }
            BlockState state = getBlockState(be.getBlockPos());
            if (state.getBlock() instanceof EntityBlock entityBlock) {
                BlockEntityTicker ticker = entityBlock.getTicker(this, state, be.getType());
                if (ticker != null) {
                    ticker.tick(this, be.getBlockPos(), state, be);
                }
            }
        }
        blockEntities.values().removeIf(BlockEntity::isRemoved);
    }

    private record ScheduledTick(BlockPos pos, Block block, long dueAt) {
    }
}
