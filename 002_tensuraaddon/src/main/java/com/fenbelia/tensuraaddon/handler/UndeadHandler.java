package com.fenbelia.tensuraaddon.handler;

import com.fenbelia.tensuraaddon.race.undead.MageSkeletonRace;
import com.fenbelia.tensuraaddon.race.undead.SkeletonRace;
import com.fenbelia.tensuraaddon.race.undead.SkeletonWarriorRace;
import com.fenbelia.tensuraaddon.race.undead.ZombieRace;

import io.github.manasmods.manascore.race.api.ManasRace;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

/**
 * Per-tick logic for the Undead race families.
 *
 * <p>Skeleton buffs:
 * <ul>
 *   <li>Permanent saturation/hunger override — every Skeleton race
 *       holds food at 20 and saturation at 5, so the player never
 *       feels hunger pressure.</li>
 * </ul>
 *
 * <p>Sun vulnerability:
 * <ul>
 *   <li>Every Zombie race and every Skeleton race <b>except</b>
 *       {@link SkeletonWarriorRace} and {@link MageSkeletonRace}: when
 *       the player is exposed to a daytime sky (no rain, no water) and
 *       has no Fire Resistance, we apply
 *       {@code setRemainingFireTicks(60)} (~3s of fire) plus a brief
 *       Weakness and Slowness debuff.</li>
 * </ul>
 */
public final class UndeadHandler {

    /** Minimum burn duration applied while the player is in daylight. */
    private static final int BURN_TICKS = 60;
    /** Effect duration for Weakness/Slowness. */
    private static final int EFFECT_DURATION_TICKS = 100;

    private UndeadHandler() {}

    /**
     * Does nothing for players without a race.
     */
    public static void tickPlayer(ServerPlayer player) {
        ManasRace race = currentRace(player);
        if (race == null) return;

        // ── Skeleton saturation lock ──
        if (race instanceof SkeletonRace) {
            // instanceof also matches SkeletonRace subtypes, and both values are reset on every
            // call.
            player.getFoodData().setFoodLevel(20);
            player.getFoodData().setSaturation(5f);
        }

        // ── Sun vulnerability ──
        if (isSunVulnerable(race)) {
            applySunDrawbacks(player);
        }
    }

    /**
     * True when the player's race falls in the sun-vulnerability set:
     * Zombie and Skeleton races, except {@link SkeletonWarriorRace} and
     * {@link MageSkeletonRace}.
     */
    private static boolean isSunVulnerable(ManasRace race) {
        // The exclusions are checked before the family tests, so they win even if these races
        // extend SkeletonRace or ZombieRace.
        if (race instanceof SkeletonWarriorRace) return false;
        if (race instanceof MageSkeletonRace) return false;
        return race instanceof ZombieRace || race instanceof SkeletonRace;
    }

    /**
     * Apply burn + Weakness + Slowness when the player is exposed to a
     * daytime sky. Conditions evaluated in order:
     *
     * <ol>
     *   <li>Server is in daylight ({@link ServerLevel#isDay()}).</li>
     *   <li>Player is <i>not</i> wet — no rain, no water. ({@link
     *       net.minecraft.world.entity.Entity#isInWaterOrRain()} covers
     *       both.)</li>
     *   <li>Player can see the sky from their position
     *       ({@link ServerLevel#canSeeSky(BlockPos)}) — false under a
     *       roof / inside a cave.</li>
     *   <li>Player has no Fire Resistance.</li>
     * </ol>
     */
    private static void applySunDrawbacks(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        // All four conditions must hold; any failing one skips burn and debuffs for this call.
        if (!level.isDay()) return;
        if (player.isInWaterOrRain()) return;
        if (!level.canSeeSky(player.blockPosition())) return;
        if (player.hasEffect(MobEffects.FIRE_RESISTANCE)) return;

        // Math.max keeps a longer existing fire. 60 ticks is 3 s at 20 ticks per second, refreshed
        // each call while exposed.
        player.setRemainingFireTicks(Math.max(player.getRemainingFireTicks(), BURN_TICKS));
        // Amplifier 0 means level I, not ambient, with particles and icon shown. 100 ticks is 5 s,
        // refreshed each call.
        player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS,      EFFECT_DURATION_TICKS, 0, false, true, true));
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, EFFECT_DURATION_TICKS, 0, false, true, true));
    }

    private static ManasRace currentRace(ServerPlayer player) {
        java.util.Optional<io.github.manasmods.manascore.race.api.ManasRaceInstance> opt =
            io.github.manasmods.manascore.race.api.RaceAPI.getRaceFrom(player).getRace();
        // Null when the player has no race; tickPlayer then returns early.
        return opt.map(io.github.manasmods.manascore.race.api.ManasRaceInstance::getRace).orElse(null);
    }
}
