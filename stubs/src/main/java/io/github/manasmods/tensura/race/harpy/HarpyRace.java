/* Stand-in for the host mod's HarpyRace (the host can't be had here): the harpy race, which can boost itself upward while
   airborne. Its own skills and
   evolution tree are the host's content and are not rebuilt beyond what is written here. */
package io.github.manasmods.tensura.race.harpy;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.tensura.race.template.DefaultRace;
import java.util.List;
import net.minecraft.world.entity.LivingEntity;

public class HarpyRace extends DefaultRace {
    public HarpyRace() {
        super(Difficulty.INTERMEDIATE);
    }

    protected HarpyRace(Difficulty difficulty) {
        super(difficulty);
    }

    /** Upward speed a flight boost gives. */
    protected float getUpwardBoost() {
        return 0.6F;
    }

    /** Ticks between two flight boosts. */
    protected int getFlightBoostCooldown() {
        return 20;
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
