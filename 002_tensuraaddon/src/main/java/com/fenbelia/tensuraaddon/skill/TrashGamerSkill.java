package com.fenbelia.tensuraaddon.skill;

import com.fenbelia.tensuraaddon.AddonSkillConfig;
import com.fenbelia.tensuraaddon.entity.SkillAuraEntity;
import com.fenbelia.tensuraaddon.entity.SkillFxEntity;

import dev.architectury.event.EventResult;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.api.SkillEvents;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * [Unique] Trash Gamer — game-breaks the system because there's nothing
 * left to lose.
 *
 * <p>Three modes:
 * <ul>
 *   <li><b>Duplication</b> (default): a configured fraction of current
 *       magicule is expended to clone one of the held item. Bundles,
 *       containers and blacklisted items are refused.</li>
 *   <li><b>Buff</b>: a random beneficial vanilla potion (levels 1–10)
 *       applied for the configured duration.</li>
 *   <li><b>Prodigy</b>: for the configured duration, max HP drops to 1 HP,
 *       movement speed gets a bonus via attribute modifier, incoming damage
 *       has a chance to be dodged (with a crit particle pop) and outgoing
 *       damage is multiplied. After expiry: paralysis effect, all
 *       magicule/aura zeroed, HP restored up to the cap from before the buff.</li>
 * </ul>
 *
 * <p>Mastery: boosts ManasCore's mastery accumulation via the
 * {@code SkillEvents.SKILL_MASTERY} hook.
 *
 * <p>State for Prodigy lives in the skill's per-instance tag:
 * <pre>
 *   prodigy_active : boolean
 *   prodigy_end_tick : long
 *   prodigy_orig_max_hp : double
 * </pre>
 */
public class TrashGamerSkill extends Skill {
    private static final int MODE_DUPLICATION = 0;
    private static final int MODE_BUFF = 1;
    private static final int MODE_PRODIGY = 2;

    private static final String TAG_PRODIGY_ACTIVE = "prodigy_active";
    private static final String TAG_PRODIGY_END_TICK = "prodigy_end_tick";
    private static final String TAG_PRODIGY_ORIG_MAXHP = "prodigy_orig_max_hp";

    private static final ResourceLocation PRODIGY_HP_ID =
            ResourceLocation.fromNamespaceAndPath("ascension", "trash_gamer_prodigy_hp");
    private static final ResourceLocation PRODIGY_SPEED_ID =
            ResourceLocation.fromNamespaceAndPath("ascension", "trash_gamer_prodigy_speed");

    // Built lazily from the config on first dupe use; clearBlacklistCache()
    // resets it so the next use rebuilds it.
    private static volatile Set<Item> BLACKLIST_CACHE = null;

    static Set<Item> blacklist() {
        // Reading the field once into a local means a concurrent clearBlacklistCache() between the
        // null check and the return cannot make this method return null.
        Set<Item> cached = BLACKLIST_CACHE;
        if (cached != null) return cached;
        // Entries that fail to parse as an id, or name no registered item, are skipped, so a bad
        // config line shrinks the blacklist instead of failing the dupe.
        Set<Item> built = new HashSet<>();
        for (String id : AddonSkillConfig.TRASH_GAMER_DUP_BLACKLIST.get()) {
            ResourceLocation rl = ResourceLocation.tryParse(id);
            if (rl == null) continue;
            Item item = BuiltInRegistries.ITEM.getOptional(rl).orElse(null);
            if (item != null) built.add(item);
        }
        // The field is assigned only after the set is complete, so other readers never see it
        // half-built.
        BLACKLIST_CACHE = built;
        return built;
    }

    /** Drops the cached blacklist so it is rebuilt from the config. */
    public static void clearBlacklistCache() {
        BLACKLIST_CACHE = null;
    }

    /** Beneficial potion pool used for the Buff mode. */
    private static final List<Holder<MobEffect>> BUFF_POOL = List.of(
            MobEffects.MOVEMENT_SPEED,
            MobEffects.JUMP,
            MobEffects.REGENERATION,
            MobEffects.DAMAGE_RESISTANCE,
            MobEffects.FIRE_RESISTANCE,
            MobEffects.ABSORPTION,
            MobEffects.DIG_SPEED,
            MobEffects.DAMAGE_BOOST,
            MobEffects.SATURATION,
            MobEffects.NIGHT_VISION,
            MobEffects.SLOW_FALLING,
            MobEffects.WATER_BREATHING,
            MobEffects.HEALTH_BOOST
    );

    public TrashGamerSkill() {
        super(SkillType.UNIQUE);
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath(
                "ascension", "textures/skill/unique/trash_gamer.png");
    }

    @Override
    public int getModes(ManasSkillInstance instance) {
        return 3;
    }

    public int nextMode(LivingEntity entity, ManasSkillInstance instance, int current, boolean reverse) {
        int n = 3;
        // Adding n - 1 instead of subtracting 1 keeps the result non-negative, because Java's %
        // can return negatives: current 0 in reverse gives (0 + 2) % 3 = 2.
        if (reverse) return (current + n - 1) % n;
        return (current + 1) % n;
    }

    public String getModeId(ManasSkillInstance instance, int mode) {
        // Any mode outside 1 and 2 falls back to the duplication id, matching the default mode.
        return switch (mode) {
            case MODE_BUFF -> "trash_gamer.buff";
            case MODE_PRODIGY -> "trash_gamer.prodigy";
            default -> "trash_gamer.duplication";
        };
    }

    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        if (!AddonSkillConfig.TRASH_GAMER_ENABLED.get()) return;
        if (!(entity instanceof ServerPlayer player)) return;
        // Cooldowns are tracked per mode, so one mode on cooldown does not block the others.
        if (instance.onCoolDown(mode)) return;

        boolean mastered = isMastered(instance, player);
        switch (mode) {
            case MODE_DUPLICATION -> pressDuplication(instance, player, mastered);
            case MODE_BUFF -> pressBuff(instance, player, mastered);
            // Prodigy ignores mastery; its duration and cooldown come from the same config either
            // way.
            case MODE_PRODIGY -> pressProdigy(instance, player);
            default -> {}
        }
    }

    // ----- Mode 1: Duplication ------------------------------------------

    private void pressDuplication(ManasSkillInstance instance, ServerPlayer player, boolean mastered) {
        ItemStack held = player.getMainHandItem();
        if (held.isEmpty()) {
            player.displayClientMessage(
                    Component.translatable("ascension.skill.trash_gamer.duplication.empty_hand")
                            .withStyle(ChatFormatting.RED),
                    true);
            return;
        }
        // A copy carries the held stack's data components, so a bundle or container would clone
        // its contents as well; both are refused alongside the blacklist.
        if (blacklist().contains(held.getItem())
                || held.has(DataComponents.BUNDLE_CONTENTS)
                || held.has(DataComponents.CONTAINER)) {
            player.displayClientMessage(
                    Component.translatable("ascension.skill.trash_gamer.duplication.container")
                            .withStyle(ChatFormatting.RED),
                    true);
            return;
        }

        IExistence existence = TensuraStorages.getExistenceFrom(player);
        if (existence == null) return;
        double currentMp = existence.getMagicule();
        double fraction = mastered
                ? AddonSkillConfig.TRASH_GAMER_DUP_MP_FRACTION_M.get()
                : AddonSkillConfig.TRASH_GAMER_DUP_MP_FRACTION.get();
        // The cost scales with current magicule. For example, 1000 MP at a fraction of 0.25 costs
        // 250 and leaves 750. Zero or negative magicule, or a fraction of 0 or less, gives cost <=
        // 0 and is refused. A fraction above 1 makes cost exceed currentMp and is refused too.
        double cost = currentMp * fraction;
        if (cost <= 0 || currentMp < cost) {
            player.displayClientMessage(
                    Component.translatable("ascension.skill.trash_gamer.duplication.no_magicule")
                            .withStyle(ChatFormatting.RED),
                    true);
            return;
        }
        // Magicule is charged before the item is handed out; markDirty lets the changed value be
        // synced.
        existence.setMagicule(currentMp - cost);
        existence.markDirty();

        // Only one item is ever cloned, whatever the held stack's size.
        ItemStack dupe = held.copyWithCount(1);
        if (!player.getInventory().add(dupe)) {
            // With a full inventory the clone is dropped at the player's position rather than
            // lost.
            player.drop(dupe, false);
        }

        // Effects: happy villager particles + level-up sound.
        if (player.level() instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.HAPPY_VILLAGER, player.getX(), player.getY() + 1.0, player.getZ(),
                    20, 0.4, 0.4, 0.4, 0.05);
        }
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 0.6f, 2.0f);

        // Activation counts toward mastery on success only (failures returned above).
        instance.addMasteryPoint(player);

        // The cooldown is set only on success. Empty hand, refused item and no magicule all return
        // above without one.
        instance.setCoolDown(AddonSkillConfig.TRASH_GAMER_DUP_COOLDOWN_SECONDS.get(), MODE_DUPLICATION);
    }

    // ----- Mode 2: Buff -------------------------------------------------

    private void pressBuff(ManasSkillInstance instance, ServerPlayer player, boolean mastered) {
        Holder<MobEffect> effect = BUFF_POOL.get(player.getRandom().nextInt(BUFF_POOL.size()));
        int amplifier = player.getRandom().nextInt(10); // 0..9 → levels 1..10
        // Seconds are converted to ticks at 20 per second, so 30 s gives 600 ticks.
        int duration = AddonSkillConfig.TRASH_GAMER_BUFF_DURATION_SECONDS.get() * 20;
        // Non-ambient effect with visible particles.
        player.addEffect(new MobEffectInstance(effect, duration, amplifier, false, true));

        // Quick on-screen flash showing what they got.
        Component effectName = Component.translatable(effect.value().getDescriptionId());
        player.displayClientMessage(
                Component.translatable("ascension.skill.trash_gamer.buff.rolled",
                                effectName, amplifier + 1)
                        .withStyle(ChatFormatting.GREEN),
                true);

        SkillFxEntity.spawn(
                SkillFxEntity.Kind.GAMER_BUFF,
                player.level(), player, null, player.position(), 1.0f);

        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 1.0f, 1.4f);

        // Successful activation counts toward mastery; cooldown is shorter when mastered.
        int cd = mastered
                ? AddonSkillConfig.TRASH_GAMER_BUFF_COOLDOWN_SECONDS_M.get()
                : AddonSkillConfig.TRASH_GAMER_BUFF_COOLDOWN_SECONDS.get();
        instance.addMasteryPoint(player);
        instance.setCoolDown(cd, MODE_BUFF);
    }

    // ----- Mode 3: Prodigy ----------------------------------------------

    private void pressProdigy(ManasSkillInstance instance, ServerPlayer player) {
        CompoundTag tag = instance.getOrCreateTag();
        // Refusing a second activation keeps the stored original max HP from being overwritten
        // with the squashed value of 1.
        if (tag.getBoolean(TAG_PRODIGY_ACTIVE)) {
            // Already active.
            player.displayClientMessage(
                    Component.translatable("ascension.skill.trash_gamer.prodigy.already_active")
                            .withStyle(ChatFormatting.RED),
                    true);
            return;
        }

        // Snapshot current max HP and squash to 1. Negative ADD_VALUE so
        // it stacks on the player's natural cap and removes cleanly on cleanup.
        double originalMax = player.getMaxHealth();
        AttributeInstance maxHp = player.getAttribute(Attributes.MAX_HEALTH);
        if (maxHp != null) {
            // Any leftover modifier with this id is removed first, because vanilla refuses to add
            // a modifier whose id is already applied.
            maxHp.removeModifier(PRODIGY_HP_ID);
            // The value brings the current max down to exactly 1. For example, a max of 20 gives a
            // modifier of -19.
            maxHp.addPermanentModifier(new AttributeModifier(
                    PRODIGY_HP_ID, -(originalMax - 1.0), AttributeModifier.Operation.ADD_VALUE));
        }
        // Health is set to 1 explicitly, matching the new cap.
        player.setHealth(1.0f);

        // Configured speed bonus via the ADD_MULTIPLIED_TOTAL operation.
        AttributeInstance speed = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed != null) {
            speed.removeModifier(PRODIGY_SPEED_ID);
            // ADD_MULTIPLIED_TOTAL scales the final speed, so a bonus of 0.5 gives 1.5 times the
            // speed.
            speed.addPermanentModifier(new AttributeModifier(
                    PRODIGY_SPEED_ID,
                    AddonSkillConfig.TRASH_GAMER_PRODIGY_SPEED_BONUS.get(),
                    AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        }

        int durationTicks = AddonSkillConfig.TRASH_GAMER_PRODIGY_DURATION_SECONDS.get() * 20;
        tag.putBoolean(TAG_PRODIGY_ACTIVE, true);
        // The end tick is measured against the player's tickCount. That counter is not saved and
        // restarts with a new player entity, which is why tickPlayer checks for stale values.
        tag.putLong(TAG_PRODIGY_END_TICK, player.tickCount + durationTicks);
        tag.putDouble(TAG_PRODIGY_ORIG_MAXHP, originalMax);
        instance.markDirty();

        // FX: one-shot start burst + beacon sound. The aura itself is
        // kept alive by tickPlayer.
        SkillFxEntity.spawn(
                SkillFxEntity.Kind.PRODIGY_START,
                player.level(), player, null, player.position(), 1.0f);
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 1.0f, 1.5f);

        player.displayClientMessage(
                Component.translatable("ascension.skill.trash_gamer.prodigy.activate")
                        .withStyle(ChatFormatting.LIGHT_PURPLE),
                true);

        // Activation counts as successful use → mastery accrues.
        instance.addMasteryPoint(player);

        // The cooldown starts at activation, not at expiry.
        instance.setCoolDown(AddonSkillConfig.TRASH_GAMER_PRODIGY_COOLDOWN_SECONDS.get(), MODE_PRODIGY);
    }

    /**
     * Called from {@link #tickPlayer} once the player's tick count has reached
     * {@code TAG_PRODIGY_END_TICK}. Reverts all attribute modifiers,
     * restores HP, zeros magicule and aura, and applies paralysis.
     */
    private static void endProdigy(ManasSkillInstance instance, ServerPlayer player) {
        CompoundTag tag = instance.getOrCreateTag();
        // The guard means a second call after expiry does nothing and never applies the penalty
        // twice.
        if (!tag.getBoolean(TAG_PRODIGY_ACTIVE)) return;
        double originalMax = tag.getDouble(TAG_PRODIGY_ORIG_MAXHP);

        // Remove HP modifier (returns to natural cap, which equals originalMax
        // as long as the HP modifier we added is the only thing that changed it).
        AttributeInstance maxHp = player.getAttribute(Attributes.MAX_HEALTH);
        // The modifier is removed before getMaxHealth() is read below, so the cap used there is
        // the unsquashed one.
        if (maxHp != null) maxHp.removeModifier(PRODIGY_HP_ID);

        AttributeInstance speed = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed != null) speed.removeModifier(PRODIGY_SPEED_ID);

        // Restore the player's original max HP back to health (capped at the
        // re-resolved natural max so we don't "over-heal" if max HP shifts).
        float restoreTo = originalMax > 0
                ? (float) Math.min(originalMax, player.getMaxHealth())
                : player.getMaxHealth();
        player.setHealth(restoreTo);

        // Zero magicule + aura.
        IExistence existence = TensuraStorages.getExistenceFrom(player);
        if (existence != null) {
            existence.setAura(0);
            existence.setMagicule(0);
            existence.markDirty();
        }

        // Paralysis via Tensura's MobEffect registry, amplifier 9, for the configured duration.
        int paralysisTicks = AddonSkillConfig.TRASH_GAMER_PRODIGY_PARALYSIS_SECONDS.get() * 20;
        player.addEffect(new MobEffectInstance(
                BuiltInRegistries.MOB_EFFECT.wrapAsHolder(TensuraMobEffects.PARALYSIS.get()),
                paralysisTicks, 9, false, true));

        // Clearing the flag and keys ends the active state, so tickPlayer and the damage hooks
        // stop treating Prodigy as on.
        tag.putBoolean(TAG_PRODIGY_ACTIVE, false);
        tag.remove(TAG_PRODIGY_END_TICK);
        tag.remove(TAG_PRODIGY_ORIG_MAXHP);
        instance.markDirty();

        player.displayClientMessage(
                Component.translatable("ascension.skill.trash_gamer.prodigy.expire")
                        .withStyle(ChatFormatting.DARK_PURPLE),
                true);
    }

    /**
     * Per-player tick: ends Prodigy once it has expired and keeps the
     * PRODIGY aura alive while it is active.
     */
    public static void tickPlayer(ServerPlayer player) {
        if (!AddonSkillConfig.TRASH_GAMER_ENABLED.get()) return;
        ManasSkillInstance instance = findInstance(player);
        if (instance == null) return;
        CompoundTag tag = instance.getOrCreateTag();
        if (!tag.getBoolean(TAG_PRODIGY_ACTIVE)) return;

        // getLong returns 0 when the key is absent, which counts as already expired on the next
        // check.
        long endTick = tag.getLong(TAG_PRODIGY_END_TICK);
        // Defensive: a saved end_tick further ahead than a full Prodigy
        // duration from now is stale (the player's tick count has restarted).
        // Clear the active state without applying the expiry penalty.
        long expectedDuration = AddonSkillConfig.TRASH_GAMER_PRODIGY_DURATION_SECONDS.get() * 20L;
        // This check must run before the expiry check. For example, with a 60 s duration (1200
        // ticks), a saved end of 50000 against a restarted tickCount of 100 is 49900 ahead and is
        // cleared. A saved end that is still within range simply expires normally.
        if (endTick - player.tickCount > expectedDuration) {
            clearProdigyState(instance, player);
            return;
        }
        if (player.tickCount >= endTick) {
            endProdigy(instance, player);
            return;
        }
        // While active, ensure the player has a PRODIGY aura entity driving
        // the visual.
        SkillAuraEntity.ensure(
                player,
                SkillAuraEntity.Kind.PRODIGY,
                1.0f);
    }

    /**
     * Strip Prodigy state without applying the expiry penalty. Used by
     * {@link #tickPlayer} when the saved end_tick is implausible, and on death.
     */
    private static void clearProdigyState(ManasSkillInstance instance, ServerPlayer player) {
        // Only the modifiers and state are removed: no health restore, no magicule or aura wipe,
        // no paralysis.
        AttributeInstance maxHp = player.getAttribute(Attributes.MAX_HEALTH);
        if (maxHp != null) maxHp.removeModifier(PRODIGY_HP_ID);
        AttributeInstance speed = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed != null) speed.removeModifier(PRODIGY_SPEED_ID);
        CompoundTag tag = instance.getOrCreateTag();
        tag.putBoolean(TAG_PRODIGY_ACTIVE, false);
        tag.remove(TAG_PRODIGY_END_TICK);
        tag.remove(TAG_PRODIGY_ORIG_MAXHP);
        instance.markDirty();
    }

    // ----- Mastery hook -------------------------------------------------

    /**
     * Bonus to ManasCore's mastery accumulation: every mastery gain of a
     * player who has learned this skill is raised by
     * +{@code TRASH_GAMER_MASTERY_BONUS}.
     */
    public static void registerMasteryHook() {
        SkillEvents.SKILL_MASTERY.register(TrashGamerSkill::onSkillMastery);
    }

    /**
     * The bonus applies to every mastery gain of a player who has learned this skill, for any
     * skill, not just this one. It always returns pass so other listeners still run.
     */
    private static EventResult onSkillMastery(
            ManasSkillInstance instance, LivingEntity entity, Changeable<Double> amount) {
        if (!AddonSkillConfig.TRASH_GAMER_ENABLED.get()) return EventResult.pass();
        if (!(entity instanceof ServerPlayer player)) return EventResult.pass();
        if (findInstance(player) == null) return EventResult.pass();
        Double current = amount.get();
        if (current == null) return EventResult.pass();
        double bonus = AddonSkillConfig.TRASH_GAMER_MASTERY_BONUS.get();
        // A bonus of zero or less leaves the amount unchanged.
        if (bonus <= 0) return EventResult.pass();
        amount.set(current + bonus);
        return EventResult.pass();
    }

    // ----- Dodge hook (Prodigy) -----------------------------------------

    /**
     * Configured chance to evade incoming damage while Prodigy is active.
     * Runs at HIGHEST priority so the dodge cancels the damage early.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        if (!AddonSkillConfig.TRASH_GAMER_ENABLED.get()) return;
        LivingEntity victim = event.getEntity();
        if (!(victim instanceof Player player)) return;
        ManasSkillInstance instance = findInstance(victim);
        if (instance == null) return;
        if (!instance.getOrCreateTag().getBoolean(TAG_PRODIGY_ACTIVE)) return;

        double dodgeChance = AddonSkillConfig.TRASH_GAMER_PRODIGY_DODGE_CHANCE.get();
        // The chance is a probability: 0.25 dodges about one hit in four, 1 or more always dodges,
        // and 0 or less never does.
        if (player.getRandom().nextDouble() < dodgeChance) {
            // Cancelling drops the damage entirely. Listeners that do not receive cancelled
            // events, including onOutgoingDamage, then skip this hit.
            event.setCanceled(true);
            // Visual feedback — flash a CRIT particle pop on the victim so
            // they know the dodge fired.
            if (player.level() instanceof ServerLevel sl) {
                sl.sendParticles(ParticleTypes.CRIT,
                        player.getX(), player.getY() + 1.0, player.getZ(),
                        8, 0.3, 0.3, 0.3, 0.1);
            }
        }
    }

    // ----- Death cleanup ------------------------------------------------

    /**
     * If the player dies with Prodigy active, strip the attribute modifiers
     * so they don't follow the character through death-screen / respawn.
     */
    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event) {
        if (!AddonSkillConfig.TRASH_GAMER_ENABLED.get()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ManasSkillInstance instance = findInstance(player);
        if (instance == null) return;
        if (!instance.getOrCreateTag().getBoolean(TAG_PRODIGY_ACTIVE)) return;
        // Death strips the state without the expiry penalty, the same as a stale end tick.
        clearProdigyState(instance, player);
    }

    // ----- Damage scale (Prodigy) ---------------------------------------

    /**
     * Flat multiplier on outgoing damage while Prodigy is active. Hooked
     * on the same event as the dodge, at NORMAL priority.
     */
    @SubscribeEvent
    public static void onOutgoingDamage(LivingIncomingDamageEvent event) {
        if (!AddonSkillConfig.TRASH_GAMER_ENABLED.get()) return;
        DamageSource source = event.getSource();
        // getEntity() is the responsible entity rather than the direct one, so projectiles shot by
        // a Prodigy player are scaled too.
        if (!(source.getEntity() instanceof ServerPlayer attacker)) return;
        ManasSkillInstance instance = findInstance(attacker);
        if (instance == null) return;
        if (!instance.getOrCreateTag().getBoolean(TAG_PRODIGY_ACTIVE)) return;
        float mult = AddonSkillConfig.TRASH_GAMER_PRODIGY_DAMAGE_MULT.get().floatValue();
        // A multiplier of exactly 1 skips the no-op write.
        if (mult == 1.0f) return;
        // For example, a multiplier of 2 turns a 6-damage hit into 12.
        event.setAmount(event.getAmount() * mult);
    }

    // ----- Queries ------------------------------------------------------

    /** {@code true} while Prodigy is active for the given entity. */
    public static boolean isProdigyActive(LivingEntity entity) {
        ManasSkillInstance i = findInstance(entity);
        // getTag() is used so a query never creates a tag. A null tag reads as inactive.
        return i != null && i.getTag() != null
                && i.getTag().getBoolean(TAG_PRODIGY_ACTIVE);
    }

    private static ManasSkillInstance findInstance(LivingEntity entity) {
        // Returns the first learned instance of this skill, or null when the entity has not
        // learned it.
        return SkillAPI.getSkillsFrom(entity).getLearnedSkills().stream()
                .filter(si -> si.getSkill() instanceof TrashGamerSkill)
                .findFirst()
                .orElse(null);
    }
}
