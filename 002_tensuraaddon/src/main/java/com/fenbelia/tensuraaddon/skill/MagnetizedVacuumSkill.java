package com.fenbelia.tensuraaddon.skill;

import com.fenbelia.tensuraaddon.AddonSkillConfig;
import com.fenbelia.tensuraaddon.entity.SkillAuraEntity;
import com.fenbelia.tensuraaddon.entity.SkillFxEntity;
import com.fenbelia.tensuraaddon.handler.CelestialEvents;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.util.EnergyHelper;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Magnetized Vacuum — pulls every item entity and experience orb within a
 * radius toward the caster.
 *
 * <p>Press: pay a magicule cost and pull for a timed duration. Once mastered,
 * the skill can also be toggled for a continuous pull with no drain.
 */
public class MagnetizedVacuumSkill extends Skill {

    private static final String TAG_ACTIVE_UNTIL = "magnetized_vacuum_until";
    /** Velocity set toward the player on each pull (blocks/tick). */
    private static final double PULL_STRENGTH = 0.35;
    /** "Already close" snap distance — items within this radius are teleported directly. */
    private static final double SNAP_DISTANCE = 1.2;

    public MagnetizedVacuumSkill() { super(SkillType.COMMON); }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("ascension",
                "textures/skill/common/magnetized_vacuum.png");
    }

    @Override
    public boolean canBeToggled(ManasSkillInstance instance, LivingEntity living) {
        if (!AddonSkillConfig.MAGNETIZED_VACUUM_ENABLED.get()) return false;
        // The toggle is offered only once mastered. A toggled but unmastered instance never pulls.
        return this.isMastered(instance, living);
    }

    public void onPressed(ManasSkillInstance skill, LivingEntity entity, int keyNumber, int mode) {
        if (!AddonSkillConfig.MAGNETIZED_VACUUM_ENABLED.get()) return;
        if (skill.onCoolDown(keyNumber) && !skill.canIgnoreCoolDown(entity, keyNumber)) return;
        if (!(entity instanceof ServerPlayer player)) return;

        boolean mastered = this.isMastered(skill, player);
        double cost = mastered
                ? AddonSkillConfig.MAGNETIZED_VACUUM_COST_M.get()
                : AddonSkillConfig.MAGNETIZED_VACUUM_COST.get();
        // Payment comes before the timed window is stored. If it fails, no window, cooldown or
        // mastery point is granted.
        if (EnergyHelper.isOutOfMagiculeConsuming(player, cost) > 0) return;

        int durationSec = mastered
                ? AddonSkillConfig.MAGNETIZED_VACUUM_DURATION_SECONDS_M.get()
                : AddonSkillConfig.MAGNETIZED_VACUUM_DURATION_SECONDS.get();
        // 20 ticks per second, so 10 s pressed at game time 1000 gives until = 1200.
        long until = player.serverLevel().getGameTime() + 20L * durationSec;
        // A new press overwrites any running window instead of extending it.
        skill.getOrCreateTag().putLong(TAG_ACTIVE_UNTIL, until);
        skill.markDirty();

        player.playNotifySound(SoundEvents.IRON_GOLEM_ATTACK, player.getSoundSource(), 0.7f, 1.6f);
        double radius = mastered
                ? AddonSkillConfig.MAGNETIZED_VACUUM_RADIUS_M.get()
                : AddonSkillConfig.MAGNETIZED_VACUUM_RADIUS.get();
        SkillFxEntity.spawn(SkillFxEntity.Kind.VACUUM_PULSE, player.level(), player, null, player.position(), (float) radius);

        int cdSeconds = mastered
                ? AddonSkillConfig.MAGNETIZED_VACUUM_COOLDOWN_SECONDS_M.get()
                : AddonSkillConfig.MAGNETIZED_VACUUM_COOLDOWN_SECONDS.get();
        skill.setCoolDown(cdSeconds, keyNumber);
        skill.addMasteryPoint(player);
    }

    // ── Static tick + active query ───────────────────────────────────────

    public static void tickPlayer(ServerPlayer player) {
        SkillStorage storage = SkillAPI.getSkillsFrom(player);
        // Only the first learned instance of this skill is used.
        ManasSkillInstance si = storage.getLearnedSkills().stream()
                .filter(s -> s.getSkill() instanceof MagnetizedVacuumSkill)
                .findFirst().orElse(null);
        if (si == null) return;
        MagnetizedVacuumSkill skill = (MagnetizedVacuumSkill) si.getSkill();
        boolean mastered = skill.isMastered(si, player);

        // At mastery the toggle is free — no per-tick drain.
        boolean freeToggleActive = mastered && si.isToggled();
        CompoundTag tag = si.getTag();
        // A missing tag or key reads as 0, which means no timed window.
        long until = tag == null ? 0L : tag.getLong(TAG_ACTIVE_UNTIL);
        long now = player.serverLevel().getGameTime();
        boolean timedActive = until > 0L && now < until;
        // The expired key is removed once and the instance marked dirty. Nothing is pulled on that
        // tick unless the free toggle is on.
        if (until > 0L && now >= until && tag != null) {
            tag.remove(TAG_ACTIVE_UNTIL); si.markDirty();
        }
        if (!freeToggleActive && !timedActive) return;

        double radius = mastered
                ? AddonSkillConfig.MAGNETIZED_VACUUM_RADIUS_M.get()
                : AddonSkillConfig.MAGNETIZED_VACUUM_RADIUS.get();
        // The multiplier changes only the tick's pull and aura radius, not the cast pulse shown on
        // press.
        radius *= CelestialEvents.grabMultiplier(player.level());

        // Anchor vacuum aura around the player while active (follows them).
        SkillAuraEntity.ensure(player, SkillAuraEntity.Kind.VACUUM, (float) radius);

        pullNearby(player, radius);
    }

    /** @return true if the vacuum is currently pulling. */
    public static boolean isActive(ServerPlayer player) {
        ManasSkillInstance si = SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
                .filter(s -> s.getSkill() instanceof MagnetizedVacuumSkill)
                .findFirst().orElse(null);
        if (si == null) return false;
        MagnetizedVacuumSkill skill = (MagnetizedVacuumSkill) si.getSkill();
        if (skill.isMastered(si, player) && si.isToggled()) return true;
        CompoundTag tag = si.getTag();
        // With no key stored, getLong gives 0 and game time is never below it, so this returns
        // false.
        return tag != null && player.serverLevel().getGameTime() < tag.getLong(TAG_ACTIVE_UNTIL);
    }

    /**
     * Pulls items + XP orbs in {@code radius} toward the player. Items within
     * {@link #SNAP_DISTANCE} are teleported directly (the vanilla pickup
     * collider will auto-collect). Others get a fixed-speed velocity toward
     * the player.
     */
    private static void pullNearby(ServerPlayer player, double radius) {
        ServerLevel level = player.serverLevel();
        // The area is a box, so items in its corners slightly beyond the radius are also pulled.
        AABB box = player.getBoundingBox().inflate(radius);
        // The target point is half a block above the feet.
        Vec3 center = player.position().add(0, 0.5, 0);

        for (Entity e : level.getEntitiesOfClass(Entity.class, box,
                ent -> ent instanceof ItemEntity || ent instanceof ExperienceOrb)) {
            Vec3 toPlayer = center.subtract(e.position());
            double d = toPlayer.length();
            // Skips entities already at the target, where there is no usable direction to
            // normalize.
            if (d < 1e-4) continue;

            if (e instanceof ItemEntity item) {
                // Clear pick-up throttle so when they get close they're
                // auto-collected on the next cycle.
                item.setPickUpDelay(0);
            }

            if (d <= SNAP_DISTANCE) {
                // Close enough: snap directly onto the player.
                e.setPos(center.x, center.y, center.z);
                continue;
            }
            // Velocity is replaced, not added, so each tick resets the speed to 0.35 toward the
            // player regardless of earlier momentum.
            Vec3 push = toPlayer.normalize().scale(PULL_STRENGTH);
            e.setDeltaMovement(push);
            // This makes the server send the new velocity to clients so the pull is seen without
            // lag.
            e.hurtMarked = true;
        }
    }
}
