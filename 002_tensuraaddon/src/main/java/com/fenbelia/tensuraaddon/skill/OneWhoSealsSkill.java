/*
 * Implements an ultimate skill with three key-press modes, which nextMode cycles through and
 * getModeId names. onPressed checks the config switch, the caster's player type and the chosen
 * mode's own cooldown, then sends the press to one of three handlers. Each handler finds a target,
 * checks EP, turns what it takes into an item stone through giveOrDrop, and only on success sets
 * that mode's cooldown and adds a mastery point. Separately, onKill grows one permanent
 * max-spiritual-health modifier keyed by KILL_BONUS_ID, and onForgetSkill removes that modifier
 * when the skill is lost.
 */
package com.fenbelia.tensuraaddon.skill;

import com.fenbelia.tensuraaddon.AddonSkillConfig;
import com.fenbelia.tensuraaddon.entity.SkillFxEntity;
import com.fenbelia.tensuraaddon.item.SealingStoneItem;
import com.fenbelia.tensuraaddon.item.SkillStoneItem;
import com.fenbelia.tensuraaddon.item.SuppressionStoneItem;
import com.fenbelia.tensuraaddon.util.EpUtil;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.battlewill.Battlewill;
import io.github.manasmods.tensura.ability.magic.Magic;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.ability.skill.resist.ResistSkill;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.ObjectSelectionHelper;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * One Who Seals — Ultimate.
 *
 * <p>Three modes:
 * <ul>
 *   <li><b>Seal</b> — target a weak non-player mob within range; within an EP ratio, it is turned into a {@link SealingStoneItem} item and discarded.</li>
 *   <li><b>Suppress</b> — deplete your own (or, while sneaking, a targeted non-player mob's) Max Aura/Magicule, producing a {@link SuppressionStoneItem}. Mastery changes the suppressed fraction.</li>
 *   <li><b>Enough Is Enough</b> — forcibly remove a random non-magic, non-battlewill, non-ultimate skill from a weak entity and turn it to a {@link SkillStoneItem}.</li>
 * </ul>
 */
public class OneWhoSealsSkill extends Skill {

    /**
     * Only one modifier ever carries this id, so the kill bonus stays a single growing value
     * rather than stacking one modifier per kill.
     */
    public static final ResourceLocation KILL_BONUS_ID = ResourceLocation.fromNamespaceAndPath("ascension", "one_who_seals_kill_bonus");

    /**
     * These indices are both the mode numbers and the cooldown slots passed to onCoolDown and
     * setCoolDown, so each mode cools down on its own.
     */
    private static final int MODE_SEAL = 0;
    private static final int MODE_SUPPRESS = 1;
    private static final int MODE_ENOUGH_IS_ENOUGH = 2;

    public OneWhoSealsSkill() {
        super(SkillType.ULTIMATE);
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("ascension", "textures/skill/ultimate/one_who_seals.png");
    }

    public int getMaxMastery() {
        return 100;
    }

    @Override
    public int getModes(ManasSkillInstance instance) {
        return 3;
    }

    /**
     * Wraps around at both ends: forward from 2 returns 0, and reverse from 0 returns 2.
     */
    public int nextMode(LivingEntity entity, ManasSkillInstance instance, int current, boolean reverse) {
        if (reverse) return current == MODE_SEAL ? MODE_ENOUGH_IS_ENOUGH : current - 1;
        return current == MODE_ENOUGH_IS_ENOUGH ? MODE_SEAL : current + 1;
    }

    public String getModeId(ManasSkillInstance instance, int mode) {
        return switch (mode) {
            case MODE_SEAL -> "one_who_seals.seal";
            case MODE_SUPPRESS -> "one_who_seals.suppress";
            case MODE_ENOUGH_IS_ENOUGH -> "one_who_seals.enough_is_enough";
            default -> "one_who_seals.seal";
        };
    }

    @Override
    public void onForgetSkill(ManasSkillInstance instance, LivingEntity entity) {
        super.onForgetSkill(instance, entity);
        // Removing the modifier by id takes away the whole kill bonus that onKill built up.
        AttributeInstance shp = entity.getAttribute(TensuraAttributes.MAX_SPIRITUAL_HEALTH);
        if (shp != null) shp.removeModifier(KILL_BONUS_ID);
    }

    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        if (!AddonSkillConfig.ONE_WHO_SEALS_ENABLED.get()) return;
        if (!(entity instanceof ServerPlayer player)) return;
        if (instance.onCoolDown(mode)) return;

        // Mastery is read once per press and passed down, so each handler picks its mastered or
        // normal config values from the same answer.
        boolean mastered = isMastered(instance, player);
        switch (mode) {
            case MODE_SEAL -> pressSeal(instance, player, mastered);
            case MODE_SUPPRESS -> pressSuppress(instance, player, mastered);
            case MODE_ENOUGH_IS_ENOUGH -> pressEnoughIsEnough(instance, player, mastered);
            default -> {
            }
        }
    }

    private void pressSeal(ManasSkillInstance instance, ServerPlayer player, boolean mastered) {
        // Looks for the targeted entity within the configured seal range, and silently does
        // nothing when no living target is found.
        LivingEntity target = ObjectSelectionHelper.getTargetingEntity(player, AddonSkillConfig.SEALER_SEAL_RANGE.get(), false);
        if (target == null || !target.isAlive()) return;
        if (target instanceof Player) {
            player.displayClientMessage(Component.translatable("ascension.skill.sealer.seal.not_player")
                    .withStyle(ChatFormatting.RED), true);
            return;
        }

        double userEP = EpUtil.maxEp(player);
        double targetEP = EpUtil.maxEp(target);
        // The caster's max EP must be at least the target's max EP times the threshold; with a
        // threshold of 2.0 and a target at 500, the caster needs 1000 or more.
        if (userEP < targetEP * AddonSkillConfig.SEALER_SEAL_EP_THRESHOLD.get()) {
            player.displayClientMessage(Component.translatable("ascension.skill.sealer.seal.too_strong")
                    .withStyle(ChatFormatting.RED), true);
            return;
        }

        SkillFxEntity.spawn(SkillFxEntity.Kind.SEAL_ULT, player.level(), player, null,
                target.position().add(0, target.getBbHeight() * 0.5, 0), target.getBbHeight());

        // The stone is built from the target while it is still in the world, and only after that
        // is the target discarded.
        ItemStack stone = SealingStoneItem.create(target);
        target.discard();
        giveOrDrop(player, stone);

        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 1.0F, 0.8F);
        instance.setCoolDown(mastered
                ? AddonSkillConfig.ONE_WHO_SEALS_SEAL_COOLDOWN_SECONDS_M.get()
                : AddonSkillConfig.ONE_WHO_SEALS_SEAL_COOLDOWN_SECONDS.get(), MODE_SEAL);
        instance.addMasteryPoint(player);
    }

    private void pressSuppress(ManasSkillInstance instance, ServerPlayer player, boolean mastered) {
        // The fraction taken from the base maximums depends on mastery; it is used for both aura
        // and magicule.
        double fraction = mastered
                ? AddonSkillConfig.ONE_WHO_SEALS_SUPPRESS_FRACTION_M.get()
                : AddonSkillConfig.ONE_WHO_SEALS_SUPPRESS_FRACTION.get();

        // While sneaking, a living non-player target is suppressed instead of the caster, and the
        // method returns even if that fails; with no valid target it falls through to
        // self-suppression.
        if (player.isShiftKeyDown()) {
            LivingEntity target = ObjectSelectionHelper.getTargetingEntity(player,
                    AddonSkillConfig.ONE_WHO_SEALS_RANGE.get(), false);
            if (target != null && target.isAlive() && !(target instanceof Player)) {
                if (suppressEntity(player, target, fraction)) {
                    instance.setCoolDown(mastered
                            ? AddonSkillConfig.ONE_WHO_SEALS_SUPPRESS_COOLDOWN_SECONDS_M.get()
                            : AddonSkillConfig.ONE_WHO_SEALS_SUPPRESS_COOLDOWN_SECONDS.get(), MODE_SUPPRESS);
                    instance.addMasteryPoint(player);
                }
                return;
            }
        }

        if (suppressEntity(player, player, fraction)) {
            instance.setCoolDown(mastered
                    ? AddonSkillConfig.ONE_WHO_SEALS_SUPPRESS_COOLDOWN_SECONDS_M.get()
                    : AddonSkillConfig.ONE_WHO_SEALS_SUPPRESS_COOLDOWN_SECONDS.get(), MODE_SUPPRESS);
            instance.addMasteryPoint(player);
        }
    }

    /**
     * Returns false without changing anything when either max attribute is missing, or when both
     * slices come to zero or less.
     */
    private static boolean suppressEntity(ServerPlayer stoneOwner, LivingEntity victim, double fraction) {
        AttributeInstance maxAura = victim.getAttribute(TensuraAttributes.MAX_AURA);
        AttributeInstance maxMagicule = victim.getAttribute(TensuraAttributes.MAX_MAGICULE);
        if (maxAura == null || maxMagicule == null) return false;

        // Slices come from base values, so attribute modifiers are not reduced; for example, a
        // fraction of 0.25 on a base max aura of 400 gives a slice of 100 and a new base of 300.
        double auraSlice = maxAura.getBaseValue() * fraction;
        double magiculeSlice = maxMagicule.getBaseValue() * fraction;
        if (auraSlice + magiculeSlice <= 0) {
            stoneOwner.displayClientMessage(Component.translatable("ascension.skill.sealer.suppress.no_ep")
                    .withStyle(ChatFormatting.RED), true);
            return false;
        }

        maxAura.setBaseValue(maxAura.getBaseValue() - auraSlice);
        maxMagicule.setBaseValue(maxMagicule.getBaseValue() - magiculeSlice);

        IExistence existence = TensuraStorages.getExistenceFrom(victim);
        if (existence != null) {
            // Current aura and magicule are clamped down to the new effective maximums, so no pool
            // is left above its cap.
            existence.setAura(Math.min(existence.getAura(), maxAura.getValue()));
            existence.setMagicule(Math.min(existence.getMagicule(), maxMagicule.getValue()));
            existence.markDirty();
        }

        // The stone records the removed amounts and belongs to the caster, even when another
        // entity was drained.
        ItemStack stone = SuppressionStoneItem.create(stoneOwner, auraSlice, magiculeSlice);

        // On self-suppression, the effect appears 1.2 blocks ahead horizontally at eye level,
        // lowered by 0.4; otherwise it appears at 60% of the caster's height.
        Vec3 stoneAt = (stoneOwner == victim)
                ? (victim.getEyePosition().add(victim.getLookAngle().multiply(1, 0, 1).normalize().scale(1.2)).add(0, -0.4, 0))
                : stoneOwner.position().add(0, stoneOwner.getBbHeight() * 0.6, 0);
        SkillFxEntity.spawn(SkillFxEntity.Kind.SUPPRESS, victim.level(), victim, null, stoneAt, 1.0F);
        giveOrDrop(stoneOwner, stone);
        stoneOwner.level().playSound(null, stoneOwner.getX(), stoneOwner.getY(), stoneOwner.getZ(),
                SoundEvents.BEACON_DEACTIVATE, SoundSource.PLAYERS, 0.9F, 1.2F);
        return true;
    }

    private void pressEnoughIsEnough(ManasSkillInstance instance, ServerPlayer player, boolean mastered) {
        LivingEntity target = ObjectSelectionHelper.getTargetingEntity(player,
                AddonSkillConfig.ONE_WHO_SEALS_RANGE.get(), false);
        if (target == null || !target.isAlive()) return;

        // Unlike sealing, this mode does not skip players. A target with zero max EP gives the
        // largest ratio, so every requirement passes.
        double casterEp = EpUtil.maxEp(player);
        double targetEp = EpUtil.maxEp(target);
        double ratio = targetEp > 0 ? casterEp / targetEp : Double.MAX_VALUE;
        double normalReq = AddonSkillConfig.ONE_WHO_SEALS_ENOUGH_EP_RATIO.get();
        double uniqueReq = AddonSkillConfig.ONE_WHO_SEALS_ENOUGH_EP_RATIO_UNIQUE.get();

        List<ManasSkillInstance> candidates = new ArrayList<>();
        boolean sawAnyTypeMatch = false;
        boolean sawAnyUnique = false;
        // Magic, battlewill and ultimate skills are never candidates. Unique skills need the
        // unique ratio, and all others need the normal ratio.
        for (ManasSkillInstance si : SkillAPI.getSkillsFrom(target).getLearnedSkills()) {
            ManasSkill sk = si.getSkill();
            if (sk instanceof Magic || sk instanceof Battlewill) continue;
            boolean isUnique = sk instanceof Skill s && s.getType() == SkillType.UNIQUE;
            if (sk instanceof Skill s && s.getType() == SkillType.ULTIMATE) continue;
            sawAnyTypeMatch = true;
            if (isUnique) sawAnyUnique = true;
            double need = isUnique ? uniqueReq : normalReq;
            if (ratio < need) continue;
            candidates.add(si);
        }

        // The message explains the failure. If no skill of a removable type exists, or the ratio
        // is high enough yet nothing remains, the message is nothing_to_seal. For example, with
        // normal 2, unique 5, ratio 3 and only unique skills, the message is too_weak_unique.
        if (candidates.isEmpty()) {
            String key;
            if (!sawAnyTypeMatch) {
                key = "ascension.skill.one_who_seals.enough.nothing_to_seal";
            } else if (ratio < normalReq) {
                key = "ascension.skill.one_who_seals.enough.too_weak";
            } else if (sawAnyUnique && ratio < uniqueReq) {
                key = "ascension.skill.one_who_seals.enough.too_weak_unique";
            } else {
                key = "ascension.skill.one_who_seals.enough.nothing_to_seal";
            }
            player.displayClientMessage(Component.translatable(key).withStyle(ChatFormatting.RED), true);
            return;
        }

        // Each eligible skill has the same chance of being chosen.
        ManasSkillInstance pick = candidates.get(player.getRandom().nextInt(candidates.size()));
        ResourceLocation pickId = pick.getSkill().getRegistryName();
        // A skill with no registry name stops the press before anything on the target changes.
        if (pickId == null) return;

        // Resist skills have their mastery reset to 0 and marked dirty before being forgotten.
        if (pick.getSkill() instanceof ResistSkill) {
            pick.setMastery(0);
            pick.markDirty();
        }

        SkillAPI.getSkillsFrom(target).forgetSkill(pickId, null);

        ItemStack stone = SkillStoneItem.create(pick.getSkill());
        SkillFxEntity.spawn(SkillFxEntity.Kind.SKILL_RIP, player.level(), player, target,
                target.position(), target.getBbHeight());
        giveOrDrop(player, stone);

        player.displayClientMessage(Component.translatable("ascension.skill.one_who_seals.enough.success",
                        target.getDisplayName(), pick.getSkill().getName())
                .withStyle(ChatFormatting.LIGHT_PURPLE), false);
        // A player victim also gets a message naming the caster and the lost skill.
        if (target instanceof ServerPlayer victim) {
            victim.displayClientMessage(Component.translatable("ascension.skill.one_who_seals.enough.victim",
                            player.getDisplayName(), pick.getSkill().getName())
                    .withStyle(ChatFormatting.RED), false);
        }
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.PLAYERS, 0.8F, 1.4F);
        instance.setCoolDown(mastered
                ? AddonSkillConfig.ONE_WHO_SEALS_ENOUGH_COOLDOWN_SECONDS_M.get()
                : AddonSkillConfig.ONE_WHO_SEALS_ENOUGH_COOLDOWN_SECONDS.get(), MODE_ENOUGH_IS_ENOUGH);
        instance.addMasteryPoint(player);
    }

    /**
     * Called when the killer holds the skill. Increases maximum spiritual health up to the configured cap.
     */
    public static void onKill(LivingEntity killer) {
        if (!AddonSkillConfig.ONE_WHO_SEALS_ENABLED.get()) return;
        // The killer only needs to have learned the skill; its mode and cooldown are not checked.
        ManasSkillInstance ows = SkillAPI.getSkillsFrom(killer).getLearnedSkills().stream()
                .filter(si -> si.getSkill() instanceof OneWhoSealsSkill)
                .findFirst().orElse(null);
        if (ows == null) return;

        AttributeInstance shp = killer.getAttribute(TensuraAttributes.MAX_SPIRITUAL_HEALTH);
        if (shp == null) return;

        double per = AddonSkillConfig.ONE_WHO_SEALS_KILL_BONUS_PER_KILL.get();
        double cap = AddonSkillConfig.ONE_WHO_SEALS_KILL_BONUS_CAP.get();
        AttributeModifier existing = shp.getModifier(KILL_BONUS_ID);
        double current = existing == null ? 0.0 : existing.amount();
        // Each kill adds per up to cap; with per 2 and cap 10, a current 9 becomes 10, and further
        // kills then return here.
        if (current >= cap) return;

        double next = Math.min(current + per, cap);
        // The old modifier is removed and a new permanent one is added with the grown amount, so
        // the stored amount is the running total.
        shp.removeModifier(KILL_BONUS_ID);
        shp.addOrReplacePermanentModifier(new AttributeModifier(KILL_BONUS_ID, next,
                AttributeModifier.Operation.ADD_VALUE));
    }

    /**
     * Puts the stone in the inventory, and drops it at the player when the inventory cannot take
     * it.
     */
    private static void giveOrDrop(ServerPlayer player, ItemStack stack) {
        if (!player.getInventory().add(stack)) {
            player.drop(stack, false);
        }
    }
}
