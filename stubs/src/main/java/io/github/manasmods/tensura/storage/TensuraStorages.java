/* Stand-in for the host mod's TensuraStorages (the host can't be had here): the storages attached to entities,
   chunks and worlds, kept in weak maps so they go with their holders. */
package io.github.manasmods.tensura.storage;

import io.github.manasmods.tensura.storage.ability.AbilityStorage;
import io.github.manasmods.tensura.storage.chunk.ChunkStorage;
import io.github.manasmods.tensura.storage.chunk.IChunk;
import io.github.manasmods.tensura.storage.ep.ExistenceStorage;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.storage.spirit.ISpiritWielder;
import io.github.manasmods.tensura.storage.spirit.SpiritStorage;
import io.github.manasmods.tensura.storage.unique.ITrulyUnique;
import io.github.manasmods.tensura.storage.unique.UniqueStorage;
import io.github.manasmods.tensura.util.EnergyHelper;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.chunk.LevelChunk;

public final class TensuraStorages {
    private static final Map<LivingEntity, ExistenceStorage> EXISTENCE = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<LivingEntity, SpiritStorage> SPIRITS = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<Player, AbilityStorage> ABILITIES = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<LevelChunk, ChunkStorage> CHUNKS = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<ServerLevel, UniqueStorage> UNIQUES = Collections.synchronizedMap(new WeakHashMap<>());

    private TensuraStorages() {
    }

    /** The entity's existence; a new one starts with full aura, magicule and spiritual health. */
    public static IExistence getExistenceFrom(LivingEntity entity) {
        ExistenceStorage existence = EXISTENCE.get(entity);
        if (existence != null) return existence;
        existence = new ExistenceStorage();
        EXISTENCE.put(entity, existence);
        existence.setAura(EnergyHelper.getMaxAura(entity));
        existence.setMagicule(EnergyHelper.getMaxMagicule(entity));
        existence.setSpiritualHealth(EnergyHelper.getMaxSpiritualHealth(entity));
        return existence;
    }

    public static ISpiritWielder getSpiritFrom(LivingEntity entity) {
        return SPIRITS.computeIfAbsent(entity, SpiritStorage::new);
    }

    /** The ability slots of a player; null for other entities, which have none. */
    public static AbilityStorage getAbilityFrom(LivingEntity entity) {
        return entity instanceof Player player ? ABILITIES.computeIfAbsent(player, p -> new AbilityStorage()) : null;
    }

    public static IChunk getChunkFrom(LevelChunk chunk) {
        return CHUNKS.computeIfAbsent(chunk, c -> new ChunkStorage());
    }

    public static ITrulyUnique getUniqueStorageFrom(ServerLevel level) {
        return UNIQUES.computeIfAbsent(level, l -> new UniqueStorage());
    }
}
