package com.fenbelia.tensuraaddon.handler;

import com.fenbelia.tensuraaddon.registry.AddonRaces;

import dev.architectury.event.EventResult;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.race.api.RaceEvents;
import io.github.manasmods.tensura.event.TensuraEntityEvents;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

/**
 * Holy angel-line evolution lockdown:
 *
 *  1. <b>Block Demon Lord awakening.</b> Any entity currently on a holy
 *     angel-line race  ({@link AddonRaces#ANGEL}, {@link AddonRaces#ARCHANGEL},
 *     {@link AddonRaces#SERAPHIM}, {@link AddonRaces#DIVINE_ANGEL},
 *     {@link AddonRaces#COSMIC_DEITY}) cannot become a Demon Lord via
 *     {@link TensuraEntityEvents.AwakeningEvent}. Players are notified on
 *     the action bar.
 *
 *  2. <b>Block Fallen Angel if True Hero.</b> Evolution into
 *     {@link AddonRaces#FALLEN_ANGEL} via {@link RaceEvents.SetRaceEvent}
 *     is cancelled when the entity's {@link IExistence#isTrueHero()} flag
 *     is set.
 *
 * <p>Message keys:
 * <ul>
 *   <li>{@code ascension.evolution.holy_blocks_demon_lord}</li>
 *   <li>{@code ascension.evolution.holy_blocks_fallen}</li>
 * </ul>
 */
public final class AngelEvolutionGuard {

    /**
     * Static holder only; the listeners are wired through register().
     */
    private AngelEvolutionGuard() {}

    /**
     * Each call adds both listeners again, so call it once during setup.
     */
    public static void register() {
        TensuraEntityEvents.AWAKENING_EVENT.register(AngelEvolutionGuard::onAwakening);
        RaceEvents.SET_RACE.register(AngelEvolutionGuard::onSetRace);
    }

    // ─── Demon Lord block ─────────────────────────────────────────────

    private static EventResult onAwakening(LivingEntity entity, Changeable<Boolean> heroFlag) {
        // Entities outside the five holy races are never affected, including Fallen Angels, who
        // can still awaken.
        if (!isHolyAngelLine(entity)) return EventResult.pass();
        Boolean hero = heroFlag.get();
        // Only an explicit false, the Demon Lord path, is blocked. A null flag counts as
        // unspecified and passes.
        if (hero == null || hero) {
            // hero branch or unspecified — let it through
            return EventResult.pass();
        }
        // Demon Lord attempt on a holy angel — block + notify.
        if (entity instanceof ServerPlayer sp) {
            // The true argument sends the text to the action bar instead of chat.
            sp.displayClientMessage(
                Component.translatable("ascension.evolution.holy_blocks_demon_lord")
                    .withStyle(ChatFormatting.GOLD),
                true);
        }
        // Non-player entities are blocked too, just without a message.
        return EventResult.interruptFalse();
    }

    // ─── True Hero check on Fallen Angel transition ───────────────────

    private static EventResult onSetRace(
            ManasRaceInstance oldRace, LivingEntity entity,
            ManasRaceInstance newRace,  boolean isEvolution,
            Changeable<Boolean> cancelMsg, Changeable<MutableComponent> msg) {

        // Race changes not marked as evolution pass through, even when the target is FALLEN_ANGEL.
        if (!isEvolution) return EventResult.pass();
        if (newRace == null || newRace.getRace() != AddonRaces.FALLEN_ANGEL.get()) {
            return EventResult.pass();
        }
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        // An entity with no existence storage counts as not a True Hero, so its evolution
        // proceeds.
        boolean isTrueHero = existence != null && existence.isTrueHero();
        if (!isTrueHero) return EventResult.pass();

        // The message goes back through the event's changeables instead of being sent here as in
        // onAwakening.
        cancelMsg.set(true);
        msg.set(Component.translatable("ascension.evolution.holy_blocks_fallen")
            .withStyle(ChatFormatting.GOLD));
        return EventResult.interruptFalse();
    }

    /** Returns true when the entity's current race is on the HOLY angel line. */
    private static boolean isHolyAngelLine(LivingEntity entity) {
        // An entity with no race is treated as not on the holy line.
        Optional<ManasRaceInstance> opt = RaceAPI.getRaceFrom(entity).getRace();
        if (opt.isEmpty()) return false;
        ManasRace race = opt.get().getRace();
        return race == AddonRaces.ANGEL.get()
            || race == AddonRaces.ARCHANGEL.get()
            || race == AddonRaces.SERAPHIM.get()
            || race == AddonRaces.DIVINE_ANGEL.get()
            || race == AddonRaces.COSMIC_DEITY.get();
    }
}
