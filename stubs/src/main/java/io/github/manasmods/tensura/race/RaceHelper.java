/* Stand-in for the host mod's RaceHelper (the host can't be had here): evolving and awakening entities. */
package io.github.manasmods.tensura.race;

import io.github.manasmods.manascore.event.ManasEvent;
import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.race.api.Races;
import io.github.manasmods.tensura.event.TensuraEntityEvents;
import io.github.manasmods.tensura.race.template.DefaultRace;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import java.util.Optional;
import net.minecraft.world.entity.LivingEntity;

public final class RaceHelper {
    private RaceHelper() {
    }

    /** Evolves a (non-player) entity's race into its default evolution; returns whether it evolved. */
    public static boolean evolveMobs(LivingEntity entity) {
        Races races = RaceAPI.getRaceFrom(entity);
        Optional<ManasRaceInstance> current = races.getRace();
        if (current.isEmpty() || !(current.get().getRace() instanceof DefaultRace race)) return false;
        ManasRace next = race.getDefaultEvolution(current.get(), entity);
        return next != null && races.evolveRace(next);
    }

    /**
     * The player's evolution choice in the host's race screen: evolves into {@code next} when it is one of the current
     * race's next evolutions and the requirements of {@code next} are met in full; returns whether it evolved.
     */
    public static boolean evolveInto(LivingEntity entity, ManasRace next) {
        Races races = RaceAPI.getRaceFrom(entity);
        Optional<ManasRaceInstance> current = races.getRace();
        if (current.isEmpty() || !current.get().getRace().getNextEvolutions(current.get(), entity).contains(next)) return false;
        if (next instanceof DefaultRace race && race.getEvolutionProgress(current.get(), entity) < 100F) return false;
        return races.evolveRace(next);
    }

    /**
     * Awakens the entity as a true hero or a true demon lord (AWAKENING_EVENT may cancel or switch it), then
     * evolves it into its race's awakening evolution, if there is one. Returns whether it awakened.
     */
    public static boolean awaken(LivingEntity entity, boolean hero) {
        Changeable<Boolean> heroFlag = Changeable.of(hero);
        if (ManasEvent.cancels(TensuraEntityEvents.AWAKENING_EVENT.invoker().awaken(entity, heroFlag))) return false;
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        if (Boolean.TRUE.equals(heroFlag.get())) existence.setTrueHero(true);
        else existence.setTrueDemonLord(true);
        existence.markDirty();
        Races races = RaceAPI.getRaceFrom(entity);
        races.getRace().ifPresent(instance -> {
            if (instance.getRace() instanceof DefaultRace race) {
                ManasRace next = race.getAwakeningEvolution(instance, entity);
                if (next != null) races.evolveRace(next);
            }
        });
        return true;
    }
}
