package com.fenbelia.tensuraaddon.handler;

import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.chunk.IChunk;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.Nullable;

/**
 * Per-level persistent registry of chunks boosted by magicule enhancers.
 * <p>
 * A chunk may be covered by several enhancers. The bonus is granted once, by the first
 * coverer, and removed only when the LAST one leaves - otherwise breaking one enhancer
 * would strip a neighbour's bonus too. The entry records the registered enhancer
 * positions and the amount granted.
 */
public class MagiculeEnhancerSavedData extends SavedData {

    public static final String DATA_NAME = "ascension_magicule_enhancer";
    public static final double DEFAULT_BOOST_FRACTION = 0.25;
    public static final int DEFAULT_RADIUS = 1;

    public static class ChunkBoostEntry {
        public final Set<BlockPos> coverers = new HashSet<>();
        public double addedMax;
        public double addedRegen;
    }

    /**
     * Key is ChunkPos.toLong(). Each entry is the single record of the bonus for its chunk.
     */
    private final Map<Long, ChunkBoostEntry> boosted = new HashMap<>();

    public static Factory<MagiculeEnhancerSavedData> factory() {
        // Third argument null means no data-fixer type.
        return new Factory<>(MagiculeEnhancerSavedData::new, MagiculeEnhancerSavedData::load, null);
    }

    public static MagiculeEnhancerSavedData get(ServerLevel level) {
        // Creates and caches an empty instance per level on first access.
        return level.getDataStorage().computeIfAbsent(factory(), DATA_NAME);
    }

    /**
     * Registers {@code enhancerPos} as covering {@code chunkPos}. Grants the fractional
     * bonus only the FIRST time; later coverers just join the set.
     */
    public void addCoverer(ServerLevel level, ChunkPos chunkPos, BlockPos enhancerPos, double fraction) {
        long key = chunkPos.toLong();
        ChunkBoostEntry entry = boosted.get(key);
        if (entry != null) {
            if (entry.coverers.add(enhancerPos)) setDirty();
            return; // already granted - just registered as another coverer
        }

        // Loads the chunk if it is not already loaded.
        LevelChunk chunk = level.getChunk(chunkPos.x, chunkPos.z);
        IChunk storage = TensuraStorages.getChunkFrom(chunk);
        // Without chunk storage nothing is recorded. A later call for the same enhancer tries
        // again.
        if (storage == null) return;

        double curMax = storage.getMaxMagicule();
        double curRegen = storage.getRegenerationRate();
        // The bonus is taken from the chunk's values at first coverage, and later coverers'
        // fractions are ignored. Example: max 1000 at 0.25 adds 250, giving 1250.
        double addMax = curMax * fraction;
        double addRegen = curRegen * fraction;

        ChunkBoostEntry fresh = new ChunkBoostEntry();
        fresh.coverers.add(enhancerPos);
        fresh.addedMax = addMax;
        fresh.addedRegen = addRegen;
        boosted.put(key, fresh);

        storage.setMaxMagicule(curMax + addMax);
        storage.setRegenerationRate(curRegen + addRegen);
        storage.markDirty();
        setDirty();
    }

    /**
     * Removes {@code enhancerPos} as a coverer of {@code chunkPos}. Only when the LAST
     * coverer leaves is the stacked bonus subtracted and the entry dropped.
     */
    public void removeCoverer(ServerLevel level, ChunkPos chunkPos, BlockPos enhancerPos) {
        long key = chunkPos.toLong();
        ChunkBoostEntry entry = boosted.get(key);
        if (entry == null) return;

        // An unknown coverer changes nothing, so repeated removals are harmless.
        if (!entry.coverers.remove(enhancerPos)) return;
        setDirty();
        if (!entry.coverers.isEmpty()) return; // other enhancers still cover this chunk

        LevelChunk chunk = level.getChunk(chunkPos.x, chunkPos.z);
        IChunk storage = TensuraStorages.getChunkFrom(chunk);
        if (storage != null) {
            // Subtracts exactly what was granted, even if the chunk values changed since. The
            // result never goes below 0.
            storage.setMaxMagicule(Math.max(0, storage.getMaxMagicule() - entry.addedMax));
            storage.setRegenerationRate(Math.max(0, storage.getRegenerationRate() - entry.addedRegen));
            storage.markDirty();
        }
        boosted.remove(key);
    }

    @Nullable
    public ChunkBoostEntry getEntry(ChunkPos pos) {
        return boosted.get(pos.toLong());
    }

    // ---- neighborhood + registration -----------------------------------------------
    // Enhancers cover a (2r+1)x(2r+1) region of chunks centred on themselves.

    /**
     * All chunk positions in the (2r+1)^2 neighborhood around {@code center}.
     */
    public static ChunkPos[] neighborhood(BlockPos center, int radius) {
        // ChunkPos(BlockPos) divides block coordinates by 16 (rounding down), so the centre is the
        // enhancer's own chunk.
        ChunkPos cp = new ChunkPos(center);
        // radius must be non-negative. Radius 1 gives 3x3 = 9 chunks, radius 2 gives 25.
        int side = radius * 2 + 1;
        ChunkPos[] out = new ChunkPos[side * side];
        int i = 0;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                out[i++] = new ChunkPos(cp.x + dx, cp.z + dz);
            }
        }
        return out;
    }

    /**
     * Enhancer {@code enhancerPos} now covers the whole neighborhood: register it
     * as a coverer of every chunk around. Idempotent (addCoverer dedups by position).
     */
    public void registerEnhancer(ServerLevel level, BlockPos enhancerPos, double fraction, int radius) {
        for (ChunkPos cp : neighborhood(enhancerPos, radius)) {
            addCoverer(level, cp, enhancerPos, fraction);
        }
    }

    /**
     * Enhancer {@code enhancerPos} no longer covers the neighborhood:
     * drop it as a coverer around its position.
     */
    public void unregisterEnhancer(ServerLevel level, BlockPos enhancerPos, int radius) {
        // Must use the radius the enhancer was registered with. Chunks outside it keep listing
        // this position.
        for (ChunkPos cp : neighborhood(enhancerPos, radius)) {
            removeCoverer(level, cp, enhancerPos);
        }
    }

    /**
     * Removes {@code enhancerPos} as a coverer from every boosted chunk that lists it,
     * regardless of radius.
     */
    public void unregisterEnhancerEverywhere(ServerLevel level, BlockPos enhancerPos) {
        // Keys are copied first, because removeCoverer can remove entries from the map being
        // iterated.
        long[] keys = boosted.keySet().stream().mapToLong(Long::longValue).toArray();
        for (long key : keys) {
            ChunkBoostEntry entry = boosted.get(key);
            if (entry != null && entry.coverers.contains(enhancerPos)) {
                removeCoverer(level, new ChunkPos(key), enhancerPos);
            }
        }
    }

    // ---- persistence ---------------------------------------------------------------

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (var e : boosted.entrySet()) {
            CompoundTag c = new CompoundTag();
            // Chunk coordinates are stored separately. Coverers are stored as packed BlockPos
            // longs.
            ChunkPos cp = new ChunkPos(e.getKey());
            c.putInt("cx", cp.x);
            c.putInt("cz", cp.z);
            c.putDouble("addedMax", e.getValue().addedMax);
            c.putDouble("addedRegen", e.getValue().addedRegen);
            ListTag covs = new ListTag();
            for (BlockPos bp : e.getValue().coverers) covs.add(LongTag.valueOf(bp.asLong()));
            c.put("coverers", covs);
            list.add(c);
        }
        tag.put("entries", list);
        return tag;
    }

    public static MagiculeEnhancerSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        MagiculeEnhancerSavedData data = new MagiculeEnhancerSavedData();
        ListTag list = tag.getList("entries", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag c = list.getCompound(i);
            ChunkPos cp = new ChunkPos(c.getInt("cx"), c.getInt("cz"));
            ChunkBoostEntry entry = new ChunkBoostEntry();
            entry.addedMax = c.getDouble("addedMax");
            entry.addedRegen = c.getDouble("addedRegen");
            ListTag covs = c.getList("coverers", Tag.TAG_LONG);
            for (int j = 0; j < covs.size(); j++) {
                Tag t = covs.get(j);
                // Non-long elements are skipped.
                if (t instanceof LongTag lt) {
                    entry.coverers.add(BlockPos.of(lt.getAsLong()));
                }
            }
            // entries without coverers are dropped
            if (!entry.coverers.isEmpty()) {
                // An entry with no coverers is dropped on load. Its granted amounts then stay in
                // the chunk and are no longer tracked.
                data.boosted.put(cp.toLong(), entry);
            }
        }
        return data;
    }
}
