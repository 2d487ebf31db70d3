/* Stand-in for the host mod's BeastfolkRace (the host can't be had here): the beastfolk race. Its own skills and
   evolution tree are the host's content and are not rebuilt beyond what is written here. */
package io.github.manasmods.tensura.race.beastfolk;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.tensura.race.template.DefaultRace;
import java.util.List;
import net.minecraft.world.entity.LivingEntity;

public class BeastfolkRace extends DefaultRace {
    public BeastfolkRace() {
        super(Difficulty.INTERMEDIATE);
    }

    protected BeastfolkRace(Difficulty difficulty) {
        super(difficulty);
    }

    @Override
    public ManasRace getDefaultEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return null;
    }

    /** Awakening leads where ordinary evolution does. */
    @Override
    public ManasRace getAwakeningEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return getDefaultEvolution(instance, entity);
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
