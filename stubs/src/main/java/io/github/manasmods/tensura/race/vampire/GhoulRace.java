/* Stand-in for the host mod's GhoulRace (the host can't be had here): the ghoul race. Its own skills and
   evolution tree are the host's content and are not rebuilt beyond what is written here. */
package io.github.manasmods.tensura.race.vampire;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.tensura.race.template.DefaultRace;
import java.util.List;
import net.minecraft.world.entity.LivingEntity;

public class GhoulRace extends DefaultRace {
    public GhoulRace() {
        super(Difficulty.HARD);
    }

    protected GhoulRace(Difficulty difficulty) {
        super(difficulty);
    }

    @Override
    public ManasRace getDefaultEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return null;
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        return List.of();
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        return List.of();
    }
}
