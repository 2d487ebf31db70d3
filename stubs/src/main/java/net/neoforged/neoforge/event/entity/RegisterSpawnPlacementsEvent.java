/*
 * Stand-in for NeoForge's RegisterSpawnPlacementsEvent (the host can't be had here): mods set where
 * and when their entity types may spawn naturally. Entries are kept per entity type; the host
 * reads them back from the map it passed in (test() runs one type's check).
 */
package net.neoforged.neoforge.event.entity;

import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacementType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterSpawnPlacementsEvent extends Event implements IModBusEvent {
    public enum Operation { OR, AND, REPLACE }

    /** One entity type's placement: where it stands, which heightmap it uses, and its spawn check. */
    public record Placement(SpawnPlacementType placementType, Heightmap.Types heightmap,
                            SpawnPlacements.SpawnPredicate<?> predicate) {
    }

    private final Map<EntityType<?>, Placement> placements;

    public RegisterSpawnPlacementsEvent(Map<EntityType<?>, Placement> placements) {
        this.placements = placements;
    }

    public <T extends Entity> void register(EntityType<T> type, SpawnPlacementType placementType,
                                            Heightmap.Types heightmap, SpawnPlacements.SpawnPredicate<T> predicate,
                                            Operation operation) {
        Placement old = placements.get(type);
        if (old == null || operation == Operation.REPLACE) {
            placements.put(type, new Placement(placementType, heightmap, predicate));
            return;
        }
        @SuppressWarnings("unchecked")
        SpawnPlacements.SpawnPredicate<T> previous = (SpawnPlacements.SpawnPredicate<T>) old.predicate();
        SpawnPlacements.SpawnPredicate<T> combined = operation == Operation.AND
                ? (t, l, r, p, rand) -> previous.test(t, l, r, p, rand) && predicate.test(t, l, r, p, rand)
                : (t, l, r, p, rand) -> previous.test(t, l, r, p, rand) || predicate.test(t, l, r, p, rand);
        placements.put(type, new Placement(old.placementType(), old.heightmap(), combined));
    }

    /** The host's part: runs the spawn check registered for a type (true when none is registered). */
    @SuppressWarnings("unchecked")
    public static <T extends Entity> boolean test(Map<EntityType<?>, Placement> placements, EntityType<T> type,
                                                  ServerLevelAccessor level, MobSpawnType reason, BlockPos pos,
                                                  RandomSource random) {
        Placement p = placements.get(type);
        return p == null || ((SpawnPlacements.SpawnPredicate<T>) p.predicate()).test(type, level, reason, pos, random);
    }
}
