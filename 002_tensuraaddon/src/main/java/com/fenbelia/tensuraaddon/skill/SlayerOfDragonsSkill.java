package com.fenbelia.tensuraaddon.skill;

import com.fenbelia.tensuraaddon.AddonSkillConfig;
import com.fenbelia.tensuraaddon.entity.SkillAuraEntity;
import com.fenbelia.tensuraaddon.entity.SkillFxEntity;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.entity.magic.breath.BreathEntity;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

/**
 * The Slayer of Dragons - ultimate skill with three modes:
 *
 *   0) INFUSION - consume a dragon heart -> flat max-Aura/Magicule boost.
 *   1) RAGE     - timed Strength / Resistance / Strengthen effects.
 *   2) ROAR     - while held, drives the player's learned Tensura breath
 *                 skills and scales the breaths they spawn.
 *
 * Killing a dragon while the skill is toggled on grants extra max EP and
 * a stacking armor modifier.
 */
public class SlayerOfDragonsSkill extends Skill {

    /** Id of the armor modifier granted by dragon kills. */
    public static final ResourceLocation ARMOR_BONUS_ID =
            ResourceLocation.fromNamespaceAndPath("ascension", "slayer_of_dragons_armor_bonus");

    /**
     * Mode numbers double as cooldown slots. Infusion sets slot 0, Rage slot 1 and Roar slot 2,
     * and onPressed checks onCoolDown with the same number, so renumbering a mode moves its
     * cooldown too.
     */
    private static final int MODE_INFUSION = 0;
    private static final int MODE_RAGE     = 1;
    private static final int MODE_ROAR     = 2;

    /** Skill tag key for the active mode. */
    private static final String TAG_ACTIVE_MODE = "active_mode";

    /* Tensura breath skill ids we pump while ROAR is held. */
    private static final ResourceLocation TENSURA_FLAME_BREATH =
            ResourceLocation.fromNamespaceAndPath("tensura", "flame_breath");
    private static final ResourceLocation TENSURA_ICE_BREATH =
            ResourceLocation.fromNamespaceAndPath("tensura", "ice_breath");
    private static final ResourceLocation TENSURA_THUNDER_BREATH =
            ResourceLocation.fromNamespaceAndPath("tensura", "thunder_breath");

    /** Per-player game tick of the last held Roar tick. */
    private static final Map<UUID, Long> ROARING_TICK = new ConcurrentHashMap<>();
    /**
     * isRoaring stays true while the gap since the last held tick is at most this many ticks. A
     * last hold at tick 100 reads as roaring through tick 105 and stops at tick 106.
     */
    private static final long ROAR_DECAY_TICKS = 5L;

    public SlayerOfDragonsSkill() {
        super(SkillType.ULTIMATE);
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("ascension",
                "textures/skill/ultimate/slayer_of_dragons.png");
    }

    public int getMaxMastery() { return 100; }

    /** Toggleable only while the skill is enabled in the config. */
    @Override
    public boolean canBeToggled(ManasSkillInstance instance, LivingEntity entity) {
        return AddonSkillConfig.SLAYER_OF_DRAGONS_ENABLED.get();
    }

    /** Roar can be held indefinitely. */
    public int getMaxHeldTime(ManasSkillInstance instance, LivingEntity entity) {
        return Integer.MAX_VALUE;
    }

    @Override
    public int getModes(ManasSkillInstance instance) {
        return 3; // infusion, rage, roar
    }

    public int nextMode(LivingEntity entity, ManasSkillInstance instance, int current, boolean reverse) {
        // The modes cycle 0→1→2→0 going forward; going in reverse from 0 wraps to 2.
        if (reverse) return current == MODE_INFUSION ? MODE_ROAR : current - 1;
        return current == MODE_ROAR ? MODE_INFUSION : current + 1;
    }

    public String getModeId(ManasSkillInstance instance, int mode) {
        return switch (mode) {
            case MODE_RAGE     -> "slayer_of_dragons.rage";
            case MODE_ROAR     -> "slayer_of_dragons.roar";
            // Infusion is also the fallback id for any mode number outside 0..2.
            default            -> "slayer_of_dragons.infusion";
        };
    }

    // ---- Key press ------------------------------------------------------

    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        if (!AddonSkillConfig.SLAYER_OF_DRAGONS_ENABLED.get()) return;
        if (!(entity instanceof ServerPlayer player)) return;

        // Remember the pressed mode so onHeld knows whether Roar is active.
        instance.getOrCreateTag().putInt(TAG_ACTIVE_MODE, mode);
        // The mode is stored before the cooldown check, so pressing a mode that is on cooldown
        // still changes which mode onHeld sees.
        switch (mode) {
            case MODE_INFUSION -> { if (instance.onCoolDown(mode)) return; pressInfusion(instance, player); }
            case MODE_RAGE     -> { if (instance.onCoolDown(mode)) return; pressRage(instance, player); }
            case MODE_ROAR     -> {
                if (instance.onCoolDown(mode)) return;
                // Roar works while held in {@link #onHeld}; the press only
                // plays a growl.
                player.level().playSound(null, player.blockPosition(),
                        SoundEvents.ENDER_DRAGON_GROWL, SoundSource.PLAYERS, 1.4f, 0.7f);
            }
        }
    }

    // ---- INFUSION -------------------------------------------------------

    private void pressInfusion(ManasSkillInstance instance, ServerPlayer player) {
        ItemStack mainHand = player.getMainHandItem();
        ItemStack offHand = player.getOffhandItem();
        ItemStack heart;
        // The main hand is checked first, so when both hands hold a heart, the main-hand one is
        // consumed.
        if (mainHand.is(DragonSlayerSkill.DRAGON_HEARTS_TAG)) heart = mainHand;
        else if (offHand.is(DragonSlayerSkill.DRAGON_HEARTS_TAG)) heart = offHand;
        else {
            player.displayClientMessage(Component.translatable(
                    "ascension.skill.dragon_slayer.infusion.no_heart")
                    .withStyle(ChatFormatting.RED), true);
            return;
        }
        IExistence existence = TensuraStorages.getExistenceFrom(player);
        // Without existence data nothing happens: no heart is used, no cooldown is set and no
        // mastery is gained.
        if (existence == null) return;
        boolean mastered = isMastered(instance, player);
        double gain = mastered
                ? AddonSkillConfig.SLAYER_OF_DRAGONS_INFUSION_EP_GAIN_MASTERED.get()
                : AddonSkillConfig.SLAYER_OF_DRAGONS_INFUSION_EP_GAIN.get();
        // Same max-attribute path the kill perk uses.
        applyMaxEpGain(player, existence, gain);
        // The heart is used and the cooldown set even when the configured gain is zero or
        // negative, because applyMaxEpGain just ignores such amounts.
        heart.shrink(1);
        SkillFxEntity.spawn(SkillFxEntity.Kind.DRAGON_POWER, player.level(),
                player, null, player.position(), 3.0f);
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.ENDER_DRAGON_GROWL, SoundSource.PLAYERS, 0.8f, 1.2f);
        // "%,.0f" prints with grouping and no decimals, so 12500.4 is shown as "12,500".
        player.displayClientMessage(Component.translatable(
                "ascension.skill.dragon_slayer.infusion.success",
                String.format("%,.0f", gain))
                .withStyle(ChatFormatting.GOLD), true);
        instance.setCoolDown(AddonSkillConfig.SLAYER_OF_DRAGONS_INFUSION_COOLDOWN_SECONDS.get(), 0);
        instance.addMasteryPoint(player);
    }

    private void pressRage(ManasSkillInstance instance, ServerPlayer player) {
        // Config seconds become ticks at 20 per second, so 30 s gives 600 ticks.
        int dur = AddonSkillConfig.SLAYER_OF_DRAGONS_RAGE_DURATION_SECONDS.get() * 20;
        int strengthAmp = AddonSkillConfig.SLAYER_OF_DRAGONS_RAGE_STRENGTH_AMP.get();
        int strengthenAmp = AddonSkillConfig.SLAYER_OF_DRAGONS_RAGE_STRENGTHEN_AMP.get();
        int resistanceAmp = AddonSkillConfig.SLAYER_OF_DRAGONS_RAGE_RESISTANCE_AMP.get();
        // Amplifier 0 means level I. The flags make the effect non-ambient with visible particles.
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, dur, strengthAmp, false, true));
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, dur, resistanceAmp, false, true));
        // The Tensura effect is wrapped as a registry holder, because the constructor takes a
        // holder, as the vanilla MobEffects entries already are.
        player.addEffect(new MobEffectInstance(BuiltInRegistries.MOB_EFFECT.wrapAsHolder(
                TensuraMobEffects.STRENGTHEN.get()), dur, strengthenAmp, false, true));
        player.level().playSound(null, player.blockPosition(), SoundEvents.ENDER_DRAGON_GROWL,
                SoundSource.PLAYERS, 1.5f, 0.6f);
        SkillFxEntity.spawn(SkillFxEntity.Kind.DRAGON_POWER, player.level(),
                player, null, player.position(), 4.0f);
        // Mark the player as raging for the effect duration.
        DragonSlayerSkill.markRaging(player, dur);
        instance.setCoolDown(AddonSkillConfig.SLAYER_OF_DRAGONS_RAGE_COOLDOWN_SECONDS.get(), 1);
        instance.addMasteryPoint(player);
    }

    // ---- ROAR -----------------------------------------------------------

    /**
     * Continuous Roar. Every tick the key is held, the onHeld of each
     * learned Tensura Flame / Ice / Thunder breath skill is called again,
     * and freshly spawned {@link BreathEntity}s owned by the player are
     * scaled. Breath skills the player hasn't learned are skipped.
     *
     * The {@code keyNumber} is passed straight through to the breath skills.
     */
    @Override
    public boolean onHeld(ManasSkillInstance instance, LivingEntity entity,
                          int heldTicks, int keyNumber) {
        if (!AddonSkillConfig.SLAYER_OF_DRAGONS_ENABLED.get()) return false;
        // The tag defaults to 0 (Infusion) when unset, so holding does nothing until Roar has been
        // pressed at least once.
        if (instance.getOrCreateTag().getInt(TAG_ACTIVE_MODE) != MODE_ROAR) return false;
        if (!(entity instanceof ServerPlayer player)) return false;
        if (instance.onCoolDown(MODE_ROAR) && !instance.canIgnoreCoolDown(player, MODE_ROAR)) return false;

        // Record the tick so isRoaring reports true while Roar is held.
        ROARING_TICK.put(player.getUUID(), player.level().getGameTime());

        // Keep the Roar aura around the player.
        SkillAuraEntity.hold(player, SkillAuraEntity.Kind.ROAR, 1.0f);

        // Re-drive Tensura's breath skills on each held tick. Whichever
        // are learned fire; the others are skipped in invokeBreath.
        invokeBreath(player, TENSURA_FLAME_BREATH, heldTicks, keyNumber);
        invokeBreath(player, TENSURA_ICE_BREATH, heldTicks, keyNumber);
        invokeBreath(player, TENSURA_THUNDER_BREATH, heldTicks, keyNumber);

        // Scale any freshly spawned BreathEntity owned by this player.
        // Each entity is tagged so it's only scaled once.
        bumpBreathSize(player, instance);

        // One mastery point per second of Roar.
        if (heldTicks > 0 && heldTicks % 20 == 0) {
            instance.addMasteryPoint(player);
        }
        return true;
    }

    /**
     * Find the Tensura breath skill {@code id} on {@code player}; if found,
     * call its {@code onHeld} with the player's current held-tick.
     * Does nothing when the skill isn't registered or the player hasn't
     * learned it.
     */
    private static void invokeBreath(ServerPlayer player, ResourceLocation id,
                                     int heldTicks, int keyNumber) {
        ManasSkill skill = SkillAPI.getSkillRegistry().get(id);
        // A breath id that is absent from the registry is skipped, so Roar still works for
        // whichever breaths exist.
        if (skill == null) return;
        ManasSkillInstance inst = SkillAPI.getSkillsFrom(player)
                .getLearnedSkills().stream()
                .filter(si -> si.getSkill() == skill)
                .findFirst().orElse(null);
        if (inst == null) return;
        skill.onHeld(inst, player, heldTicks, keyNumber);
    }

    /**
     * Post-multiply size / length / damage on freshly-spawned Tensura
     * {@link BreathEntity}s owned by {@code player}. Each entity is tagged
     * after the first scaling pass so the multipliers don't compound on
     * subsequent ticks.
     */
    private static void bumpBreathSize(ServerPlayer player, ManasSkillInstance instance) {
        float sizeMult = AddonSkillConfig.SLAYER_OF_DRAGONS_ROAR_SIZE_MULT.get().floatValue();
        float lengthMult = AddonSkillConfig.SLAYER_OF_DRAGONS_ROAR_LENGTH_MULT.get().floatValue();
        // Mastered players get the mastered damage value, others the base one.
        // A non-positive value leaves the breath's own damage untouched.
        float damage;
        // With a null instance the base damage value is used.
        if (instance != null && SlayerOfDragonsHelper.isMasteredCheck(instance, player)) {
            damage = AddonSkillConfig.SLAYER_OF_DRAGONS_ROAR_DAMAGE_MASTERED.get().floatValue();
        } else {
            damage = AddonSkillConfig.SLAYER_OF_DRAGONS_ROAR_DAMAGE.get().floatValue();
        }
        // Only breaths within 40 blocks of the player's hitbox are considered.
        AABB box = player.getBoundingBox().inflate(40.0);
        for (BreathEntity be : player.level().getEntitiesOfClass(BreathEntity.class, box)) {
            if (be.getOwner() != player) continue;
            // Breaths older than 2 ticks are never scaled, even if they were not tagged.
            if (be.tickCount > 2) continue; // only mutate fresh-out-of-spawn breaths
            if (be.getPersistentData().getBoolean("ascension:roar_bumped")) continue;
            // Multipliers act on the current value once. Size 2 with a 1.5 multiplier becomes 3,
            // and the flag stops it reaching 4.5 on a later tick.
            if (sizeMult != 1.0f) be.setSize(be.getSize() * sizeMult);
            if (lengthMult != 1.0f) be.setLength(be.getLength() * lengthMult);
            // Damage is replaced, not multiplied. A value of 0 or below keeps the breath's own
            // damage.
            if (damage > 0.0f) be.setDamage(damage);
            be.getPersistentData().putBoolean("ascension:roar_bumped", true);
        }
    }

    /** Static mastery check on a skill instance. */
    private static final class SlayerOfDragonsHelper {
        static boolean isMasteredCheck(ManasSkillInstance instance, LivingEntity entity) {
            return instance.isMastered(entity);
        }
    }

    /** True while the entity has held Roar within the last few ticks. */
    public static boolean isRoaring(LivingEntity entity) {
        Long t = ROARING_TICK.get(entity.getUUID());
        if (t == null) return false;
        long now = entity.level().getGameTime();
        // Stale entries are only removed here, when they are queried after expiring.
        if (now - t > ROAR_DECAY_TICKS) { ROARING_TICK.remove(entity.getUUID()); return false; }
        return true;
    }

    // ---- Release ---------------------------------------------------------

    @Override
    public void onRelease(ManasSkillInstance instance, LivingEntity entity,
                          int heldTicks, int keyNumber, int mode) {
        super.onRelease(instance, entity, heldTicks, keyNumber, mode);
        // Roar goes on cooldown once it has actually been held.
        if (mode == MODE_ROAR && heldTicks > 0) {
            instance.setCoolDown(AddonSkillConfig.SLAYER_OF_DRAGONS_ROAR_COOLDOWN_SECONDS.get(), 2);
            return;
        }
    }

    // ---- Unlearn revokes the kill-perk armor bonus ---------------------

    /**
     * Strip the Slayer of Dragons armor bonus on unlearn. The max-EP gains
     * from kills and infusions are kept.
     */
    @Override
    public void onForgetSkill(ManasSkillInstance instance, LivingEntity entity) {
        super.onForgetSkill(instance, entity);
        AttributeInstance armor = entity.getAttribute(Attributes.ARMOR);
        // Only the armor modifier is removed; max Aura and Magicule stay raised.
        if (armor != null) armor.removeModifier(ARMOR_BONUS_ID);
    }

    // ---- Kill perks -----------------------------------------------------

    /**
     * Applied when the slayer finishes off a dragon, if the skill is learned
     * and toggled on. Grants a flat max-EP bonus (split 50/50 across Max Aura
     * and Max Magicule) plus a permanent armor modifier; each call stacks
     * both.
     */
    public static void onDragonKill(LivingEntity killer) {
        if (!AddonSkillConfig.SLAYER_OF_DRAGONS_ENABLED.get()) return;
        if (!(killer instanceof ServerPlayer player)) return;

        ManasSkillInstance ows = SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
                .filter(si -> si.getSkill() instanceof SlayerOfDragonsSkill)
                .findFirst().orElse(null);
        // The skill must be both learned and toggled on; a learned but untoggled skill grants
        // nothing.
        if (ows == null || !ows.isToggled()) return;

        // 1) Flat max-EP bump - applied directly to the EP attributes
        // (Max Aura + Max Magicule), 50/50 split, with the gained-EP
        // counter bumped in parallel.
        double total = AddonSkillConfig.SLAYER_OF_DRAGONS_KILL_EP_BONUS.get();
        IExistence existence = TensuraStorages.getExistenceFrom(player);
        // Without existence data the EP bump is skipped, but the armor bonus below still applies.
        if (existence != null) {
            applyMaxEpGain(player, existence, total);
        }

        // 2) Permanent armor modifier - additive, replaced on each kill
        // with the new running total.
        AttributeInstance armor = player.getAttribute(Attributes.ARMOR);
        if (armor != null) {
            // The modifier holds the running total. With a 1.5 bonus per kill, two kills give one
            // modifier of 3.0.
            AttributeModifier existing = armor.getModifier(ARMOR_BONUS_ID);
            double current = existing == null ? 0.0 : existing.amount();
            double next = current + AddonSkillConfig.SLAYER_OF_DRAGONS_KILL_ARMOR_BONUS.get();
            armor.removeModifier(ARMOR_BONUS_ID);
            // ADD_VALUE adds the total as flat armor points on top of the base value.
            armor.addOrReplacePermanentModifier(new AttributeModifier(
                    ARMOR_BONUS_ID, next, AttributeModifier.Operation.ADD_VALUE));
        }

        SkillFxEntity.spawn(SkillFxEntity.Kind.DRAGON_POWER, player.level(),
                player, null, player.position(), 3.0f);
        BlockPos at = player.blockPosition();
        player.level().playSound(null, at,
                SoundEvents.ENDER_DRAGON_DEATH, SoundSource.PLAYERS, 0.7f, 1.4f);

        // Single message line for the kill perks.
        player.displayClientMessage(Component.translatable(
                "ascension.skill.slayer_of_dragons.kill",
                String.format("%,.0f", total))
                .withStyle(ChatFormatting.GOLD), true);
    }

    /**
     * Bumps the player's max-EP attributes by {@code amount}, splitting 50/50
     * across Max Aura and Max Magicule, and accumulates the given amount into
     * the gained-EP tracker. Non-positive amounts are ignored.
     */
    private static void applyMaxEpGain(ServerPlayer player, IExistence existence, double amount) {
        // Zero or negative amounts change neither the attributes nor the gained-EP counter.
        if (amount <= 0D) return;
        // 10,000 EP gives 5,000 to Max Aura and 5,000 to Max Magicule.
        double half = amount / 2.0;
        AttributeInstance maxAura = player.getAttribute(TensuraAttributes.MAX_AURA);
        // A missing attribute skips its half, but the counter below still records the full amount.
        if (maxAura != null) maxAura.setBaseValue(maxAura.getBaseValue() + half);
        AttributeInstance maxMag = player.getAttribute(TensuraAttributes.MAX_MAGICULE);
        if (maxMag != null) maxMag.setBaseValue(maxMag.getBaseValue() + half);
        // Also record the gain in the existence's gained-EP counter.
        existence.setGainedEP(existence.getGainedEP() + amount);
        existence.markDirty();
    }
}
