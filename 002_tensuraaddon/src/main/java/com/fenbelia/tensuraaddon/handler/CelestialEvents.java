/*
 * Runs at most one timed sky event in the server overworld, held in static state that resets
 * whenever a different overworld instance ticks. On each overworld post-tick, the current event
 * ends once its game-time deadline passes. Unless it was summoned, it also ends when the day clock
 * leaves its window or events are disabled. When no event is running, a new one is rolled as the
 * clock crosses dusk, dawn, morning or noon. start switches the state, syncs clients and plays
 * banners and sounds, and pulse applies effects around players every 100 ticks. The other handlers
 * read current to scale damage, add spawns or drops, and force crop growth.
 */
package com.fenbelia.tensuraaddon.handler;

import com.fenbelia.tensuraaddon.AddonConfig;
import com.fenbelia.tensuraaddon.AddonGameRules;
import com.fenbelia.tensuraaddon.damage.BloodDamageHelper;
import com.fenbelia.tensuraaddon.network.BannerPayload;
import com.fenbelia.tensuraaddon.network.CelestialPayload;
import com.fenbelia.tensuraaddon.registry.AddonEntityTypes;
import com.fenbelia.tensuraaddon.registry.AddonItems;

import io.github.manasmods.tensura.damage.TensuraDamageHelper;
import io.github.manasmods.tensura.util.EnergyHelper;

import java.lang.ref.WeakReference;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/** Celestial Events: rare overworld phenomena with skill and mob effects. */
public final class CelestialEvents {
    /**
     * Day-time marks where two windows close: Holy Dawn runs from 23_000 across midnight to 3_000,
     * and the eclipse runs from 6_000 to 9_000.
     */
    private static final int HOLY_END = 3_000, ECLIPSE_END = 9_000;

    public enum Kind {
        NONE, BLOOD_MOON, HOLY_DAWN, SOLAR_ECLIPSE,
        HARVEST_MOON,   // crops grow fast
        FROST_MOON,     // snows everywhere + water/cold amplified
        VOID_MOON,      // monsters blink, dark/spatial amplified
        AURORA_DAY      // everyone restores magicule & aura
    }

    /**
     * The event now running, or NONE. Only start changes it once the owner check has passed.
     */
    private static Kind current = Kind.NONE;
    /**
     * Game-time tick at which the current event is cut off, whatever its window says.
     */
    private static long endsAt;
    /**
     * Day time seen on the previous tick. A value of -1 means there is no prior reading, so no
     * mark can be crossed yet.
     */
    private static long lastDayTime = -1;
    /**
     * Set only by summon, and cleared by every start. While set, only endsAt can end the event.
     */
    private static boolean forced;
    /** The overworld the state above belongs to. A different one starts from a clean state. */
    private static WeakReference<ServerLevel> owner = new WeakReference<>(null);

    /** True while a Frost Moon is active, so it snows in the open air. */
    public static volatile boolean snowEverywhere;

    private CelestialEvents() {}

    public static Kind current() { return current; }

    /** True only in the overworld. */
    private static boolean active(Level level, Kind kind) {
        // Compares against the shared state, so it reports false in any dimension other than the
        // overworld, even during an event.
        return current == kind && level.dimension() == Level.OVERWORLD;
    }

    public static void onLevelTick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (level.dimension() != Level.OVERWORLD) return;
        // Identity check. A new overworld instance must not inherit an event from the last one, so
        // state is wiped and every client is told NONE.
        if (owner.get() != level) {
            owner = new WeakReference<>(level);
            current = Kind.NONE;
            endsAt = 0;
            lastDayTime = -1;
            forced = false;
            snowEverywhere = false;
            PacketDistributor.sendToAllPlayers(new CelestialPayload(Kind.NONE.ordinal()));
        }
        // Day time drives the windows, while game time drives endsAt. setDayTime in summon does
        // not move game time, so deadlines survive a clock jump.
        long day = level.getDayTime() % 24_000L;
        long now = level.getGameTime();
        boolean enabled = AddonConfig.CELESTIAL_ENABLED.get()
                && level.getGameRules().getBoolean(AddonGameRules.DO_CELESTIAL_EVENTS);

        // Ending is checked before rolling, so an event that ends on this tick lets a new one be
        // rolled within the same tick.
        if (current != Kind.NONE && (now >= endsAt
                || (!forced && (!inWindow(current, day) || !enabled)))) start(level, Kind.NONE, 0);

        // Rolling waits for a real previous reading, so the first tick after a reset cannot count
        // as a crossing.
        if (current == Kind.NONE && lastDayTime >= 0 && enabled) {
            RandomSource r = level.random;
            // Each moon draws its own fresh number, so later moons are less likely than their
            // setting. With every chance at 0.1, Void Moon starts on 0.9 × 0.1 = 9% of dusks.
            if (crossed(lastDayTime, day, 13_000)) { // dusk: moons begin
                if (r.nextDouble() < AddonConfig.BLOOD_MOON_CHANCE.get())
                    start(level, Kind.BLOOD_MOON, length(Kind.BLOOD_MOON));
                else if (r.nextDouble() < AddonConfig.VOID_MOON_CHANCE.get())
                    start(level, Kind.VOID_MOON, length(Kind.VOID_MOON));
                else if (r.nextDouble() < AddonConfig.FROST_MOON_CHANCE.get())
                    start(level, Kind.FROST_MOON, length(Kind.FROST_MOON));
                else if (r.nextDouble() < AddonConfig.HARVEST_MOON_CHANCE.get())
                    start(level, Kind.HARVEST_MOON, length(Kind.HARVEST_MOON));
            } else if (crossed(lastDayTime, day, 23_000) && r.nextDouble() < AddonConfig.HOLY_DAWN_CHANCE.get())
                start(level, Kind.HOLY_DAWN, length(Kind.HOLY_DAWN));
            else if (crossed(lastDayTime, day, 1_000) && r.nextDouble() < AddonConfig.AURORA_CHANCE.get())
                start(level, Kind.AURORA_DAY, length(Kind.AURORA_DAY));
            else if (crossed(lastDayTime, day, 6_000) && r.nextDouble() < AddonConfig.ECLIPSE_CHANCE.get())
                start(level, Kind.SOLAR_ECLIPSE, length(Kind.SOLAR_ECLIPSE));
        }
        // Stored after the rolls, so the next tick compares against this tick's time.
        lastDayTime = day;

        // Game time divisible by 100 means a pulse every 5 seconds at 20 ticks a second.
        if (current != Kind.NONE && now % 100 == 0) pulse(level);
    }

    private static boolean crossed(long before, long after, int mark) {
        // The mark must lie strictly after the old reading. A wrap from 23_999 to 0 crosses
        // nothing, and a backward clock move never triggers an event.
        return before < mark && after >= mark;
    }

    /**
     * The events of the night share one window, and Holy Dawn's window wraps, so it is written as
     * an OR.
     */
    private static boolean inWindow(Kind kind, long day) {
        return switch (kind) {
            case NONE -> false;
            case HOLY_DAWN -> day >= 23_000 || day < HOLY_END;
            case SOLAR_ECLIPSE -> day >= 6_000 && day < ECLIPSE_END;
            case AURORA_DAY -> day >= 1_000 && day < 13_000;
            // The whole night: dusk -> dawn.
            case BLOOD_MOON, HARVEST_MOON, FROST_MOON, VOID_MOON -> day >= 13_000 && day < 23_000;
        };
    }

    /**
     * Also ends events: ending calls this with NONE and 0 ticks. It clears forced, so summon must
     * set that flag afterwards.
     */
    public static void start(ServerLevel level, Kind kind, int ticks) {
        Kind old = current;
        forced = false;
        current = kind;
        endsAt = level.getGameTime() + ticks;
        snowEverywhere = kind == Kind.FROST_MOON;
        // Frost Moon sets rain, not thunder, for exactly its length. Leaving a Frost Moon clears
        // the weather, but other events leave the weather alone.
        if (kind == Kind.FROST_MOON) {
            // Precipitation for the whole event.
            level.setWeatherParameters(0, ticks, true, false);
        } else if (old == Kind.FROST_MOON) {
            level.setWeatherParameters(0, 0, false, false);
        }
        // The packet goes to every player on the server, not only those in this level.
        PacketDistributor.sendToAllPlayers(new CelestialPayload(kind.ordinal()));
        if (kind == Kind.NONE) {
            // The end banner is named after the event that just stopped, with ".end" added. Ending
            // when nothing was running sends no banner.
            if (old != Kind.NONE) BannerPayload.sendAll(name(old) + ".end", true);
            return;
        }
        BannerPayload.sendAll(name(kind), false);
        // Sound and achievement go only to players in this level. Each sound plays at its player's
        // own position.
        for (ServerPlayer p : level.players()) {
            BlockPos pos = p.blockPosition();
            net.minecraft.sounds.SoundEvent event = switch (kind) {
                case BLOOD_MOON -> SoundEvents.WITHER_SPAWN;
                case SOLAR_ECLIPSE, VOID_MOON -> SoundEvents.END_PORTAL_SPAWN;
                case FROST_MOON -> SoundEvents.POWDER_SNOW_STEP;
                case AURORA_DAY -> SoundEvents.AMETHYST_BLOCK_CHIME;
                default -> SoundEvents.BEACON_ACTIVATE;
            };
            level.playSound(null, pos, event, SoundSource.AMBIENT, 0.6f,
                    kind == Kind.BLOOD_MOON ? 0.5f : 0.8f);
            AscensionAchievements.grant(p, name(kind));
        }
        if (kind == Kind.HOLY_DAWN) {
            // Seconds are turned into ticks, so 30 becomes 600. A setting of zero or below skips
            // the buff. Amplifier 1 is Regeneration II, given once at the start to living entities
            // within 128 blocks of any player.
            int ticksRegen = AddonConfig.HOLY_DAWN_REGEN_SECONDS.get() * 20;
            if (ticksRegen > 0) for (ServerPlayer p : level.players())
                for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, p.getBoundingBox().inflate(128)))
                    e.addEffect(new MobEffectInstance(MobEffects.REGENERATION, ticksRegen, 1));
        }
    }

    /** The daytime at which {@code kind} begins. */
    public static int startTime(Kind kind) {
        // Must match the mark that triggers each event in onLevelTick and the start of its
        // inWindow range.
        return switch (kind) {
            case HOLY_DAWN -> 23_000;
            case SOLAR_ECLIPSE -> 6_000;
            case AURORA_DAY -> 1_000;
            default -> 13_000; // every night moon begins at dusk
        };
    }

    /** The real in-game length of {@code kind} in ticks. */
    public static int length(Kind kind) {
        // Lengths fill each window. Holy Dawn gets 3_000 + 1_000 = 4_000 ticks, from 23_000 to
        // 3_000. The eclipse gets 3_000, Aurora gets 12_000, which is 1_000 to 13_000, and the
        // moons get 10_000.
        return switch (kind) {
            case NONE -> 0;
            case HOLY_DAWN -> HOLY_END + 1_000;
            case SOLAR_ECLIPSE -> ECLIPSE_END - 6_000;
            case AURORA_DAY -> 12_000;
            default -> 23_000 - 13_000; // dusk -> dawn
        };
    }

    /**
     * Jumps the world clock forward to {@code kind}'s start, begins it immediately, and runs
     * it for its full real length.
     */
    public static void summon(ServerLevel overworld, Kind kind) {
        long now = overworld.getDayTime();
        // Finds the start of the current day and adds the event's start time. For example, with
        // now at 50_000 and dusk as the start, the result is 50_000 − 2_000 + 13_000 = 61_000.
        long target = now - Math.floorMod(now, 24_000L) + startTime(kind);
        // A target equal to now also moves ahead, so with now at 61_000 a dusk summon lands at
        // 85_000.
        if (target <= now) target += 24_000L; // already past it today -> tonight / tomorrow
        // Every level gets the same day time, not only the overworld.
        for (ServerLevel level : overworld.getServer().getAllLevels()) level.setDayTime(target);
        // The mark counts as already passed, so the next tick does not see a crossing at it.
        lastDayTime = startTime(kind);
        start(overworld, kind, length(kind));
        // Has to come after start, which resets the flag. It keeps the event alive past its window
        // and through disabled settings until endsAt.
        forced = true;
    }

    public static String name(Kind kind) {
        // This lowercase name serves as the banner key and the achievement id.
        return kind.name().toLowerCase(java.util.Locale.ROOT);
    }

    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // A player who joins mid-event would otherwise not see the current sky state until the
        // next start.
        if (event.getEntity() instanceof ServerPlayer p)
            PacketDistributor.sendToPlayer(p, new CelestialPayload(current.ordinal()));
    }

    /**
     * Runs once per non-spectator player, so where players are close together, the buffs and spawn
     * attempts around them overlap.
     */
    private static void pulse(ServerLevel level) {
        double spawnChance = AddonConfig.EVENT_SPAWN_CHANCE.get();
        for (ServerPlayer p : level.players()) {
            // Spectators are left untouched.
            if (p.isSpectator()) continue;
            RandomSource r = level.random;
            switch (current) {
                case BLOOD_MOON -> {
                    // Strength II lasts 120 ticks, longer than the 100-tick pulse, so the buff
                    // stays on without a gap while the moon lasts.
                    for (Monster m : level.getEntitiesOfClass(Monster.class, p.getBoundingBox().inflate(64)))
                        m.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 120, 1));
                    // Wisps stop spawning once 4 are already near the player, and elementals stop
                    // at 1.
                    if (r.nextDouble() < spawnChance) spawnNear(level, p, AddonEntityTypes.BLOOD_WISP.get(), 4);
                    if (r.nextDouble() < AddonConfig.BLOOD_ELEMENTAL_CHANCE.get())
                        spawnNear(level, p, AddonEntityTypes.BLOOD_ELEMENTAL.get(), 1);
                }
                case HOLY_DAWN -> {
                    if (r.nextDouble() < spawnChance) spawnNear(level, p, AddonEntityTypes.HALO_SPIRIT.get(), 4);
                }
                case SOLAR_ECLIPSE -> {
                    if (r.nextDouble() < spawnChance)
                        spawnFromList(level, p, AddonConfig.ECLIPSE_SPAWNS.get());
                }
                case HARVEST_MOON -> {
                    // Crop growth itself is handled by CropGrowEvent.
                    if (r.nextDouble() < spawnChance)
                        spawnFromList(level, p, AddonConfig.HARVEST_SPAWNS.get());
                }
                case FROST_MOON -> {
                    if (r.nextDouble() < spawnChance)
                        spawnFromList(level, p, AddonConfig.FROST_SPAWNS.get());
                }
                case VOID_MOON -> {
                    if (r.nextDouble() < spawnChance)
                        spawnFromList(level, p, AddonConfig.VOID_SPAWNS.get());
                    // Nearby monsters randomly blink.
                    for (Monster m : level.getEntitiesOfClass(Monster.class, p.getBoundingBox().inflate(32))) {
                        if (r.nextDouble() >= AddonConfig.VOID_BLINK_CHANCE.get()) continue;
                        blink(level, m);
                    }
                }
                case AURORA_DAY -> {
                    // A fraction of each maximum is restored every pulse. With f = 0.02 and a
                    // maximum magicule of 1_000, each pulse adds 20.
                    double f = AddonConfig.AURORA_REGEN_PERCENT.get();
                    EnergyHelper.gainMagicule(p, EnergyHelper.getMaxMagicule(p) * f,
                            EnergyHelper.GainType.NORMAL);
                    EnergyHelper.gainAura(p, EnergyHelper.getMaxAura(p) * f,
                            EnergyHelper.GainType.NORMAL);
                }
                case NONE -> {}
            }
        }
    }

    /** Spawns a random entry from a config id-list near {@code p}. */
    private static void spawnFromList(ServerLevel level, ServerPlayer p, java.util.List<? extends String> ids) {
        // An empty list spawns nothing. Ids that fail to parse or are not registered are skipped
        // quietly, with no retry.
        if (ids.isEmpty()) return;
        var id = net.minecraft.resources.ResourceLocation.tryParse(
                ids.get(level.random.nextInt(ids.size())));
        if (id == null || !net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.containsKey(id)) return;
        spawnNear(level, p, net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.get(id), 3);
    }

    private static void spawnNear(ServerLevel level, ServerPlayer p,
            net.minecraft.world.entity.EntityType<?> type, int cap) {
        // The cap counts entities of this type within 48 blocks of the player, whoever spawned
        // them.
        if (level.getEntities(type, p.getBoundingBox().inflate(48), e -> true).size() >= cap) return;
        RandomSource r = level.random;
        // The spawn point is a random angle at a distance of 16 to 40 blocks, so mobs never appear
        // right on top of the player.
        double a = r.nextDouble() * Math.PI * 2, d = 16 + r.nextDouble() * 24;
        // The int cast truncates toward zero, which can shift the block by one on the negative
        // side.
        int x = (int) (p.getX() + Math.cos(a) * d), z = (int) (p.getZ() + Math.sin(a) * d);
        // Never spawn into unloaded chunks.
        if (!level.hasChunkAt(new BlockPos(x, 0, z))) return;
        // Takes the surface height at that column, ignoring leaves, so the entity is placed on
        // solid top ground rather than in tree canopy.
        BlockPos pos = new BlockPos(x, level.getHeight(
                net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z), z);
        Entity e = type.create(level);
        if (e == null) return;
        e.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, r.nextFloat() * 360, 0);
        if (!level.noCollision(e)) {
            e.discard(); // unspawnable at that spot
            return;
        }
        // finalizeSpawn gives a mob its spawn setup, such as equipment and difficulty scaling.
        // Entities that are not mobs skip it.
        if (e instanceof Mob mob)
            mob.finalizeSpawn(level, level.getCurrentDifficultyAt(pos),
                    MobSpawnType.EVENT, null);
        level.addFreshEntityWithPassengers(e);
    }

    private static void blink(ServerLevel level, Monster m) {
        RandomSource r = level.random;
        // The target is up to 8 blocks away on each horizontal axis and between 2 blocks below and
        // 2 above. randomTeleport reports false on failure, and then no sound is played.
        double x = m.getX() + (r.nextDouble() - 0.5) * 16;
        double z = m.getZ() + (r.nextDouble() - 0.5) * 16;
        if (m.randomTeleport(x, m.getY() + r.nextInt(5) - 2, z, true))
            level.playSound(null, m.blockPosition(), SoundEvents.ENDERMAN_TELEPORT,
                    SoundSource.HOSTILE, 0.6f, 0.7f);
    }

    /** Extra grab multiplier during a Void Moon, 1.0 otherwise. */
    public static double grabMultiplier(net.minecraft.world.level.Level level) {
        // This reads a config value each call, so changing the setting takes effect without a
        // restart.
        return active(level, Kind.VOID_MOON) ? AddonConfig.VOID_GRAB_MULTIPLIER.get() : 1.0;
    }

    public static void onDamage(LivingIncomingDamageEvent event) {
        // The check is on the victim's dimension, not the attacker's. Matching damage is scaled by
        // the multiplier, so 10 damage at 1.5 becomes 15.
        if (current == Kind.NONE || event.getEntity().level().dimension() != Level.OVERWORLD) return;
        DamageSource src = event.getSource();
        boolean empowered = switch (current) {
            case BLOOD_MOON -> BloodDamageHelper.isBloodDamage(src);
            case HOLY_DAWN -> TensuraDamageHelper.isHoly(src) || TensuraDamageHelper.isLightDamage(src);
            case SOLAR_ECLIPSE -> TensuraDamageHelper.isFireDamage(src) || TensuraDamageHelper.isDarkDamage(src);
            case HARVEST_MOON -> TensuraDamageHelper.isEarthDamage(src);
            case FROST_MOON -> TensuraDamageHelper.isWaterDamage(src) || TensuraDamageHelper.isCold(src);
            case VOID_MOON -> TensuraDamageHelper.isDarkDamage(src) || TensuraDamageHelper.isSpatialDamage(src);
            case AURORA_DAY -> false;
            case NONE -> false;
        };
        if (empowered) event.setAmount(event.getAmount() * AddonConfig.CELESTIAL_SKILL_MULTIPLIER.get().floatValue());
    }

    public static void onFinalizeSpawn(FinalizeSpawnEvent event) {
        // Only NATURAL spawns qualify. The twin is finalized as EVENT, so when its own finalize
        // event fires it fails this check and does not spawn another twin.
        if (event.getSpawnType() != MobSpawnType.NATURAL || !(event.getEntity() instanceof Monster m)) return;
        if (!(event.getLevel().getLevel() instanceof ServerLevel level) || !active(level, Kind.BLOOD_MOON)) return;

        // Natural monsters spawn with a twin during a Blood Moon.
        if (m.getType().create(level) instanceof Mob mob) {
            mob.moveTo(event.getX(), event.getY(), event.getZ(), level.random.nextFloat() * 360, 0);
            mob.finalizeSpawn(level, event.getDifficulty(), MobSpawnType.EVENT, null);
            level.addFreshEntityWithPassengers(mob);
        }
    }

    public static void onDrops(net.neoforged.neoforge.event.entity.living.LivingDropsEvent event) {
        if (!active(event.getEntity().level(), Kind.HOLY_DAWN)) return;
        if (event.getEntity().getType() != AddonEntityTypes.HALO_SPIRIT.get()) return;
        // A copy is iterated because the loop adds to the live drop list. Each Heaven Essence
        // stack is duplicated once, as a copied stack at the same position.
        for (var drop : java.util.List.copyOf(event.getDrops())) {
            var s = drop.getItem();
            if (s.is(AddonItems.HEAVEN_ESSENCE.get())) event.getDrops().add(
                    new net.minecraft.world.entity.item.ItemEntity(drop.level(),
                            drop.getX(), drop.getY(), drop.getZ(), s.copy()));
        }
    }

    /** Event growth: override vanilla growth a fraction of the time. */
    public static void onCropGrow(net.neoforged.neoforge.event.level.block.CropGrowEvent.Pre event) {
        // The event gives a LevelAccessor, and anything that is not a full Level is skipped.
        // Without GROW the result stays as it was, so vanilla growth still applies on failed
        // rolls.
        if (!(event.getLevel() instanceof Level level) || !active(level, Kind.HARVEST_MOON)) return;
        if (level.random.nextDouble() < AddonConfig.HARVEST_GROWTH_CHANCE.get())
            event.setResult(net.neoforged.neoforge.event.level.block.CropGrowEvent.Pre.Result.GROW);
    }
}
