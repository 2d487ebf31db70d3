/* Stand-in for the host mod's LizardmanRace (the host can't be had here): the lizardman race. Its own skills and
   evolution tree are the host's content and are not rebuilt beyond what is written here. */
package io.github.manasmods.tensura.race.lizardman;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.tensura.race.template.DefaultRace;
import io.github.manasmods.tensura.registry.race.TensuraRaces;
import java.util.List;
import net.minecraft.world.entity.LivingEntity;

public class LizardmanRace extends DefaultRace {
    public LizardmanRace() {
        super(Difficulty.INTERMEDIATE);
    }

    protected LizardmanRace(Difficulty difficulty) {
        super(difficulty);
    }

    @Override
    public ManasRace getDefaultEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return TensuraRaces.DRAGONEWT.get();
    }

    @Override
    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        return List.of(TensuraRaces.DRAGONEWT.get());
    }

    @Override
    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        return List.of();
    }
}
