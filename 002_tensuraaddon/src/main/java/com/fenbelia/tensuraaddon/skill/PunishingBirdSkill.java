package com.fenbelia.tensuraaddon.skill;

import com.fenbelia.tensuraaddon.AddonSkillConfig;
import com.fenbelia.tensuraaddon.entity.SkillAuraEntity;
import com.fenbelia.tensuraaddon.entity.SkillFxEntity;
import com.fenbelia.tensuraaddon.handler.AscensionAchievements;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Punishing Bird base skill.
 *
 * Two modes:
 *   PECK       : press → dash along your facing up to the configured range (stopping short of
 *                walls), damaging every enemy on the way and teleporting you to the end of the
 *                line. Peck damage doubles while you are ENRAGED.
 *   PUNISHMENT : press → if the unleash window is open you Devour the stored damage; otherwise a
 *                Ravager-roar Rage begins and every hit you take is nullified and banked. When the
 *                Rage ends an unleash window opens — press again within it to Devour. If you never
 *                re-press, Devour fires on its own when the window closes.
 *
 * Toggle: reflects a configured fraction of the damage you take back to the attacker (a larger
 * fraction when mastered). Reflected hits are flagged and never re-reflected.
 *
 * ENRAGED = taken damage within the last second (fuels Peck's doubled damage).
 */
public class PunishingBirdSkill extends BirdSkill {

    /**
     * Mode indices also serve as the cooldown slots passed to onCoolDown and setCoolDown, so Peck
     * and Punishment cool down independently.
     */
    private static final int MODE_PECK = 0;
    private static final int MODE_PUNISHMENT = 1;

    /**
     * Game time of the last hit that actually landed. Peck counts as ENRAGED for 20 ticks after
     * it.
     */
    private static final String HURT = "ascension:pb_hurt";
    private static final String RAGE = "ascension:pb_rage_until"; // active Rage end (gameTime)
    private static final String STORED = "ascension:pb_stored"; // stored damage
    private static final String ARMED = "ascension:pb_armed_until"; // unleash window end

    /** Game time of the last retribution flash; limits how often it is shown. */
    private static final String FLASH = "ascension:pb_flash";

    /** Set while WE deal reflection damage so our own damage handler doesn't reflect again. */
    private static final ThreadLocal<Boolean> REFLECTING = ThreadLocal.withInitial(() -> false);

    public PunishingBirdSkill() {
        super("punishing_bird");
    }

    @Override
    public boolean canBeToggled(ManasSkillInstance instance, LivingEntity entity) {
        return AddonSkillConfig.PUNISHING_BIRD_ENABLED.get();
    }

    @Override
    public int getModes(ManasSkillInstance instance) {
        return 2;
    }

    /**
     * Only valid for modes 0 and 1. With two modes, forward and reverse give the same result, so
     * reverse is ignored.
     */
    public int nextMode(LivingEntity entity, ManasSkillInstance instance, int current, boolean reverse) {
        return 1 - current; // toggle between the two
    }

    public String getModeId(ManasSkillInstance instance, int mode) {
        return mode == MODE_PECK ? "punishing_bird.peck" : "punishing_bird.punishment";
    }

    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        // All state lives in server-side persistent data, so non-server entities do nothing.
        if (!(entity instanceof ServerPlayer player)) return;
        if (!AddonSkillConfig.PUNISHING_BIRD_ENABLED.get()) return;
        if (mode == MODE_PECK) peck(instance, player);
        else punishment(instance, player);
    }

    /** Forgetting the skill drops any active Rage immediately. */
    @Override
    public void onForgetSkill(ManasSkillInstance instance, LivingEntity entity) {
        super.onForgetSkill(instance, entity);
        // Removes RAGE, ARMED and STORED, which also stops tickPlayer. HURT and FLASH are left in
        // place.
        clearRage(entity.getPersistentData());
    }

    // ---- PECK: dash to the end of the line, hitting everyone on the way ----

    private void peck(ManasSkillInstance instance, ServerPlayer player) {
        if (instance.onCoolDown(MODE_PECK)) return;

        Vec3 dir = player.getLookAngle();
        Vec3 origin = player.position();

        // Stop short of any wall along our facing, checked at foot and eye height.
        double reach = Math.min(clear(player, origin.add(0, 0.2, 0), dir),
                clear(player, player.getEyePosition(), dir));
        // dir is the unit look vector, so reach is in blocks. It includes pitch, so the dash can
        // climb or drop.
        Vec3 dest = origin.add(dir.scale(reach));

        // HURT defaults to 0 when absent. Example: last hit at tick 1000 means Peck is doubled
        // through tick 1020.
        boolean raging = player.level().getGameTime() - player.getPersistentData().getLong(HURT) <= 20L;
        float mul = raging ? 2f : 1f;

        boolean mastered = isMastered(instance, player);
        float damage = (mastered ? AddonSkillConfig.PUNISHING_BIRD_PECK_DAMAGE_M
                : AddonSkillConfig.PUNISHING_BIRD_PECK_DAMAGE).get().floatValue() * mul;

        // Strike every enemy whose (slightly inflated) hitbox the dash line passes through, so a
        // mob standing off to the side of the line is NOT hit just because it's near.
        Vec3 mid = new Vec3(0, player.getBbHeight() * 0.5, 0);
        // The box query is only a broad pass. The clip test keeps only foes whose hitbox, grown by
        // 0.6, is crossed by the dash segment at mid-body height.
        List<LivingEntity> hits = player.level().getEntitiesOfClass(LivingEntity.class,
                new AABB(origin, dest).inflate(1.5),
                e -> isFoe(player, e)
                        && e.getBoundingBox().inflate(0.6).clip(origin.add(mid), dest.add(mid)).isPresent());
        for (LivingEntity target : hits) {
            // Every foe on the line takes the full damage; it is not split between them.
            target.hurt(player.damageSources().playerAttack(player), damage);
        }

        // Jump the whole way (safe — destination is clear).
        player.teleportTo(dest.x, dest.y, dest.z);
        // Resets fall distance so fall distance built up before the dash does not hurt on landing.
        player.fallDistance = 0;

        SkillFxEntity.spawn(SkillFxEntity.Kind.PECK, player.level(), player, null, origin, raging ? 2f : 1f);
        player.level().playSound(null, dest.x, dest.y, dest.z, SoundEvents.PHANTOM_FLAP, SoundSource.PLAYERS, 1.2f,
                1.6f);
        player.level().playSound(null, dest.x, dest.y, dest.z, SoundEvents.PLAYER_ATTACK_STRONG, SoundSource.PLAYERS,
                1.0f, raging ? 0.7f : 1.2f);

        // Cooldown and mastery apply on every dash, even when nothing was hit.
        instance.setCoolDown(AddonSkillConfig.PUNISHING_BIRD_PECK_COOLDOWN.get(), MODE_PECK);
        instance.addMasteryPoint(player);
    }

    /** Distance the dash can travel before hitting a wall, minus a small buffer. */
    private static double clear(ServerPlayer player, Vec3 origin, Vec3 dir) {
        // Only block colliders stop the ray; fluids are ignored. With no hit, the location is the
        // ray's end, so the distance equals the full range.
        BlockHitResult r = player.level().clip(new ClipContext(origin,
                origin.add(dir.scale(AddonSkillConfig.PUNISHING_BIRD_PECK_RANGE.get())), ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, player));
        // Stops 0.6 short of the wall, clamped to 0 so a very close wall means no movement rather
        // than a backward one. Example: range 8, wall at 5 gives 4.4.
        return Math.max(0, r.getLocation().distanceTo(origin) - 0.6);
    }

    // ---- PUNISHMENT: Ravager-roar Rage, or Devour a stored grudge ----

    private void punishment(ManasSkillInstance instance, ServerPlayer player) {
        CompoundTag d = player.getPersistentData();
        long now = player.level().getGameTime();

        // Pressed again inside the unleash window → Devour everything stored.
        if (d.getLong(ARMED) > now) {
            devour(player);
            return;
        }

        // Everything below STARTS a Rage: not while one is active or on cooldown.
        if (d.getLong(RAGE) > now || instance.onCoolDown(MODE_PUNISHMENT)) return;

        // Seconds are converted to ticks. Example: 10 s pressed at tick 5000 ends at 5200.
        d.putLong(RAGE, now + AddonSkillConfig.PUNISHING_BIRD_RAGE_SECONDS.get() * 20L);
        // Each Rage starts with an empty bank.
        d.putFloat(STORED, 0f);
        // tickPlayer opens the unleash window only while ARMED is absent, so it must be cleared
        // for this Rage's window to open.
        d.remove(ARMED);

        SkillFxEntity.spawn(SkillFxEntity.Kind.PUNISH_START, player.level(), player, null, player.position(), 1f);
        player.level().playSound(null, player.blockPosition(), SoundEvents.RAVAGER_ROAR, SoundSource.PLAYERS, 1.2f,
                1.6f);
        player.level().playSound(null, player.blockPosition(), SoundEvents.PARROT_IMITATE_RAVAGER, SoundSource.PLAYERS,
                1.5f, 0.8f);
    }

    // ---- Rage loop ----

    /** Per-tick server driver: end the Rage, open the unleash window, or auto-Devour. */
    public static void tickPlayer(ServerPlayer player) {
        CompoundTag d = player.getPersistentData();
        // RAGE is present from Rage start until Devour or clearRage, covering both the active Rage
        // and the window.
        if (!d.contains(RAGE)) return;
        // Skill disabled in the config: just clear any remnants.
        if (!AddonSkillConfig.PUNISHING_BIRD_ENABLED.get()) { clearRage(d); return; }
        long now = player.level().getGameTime();

        // Phase 1 — Rage is ACTIVE: keep re-stamping the aura so it can never lapse.
        if (d.getLong(RAGE) > now) {
            SkillAuraEntity.ensure(player, SkillAuraEntity.Kind.PUNISH_RAGE, 1f);
            return;
        }

        // Phase 2 — Rage just ended: start the unleash window.
        if (!d.contains(ARMED)) {
            long armUntil = now + AddonSkillConfig.PUNISHING_BIRD_ARMED_SECONDS.get() * 20L;
            // Written once per Rage. From then on, ARMED's presence skips this block on later
            // ticks.
            d.putLong(ARMED, armUntil);
            player.displayClientMessage(Component.translatable("ascension.skill.punishing_bird.armed",
                    Math.round(d.getFloat(STORED))).withStyle(ChatFormatting.DARK_RED), true);
            player.level().playSound(null, player.blockPosition(), SoundEvents.WARDEN_HEARTBEAT, SoundSource.PLAYERS,
                    2.0f, 1.2f);
        }

        // Phase 3 — window open: keep the stronger aura, or auto-Devour on expiry.
        if (now >= d.getLong(ARMED)) {
            // Devour clears RAGE, so ticking stops. With a window of 0 seconds, this fires on the
            // same tick the Rage ends.
            devour(player); // window elapsed and never unleashed → force-Devour
        } else {
            SkillAuraEntity.ensure(player, SkillAuraEntity.Kind.PUNISH_RAGE, 2f);
        }
    }

    /** True while a Rage is active or its unleash window is open. */
    public static boolean isRaging(ServerPlayer player) {
        // Hits are banked only while RAGE is in the future. During the unleash window they land
        // normally.
        return player.getPersistentData().getLong(ARMED) > player.level().getGameTime()
                || player.getPersistentData().getLong(RAGE) > player.level().getGameTime();
    }

    /** Releases the stored grudge as a burst in the facing direction, then ends the Rage. */
    private static void devour(ServerPlayer player) {
        double range = AddonSkillConfig.PUNISHING_BIRD_DEVOUR_RANGE.get();
        // Grab the stored bank, then clear the Rage NOW — so a failed skill lookup below can't
        // leave it lingering.
        CompoundTag d = player.getPersistentData();
        float stored = d.getFloat(STORED);
        // Must follow the read of STORED, because clearRage removes it.
        clearRage(d);

        ManasSkillInstance inst = find(player, PunishingBirdSkill.class);
        if (inst == null) return; // skill lost/unlearned → the Rage is already cleared above
        PunishingBirdSkill skill = (PunishingBirdSkill) inst.getSkill();
        float mul = skill.isMastered(inst, player) ? 2f : 1f;
        // Example: 300 banked, mastered, gives 600 per target. The achievement below checks the
        // unmultiplied bank.
        float damage = stored * mul;

        // Achievement: a single rage that banked at least 500 damage.
        if (stored >= 500f) AscensionAchievements.grant(player, "devour");

        // Built from yaw only, so the cone stays horizontal whatever the pitch.
        Vec3 dir = Vec3.directionFromRotation(0, player.getYRot());
        Vec3 origin = player.position();
        Vec3 eye = player.position().add(0, player.getBbHeight() * 0.5, 0);
        // An empty bank still plays the effects, starts the cooldown and grants mastery.
        if (damage > 0f) {
            List<LivingEntity> targets = player.level().getEntitiesOfClass(LivingEntity.class,
                    player.getBoundingBox().inflate(range),
                    e -> isFoe(player, e));
            for (LivingEntity target : targets) {
                Vec3 toMob = target.getBoundingBox().getCenter().subtract(eye);
                double dist = toMob.length();
                // The box query is square. This trims it to a sphere, allowing half the target's
                // width past the range.
                if (dist > range + target.getBbWidth() * 0.5) continue;
                // A dot product above 0.2 means within about 78 degrees either side of the facing.
                if (toMob.normalize().dot(dir) > 0.2) {
                    target.hurt(player.damageSources().playerAttack(player), damage);
                }
            }
        }

        SkillFxEntity.spawn(SkillFxEntity.Kind.DEVOUR, player.level(), player, null, origin.add(dir.scale(3.0)),
                (float) range);
        player.level().playSound(null, player.blockPosition(), SoundEvents.EVOKER_FANGS_ATTACK, SoundSource.PLAYERS,
                2.0f, 0.5f);
        player.level().playSound(null, player.blockPosition(), SoundEvents.GENERIC_EAT, SoundSource.PLAYERS, 2.0f,
                0.4f);

        // The cooldown starts at Devour, after the Rage and the window have passed.
        inst.setCoolDown(AddonSkillConfig.PUNISHING_BIRD_PUNISH_COOLDOWN.get(), MODE_PUNISHMENT);
        inst.addMasteryPoint(player);
    }

    private static void clearRage(CompoundTag d) {
        d.remove(RAGE);
        d.remove(ARMED);
        d.remove(STORED);
    }

    // ---- Taking hits ----

    /** During Rage, damage is nullified and banked toward the stored grudge. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onRageHit(LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        CompoundTag d = player.getPersistentData();
        // Only an active Rage banks hits; the unleash window does not.
        if (d.getLong(RAGE) <= player.level().getGameTime()) return;
        // Damage that bypasses invulnerability still lands and is not banked.
        if (event.getSource().is(DamageTypeTags.BYPASSES_INVULNERABILITY)) return;
        d.putFloat(STORED, d.getFloat(STORED) + event.getAmount());
        // HIGH priority runs before onHurt (LOW). A cancelled hit never reaches it, so it neither
        // reflects nor sets HURT.
        event.setCanceled(true);
    }

    /** Toggle: reflect a slice of incoming damage back to the attacker. Reflected hits don't chain. */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onHurt(LivingIncomingDamageEvent event) {
        // Reflection damage fires this event on the attacker. If the attacker also holds this
        // skill, the flag stops it reflecting back.
        if (REFLECTING.get()) return; // don't reflect our own reflection
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Zero-damage hits neither set HURT nor reflect.
        if (event.getAmount() <= 0f) return;
        if (!AddonSkillConfig.PUNISHING_BIRD_ENABLED.get()) return;
        ManasSkillInstance inst = find(player, PunishingBirdSkill.class);
        if (inst == null) return;

        // Every hit you take energizes the next Peck — doesn't need the toggle on. The Rage
        // bank in onRageHit cancels hits before they reach here, so this is damage that
        // actually landed.
        player.getPersistentData().putLong(HURT, player.level().getGameTime());

        DamageSource src = event.getSource();
        // HURT is stamped above whether or not the toggle is on; only reflection needs it.
        if (!inst.isToggled()) return;
        // getEntity is the responsible entity, so projectile owners are hit. Self-inflicted damage
        // is skipped.
        if (!(src.getEntity() instanceof LivingEntity attacker) || attacker == player) return;

        // Example: a fraction of 0.25 on an 8-damage hit reflects 2.
        float fraction = ((PunishingBirdSkill) inst.getSkill()).isMastered(inst, player)
                ? AddonSkillConfig.PUNISHING_BIRD_REFLECT_M.get().floatValue()
                : AddonSkillConfig.PUNISHING_BIRD_REFLECT.get().floatValue();
        REFLECTING.set(true);
        try {
            attacker.hurt(player.damageSources().thorns(player), event.getAmount() * fraction);
        } finally {
            // Reset in finally so an exception cannot leave reflection disabled on this thread.
            REFLECTING.set(false);
        }

        // Retribution flash on the attacker, at most once every 10 ticks.
        long now = player.level().getGameTime();
        // FLASH defaults to 0 when absent, so the first flash always shows.
        if (now - player.getPersistentData().getLong(FLASH) >= 10L) {
            player.getPersistentData().putLong(FLASH, now);
            SkillFxEntity.spawn(SkillFxEntity.Kind.RETRIBUTION, player.level(), player, attacker,
                    attacker.position(), 1f);
        }
    }

}
