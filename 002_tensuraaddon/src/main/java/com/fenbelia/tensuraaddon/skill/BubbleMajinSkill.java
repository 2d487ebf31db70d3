package com.fenbelia.tensuraaddon.skill;

import com.fenbelia.tensuraaddon.AddonSkillConfig;
import com.fenbelia.tensuraaddon.entity.SkillFxEntity;
import com.fenbelia.tensuraaddon.item.MajinCandyItem;
import com.fenbelia.tensuraaddon.util.EpUtil;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.ability.subclass.ISpatialStorage;
import io.github.manasmods.tensura.menu.container.SpatialStorageContainer;
import io.github.manasmods.tensura.util.EnergyHelper;
import io.github.manasmods.tensura.util.ObjectSelectionHelper;

import net.minecraft.ChatFormatting;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

/**
 * Bubble Majin. Three modes:
 *
 *   1. Storage       — opens the skill's {@link ISpatialStorage} vault.
 *   2. Candy Beam    — targets an entity; if the caster's max EP is high enough, the target
 *                      is killed and drops a Majin Candy carrying part of its EP and its
 *                      transferable skills.
 *   3. Regeneration  — restores the caster's HP to full for a configured share of max aura.
 *
 * Passive: while toggled, incoming projectiles are reflected back.
 */
public class BubbleMajinSkill extends Skill implements ISpatialStorage {

    public static final int MODE_STORAGE      = 0;
    public static final int MODE_CANDY_BEAM   = 1;
    public static final int MODE_REGENERATION = 2;

    /** Entities in this tag are treated as bosses for the Candy Beam EP check. */
    private static final net.minecraft.tags.TagKey<net.minecraft.world.entity.EntityType<?>> BOSSES_TAG =
            net.minecraft.tags.TagKey.create(net.minecraft.core.registries.Registries.ENTITY_TYPE,
                    net.minecraft.resources.ResourceLocation.parse("c:bosses"));

    /** EP multiplier the caster needs over a boss target. */
    private static final double BOSS_EP_THRESHOLD = 5.0;

    /** Entities in this tag cannot be consumed by Candy Beam at all; extendable via datapack. */
    private static final net.minecraft.tags.TagKey<net.minecraft.world.entity.EntityType<?>> CANDY_BEAM_BLACKLIST =
            net.minecraft.tags.TagKey.create(net.minecraft.core.registries.Registries.ENTITY_TYPE,
                    net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(
                            "ascension", "candy_beam_blacklist"));

    private static boolean isBoss(net.minecraft.world.entity.LivingEntity t) {
        // Ender Dragon and Wither count as bosses even when the tag does not list them.
        return t.getType().is(BOSSES_TAG)
                || t instanceof net.minecraft.world.entity.boss.enderdragon.EnderDragon
                || t instanceof net.minecraft.world.entity.boss.wither.WitherBoss;
    }

    private static boolean isBlacklisted(net.minecraft.world.entity.LivingEntity t) {
        return t.getType().is(CANDY_BEAM_BLACKLIST);
    }

    /**
     * Kill {@code target} with a player-attack damage source credited to {@code killer}.
     * If the damage alone does not leave the target dead or dying, its health is set to zero
     * and death is forced.
     */
    public static void killAsPlayerKill(net.minecraft.world.entity.LivingEntity target,
                                        net.minecraft.server.level.ServerPlayer killer) {
        net.minecraft.world.damagesource.DamageSource src =
                killer.damageSources().playerAttack(killer);
        // Marks the caster as the last attacker so the death counts as a player kill.
        target.setLastHurtByPlayer(killer);
        // Clearing the invulnerability window keeps a recent hit from making this damage get
        // ignored.
        target.invulnerableTime = 0;
        target.hurt(src, Float.MAX_VALUE);
        // If the damage was cancelled, absorbed or not lethal, health is forced to zero and death
        // runs with the same player source, so drops and kill credit still go to the caster.
        if (!target.isDeadOrDying()) {
            target.setHealth(0.0F);
            target.die(src);
        }
    }

    public BubbleMajinSkill() {
        super(SkillType.UNIQUE);
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("ascension",
                "textures/skill/unique/bubble_majin.png");
    }

    @Override
    public boolean canBeToggled(ManasSkillInstance skill, LivingEntity entity) {
        // The skill can be toggled only while it is enabled in config.
        return AddonSkillConfig.BUBBLE_MAJIN_ENABLED.get();
    }

    /**
     * Passive: while toggled, projectiles hitting the user are sent back along their
     * reversed travel direction with the user as their new owner.
     */
    @Override
    public void onProjectileHit(ManasSkillInstance instance, LivingEntity entity,
                                net.minecraft.world.phys.EntityHitResult hitResult,
                                net.minecraft.world.entity.projectile.Projectile projectile,
                                io.github.manasmods.manascore.network.api.util.Changeable<net.minecraft.world.entity.projectile.ProjectileDeflection> deflection,
                                io.github.manasmods.manascore.network.api.util.Changeable<io.github.manasmods.manascore.skill.api.EntityEvents.ProjectileHitResult> result) {
        // Both the toggle and the config flag are needed, so disabling the skill in config stops
        // reflection even on an already-toggled instance.
        if (!instance.isToggled()) return;
        if (!AddonSkillConfig.BUBBLE_MAJIN_ENABLED.get()) return;

        // Move the projectile to the impact point.
        net.minecraft.world.phys.Vec3 location = hitResult.getLocation();
        // The reversed motion starts from the impact point.
        projectile.setPos(location);

        // Reverse travel direction, scaled by the configured speed multiplier.
        net.minecraft.world.phys.Vec3 reverse = projectile.getDeltaMovement()
                .reverse()
                .scale(AddonSkillConfig.BUBBLE_MAJIN_REFLECT_SPEED_MULT.get());
        projectile.setDeltaMovement(reverse);
        // Flip owner so any damage is credited to the skill user.
        projectile.setOwner(entity);
        // Scale the damage of Tensura projectiles.
        if (projectile instanceof io.github.manasmods.tensura.entity.projectile.TensuraFlyingProjectile tfp) {
            // Applied on every reflection, so a projectile bounced more than once is scaled each
            // time. Other projectile types keep their damage.
            tfp.setDamage((float) (tfp.getDamage() * AddonSkillConfig.BUBBLE_MAJIN_REFLECT_DAMAGE_MULT.get()));
        }
        result.set(io.github.manasmods.manascore.skill.api.EntityEvents.ProjectileHitResult.PASS);
        // The velocity is already reversed above; a deflection would turn it again.
        deflection.set(net.minecraft.world.entity.projectile.ProjectileDeflection.NONE);

        // Shield-block sound at high pitch.
        entity.level().playSound(null, entity.getX(), entity.getY(), entity.getZ(),
                net.minecraft.sounds.SoundEvents.SHIELD_BLOCK,
                net.minecraft.sounds.SoundSource.PLAYERS, 1.0F, 1.6F);
    }

    @Override
    public int getModes(ManasSkillInstance instance) {
        // Must equal the number of MODE_ constants used by nextMode.
        return 3;
    }

    @Override
    public int nextMode(LivingEntity entity, ManasSkillInstance instance, int currentMode, boolean reverse) {
        // Modes wrap around: going back from storage gives regeneration, and going forward from
        // regeneration gives storage. This only works while the modes stay numbered 0 to 2 and
        // match getModes.
        if (reverse) return currentMode == MODE_STORAGE ? MODE_REGENERATION : currentMode - 1;
        return currentMode == MODE_REGENERATION ? MODE_STORAGE : currentMode + 1;
    }

    @Override
    public String getModeId(ManasSkillInstance instance, int modeNumber) {
        return switch (modeNumber) {
            case MODE_STORAGE -> "bubble_majin.storage";
            case MODE_CANDY_BEAM -> "bubble_majin.candy_beam";
            case MODE_REGENERATION -> "bubble_majin.regeneration";
            // Any unknown mode number falls back to the storage id.
            default -> "bubble_majin.storage";
        };
    }

    @Override
    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int modeNumber) {
        if (!AddonSkillConfig.BUBBLE_MAJIN_ENABLED.get()) return;
        // Only runs for server-side players. Other entities and client calls do nothing.
        if (!(entity instanceof ServerPlayer player)) return;
        // The cooldown is checked per mode, so one mode's cooldown does not block the others.
        if (instance.onCoolDown(modeNumber)) return;
        switch (modeNumber) {
            case MODE_STORAGE -> pressStorage(instance, player);
            case MODE_CANDY_BEAM -> pressCandyBeam(instance, player);
            // Unknown mode numbers fall through and do nothing.
            case MODE_REGENERATION -> pressRegeneration(instance, player);
        }
    }

    private void pressStorage(ManasSkillInstance instance, ServerPlayer player) {
        // Opens the vault through the ISpatialStorage menu.
        openSpatialStorage(player, instance);
    }

    /** Storage container loaded from the instance's {@code SpatialStorage} tag. */
    @Override
    @NotNull
    public SpatialStorageContainer getSpatialStorage(ManasSkillInstance instance, HolderLookup.Provider registries) {
        // Builds a fresh container on each call from the instance tag, so contents persist only
        // through that tag.
        SpatialStorageContainer container = new SpatialStorageContainer(81, 666);
        // 10 is the NBT compound tag type, so only compound entries in the list are read.
        container.fromTag(instance.getOrCreateTag().getList("SpatialStorage", 10), registries);
        return container;
    }

    private void pressCandyBeam(ManasSkillInstance instance, ServerPlayer player) {
        LivingEntity target = ObjectSelectionHelper.getTargetingEntity(
                player, AddonSkillConfig.BUBBLE_MAJIN_CANDY_RANGE.get(), false);
        // Out-of-range, missing, dead, blacklisted or disallowed player targets return without a
        // cooldown. Only the EP check and success set one.
        if (target == null || !target.isAlive()) return;
        if (isBlacklisted(target)) {
            player.displayClientMessage(Component.translatable("ascension.skill.bubble_majin.candy_beam.blacklisted")
                    .withStyle(ChatFormatting.RED), true);
            return;
        }
        // Targeting yourself is always refused, even when player targets are allowed by config.
        if (target instanceof net.minecraft.world.entity.player.Player tp
                && (tp == player || !AddonSkillConfig.BUBBLE_MAJIN_CANDY_ALLOW_PLAYERS.get())) {
            player.displayClientMessage(Component.translatable("ascension.skill.bubble_majin.candy_beam.not_player")
                    .withStyle(ChatFormatting.RED), true);
            return;
        }
        // EP guard: the caster's max EP must reach the target's max EP times the threshold;
        // bosses use a fixed multiplier instead of the configured one.
        double userEP = EpUtil.maxEp(player);
        double targetEP = EpUtil.maxEp(target);
        double threshold = isBoss(target) ? BOSS_EP_THRESHOLD : AddonSkillConfig.BUBBLE_MAJIN_CANDY_EP_THRESHOLD.get();
        // Equal EP passes. With a target max EP of 1000 and a boss multiplier of 5, the caster
        // needs at least 5000. A target with zero max EP can always be consumed.
        if (userEP < targetEP * threshold) {
            player.displayClientMessage(Component.translatable("ascension.skill.bubble_majin.candy_beam.too_strong")
                    .withStyle(ChatFormatting.RED), true);
            // The cooldown also applies on failure.
            instance.setCoolDown(AddonSkillConfig.BUBBLE_MAJIN_CANDY_COOLDOWN_SECONDS.get(), MODE_CANDY_BEAM);
            return;
        }
        // Collect the victim's transferable skills before the kill.
        java.util.List<net.minecraft.resources.ResourceLocation> stolenSkills = collectTransferableSkills(target);
        // Mastery is read before the kill, and it picks the cooldown at the end.
        boolean mastered = isMastered(instance, player);

        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.EVOKER_CAST_SPELL, SoundSource.PLAYERS, 1.0F, 1.6F);
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 0.6F, 1.8F);
        SkillFxEntity.spawn(SkillFxEntity.Kind.CANDY_BEAM, player.level(), player, null,
                target.position().add(0, target.getBbHeight() * 0.5, 0), 1.0F);
        // The candy stores the configured share of the target's max EP.
        double retainedEP = targetEP * AddonSkillConfig.BUBBLE_MAJIN_CANDY_EP_RETAINED.get();
        // The candy also records the victim's name and transferable skills.
        String victimName = target.getName().getString();
        // The candy is built and dropped before the kill. Victim name, skills and EP all come from
        // the target while it is still alive.
        ItemStack candy = MajinCandyItem.create(retainedEP, stolenSkills, victimName);
        ItemEntity drop = new ItemEntity(player.level(),
                target.getX(), target.getY() + target.getBbHeight() * 0.5, target.getZ(), candy);
        drop.setDeltaMovement(0, 0.2, 0);
        // Ten ticks before the candy can be picked up.
        drop.setPickUpDelay(10);
        player.level().addFreshEntity(drop);

        // Announce server-wide when the victim was a player.
        if (target instanceof ServerPlayer victim && player.getServer() != null) {
            net.minecraft.network.chat.Component msg = Component.translatable(
                    "ascension.skill.bubble_majin.candy_beam.absorbed",
                    victim.getDisplayName(), player.getDisplayName());
            player.getServer().getPlayerList().broadcastSystemMessage(msg, false);
        }

        // Kill the target as a player kill by the caster.
        killAsPlayerKill(target, player);
        // Sound at the candy's position.
        player.level().playSound(null, drop.getX(), drop.getY(), drop.getZ(),
                SoundEvents.CANDLE_EXTINGUISH, SoundSource.PLAYERS, 1.0F, 0.8F);

        // Cooldown picked by mastery.
        int cd = mastered
                ? AddonSkillConfig.BUBBLE_MAJIN_CANDY_COOLDOWN_SECONDS_M.get()
                : AddonSkillConfig.BUBBLE_MAJIN_CANDY_COOLDOWN_SECONDS.get();
        instance.setCoolDown(cd, MODE_CANDY_BEAM);
        // Mastery points are only granted on a successful consume, never on a refused one.
        instance.addMasteryPoint(player);
    }

    /**
     * Registry IDs of the target's learned Tensura skills of type COMMON, EXTRA or INTRINSIC.
     * Skills without a registry name are skipped.
     */
    private static java.util.List<net.minecraft.resources.ResourceLocation> collectTransferableSkills(
            net.minecraft.world.entity.LivingEntity target
    ) {
        java.util.List<net.minecraft.resources.ResourceLocation> out = new java.util.ArrayList<>();
        var storage = io.github.manasmods.manascore.skill.api.SkillAPI.getSkillsFrom(target);
        for (var si : storage.getLearnedSkills()) {
            // Only Tensura skills count. UNIQUE and other types are skipped, and a target with
            // none gives an empty list.
            if (!(si.getSkill() instanceof io.github.manasmods.tensura.ability.skill.Skill s)) continue;
            io.github.manasmods.tensura.ability.skill.Skill.SkillType t = s.getType();
            if (t != io.github.manasmods.tensura.ability.skill.Skill.SkillType.COMMON
                    && t != io.github.manasmods.tensura.ability.skill.Skill.SkillType.EXTRA
                    && t != io.github.manasmods.tensura.ability.skill.Skill.SkillType.INTRINSIC) continue;
            net.minecraft.resources.ResourceLocation id = s.getRegistryName();
            if (id != null) out.add(id);
        }
        return out;
    }

    private void pressRegeneration(ManasSkillInstance instance, ServerPlayer player) {
        // Already at full health: nothing is charged and no cooldown is set.
        if (player.getHealth() >= player.getMaxHealth()) {
            player.displayClientMessage(Component.translatable("ascension.skill.bubble_majin.regeneration.full_hp")
                    .withStyle(ChatFormatting.GRAY), true);
            return;
        }
        // Costs a configured fraction of max aura; aborts if the aura cannot be paid.
        double cost = EnergyHelper.getMaxAura(player)
                * AddonSkillConfig.BUBBLE_MAJIN_REGEN_AURA_COST.get();
        // If the aura cannot be paid, return before healing, and no cooldown or mastery is
        // applied. With 2000 max aura and a 0.25 cost share, 500 aura is charged.
        if (EnergyHelper.isOutOfAuraConsuming(player, cost) > 0) return;
        player.setHealth(player.getMaxHealth());
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.TOTEM_USE, SoundSource.PLAYERS, 0.5F, 1.4F);
        SkillFxEntity.spawn(SkillFxEntity.Kind.CANDY_REGEN, player.level(), player, null,
                player.position(), 1.0F);
        // Cooldown picked by mastery.
        int cd = isMastered(instance, player)
                ? AddonSkillConfig.BUBBLE_MAJIN_REGEN_COOLDOWN_SECONDS_M.get()
                : AddonSkillConfig.BUBBLE_MAJIN_REGEN_COOLDOWN_SECONDS.get();
        instance.setCoolDown(cd, MODE_REGENERATION);
        instance.addMasteryPoint(player);
    }

}
