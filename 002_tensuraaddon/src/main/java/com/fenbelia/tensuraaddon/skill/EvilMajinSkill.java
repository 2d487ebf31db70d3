/*
 * Implements a three-mode ultimate skill whose behaviour is split between key callbacks and
 * passive hooks, all gated by the config master switch. onPressed records the pressed mode in the
 * skill instance's tag and then runs Storage or Candy at once, or prepares Hunger. onHeld takes no
 * mode argument, so it reads that stored mode back and must follow a press of Hunger to do
 * anything. onRelease then starts the Hunger cooldown. The instance tag is the shared state
 * between calls, holding active_mode, Mist, blockMode, range and the SpatialStorage item list;
 * tickPlayer and onProjectileHit provide the toggled passives independently of the key callbacks.
 */
package com.fenbelia.tensuraaddon.skill;

import com.mojang.datafixers.util.Pair;
import com.fenbelia.tensuraaddon.AddonSkillConfig;
import com.fenbelia.tensuraaddon.entity.SkillAuraEntity;
import com.fenbelia.tensuraaddon.entity.SkillFxEntity;
import com.fenbelia.tensuraaddon.item.MajinCandyItem;
import com.fenbelia.tensuraaddon.registry.AddonEntityTypes;
import com.fenbelia.tensuraaddon.util.EpUtil;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.EntityEvents;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.ability.subclass.ISpatialStorage;
import io.github.manasmods.tensura.entity.magic.beam.PredatorMistProjectile;
import io.github.manasmods.tensura.entity.projectile.TensuraFlyingProjectile;
import io.github.manasmods.tensura.menu.container.SpatialStorageContainer;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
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

/**
 * Evil Majin — ultimate, 3 modes:
 *  0 Storage : opens the skill's spatial storage.
 *  1 Candy   : AOE around the user. Every nearby living entity whose EP is low
 *              enough (user EP at least × 2 theirs, × 5 for bosses) is killed, and
 *              a configured portion of their EP plus every absorbed non-ultimate
 *              skill's id is merged into one Majin Candy item.
 *  2 Hunger  : while held, spawns a predation mist around the user; sneaking on
 *              press cycles the block mode.
 *
 * While toggled, the user is fully healed and cleansed of harmful effects at
 * intervals, and incoming projectiles are reflected back.
 *
 * All tunables and the on/off master switch live in {@link AddonSkillConfig}.
 */
public class EvilMajinSkill extends Skill implements ISpatialStorage {
    /**
     * Mode indices must stay 0, 1 and 2 in this order, because nextMode wraps between the first
     * and last of them and getModes reports 3.
     */
    public static final int MODE_STORAGE = 0;
    public static final int MODE_CANDY   = 1;
    public static final int MODE_HUNGER  = 2;

    /**
     * Heal and cleanse run on game ticks that are exact multiples of these intervals, so with
     * these values every second cleanse tick is also a heal tick.
     */
    private static final int FULL_HEAL_INTERVAL_TICKS = 200;
    private static final int CLEANSE_INTERVAL_TICKS   = 100;
    /**
     * Used both to grow the search box and as the true distance cut-off inside the Candy loop.
     */
    private static final double CANDY_AOE_RADIUS = 12.0;
    private static final TagKey<EntityType<?>> BOSSES_TAG = TagKey.create(Registries.ENTITY_TYPE,
            ResourceLocation.parse("c:bosses"));
    /**
     * Candy takes a target only if the user's EP is at least the target's EP times one of these
     * factors. For example, user 1000 against target 400 needs 800 normally, which passes, but
     * 2000 for a boss, which fails.
     */
    private static final double BOSS_EP_THRESHOLD   = 5.0;
    private static final double NORMAL_EP_THRESHOLD = 2.0;
    /** Entity types that Candy can never absorb. */
    private static final TagKey<EntityType<?>> CANDY_BEAM_BLACKLIST = TagKey.create(Registries.ENTITY_TYPE,
            ResourceLocation.fromNamespaceAndPath("ascension", "candy_beam_blacklist"));
    /**
     * Stored by onPressed and read by onHeld, which receives no mode of its own.
     */
    private static final String TAG_ACTIVE_MODE = "active_mode";

    public EvilMajinSkill() { super(SkillType.ULTIMATE); }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("ascension", "textures/skill/ultimate/evil_majin.png");
    }
    /**
     * Returns a fixed mastery cap of 100.
     */
    public int getMaxMastery() { return 100; }
    /**
     * Toggling depends only on the global enable switch, not on the instance or entity.
     */
    @Override public boolean canBeToggled(ManasSkillInstance instance, LivingEntity entity) {
        return AddonSkillConfig.EVIL_MAJIN_ENABLED.get();
    }
    /**
     * The maximum hold time is set to Integer.MAX_VALUE, so Hunger can be held with no practical
     * time limit.
     */
    public int getMaxHeldTime(ManasSkillInstance instance, LivingEntity entity) { return Integer.MAX_VALUE; }
    @Override public int getModes(ManasSkillInstance instance) { return 3; }

    /**
     * Cycles with wrap-around: forward 2 goes to 0, and reverse 0 goes to 2.
     */
    public int nextMode(LivingEntity entity, ManasSkillInstance instance, int current, boolean reverse) {
        if (reverse) return current == MODE_STORAGE ? MODE_HUNGER : current - 1;
        return current == MODE_HUNGER ? MODE_STORAGE : current + 1;
    }

    /**
     * Any unknown mode falls back to the Storage id, so an out-of-range index still gets a valid
     * label.
     */
    public String getModeId(ManasSkillInstance instance, int mode) {
        return switch (mode) {
            case MODE_STORAGE -> "evil_majin.storage";
            case MODE_CANDY   -> "evil_majin.candy";
            case MODE_HUNGER  -> "evil_majin.hunger";
            default -> "evil_majin.storage";
        };
    }

    // ─── Passive while toggled: periodic full heal and harmful-effect cleanse ─
    public static void tickPlayer(ServerPlayer player) {
        // Static so it can be driven per player without a skill instance in hand; it looks up the
        // learned instance itself.
        if (!AddonSkillConfig.EVIL_MAJIN_ENABLED.get()) return;
        ManasSkillInstance instance = SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
                .filter(si -> si.getSkill() instanceof EvilMajinSkill)
                .findFirst().orElse(null);
        // The passives only apply while the skill is toggled on, not merely learned.
        if (instance == null || !instance.isToggled()) return;
        long now = player.level().getGameTime();
        // Healing is skipped at full health, which also suppresses the regen effect on those
        // ticks.
        if (now % FULL_HEAL_INTERVAL_TICKS == 0L && player.getHealth() < player.getMaxHealth()) {
            player.setHealth(player.getMaxHealth());
            SkillFxEntity.spawn(SkillFxEntity.Kind.CANDY_REGEN, player.level(), player, null, player.position(), 1.0F);
        }
        if (now % CLEANSE_INTERVAL_TICKS == 0L) {
            // Harmful effects are gathered first and removed afterwards so that the active-effects
            // collection is not modified while it is being iterated.
            List<Holder<MobEffect>> harmful = new ArrayList<>();
            for (MobEffectInstance inst : player.getActiveEffects()) {
                if (inst.getEffect().value().getCategory() == MobEffectCategory.HARMFUL)
                    harmful.add(inst.getEffect());
            }
            for (Holder<MobEffect> holder : harmful) player.removeEffect(holder);
        }
    }

    // ─── Passive while toggled: reflect every incoming projectile ─────────
    public void onProjectileHit(ManasSkillInstance instance, LivingEntity entity,
                                EntityHitResult hitResult, Projectile projectile,
                                Changeable<ProjectileDeflection> deflection,
                                Changeable<EntityEvents.ProjectileHitResult> result) {
        if (!instance.isToggled()) return;
        if (!AddonSkillConfig.EVIL_MAJIN_ENABLED.get()) return;
        // Reverse delta movement and take ownership so the projectile flies back where it came from.
        Vec3 location = hitResult.getLocation();
        // Snapping to the hit point makes the reversed flight start from where the projectile
        // touched the user.
        projectile.setPos(location);
        // For example, a delta of (0, 0, -2) with a multiplier of 1.5 becomes (0, 0, 3).
        Vec3 reverse = projectile.getDeltaMovement().reverse().scale(AddonSkillConfig.EVIL_MAJIN_REFLECT_SPEED_MULT.get());
        projectile.setDeltaMovement(reverse);
        // Reassigning the owner makes the user the shooter of the returning projectile.
        projectile.setOwner(entity);
        // Only Tensura flying projectiles get their damage scaled; any other projectile keeps its
        // own damage.
        if (projectile instanceof TensuraFlyingProjectile tfp) {
            tfp.setDamage((float) (tfp.getDamage() * AddonSkillConfig.EVIL_MAJIN_REFLECT_DAMAGE_MULT.get()));
        }
        // PASS lets the projectile carry on instead of resolving the hit on the user. NONE keeps it
        // on the velocity set above; a deflection would turn it again.
        result.set(EntityEvents.ProjectileHitResult.PASS);
        deflection.set(ProjectileDeflection.NONE);
        // The sound is played with a null player, so it is broadcast to everyone nearby, including
        // the user.
        entity.level().playSound(null, entity.getX(), entity.getY(), entity.getZ(),
                SoundEvents.SHIELD_BLOCK, SoundSource.PLAYERS, 1.0F, 1.6F);
    }

    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        if (!AddonSkillConfig.EVIL_MAJIN_ENABLED.get()) return;
        if (!(entity instanceof ServerPlayer player)) return;
        // The mode is written before the switch so that the onHeld calls following this press can
        // see whether Hunger was chosen.
        instance.getOrCreateTag().putInt(TAG_ACTIVE_MODE, mode);
        switch (mode) {
            case MODE_STORAGE -> {
                openSpatialStorage(player, instance);
                // Each Storage press grants mastery and has no cooldown check.
                instance.addMasteryPoint(player);
            }
            case MODE_CANDY -> {
                // The cooldown is checked per mode index, so a Candy cooldown does not block
                // Storage or Hunger.
                if (instance.onCoolDown(mode)) return;
                pressCandyAOE(instance, player);
            }
            case MODE_HUNGER -> {
                if (instance.onCoolDown(mode)) return;
                CompoundTag tag = instance.getOrCreateTag();
                // Each Hunger press resets the Mist counter before holding begins.
                tag.putInt("Mist", 0);
                if (player.isShiftKeyDown()) {
                    // A missing key reads as 0 and falls to the default branch, so the first
                    // sneak-press sets mode 1. The cycle runs 1→2→3→4, and 4 then wraps back to 1;
                    // the message key names the mode being switched to.
                    int current = tag.getInt("blockMode");
                    int next;
                    String key;
                    switch (current) {
                        case 1 -> { next = 2; key = "tensura.skill.predator.block_mode.blocks"; }
                        case 2 -> { next = 3; key = "tensura.skill.predator.block_mode.fluid"; }
                        case 3 -> { next = 4; key = "tensura.skill.predator.block_mode.all"; }
                        default -> { next = 1; key = "tensura.skill.predator.block_mode.none"; }
                    }
                    tag.putInt("blockMode", next);
                    player.displayClientMessage(Component.translatable(key, this.getName())
                            .withStyle(Style.EMPTY.withColor(ChatFormatting.LIGHT_PURPLE)), true);
                }
                // Marks the instance dirty so the tag changes made above are persisted and synced.
                instance.markDirty();
            }
        }
    }

    // ─── ISpatialStorage ──────────────────────────────────────────────────
    @NotNull
    public SpatialStorageContainer getSpatialStorage(ManasSkillInstance instance, HolderLookup.Provider provider) {
        // A new container is built on each call and filled from the instance tag, so its contents
        // come only from what that tag holds.
        SpatialStorageContainer container = new SpatialStorageContainer(81, 666);
        // List element type 10 selects compound-tag entries, one per stored item.
        container.fromTag(instance.getOrCreateTag().getList("SpatialStorage", 10), provider);
        return container;
    }

    // ─── Candy AOE ────────────────────────────────────────────────────────
    private void pressCandyAOE(ManasSkillInstance instance, ServerPlayer player) {
        boolean mastered = isMastered(instance, player);
        double userEP = EpUtil.maxEp(player);
        // The inflated box is only a coarse query; its corners lie beyond the radius, so the loop
        // rechecks the real distance.
        AABB box = player.getBoundingBox().inflate(CANDY_AOE_RADIUS);
        List<LivingEntity> candidates = player.level().getEntitiesOfClass(LivingEntity.class, box,
                e -> e != player && e.isAlive() && !isBlacklisted(e));
        double retainFraction = AddonSkillConfig.EVIL_MAJIN_CANDY_EP_RETAINED.get();
        boolean allowPlayers = AddonSkillConfig.EVIL_MAJIN_CANDY_ALLOW_PLAYERS.get();
        double mergedEP = 0.0;
        // A linked set drops skill ids shared by several victims while keeping the order in which
        // they were first seen.
        Set<ResourceLocation> mergedSkills = new LinkedHashSet<>();
        List<String> victimNames = new ArrayList<>();
        int killed = 0;
        for (LivingEntity target : candidates) {
            if (target instanceof Player p) {
                // Players are skipped unless the config allows absorbing them.
                if (!allowPlayers || p == player) continue;
            }
            // For example, a target offset by (10, 0, 10) has a squared distance of 200, which
            // exceeds 144, so it is skipped even though it lies inside the box.
            if (target.distanceToSqr(player) > CANDY_AOE_RADIUS * CANDY_AOE_RADIUS) continue;
            double tgtEP = EpUtil.maxEp(target);
            double threshold = isBoss(target) ? BOSS_EP_THRESHOLD : NORMAL_EP_THRESHOLD;
            if (userEP < tgtEP * threshold) continue;
            for (ManasSkillInstance si : SkillAPI.getSkillsFrom(target).getLearnedSkills()) {
                // Ultimate skills and non-Tensura skills are never merged into the candy.
                if (!(si.getSkill() instanceof Skill s) || s.getType() == SkillType.ULTIMATE) continue;
                ResourceLocation id = s.getRegistryName();
                if (id != null) mergedSkills.add(id);
            }
            // With a retained fraction of 0.5, victims with 400 and 100 EP add 250 in total.
            mergedEP += tgtEP * retainFraction;
            victimNames.add(target.getName().getString());
            killed++;
            // Only player victims trigger a server-wide announcement, and only when a server is
            // available.
            if (target instanceof ServerPlayer victim && player.getServer() != null) {
                Component msg = Component.translatable("ascension.skill.evil_majin.candy.absorbed",
                        victim.getDisplayName(), player.getDisplayName());
                player.getServer().getPlayerList().broadcastSystemMessage(msg, false);
            }
            SkillFxEntity.spawn(SkillFxEntity.Kind.CANDY_BEAM, player.level(), player, null,
                    target.position().add(0.0, target.getBbHeight() * 0.5, 0.0), 1.0F);
            // The kill happens after the target's EP and skills are read, so that data is captured
            // before death.
            BubbleMajinSkill.killAsPlayerKill(target, player);
        }
        // With no victims, no candy is made and only a short cooldown keyed to the Candy mode is
        // applied.
        if (killed == 0) {
            player.displayClientMessage(Component.translatable("ascension.skill.evil_majin.candy.nothing")
                    .withStyle(ChatFormatting.GRAY), true);
            instance.setCoolDown(2, 1);
            return;
        }
        // One victim gives that victim's name; three give "3 victims (FirstName, ...)", using the
        // first victim found.
        String displayName = (killed == 1) ? victimNames.get(0) : String.format("%d victims (%s, ...)", killed, victimNames.get(0));
        ItemStack candy = MajinCandyItem.create(mergedEP, new ArrayList<>(mergedSkills), displayName);
        // If the inventory is full, the candy is dropped instead of being lost.
        if (!player.getInventory().add(candy)) player.drop(candy, false);
        SkillFxEntity.spawn(SkillFxEntity.Kind.CANDY_NOVA, player.level(), player, null, player.position(), (float) CANDY_AOE_RADIUS);
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.EVOKER_CAST_SPELL, SoundSource.PLAYERS, 1.4F, 0.7F);
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.PLAYER_BURP, SoundSource.PLAYERS, 1.0F, 0.6F);
        player.displayClientMessage(Component.translatable("ascension.skill.evil_majin.candy.success",
                killed, String.format("%,.0f", mergedEP)).withStyle(ChatFormatting.LIGHT_PURPLE), true);
        // A mastered instance uses the separate mastered cooldown value; the second argument keys
        // the cooldown to the Candy mode index.
        instance.setCoolDown(mastered
                ? AddonSkillConfig.EVIL_MAJIN_CANDY_COOLDOWN_SECONDS_M.get()
                : AddonSkillConfig.EVIL_MAJIN_CANDY_COOLDOWN_SECONDS.get(), 1);
        instance.addMasteryPoint(player);
    }

    // ─── Hunger-mode while held ───────────────────────────────────────────
    @Override
    public boolean onHeld(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int keyNumber) {
        if (!AddonSkillConfig.EVIL_MAJIN_ENABLED.get()) return false;
        // Returning false here leaves holding in the other modes to do nothing.
        if (instance.getOrCreateTag().getInt(TAG_ACTIVE_MODE) != MODE_HUNGER) return false;
        if (entity instanceof ServerPlayer player) {
            // The cooldown blocks holding unless the instance reports that the player may ignore
            // it.
            if (instance.onCoolDown(MODE_HUNGER) && !instance.canIgnoreCoolDown(player, MODE_HUNGER)) return false;
            // Sneaking keeps the hold alive without spawning mist or aura, leaving the sneak-press
            // block-mode cycling free of side effects.
            if (player.isShiftKeyDown()) return true;
            CompoundTag tag = instance.getOrCreateTag();
            // A missing range reads as 0.0, so the first hold fills it from config; any stored
            // value below 3 is also replaced.
            if (tag.getDouble("range") < 3.0)
                tag.putDouble("range", AddonSkillConfig.EVIL_MAJIN_HUNGER_RANGE.get());
            SkillAuraEntity.hold(player, SkillAuraEntity.Kind.HUNGER, (float) tag.getDouble("range"));
            PredatorMistProjectile.spawnPredationMist(AddonEntityTypes.EVIL_MAJIN_HUNGER.get(),
                    player, instance, 2,
                    AddonSkillConfig.EVIL_MAJIN_HUNGER_DAMAGE.get().floatValue(),
                    Pair.of(0.0, 0.0), (float) tag.getDouble("range"),
                    tag.getInt("blockMode"), true);
            // Mastery accrues once per 20 held ticks; tick 0 is excluded so a bare press earns
            // nothing here.
            if (heldTicks > 0 && heldTicks % 20 == 0) instance.addMasteryPoint(player);
            return true;
        }
        return false;
    }

    @Override
    public void onRelease(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int keyNumber, int mode) {
        super.onRelease(instance, entity, heldTicks, keyNumber, mode);
        // A release with no held ticks starts no cooldown; otherwise the cooldown is keyed to the
        // Hunger mode index that onHeld checks.
        if (mode == MODE_HUNGER && heldTicks > 0) {
            boolean mastered = isMastered(instance, entity);
            int cd = mastered
                    ? AddonSkillConfig.EVIL_MAJIN_HUNGER_COOLDOWN_SECONDS_M.get()
                    : AddonSkillConfig.EVIL_MAJIN_HUNGER_COOLDOWN_SECONDS.get();
            instance.setCoolDown(cd, 2);
        }
    }

    private static boolean isBoss(LivingEntity target) {
        // The vanilla dragon and wither count as bosses even when the entity tag does not list
        // them.
        return target.getType().is(BOSSES_TAG) || target instanceof EnderDragon || target instanceof WitherBoss;
    }

    /**
     * Candidates in this tag are filtered out before any EP comparison.
     */
    private static boolean isBlacklisted(LivingEntity target) {
        return target.getType().is(CANDY_BEAM_BLACKLIST);
    }
}
