/*
 * Implements a toggleable unique skill. The toggle adds a flat maximum spiritual health modifier,
 * and each key press runs, on the server and by mode, one of three actions: sealing a weaker
 * non-player target into a dropped stone, splitting a fraction of the user's base max Aura and
 * Magicule off into a dropped stone, or adding a stacked attack damage bonus. Every action is
 * gated by the same enable flag and by a per-mode cooldown. Each successful action then sets its
 * own cooldown, with separate values once mastered, and adds a mastery point. The strength stack
 * count lives in the skill instance's tag, and static helpers let other code reapply or wipe the
 * resulting attack damage modifier.
 */
package com.fenbelia.tensuraaddon.skill;

import com.fenbelia.tensuraaddon.AddonSkillConfig;
import com.fenbelia.tensuraaddon.entity.SkillFxEntity;
import com.fenbelia.tensuraaddon.item.SealingStoneItem;
import com.fenbelia.tensuraaddon.item.SuppressionStoneItem;
import com.fenbelia.tensuraaddon.util.EpUtil;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.ObjectSelectionHelper;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Sealer unique skill.
 * <p>
 * Three modes:
 * <ol>
 *   <li><b>Seal</b> &mdash; target a non-player entity far below your EP and turn it
 *       into a {@link SealingStoneItem} item entity. Cannot target players, and
 *       refuses to fire unless your max EP reaches the configured multiple of the
 *       target's max EP.</li>
 *   <li><b>Suppress</b> &mdash; drop a {@link SuppressionStoneItem} carrying a slice
 *       of BOTH Aura and Magicule. The slice is <em>deducted</em> from your base max
 *       immediately, and the current pools are clamped to the new max.</li>
 *   <li><b>Stored Strength</b> &mdash; gain a +N attack damage stack on yourself,
 *       up to a configured cap. The stack count is kept in the skill instance's tag.</li>
 * </ol>
 */
public class SealerSkill extends Skill {

    /**
     * Identifies the spiritual health modifier added on toggle on, so toggle off and forgetting
     * the skill remove exactly that modifier.
     */
    private static final ResourceLocation PASSIVE_ID =
            ResourceLocation.fromNamespaceAndPath("ascension", "sealer_passive");
    /**
     * Identifies the attack damage modifier that applyStrengthModifier replaces; public so outside
     * code can refer to the same modifier.
     */
    public static final ResourceLocation STRENGTH_ID =
            ResourceLocation.fromNamespaceAndPath("ascension", "sealer_stored_strength");

    /**
     * Key in the skill instance's tag holding the integer stack count; a missing key reads as zero
     * stacks.
     */
    public static final String TAG_STRENGTH_STACKS = "sealer_strength_stacks";

    /**
     * Mode indices; they also serve as the cooldown slots passed to onCoolDown and setCoolDown, so
     * each mode's cooldown runs on its own.
     */
    public static final int MODE_SEAL = 0;
    public static final int MODE_SUPPRESS = 1;
    public static final int MODE_STORED_STRENGTH = 2;

    public SealerSkill() {
        super(SkillType.UNIQUE);
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("ascension",
                "textures/skill/unique/sealer.png");
    }

    @Override
    public boolean canBeToggled(ManasSkillInstance instance, LivingEntity entity) {
        return AddonSkillConfig.SEALER_ENABLED.get();
    }

    @Override
    public void onToggleOn(ManasSkillInstance instance, LivingEntity entity) {
        // Does nothing while the skill is disabled in config, so no bonus is granted even if the
        // toggle state says on.
        if (!AddonSkillConfig.SEALER_ENABLED.get()) return;
        AttributeInstance attr = entity.getAttribute(TensuraAttributes.MAX_SPIRITUAL_HEALTH);
        // Skipping when the modifier is already present keeps repeated toggle-on calls from
        // reapplying it; a missing attribute means the entity cannot carry the bonus.
        if (attr == null || attr.hasModifier(PASSIVE_ID)) return;
        attr.addOrReplacePermanentModifier(new AttributeModifier(PASSIVE_ID,
                AddonSkillConfig.SEALER_PASSIVE_SPIRIT_HP.get(),
                AttributeModifier.Operation.ADD_VALUE));
    }

    @Override
    public void onToggleOff(ManasSkillInstance instance, LivingEntity entity) {
        AttributeInstance attr = entity.getAttribute(TensuraAttributes.MAX_SPIRITUAL_HEALTH);
        // Removal runs regardless of the enable flag, so the bonus is stripped even after the
        // skill is disabled in config.
        if (attr != null) attr.removeModifier(PASSIVE_ID);
    }

    @Override
    public void onForgetSkill(ManasSkillInstance instance, LivingEntity entity) {
        super.onForgetSkill(instance, entity);
        // Reuses the toggle-off path so forgetting the skill also drops the spiritual health
        // bonus.
        onToggleOff(instance, entity);
    }

    // --- Modes ---

    @Override
    public int getModes(ManasSkillInstance instance) {
        // Must match the three MODE_ constants and the wrap points in nextMode.
        return 3;
    }

    /**
     * Cycles through modes 0 to 2 with wraparound: forward from 2 goes to 0, reverse from 0 goes
     * to 2.
     */
    public int nextMode(LivingEntity entity, ManasSkillInstance instance, int current, boolean reverse) {
        if (reverse) {
            return current == 0 ? 2 : current - 1;
        }
        return current == 2 ? 0 : current + 1;
    }

    public String getModeId(ManasSkillInstance instance, int mode) {
        // Any index other than suppress or stored strength, including out-of-range values, reports
        // as the seal mode.
        return switch (mode) {
            case MODE_SUPPRESS -> "sealer.suppress";
            case MODE_STORED_STRENGTH -> "sealer.stored_strength";
            default -> "sealer.seal";
        };
    }

    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        if (!AddonSkillConfig.SEALER_ENABLED.get()) return;
        // Only server players act; client-side calls and non-player entities return without
        // effect.
        if (!(entity instanceof ServerPlayer player)) return;
        // The cooldown is checked per mode, so a fresh seal does not block suppress or stored
        // strength.
        if (instance.onCoolDown(mode)) return;
        switch (mode) {
            case MODE_SEAL -> pressSeal(instance, player);
            case MODE_SUPPRESS -> pressSuppress(instance, player);
            case MODE_STORED_STRENGTH -> pressStoredStrength(instance, player);
            default -> { /* nothing */ }
        }
    }

    /**
     * Seals the looked-at living entity within the configured range into a sealing stone; cooldown
     * and mastery are only spent after the alive, non-player and EP ratio checks pass.
     */
    private void pressSeal(ManasSkillInstance instance, ServerPlayer player) {
        LivingEntity target = ObjectSelectionHelper.getTargetingEntity(player,
                AddonSkillConfig.SEALER_SEAL_RANGE.get(), false);
        if (target == null || !target.isAlive()) return;
        // Players can never be sealed.
        if (target instanceof Player) {
            player.displayClientMessage(
                    net.minecraft.network.chat.Component.translatable(
                                    "ascension.skill.sealer.seal.not_player")
                            .withStyle(net.minecraft.ChatFormatting.RED), true);
            return;
        }
        // Compares max EP, not current EP: with a threshold of 10, a target of 1,000 max EP
        // requires at least 10,000 on the user, and exactly 10,000 passes.
        double userEP = EpUtil.maxEp(player);
        double targetEP = EpUtil.maxEp(target);
        // The user's EP must reach the target's EP times the configured threshold.
        if (userEP < targetEP * AddonSkillConfig.SEALER_SEAL_EP_THRESHOLD.get()) {
            player.displayClientMessage(
                    net.minecraft.network.chat.Component.translatable(
                                    "ascension.skill.sealer.seal.too_strong")
                            .withStyle(net.minecraft.ChatFormatting.RED), true);
            return;
        }
        boolean mastered = isMastered(instance, player);
        // The stone is built from the target while it still exists; the target is discarded only
        // after the drop entity has been added.
        ItemStack stone = SealingStoneItem.create(target);
        // The drop appears at the target's mid-height, gets a small upward push and a 10-tick
        // pick-up delay.
        ItemEntity drop = new ItemEntity(player.level(),
                target.getX(), target.getY() + target.getBbHeight() * 0.5, target.getZ(),
                stone);
        drop.setDeltaMovement(0, 0.2, 0);
        drop.setPickUpDelay(10);
        player.level().addFreshEntity(drop);
        // Discarding removes the entity outright rather than killing it.
        target.discard();
        // The effect is centred half the target's height above the drop and scaled by the target's
        // height.
        SkillFxEntity.spawn(SkillFxEntity.Kind.SEAL, player.level(), null, null,
                drop.position().add(0, target.getBbHeight() * 0.5, 0), target.getBbHeight());
        player.level().playSound(null, drop.getX(), drop.getY(), drop.getZ(),
                SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 1.0f, 0.8f);
        instance.setCoolDown(
                mastered ? AddonSkillConfig.SEALER_SEAL_COOLDOWN_SECONDS_M.get()
                        : AddonSkillConfig.SEALER_SEAL_COOLDOWN_SECONDS.get(),
                MODE_SEAL);
        instance.addMasteryPoint(player);
    }

    /**
     * Moves a fraction of the base max Aura and Magicule into a suppression stone; the base values
     * themselves are lowered, so attribute modifiers are neither sliced nor changed.
     */
    private void pressSuppress(ManasSkillInstance instance, ServerPlayer player) {
        AttributeInstance maxAura = player.getAttribute(TensuraAttributes.MAX_AURA);
        AttributeInstance maxMagicule = player.getAttribute(TensuraAttributes.MAX_MAGICULE);
        if (maxAura == null || maxMagicule == null) return;
        double fraction = AddonSkillConfig.SEALER_SUPPRESS_FRACTION.get();
        // Both slices use the same fraction of the base value: with a fraction of 0.1, a base max
        // Aura of 1,000 yields a slice of 100 and a new base of 900.
        double auraSlice = maxAura.getBaseValue() * fraction;
        double magiculeSlice = maxMagicule.getBaseValue() * fraction;
        // A non-positive total, such as a zero fraction or both bases at zero, aborts before
        // anything changes and without starting the cooldown.
        if (auraSlice + magiculeSlice <= 0) {
            player.displayClientMessage(
                    net.minecraft.network.chat.Component.translatable(
                                    "ascension.skill.sealer.suppress.no_ep")
                            .withStyle(net.minecraft.ChatFormatting.RED), true);
            return;
        }
        boolean mastered = isMastered(instance, player);
        // Lower both max pools by the sliced amount.
        maxAura.setBaseValue(maxAura.getBaseValue() - auraSlice);
        maxMagicule.setBaseValue(maxMagicule.getBaseValue() - magiculeSlice);
        // Clamp the current Aura / Magicule to the new ceiling.
        IExistence existence = TensuraStorages.getExistenceFrom(player);
        // The clamp compares against the new base value: with a new base of 900, a current Aura of
        // 950 drops to 900 while 800 stays as is.
        if (existence != null) {
            existence.setAura(Math.min(existence.getAura(), maxAura.getBaseValue()));
            existence.setMagicule(Math.min(existence.getMagicule(), maxMagicule.getBaseValue()));
            existence.markDirty();
        }
        // The stone records the exact slices removed, so its contents equal what was taken from
        // the base values.
        ItemStack stone = SuppressionStoneItem.create(player, auraSlice, magiculeSlice);
        ItemEntity drop = new ItemEntity(player.level(),
                player.getX(), player.getY() + 0.5, player.getZ(), stone);
        drop.setDeltaMovement(0, 0.2, 0);
        drop.setPickUpDelay(10);
        player.level().addFreshEntity(drop);
        SkillFxEntity.spawn(SkillFxEntity.Kind.SUPPRESS, player.level(), player, null,
                drop.position().add(0, 0.3, 0), 1.0f);
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.BEACON_DEACTIVATE, SoundSource.PLAYERS, 0.9f, 1.2f);
        instance.setCoolDown(
                mastered ? AddonSkillConfig.SEALER_SUPPRESS_COOLDOWN_SECONDS_M.get()
                        : AddonSkillConfig.SEALER_SUPPRESS_COOLDOWN_SECONDS.get(),
                MODE_SUPPRESS);
        instance.addMasteryPoint(player);
    }

    /**
     * Adds one stack per press until the bonus reaches the cap; both the per-stack amount and the
     * cap switch to the mastered config values once mastered, and the bonus is recomputed from the
     * stored stack count each time.
     */
    private void pressStoredStrength(ManasSkillInstance instance, ServerPlayer player) {
        boolean mastered = isMastered(instance, player);
        double perStack = mastered
                ? AddonSkillConfig.SEALER_STRENGTH_PER_STACK_M.get()
                : AddonSkillConfig.SEALER_STRENGTH_PER_STACK.get();
        double cap = mastered
                ? AddonSkillConfig.SEALER_STRENGTH_CAP_M.get()
                : AddonSkillConfig.SEALER_STRENGTH_CAP.get();
        CompoundTag tag = instance.getOrCreateTag();
        int stacks = tag.getInt(TAG_STRENGTH_STACKS);
        double currentBonus = stacks * perStack;
        // With 2 per stack and a cap of 5: stacks 1 and 2 give 2 and 4, stack 3 gives 6, clamped
        // to 5, and the next press sees 6 at or above 5 and stops here.
        if (currentBonus >= cap) {
            player.displayClientMessage(
                    net.minecraft.network.chat.Component.translatable(
                                    "ascension.skill.sealer.stored_strength.capped",
                                    String.format("%.1f", cap))
                            .withStyle(net.minecraft.ChatFormatting.GRAY), true);
            // A capped press still starts the cooldown but grants no mastery point.
            instance.setCoolDown(
                    mastered ? AddonSkillConfig.SEALER_STRENGTH_COOLDOWN_SECONDS_M.get()
                            : AddonSkillConfig.SEALER_STRENGTH_COOLDOWN_SECONDS.get(),
                    MODE_STORED_STRENGTH);
            return;
        }
        stacks += 1;
        double newBonus = Math.min(stacks * perStack, cap);
        tag.putInt(TAG_STRENGTH_STACKS, stacks);
        instance.markDirty();
        // The modifier receives the clamped bonus, not the raw stack total.
        applyStrengthModifier(player, newBonus);
        player.displayClientMessage(
                net.minecraft.network.chat.Component.translatable(
                                "ascension.skill.sealer.stored_strength.gained",
                                String.format("%.1f", newBonus))
                        .withStyle(net.minecraft.ChatFormatting.RED), true);
        SkillFxEntity.spawn(SkillFxEntity.Kind.STRENGTH, player.level(), player, null,
                player.position(), 1.0f);
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.ANVIL_LAND, SoundSource.PLAYERS, 0.3f, 1.8f);
        instance.setCoolDown(
                mastered ? AddonSkillConfig.SEALER_STRENGTH_COOLDOWN_SECONDS_M.get()
                        : AddonSkillConfig.SEALER_STRENGTH_COOLDOWN_SECONDS.get(),
                MODE_STORED_STRENGTH);
        instance.addMasteryPoint(player);
    }

    /** Applies / refreshes the {@link #STRENGTH_ID} attack-damage modifier on an entity. */
    public static void applyStrengthModifier(LivingEntity entity, double bonus) {
        AttributeInstance dmg = entity.getAttribute(Attributes.ATTACK_DAMAGE);
        if (dmg == null) return;
        // Removing first lets a changed bonus replace the old value, and leaves no modifier at all
        // when the bonus is zero or negative.
        dmg.removeModifier(STRENGTH_ID);
        if (bonus <= 0) return;
        dmg.addOrReplacePermanentModifier(new AttributeModifier(STRENGTH_ID,
                bonus, AttributeModifier.Operation.ADD_VALUE));
    }

    /** Wipes the modifier and the persisted stack count. */
    public static void resetStoredStrength(LivingEntity entity) {
        // Uses the first learned Sealer instance; when none is learned, only the attribute
        // modifier is cleared.
        SkillStorage storage = SkillAPI.getSkillsFrom(entity);
        ManasSkillInstance instance = storage.getLearnedSkills().stream()
                .filter(si -> si.getSkill() instanceof SealerSkill)
                .findFirst()
                .orElse(null);
        if (instance != null) {
            CompoundTag tag = instance.getOrCreateTag();
            // Marks the instance dirty only when a stack count was actually stored.
            if (tag.contains(TAG_STRENGTH_STACKS)) {
                tag.remove(TAG_STRENGTH_STACKS);
                instance.markDirty();
            }
        }
        // Passing zero strips the modifier without adding a new one.
        applyStrengthModifier(entity, 0);
    }
}
