/* Stand-in for the manasmods core library's per-entity race storage (the host can't be had here): the entity's
   race instance; setting a race fires SET_RACE, swaps the attribute modifiers and calls the race's hooks. */
package io.github.manasmods.manascore.race.impl;

import io.github.manasmods.manascore.event.ManasEvent;
import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceEvents;
import io.github.manasmods.manascore.race.api.Races;
import java.lang.ref.WeakReference;
import java.util.Optional;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class RaceStorage implements Races {
    private final WeakReference<LivingEntity> owner;
    private ManasRaceInstance race;
    private boolean dirty;

    public RaceStorage(LivingEntity owner) {
        this.owner = new WeakReference<>(owner);
    }

    public Optional<ManasRaceInstance> getRace() {
        return Optional.ofNullable(race);
    }

    public boolean setRace(ManasRace newRace, boolean evolution) {
        LivingEntity entity = owner.get();
        if (entity == null || newRace == null) return false;
        ManasRaceInstance old = race;
        ManasRaceInstance next = newRace.createDefaultInstance();
        Changeable<Boolean> notify = Changeable.of(Boolean.TRUE);
        Changeable<MutableComponent> message = Changeable.of(null);
        if (ManasEvent.cancels(RaceEvents.SET_RACE.invoker().set(old, entity, next, evolution, notify, message))) return false;
        if (old != null) old.getRace().removeAttributeModifiers(old, entity);
        race = next;
        markDirty();
        newRace.addAttributeModifiers(next, entity);
        newRace.onRaceSet(next, entity);
        if (evolution) newRace.onRaceEvolution(next, entity);
        if (Boolean.TRUE.equals(notify.get()) && message.get() != null && entity instanceof Player player) {
            player.displayClientMessage(message.get(), false);
        }
        return true;
    }

    public boolean evolveRace(ManasRace newRace) {
        return setRace(newRace, true);
    }

    /** One server tick for the race. */
    public void tick() {
        LivingEntity entity = owner.get();
        if (entity != null && race != null && race.getRace().canTick(race, entity)) race.getRace().onTick(race, entity);
    }

    /** The entity is hurt: the race may change the amount or cancel (false). */
    public boolean onHurt(DamageSource source, Changeable<Float> amount) {
        LivingEntity entity = owner.get();
        return entity == null || race == null || race.getRace().onHurt(race, entity, source, amount);
    }

    public void markDirty() {
        dirty = true;
    }

    public boolean isDirty() {
        return dirty;
    }
}
