/*
 * Implements an ultimate skill that grants every Aspectual and Spiritual magic at full mastery
 * when learned, and while toggled adds attribute modifiers and flight. Flight is tracked with a
 * persistent marker so that only flight this skill granted is removed. It offers three modes
 * cycled by nextMode. onPressed records the chosen mode in the instance tag. onHeld reads that
 * mode and, only for Zoltraak, spawns the beam each tick and paces damage using a last-hit time
 * kept in the same tag. onRelease then starts the Zoltraak cooldown, so a press must come before
 * hold and release for the beam to work.
 */
package com.fenbelia.tensuraaddon.skill;

import com.mojang.datafixers.util.Pair;
import com.fenbelia.tensuraaddon.AddonSkillConfig;
import com.fenbelia.tensuraaddon.menu.GreatMageTomeMenu;
import com.fenbelia.tensuraaddon.registry.AddonEntityTypes;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.SkillHelper;
import io.github.manasmods.tensura.ability.magic.aspectual.AspectualMagic;
import io.github.manasmods.tensura.ability.magic.spiritual.SpiritualMagic;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.entity.magic.beam.BeamProjectile;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.registry.sound.TensuraSoundEvents;
import io.github.manasmods.tensura.util.AttributeHelper;
import io.github.manasmods.tensura.util.EnergyHelper;
import io.github.manasmods.tensura.util.ObjectSelectionHelper;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/**
 * Timeless Mage — Ultimate skill.
 *
 * <ul>
 *   <li>On learn: every Aspectual / Spiritual magic is learned and fully mastered.</li>
 *   <li>Toggled on: ability-mastery gain bonus, analysis attributes and
 *       creative-style flight.</li>
 *   <li>Mode: Create Tome — opens the Great Mage tome menu.</li>
 *   <li>Mode: Zoltraak — hold-to-fire 30-block lasting beam. Damage is decided
 *       by an EP comparison at hit-time:
 *       <ul>
 *         <li>caster.EP &gt;= target.EP × ratio → instakill</li>
 *         <li>otherwise &rarr; target.maxHP × fraction damage per tick window</li>
 *       </ul></li>
 *   <li>Mode: Magic Dominate — 30-block locked target, strips one random
 *       spell from them (AspectualMagic / SpiritualMagic only).</li>
 * </ul>
 */
public class TimelessMageSkill extends Skill {

    /** Modifier id for the passive ability-mastery gain bonus. */
    private static final ResourceLocation TIMELESS_MAGE_PASSIVE = ResourceLocation.fromNamespaceAndPath(
            "ascension", "timeless_mage_passive");
    /** Modifier id for the analysis attributes. */
    private static final ResourceLocation TIMELESS_MAGE_APPRAISAL = ResourceLocation.fromNamespaceAndPath(
            "ascension", "timeless_mage_appraisal");

    /**
     * Mode numbers run 0 to 2 with no gaps; getModes returns 3, and both nextMode and getModeId
     * depend on this exact range.
     */
    private static final int MODE_CREATE_TOME = 0;
    private static final int MODE_ZOLTRAAK = 1;
    private static final int MODE_MAGIC_DOMINATE = 2;

    /**
     * onHeld receives no mode argument, so the mode saved here by onPressed is the only way the
     * hold path knows whether to fire Zoltraak.
     */
    private static final String TAG_ACTIVE_MODE = "active_mode";
    /** Active beam entity id (0 when none). */
    private static final String TAG_BEAM_ID = "BeamID";
    /** Last-hit tick for damage pacing. */
    private static final String TAG_LAST_HIT = "zoltraak_last_hit";

    public TimelessMageSkill() {
        super(SkillType.ULTIMATE);
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("ascension",
                "textures/skill/ultimate/timeless_mage.png");
    }

    @Override
    public int getMaxHeldTime(ManasSkillInstance instance, LivingEntity entity) {
        // Returning the largest int lets a Zoltraak hold last as long as the key stays down; the
        // cooldown is set only on release.
        return Integer.MAX_VALUE;
    }

    @Override
    public void onLearnSkill(ManasSkillInstance instance, LivingEntity entity) {
        super.onLearnSkill(instance, entity);
        // super still runs for every entity, but only server players are given the magic below.
        if (!(entity instanceof ServerPlayer player)) return;
        // Walk the skill registry, learn every Aspectual / Spiritual magic the
        // player is missing and raise each one to full mastery.
        for (ManasSkill candidate : SkillAPI.getSkillRegistry()) {
            if (!(candidate instanceof AspectualMagic) && !(candidate instanceof SpiritualMagic)) continue;
            // Finds the learned instance by comparing the skill object by identity; null means the
            // player does not have this magic yet.
            ManasSkillInstance existing = SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
                    .filter(si -> si.getSkill() == candidate)
                    .findFirst()
                    .orElse(null);
            if (existing == null) {
                // learnSkill does not give back the instance here, so the learned list is searched
                // again; if learning failed, the lookup stays null and the mastery step is
                // skipped.
                SkillHelper.learnSkill(player, candidate, -1);
                existing = SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
                        .filter(si -> si.getSkill() == candidate)
                        .findFirst()
                        .orElse(null);
            }
            if (existing != null) {
                // This runs for magic the player already had as well as magic just learned, so
                // every matching magic ends at its max mastery.
                existing.setMastery(existing.getMaxMastery());
                existing.markDirty();
            }
        }
    }

    @Override
    public boolean canBeToggled(ManasSkillInstance instance, LivingEntity entity) {
        return (boolean) AddonSkillConfig.TIMELESS_MAGE_ENABLED.get();
    }

    @Override
    public void onToggleOn(ManasSkillInstance instance, LivingEntity entity) {
        // With the config flag off, toggling on adds nothing, while onToggleOff still removes
        // everything by id.
        if (!(boolean) AddonSkillConfig.TIMELESS_MAGE_ENABLED.get()) return;
        double bonus = AddonSkillConfig.TIMELESS_MAGE_PASSIVE_BONUS.get();
        AttributeHelper.addPermanentAttribute(entity, TensuraAttributes.ABILITY_MASTERY_GAIN,
                TIMELESS_MAGE_PASSIVE, bonus, AttributeModifier.Operation.ADD_VALUE);
        if (entity instanceof net.minecraft.server.level.ServerPlayer player) {
            // Only server players get the analysis attributes and flight; any other living entity
            // receives only the mastery-gain modifier.
            AttributeHelper.addAnalysisAttributes(player, 3, 30, TIMELESS_MAGE_APPRAISAL);
            grantCreativeFlight(player);
        }
    }

    @Override
    public void onToggleOff(ManasSkillInstance instance, LivingEntity entity) {
        // Removal is not gated on the config flag, so modifiers added before the feature was
        // disabled are still cleared.
        AttributeHelper.removeAttribute(entity, TensuraAttributes.ABILITY_MASTERY_GAIN, TIMELESS_MAGE_PASSIVE);
        if (entity instanceof net.minecraft.server.level.ServerPlayer player) {
            AttributeHelper.removeAnalysisAttributes(player, true, true, false, TIMELESS_MAGE_APPRAISAL);
            revokeCreativeFlight(player);
        }
    }

    @Override
    public void onForgetSkill(ManasSkillInstance instance, LivingEntity entity) {
        super.onForgetSkill(instance, entity);
        // Runs the toggle-off path when the skill is forgotten while toggled, so the modifiers and
        // flight do not outlive the skill.
        if (instance.isToggled()) onToggleOff(instance, entity);
    }

    /* ---------- creative flight ---------- */

    /** Marker persisted on the player so the toggle-off path only revokes a
     *  flight capability granted by this skill — creative-mode players and
     *  other grants keep their own flight state. */
    private static final String FLIGHT_GRANT_KEY = "ascension:timeless_mage_flight";

    private static void grantCreativeFlight(ServerPlayer player) {
        // Creative and spectator players manage their own flight, so no marker is written for
        // them.
        if (player.getAbilities().instabuild || player.isSpectator()) return;
        // If flight already comes from another source, no marker is set, and revokeCreativeFlight
        // will later leave that flight in place.
        if (player.getAbilities().mayfly) return;
        player.getAbilities().mayfly = true;
        player.getPersistentData().putBoolean(FLIGHT_GRANT_KEY, true);
        player.onUpdateAbilities();
    }

    private static void revokeCreativeFlight(ServerPlayer player) {
        if (player.getAbilities().instabuild || player.isSpectator()) return;
        // Without the marker this skill did not grant flight, so nothing is revoked.
        if (!player.getPersistentData().getBoolean(FLIGHT_GRANT_KEY)) return;
        player.getAbilities().mayfly = false;
        // Clearing flying as well as mayfly makes a player who is airborne at toggle-off fall
        // instead of hovering without permission; onUpdateAbilities then sends the change to the
        // client.
        player.getAbilities().flying = false;
        player.getPersistentData().remove(FLIGHT_GRANT_KEY);
        player.onUpdateAbilities();
    }

    /* ---------- mode handling ---------- */

    @Override
    public int getModes(ManasSkillInstance instance) {
        return 3;
    }

    @Override
    public int nextMode(LivingEntity entity, ManasSkillInstance instance, int current, boolean reverse) {
        // Wraps both ways: reverse from 0 gives 2, and forward from 2 gives 0.
        if (reverse) return current == 0 ? 2 : current - 1;
        return current == 2 ? 0 : current + 1;
    }

    @Override
    public String getModeId(ManasSkillInstance instance, int mode) {
        return switch (mode) {
            case MODE_CREATE_TOME -> "timeless_mage.create_tome";
            case MODE_ZOLTRAAK -> "timeless_mage.zoltraak";
            case MODE_MAGIC_DOMINATE -> "timeless_mage.magic_dominate";
            // Any mode outside 0 to 2 falls back to the Create Tome id.
            default -> "timeless_mage.create_tome";
        };
    }

    @Override
    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        if (!(boolean) AddonSkillConfig.TIMELESS_MAGE_ENABLED.get()) return;
        if (!(entity instanceof ServerPlayer player)) return;

        CompoundTag tag = instance.getOrCreateTag();
        // The mode is saved before any cooldown check, so onHeld still sees Zoltraak even on
        // cooldown; its own cooldown check then blocks the beam.
        tag.putInt(TAG_ACTIVE_MODE, mode);

        switch (mode) {
            case MODE_CREATE_TOME -> openTomeMenu(player);
            case MODE_ZOLTRAAK -> {
                if (instance.onCoolDown(mode)) return;
                // Resetting the last hit to 0 makes onHeld apply damage on the first held tick
                // through its last == 0 branch.
                tag.putInt(TAG_BEAM_ID, 0);
                tag.putLong(TAG_LAST_HIT, 0L);
                instance.markDirty();
                // Wind-up cue — Zoltraak hold-to-charge flavor.
                player.level().playSound(null, player.blockPosition(),
                        TensuraSoundEvents.GENERIC_CAST.get(), SoundSource.PLAYERS, 1.0F, 0.7F);
                player.level().playSound(null, player.blockPosition(),
                        SoundEvents.BEACON_POWER_SELECT, SoundSource.PLAYERS, 0.6F, 0.6F);
            }
            case MODE_MAGIC_DOMINATE -> {
                if (instance.onCoolDown(mode)) return;
                // Cooldown and mastery are applied only when a magic was actually stripped, so a
                // miss or a target without magic costs nothing.
                if (magicDominate(player, instance)) {
                    // Mastered instances use their own cooldown setting.
                    boolean mastered = isMastered(instance, player);
                    int cd = mastered
                            ? AddonSkillConfig.TIMELESS_MAGE_DOMINATE_COOLDOWN_SECONDS_M.get()
                            : AddonSkillConfig.TIMELESS_MAGE_DOMINATE_COOLDOWN_SECONDS.get();
                    instance.setCoolDown(cd, mode);
                    instance.addMasteryPoint(player);
                }
            }
        }
    }

    @Override
    public boolean onHeld(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int keyNumber) {
        if (!(boolean) AddonSkillConfig.TIMELESS_MAGE_ENABLED.get()) return false;
        if (instance.getOrCreateTag().getInt(TAG_ACTIVE_MODE) != MODE_ZOLTRAAK) return false;
        if (!(entity instanceof ServerPlayer player)) return false;
        // A Zoltraak cooldown blocks the hold unless canIgnoreCoolDown allows the player to bypass
        // it.
        if (instance.onCoolDown(MODE_ZOLTRAAK) && !instance.canIgnoreCoolDown(player, MODE_ZOLTRAAK)) return false;

        // Per-tick visual beam; damage is applied at most once every 10 ticks
        // (0.5s), paced by the last-hit game time stored on the skill tag.
        BeamProjectile.spawnLastingBeam(
                AddonEntityTypes.ZOLTRAAK.get(),
                0.0F, 1.0F, 30.0F, player, instance,
                heldTicks, Pair.of(0.0, 0.0), Pair.of(0.0, 0.0), heldTicks);

        // For example, a hit at game time 1000 stores 1000; ticks 1001 to 1009 skip damage, and
        // tick 1010 gives a difference of 10 and hits again.
        long now = player.level().getGameTime();
        long last = instance.getOrCreateTag().getLong(TAG_LAST_HIT);
        if (last == 0L || now - last >= 10L) {
            tickZoltraakDamage(player, instance);
            instance.getOrCreateTag().putLong(TAG_LAST_HIT, now);
            instance.markDirty();
        }

        // Mastery grows by 0.05 on every held tick, whether or not damage was applied that tick.
        instance.addMasteryPoint(player, 0.05);
        return true;
    }

    /**
     * 射线命中时对比双方 EP 上限（A = 施法者，B = 目标）：
     * <ul>
     *   <li>{@code A ≥ ratio × B} → 秒杀（按目标 {@code maxHP × 10} 的伤害直接击杀）</li>
     *   <li>否则 → 造成 {@code maxHP × HP_FRACTION} 的伤害</li>
     * </ul>
     */
    private void tickZoltraakDamage(ServerPlayer caster, ManasSkillInstance instance) {
        // The target is chosen again on every damage tick, so moving the aim changes the victim;
        // the 30-block range matches the beam length.
        LivingEntity target = ObjectSelectionHelper.getTargetingEntity(caster, 30, false);
        if (target == null || !target.isAlive()) return;

        double instakillRatio = AddonSkillConfig.TIMELESS_MAGE_ZOLTRAAK_INSTAKILL_RATIO.get();
        double casterMaxEp = EnergyHelper.getMaxEP(caster);
        double targetMaxEp = EnergyHelper.getMaxEP(target);

        // For example, with a ratio of 2 and a target max EP of 5000, a caster needs at least
        // 10000 max EP for the instakill branch.
        boolean instakill = casterMaxEp >= targetMaxEp * instakillRatio;

        DamageSource src = caster.level().damageSources().source(ZOLTRAAK_DAMAGE, caster);
        // The instakill amount is ten times the target's max health, but it goes through hurt like
        // ordinary damage rather than removing the target directly.
        if (instakill) {
            // 以 target.maxHP × 10 的伤害直接击杀目标。
            target.hurt(src, target.getMaxHealth() * 10.0F);
            caster.level().playSound(null, target.blockPosition(),
                    SoundEvents.WITHER_SPAWN, SoundSource.PLAYERS, 1.0F, 0.6F);
            caster.level().playSound(null, caster.blockPosition(),
                    TensuraSoundEvents.GENERIC_CAST.get(), SoundSource.PLAYERS, 1.0F, 1.4F);
        } else {
            // For example, with a fraction of 0.1 and a max health of 200, each damage window
            // deals 20, which is up to 40 per second with 10-tick pacing.
            float dmg = (float) (target.getMaxHealth() * AddonSkillConfig.TIMELESS_MAGE_ZOLTRAAK_HP_FRACTION.get());
            target.hurt(src, dmg);
            caster.level().playSound(null, target.blockPosition(),
                    SoundEvents.LIGHTNING_BOLT_IMPACT, SoundSource.PLAYERS, 0.4F, 1.6F);
        }
    }

    @Override
    public void onRelease(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int keyNumber, int mode) {
        super.onRelease(instance, entity, heldTicks, keyNumber, mode);
        if (mode != MODE_ZOLTRAAK) return;
        // A press without any held ticks does not start the Zoltraak cooldown.
        if (heldTicks <= 0) return;

        // Mastered instances read the _M cooldown setting, and others read the base setting.
        boolean mastered = isMastered(instance, entity);
        int cd = mastered
                ? AddonSkillConfig.TIMELESS_MAGE_ZOLTRAAK_COOLDOWN_SECONDS_M.get()
                : AddonSkillConfig.TIMELESS_MAGE_ZOLTRAAK_COOLDOWN_SECONDS.get();
        instance.setCoolDown(cd, MODE_ZOLTRAAK);
    }

    /* ---------- helpers ---------- */

    private void openTomeMenu(ServerPlayer player) {
        // The menu is built freshly on each open; its title comes from a translation key.
        MenuProvider provider = new SimpleMenuProvider(
                (id, inv, p) -> new GreatMageTomeMenu(id, inv),
                Component.translatable("ascension.great_mage.tome.title"));
        player.openMenu(provider);
    }

    /**
     * Build the target's current AspectualMagic / SpiritualMagic loadout and
     * strip one at random. Returns {@code true} on success; {@code false} when
     * no living target is locked or it carries no magic to strip.
     */
    private boolean magicDominate(ServerPlayer caster, ManasSkillInstance instance) {
        // Uses the same 30-block targeting as Zoltraak; no living target returns false, so
        // onPressed sets no cooldown.
        LivingEntity target = ObjectSelectionHelper.getTargetingEntity(caster, 30, false);
        if (target == null || !target.isAlive()) return false;

        List<ManasSkillInstance> candidates = new ArrayList<>();
        for (ManasSkillInstance si : SkillAPI.getSkillsFrom(target).getLearnedSkills()) {
            ManasSkill skill = si.getSkill();
            if (skill instanceof AspectualMagic || skill instanceof SpiritualMagic) {
                candidates.add(si);
            }
        }
        if (candidates.isEmpty()) {
            caster.displayClientMessage(Component.translatable("ascension.timeless_mage.dominate.no_magic")
                    .withStyle(ChatFormatting.GRAY), true);
            return false;
        }

        // Picks uniformly among the target's Aspectual and Spiritual magic instances.
        ManasSkillInstance pick = candidates.get(caster.getRandom().nextInt(candidates.size()));
        ResourceLocation pickId = pick.getSkill().getRegistryName();
        // Without a registry id the skill cannot be forgotten by id, so the attempt fails and no
        // cooldown is applied.
        if (pickId == null) return false;

        // Remove the picked magic from the target.
        SkillAPI.getSkillsFrom(target).forgetSkill(pickId, null);

        // The name is read from the picked instance after it is forgotten, so the messages can
        // still show which magic was removed.
        Component magicName = pick.getSkill().getName();
        caster.displayClientMessage(Component.translatable(
                        "ascension.timeless_mage.dominate.success", target.getDisplayName(), magicName)
                .withStyle(ChatFormatting.LIGHT_PURPLE), false);
        // Only a player target is told who stripped the magic; other entities receive no message.
        if (target instanceof ServerPlayer victim) {
            victim.displayClientMessage(Component.translatable(
                            "ascension.timeless_mage.dominate.victim", caster.getDisplayName(), magicName)
                    .withStyle(ChatFormatting.RED), false);
        }

        // Marks the caster's own instance dirty, not the target's.
        instance.markDirty();
        return true;
    }

    /* ---------- damage type ---------- */

    /** Custom damage type dealt by Zoltraak hits. */
    public static final ResourceKey<DamageType> ZOLTRAAK_DAMAGE = ResourceKey.create(Registries.DAMAGE_TYPE,
            ResourceLocation.fromNamespaceAndPath("ascension", "zoltraak"));
}
