/* Stand-in for the manasmods core library's RaceAPI (the host can't be had here): the race registry and each
   living entity's race storage, kept in a weak map. */
package io.github.manasmods.manascore.race.api;

import dev.architectury.registry.registries.Registrar;
import io.github.manasmods.manascore.race.impl.RaceRegistry;
import io.github.manasmods.manascore.race.impl.RaceStorage;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.world.entity.LivingEntity;

public final class RaceAPI {
    private static final Map<LivingEntity, RaceStorage> STORAGES = Collections.synchronizedMap(new WeakHashMap<>());

    private RaceAPI() {
    }

    public static Registrar<ManasRace> getRaceRegistry() {
        return RaceRegistry.RACES;
    }

    public static Races getRaceFrom(LivingEntity entity) {
        return STORAGES.computeIfAbsent(entity, RaceStorage::new);
    }
}
