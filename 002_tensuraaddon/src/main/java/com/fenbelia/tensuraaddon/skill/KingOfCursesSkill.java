/*
 * A unique skill with four key-press modes (Dismantle, Cleave, Fuga, Shrine) plus a toggled state.
 * onPressed checks config, the per-mode cooldown and a magicule cost, derives one base damage from
 * the player's max EP, and dispatches to the mode handler; a successful handler earns a mastery
 * point and starts that mode's cooldown. Toggling on adds an attack-damage modifier that toggling
 * off removes. The static tickPlayer drives everything time-based: aura entities, the toggle's
 * per-tick aura drain and healing, and Shrine damage, which reads the end tick that activateShrine
 * stores in the instance tag.
 */
package com.fenbelia.tensuraaddon.skill;

import com.fenbelia.tensuraaddon.AddonSkillConfig;
import com.fenbelia.tensuraaddon.entity.ShadowSlashProjectile;
import com.fenbelia.tensuraaddon.entity.SkillAuraEntity;
import com.fenbelia.tensuraaddon.entity.SkillFxEntity;
import com.fenbelia.tensuraaddon.util.EpUtil;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.util.EnergyHelper;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class KingOfCursesSkill extends Skill {

    /**
     * The same id is used to add and remove the modifier, so onToggleOff removes exactly what
     * onToggleOn added.
     */
    private static final ResourceLocation KOC_DAMAGE =
            ResourceLocation.fromNamespaceAndPath("ascension", "king_of_curses_damage");

    /**
     * Holds the absolute game tick at which the Shrine ends. A missing key reads as 0 through
     * getLong, which counts as inactive.
     */
    private static final String TAG_SHRINE_END = "shrine_end_tick";

    /**
     * Mode numbers must stay 0 to 3 to match getModes and the wrap in nextMode.
     */
    private static final int MODE_DISMANTLE = 0;
    private static final int MODE_CLEAVE    = 1;
    private static final int MODE_FUGA      = 2;
    private static final int MODE_SHRINE    = 3;

    /**
     * Shrine damage runs on game ticks divisible by 5, which is four times per second at 20 ticks
     * per second.
     */
    private static final int SHRINE_TICK_INTERVAL = 5;

    public KingOfCursesSkill() { super(SkillType.UNIQUE); }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("ascension",
                "textures/skill/unique/king_of_curses.png");
    }

// ---------------------------------------------------------------- toggle

    @Override
    public boolean canBeToggled(ManasSkillInstance instance, LivingEntity entity) {
        return AddonSkillConfig.KING_OF_CURSES_ENABLED.get();
    }

    @Override
    public void onToggleOn(ManasSkillInstance instance, LivingEntity entity) {
        if (!AddonSkillConfig.KING_OF_CURSES_ENABLED.get()) return;
        AttributeInstance dmg = entity.getAttribute(Attributes.ATTACK_DAMAGE);
        // The hasModifier guard means a second toggle-on keeps the existing modifier, even if the
        // configured bonus has changed since.
        if (dmg != null && !dmg.hasModifier(KOC_DAMAGE)) {
            // ADD_MULTIPLIED_BASE scales the attribute's base value, so a bonus of 0.5 on a base
            // of 1 adds 0.5 attack damage.
            dmg.addOrReplacePermanentModifier(new AttributeModifier(KOC_DAMAGE,
                    AddonSkillConfig.KING_OF_CURSES_MELEE_BONUS.get(),
                    AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        }
    }

    @Override
    public void onToggleOff(ManasSkillInstance instance, LivingEntity entity) {
        AttributeInstance dmg = entity.getAttribute(Attributes.ATTACK_DAMAGE);
        if (dmg != null) dmg.removeModifier(KOC_DAMAGE);
    }

    @Override
    public void onForgetSkill(ManasSkillInstance instance, LivingEntity entity) {
        super.onForgetSkill(instance, entity);
        // The modifier is permanent, so forgetting the skill while toggled must remove it
        // explicitly or it would stay on the entity.
        if (instance.isToggled()) onToggleOff(instance, entity);
    }

    @Override
    public int getModes(ManasSkillInstance instance) { return 4; }

    public int nextMode(LivingEntity entity, ManasSkillInstance instance, int current, boolean reverse) {
        // Wraps in both directions: reverse from 0 gives 3, and forward from 3 gives 0.
        if (reverse) return current == 0 ? 3 : current - 1;
        return current == 3 ? 0 : current + 1;
    }

    public String getModeId(ManasSkillInstance instance, int mode) {
        return switch (mode) {
            case MODE_CLEAVE -> "king_of_curses.cleave";
            case MODE_FUGA   -> "king_of_curses.fuga";
            case MODE_SHRINE -> "king_of_curses.shrine";
            default          -> "king_of_curses.dismantle";
        };
    }

    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        if (!AddonSkillConfig.KING_OF_CURSES_ENABLED.get()) return;
        if (!(entity instanceof ServerPlayer player)) return;

        // Cooldowns are tracked per mode, so one mode on cooldown does not block the others.
        if (instance.onCoolDown(mode)) return;

        boolean mastered = this.isMastered(instance, player);
        double cost = getMagiculeCost(mode, mastered, player);
        // A positive result aborts before any mode runs. This check comes before the Shrine's
        // separate aura check.
        if (cost > 0 && EnergyHelper.isOutOfMagiculeConsuming(player, cost) > 0) return;

        // Computed once per press and passed to whichever attack mode runs.
        float base = computeBaseDamage(player);
        boolean success = switch (mode) {
            case MODE_DISMANTLE -> fireDismantle(player, base, mastered);
            case MODE_CLEAVE -> fireCleave(player, base, mastered);
            case MODE_FUGA   -> fireFuga(player, base, mastered);
            case MODE_SHRINE -> activateShrine(instance, player, mastered);
            default          -> false;
        };
        // Of the four modes, only Shrine can report failure, when aura is short. That failure
        // skips both the mastery point and the cooldown.
        if (!success) return;

        instance.addMasteryPoint(player);

        int cd = switch (mode) {
            case MODE_DISMANTLE -> mastered ? AddonSkillConfig.KOC_CD_DISMANTLE_M.get() : AddonSkillConfig.KOC_CD_DISMANTLE.get();
            case MODE_CLEAVE    -> mastered ? AddonSkillConfig.KOC_CD_CLEAVE_M.get()    : AddonSkillConfig.KOC_CD_CLEAVE.get();
            case MODE_FUGA      -> mastered ? AddonSkillConfig.KOC_CD_FUGA_M.get()      : AddonSkillConfig.KOC_CD_FUGA.get();
            case MODE_SHRINE    -> mastered ? AddonSkillConfig.KOC_CD_SHRINE_M.get()    : AddonSkillConfig.KOC_CD_SHRINE.get();
            default -> 20;
        };
        instance.setCoolDown(cd, mode);
    }

    /**
     * The cost is max magicule times the mode's fraction, discounted when mastered. For example,
     * max 10000, fraction 0.05 and discount 0.5 give a cost of 250.
     */
    private double getMagiculeCost(int mode, boolean mastered, ServerPlayer player) {
        double fraction = switch (mode) {
            case MODE_DISMANTLE -> AddonSkillConfig.KING_OF_CURSES_COST_DISMANTLE.get();
            case MODE_CLEAVE    -> AddonSkillConfig.KING_OF_CURSES_COST_CLEAVE.get();
            case MODE_FUGA      -> AddonSkillConfig.KING_OF_CURSES_COST_FUGA.get();
            case MODE_SHRINE    -> AddonSkillConfig.KING_OF_CURSES_COST_SHRINE.get();
            default -> 0.0;
        };
        if (mastered) fraction *= AddonSkillConfig.KOC_MASTERY_COST_DISCOUNT.get();
        return EnergyHelper.getMaxMagicule(player) * fraction;
    }

    /**
     * Grows slowly with EP. For example, EP 1,000,000 gives cbrt 100 and sqrt 1000, so 4 + 90 + 80
     * = 174 before the config multiplier.
     */
    private float computeBaseDamage(ServerPlayer player) {
        double ep = EpUtil.maxEp(player);
        double cbrt = Math.cbrt(ep);
        double sqrt = Math.sqrt(ep);
        return (float) ((4.0 + cbrt * 0.9 + sqrt * 0.08) * AddonSkillConfig.KOC_DAMAGE_MULTIPLIER.get());
    }

// ---------------------------------------------------------------- attack modes

    private boolean fireDismantle(ServerPlayer player, float base, boolean mastered) {
        // Fires one projectile along the look vector at speed 2.2 with no spread, from 0.2 below
        // eye height.
        float dmg = base * (mastered ? 1.3f : 1.0f);
        Vec3 look = player.getLookAngle();
        ShadowSlashProjectile slash = new ShadowSlashProjectile(player.level(), player);
        slash.setPos(player.getX(), player.getEyeY() - 0.2, player.getZ());
        slash.setDamage(dmg);
        slash.shoot(look.x, look.y, look.z, 2.2f, 0.0f);
        player.level().addFreshEntity(slash);
        return true;
    }

    private boolean fireCleave(ServerPlayer player, float base, boolean mastered) {
        SkillFxEntity.spawn(SkillFxEntity.Kind.CLEAVE, player.level(), player, null, player.position(), 1f);
        // Fires a horizontal ring of projectiles, each carrying the full damage, so an entity in
        // the path of several can be hit more than once.
        float dmg = base * (mastered ? 1.1f : 0.8f);
        int count = mastered ? 20 : 14;
        for (int i = 0; i < count; i++) {
            // Evenly spaced angles: with 14 slashes the step is 2π/14, about 25.7 degrees; with 20
            // it is 18 degrees.
            double angle = 2 * Math.PI / count * i;
            double dx = Math.cos(angle), dz = Math.sin(angle);
            ShadowSlashProjectile slash = new ShadowSlashProjectile(player.level(), player);
            slash.setPos(player.getX(), player.getEyeY() - 0.2, player.getZ());
            slash.setDamage(dmg);
            slash.shoot(dx, 0.0, dz, 1.6f, 0.0f);
            player.level().addFreshEntity(slash);
        }
        return true;
    }

    private boolean fireFuga(ServerPlayer player, float base, boolean mastered) {
        float dmg = base * (mastered ? 1.2f : 0.8f);
        float size = mastered ? 8f : 5f;
        double range = mastered ? 32.0 : 20.0;

        Vec3 eye  = player.getEyePosition();
        Vec3 end  = eye.add(player.getLookAngle().scale(range));
        // The ray tests block collision shapes only and ignores fluids, so Fuga lands on the first
        // solid block or at full range.
        HitResult hit = player.level().clip(new ClipContext(eye, end,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // A miss places Fuga at the end of the ray, range blocks ahead of the eyes.
        Vec3 target = hit.getType() == HitResult.Type.MISS ? end : hit.getLocation();

        SkillFxEntity.fuga(player, target, dmg, size);
        return true;
    }

    private boolean activateShrine(ManasSkillInstance instance, ServerPlayer player, boolean mastered) {
        // Converts seconds to ticks, so 10 configured seconds give 200 ticks.
        int duration = (mastered ? AddonSkillConfig.KOC_SHRINE_SECONDS_M : AddonSkillConfig.KOC_SHRINE_SECONDS).get() * 20;
        double cost = EnergyHelper.getMaxAura(player) * AddonSkillConfig.KOC_SHRINE_AURA_COST.get();
        // This aura charge is separate from the magicule cost. On failure no end tick is written,
        // so the Shrine does not start.
        if (EnergyHelper.isOutOfAuraConsuming(player, cost) > 0) return false;

        // The end is stored as an absolute game time so that tickPlayer and isShrineActive can
        // compare it with the current time. markDirty flags the tag change.
        long endTick = player.level().getGameTime() + duration;
        CompoundTag tag = instance.getOrCreateTag();
        tag.putLong(TAG_SHRINE_END, endTick);
        instance.markDirty();
        return true;
    }

// ---------------------------------------------------------------- static queries

    private static ManasSkillInstance find(LivingEntity e) {
        // Returns the first learned instance whose skill is this class or a subclass, or null if
        // none is learned.
        return SkillAPI.getSkillsFrom(e).getLearnedSkills().stream()
                .filter(si -> si.getSkill() instanceof KingOfCursesSkill)
                .findFirst().orElse(null);
    }

    public static boolean isToggledOn(LivingEntity e) {
        ManasSkillInstance i = find(e);
        return i != null && i.isToggled();
    }

    public static boolean isShrineActive(LivingEntity e) {
        ManasSkillInstance i = find(e);
        // getTag may be null here, unlike getOrCreateTag in tickPlayer. A tag without the key
        // reads 0 and yields false.
        return i != null
                && i.getTag() != null
                && i.getTag().getLong(TAG_SHRINE_END) > e.level().getGameTime();
    }

// ---------------------------------------------------------------- tick

    public static void tickPlayer(ServerPlayer player) {
        ManasSkillInstance instance = SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
                .filter(si -> si.getSkill() instanceof KingOfCursesSkill)
                .findFirst().orElse(null);
        if (instance == null) return;
        if (instance.isToggled()) SkillAuraEntity.ensure(player, SkillAuraEntity.Kind.KOC, 1.0f);
        KingOfCursesSkill skill = (KingOfCursesSkill) instance.getSkill();
        long now = player.level().getGameTime();

        long shrineEnd = instance.getOrCreateTag().getLong(TAG_SHRINE_END);
        // The Shrine runs from its stored end tick regardless of whether the skill is toggled.
        if (now < shrineEnd)
            SkillAuraEntity.ensure(player, SkillAuraEntity.Kind.SHRINE,
                (float)((instance.getSkill() instanceof KingOfCursesSkill k && k.isMastered(instance, player))
                    ? AddonSkillConfig.KOC_SHRINE_RADIUS_M.get()
                    : AddonSkillConfig.KOC_SHRINE_RADIUS.get()).doubleValue());

        if (now < shrineEnd && now % SHRINE_TICK_INTERVAL == 0) {
            skill.tickShrine(instance, player);
        }

        if (instance.isToggled()) {
            boolean mastered = skill.isMastered(instance, player);
            // Drains a per-second fraction of max aura spread across 20 ticks. For example, max
            // 2000 at 0.01 per second drains 20 per second, which is 1 per tick.
            double drainPerTick = EnergyHelper.getMaxAura(player)
                    * AddonSkillConfig.KING_OF_CURSES_AURA_DRAIN_PER_SEC.get() / 20.0;
            // Running out untoggles the skill, removes the damage modifier, and returns before the
            // heal.
            if (EnergyHelper.isOutOfAuraConsuming(player, drainPerTick) > 0) {
                instance.setToggled(false);
                skill.onToggleOff(instance, player);
                instance.markDirty();
                return;
            }

            // Heals 1 health every 20 ticks when mastered or every 40 ticks otherwise, only while
            // below max health.
            int interval = mastered ? 20 : 40;
            if (now % interval == 0 && player.getHealth() < player.getMaxHealth()) {
                player.heal(1.0f);
            }
        }
    }

// ---------------------------------------------------------------- shrine ambient (ground sweep + sky rain)

    private void tickShrine(ManasSkillInstance instance, ServerPlayer player) {
        boolean mastered = this.isMastered(instance, player);
        double radius = (mastered
                ? AddonSkillConfig.KOC_SHRINE_RADIUS_M.get()
                : AddonSkillConfig.KOC_SHRINE_RADIUS.get());
        float floorDamage = computeBaseDamage(player) * (mastered ? 0.1f : 0.06f);
        float slashDamage = computeBaseDamage(player) * (mastered ? 0.25f : 0.15f);
        int slashesPerTick = mastered ? 6 : 4;
        // Every Shrine hit is attributed to the player as a player attack.
        DamageSource src = player.damageSources().playerAttack(player);

        // The area is the player's box grown by radius on each axis, a cube rather than a sphere,
        // so corners reach farther than radius.
        List<LivingEntity> targets = player.level().getEntitiesOfClass(LivingEntity.class,
                player.getBoundingBox().inflate(radius),
                e -> e != player && e.isAlive());
        // Every target in the box takes floor damage on each Shrine tick, whatever its distance.
        for (LivingEntity target : targets) target.hurt(src, floorDamage);

        RandomSource rng = player.getRandom();
        // Homing slashes take half the per-tick count plus one, capped at twice the target count.
        // Unmastered, 4 gives 3; with one target, min(3, 2) = 2 homing slashes and 2 random ones.
        int homedSlashes = targets.isEmpty() ? 0 : Math.min(slashesPerTick / 2 + 1, targets.size() * 2);
        for (int i = 0; i < homedSlashes; i++) {
            LivingEntity target = targets.get(rng.nextInt(targets.size()));
            // Each homing slash starts within ±1 block horizontally and 6 blocks above a random
            // target, aimed at the target's position.
            double sx = target.getX() + (rng.nextDouble() - 0.5) * 2.0;
            double sz = target.getZ() + (rng.nextDouble() - 0.5) * 2.0;
            double sy = target.getY() + 6.0;
            spawnShrineSlash(player, sx, sy, sz,
                target.getX() - sx, target.getY() - sy, target.getZ() - sz,
                slashDamage);
        }
        for (int i = homedSlashes; i < slashesPerTick; i++) {
            double a = rng.nextDouble() * Math.PI * 2;
            // Taking the square root of a uniform value spreads starting points evenly over the
            // disc's area instead of bunching them at the centre.
            double r = Math.sqrt(rng.nextDouble()) * radius;
            double sx = player.getX() + Math.cos(a) * r;
            double sz = player.getZ() + Math.sin(a) * r;
            double sy = player.getY() + 6.0 + rng.nextDouble() * 2.0;
            double fallAngle = rng.nextDouble() * Math.PI * 2;
            spawnShrineSlash(player, sx, sy, sz,
                Math.cos(fallAngle) * 0.4, -1.0, Math.sin(fallAngle) * 0.4,
                slashDamage);
        }

        if (player.level() instanceof ServerLevel sl) {
            for (int i = 0; i < 8; i++) {
                double a = rng.nextDouble() * Math.PI * 2;
                // The radius is linear here, unlike the slashes, so the 8 smoke particles cluster
                // toward the centre.
                double r = rng.nextDouble() * radius;
                double px = player.getX() + Math.cos(a) * r;
                double pz = player.getZ() + Math.sin(a) * r;
                double py = player.getY() + rng.nextDouble() * 4.0;
                sl.sendParticles(ParticleTypes.LARGE_SMOKE,
                        px, py, pz, 1, 0.0, 0.0, 0.0, 0.01);
            }
        }
    }

    /**
     * Shared by both kinds of Shrine slash. Every slash uses speed 1.8 with no spread.
     */
    private void spawnShrineSlash(ServerPlayer player, double sx, double sy, double sz,
            double dx, double dy, double dz, float damage) {
        ShadowSlashProjectile slash = new ShadowSlashProjectile(player.level(), player);
        slash.setPos(sx, sy, sz);
        slash.setDamage(damage);
        slash.shoot(dx, dy, dz, 1.8f, 0.0f);
        player.level().addFreshEntity(slash);
    }
}
