/* Stand-in for the host mod's TensuraEntityEvents (the host can't be had here): events about entities. */
package io.github.manasmods.tensura.event;

import dev.architectury.event.Event;
import dev.architectury.event.EventResult;
import io.github.manasmods.manascore.event.ManasEvent;
import io.github.manasmods.manascore.network.api.util.Changeable;
import net.minecraft.world.entity.LivingEntity;

public final class TensuraEntityEvents {
    private TensuraEntityEvents() {
    }

    /** Fired before an entity awakens; {@code heroFlag} says whether it becomes a true hero (else a true demon lord). */
    public static final Event<AwakeningEvent> AWAKENING_EVENT = ManasEvent.create(AwakeningEvent.class);

    @FunctionalInterface
    public interface AwakeningEvent {
        EventResult awaken(LivingEntity entity, Changeable<Boolean> heroFlag);
    }
}
