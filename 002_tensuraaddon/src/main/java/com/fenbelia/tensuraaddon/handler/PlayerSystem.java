package com.fenbelia.tensuraaddon.handler;

import com.fenbelia.tensuraaddon.AddonSkillConfig;
import com.fenbelia.tensuraaddon.codex.Modifier;
import com.fenbelia.tensuraaddon.entity.PersonalFoeEntity;
import com.fenbelia.tensuraaddon.entity.SoulFlameEntity;
import com.fenbelia.tensuraaddon.skill.ShadowMonarchSkill;
import com.fenbelia.tensuraaddon.util.EpUtil;

import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.util.SubordinateHelper;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;

// Server side of the System path (System, Shadow Necromancer, Shadow Monarch):
// levels and stat points, the daily quest with its penalty zone, and the
// shadow army raised from soul flames.
public final class PlayerSystem {

    /**
     * Tag name under which every per-player System value is stored; all keys read below (lvl, exp,
     * pts, stats, q_*, pen_until, role) live inside it.
     */
    public static final String KEY = "ascension:system";

    public static final String[] STATS = {"str", "agi", "per", "vit", "int"};
    public static final int JOB_LEVEL = 40;
    private static final String[] SHADOW_NAMES = {"Igris", "Beru", "Tank", "Iron", "Tusk", "Kaisel", "Greed", "Jima",
        "Bellion", "Fang", "Cerberus", "Kamish", "Esil", "Sentinel", "Warden", "Vesper"};

    private PlayerSystem() {}

    // ---------------------------------------------- per-player state ----

    public static CompoundTag data(Player p) {
        // Both compounds are created on first access, so callers always get a writable tag;
        // missing keys inside it read as 0, 0.0 or false.
        CompoundTag root = p.getPersistentData();
        if (!root.contains("PlayerPersisted"))
            root.put("PlayerPersisted", new CompoundTag());
        CompoundTag persisted = root.getCompound("PlayerPersisted");
        if (!persisted.contains(KEY))
            persisted.put(KEY, new CompoundTag());
        return persisted.getCompound(KEY);
    }

    public static final String SHADOW = "ascension:shadow";
    public static final String PENALTY = "ascension:penalty_of";

    /** 0 = none, 1 = System, 2 = Shadow Necromancer, 3 = Shadow Monarch; always 0 while the System is disabled. */
    public static int role(Player p) {
        // With the System disabled every role() check sees 0, even though the stored role stays in
        // the tag.
        if (!AddonSkillConfig.SYSTEM_ENABLED.get()) return 0;
        return data(p).getInt("role");
    }

    /** The learned skill instance of the given class, or null. */
    private static io.github.manasmods.manascore.skill.api.ManasSkillInstance instance(Player p, Class<?> chapter) {
        for (var si : io.github.manasmods.manascore.skill.api.SkillAPI.getSkillsFrom(p).getLearnedSkills())
            if (chapter.isInstance(si.getSkill())) return si;
        return null;
    }

    /** Level cap: the System stops at the job-change level, the Monarch is practically uncapped. */
    private static int capOf(Player p) {
        // The Monarch cap is so high that the level-up loop in addExp in practice stops only when
        // EXP runs out.
        return role(p) == 1 ? JOB_LEVEL
            : role(p) == 3 ? 536870911
            : AddonSkillConfig.SYSTEM_MAX_LEVEL.get();
    }

    /**
     * A stored level of 0 (no "lvl" yet) reads as level 1.
     */
    public static int level(Player p) { return Math.max(1, data(p).getInt("lvl")); }

    /** EXP needed to advance past [lvl]. */
    public static double need(int lvl) { return 10.0 * Math.pow(lvl, 1.5); }

    // --------------------------------------------------- EXP + levels ----

    /** EP gained by a System user turns into EXP, scaled by its square root so
     * large sources pay more without making weak-mob farms trivial. */
    public static void onKillEp(net.minecraft.world.entity.LivingEntity gainer, double ep) {
        // Only server players with a System role earn EXP; zero or negative EP is ignored.
        if (!(gainer instanceof net.minecraft.server.level.ServerPlayer p) || ep <= 0 || role(p) == 0) return;
        // With factor 1, a 10,000 EP kill gives 100 EXP and a 100 EP kill gives 10, so a kill
        // worth 100x the EP pays only 10x the EXP.
        addExp(p, Math.sqrt(ep) * AddonSkillConfig.SYSTEM_EXP_FACTOR.get());
    }

    public static void addExp(net.minecraft.server.level.ServerPlayer p, double exp) {
        CompoundTag d = data(p);
        int lvl = level(p); int gained = 0;
        double have = d.getDouble("exp") + exp;
        // Excess carries over. Starting at level 1 with 40 EXP: 40 - 10 = 30 reaches level 2, 30 -
        // 28.28 = 1.72 reaches level 3, and need(3) = 51.96 stops the loop, so gained = 2.
        while (lvl < capOf(p) && have >= need(lvl)) { have -= need(lvl); lvl++; gained++; }
        // at the cap, stored EXP is clamped to one level's worth
        if (lvl >= capOf(p)) have = Math.min(have, need(lvl));
        // Written even without a level-up, so partial EXP is never lost.
        d.putInt("lvl", lvl); d.putDouble("exp", have);
        if (gained > 0) {
            // Points are granted per level gained, so a multi-level jump pays them all at once.
            d.putInt("pts", d.getInt("pts") + gained * AddonSkillConfig.SYSTEM_POINTS_PER_LEVEL.get());
            // full recovery on level-up
            p.setHealth(p.getMaxHealth());
            EpUtil.refill(p);
            // Mastery and stats are refreshed before the notices so the synced state already shows
            // the new level.
            syncMastery(p);
            applyStats(p);
            com.fenbelia.tensuraaddon.entity.SkillFxEntity.spawn(com.fenbelia.tensuraaddon.entity.SkillFxEntity.Kind.SYSTEM_LEVEL_UP, p.level(), p, null, p.position(),
                role(p) == 3 ? -1f : 1f);
            p.level().playSound(null, p.blockPosition(), net.minecraft.sounds.SoundEvents.PLAYER_LEVELUP, net.minecraft.sounds.SoundSource.PLAYERS, 1f, 1.2f);
            window(p, "level_up", String.valueOf(lvl));
            // System users at the job level get the job-change offer
            if (role(p) == 1 && lvl >= JOB_LEVEL) offerJobChange(p);
        }
        // Always synced, so the EXP bar moves even when no level was gained.
        sync(p, null);
    }

    /** Mirrors the level into each path skill's mastery: the System up to 400,
     * the Necromancer over the levels past the job change, the Monarch over the
     * levels past the configured max level (at most 100). */
    private static void syncMastery(net.minecraft.server.level.ServerPlayer p) {
        int lvl = level(p);
        io.github.manasmods.manascore.skill.api.ManasSkillInstance sys = instance(p, com.fenbelia.tensuraaddon.skill.SystemSkill.class);
        io.github.manasmods.manascore.skill.api.ManasSkillInstance nec = instance(p, com.fenbelia.tensuraaddon.skill.ShadowNecromancerSkill.class);
        // System mastery is 10 per level, capped at 400, so it is full at level 40 (JOB_LEVEL).
        // The write and markDirty happen only when the value differs.
        if (sys != null && sys.getMastery() != Math.min(400, lvl * 10)) {
            sys.setMastery(Math.min(400, lvl * 10));
            sys.markDirty();
        }
        int max = AddonSkillConfig.SYSTEM_MAX_LEVEL.get();
        // Necromancer mastery spreads 600 over the levels between the job change and the max
        // level. With max 100 and level 70: 30 * 600 / 60 = 300. Math.max(1, ...) avoids dividing
        // by zero when the max level is configured at or below JOB_LEVEL.
        double m = Math.max(0, lvl - JOB_LEVEL) * 600.0 / Math.max(1, max - JOB_LEVEL);
        if (nec != null && nec.getMastery() != Math.min(nec.getMaxMastery(), m)) {
            nec.setMastery(Math.min(nec.getMaxMastery(), m));
            nec.markDirty();
        }
        io.github.manasmods.manascore.skill.api.ManasSkillInstance mon = instance(p, com.fenbelia.tensuraaddon.skill.ShadowMonarchSkill.class);
        // Monarch mastery is one point per level past the max level, from 0 up to 100.
        double mm = Math.min(100, Math.max(0, lvl - max));
        if (mon != null && mon.getMastery() != mm) {
            mon.setMastery(mm);
            mon.markDirty();
        }
    }

    // -------------------------------------------------- stats + modifiers ----

    /** Applies the allocated stat points as percentage attribute modifiers,
     * re-applied only when the value changed. */
    public static void applyStats(net.minecraft.server.level.ServerPlayer p) {
        CompoundTag d = data(p);
        // Without a role the percentage is 0, so every modifier below is removed instead of
        // applied.
        double pct = role(p) > 0 ? AddonSkillConfig.SYSTEM_STAT_PERCENT.get() : 0;
        // Modifiers use ADD_MULTIPLIED_BASE, so the amount is a fraction of the base value: 10
        // points at pct 0.02 add 0.2, i.e. +20% of base.
        mod(p, Attributes.ATTACK_DAMAGE, "str", d.getInt("str") * pct);
        // Agility gives only half its percentage to movement speed.
        mod(p, Attributes.MOVEMENT_SPEED, "agi",  d.getInt("agi") * pct * 0.5);
        mod(p, Attributes.ATTACK_SPEED,   "agi_1",d.getInt("agi") * pct);   // own id; mod() removes by id
        mod(p, TensuraAttributes.MAX_AURA,      "per", d.getInt("per") * pct);
        mod(p, Attributes.MAX_HEALTH,     "vit", d.getInt("vit") * pct);
        mod(p, TensuraAttributes.MAX_MAGICULE,  "int", d.getInt("int") * pct);
    }

    private static void mod(net.minecraft.server.level.ServerPlayer p, net.minecraft.core.Holder<net.minecraft.world.entity.ai.attributes.Attribute> attr, String stat, double amount) {
        net.minecraft.world.entity.ai.attributes.AttributeInstance a = p.getAttribute(attr);
        if (a == null) return; // attribute missing
        // One fixed id per stat, so re-applying replaces the modifier instead of stacking it.
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("ascension", "system_" + stat);
        // unchanged -> leave it
        net.minecraft.world.entity.ai.attributes.AttributeModifier cur = a.getModifier(id);
        // The amount is recomputed the same way every second, so exact equality is enough to skip
        // unchanged modifiers.
        if (cur != null && cur.amount() == amount) return;
        if (cur != null) a.removeModifier(id);   // addPermanentModifier THROWS on a dup id
        // A zero amount leaves no modifier at all.
        if (amount == 0) return;
        a.addPermanentModifier(new net.minecraft.world.entity.ai.attributes.AttributeModifier(
            id, amount, net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
    }

    public static void spendStat(net.minecraft.server.level.ServerPlayer p, String stat) {
        CompoundTag d = data(p);
        // The stat name must be one of STATS, so a request cannot move points into other keys of
        // the tag such as "pts" or "role".
        if (role(p) == 0 || d.getInt("pts") <= 0 || !java.util.Arrays.asList(STATS).contains(stat)) return;
        d.putInt("pts", d.getInt("pts") - 1);
        d.putInt(stat, d.getInt(stat) + 1);
        applyStats(p);
        sync(p, null);
    }

    // ----------------------------------------------------- daily quest ----

    /** Per-tick upkeep; the heavier work runs about once a second. */
    public static void tickPlayer(net.minecraft.server.level.ServerPlayer p) {
        CompoundTag d = data(p);
        // crouches count on the rising edge; distance is tallied per tick
        if (d.getInt("role") == 1) {
            // In-memory only. The first entry is seeded with the current position, so the first
            // tick adds no distance. Slot 2 holds the crouch state of the previous tick.
            double[] last = LAST.computeIfAbsent(p.getUUID(), k -> new double[]{p.getX(), p.getZ(), 0});
            boolean sneak = p.isShiftKeyDown();
            // Counts only the tick where sneaking starts, so holding sneak is one crouch.
            if (sneak && last[2] == 0) d.putInt("q_crouch", d.getInt("q_crouch") + 1);
            last[2] = sneak ? 1 : 0;
            // Distance counts only on foot: airborne and riding movement add nothing.
            if (p.onGround() && !p.isPassenger()) {            // not airborne / not riding
                double dx = p.getX() - last[0], dz = p.getZ() - last[1];
                double step = Math.sqrt(dx * dx + dz * dz);
                // steps of 2+ blocks in one tick are teleports or setbacks, not walking
                if (step < 2.0) d.putDouble("q_dist", d.getDouble("q_dist") + step);
            }
            // The position is updated every tick, even in the air, so distance covered by a jump
            // or ride is not added on landing.
            last[0] = p.getX(); last[1] = p.getZ();
        }
        // MONARCH DOMAIN: keep its aura entity alive while active
        if (domainOn(p)) com.fenbelia.tensuraaddon.entity.SkillAuraEntity.ensure(p,
            com.fenbelia.tensuraaddon.entity.SkillAuraEntity.Kind.MONARCH_DOMAIN,
            AddonSkillConfig.MONARCH_DOMAIN_RADIUS.get().floatValue());
        // Adding the entity id spreads the players over different ticks, so they don't all do the
        // heavy work on the same tick.
        if (((p.tickCount + p.getId()) % 20) != 0) return;   // ~1/s

        // the role follows the highest path skill the player has learned
        int role = instance(p, ShadowMonarchSkill.class) != null ? 3
            : instance(p, com.fenbelia.tensuraaddon.skill.ShadowNecromancerSkill.class) != null ? 2
            : instance(p, com.fenbelia.tensuraaddon.skill.SystemSkill.class) != null ? 1 : 0;
        if (role != d.getInt("role")) {
            d.putInt("role", role);
            sync(p, null, true);   // role change -> refresh, army included
        }
        // Re-applied every second, which also strips the modifiers right after the role drops to
        // 0.
        applyStats(p);

        if (role == 0) return;

        // A player who reached a role without onLearn still gets a starting level.
        if (!d.contains("lvl")) d.putInt("lvl", 1);
        syncMastery(p);

        if (role == 1) {
            dailyQuest(p, d);
            // remind about the job change while it's still unmade
            if (level(p) >= JOB_LEVEL && p.tickCount % 1200 < 20) offerJobChange(p);
        }
        penaltyTick(p, d);
        if (role == 3) domainTick(p); else p.getPersistentData().remove(DOMAIN);   // domain is Monarch-only
    }

    /** per-player last step position + crouching flag. */
    private static final java.util.Map<java.util.UUID, double[]> LAST = new java.util.HashMap<>();

    /** The daily quest: hit, jump, crouch and walk goals reset every in-game day.
     * Finishing pays stat points and a full recovery; missing a day may start the penalty zone. */
    private static void dailyQuest(net.minecraft.server.level.ServerPlayer p, CompoundTag d) {
        // The day index comes from overworld day time, 24000 ticks per day. Any change of the
        // index, forward or back, counts as a new day.
        long day = p.server.overworld().getDayTime() / 24000L;
        if (!d.contains("q_day")) { d.putLong("q_day", day); }   // quest starts the day they first get the System
        if (day != d.getLong("q_day")) {                          // new day
            // Read before q_done is reset below; otherwise every day would count as finished.
            boolean missed = !d.getBoolean("q_done");             // didn't finish -> penalty (if enabled)
            d.putLong("q_day", day); d.putBoolean("q_done", false);
            // clear all progress
            for (String k : new String[]{"q_hits", "q_jumps", "q_crouch"}) d.putInt(k, 0);
            d.putDouble("q_dist", 0);
            // The player gets either the penalty or the new-quest notice, never both.
            if (missed && AddonSkillConfig.SYSTEM_PENALTY.get()) startPenalty(p, d);
            else window(p, "daily_new");
        }
        // Once q_done is set, the reward can't be paid again that day.
        if (!d.getBoolean("q_done")) {
            // every action hits its OWN threshold once -- any order, any pacing.
            if (d.getInt("q_hits") >= AddonSkillConfig.SYSTEM_DAILY_HITS.get()
                && d.getInt("q_jumps") >= AddonSkillConfig.SYSTEM_DAILY_JUMPS.get()
                && d.getInt("q_crouch") >= AddonSkillConfig.SYSTEM_DAILY_CROUCHES.get()
                && d.getDouble("q_dist") >= AddonSkillConfig.SYSTEM_DAILY_DISTANCE.get()) {
                d.putBoolean("q_done", true);
                d.putInt("pts", d.getInt("pts") + AddonSkillConfig.SYSTEM_DAILY_POINTS.get());
                p.setHealth(p.getMaxHealth());                    // reward = full recovery
                EpUtil.refill(p);
                p.level().playSound(null, p.blockPosition(), net.minecraft.sounds.SoundEvents.PLAYER_LEVELUP, net.minecraft.sounds.SoundSource.PLAYERS, 1f, 1.5f);
                window(p, "daily_done", String.valueOf(AddonSkillConfig.SYSTEM_DAILY_POINTS.get()));
            }
        }
        // Sent every second so an open menu shows live progress.
        sync(p, null);   // live quest progress into any open menu
    }

    // ---- daily-quest event hooks ----------------

    // A hit counts only when the player struck directly (not projectiles or
    // indirect damage) and the target isn't the player.
    public static void onHit(net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent e) {
        if (!(e.getSource().getEntity() instanceof net.minecraft.server.level.ServerPlayer p)) return;
        // Requiring the direct entity to be the player leaves out projectiles and other indirect
        // damage.
        if (e.getSource().getDirectEntity() != p || e.getEntity() == p) return;  // direct hit, but not on self
        // Counters freeze once the day's quest is done.
        if (role(p) != 1 || data(p).getBoolean("q_done")) return;
        data(p).putInt("q_hits", data(p).getInt("q_hits") + 1);
    }

    // jump TRIGGER, not held.
    public static void onJump(net.neoforged.neoforge.event.entity.living.LivingEvent.LivingJumpEvent e) {
        if (!(e.getEntity() instanceof net.minecraft.server.level.ServerPlayer p)) return;
        if (role(p) != 1 || data(p).getBoolean("q_done")) return;
        data(p).putInt("q_jumps", data(p).getInt("q_jumps") + 1);
    }
    // crouch and run-distance are tallied in tickPlayer's step block.

    // --------------------------------------------------------- penalty ----

    /** Penalty zone: configured mobs spawn around the player and hunt them
     * until SYSTEM_PENALTY_SECONDS run out. */
    @SuppressWarnings("unchecked")
    private static void startPenalty(net.minecraft.server.level.ServerPlayer p, CompoundTag d) {
        net.minecraft.server.level.ServerLevel level = p.serverLevel();
        java.util.List<? extends String> ids = (java.util.List<? extends String>) AddonSkillConfig.SYSTEM_PENALTY_MOBS.get();
        int spawned = 0;
        // An empty mob list spawns nothing; no countdown is then started.
        for (int i = 0; i < AddonSkillConfig.SYSTEM_PENALTY_COUNT.get() && !ids.isEmpty(); i++) {
            net.minecraft.world.entity.EntityType<?> type =
                net.minecraft.world.entity.EntityType.byString(ids.get(p.getRandom().nextInt(ids.size()))).orElse(null);
            // Unknown ids in the list are skipped, so that spawn slot is simply lost.
            if (type == null) continue;   // typo in config -> skip, don't crash
            net.minecraft.world.entity.Entity e = type.create(level);
            if (e == null) continue;
            // start on the player, then look for a free spot on solid ground nearby
            e.moveTo(p.getX(), p.getY(), p.getZ(), p.getRandom().nextFloat() * 360f, 0f);
            for (int tries = 0; tries < 12; tries++) {
                double ang = p.getRandom().nextDouble() * Math.PI * 2;
                // Up to 12 random points on a ring of 5 to 10 blocks, within 2 blocks above or
                // below the player's feet.
                double r = 5 + p.getRandom().nextDouble() * 5;   // ring 5-10
                BlockPos at = BlockPos.containing(p.getX() + Math.cos(ang) * r, p.getY() + p.getRandom().nextInt(5) - 2, p.getZ() + Math.sin(ang) * r);
                if (level.getBlockState(at.below()).isSolid()) {
                    e.moveTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, e.getYRot(), 0f);
                    // Kept only if the mob's box fits there; otherwise it goes back onto the
                    // player and the next try runs.
                    if (level.noCollision(e)) break;
                    e.moveTo(p.getX(), p.getY(), p.getZ(), e.getYRot(), 0f);   // revert on failure
                }
            }
            // Tagged before it is added, so the drop, XP, soul and cleanup hooks see it as a
            // penalty mob from its first tick.
            e.getPersistentData().putUUID(PENALTY, p.getUUID());
            if (e instanceof net.minecraft.world.entity.Mob m) {
                m.setPersistenceRequired();                  // never despawn mid-countdown
                m.setTarget(p);                              // attack the player FROM spawn
            }
            level.addFreshEntity(e);
            spawned++;
        }
        // With no mob spawned no countdown is started; adminPenalty then reports that the start
        // failed.
        if (spawned == 0) return;
        // Uses game time, not day time, so changing the time of day doesn't shorten the penalty.
        // 300 seconds = 6000 ticks.
        d.putLong("pen_until", level.getGameTime() + AddonSkillConfig.SYSTEM_PENALTY_SECONDS.get() * 20L);
        p.addEffect(new net.minecraft.world.effect.MobEffectInstance(
            net.minecraft.world.effect.MobEffects.DARKNESS, 60, 0, false, false));
        p.level().playSound(null, p.blockPosition(), net.minecraft.sounds.SoundEvents.ELDER_GUARDIAN_CURSE, net.minecraft.sounds.SoundSource.PLAYERS, 1f, 0.8f);
        window(p, "penalty_start", String.valueOf(AddonSkillConfig.SYSTEM_PENALTY_SECONDS.get()));
    }

    private static void penaltyTick(net.minecraft.server.level.ServerPlayer p, CompoundTag d) {
        if (!d.contains("pen_until")) return;
        // Each second during the countdown, every penalty mob in range is pointed back at the
        // player.
        if (p.serverLevel().getGameTime() < d.getLong("pen_until")) {
            for (net.minecraft.world.entity.Mob m : penaltyMobs(p))
                if (m.getTarget() != p) m.setTarget(p);
            return;
        }
        endPenalty(p, d, "penalty_done");   // time's up -- survived
    }

    /** This player's penalty mobs within 96 blocks. */
    private static java.util.List<net.minecraft.world.entity.Mob> penaltyMobs(net.minecraft.server.level.ServerPlayer p) {
        // Only mobs within 96 blocks are found here; tickShadow discards farther ones once
        // pen_until is gone.
        return p.serverLevel().getEntitiesOfClass(net.minecraft.world.entity.Mob.class,
            p.getBoundingBox().inflate(96),
            m -> m.getPersistentData().hasUUID(PENALTY)
                && p.getUUID().equals(m.getPersistentData().getUUID(PENALTY)));
    }

    /** Clear the penalty mobs (discarded silently) and say why. */
    private static void endPenalty(net.minecraft.server.level.ServerPlayer p, CompoundTag d, String msg) {
        // Removed first, so tickShadow also discards penalty mobs that penaltyMobs did not reach.
        d.remove("pen_until");
        for (net.minecraft.world.entity.Mob m : penaltyMobs(p)) m.discard();
        window(p, msg);   // penalty_done / penalty_failed
    }

    // ----------------------------------------------------- job change ----

    /** Asks the client to show the job-change prompt. */
    private static void offerJobChange(net.minecraft.server.level.ServerPlayer p) {
        CompoundTag out = new CompoundTag();
        out.putBoolean("job", true);
        net.neoforged.neoforge.network.PacketDistributor.sendToPlayer(p,
            new com.fenbelia.tensuraaddon.network.SystemPayload(out));
    }

    /** Trades the System for the Shadow Necromancer skill at the job level. */
    public static void jobChange(net.minecraft.server.level.ServerPlayer p) {
        // Only a System user at or past the job level can change jobs.
        if (role(p) != 1 || level(p) < JOB_LEVEL) return;
        var nec = io.github.manasmods.manascore.skill.api.SkillAPI.getSkillRegistry()
            .get(ResourceLocation.fromNamespaceAndPath("ascension", "shadow_necromancer"));
        if (nec == null) return;
        // The Necromancer skill is learned before the System is forgotten.
        io.github.manasmods.tensura.ability.SkillHelper.learnSkill(p, nec, -1);
        io.github.manasmods.manascore.skill.api.SkillAPI.getSkillsFrom(p).forgetSkill(
            ResourceLocation.fromNamespaceAndPath("ascension", "the_system"), null);
        CompoundTag d = data(p);
        // Set directly, so role() returns 2 at once instead of after the next once-a-second check.
        d.putInt("role", 2);
        // A running penalty zone ends as done, not failed.
        if (d.contains("pen_until")) endPenalty(p, d, "penalty_done");   // purge the old job's zone
        com.fenbelia.tensuraaddon.entity.SkillFxEntity.spawn(com.fenbelia.tensuraaddon.entity.SkillFxEntity.Kind.ARISE, p.level(), p, null, p.position(), 3f);
        p.level().playSound(null, p.blockPosition(), net.minecraft.sounds.SoundEvents.WITHER_SPAWN, net.minecraft.sounds.SoundSource.PLAYERS, 0.7f, 1.4f);
        window(p, "job_done");
        sync(p, null);
    }

    // ============================================ soul collection ----

    /** Ends a running penalty when its player dies; a shadow's death starts its
     * re-form clock; other kills by a Necromancer or Monarch (or their shadows)
     * leave a soul flame. */
    public static void onDeath(LivingDeathEvent e) {
        LivingEntity victim = e.getEntity();
        // A player who dies during the penalty fails it. A cancelled death does not count.
        if (victim instanceof ServerPlayer sp && !e.isCanceled() && data(sp).contains("pen_until"))
            endPenalty(sp, data(sp), "penalty_failed");
        // Players never leave soul flames.
        if (!(victim.level() instanceof ServerLevel level) || e.isCanceled() || victim instanceof Player) return;
        // A shadow's death only starts its re-form clock; it never becomes a new soul.
        if (victim.getPersistentData().hasUUID(SHADOW)) {
            Army.get(level.getServer()).fallen(victim, level.getGameTime());
            return;
        }
        // Penalty mobs and PersonalFoeEntity leave no soul.
        if (victim.getPersistentData().hasUUID(PENALTY)) return;
        if (victim instanceof PersonalFoeEntity) return;
        Entity killer = e.getSource().getEntity();
        // a shadow's kill belongs to its owner
        if (killer != null && !(killer instanceof Player) && killer.getPersistentData().hasUUID(SHADOW))
            killer = level.getPlayerByUUID(killer.getPersistentData().getUUID(SHADOW));
        if (killer instanceof ServerPlayer p && role(p) >= 2)
            SoulFlameEntity.spawn(level, p, victim, soulData(victim), role(p) == 3);
    }

    /** Entity NBT for a soul or a stored body, without identity, damage, effect and rider state. */
    private static CompoundTag soulData(LivingEntity victim) {
        // UUID is removed so a raised body gets a new one (store() puts it back for cached
        // shadows). Health and status are removed because makeShadow restores the body to full
        // anyway.
        CompoundTag nbt = victim.saveWithoutId(new CompoundTag());
        for (String k : new String[]{"UUID", "Health", "DeathTime", "HurtTime", "HurtByTimestamp", "active_effects",
                "Fire", "Motion", "Leash", "Passengers"})
            nbt.remove(k);
        // saveWithoutId omits the type id, and loadEntityRecursive needs it to pick the entity
        // type.
        nbt.putString("id", String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(victim.getType())));
        return nbt;
    }

    private static final ResourceLocation MONARCH_BUFF = ResourceLocation.fromNamespaceAndPath("ascension", "monarch_shadow");

    /** Shadow upkeep: penalty-mob cleanup, army bookkeeping, Monarch buff, and
     * following / fighting for the owner. */
    public static void tickShadow(net.neoforged.neoforge.event.tick.EntityTickEvent.Post e) {
        if (!(e.getEntity() instanceof net.minecraft.world.entity.LivingEntity le) || le.level().isClientSide) return;
        // Runs on every living entity, so the work here is limited to every 10th tick.
        if ((le.tickCount % 10) != 0) return;   // 2x/s is plenty
        // penalty mobs vanish once their player's penalty is over
        if (le.getPersistentData().hasUUID(PENALTY)) {
            net.minecraft.server.level.ServerPlayer of = le.getServer().getPlayerList().getPlayer(le.getPersistentData().getUUID(PENALTY));
            // Penalty mobs whose player is offline are kept until the player is back and the
            // penalty has ended.
            if (of != null && !data(of).contains("pen_until")) le.discard();
            return;
        }
        if (!le.getPersistentData().hasUUID(SHADOW)) return;
        // Inside the every-10-ticks gate this is true every other pass, i.e. once a second.
        if (le.tickCount % 20 == 0) Army.get(le.getServer()).seen(le);
        java.util.UUID ownerId = le.getPersistentData().getUUID(SHADOW);
        net.minecraft.world.entity.player.Player owner = le.level().getPlayerByUUID(ownerId);
        // the Monarch flag is refreshed only while the owner is in this level; otherwise the last value stays
        if (owner != null)
            le.getPersistentData().putBoolean(MONARCH, role(owner) == 3);
        boolean monarch = le.getPersistentData().getBoolean(MONARCH);
        com.fenbelia.tensuraaddon.entity.SkillAuraEntity.ensure(le,
            monarch
                ? com.fenbelia.tensuraaddon.entity.SkillAuraEntity.Kind.SHADOW_MONARCH
                : com.fenbelia.tensuraaddon.entity.SkillAuraEntity.Kind.SHADOW,
            le.getBbHeight());
        // the Monarch's shadows get a health and damage multiplier
        double buff = monarch ? AddonSkillConfig.MONARCH_SHADOW_BUFF.get() : 0;
        for (net.minecraft.core.Holder<net.minecraft.world.entity.ai.attributes.Attribute> attr
                : java.util.List.of(Attributes.MAX_HEALTH, Attributes.ATTACK_DAMAGE)) {
            var a = le.getAttribute(attr);
            if (a == null) continue;
            net.minecraft.world.entity.ai.attributes.AttributeModifier cur = a.getModifier(MONARCH_BUFF);
            // Same replace-by-id pattern as mod(): unchanged amounts cause no writes, and a buff
            // of 0 leaves no modifier.
            if (cur != null && cur.amount() == buff) continue;   // steady state -> zero writes
        if (cur != null) a.removeModifier(MONARCH_BUFF);    // addPermanentModifier THROWS on a dup id
            if (buff > 0) a.addPermanentModifier(new net.minecraft.world.entity.ai.attributes.AttributeModifier(
                MONARCH_BUFF, buff, net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        }
        if (owner == null || !(le instanceof net.minecraft.world.entity.Mob m)) return;
        // ---- drop friendly or dead targets, then take on whatever the owner is fighting ----
        if (m.getTarget() != null && (friend(owner, m.getTarget()) || !m.getTarget().isAlive())) m.setTarget(null);
        if (m.getTarget() == null) {
            net.minecraft.world.entity.LivingEntity foe = owner.getLastHurtByMob() != null && owner.getLastHurtByMob().isAlive()
                ? owner.getLastHurtByMob() : owner.getLastHurtMob();   // whoever hit the owner, else whoever the owner hit
            // Only foes within 32 blocks of the owner are taken on.
            if (foe != null && foe.isAlive() && !friend(owner, foe) && foe.distanceTo(owner) < 32) m.setTarget(foe);
        }
        boolean stay;
        // SubordinateHelper may throw for entities it does not handle; those count as not ordered
        // to stay.
        try { stay = SubordinateHelper.isOrderedToStay(m); } catch (RuntimeException ex) { stay = false; }
        if (stay) return;   // stand-ground order
        double d = m.distanceTo(owner);
        // Over 32 blocks away the shadow teleports. Between 8 and 32 it walks faster, but only
        // when it has no target, so a fight is not broken off.
        if (d > 32) m.teleportTo(owner.getX(), owner.getY(), owner.getZ());   // far behind -> hard recall
        else if (d > 8 && m.getTarget() == null) m.getNavigation().moveTo(owner, 1.25);   // slightly behind -> hurry (idle only)
    }

    /** Shadow Exchange: the player and one of their shadows swap places. The nearest
     * shadow in the aim wins; without one in the aim, the farthest shadow is picked. */
    public static void shadowExchange(net.minecraft.server.level.ServerPlayer p,
            io.github.manasmods.manascore.skill.api.ManasSkillInstance si) {
        // Cooldown slot 3 belongs to Shadow Exchange.
        if (si.onCoolDown(3)) return;
        net.minecraft.world.entity.LivingEntity best = null; double bestScore = -1;
        Vec3 eye = p.getEyePosition(), look = p.getLookAngle();
        for (net.minecraft.world.entity.LivingEntity s : p.serverLevel().getEntitiesOfClass(
                net.minecraft.world.entity.LivingEntity.class, p.getBoundingBox().inflate(256),
                x -> x.getPersistentData().hasUUID(SHADOW)
                    && p.getUUID().equals(x.getPersistentData().getUUID(SHADOW)) && x.isAlive())) {
            Vec3 to = s.position().add(0, s.getBbHeight() * 0.5, 0).subtract(eye);
            // Shadows within about 18 degrees of the aim (dot > 0.95) score 1000 minus distance.
            // Others score their distance. The search box reaches at most about 443 blocks, so any
            // aimed shadow beats any unaimed one; among aimed shadows the nearest wins, among the
            // rest the farthest.
            double score = to.normalize().dot(look) > 0.95 ? 1000 - to.length() : to.length();
            if (score > bestScore) { bestScore = score; best = s; }
        }
        if (best == null) { window(p, "no_shadow"); return; }   // no shadow of yours nearby
        // Energy is checked only after a shadow was found, so a failed search costs nothing.
        if (io.github.manasmods.tensura.util.EnergyHelper.isOutOfEnergy(p, 0, AddonSkillConfig.MONARCH_EXCHANGE_MP.get())) return;
        // Both positions are taken before either teleport, so the swap uses the starting points.
        Vec3 a = p.position(), b = best.position();
        com.fenbelia.tensuraaddon.entity.SkillFxEntity.spawn(com.fenbelia.tensuraaddon.entity.SkillFxEntity.Kind.SHADOW_SINK, p.level(), null, null, a, -2f);
        com.fenbelia.tensuraaddon.entity.SkillFxEntity.spawn(com.fenbelia.tensuraaddon.entity.SkillFxEntity.Kind.SHADOW_SINK, p.level(), null, null, b, -2f);
        p.teleportTo(b.x, b.y, b.z); best.teleportTo(a.x, a.y, a.z);
        p.level().playSound(null, p.blockPosition(), net.minecraft.sounds.SoundEvents.ENDERMAN_TELEPORT, net.minecraft.sounds.SoundSource.PLAYERS, 1f, 0.5f);
        // The cooldown starts only after a successful swap.
        si.setCoolDown(AddonSkillConfig.MONARCH_EXCHANGE_COOLDOWN.get(), 3);
    }

    /** Ruler's Authority: lifts the foe you look at, then drives it into the ground. */
    public static void rulersAuthority(net.minecraft.server.level.ServerPlayer p,
            io.github.manasmods.manascore.skill.api.ManasSkillInstance si) {
        if (si.onCoolDown(4)) return;
        // pick the visible foe closest to the crosshair
        Vec3 eye = p.getEyePosition(), look = p.getLookAngle();
        // Starting at 0.96 accepts only foes within about 16 degrees of the crosshair; the highest
        // dot, i.e. the most centred foe, wins.
        net.minecraft.world.entity.LivingEntity target = null; double best = 0.96;
        for (net.minecraft.world.entity.LivingEntity x : p.serverLevel().getEntitiesOfClass(
                net.minecraft.world.entity.LivingEntity.class, p.getBoundingBox().inflate(32),
                x -> x != p && x.isAlive() && !friend(p, x) && x.distanceTo(p) <= 32 && p.hasLineOfSight(x))) {
            double dot = x.position().add(0, x.getBbHeight() * 0.5, 0).subtract(eye).normalize().dot(look);
            if (dot > best) { best = dot; target = x; }
        }
        if (target == null || io.github.manasmods.tensura.util.EnergyHelper.isOutOfEnergy(p, 0, AddonSkillConfig.MONARCH_RULER_MP.get())) return;
        final net.minecraft.world.entity.LivingEntity t = target;
        // hurtMarked makes the server send the new velocity to the client.
        t.setDeltaMovement(0, 1.1, 0); t.hurtMarked = true;   // lift them off the ground first
        // Slowness at amplifier 9 for 20 ticks keeps the target from moving off during the lift.
        t.addEffect(new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.MOVEMENT_SLOWDOWN, 20, 9, false, false));   // held in the air
        p.level().playSound(null, t.blockPosition(), net.minecraft.sounds.SoundEvents.EVOKER_CAST_SPELL, net.minecraft.sounds.SoundSource.PLAYERS, 1.2f, 0.5f);
        // the slam lands with the effect's strike, 14 ticks later
        com.fenbelia.tensuraaddon.entity.SkillFxEntity.spawn(com.fenbelia.tensuraaddon.entity.SkillFxEntity.Kind.RULER, p.level(), p, t, t.position(), t.getBbHeight())
            .strikeAt(14, () -> {
                // A target that died during the delay is not slammed.
                if (!t.isAlive()) return;
                t.setDeltaMovement(0, -3.5, 0); t.hurtMarked = true;   // then slammed down
                t.hurt(p.damageSources().playerAttack(p), AddonSkillConfig.MONARCH_RULER_DAMAGE.get().floatValue());
                t.level().playSound(null, t.blockPosition(), net.minecraft.sounds.SoundEvents.GENERIC_EXPLODE.value(), net.minecraft.sounds.SoundSource.PLAYERS, 0.8f, 0.6f);
            });
        // The cooldown starts when the cast begins, not when the slam lands.
        si.setCoolDown(AddonSkillConfig.MONARCH_RULER_COOLDOWN.get(), 4);
    }

    // ----------------------------------------- Monarch domain ----

    public static final String DOMAIN = "ascension:monarch_domain";

    public static void toggleDomain(net.minecraft.server.level.ServerPlayer p,
            io.github.manasmods.manascore.skill.api.ManasSkillInstance si) {
        // Turning it off removes the key, so domainOn reads false.
        boolean on = !p.getPersistentData().getBoolean(DOMAIN);
        if (on) p.getPersistentData().putBoolean(DOMAIN, true);
        else p.getPersistentData().remove(DOMAIN);
        p.level().playSound(null, p.blockPosition(), on
            ? net.minecraft.sounds.SoundEvents.BEACON_ACTIVATE : net.minecraft.sounds.SoundEvents.BEACON_DEACTIVATE,
            net.minecraft.sounds.SoundSource.PLAYERS, 1f, 0.5f);
    }
    public static boolean domainOn(net.minecraft.world.entity.LivingEntity e) { return e.getPersistentData().getBoolean(DOMAIN); }

    /** Each second while active: costs magicule, buffs your own shadows inside the
     * radius and slows and weakens hostiles (or mobs targeting you) there. */
    private static void domainTick(net.minecraft.server.level.ServerPlayer p) {
        // Called once a second from tickPlayer, so the magicule cost is per second.
        if (!domainOn(p)) return;
        // Without enough energy the domain switches itself off.
        if (io.github.manasmods.tensura.util.EnergyHelper.isOutOfEnergy(p, 0, AddonSkillConfig.MONARCH_DOMAIN_MP.get())) {
            p.getPersistentData().remove(DOMAIN); return;   // out of energy -> collapses
        }
        double r = AddonSkillConfig.MONARCH_DOMAIN_RADIUS.get();
        for (net.minecraft.world.entity.LivingEntity x : p.serverLevel().getEntitiesOfClass(
                net.minecraft.world.entity.LivingEntity.class, p.getBoundingBox().inflate(r),
                x -> x.isAlive() && x.distanceTo(p) <= r)) {
            // your own shadows
            if (x.getPersistentData().hasUUID(SHADOW)
                && p.getUUID().equals(x.getPersistentData().getUUID(SHADOW))) {
                // Effects last 50 ticks and are renewed every 20, so they never run out while the
                // shadow stays inside.
                x.addEffect(new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.DAMAGE_BOOST, 50, 1, false, false));
                x.addEffect(new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.DAMAGE_RESISTANCE, 50, 0, false, false));
                x.addEffect(new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.MOVEMENT_SPEED, 50, 0, false, false));
                x.addEffect(new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.REGENERATION, 50, 0, false, false));
                continue;
            }
            // hostiles and anything targeting you, unless friendly
            if (!friend(p, x) && (x instanceof net.minecraft.world.entity.monster.Enemy
                    || x instanceof net.minecraft.world.entity.Mob m && m.getTarget() == p)) {
                x.addEffect(new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.MOVEMENT_SLOWDOWN, 50, 1, false, false));
                x.addEffect(new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.WEAKNESS, 50, 0, false, false));
            }
        }
    }
    /**
     * Mode numbers matching the cooldown slots used by shadowExchange (3) and rulersAuthority (4).
     */
    private static final class ShadowMonarchSkillModes { static final int EXCHANGE = 3, RULER = 4; }

    /** True for the owner, the owner's shadows and the owner's Tensura subordinates. */
    public static boolean friend(net.minecraft.world.entity.player.Player owner, net.minecraft.world.entity.LivingEntity x) {
        if (x == owner) return true;
        if (x.getPersistentData().hasUUID(SHADOW) && owner.getUUID().equals(x.getPersistentData().getUUID(SHADOW))) return true;
        // SubordinateHelper may throw for entities it does not handle; those count as not
        // friendly.
        try { return owner.getUUID().equals(SubordinateHelper.getSubordinateOwnerUUID(x)); } catch (RuntimeException ignored) { return false; }
    }

    /** shadows never switch targets onto their owner's side */
    public static void onChangeTarget(net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent e) {
        CompoundTag pd = e.getEntity().getPersistentData();
        if (!pd.hasUUID(SHADOW) || e.getNewAboutToBeSetTarget() == null) return;
        net.minecraft.world.entity.player.Player owner = e.getEntity().level().getPlayerByUUID(pd.getUUID(SHADOW));
        // Cancelling keeps the old target, so a shadow never turns on its owner, a fellow shadow
        // or an owned subordinate.
        if (owner != null && friend(owner, e.getNewAboutToBeSetTarget())) e.setCanceled(true);
    }

    /** no damage between an owner and their shadows, or between shadows of one owner */
    public static void onFriendlyFire(net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent e) {
        if (!(e.getSource().getEntity() instanceof net.minecraft.world.entity.LivingEntity attacker)) return;
        net.minecraft.world.entity.LivingEntity victim = e.getEntity();
        // Each side is reduced to an owner id: a player's own UUID, or a shadow's owner. A mob
        // that is not a shadow gets null.
        java.util.UUID a = attacker instanceof net.minecraft.world.entity.player.Player ? attacker.getUUID()
            : attacker.getPersistentData().hasUUID(SHADOW) ? attacker.getPersistentData().getUUID(SHADOW) : null;
        java.util.UUID v = victim instanceof net.minecraft.world.entity.player.Player ? victim.getUUID()
            : victim.getPersistentData().hasUUID(SHADOW) ? victim.getPersistentData().getUUID(SHADOW) : null;
        // A shadow hitting its owner, the owner hitting their shadow, and two shadows of one owner
        // hitting each other are cancelled. One player hitting themselves is not affected, and a
        // shadow vs. another player never matches.
        if (a != null && a.equals(v) && attacker != victim
                && (attacker.getPersistentData().hasUUID(SHADOW) || victim.getPersistentData().hasUUID(SHADOW)))
            e.setCanceled(true);   // same army
    }

    // ---------------------------------------------- command/admin hooks ----

    public static void openMenu(net.minecraft.server.level.ServerPlayer p, String tab) { sync(p, tab); }

    /** Sends the current state to the client; `open` names a menu tab to open.
     * The army list is included only when a tab is being opened. */
    public static void sync(net.minecraft.server.level.ServerPlayer p, String open) { sync(p, open, open != null); }

    /**
     * Running the army list costs a pass over the whole roster, so callers choose when to include
     * it.
     */
    public static void sync(net.minecraft.server.level.ServerPlayer p, String open, boolean army) {
        CompoundTag d = data(p);
        CompoundTag out = new CompoundTag();
        CompoundTag s = new CompoundTag();
        int lvl = level(p);
        s.putInt("role", role(p)); s.putInt("lvl", lvl); s.putDouble("exp", d.getDouble("exp"));
        s.putDouble("need", need(lvl)); s.putInt("cap", capOf(p));
        s.putInt("pts", d.getInt("pts"));
        for (String st : STATS) s.putInt(st, d.getInt(st));
        s.putDouble("pct", AddonSkillConfig.SYSTEM_STAT_PERCENT.get());
        s.putFloat("hp", p.getHealth()); s.putFloat("mhp", p.getMaxHealth());
        var ex = io.github.manasmods.tensura.storage.TensuraStorages.getExistenceFrom(p);
        if (ex != null) { s.putDouble("mp", ex.getMagicule()); s.putDouble("ap", ex.getAura()); }
        var mm = p.getAttribute(TensuraAttributes.MAX_MAGICULE); var ma = p.getAttribute(TensuraAttributes.MAX_AURA);
        s.putDouble("mmp", mm == null ? 0 : mm.getValue()); s.putDouble("map", ma == null ? 0 : ma.getValue());
        // daily quest progress and goals
        int[] q = {d.getInt("q_hits"), d.getInt("q_jumps"), d.getInt("q_crouch"), (int)d.getDouble("q_dist")};
        int[] goal = {AddonSkillConfig.SYSTEM_DAILY_HITS.get(), AddonSkillConfig.SYSTEM_DAILY_JUMPS.get(),
            AddonSkillConfig.SYSTEM_DAILY_CROUCHES.get(), AddonSkillConfig.SYSTEM_DAILY_DISTANCE.get()};
        s.putIntArray("q", q); s.putIntArray("goal", goal); s.putBoolean("q_done", d.getBoolean("q_done"));
        s.putBoolean("penalty", AddonSkillConfig.SYSTEM_PENALTY.get());
        // -1 means no penalty is running; otherwise whole seconds left, never negative.
        s.putInt("pen_left", d.contains("pen_until")
            ? (int)Math.max(0, (d.getLong("pen_until") - p.serverLevel().getGameTime()) / 20) : -1);
        // Ticks until the next day boundary: at day time 30000, 30000 % 24000 = 6000, so 18000
        // ticks remain.
        s.putLong("day_left", 24000L - (p.server.overworld().getDayTime() % 24000L));
        if (role(p) >= 2) {
            // Army data only reaches Necromancer and Monarch players.
            if (army) s.put("army", Army.get(p.server).list(p.getUUID(), p.serverLevel().getGameTime()));
            s.putInt("army_max", armyMax(p));
        }
        out.put("data", s);
        if (open != null) out.putString("open", open);
        net.neoforged.neoforge.network.PacketDistributor.sendToPlayer(p,
            new com.fenbelia.tensuraaddon.network.SystemPayload(out));
    }

    /** Sends a System notice to the client: a message key plus its string arguments. */
    public static void window(net.minecraft.server.level.ServerPlayer p, String key, String... args) {
        CompoundTag out = new CompoundTag();
        out.putString("msg", key);
        net.minecraft.nbt.ListTag list = new net.minecraft.nbt.ListTag();
        for (String a : args) list.add(net.minecraft.nbt.StringTag.valueOf(a));   // always String payloads
        out.put("args", list);
        net.neoforged.neoforge.network.PacketDistributor.sendToPlayer(p,
            new com.fenbelia.tensuraaddon.network.SystemPayload(out));
    }

    // ============================================= SHADOW ARMY ==========

    public static void onLeave(net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent e) {
        if (!(e.getLevel() instanceof net.minecraft.server.level.ServerLevel level)
                || !(e.getEntity() instanceof net.minecraft.world.entity.LivingEntity le)) return;
        // a destroyed shadow body is cached back into its slot
        if (le.getPersistentData().hasUUID(SHADOW)
                && le.getRemovalReason() != null && le.getRemovalReason().shouldDestroy()) {
            Army.get(level.getServer()).lost(le);
        }
    }

    public static void unmakeShadow(net.minecraft.world.entity.LivingEntity le) {
        if (!(le.getPersistentData().hasUUID(SHADOW) && le.getServer() != null)) return;
        // The roster slot goes first, while the SHADOW tag still names the owner needed to find
        // it.
        Army.get(le.getServer()).forget(le);   // drop its army slot
        le.getPersistentData().remove(SHADOW);
        le.getPersistentData().remove(MONARCH);
    }

    /** Shadows and penalty mobs drop no loot. */
    public static void onDrops(LivingDropsEvent e) {
        CompoundTag pd = e.getEntity().getPersistentData();
        if (pd.hasUUID(SHADOW) || pd.hasUUID(PENALTY)) e.setCanceled(true);
    }

    /** Shadows and penalty mobs drop no experience. */
    public static void onXpDrop(LivingExperienceDropEvent e) {
        CompoundTag pd = e.getEntity().getPersistentData();
        if (pd.hasUUID(SHADOW) || pd.hasUUID(PENALTY)) e.setCanceled(true);
    }

    /** Absorbs a soul flame into max EP instead of raising it. */
    public static void absorb(net.minecraft.server.level.ServerPlayer p,
            com.fenbelia.tensuraaddon.entity.SoulFlameEntity flame) {
        // Max EP grows by the flame's EP times SYSTEM_SOUL_EP, and the flame is used up.
        EpUtil.grantMaxEp(p, flame.ep() * AddonSkillConfig.SYSTEM_SOUL_EP.get());
        com.fenbelia.tensuraaddon.entity.SkillFxEntity.spawn(com.fenbelia.tensuraaddon.entity.SkillFxEntity.Kind.SOUL_ABSORB, p.level(), p, null, flame.position(),
            role(p) == 3 ? -1f : 1f);
        p.level().playSound(null, flame.blockPosition(), net.minecraft.sounds.SoundEvents.SOUL_ESCAPE.value(), net.minecraft.sounds.SoundSource.PLAYERS, 1.5f, 1.2f);
        flame.discard();
    }

    /** Arise: tries to raise soul flames as shadows -- the aimed flame, or every
     * own flame in range for the Monarch. One cast is one attempt per flame. */
    public static void arise(net.minecraft.server.level.ServerPlayer p,
            io.github.manasmods.manascore.skill.api.ManasSkillInstance si) {
        // With the LONE_SOVEREIGN modifier on, Arise does nothing but show the notice.
        if (Modifier.on(p, Modifier.LONE_SOVEREIGN)) {
            window(p, "lone"); return;
        }
        if (si.onCoolDown(1)) return;
        boolean monarch = role(p) == 3;

        java.util.List<com.fenbelia.tensuraaddon.entity.SoulFlameEntity> flames;
        if (monarch) {                        // every own flame in range
            double r = AddonSkillConfig.MONARCH_ARISE_RADIUS.get();
            flames = p.level().getEntitiesOfClass(com.fenbelia.tensuraaddon.entity.SoulFlameEntity.class,
                p.getBoundingBox().inflate(r), f -> f.isOwnedBy(p) && f.distanceTo(p) <= r);
        } else {                              // the one flame you're pointing at
            com.fenbelia.tensuraaddon.entity.SoulFlameEntity f = aimedFlame(p);
            flames = f == null ? java.util.List.of() : java.util.List.of(f);
        }
        if (flames.isEmpty()) { window(p, "no_soul"); return; }
        // The cooldown starts as soon as there is a flame to try, whatever the attempts give.
        si.setCoolDown(1, 1);
        if (monarch)
            p.level().playSound(null, p.blockPosition(), net.minecraft.sounds.SoundEvents.WARDEN_ROAR, net.minecraft.sounds.SoundSource.PLAYERS, 1.2f, 0.7f);

        int risen = 0, lost = 0, failed = 0;
        for (var flame : flames) {
            // Checked per flame, so a mass cast stops as soon as the army fills up.
            if (Army.get(p.server).size(p.getUUID()) >= armyMax(p)) { window(p, "army_full"); break; }
            // Energy is checked per flame; flames not reached are left untried.
            if (io.github.manasmods.tensura.util.EnergyHelper.isOutOfEnergy(p, 0, AddonSkillConfig.SYSTEM_ARISE_MP.get())) break;   // out of energy -> stop here
            int result = extract(p, flame, monarch);
            if (result > 0) risen++; else if (result < 0) lost++; else failed++;
        }
        // one notice for the whole cast
        if (monarch && flames.size() != 1) window(p, "arise_mass", String.valueOf(risen), String.valueOf(risen + lost + failed));
        else if (risen > 0) window(p, "arise_success", Army.get(p.server).lastName(p.getUUID()));
        else if (lost > 0) window(p, "arise_lost");
        else if (failed > 0) window(p, "arise_failed", String.valueOf(AddonSkillConfig.SYSTEM_ARISE_TRIES.get() - flames.get(0).tries()));
        if (risen > 0) sync(p, null, true);   // army included
    }

    /** One extraction: 1 = shadow raised, -1 = soul lost, 0 = failed but the flame remains. */
    private static int extract(net.minecraft.server.level.ServerPlayer p,
            com.fenbelia.tensuraaddon.entity.SoulFlameEntity flame, boolean monarch) {
        Army army = Army.get(p.server);
        // the chance rises with the caster's max EP relative to the soul's
        double mine = Math.max(1, EpUtil.maxEp(p));
        double theirs = Math.max(1, flame.ep());
        // Each factor of 10 in the EP ratio shifts the chance by 0.35. With a base of 0.3: 10x the
        // soul's EP gives 0.65, 1/100 of it gives -0.4.
        double chance = AddonSkillConfig.SYSTEM_ARISE_CHANCE.get() + 0.35 * Math.log10(mine / theirs);
        if (monarch) chance += AddonSkillConfig.MONARCH_ARISE_BONUS.get();
        // Clamped to 0.05-0.95, so the -0.4 above still has a 5% chance.
        chance = Math.max(0.05D, Math.min(0.95D, chance));   // never a sure thing, never hopeless

        p.level().playSound(null, flame.blockPosition(), net.minecraft.sounds.SoundEvents.SCULK_SHRIEKER_SHRIEK, net.minecraft.sounds.SoundSource.PLAYERS, 1.2f, 0.6f);
        if (p.getRandom().nextDouble() < chance) {
            // The name is chosen before the body loads, from the roster as it stands now.
            String name = army.nextName(p.getUUID(), flame.mobName());
            net.minecraft.world.entity.LivingEntity shadow = makeShadow(p.serverLevel(), p, flame.soul(), flame.position(), name);
            flame.discard();   // the soul is used up either way
            if (shadow == null) return -1;   // body failed to load; no slot consumed
            // The slot is keyed by the spawned body's UUID, which is what onDeath, tickShadow and
            // onLeave look up.
            army.add(p.getUUID(), shadow, name);
            p.level().playSound(null, flame.blockPosition(), net.minecraft.sounds.SoundEvents.WITHER_SPAWN, net.minecraft.sounds.SoundSource.PLAYERS, 0.6f, 1.6f);
            return 1;
        }
        // miss: the flame survives until its tries are spent
        com.fenbelia.tensuraaddon.entity.SkillFxEntity.spawn(com.fenbelia.tensuraaddon.entity.SkillFxEntity.Kind.ARISE, p.level(), null, null, flame.position(), monarch ? -0.6f : 0.6f);
        // Once the failed-attempt count reaches SYSTEM_ARISE_TRIES, the soul is lost.
        if (flame.failAttempt() >= AddonSkillConfig.SYSTEM_ARISE_TRIES.get()) {
            flame.discard();
            return -1;
        }
        return 0;
    }

    public static int armyCount(net.minecraft.server.level.ServerPlayer p) { return Army.get(p.server).size(p.getUUID()); }
    static int armyMax(net.minecraft.world.entity.player.Player p) {
        return role(p) == 3 ? AddonSkillConfig.MONARCH_ARMY_SIZE.get() : AddonSkillConfig.SYSTEM_ARMY_SIZE.get();
    }

    /** The own soul flame you aim at: flames in a narrow cone win (nearer first),
     * otherwise the closest flame within 6 blocks; null if none qualifies. */
    private static com.fenbelia.tensuraaddon.entity.SoulFlameEntity aimedFlame(net.minecraft.server.level.ServerPlayer p) {
        Vec3 eye = p.getEyePosition(), look = p.getLookAngle();
        com.fenbelia.tensuraaddon.entity.SoulFlameEntity best = null;
        double bestScore = -1;
        for (var f : p.level().getEntitiesOfClass(com.fenbelia.tensuraaddon.entity.SoulFlameEntity.class,
                p.getBoundingBox().inflate(16), f -> f.isOwnedBy(p))) {
            Vec3 to = f.position().add(0, 0.5, 0).subtract(eye);
            double dist = to.length();
            double dot = to.normalize().dot(look);
            // In-cone flames (dot > 0.93, about 22 degrees) score over 1 anywhere in the 16-block
            // box, so they always beat close flames, which score at most 1. Close flames score 1
            // at distance 0 down to 0 at 6 blocks.
            double score = dot > 0.93 ? 2 - dist / 32   // in your sight-cone
                : dist < 6 ? 1 - dist / 6 : -1;         // close by
            if (score > bestScore) { bestScore = score; best = f; }
        }
        // A score of 0 or less means no flame qualified.
        return bestScore > 0 ? best : null;
    }

    /** Loads stored NBT into the world as a live shadow of [owner]. Returns null
     * if no living entity could be spawned. */
    static net.minecraft.world.entity.LivingEntity makeShadow(net.minecraft.server.level.ServerLevel level,
            net.minecraft.server.level.ServerPlayer owner, CompoundTag soul, Vec3 at, String name) {
        // Works on a copy, so the slot's stored NBT is not changed by loading.
        CompoundTag nbt = soul.copy();
        nbt.remove("Passengers");     // never load riders
        // The identity function keeps the loaded entity as is.
        net.minecraft.world.entity.Entity e = net.minecraft.world.entity.EntityType.loadEntityRecursive(nbt, level, x -> x);
        if (e instanceof net.minecraft.world.entity.LivingEntity le) {
            le.moveTo(at.x, at.y, at.z, le.getYRot(), 0f);
            le.setHealth(le.getMaxHealth());
            le.removeAllEffects();
            le.clearFire();
            le.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                net.minecraft.world.effect.MobEffects.FIRE_RESISTANCE, -1, 0, false, false));
            // The SHADOW tag is what every other hook uses to recognise the body and its owner.
            le.getPersistentData().putUUID(SHADOW, owner.getUUID());
            io.github.manasmods.tensura.storage.ep.IExistence ex =
                io.github.manasmods.tensura.storage.TensuraStorages.getExistenceFrom(le);
            if (ex != null) {
                ex.setPermanentOwner(owner.getUUID());
                ex.setName(name);
                ex.markDirty();
            }
            le.setCustomName(net.minecraft.network.chat.Component.literal(name));
            if (le instanceof net.minecraft.world.entity.TamableAnimal ta) ta.tame(owner);
            if (le instanceof net.minecraft.world.entity.Mob m) {
                m.setPersistenceRequired();
                m.setTarget(null);
            }
            // addFreshEntity refuses an entity whose UUID already exists, which can happen with
            // the UUID that store() keeps.
            if (!level.addFreshEntity(le)) {
                // the stored UUID is taken: retry with a fresh one
                le.setUUID(java.util.UUID.randomUUID());
                if (!level.addFreshEntity(le)) return null;
            }
            com.fenbelia.tensuraaddon.entity.SkillFxEntity.spawn(com.fenbelia.tensuraaddon.entity.SkillFxEntity.Kind.ARISE, level, le,
                null, at, role(owner) == 3 ? -1.5f : 1.5f);
            return le;
        }
        // A body that loads as something other than a living entity is discarded, not left in the
        // world.
        if (e != null) e.discard();
        return null;
    }

    public static final String MONARCH = "ascension:monarch_shadow";

    // =========================================== ADMIN + COMMAND SURFACE ====

    /** Menu actions on the army: summon / dismiss / release one shadow by id, or summon_all / dismiss_all. */
    public static void armyAction(ServerPlayer p, String arg) {
        if (role(p) < 2) return;
        Army army = Army.get(p.server);
        // Slot ids are UUID strings with no spaces, so parts[1] is the whole id.
        String[] parts = arg.split(" ");
        switch (parts[0]) {
            case "summon":
                if (parts.length > 1) army.summon(p, parts[1]);
                break;
            case "dismiss":
                if (parts.length > 1) army.dismiss(p, parts[1]);
                break;
            case "release":
                if (parts.length > 1) army.release(p, parts[1]);
                break;
            case "summon_all":
                // Only ready slots are acted on; for a slot that is already out, summon recalls
                // it.
                for (String id : army.ids(p.getUUID())) if (army.ready(p, id)) army.summon(p, id);
                break;
            case "dismiss_all":
                for (String id : army.ids(p.getUUID())) if (army.ready(p, id)) army.dismiss(p, id);
                break;
            default:
                break;
        }
        // Synced with the army, so the menu shows every change at once.
        sync(p, null, true);
    }

    public static void onLearn(ServerPlayer p) {
        CompoundTag d = data(p);
        if (!d.contains("lvl")) d.putInt("lvl", 1);
        d.putInt("role", 1);
        window(p, "welcome");
        sync(p, null);
    }

    /** Sets the level (clamped to the cap) and resets EXP; stats are left untouched. */
    public static void adminSetLevel(net.minecraft.server.level.ServerPlayer p, int lvl) {
        CompoundTag d = data(p);
        // Clamped to 1 up to the current cap.
        d.putInt("lvl", Math.max(1, Math.min(lvl, capOf(p))));
        d.putDouble("exp", 0);
        // Points already spent stay where they are; only level-based values are refreshed.
        syncMastery(p); applyStats(p);   // mastery+stats follow the level up AND down
        if (role(p) == 1 && level(p) >= JOB_LEVEL) offerJobChange(p);
        sync(p, null);
    }
    /** Signed point grant (negative takes back); the new total. */
    public static int adminAddPoints(net.minecraft.server.level.ServerPlayer p, int n) {
        CompoundTag d = data(p);
        // The total never drops below 0.
        d.putInt("pts", Math.max(0, d.getInt("pts") + n));
        sync(p, null);
        return d.getInt("pts");
    }
    public static void adminQuest(net.minecraft.server.level.ServerPlayer p, boolean complete) {
        CompoundTag d = data(p);
        // Completing only fills the counters; the next dailyQuest check sets q_done and pays the
        // reward.
        d.putInt("q_hits", complete ? AddonSkillConfig.SYSTEM_DAILY_HITS.get() : 0);
        d.putInt("q_jumps", complete ? AddonSkillConfig.SYSTEM_DAILY_JUMPS.get() : 0);
        d.putInt("q_crouch", complete ? AddonSkillConfig.SYSTEM_DAILY_CROUCHES.get() : 0);
        d.putDouble("q_dist", complete ? AddonSkillConfig.SYSTEM_DAILY_DISTANCE.get() : 0);
        if (!complete) d.putBoolean("q_done", false);
        sync(p, null);   // overlay reflects the new quest state immediately
    }
    /** Starts or ends the penalty; false if it was already in that state or the switch didn't take
     * (e.g. no penalty mob could be spawned). */
    public static boolean adminPenalty(ServerPlayer p, boolean start) {
        CompoundTag d = data(p);
        // Nothing happens if the penalty is already in the requested state.
        if (start == d.contains("pen_until")) return false;
        if (start) startPenalty(p, d);
        else endPenalty(p, d, "penalty_done");
        // Checked again because startPenalty sets no pen_until when no mob spawned.
        return start == d.contains("pen_until");
    }

    public static List<String> adminArmy(net.minecraft.server.level.ServerPlayer p) {
        Army a = Army.get(p.server);
        long now = p.serverLevel().getGameTime();
        List<String> out = new java.util.ArrayList<>();
        for (String id : a.ids(p.getUUID())) {
            CompoundTag c = a.of(p.getUUID()).getCompound(id);
            String state = c.getBoolean("out") ? "out"
                : now < c.getLong("ready") ? "re-forming " + (c.getLong("ready") - now) / 20 + "s" : "in your shadow";
            out.add(c.getString("name") + " (" + c.getString("type") + ", "
                + String.format("%,.0f", c.getDouble("ep")) + " EP): " + state);
        }
        return out;
    }
    /** Clears every pending re-form clock; returns how many were cleared. */
    public static int adminReform(net.minecraft.server.level.ServerPlayer p) {
        Army a = Army.get(p.server);
        long now = p.serverLevel().getGameTime();
        int n = 0;
        for (String id : a.ids(p.getUUID())) {
            CompoundTag c = a.of(p.getUUID()).getCompound(id);
            // Only stored slots with a running clock are reset; a ready time of 0 is always in the
            // past.
            if (!c.getBoolean("out") && c.getLong("ready") > now) { c.putLong("ready", 0); n++; }
        }
        a.setDirty(); sync(p, null, true);
        return n;
    }
    /** Removes the player's whole army, discarding the shadows that are out; returns the slot count. */
    public static int adminClearArmy(net.minecraft.server.level.ServerPlayer p) {
        Army a = Army.get(p.server);
        java.util.List<String> ids = a.ids(p.getUUID());
        // gather the bodies first, then drop the roster, then discard
        java.util.List<net.minecraft.world.entity.Entity> bodies = new java.util.ArrayList<>();
        for (String id : ids) {
            net.minecraft.world.entity.Entity e = a.of(p.getUUID()).getCompound(id).getBoolean("out") ? Army.find(p.server, id) : null;
            if (e != null) bodies.add(e);
        }
        // The roster is removed before the bodies are discarded, so onLeave's lost() finds no slot
        // to store them back into.
        a.byOwner.remove(p.getUUID());
        a.setDirty();
        for (net.minecraft.world.entity.Entity e : bodies) e.discard();
        sync(p, null, true);
        return ids.size();
    }


    // ============================================================== PERSIST ====

    public static final class Army extends net.minecraft.world.level.saveddata.SavedData {
        // Shadow slots per owner, keyed by the shadow's UUID; saved with the overworld.
        private final Map<UUID, CompoundTag> byOwner = new java.util.HashMap<>();

        /**
         * Saved once for the whole server, in the overworld's data storage under this name.
         */
        static Army get(MinecraftServer server) {
            return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(Army::new, Army::load, null), "ascension_shadow_army");
        }

        /**
         * Even a read creates an empty roster for the owner.
         */
        private CompoundTag of(UUID owner) { return byOwner.computeIfAbsent(owner, k -> new CompoundTag()); }

        /**
         * Counts both out and stored slots, so dead or dismissed shadows still take up army space.
         */
        int size(UUID owner) { return of(owner).size(); }
        /**
         * A copy, so callers can add, remove or re-key slots while looping over it.
         */
        List<String> ids(UUID owner) { return new java.util.ArrayList<>(of(owner).getAllKeys()); }

        // name of the last shadow raised per player; not persisted
        private final Map<UUID, String> lastRisen = new java.util.HashMap<>();
        String lastName(UUID owner) { return lastRisen.getOrDefault(owner, ""); }
        /** The first unused name from the list, or "<mob> Shadow" once all are taken. */
        String nextName(UUID owner, String mobName) {
            java.util.Set<String> used = new java.util.HashSet<>();
            for (String k : of(owner).getAllKeys()) used.add(of(owner).getCompound(k).getString("name"));
            // Names are handed out in list order, so a released name is reused before later ones.
            for (String n : com.fenbelia.tensuraaddon.handler.PlayerSystem.SHADOW_NAMES) if (!used.contains(n)) return n;
            return mobName + " Shadow";
        }

        void add(UUID owner, net.minecraft.world.entity.LivingEntity shadow, String name) {
            CompoundTag c = new CompoundTag();
            c.putString("name", name);
            c.putString("type", String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(shadow.getType())));
            c.putDouble("ep", EpUtil.maxEp(shadow));
            c.putBoolean("out", true);
            of(owner).put(shadow.getStringUUID(), c);
            lastRisen.put(owner, name);
            setDirty();
        }

        /** Killed: the body is stored and the re-form clock starts. */
        void fallen(net.minecraft.world.entity.LivingEntity shadow, long now) {
            UUID owner = shadow.getPersistentData().getUUID(SHADOW);
            CompoundTag c = of(owner).getCompound(shadow.getStringUUID());
            // A shadow with no slot in the roster is ignored.
            if (c.isEmpty()) return;
            store(c, shadow);
            // SYSTEM_SHADOW_REFORM_SECONDS * 20 ticks from death, e.g. 60 s = 1200 ticks.
            c.putLong("ready", now + AddonSkillConfig.SYSTEM_SHADOW_REFORM_SECONDS.get() * 20L);
            setDirty();
        }

        /** Cache the body in the slot and mark it as not out. */
        private static void store(CompoundTag c, net.minecraft.world.entity.LivingEntity shadow) {
            CompoundTag nbt = PlayerSystem.soulData(shadow);
            // The UUID is kept so a re-summoned body keeps its identity and slot key; makeShadow
            // falls back to a new one if it is taken.
            nbt.putUUID("UUID", shadow.getUUID());             // keep the same entity identity
            c.put("nbt", nbt);
            c.putBoolean("out", false);
            c.putDouble("ep", EpUtil.maxEp(shadow));
        }

        /** Dismiss: the shadow sinks back and its body is stored. Release: the slot is
         * removed for good (and the body discarded if it is out). Both need the body
         * to be loaded when it is out. */
        void dismiss(net.minecraft.server.level.ServerPlayer p, String id) {
            CompoundTag c = of(p.getUUID()).getCompound(id);
            // Only an out slot can be dismissed.
            if (c.isEmpty() || !c.getBoolean("out")) return;
            net.minecraft.world.entity.Entity e = find(p.server, id);
            if (e instanceof net.minecraft.world.entity.LivingEntity le) {
                // Stored before the discard, so the body's current state, not the one from when it
                // was raised, comes back on summon.
                store(c, le); // cache the CURRENT body
                com.fenbelia.tensuraaddon.entity.SkillFxEntity.spawn(com.fenbelia.tensuraaddon.entity.SkillFxEntity.Kind.SHADOW_SINK, le.level(), null, null, le.position(),
                    role(p) == 3 ? -le.getBbHeight() : le.getBbHeight());
                le.discard();
                setDirty();
                return;
            }
            // The body is out but not loaded in any level, so it cannot be dismissed.
            PlayerSystem.window(p, "shadow_far", c.getString("name"));
        }

        void release(net.minecraft.server.level.ServerPlayer p, String id) {
            CompoundTag c = of(p.getUUID()).getCompound(id);
            if (c.isEmpty()) return;
            if (c.getBoolean("out")) {
                net.minecraft.world.entity.Entity e = find(p.server, id);
                // never release a body that can't be found
                if (!(e instanceof net.minecraft.world.entity.LivingEntity le)) {
                    PlayerSystem.window(p, "shadow_far", c.getString("name"));
                    return;
                }
                of(p.getUUID()).remove(id);
                com.fenbelia.tensuraaddon.entity.SkillFxEntity.spawn(com.fenbelia.tensuraaddon.entity.SkillFxEntity.Kind.SHADOW_SINK, le.level(), null, null, le.position(),
                    role(p) == 3 ? -le.getBbHeight() : le.getBbHeight());
                le.discard();
            } else {
                of(p.getUUID()).remove(id);   // stored: already gone from the world
            }
            setDirty();
            PlayerSystem.window(p, "shadow_released", c.getString("name"));
        }

        void summon(net.minecraft.server.level.ServerPlayer p, String id) {
            CompoundTag c = of(p.getUUID()).getCompound(id);
            if (c.isEmpty()) return;
            // If the body is out, it is recalled: stored and discarded here, then spawned again
            // next to the player below.
            if (c.getBoolean("out")) {   // already out -> recall it
                net.minecraft.world.entity.Entity e = find(p.server, id);
                if (!(e instanceof net.minecraft.world.entity.LivingEntity le)) {
                    PlayerSystem.window(p, "shadow_far", c.getString("name"));
                    return;   // not loaded anywhere: never spawn a duplicate.
                }
                // Already in this level and under 8 blocks away: nothing to do.
                if (le.level() == p.level() && le.distanceTo(p) < 8) return;   // already close by
                store(c, le);   // cache the CURRENT body
                le.discard();
            }
            // With no stored body there is nothing to spawn.
            if (!c.contains("nbt")) return;
            // still re-forming?
            if (p.serverLevel().getGameTime() < c.getLong("ready")) {
                PlayerSystem.window(p, "shadow_reforming", c.getString("name"));
                return;
            }
            // appears 2 blocks from the player in a random direction
            double ang = p.getRandom().nextDouble() * Math.PI * 2;
            Vec3 at = p.position().add(Math.cos(ang) * 2, 0, Math.sin(ang) * 2);
            net.minecraft.world.entity.LivingEntity le = makeShadow(p.serverLevel(), p, c.getCompound("nbt"), at, c.getString("name"));
            // If loading fails, the slot stays stored with its body, so it can be summoned again.
            if (le == null) return; // body wouldn't load -- don't mark it out
            c.putBoolean("out", true);
            // Only one copy exists at a time: the stored body is removed once the live one is in
            // the world.
            c.remove("nbt");
            c.remove("ready");
            // makeShadow may have given the body a new UUID: re-key the slot
            if (!le.getStringUUID().equals(id)) {
                of(p.getUUID()).remove(id);
                of(p.getUUID()).put(le.getStringUUID(), c);
            }
            setDirty();
        }

        /** An out slot is ready if its body is loaded; a stored one once its re-form clock has run out. */
        boolean ready(net.minecraft.server.level.ServerPlayer p, String id) {
            CompoundTag c = of(p.getUUID()).getCompound(id);
            // Out slots count as ready only while their body is loaded somewhere.
            return c.getBoolean("out") ? find(p.server, id) != null
                : p.serverLevel().getGameTime() >= c.getLong("ready");
        }

        /** A live shadow whose slot says stored is marked out again. */
        void seen(net.minecraft.world.entity.LivingEntity shadow) {
            CompoundTag c = of(shadow.getPersistentData().getUUID(SHADOW)).getCompound(shadow.getStringUUID());
            // Only slots marked stored change; a live body proves the shadow is out.
            if (c.isEmpty() || c.getBoolean("out") || shadow.isDeadOrDying()) return;
            c.putBoolean("out", true);
            c.remove("nbt"); c.remove("ready");
            setDirty();
        }

        /** Removes the shadow's slot. */
        void forget(net.minecraft.world.entity.LivingEntity shadow) {
            of(shadow.getPersistentData().getUUID(SHADOW)).remove(shadow.getStringUUID());
            setDirty();
        }

        /** A shadow that was out left the world destroyed: store its body. Slots already stored are left alone. */
        void lost(net.minecraft.world.entity.LivingEntity shadow) {
            CompoundTag c = of(shadow.getPersistentData().getUUID(SHADOW)).getCompound(shadow.getStringUUID());
            if (c.isEmpty() || !c.getBoolean("out")) return;
            store(c, shadow);
            setDirty();
        }

        /** The loaded entity with this UUID in any level, or null. */
        private static net.minecraft.world.entity.Entity find(net.minecraft.server.MinecraftServer server, String id) {
            // Every level is searched, so a shadow that followed its owner elsewhere is still
            // found.
            java.util.UUID uuid = java.util.UUID.fromString(id);
            for (net.minecraft.server.level.ServerLevel l : server.getAllLevels()) {
                net.minecraft.world.entity.Entity e = l.getEntity(uuid);
                if (e != null) return e;
            }
            return null;   // not loaded: the caller must NOT duplicate it
        }

        /** Army rows for the menu. {@code wait} = seconds of re-form left (0 = ready). */
        net.minecraft.nbt.ListTag list(UUID owner, long now) {
            net.minecraft.nbt.ListTag out = new net.minecraft.nbt.ListTag();
            CompoundTag all = of(owner);
            for (String k : all.getAllKeys()) {
                CompoundTag c = all.getCompound(k);
                CompoundTag row = new CompoundTag();
                row.putString("id", k);   // slot key -- the menu sends this back for its actions
                row.putString("name", c.getString("name"));
                row.putString("type", c.getString("type"));
                row.putDouble("ep", c.getDouble("ep"));
                row.putBoolean("out", c.getBoolean("out"));
                // Whole seconds, rounded down: 130 ticks left shows 6.
                row.putInt("wait", (int) Math.max(0, (c.getLong("ready") - now) / 20));
                out.add(row);
            }
            return out;
        }

        public CompoundTag save(CompoundTag tag, net.minecraft.core.HolderLookup.Provider lookup) {
            // Each owner's roster is written under the owner's UUID string; load() reads it back
            // the same way.
            byOwner.forEach((k, v) -> tag.put(k.toString(), v));
            return tag;
        }

        private static Army load(CompoundTag tag, net.minecraft.core.HolderLookup.Provider lookup) {
            Army a = new Army();
            for (String k : tag.getAllKeys()) a.byOwner.put(UUID.fromString(k), tag.getCompound(k));
            return a;
        }
    }
}
