/* Stand-in for the manasmods core library's race storage view (the host can't be had here). */
package io.github.manasmods.manascore.race.api;

import java.util.Optional;

public interface Races {
    Optional<ManasRaceInstance> getRace();

    /** Sets the race (SET_RACE may cancel); returns whether it was set. */
    boolean setRace(ManasRace race, boolean evolution);

    /** Sets the race as an evolution of the current one. */
    boolean evolveRace(ManasRace race);

    void markDirty();
}
