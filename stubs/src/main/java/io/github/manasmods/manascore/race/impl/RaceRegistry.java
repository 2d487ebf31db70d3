/* Stand-in for the manasmods core library's race registry (the host can't be had here). */
package io.github.manasmods.manascore.race.impl;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.registry.ManasRegistrar;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class RaceRegistry {
    private RaceRegistry() {
    }

    public static final ResourceKey<Registry<ManasRace>> KEY = ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("manascore", "races"));
    public static final ManasRegistrar<ManasRace> RACES = new ManasRegistrar<>(KEY.location());
}
