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
 * Per-saved-data store for active magicule enhancer boosts on
 * {@link io.github.manasmods.tensura.storage.chunk.IChunk} chunks.
 * Bucketed by chunk position and remembers which enhancer blocks are
 * currently covering each chunk, so that:
 *
 * <ul>
 *   <li><b>Overlap counts correctly.</b> Two adjacent enhancers on the
 *       same chunk are tracked as two distinct coverers; the chunk
 *       keeps the boost as long as any coverer remains.</li>
 *   <li><b>Block-removed cleanup is exact.</b> The same BlockPos that
 *       added a coverer is what removes it.</li>
 * </ul>
 *
 * <p>{@link ChunkBoostEntry#addedMax} / {@link ChunkBoostEntry#addedRegen}
 * are captured at the time of the <i>first</i> add for that chunk; later
 * coverers ride along without re-snapshotting (the boost magnitude
 * doesn't change as more coverers join the same chunk).
 *
 * <p>Coverage shape is given by {@code (fraction, radius)}. When the
 * radius isn't known at removal time, {@link #unregisterEnhancerEverywhere}
 * makes sure no orphaned coverers linger.
 */
public class MagiculeEnhancerSavedData extends SavedData {

    /**
     * Also the storage name for this data; renaming it loses the saved boosts.
     */
    public static final String DATA_NAME = "ascension_magicule_enhancer";

    // Default 3x3 shape with a quarter boost.
    public static final double DEFAULT_BOOST_FRACTION = 0.25;
    /**
     * Radius 1 covers a 3x3 block of chunks around the enhancer's chunk.
     */
    public static final int DEFAULT_RADIUS = 1;

    /** Per-chunk record. {@link #coverers} is the set of enhancer block
     *  positions currently keeping the boost alive on this chunk. When
     *  it empties, the chunk's fields are restored and the entry is
     *  dropped. */
    public static class ChunkBoostEntry {
        /**
         * A HashSet, so registering the same enhancer position twice counts once.
         */
        public final Set<BlockPos> coverers = new HashSet<>();
        /**
         * Amounts added at the first add, kept so removal subtracts exactly what was added.
         */
        public double addedMax;
        public double addedRegen;
    }

    /** chunk packed long → entry. */
    private final Map<Long, ChunkBoostEntry> boosted = new HashMap<>();

    /**
     * No data-fixer type is given, so entries load as written.
     */
    public static Factory<MagiculeEnhancerSavedData> factory() {
        return new Factory<>(
            MagiculeEnhancerSavedData::new,
            MagiculeEnhancerSavedData::load,
            null
        );
    }

    public static MagiculeEnhancerSavedData get(ServerLevel level) {
        // Looked up per level, so each dimension keeps its own boosts.
        return level.getDataStorage().computeIfAbsent(factory(), DATA_NAME);
    }

    /**
     * Register {@code enhancerPos} as a coverer of {@code chunkPos}.
     * If this enhancer is the first to claim the chunk, captures the
     * boost amounts and writes them onto the live {@link io.github.manasmods.tensura.storage.chunk.IChunk}.
     * Subsequent enhancers re-add themselves to the coverer set without
     * touching the chunk's stats — the bonus already covers them.
     */
    public void addCoverer(ServerLevel level, ChunkPos chunkPos, BlockPos enhancerPos, double fraction) {
        long key = chunkPos.toLong();
        ChunkBoostEntry entry = boosted.get(key);
        // A later coverer's fraction is ignored; the first enhancer's amounts stay.
        if (entry != null) {
            // Already boosted by some other enhancer — just record this one.
            if (entry.coverers.add(enhancerPos)) setDirty();
            return;
        }
        LevelChunk chunk = level.getChunk(chunkPos.x, chunkPos.z); // forces load
        IChunk storage = TensuraStorages.getChunkFrom(chunk);
        // Without chunk storage nothing is recorded, so this enhancer is not a coverer here and a
        // later removal does nothing.
        if (storage == null) return;

        double curMax = storage.getMaxMagicule();
        double curRegen = storage.getRegenerationRate();
        // Example: max 1000 and regen 10 at fraction 0.25 add 250 and 2.5, giving 1250 and 12.5.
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
     * Unregister {@code enhancerPos} from {@code chunkPos}'s coverers.
     * If that empties the set, the chunk's captured additions are
     * subtracted from the live chunk values (clamped at 0) and the
     * entry is dropped.
     */
    public void removeCoverer(ServerLevel level, ChunkPos chunkPos, BlockPos enhancerPos) {
        long key = chunkPos.toLong();
        ChunkBoostEntry entry = boosted.get(key);
        if (entry == null) return;
        // Removing a position that is not a coverer changes nothing and does not mark the data
        // dirty.
        if (!entry.coverers.remove(enhancerPos)) return;
        setDirty();

        // While any coverer remains, the chunk keeps its full boost.
        if (!entry.coverers.isEmpty()) return;

        LevelChunk chunk = level.getChunk(chunkPos.x, chunkPos.z);
        IChunk storage = TensuraStorages.getChunkFrom(chunk);
        if (storage != null) {
            // The recorded amount is subtracted rather than recomputed. Example: 1250 - 250 =
            // 1000. If the max has since dropped to 200, the result clamps to 0.
            storage.setMaxMagicule(Math.max(0.0, storage.getMaxMagicule() - entry.addedMax));
            storage.setRegenerationRate(Math.max(0.0, storage.getRegenerationRate() - entry.addedRegen));
            storage.markDirty();
        }
        boosted.remove(key);
    }

    @Nullable
    public ChunkBoostEntry getEntry(ChunkPos pos) {
        // Null when no enhancer currently boosts this chunk.
        return boosted.get(pos.toLong());
    }

    /** Square neighborhood of {@code (2r+1) x (2r+1)} chunks centered
     *  on {@code center}. r=0 returns just the center, r=1 returns the
     *  3x3 (default), r=2 returns 5x5, etc. */
    public static ChunkPos[] neighborhood(BlockPos center, int radius) {
        ChunkPos cp = new ChunkPos(center);
        // Example: radius 2 gives side 5 and 25 chunks, filled x-major with z varying fastest.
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

    /** Convenience — register an enhancer block at {@code enhancerPos}
     *  on every chunk inside its coverage shape. */
    public void registerEnhancer(ServerLevel level, BlockPos enhancerPos, double fraction, int radius) {
        // Chunks already boosted by another enhancer only gain this position as a coverer.
        for (ChunkPos cp : neighborhood(enhancerPos, radius)) {
            addCoverer(level, cp, enhancerPos, fraction);
        }
    }

    /** Convenience — pull {@code enhancerPos} off every chunk in its
     *  coverage shape. */
    public void unregisterEnhancer(ServerLevel level, BlockPos enhancerPos, int radius) {
        // Must use the radius from registration; chunks outside a smaller radius keep this
        // coverer.
        for (ChunkPos cp : neighborhood(enhancerPos, radius)) {
            removeCoverer(level, cp, enhancerPos);
        }
    }

    /** Defensive: clear this enhancer from EVERY chunk it covers.
     *  For when the original radius isn't available. */
    public void unregisterEnhancerEverywhere(ServerLevel level, BlockPos enhancerPos) {
        // Snapshot keys so we can mutate during iteration.
        long[] keys = boosted.keySet().stream().mapToLong(Long::longValue).toArray();
        // Iterates the key copy because removeCoverer can drop entries from the map.
        for (long key : keys) {
            ChunkBoostEntry entry = boosted.get(key);
            if (entry != null && entry.coverers.contains(enhancerPos)) {
                removeCoverer(level, new ChunkPos(key), enhancerPos);
            }
        }
    }

    // ── NBT ───────────────────────────────────────────────────────────

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider lookup) {
        // One compound per chunk: coordinates, recorded amounts and coverer positions.
        ListTag list = new ListTag();
        for (Map.Entry<Long, ChunkBoostEntry> e : boosted.entrySet()) {
            CompoundTag c = new CompoundTag();
            ChunkPos cp = new ChunkPos(e.getKey());
            c.putInt("cx", cp.x);
            c.putInt("cz", cp.z);
            c.putDouble("addedMax", e.getValue().addedMax);
            c.putDouble("addedRegen", e.getValue().addedRegen);
            ListTag covs = new ListTag();
            for (BlockPos bp : e.getValue().coverers) {
                // Stored as BlockPos.asLong, read back with BlockPos.of in load.
                covs.add(LongTag.valueOf(bp.asLong()));
            }
            c.put("coverers", covs);
            list.add(c);
        }
        tag.put("entries", list);
        return tag;
    }

    public static MagiculeEnhancerSavedData load(CompoundTag tag, HolderLookup.Provider lookup) {
        MagiculeEnhancerSavedData data = new MagiculeEnhancerSavedData();
        // A missing "entries" list loads as empty data.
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
                if (t instanceof LongTag lt) {
                    entry.coverers.add(BlockPos.of(lt.getAsLong()));
                }
            }
            // An entry with no readable coverers is not restored, so its recorded amounts are
            // never subtracted later.
            if (!entry.coverers.isEmpty()) {
                data.boosted.put(cp.toLong(), entry);
            }
        }
        return data;
    }
}
