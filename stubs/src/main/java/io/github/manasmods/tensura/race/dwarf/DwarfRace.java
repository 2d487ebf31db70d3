/* Stand-in for the host mod's DwarfRace (the host can't be had here): the dwarf race. Its own skills and
   evolution tree are the host's content and are not rebuilt beyond what is written here. */
package io.github.manasmods.tensura.race.dwarf;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.tensura.race.template.DefaultRace;
import java.util.List;
import net.minecraft.world.entity.LivingEntity;

public class DwarfRace extends DefaultRace {
    public DwarfRace() {
        super(Difficulty.EASY);
    }

    protected DwarfRace(Difficulty difficulty) {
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
