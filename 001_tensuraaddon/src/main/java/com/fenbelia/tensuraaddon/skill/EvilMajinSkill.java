/*
 * A Tensura ultimate skill with three modes, cycled by nextMode: an 81-slot storage kept in the
 * skill's NBT, a candy blast that consumes nearby living entities into a MajinCandyItem, and a
 * held mist beam. While the skill is toggled on, the static tickPlayer periodically restores full
 * health and strips harmful effects, and onProjectileHit turns incoming projectiles back at higher
 * speed. onPressed records the chosen mode in the instance tag under active_mode, and onHeld reads
 * it back, so the beam only fires after a hunger-mode press. onRelease then puts the hunger mode
 * on cooldown.
 */
package com.fenbelia.tensuraaddon.skill;

import com.mojang.datafixers.util.Pair;
import com.fenbelia.tensuraaddon.AddonSkillConfig;
import com.fenbelia.tensuraaddon.item.MajinCandyItem;
import com.fenbelia.tensuraaddon.registry.AddonEntityTypes;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.EntityEvents;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.ability.subclass.ISpatialStorage;
import io.github.manasmods.tensura.entity.magic.beam.PredatorMistProjectile;
import io.github.manasmods.tensura.entity.projectile.TensuraFlyingProjectile;
import io.github.manasmods.tensura.menu.container.SpatialStorageContainer;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileDeflection;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

public class EvilMajinSkill  extends Skill implements ISpatialStorage {

    /**
     * Mode numbers double as cooldown slots: onPressed checks onCoolDown(mode), and the candy and
     * hunger paths set cooldowns on slots 1 and 2.
     */
    public static final int MODE_STORAGE = 0;
    public static final int MODE_CANDY   = 1;
    public static final int MODE_HUNGER  = 2;

    /**
     * Written by onPressed on every press and read by onHeld to decide whether a hold fires the
     * beam.
     */
    private static final String TAG_ACTIVE_MODE = "active_mode";

    public EvilMajinSkill() {
        super(SkillType.ULTIMATE);
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("ascension", "textures/skill/ultimate/evil_majin.png");
    }

    /**
     * Toggling follows the config flag, and the Integer.MAX_VALUE hold limit keeps a hold from
     * ending on time.
     */
    @Override public boolean canBeToggled(ManasSkillInstance i, LivingEntity e) { return AddonSkillConfig.EVIL_MAJIN_ENABLED.get(); }
    @Override public int getMaxHeldTime(ManasSkillInstance i, LivingEntity e) { return Integer.MAX_VALUE; }
    @Override public int getModes(ManasSkillInstance i) { return 3; }

    @Override
    public int nextMode(LivingEntity e, ManasSkillInstance i, int current, boolean reverse) {
        // Wraps in both directions: forward 2 goes to 0, reverse 0 goes to 2, and forward 1 gives
        // 2.
        if (reverse) return current == 0 ? 2 : current - 1;
        return current == 2 ? 0 : current + 1;
    }

    @Override
    public String getModeId(ManasSkillInstance i, int mode) {
        // Any unknown mode number reports the storage id.
        return switch (mode) {
            case MODE_CANDY  -> "evil_majin.candy";
            case MODE_HUNGER -> "evil_majin.hunger";
            default          -> "evil_majin.storage";
        };
    }

    // ==========================================================
    // REGEN
    // ==========================================================
    private static final int FULL_HEAL_INTERVAL_TICKS = 200;  // 10s
    /**
     * Both checks use exact multiples of game time, so at time 200 the heal and the cleanse run in
     * the same call, with the heal first.
     */
    private static final int CLEANSE_INTERVAL_TICKS   = 100;  // 5s

    /** Called every server tick; heals and cleanses while the skill is toggled. */
    public static void tickPlayer(ServerPlayer player) {
        // The method is static and gets no skill instance, so it finds the player's first learned
        // EvilMajinSkill and stops if there is none or it is not toggled.
        if (!AddonSkillConfig.EVIL_MAJIN_ENABLED.get()) return;
        ManasSkillInstance inst = SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
                .filter(si -> si.getSkill() instanceof EvilMajinSkill)
                .findFirst().orElse(null);
        if (inst == null || !inst.isToggled()) return;

        long now = player.level().getGameTime();
        // The heal fires only on a tick whose game time is a multiple of 200. If tickPlayer is not
        // called on that tick, the heal waits for the next multiple. Health is only set when below
        // max.
        if (now % FULL_HEAL_INTERVAL_TICKS == 0L && player.getHealth() < player.getMaxHealth()) {
            player.setHealth(player.getMaxHealth());
            if (player.level() instanceof ServerLevel sl) {
                sl.sendParticles(ParticleTypes.HEART, player.getX(), player.getY() + 1.0, player.getZ(),
                        6, 0.4, 0.4, 0.4, 0.0);
            }
        }
        if (now % CLEANSE_INTERVAL_TICKS == 0L) {
            // Harmful effects are collected first and removed afterwards, so the active-effect
            // collection is not changed while it is being iterated.
            List<Holder<MobEffect>> harmful = new ArrayList<>();
            for (MobEffectInstance mei : player.getActiveEffects()) {
                if (mei.getEffect().value().getCategory() == MobEffectCategory.HARMFUL) {
                    harmful.add(mei.getEffect());
                }
            }
            for (Holder<MobEffect> eff : harmful) player.removeEffect(eff);
        }
    }

    // ==========================================================
    // PROJECTILE REFLECTION
    // ==========================================================
    @Override
    public void onProjectileHit(ManasSkillInstance instance, LivingEntity livingEntity,
                                EntityHitResult hitResult, Projectile projectile,
                                Changeable<ProjectileDeflection> result,
                                Changeable<EntityEvents.ProjectileHitResult> event) {
        if (!instance.isToggled()) return;
        if (!AddonSkillConfig.EVIL_MAJIN_ENABLED.get()) return;

        // The projectile is moved to the hit point and its velocity is reversed and scaled. For
        // example, (1, 0, 0) with a multiplier of 1.5 becomes (-1.5, 0, 0). Ownership passes to
        // the skill holder.
        Vec3 hitLocation = hitResult.getLocation();
        projectile.setPos(hitLocation);
        Vec3 reverse = projectile.getDeltaMovement().reverse()
                .scale(AddonSkillConfig.EVIL_MAJIN_REFLECT_SPEED_MULT.get());
        projectile.setDeltaMovement(reverse);
        projectile.setOwner(livingEntity);
        // Only TensuraFlyingProjectile damage is scaled, so 10 damage with a multiplier of 2
        // becomes 20. Other projectile types keep their damage.
        if (projectile instanceof TensuraFlyingProjectile flying) {
            flying.setDamage((float) (flying.getDamage() * AddonSkillConfig.EVIL_MAJIN_REFLECT_DAMAGE_MULT.get()));
        }

        // Both changeables are overwritten whatever values they held before this handler ran.
        event.set(EntityEvents.ProjectileHitResult.PASS);
        result.set(ProjectileDeflection.NONE);

        livingEntity.level().playSound(null, livingEntity.getX(), livingEntity.getY(), livingEntity.getZ(),
                SoundEvents.SHIELD_BLOCK, SoundSource.PLAYERS, 1.0F, 1.6F);
    }

    // ==========================================================
    // KEY-PRESS DISPATCH
    // ==========================================================
    @Override
    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        if (!AddonSkillConfig.EVIL_MAJIN_ENABLED.get()) return;
        if (!(entity instanceof ServerPlayer player)) return;
        // The mode is stored before any cooldown check, so a press in a mode that is cooling down
        // still sets the mode that onHeld will act on.
        instance.getOrCreateTag().putInt(TAG_ACTIVE_MODE, mode);

        switch (mode) {
            case MODE_STORAGE -> openSpatialStorage(player, instance);
            case MODE_CANDY -> {
                // Cooldown is keyed by the mode index, matching the slot that pressCandyAOE sets
                // at its end.
                if (instance.onCoolDown(mode)) return;
                pressCandyAOE(instance, player);
            }
            case MODE_HUNGER -> {
                if (instance.onCoolDown(mode)) return;
                // Each hunger press resets Mist to 0. A shift-press also advances blockMode: a
                // fresh tag reads 0 and becomes 1, then 1 goes to 2, 2 to 3, 3 to 4, and 4 falls
                // through to the default and returns to 1. blockMode is later passed to the mist
                // spawn in onHeld.
                CompoundTag predatorTag = instance.getOrCreateTag();
                predatorTag.putInt("Mist", 0);
                if (player.isShiftKeyDown()) {
                    // Cycle block mode: none → blocks → fluid → all
                    int currentMode = predatorTag.getInt("blockMode");
                    int nextMode;
                    String key;
                    switch (currentMode) {
                        case 1 -> { nextMode = 2; key = "tensura.skill.predator.block_mode.blocks"; }
                        case 2 -> { nextMode = 3; key = "tensura.skill.predator.block_mode.fluid"; }
                        case 3 -> { nextMode = 4; key = "tensura.skill.predator.block_mode.all"; }
                        default -> { nextMode = 1; key = "tensura.skill.predator.block_mode.none"; }
                    }
                    predatorTag.putInt("blockMode", nextMode);
                    player.displayClientMessage(Component.translatable(key, this.getName())
                            .withStyle(Style.EMPTY.withColor(ChatFormatting.LIGHT_PURPLE)), true);
                }
                instance.markDirty();
            }
        }
    }

    // ==========================================================
    // STORAGE — 9x9 spatial inventory inside skill NBT
    // ==========================================================
    @NotNull
    @Override
    public SpatialStorageContainer getSpatialStorage(ManasSkillInstance instance, HolderLookup.Provider provider) {
        // Each call builds a fresh 81-slot container from the "SpatialStorage" list, read with NBT
        // type 10 (compound entries), so no container object is kept between calls.
        SpatialStorageContainer container = new SpatialStorageContainer(81, 666);
        container.fromTag(instance.getOrCreateTag().getList("SpatialStorage", 10), provider);
        return container;
    }

    // ==========================================================
    // CANDY AOE — mass absorb of nearby entities
    // ==========================================================
    private static final double CANDY_AOE_RADIUS = 12.0;
    private static final TagKey<EntityType<?>> BOSSES_TAG =
            TagKey.create(Registries.ENTITY_TYPE,
                    ResourceLocation.parse("c:bosses"));
    /**
     * The player's EP must be at least the victim's EP times the threshold. With 1000 player EP, a
     * normal mob of 400 EP needs 800 and is absorbed, while a boss of 400 EP needs 2000 and is
     * skipped.
     */
    private static final double BOSS_EP_THRESHOLD  = 5.0;
    private static final double NORMAL_EP_THRESHOLD = 2.0;

    // Entity types that candy absorption skips.
    private static final TagKey<EntityType<?>> CANDY_BEAM_BLACKLIST =
            TagKey.create(Registries.ENTITY_TYPE,
                    ResourceLocation.fromNamespaceAndPath("ascension", "candy_beam_blacklist"));

    /**
     * A mob counts as a boss if its type carries the c:bosses tag or it is an Ender Dragon or
     * Wither, even without the tag.
     */
    private static boolean isBoss(LivingEntity e) {
        return e.getType().is(BOSSES_TAG)
                || e instanceof EnderDragon
                || e instanceof WitherBoss;
    }
    private static boolean isBlacklisted(LivingEntity e) {
        return e.getType().is(CANDY_BEAM_BLACKLIST);
    }

    private void pressCandyAOE(ManasSkillInstance instance, ServerPlayer player) {
        // Mastery is read up front and only used to choose the success cooldown at the end.
        boolean mastered = isMastered(instance, player);

        // Pull player's EP for threshold logic
        IExistence exUser = TensuraStorages.getExistenceFrom(player);
        // A missing existence counts as 0 EP on either side. A victim without one has a
        // requirement of 0, so it passes whenever the player's EP is not negative.
        double playerEP = exUser == null ? 0 : exUser.getEP();

        // The inflated bounding box is a cube. The squared-distance check below trims it to a
        // radius of 12 around the player's position.
        AABB box = player.getBoundingBox().inflate(CANDY_AOE_RADIUS);
        List<LivingEntity> candidates = player.level().getEntitiesOfClass(
                LivingEntity.class, box,
                e -> e != player && e.isAlive() && !isBlacklisted(e));

        double retain = AddonSkillConfig.EVIL_MAJIN_CANDY_EP_RETAINED.get();
        boolean allowPvP = AddonSkillConfig.EVIL_MAJIN_CANDY_ALLOW_PLAYERS.get();

        double totalEP = 0;
        Set<ResourceLocation> skills = new LinkedHashSet<>();
        List<String> names = new ArrayList<>();
        int count = 0;

        for (LivingEntity victim : candidates) {
            // Players are skipped unless PvP absorption is enabled in the config. The caster was
            // already excluded by the entity filter above.
            if (victim instanceof Player p && !(allowPvP && p != player)) continue;
            if (victim.distanceToSqr(player) > CANDY_AOE_RADIUS * CANDY_AOE_RADIUS) continue;

            IExistence ex = TensuraStorages.getExistenceFrom(victim);
            double victimEP = ex == null ? 0 : ex.getEP();
            double threshold = isBoss(victim) ? BOSS_EP_THRESHOLD : NORMAL_EP_THRESHOLD;
            if (playerEP < victimEP * threshold) continue;

            // Harvest non-ultimate skills from victim
            for (ManasSkillInstance si : SkillAPI.getSkillsFrom(victim).getLearnedSkills()) {
                if (si.getSkill() instanceof Skill s && s.getType() != SkillType.ULTIMATE) {
                    ResourceLocation id = s.getRegistryName();
                    if (id != null) skills.add(id);
                }
            }
            // For example, victims of 300 and 500 EP with a retain of 0.5 add 400 EP to the candy.
            totalEP += victimEP * retain;
            names.add(victim.getName().getString());
            count++;

            // Kill the victim — players get hurt(genericKill), mobs get discard
            if (victim instanceof ServerPlayer sp) {
                sp.hurt(sp.damageSources().genericKill(), Float.MAX_VALUE);
                // Announce death on the server chat
                if (player.getServer() != null) {
                    Component msg = Component.translatable(
                            "ascension.skill.evil_majin.candy.absorbed",
                            sp.getDisplayName(), player.getDisplayName());
                    player.getServer().getPlayerList().broadcastSystemMessage(msg, false);
                }
            } else {
                victim.discard();
            }
        }

        // With no victims, the candy slot gets a cooldown of 2 instead of the configured one, and
        // no mastery point is given.
        if (count == 0) {
            player.displayClientMessage(Component.translatable("ascension.skill.evil_majin.candy.nothing")
                    .withStyle(ChatFormatting.GRAY), true);
            // short cooldown
            instance.setCoolDown(2, 1);
            return;
        }

        // The label is the single victim's name, or a summary such as "3 victims (Zombie, ...)"
        // that names the first victim in candidate order.
        String tier = count == 1 ? names.get(0)
                : String.format("%d victims (%s, ...)", count, names.get(0));
        // The skill set is copied into a list for the item. If the inventory cannot take the
        // candy, it is dropped at the player.
        ItemStack candy = MajinCandyItem.create(totalEP, new ArrayList<>(skills), tier);
        if (!player.getInventory().add(candy)) {
            player.drop(candy, false);
        }

        if (player.level() instanceof ServerLevel sl) {
            // More victims give more particles: 4 victims give 16 + 12 = 28, spread 4.8 blocks
            // horizontally.
            sl.sendParticles(ParticleTypes.HEART, player.getX(), player.getY() + 1, player.getZ(),
                    16 + count * 3, CANDY_AOE_RADIUS * 0.4, 1.0, CANDY_AOE_RADIUS * 0.4, 0.0);
        }
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.EVOKER_CAST_SPELL, SoundSource.PLAYERS, 1.4F, 0.7F);
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.PLAYER_BURP, SoundSource.PLAYERS, 1.0F, 0.6F);

        // EP is shown with grouping and no decimals, so 12345.6 appears as "12,346".
        player.displayClientMessage(Component.translatable("ascension.skill.evil_majin.candy.success",
                        count, String.format("%,.0f", totalEP))
                .withStyle(ChatFormatting.LIGHT_PURPLE), true);

        // The success cooldown goes on the candy slot (1), and a mastery point is only granted on
        // this success path.
        instance.setCoolDown(mastered ? AddonSkillConfig.EVIL_MAJIN_CANDY_COOLDOWN_SECONDS_M.get()
                : AddonSkillConfig.EVIL_MAJIN_CANDY_COOLDOWN_SECONDS.get(), 1);
        instance.addMasteryPoint(player);
    }

    // ==========================================================
    // HUNGER — Predator mist beam
    // ==========================================================
    @Override
    public boolean onHeld(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int keyNumber) {
        if (!AddonSkillConfig.EVIL_MAJIN_ENABLED.get()) return false;
        CompoundTag tag = instance.getOrCreateTag();
        // The beam only fires if the last press stored the hunger mode. Any other mode makes the
        // hold report false.
        if (tag.getInt(TAG_ACTIVE_MODE) != MODE_HUNGER) return false;

        if (entity instanceof ServerPlayer player) {
            // Unlike onPressed, a hold may go ahead during cooldown when canIgnoreCoolDown allows
            // it.
            if (instance.onCoolDown(MODE_HUNGER) && !instance.canIgnoreCoolDown(player, MODE_HUNGER)) return false;
            // A shifted hold returns true without spawning mist, so shift-presses used to cycle
            // blockMode do not also fire the beam.
            if (player.isShiftKeyDown()) return true;
            // A missing range reads as 0.0 and is replaced by the configured range. Once a range
            // of 3 or more is stored, later config changes do not reach this instance.
            if (tag.getDouble("range") < 3) {
                // Base range from config
                tag.putDouble("range", AddonSkillConfig.EVIL_MAJIN_HUNGER_RANGE.get());
            }

            // One mist spawn happens per accepted onHeld call, using the stored range and
            // blockMode.
            PredatorMistProjectile.spawnPredationMist(
                    (EntityType<PredatorMistProjectile>)AddonEntityTypes.EVIL_MAJIN_HUNGER.get(),
                    player,
                    instance,
                    2,
                    AddonSkillConfig.EVIL_MAJIN_HUNGER_DAMAGE.get().floatValue(),
                    Pair.of(0.0, 0.0),
                    (float) tag.getDouble("range"),
                    tag.getInt("blockMode"),
                    true
            );

            // Each firing call adds 0.05 mastery, so twenty calls make one point.
            instance.addMasteryPoint(player, 0.05);
            return true;
        }
        return false;
    }

    @Override
    public void onRelease(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int keyNumber, int modeID) {
        // The cooldown uses the mode passed on release, not the stored tag, and applies only to
        // hunger holds of at least one tick. Mastery picks between the two configured durations.
        super.onRelease(instance, entity, heldTicks, keyNumber, modeID);
        if (modeID != MODE_HUNGER || heldTicks <= 0) return;
        boolean mastered = isMastered(instance, entity);
        int cd = mastered ? AddonSkillConfig.EVIL_MAJIN_HUNGER_COOLDOWN_SECONDS_M.get()
                : AddonSkillConfig.EVIL_MAJIN_HUNGER_COOLDOWN_SECONDS.get();
        instance.setCoolDown(cd, MODE_HUNGER);
    }
}
