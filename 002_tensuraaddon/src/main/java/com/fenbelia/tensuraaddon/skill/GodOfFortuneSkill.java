package com.fenbelia.tensuraaddon.skill;

import com.fenbelia.tensuraaddon.AddonSkillConfig;
import com.fenbelia.tensuraaddon.entity.DivineSmiteEntity;
import com.fenbelia.tensuraaddon.entity.SkillFxEntity;
import com.fenbelia.tensuraaddon.handler.AscensionAchievements;

import dev.architectury.event.EventResult;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.api.SkillEvents;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.util.ObjectSelectionHelper;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * God of Fortune (Ultimate), 4 modes cycled with the skill-switch bind.
 *
 *  • ROLL      — fires a Divine Smite at the targeted entity: a random
 *              1–100% of its max health, or, on a configured chance, an
 *              insta-kill of 10x its max health.
 *  • LUCKY     — "Lucky Break": for N seconds your outgoing hits are
 *              scaled by a random multiplier between the configured
 *              minimum and maximum.
 *  • JACKPOT   — every learned skill's cooldowns are wiped instantly.
 *  • DUPLICATE — duplicates the main-hand item, with a chance to also
 *              duplicate the offhand item; copies that don't fit in the
 *              inventory are dropped.
 *
 * While the skill is toggled, incoming hits are capped at a percentage of
 * the holder's max health. Holders also gain a flat mastery bonus on their
 * other skills.
 */
@EventBusSubscriber(modid = "ascension")
public class GodOfFortuneSkill extends Skill {

    /**
     * These values are both the cooldown slot indices and the cycle order used by nextMode and
     * getModeId.
     */
    public static final int MODE_ROLL = 0;
    public static final int MODE_LUCKY = 1;
    public static final int MODE_JACKPOT = 2;
    public static final int MODE_DUPLICATE = 3;

    /** Persistent-tag key: game tick Lucky Break ends, as a long. */
    private static final String TAG_LUCKY_END = "lucky_break_end_tick";

    public GodOfFortuneSkill() {
        super(SkillType.ULTIMATE);
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("ascension", "textures/skill/ultimate/god_of_fortune.png");
    }

    public int getMaxMastery() {
        return 100;
    }

    @Override
    public boolean canBeToggled(ManasSkillInstance instance, LivingEntity entity) {
        return AddonSkillConfig.GOD_OF_FORTUNE_ENABLED.get();
    }

    // ===================== modes =====================

    @Override
    public int getModes(ManasSkillInstance instance) {
        return 4;
    }

    public int nextMode(LivingEntity entity, ManasSkillInstance instance, int currentMode, boolean reverse) {
        // The cycle wraps both ways: ROLL back to DUPLICATE, DUPLICATE on to ROLL.
        if (reverse) return currentMode == MODE_ROLL ? MODE_DUPLICATE : currentMode - 1;
        return currentMode == MODE_DUPLICATE ? MODE_ROLL : currentMode + 1;
    }

    public String getModeId(ManasSkillInstance instance, int mode) {
        return "god_of_fortune." + switch (mode) {
            case MODE_LUCKY -> "lucky";
            case MODE_JACKPOT -> "jackpot";
            case MODE_DUPLICATE -> "duplicate";
            // Any unknown mode is labelled as roll.
            default -> "roll";
        };
    }

    // ===================== mastery: direct flat bump =====================

    /**
     * Adds a flat mastery bonus to every mastery gain of a God of Fortune
     * holder's other skills.
     */
    public static void registerMasteryHook() {
        SkillEvents.SKILL_MASTERY.register(GodOfFortuneSkill::onSkillMastery);
    }

    private static EventResult onSkillMastery(ManasSkillInstance instance,
                                              LivingEntity entity,
                                              Changeable<Double> amount) {
        if (!AddonSkillConfig.GOD_OF_FORTUNE_ENABLED.get()) return EventResult.pass();
        if (!(entity instanceof ServerPlayer player)) return EventResult.pass();
        ManasSkillInstance self = findInstance(player);
        // The God of Fortune instance is excluded so its own mastery gains are not boosted.
        if (self == null || instance == self) return EventResult.pass(); // only the holder's other skills
        Double current = amount.get();
        if (current == null) return EventResult.pass();
        // The bonus is flat, added once per mastery event, whatever the base amount.
        amount.set(current + AddonSkillConfig.GOF_MASTERY_BONUS.get());
        return EventResult.pass();
    }

    // ===================== damage handlers =====================

    /**
     * Outgoing damage multiplier while Lucky Break runs. Priority HIGH so
     * the swing is applied before normal-priority handlers.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onOutgoing(LivingIncomingDamageEvent event) {
        if (!AddonSkillConfig.GOD_OF_FORTUNE_ENABLED.get()) return;
        // getEntity is the responsible entity, so hits from projectiles the player fired are
        // scaled too.
        if (!(event.getSource().getEntity() instanceof ServerPlayer attacker)) return;
        ManasSkillInstance instance = findInstance(attacker);
        if (instance == null) return;
        long now = attacker.level().getGameTime();
        long end = instance.getOrCreateTag().getLong(TAG_LUCKY_END);
        // A missing tag reads as 0, so a holder who never pressed Lucky Break is never boosted.
        if (end <= now) return;
        double lo = AddonSkillConfig.GOF_LUCKY_MIN.get();
        // hi is raised to lo when the configured max is below the min, so the range never inverts
        // and the multiplier is then fixed at lo. Example: min 0.5, max 3.0, draw 0.4 gives 0.5 +
        // 0.4 * 2.5 = 1.5.
        double hi = Math.max(lo, AddonSkillConfig.GOF_LUCKY_MAX.get());
        double roll = lo + attacker.getRandom().nextDouble() * (hi - lo);
        // A multiplier below 1 lowers the hit. If the victim also holds the toggled skill, the
        // LOWEST-priority cap still clamps the result.
        event.setAmount((float) (event.getAmount() * roll));
    }

    /**
     * Incoming cap. While the skill is toggled, no hit deals more than the
     * configured fraction of the holder's max health; smaller hits pass
     * untouched. Bypass-invulnerability damage is exempt.
     * Priority LOWEST so the cap clamps the final amount after every other
     * handler has run.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onIncoming(LivingIncomingDamageEvent event) {
        if (!AddonSkillConfig.GOD_OF_FORTUNE_ENABLED.get()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Damage that bypasses invulnerability, such as the void or /kill, is never capped.
        if (event.getSource().is(DamageTypeTags.BYPASSES_INVULNERABILITY)) return;
        ManasSkillInstance instance = findInstance(player);
        // The cap needs the toggle; Lucky Break and the other modes do not.
        if (instance == null || !instance.isToggled()) return;
        // Example: 20 max health with a 0.25 fraction caps each hit at 5.
        float cap = player.getMaxHealth() * AddonSkillConfig.GOF_DAMAGE_CAP.get().floatValue();
        if (event.getAmount() <= cap) return;
        event.setAmount(cap);
    }

    // ===================== input =====================

    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int key, int mode) {
        if (!AddonSkillConfig.GOD_OF_FORTUNE_ENABLED.get()) return;
        if (!(entity instanceof ServerPlayer player)) return;
        // Cooldowns are kept per mode, so one mode cooling down does not block the others.
        if (instance.onCoolDown(mode)) return;

        switch (mode) {
            case MODE_ROLL -> pressRoll(instance, player);
            case MODE_LUCKY -> pressLucky(instance, player);
            case MODE_JACKPOT -> pressJackpot(instance, player);
            case MODE_DUPLICATE -> pressDuplicate(instance, player);
            default -> { }
        }
    }

    // ===== mode 0: Roll — divine smite, % of target HP =====

    private void pressRoll(ManasSkillInstance instance, ServerPlayer player) {
        LivingEntity target = ObjectSelectionHelper.getTargetingEntity(player, AddonSkillConfig.GOF_ROLL_RANGE.get(), false);
        // With no target there is no cooldown and no mastery point, so the press can be retried at
        // once.
        if (target == null) {
            player.displayClientMessage(Component.translatable("ascension.skill.god_of_fortune.roll.no_target")
                    .withStyle(ChatFormatting.GRAY), true);
            return;
        }
        double roll = player.getRandom().nextDouble();
        boolean instakill = player.getRandom().nextDouble() < AddonSkillConfig.GOF_ROLL_INSTAKILL.get();
        // An insta-kill deals 10x max HP; otherwise the roll maps to
        // 1–100% of the target's max health.
        float dmg = instakill
                ? target.getMaxHealth() * 10.0F
                : (float) (target.getMaxHealth() * (0.01 + roll * 0.99));
        DivineSmiteEntity.summon(player, target, dmg, instakill, roll);
        // The achievement follows the insta-kill roll, whether or not the target actually dies.
        if (instakill) AscensionAchievements.grant(player, "jackpot_kill");
        boolean mastered = isMastered(instance, player);
        instance.setCoolDown(
                (mastered ? AddonSkillConfig.GOF_ROLL_COOLDOWN_M : AddonSkillConfig.GOF_ROLL_COOLDOWN).get(), MODE_ROLL);
        instance.addMasteryPoint(player);
    }

    // ===== mode 1: Lucky Break — outgoing damage swing =====

    private void pressLucky(ManasSkillInstance instance, ServerPlayer player) {
        long now = player.level().getGameTime();
        instance.getOrCreateTag().putLong(TAG_LUCKY_END,
                now + (long) AddonSkillConfig.GOF_LUCKY_SECONDS.get() * 20L);
        instance.markDirty();
        SkillFxEntity.spawn(SkillFxEntity.Kind.LUCKY_BREAK, player.level(), player, null, player.position(), 1.0f);
        // XP-pickup chime as the activation cue.
        player.level().playSound(null, player.blockPosition(),
                SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 1.0f, 2.0f);
        player.displayClientMessage(Component.translatable("ascension.skill.god_of_fortune.lucky.active")
                .withStyle(ChatFormatting.GOLD), false);
        boolean mastered = isMastered(instance, player);
        instance.setCoolDown(
                (mastered ? AddonSkillConfig.GOF_LUCKY_COOLDOWN_M : AddonSkillConfig.GOF_LUCKY_COOLDOWN).get(), MODE_LUCKY);
        instance.addMasteryPoint(player);
    }

    // ===== mode 2: Jackpot — every skill's cooldown wiped =====

    private void pressJackpot(ManasSkillInstance instance, ServerPlayer player) {
        for (ManasSkillInstance si : SkillAPI.getSkillsFrom(player).getLearnedSkills()) {
            int modes = si.getSkill().getModes(si);
            // At least mode 0 is checked, so a skill that reports zero modes still has its single
            // cooldown cleared.
            for (int m = 0; m < Math.max(1, modes); m++) {
                if (si.onCoolDown(m)) si.setCoolDown(0, m);
            }
        }
        SkillFxEntity.spawn(SkillFxEntity.Kind.JACKPOT, player.level(), player, null, player.position(), 1.0f);
        player.level().playSound(null, player.blockPosition(),
                SoundEvents.FIREWORK_ROCKET_LAUNCH, SoundSource.PLAYERS, 1.5f, 1.0f);
        player.displayClientMessage(Component.translatable("ascension.skill.god_of_fortune.jackpot.active")
                .withStyle(ChatFormatting.GOLD), false);
        // The own cooldown is set after the wipe loop, because that loop also covers this skill's
        // instance; set earlier, Jackpot would clear its own cooldown.
        boolean mastered = isMastered(instance, player);
        instance.setCoolDown(
                (mastered ? AddonSkillConfig.GOF_JACKPOT_COOLDOWN_M : AddonSkillConfig.GOF_JACKPOT_COOLDOWN).get(), MODE_JACKPOT);
        instance.addMasteryPoint(player);
    }

    // ===== mode 3: Duplicate — copies of held item(s) =====

    private void pressDuplicate(ManasSkillInstance instance, ServerPlayer player) {
        ItemStack main = player.getMainHandItem();
        // Both early exits skip the cooldown and mastery, so a refused duplicate costs nothing.
        if (main.isEmpty()) {
            player.displayClientMessage(Component.translatable("ascension.skill.god_of_fortune.duplicate.empty_hand")
                    .withStyle(ChatFormatting.RED), true);
            return;
        }
        if (!canDuplicate(main)) {
            player.displayClientMessage(Component.translatable("ascension.skill.god_of_fortune.duplicate.container")
                    .withStyle(ChatFormatting.RED), true);
            return;
        }
        boolean mastered = isMastered(instance, player);
        int duped = giveDuplicate(player, main);
        // Offhand gets its own hidden roll (empty slots never roll).
        ItemStack off = player.getOffhandItem();
        double bonusChance = (mastered ? AddonSkillConfig.GOF_DUPE_OFFHAND_M : AddonSkillConfig.GOF_DUPE_OFFHAND).get();
        int offDuped = 0;
        // The offhand roll happens only after the main hand was duplicated, and only for an
        // offhand item that passes the same rules.
        if (!off.isEmpty() && canDuplicate(off)
                && player.getRandom().nextDouble() < bonusChance) {
            offDuped = giveDuplicate(player, off);
        }
        SkillFxEntity.spawn(SkillFxEntity.Kind.DUPLICATE, player.level(), player, null, player.position(),
                offDuped > 0 ? 2.0f : 1.0f);
        player.level().playSound(null, player.blockPosition(),
                SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 0.6f, offDuped > 0 ? 2.0f : 1.6f);
        player.displayClientMessage(Component.translatable(
                        offDuped > 0 ? "ascension.skill.god_of_fortune.duplicate.success_bonus"
                                : "ascension.skill.god_of_fortune.duplicate.success", duped + offDuped)
                .withStyle(ChatFormatting.GOLD), true);
        instance.setCoolDown(
                (mastered ? AddonSkillConfig.GOF_DUPE_COOLDOWN_M : AddonSkillConfig.GOF_DUPE_COOLDOWN).get(), MODE_DUPLICATE);
        instance.addMasteryPoint(player);
    }

    /** Empty stacks, blacklisted items and items holding other items
     *  (bundles, containers) are never duplicated. */
    private static boolean canDuplicate(ItemStack stack) {
        if (stack.isEmpty()) return false;
        if (TrashGamerSkill.blacklist().contains(stack.getItem())) return false;
        if (stack.has(DataComponents.BUNDLE_CONTENTS)) return false;   // bundles
        if (stack.has(DataComponents.CONTAINER)) return false; // shulker boxes and other containers
        return true;
    }

    /** Adds a full duplicate of {@code src} (or drops it if the inventory is
     *  full), returning the copy's count. */
    private static int giveDuplicate(ServerPlayer player, ItemStack src) {
        ItemStack dupe = src.copy();
        // The count is read before the add because the inventory add can shrink the copy's count
        // as it merges, so reading afterwards could report 0.
        int count = dupe.getCount();
        // If only part of the copy fits, the remainder left in the same stack is what gets
        // dropped.
        if (!player.getInventory().add(dupe)) player.drop(dupe, false);
        return count;
    }

    // ===================== lookups =====================

    /** True while {@code entity} has a running Lucky Break window. */
    public static boolean isLucky(LivingEntity entity) {
        ManasSkillInstance i = findInstance(entity);
        return i != null && i.getOrCreateTag().getLong(TAG_LUCKY_END) > entity.level().getGameTime();
    }

    private static ManasSkillInstance findInstance(LivingEntity entity) {
        // Returns the first God of Fortune instance, or null when the entity has not learned it.
        return SkillAPI.getSkillsFrom(entity).getLearnedSkills().stream()
                .filter(si -> si.getSkill() instanceof GodOfFortuneSkill)
                .findFirst().orElse(null);
    }
}
