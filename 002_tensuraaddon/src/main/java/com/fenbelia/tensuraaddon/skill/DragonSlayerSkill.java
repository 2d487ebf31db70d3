package com.fenbelia.tensuraaddon.skill;

import com.fenbelia.tensuraaddon.AddonSkillConfig;
import com.fenbelia.tensuraaddon.entity.SkillAuraEntity;
import com.fenbelia.tensuraaddon.entity.SkillFxEntity;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.SkillHelper;
import io.github.manasmods.tensura.ability.SkillUtils;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Dragon Slayer — unique combat skill with two modes:
 * <ol>
 *   <li>Infusion (mode 0) — sacrifice a Dragon Heart, permanently gain EP.</li>
 *   <li>Dragon's Rage (mode 1) — temporary Strength boost.</li>
 * </ol>
 *
 * <p>While toggled, DRAGONS_TAG mobs will not target the holder, and Tensura
 * breath damage dealt by the holder is kept from being reduced.
 *
 * <p>Eating an item from DRAGON_ESSENCES_TAG grants extra max HP per essence
 * (config-tunable). The tracked count persists on the skill's NBT tag and is
 * carried over to Slayer of Dragons when this skill is forgotten.
 */
public class DragonSlayerSkill extends Skill {

    // ---- Tags ----------------------------------------------------------

    public static final TagKey<EntityType<?>> DRAGONS_TAG =
        TagKey.create(Registries.ENTITY_TYPE,
            ResourceLocation.fromNamespaceAndPath("ascension", "dragons"));

    public static final TagKey<Item> DRAGON_ESSENCES_TAG =
        TagKey.create(Registries.ITEM,
            ResourceLocation.fromNamespaceAndPath("ascension", "dragon_essences"));

    public static final TagKey<Item> DRAGON_HEARTS_TAG =
        TagKey.create(Registries.ITEM,
            ResourceLocation.fromNamespaceAndPath("ascension", "dragon_hearts"));

    private static final int MODE_INFUSION = 0;
    private static final int MODE_RAGE = 1;
    private static final String TAG_ESSENCE_COUNT = "dragon_essence_count";
    /**
     * Persistent-data key for the Dragon's Rage buff timestamp. Compared
     * against {@code level().getGameTime()} to determine whether the buff
     * is still active. Used by {@link DragonSlayerSkill#isRaging}.
     */
    private static final String TAG_RAGE_UNTIL = "ascension:dragon_rage_until";

    /** Mark {@code entity} as raging for {@code ticks} game ticks. */
    public static void markRaging(LivingEntity entity, int ticks) {
        // Stores an absolute game-time deadline rather than a countdown, so nothing has to
        // decrement it each tick.
        entity.getPersistentData().putLong(TAG_RAGE_UNTIL, entity.level().getGameTime() + ticks);
    }

    /** Whether {@code entity} is currently under the Dragon's Rage buff. */
    public static boolean isRaging(LivingEntity entity) {
        // A missing key reads as 0, so an entity that never raged is not raging. The comparison is
        // strict, so the buff ends on the deadline tick itself.
        return entity.getPersistentData().getLong(TAG_RAGE_UNTIL) > entity.level().getGameTime();
    }

    /**
     * One fixed modifier id means at most one essence bonus on max health, and re-adding replaces
     * it instead of stacking.
     */
    private static final ResourceLocation MAX_HP_MODIFIER_ID =
        ResourceLocation.fromNamespaceAndPath("ascension", "dragon_essence_bonus");

    /**
     * Dragon breath / sense / hide skills granted to every holder of
     * Dragon Slayer or Slayer of Dragons on tick.
     */
    private static final ResourceLocation[] COMPANION_SKILLS = {
        ResourceLocation.fromNamespaceAndPath("tensura", "ice_breath"),
        ResourceLocation.fromNamespaceAndPath("tensura", "flame_breath"),
        ResourceLocation.fromNamespaceAndPath("tensura", "thunder_breath"),
        ResourceLocation.fromNamespaceAndPath("tensura", "dragon_skin"),
        ResourceLocation.fromNamespaceAndPath("tensura", "dragon_ear"),
        ResourceLocation.fromNamespaceAndPath("tensura", "dragon_eye"),
    };

    public DragonSlayerSkill() {
        super(Skill.SkillType.UNIQUE);
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("ascension",
            "textures/skill/unique/dragon_slayer.png");
    }

    @Override
    public boolean canBeToggled(ManasSkillInstance instance, LivingEntity entity) {
        return AddonSkillConfig.DRAGON_SLAYER_ENABLED.get();
    }

    // ---- Modes ----------------------------------------------------------

    @Override
    public int getModes(ManasSkillInstance instance) { return 2; }

    public int nextMode(LivingEntity entity, ManasSkillInstance instance, int currentMode, boolean reverse) {
        // Two modes wrap in both directions: 0 goes to 1 and 1 goes to 0.
        if (reverse) return currentMode == MODE_INFUSION ? MODE_RAGE : currentMode - 1;
        return currentMode == MODE_RAGE ? MODE_INFUSION : currentMode + 1;
    }

    public String getModeId(ManasSkillInstance instance, int mode) {
        return switch (mode) {
            case MODE_INFUSION -> "dragon_slayer.infusion";
            case MODE_RAGE -> "dragon_slayer.rage";
            // Out-of-range modes show the infusion label.
            default -> "dragon_slayer.infusion";
        };
    }

    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        if (!AddonSkillConfig.DRAGON_SLAYER_ENABLED.get()) return;
        if (!(entity instanceof ServerPlayer player)) return;
        // Cooldowns are kept per mode slot, so one mode cooling down does not block the other.
        if (instance.onCoolDown(mode)) return;

        switch (mode) {
            case MODE_INFUSION -> pressInfusion(instance, player);
            case MODE_RAGE -> pressRage(instance, player);
        }
    }

    // ---- Mode handlers --------------------------------------------------

    private void pressInfusion(ManasSkillInstance instance, ServerPlayer player) {
        ItemStack mainHand = player.getMainHandItem();
        ItemStack offHand = player.getOffhandItem();
        ItemStack heart;
        // The main hand wins when both hands hold a heart. Only the chosen stack is shrunk later.
        if (mainHand.is(DRAGON_HEARTS_TAG)) heart = mainHand;
        else if (offHand.is(DRAGON_HEARTS_TAG)) heart = offHand;
        else {
            player.displayClientMessage(
                Component.translatable("ascension.skill.dragon_slayer.infusion.no_heart")
                    .withStyle(ChatFormatting.RED), true);
            return;
        }

        IExistence existence = TensuraStorages.getExistenceFrom(player);
        // Returning here leaves the heart unconsumed and sets no cooldown.
        if (existence == null) return;

        boolean mastered = isMastered(instance, player);
        double totalGain = mastered
            ? AddonSkillConfig.DRAGON_SLAYER_INFUSION_EP_GAIN_MASTERED.get()
            : AddonSkillConfig.DRAGON_SLAYER_INFUSION_EP_GAIN.get();
        // Split evenly between the two pools, e.g. a gain of 1000 adds 500 to max aura and 500 to
        // max magicule. Gained EP records the full 1000.
        double auraShare = totalGain / 2.0;
        double magiculeShare = totalGain / 2.0;

        AttributeInstance maxAura = player.getAttribute(TensuraAttributes.MAX_AURA);
        if (maxAura != null) {
            maxAura.setBaseValue(maxAura.getBaseValue() + auraShare);
        }
        AttributeInstance maxMag = player.getAttribute(TensuraAttributes.MAX_MAGICULE);
        if (maxMag != null) {
            maxMag.setBaseValue(maxMag.getBaseValue() + magiculeShare);
        }
        existence.setGainedEP(existence.getGainedEP() + totalGain);
        existence.markDirty();

        // Consumed only after the gains are applied. This shrinks the held stack itself.
        heart.shrink(1);

        // Visual
        SkillFxEntity.spawn(SkillFxEntity.Kind.DRAGON_POWER,
            player.level(), player, null, player.position(), 1.0f);
        player.level().playSound(null,
            player.getX(), player.getY(), player.getZ(),
            SoundEvents.ENDER_DRAGON_GROWL, SoundSource.PLAYERS, 0.8f, 1.2f);

        // "%,.0f" prints with grouping and no decimals, e.g. 12500.0 shows as "12,500" under the
        // default locale's separators.
        player.displayClientMessage(
            Component.translatable("ascension.skill.dragon_slayer.infusion.success",
                    String.format("%,.0f", totalGain))
                .withStyle(ChatFormatting.GOLD), true);

        int cd = mastered
            ? AddonSkillConfig.DRAGON_SLAYER_INFUSION_COOLDOWN_SECONDS_M.get()
            : AddonSkillConfig.DRAGON_SLAYER_INFUSION_COOLDOWN_SECONDS.get();
        // Set on the infusion slot explicitly, matching the per-mode check in onPressed.
        instance.setCoolDown(cd, MODE_INFUSION);
        instance.addMasteryPoint(player);
    }

    private void pressRage(ManasSkillInstance instance, ServerPlayer player) {
        boolean mastered = isMastered(instance, player);
        int durSec = mastered
            ? AddonSkillConfig.DRAGON_SLAYER_RAGE_DURATION_SECONDS_M.get()
            : AddonSkillConfig.DRAGON_SLAYER_RAGE_DURATION_SECONDS.get();
        int amplifier = mastered
            ? AddonSkillConfig.DRAGON_SLAYER_RAGE_AMPLIFIER_M.get()
            : AddonSkillConfig.DRAGON_SLAYER_RAGE_AMPLIFIER.get();

        // Seconds convert to ticks at 20 per second, e.g. 30 s gives 600 ticks. An amplifier of 0
        // is Strength I.
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST,
            durSec * 20, amplifier, false, true));
        // Stamp the buff-end time on persistent data; read back by
        // {@link #isRaging}.
        player.getPersistentData().putLong(TAG_RAGE_UNTIL,
            player.level().getGameTime() + durSec * 20L);

        // The deadline uses 20L so the tick count is computed as a long before being added to game
        // time.
        player.level().playSound(null,
            player.getX(), player.getY(), player.getZ(),
            SoundEvents.ENDER_DRAGON_GROWL, SoundSource.PLAYERS, 1.2f, 0.8f);

        SkillFxEntity.spawn(SkillFxEntity.Kind.DRAGON_POWER,
            player.level(), player, null, player.position(), 2.0f);

        int cd = mastered
            ? AddonSkillConfig.DRAGON_SLAYER_RAGE_COOLDOWN_SECONDS_M.get()
            : AddonSkillConfig.DRAGON_SLAYER_RAGE_COOLDOWN_SECONDS.get();
        instance.setCoolDown(cd, MODE_RAGE);
        instance.addMasteryPoint(player);
    }

    // ---- Tick (companion skills + essence sync + rage aura) -------------

    /**
     * Per-server-tick handling for holders of Dragon Slayer or Slayer of
     * Dragons:
     * <ol>
     *   <li>Granting Tensura's dragon-form skills.</li>
     *   <li>Re-syncing the tracked-essence count into the max-HP attribute
     *       modifier.</li>
     *   <li>Keeping the Dragon's Rage aura visual alive while raging.</li>
     * </ol>
     */
    public static void tickPlayer(ServerPlayer player) {
        // Take the first learned Dragon Slayer or Slayer of Dragons instance.
        ManasSkillInstance instance = SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
            .filter(si -> si.getSkill() instanceof DragonSlayerSkill
                || si.getSkill() instanceof SlayerOfDragonsSkill)
            .findFirst().orElse(null);
        // Players without either skill get no companion skills, HP sync or aura.
        if (instance == null) return;
        // Runs while either skill is enabled in config, not only Dragon Slayer.
        if (!AddonSkillConfig.DRAGON_SLAYER_ENABLED.get()
            && !AddonSkillConfig.SLAYER_OF_DRAGONS_ENABLED.get()) return;

        grantCompanionSkills(player);
        syncMaxHealthModifier(player, instance);

        // Re-ensured every tick, so the aura exists exactly while the deadline has not passed.
        if (isRaging(player)) {
            SkillAuraEntity.ensure(player, SkillAuraEntity.Kind.DRAGON_RAGE, 1.0f);
        }
    }

    private static void grantCompanionSkills(ServerPlayer player) {
        for (ResourceLocation id : COMPANION_SKILLS) {
            ManasSkill skill = SkillAPI.getSkillRegistry().get(id);
            // Ids absent from the registry are skipped silently.
            if (skill == null) continue;
            // Skills already held are skipped, so the per-tick call never relearns them.
            if (SkillUtils.hasSkill(player, skill)) continue;
            SkillHelper.learnSkill(player, skill, -1);
        }
    }

    private static void syncMaxHealthModifier(ServerPlayer player, ManasSkillInstance instance) {
        // A missing count reads as 0.
        int count = instance.getOrCreateTag().getInt(TAG_ESSENCE_COUNT);
        AttributeInstance attr = player.getAttribute(Attributes.MAX_HEALTH);
        if (attr == null) return;
        AttributeModifier existing = attr.getModifier(MAX_HP_MODIFIER_ID);

        double perEssence = instance.getSkill() instanceof SlayerOfDragonsSkill
            ? AddonSkillConfig.SLAYER_OF_DRAGONS_ESSENCE_MAX_HP_PER.get()
            : AddonSkillConfig.DRAGON_SLAYER_ESSENCE_MAX_HP_PER.get();
        // For example, 3 essences at 2.0 per essence gives +6 max health. The per-essence rate
        // comes from whichever skill was found first.
        double target = count * perEssence;

        // A zero or negative count removes the bonus entirely instead of applying a zero or
        // negative modifier.
        if (count <= 0) {
            if (existing != null) attr.removeModifier(MAX_HP_MODIFIER_ID);
            return;
        }
        // Only rewrite when the value actually changed.
        if (existing != null && Math.abs(existing.amount() - target) < 1.0E-4) return;
        // A flat addition to max health, replacing any earlier modifier with the same id.
        attr.addOrReplacePermanentModifier(
            new AttributeModifier(MAX_HP_MODIFIER_ID, target,
                AttributeModifier.Operation.ADD_VALUE));
    }

    // ---- Essence consumption --------------------------------------------

    /** Called from {@link #onFinishUsingItem} when a dragon essence is eaten. */
    private static void onEssenceEaten(ServerPlayer player) {
        ManasSkillInstance instance = SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
            .filter(si -> si.getSkill() instanceof DragonSlayerSkill
                || si.getSkill() instanceof SlayerOfDragonsSkill)
            .findFirst().orElse(null);
        if (instance == null) return;

        CompoundTag tag = instance.getOrCreateTag();
        // Each essence eaten adds exactly one, with no upper cap in this code.
        tag.putInt(TAG_ESSENCE_COUNT, tag.getInt(TAG_ESSENCE_COUNT) + 1);
        instance.markDirty();

        // Re-apply the modifier with the new count (count is NBT-backed
        // so the modifier math picks it up on this call).
        syncMaxHealthModifier(player, instance);
        // Bump current HP to the new max.
        player.setHealth(player.getMaxHealth());

        player.level().playSound(null,
            player.getX(), player.getY(), player.getZ(),
            SoundEvents.ENDER_DRAGON_GROWL, SoundSource.PLAYERS, 0.5f, 1.4f);
    }

    @Override
    public void onForgetSkill(ManasSkillInstance instance, LivingEntity entity) {
        // Super runs first. Everything after it applies only to server players with a positive
        // count.
        super.onForgetSkill(instance, entity);
        if (!(entity instanceof ServerPlayer player)) return;
        int count = instance.getOrCreateTag().getInt(TAG_ESSENCE_COUNT);
        if (count <= 0) return;
        // Carry the essence count over to Slayer of Dragons, if learned.
        SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
            .filter(si -> si.getSkill() instanceof SlayerOfDragonsSkill)
            .findFirst().ifPresent(ult -> {
                // Overwrites the Slayer of Dragons count rather than adding to it.
                ult.getOrCreateTag().putInt(TAG_ESSENCE_COUNT, count);
                ult.markDirty();
                // Synced immediately so the carried bonus applies without waiting for the next
                // tick.
                syncMaxHealthModifier(player, ult);
            });
    }

    /**
     * Reset the tracked-essence counter to 0 and strip the HP bonus.
     */
    public static void resetOnDeath(ServerPlayer player) {
        ManasSkillInstance instance = SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
            .filter(si -> si.getSkill() instanceof DragonSlayerSkill
                || si.getSkill() instanceof SlayerOfDragonsSkill)
            .findFirst().orElse(null);
        if (instance == null) return;
        // Resets the count to 0. The next tick's sync would also remove the modifier because the
        // count is no longer positive.
        instance.getOrCreateTag().putInt(TAG_ESSENCE_COUNT, 0);
        instance.markDirty();
        // Strip the modifier immediately.
        AttributeInstance attr = player.getAttribute(Attributes.MAX_HEALTH);
        // Removed here so max health drops at once instead of on the next tick.
        if (attr != null) attr.removeModifier(MAX_HP_MODIFIER_ID);
    }

    private static boolean hasToggled(LivingEntity entity) {
        // Only players can count as holders. Any learned, toggled Dragon Slayer or Slayer of
        // Dragons instance qualifies.
        if (!(entity instanceof Player)) return false;
        for (ManasSkillInstance si : SkillAPI.getSkillsFrom(entity).getLearnedSkills()) {
            if ((si.getSkill() instanceof DragonSlayerSkill
                    || si.getSkill() instanceof SlayerOfDragonsSkill) && si.isToggled()) {
                return true;
            }
        }
        return false;
    }

    // ---- Dragon targeting and breath bypass -------------------------------

    /**
     * Cancels every target change where the new target is a Dragon-Slayer-
     * toggled player and the source is a {@code DRAGONS_TAG} mob, so dragons
     * do not target a toggled holder.
     */
    @SubscribeEvent
    public static void onChangeTarget(LivingChangeTargetEvent event) {
        if (!AddonSkillConfig.DRAGON_SLAYER_ENABLED.get()) return;
        LivingEntity attacker = event.getEntity();
        if (!attacker.getType().is(DRAGONS_TAG)) return;
        LivingEntity newTarget = event.getNewAboutToBeSetTarget();
        // A null new target fails the instanceof check, so mobs can still clear their target.
        if (newTarget instanceof Player p && hasToggled(p)) {
            event.setCanceled(true);
        }
    }

    /**
     * Keeps Tensura breath damage dealt by a toggled Dragon Slayer holder
     * from being reduced by other listeners: record the amount on
     * {@link EventPriority#HIGHEST}, then restore the original on
     * {@link EventPriority#LOWEST} if it went down.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onIncomingDamagePre(LivingIncomingDamageEvent event) {
        if (!AddonSkillConfig.DRAGON_SLAYER_ENABLED.get()) return;
        if (!isBypassCandidate(event)) return;
        // Keyed by the damaged entity and read back by the LOWEST-priority pass of the same event.
        BYPASS_ORIGINAL.put(event.getEntity(), event.getAmount());
    }

    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onIncomingDamagePost(LivingIncomingDamageEvent event) {
        // Removing the entry here keeps it from leaking into a later damage event on the same
        // entity.
        Float original = BYPASS_ORIGINAL.remove(event.getEntity());
        if (original == null || event.isCanceled()) return;
        // Only restore when the amount shrank.
        if (event.getAmount() < original) {
            event.setAmount(original);
        }
    }

    /** Map to stash the pre-modifier amount within one event pass. Weak-
     *  keyed by the entity so a mid-event death doesn't leak. */
    private static final Map<LivingEntity, Float> BYPASS_ORIGINAL = new WeakHashMap<>();

    private static boolean isBypassCandidate(LivingIncomingDamageEvent event) {
        if (!(event.getSource().getEntity() instanceof Player player)) return false;
        if (!hasToggled(player)) return false;
        String msgId = event.getSource().type().msgId();
        // The damage id must both start with "tensura." and contain "breath". A null id never
        // qualifies.
        return msgId != null && msgId.startsWith("tensura.") && msgId.contains("breath");
    }

    // ---- Essence consumption hook ----------------------------------------

    @SubscribeEvent
    public static void onFinishUsingItem(LivingEntityUseItemEvent.Finish event) {
        if (!AddonSkillConfig.DRAGON_SLAYER_ENABLED.get()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ItemStack stack = event.getItem();
        // Only stacks in DRAGON_ESSENCES_TAG count, and only while Dragon Slayer is enabled, even
        // for Slayer of Dragons holders.
        if (stack.isEmpty() || !stack.is(DRAGON_ESSENCES_TAG)) return;
        onEssenceEaten(player);
    }
}
