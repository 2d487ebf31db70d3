/* Stand-in for the manasmods core library's RaceEvents (the host can't be had here). */
package io.github.manasmods.manascore.race.api;

import dev.architectury.event.Event;
import dev.architectury.event.EventResult;
import io.github.manasmods.manascore.event.ManasEvent;
import io.github.manasmods.manascore.network.api.util.Changeable;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.LivingEntity;

public final class RaceEvents {
    private RaceEvents() {
    }

    public static final Event<SetRaceEvent> SET_RACE = ManasEvent.create(SetRaceEvent.class);

    @FunctionalInterface
    public interface SetRaceEvent {
        /** {@code oldRace} is null for the first race; {@code notify} and {@code message} decide what the player is told. */
        EventResult set(ManasRaceInstance oldRace, LivingEntity entity, ManasRaceInstance newRace, boolean isEvolution,
                        Changeable<Boolean> notify, Changeable<MutableComponent> message);
    }
}
