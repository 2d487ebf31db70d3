/*
 * Implements an ultimate skill with three key modes: opening a tome menu, a held beam that damages
 * whatever the caster is looking at, and making a target forget one magic. Learning the skill
 * grants every aspectual and spiritual magic at full mastery. Toggling it on adds a mastery-gain
 * modifier, analysis attributes and flight, and toggling it off removes them. onPressed stores the
 * chosen mode in the instance tag, onHeld reads it to drive the beam, and onRelease starts the
 * beam cooldown. Each beam pulse writes a healing-suppression deadline into the target's
 * persistent data, which the static heal, tick and clone handlers read; registerMasteryHook, once
 * called, scales mastery that other skills gain.
 */
package com.fenbelia.tensuraaddon.skill;

import com.mojang.datafixers.util.Pair;
import com.fenbelia.tensuraaddon.AddonSkillConfig;
import com.fenbelia.tensuraaddon.menu.GreatMageTomeMenu;
import com.fenbelia.tensuraaddon.registry.AddonEntityTypes;
import com.fenbelia.tensuraaddon.util.SkillDamageHelper;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.SkillHelper;
import io.github.manasmods.tensura.ability.magic.aspectual.AspectualMagic;
import io.github.manasmods.tensura.ability.magic.spiritual.SpiritualMagic;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.entity.TensuraProjectile;
import io.github.manasmods.tensura.entity.magic.beam.BeamProjectile;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.registry.skill.CommonSkills;
import io.github.manasmods.tensura.registry.skill.ExtraSkills;
import io.github.manasmods.tensura.registry.skill.UniqueSkills;
import io.github.manasmods.tensura.registry.sound.TensuraSoundEvents;
import io.github.manasmods.tensura.util.AttributeHelper;
import io.github.manasmods.tensura.util.EnergyHelper;
import io.github.manasmods.tensura.util.ObjectSelectionHelper;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;

@EventBusSubscriber(modid = "ascension")
public class TimelessMageSkill extends Skill {

    /**
     * The same id is used to add the mastery-gain modifier on toggle-on and to remove it on
     * toggle-off, so the two calls must keep passing this constant.
     */
    private static final ResourceLocation TIMELESS_MAGE_PASSIVE =
            ResourceLocation.fromNamespaceAndPath("ascension", "timeless_mage_passive");
    private static final ResourceLocation TIMELESS_MAGE_APPRAISAL =
            ResourceLocation.fromNamespaceAndPath("ascension", "timeless_mage_appraisal");

    /**
     * These indices are the mode numbers passed to onPressed and onRelease and also the cooldown
     * slots. getModes returns 3 and nextMode wraps at 2, so adding a mode means changing those as
     * well.
     */
    private static final int MODE_CREATE_TOME = 0;
    private static final int MODE_ZOLTRAAK = 1;
    private static final int MODE_MAGIC_DOMINATE = 2;

    /**
     * Keys in the skill instance's own tag: the last pressed mode, the tracked beam entity id (0
     * means none), and the game time of the last damage pulse (0 means no pulse yet in this hold).
     */
    private static final String TAG_ACTIVE_MODE = "active_mode";
    private static final String TAG_BEAM_ID = "BeamID";
    private static final String TAG_LAST_HIT = "zoltraak_last_hit";

    /**
     * Each damage pulse builds its DamageSource from this key through the level's damage type
     * registry.
     */
    public static final ResourceKey<DamageType> ZOLTRAAK_DAMAGE = ResourceKey.create(
            Registries.DAMAGE_TYPE,
            ResourceLocation.fromNamespaceAndPath("ascension", "zoltraak")
    );

    /**
     * Key in the target's persistent data. It holds the game time until which healing is
     * cancelled, and an absent key reads as 0, meaning no window is active.
     */
    private static final String NBT_REGEN_SUPPRESS_UNTIL =
            "ascension:zoltraak_regen_suppress_until";
    /**
     * At 20 ticks per second this is 3 seconds. Each pulse moves the deadline to now + 60, so the
     * window ends 60 ticks after the last pulse.
     */
    private static final int REGEN_SUPPRESS_TICKS = 60;
    /**
     * The prefix is followed by a skill's id to form one boolean key per regeneration skill. A
     * true value means that skill was on before suppression and must be switched back on later.
     */
    private static final String NBT_REGEN_SNAPSHOT_PREFIX =
            "ascension:zoltraak_regen_was_on:";

    // Regeneration skills that Zoltraak temporarily switches off on its target
    private static List<ResourceLocation> regenSkillIds() {
        // Snapshot, restore and clone all iterate this same list, so a skill added here is handled
        // by all three.
        return List.of(
                CommonSkills.SELF_REGENERATION.getId(),
                ExtraSkills.INFINITE_REGENERATION.getId(),
                ExtraSkills.ULTRASPEED_REGENERATION.getId(),
                UniqueSkills.HEALER.getId()
        );
    }

    public TimelessMageSkill() {
        super(SkillType.ULTIMATE);
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("ascension", "textures/skill/ultimate/timeless_mage.png");
    }

    public int getMaxMastery() {
        return 100;
    }

    /**
     * Returning the largest int means this skill puts no limit on how long the key can be held.
     */
    public int getMaxHeldTime(ManasSkillInstance instance, LivingEntity entity) {
        return Integer.MAX_VALUE;
    }

    @Override
    public void onLearnSkill(ManasSkillInstance instance, LivingEntity entity) {
        super.onLearnSkill(instance, entity);

        // Only server players receive the magic grants; other entities get just the superclass
        // handling.
        if (!(entity instanceof ServerPlayer player)) return;

        // Learn every aspectual and spiritual magic and raise it to full mastery
        for (ManasSkill candidate : SkillAPI.getSkillRegistry()) {
            if (!(candidate instanceof AspectualMagic) && !(candidate instanceof SpiritualMagic)) {
                continue;
            }

            // An already learned instance is reused, so known magic is not learned again and is
            // only raised to full mastery.
            ManasSkillInstance existing = SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
                    .filter(si -> si.getSkill() == candidate)
                    .findFirst()
                    .orElse(null);
            if (existing == null) {
                // The storage is searched again after learning to get the instance now held there.
                // If learning produced none, the result stays null and this candidate is skipped.
                SkillHelper.learnSkill(player, candidate, -1);
                existing = SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
                        .filter(si -> si.getSkill() == candidate)
                        .findFirst()
                        .orElse(null);
            }
            if (existing != null) {

                // The raised mastery is flagged dirty so the change to the instance is saved.
                existing.setMastery(existing.getMaxMastery());

                existing.markDirty();
            }
        }
    }

    @Override
    public boolean canBeToggled(ManasSkillInstance instance, LivingEntity entity) {
        return AddonSkillConfig.TIMELESS_MAGE_ENABLED.get();
    }

    @Override
    public void onToggleOn(ManasSkillInstance instance, LivingEntity entity) {
        // When the config is disabled nothing is added. onToggleOff does not check the config, so
        // disabling the skill still clears the bonuses when it is toggled off.
        if (!AddonSkillConfig.TIMELESS_MAGE_ENABLED.get()) return;

        // The configured value is added as a flat amount to the mastery-gain attribute, under the
        // passive id.
        double bonus = AddonSkillConfig.TIMELESS_MAGE_PASSIVE_BONUS.get();
        AttributeHelper.addPermanentAttribute(entity, TensuraAttributes.ABILITY_MASTERY_GAIN,
                TIMELESS_MAGE_PASSIVE, bonus, AttributeModifier.Operation.ADD_VALUE);

        if (entity instanceof ServerPlayer player) {
            AttributeHelper.addAnalysisAttributes(player, 3, 30, TIMELESS_MAGE_APPRAISAL);

            grantCreativeFlight(player);
        }
    }

    @Override
    public void onToggleOff(ManasSkillInstance instance, LivingEntity entity) {
        AttributeHelper.removeAttribute(entity, TensuraAttributes.ABILITY_MASTERY_GAIN, TIMELESS_MAGE_PASSIVE);

        if (entity instanceof ServerPlayer player) {
            AttributeHelper.removeAnalysisAttributes(player, true, true, false, TIMELESS_MAGE_APPRAISAL);

            revokeCreativeFlight(player);
        }
    }

    @Override
    public void onForgetSkill(ManasSkillInstance instance, LivingEntity entity) {
        super.onForgetSkill(instance, entity);
        // The check stops a skill that is not toggled on from having its flight and attributes
        // revoked when it is forgotten.
        if (instance.isToggled()) onToggleOff(instance, entity);
    }

    // The persistent flag records that flight came from this skill, so only that flight is revoked later
    private static void grantCreativeFlight(ServerPlayer player) {
        // Creative and spectator players already fly. The flag is not set for them, so revoking
        // later leaves them alone.
        if (player.getAbilities().instabuild || player.isSpectator()) {
            return;
        }
        // A player who can already fly from another source gets no flag, so the later revoke will
        // not take that flight away.
        if (player.getAbilities().mayfly) {
            return;
        }
        player.getAbilities().mayfly = true;
        player.getPersistentData().putBoolean("ascension:timeless_mage_flight", true);
        // This pushes the changed abilities to the client.
        player.onUpdateAbilities();
    }

    private static void revokeCreativeFlight(ServerPlayer player) {
        if (player.getAbilities().instabuild || player.isSpectator()) {
            return;
        }
        if (!player.getPersistentData().getBoolean("ascension:timeless_mage_flight")) {
            return;
        }
        player.getAbilities().mayfly = false;
        // Flying is also cleared so the player drops out of flight instead of hovering without
        // permission to fly.
        player.getAbilities().flying = false;
        player.getPersistentData().remove("ascension:timeless_mage_flight");
        player.onUpdateAbilities();
    }

    @Override
    public int getModes(ManasSkillInstance instance) {
        return 3;
    }

    /**
     * Cycles through 0..2 in both directions. For example, forward from 2 gives 0 and reverse from
     * 0 gives 2.
     */
    public int nextMode(LivingEntity entity, ManasSkillInstance instance, int current, boolean reverse) {
        if (reverse) return current == 0 ? 2 : current - 1;
        return current == 2 ? 0 : current + 1;
    }

    public String getModeId(ManasSkillInstance instance, int mode) {
        return switch (mode) {
            case MODE_CREATE_TOME -> "timeless_mage.create_tome";
            case MODE_ZOLTRAAK -> "timeless_mage.zoltraak";
            case MODE_MAGIC_DOMINATE -> "timeless_mage.magic_dominate";
            // An unknown mode falls back to the tome's id.
            default -> "timeless_mage.create_tome";
        };
    }

    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        if (!AddonSkillConfig.TIMELESS_MAGE_ENABLED.get()) return;
        if (!(entity instanceof ServerPlayer player)) return;

        CompoundTag tag = instance.getOrCreateTag();
        // The mode is stored before any early return because onHeld has no mode parameter and only
        // acts when this tag says Zoltraak.
        tag.putInt(TAG_ACTIVE_MODE, mode);

        switch (mode) {
            case MODE_CREATE_TOME -> {
                openTomeMenu(player);
                // Creating a tome has no cooldown and adds a mastery point on every press.
                instance.addMasteryPoint(player);
            }
            case MODE_ZOLTRAAK -> {
                // A Zoltraak press only resets the beam state and plays the cast sounds; damage is
                // dealt in onHeld.
                if (instance.onCoolDown(mode)) return;

                // Clearing the last-hit time makes the first held tick pulse at once. Clearing the
                // beam id drops any beam left from an earlier hold.
                tag.putInt(TAG_BEAM_ID, 0);
                tag.putLong(TAG_LAST_HIT, 0L);
                instance.markDirty();
                player.level().playSound(null, player.blockPosition(),
                        TensuraSoundEvents.GENERIC_CAST.get(), SoundSource.PLAYERS, 1.0F, 0.7F);
                player.level().playSound(null, player.blockPosition(),
                        SoundEvents.BEACON_POWER_SELECT, SoundSource.PLAYERS, 0.6F, 0.6F);
            }
            case MODE_MAGIC_DOMINATE -> {

                if (instance.onCoolDown(mode)) return;
                // Cooldown and mastery apply only when a magic was actually removed. A missing
                // target or a target with no magic costs nothing.
                if (magicDominate(player, instance)) {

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
        if (!AddonSkillConfig.TIMELESS_MAGE_ENABLED.get()) return false;
        // The mode comes from the tag written by onPressed.
        if (instance.getOrCreateTag().getInt(TAG_ACTIVE_MODE) != MODE_ZOLTRAAK) return false;
        if (!(entity instanceof ServerPlayer player)) return false;

        // The cooldown set in onRelease blocks new beams unless canIgnoreCoolDown allows it.
        if (instance.onCoolDown(MODE_ZOLTRAAK) && !instance.canIgnoreCoolDown(player, MODE_ZOLTRAAK)) {
            return false;
        }

        // The beam is spawned on every held tick with the current heldTicks. Damage does not come
        // from the beam but from the separate targeting in tickZoltraakDamage.
        BeamProjectile.spawnLastingBeam(
                AddonEntityTypes.ZOLTRAAK.get(),
                0.0F, 1.0F, 30.0F, player, instance, 1,
                Pair.of(0.0, 0.0), Pair.of(0.0, 0.0), heldTicks);

        // Keep the beam alive while held; forget its id once it is gone
        int beamId = instance.getOrCreateTag().getInt(TAG_BEAM_ID);
        // A zero id means no beam is tracked. Looking an entity up by id needs the ServerLevel.
        if (beamId != 0 && player.level() instanceof ServerLevel sl) {
            var beam = sl.getEntity(beamId);
            if (beam instanceof TensuraProjectile tp && beam.isAlive()) {

                // Setting the life to the maximum stops the beam from expiring partway through the
                // hold.
                tp.setLife(Integer.MAX_VALUE);
            } else {

                instance.getOrCreateTag().putInt(TAG_BEAM_ID, 0);
                instance.markDirty();
            }
        }

        // Example: a hold starting at tick 100 pulses at once because last is 0, then at 110 and
        // 120, and skips ticks 101 to 109.
        long now = player.level().getGameTime();
        long last = instance.getOrCreateTag().getLong(TAG_LAST_HIT);

        // Damage is applied at most once every 10 ticks
        if (last == 0L || (now - last) >= 10L) {
            tickZoltraakDamage(player, instance);
            instance.getOrCreateTag().putLong(TAG_LAST_HIT, now);
            // Mastery is granted once per pulse, not once per held tick.
            instance.addMasteryPoint(player);
            instance.markDirty();
        }

        // True reports an active hold; every earlier exit returns false.
        return true;
    }

    private void tickZoltraakDamage(ServerPlayer caster, ManasSkillInstance instance) {
        // The target is re-selected within 30 blocks on each pulse, so turning to a new target
        // moves the damage without a new press.
        LivingEntity target = ObjectSelectionHelper.getTargetingEntity(caster, 30.0, false);
        if (target == null || !target.isAlive()) return;

        double instakillRatio = AddonSkillConfig.TIMELESS_MAGE_ZOLTRAAK_INSTAKILL_RATIO.get();
        double casterMaxEp = EnergyHelper.getMaxEP(caster);
        double targetMaxEp = EnergyHelper.getMaxEP(target);
        // Example: with a ratio of 2.0 and caster max EP of 10000, a target with 4000 max EP is
        // killed outright (10000 >= 8000), while one with 6000 is not (10000 < 12000).
        boolean instakill = casterMaxEp >= targetMaxEp * instakillRatio;

        DamageSource src = caster.level().damageSources().source(ZOLTRAAK_DAMAGE, caster);

        // Resetting invulnerability keeps this pulse from being absorbed by immunity frames left
        // by an earlier hit.
        target.invulnerableTime = 0;

        // Extend the regeneration suppression; only snapshot when a new suppression window starts
        long now = caster.level().getGameTime();
        // The old deadline is read before it is overwritten because the check below needs it.
        // Example: a hit at tick 1000 sets the deadline to 1060; a hit at 1010 sees 1060 > 1010
        // and only moves it to 1070, without taking a second snapshot.
        long previousUntil = target.getPersistentData().getLong(NBT_REGEN_SUPPRESS_UNTIL);
        target.getPersistentData().putLong(NBT_REGEN_SUPPRESS_UNTIL, now + REGEN_SUPPRESS_TICKS);

        if (previousUntil == 0L || previousUntil <= now) {
            snapshotAndDisableRegen(target);
        }

        if (instakill) {
            // The damage is ten times max health, but death still depends on how the hit is
            // processed, so the alive check follows.
            SkillDamageHelper.hurtBypassingIframes(target, src, target.getMaxHealth() * 10.0f);

            if (!target.isAlive()) {
                // The achievement is granted only when this pulse left the target dead.
                com.fenbelia.tensuraaddon.handler.AscensionAchievements.grant(caster, "zoltraak_kill");
            }

            com.fenbelia.tensuraaddon.entity.SkillFxEntity.spawn(
                    com.fenbelia.tensuraaddon.entity.SkillFxEntity.Kind.ZOLTRAAK_KILL,
                    caster.level(), caster, null,
                    target.position().add(0, target.getBbHeight() * 0.5, 0), target.getBbHeight());
            caster.level().playSound(null, target.blockPosition(),
                    SoundEvents.WITHER_SPAWN, SoundSource.PLAYERS, 1.0F, 0.6F);

            caster.level().playSound(null, caster.blockPosition(),
                    TensuraSoundEvents.GENERIC_CAST.get(), SoundSource.PLAYERS, 1.0F, 1.4F);
        } else {
            // Example: with max health 40 and a fraction of 0.1, each pulse deals 4 damage. At one
            // pulse per 10 ticks that is 8 damage per second.
            float dmg = (float) (target.getMaxHealth()
                    * AddonSkillConfig.TIMELESS_MAGE_ZOLTRAAK_HP_FRACTION.get());
            SkillDamageHelper.hurtBypassingIframes(target, src, dmg);

            caster.level().playSound(null, target.blockPosition(),
                    SoundEvents.LIGHTNING_BOLT_IMPACT, SoundSource.PLAYERS, 0.4F, 1.6F);
        }
    }

    @Override
    public void onRelease(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int keyNumber, int mode) {
        super.onRelease(instance, entity, heldTicks, keyNumber, mode);
        if (mode != MODE_ZOLTRAAK) return;
        // A release with no held ticks does not start the cooldown.
        if (heldTicks <= 0) return;

        // The cooldown is set on release rather than in onHeld, so a hold runs its full length and
        // the wait starts when the key is let go.
        boolean mastered = isMastered(instance, entity);
        int cd = mastered
                ? AddonSkillConfig.TIMELESS_MAGE_ZOLTRAAK_COOLDOWN_SECONDS_M.get()
                : AddonSkillConfig.TIMELESS_MAGE_ZOLTRAAK_COOLDOWN_SECONDS.get();

        instance.setCoolDown(cd, MODE_ZOLTRAAK);
    }

    private void openTomeMenu(ServerPlayer player) {
        // A new provider is built on each press. The server opens the menu, and the title comes
        // from a translation key.
        MenuProvider provider = new SimpleMenuProvider(
                (id, inv, p) -> new GreatMageTomeMenu(id, inv),
                Component.translatable("ascension.great_mage.tome.title")
        );
        player.openMenu(provider);
    }

    // Makes the target forget one randomly chosen aspectual or spiritual magic
    private boolean magicDominate(ServerPlayer caster, ManasSkillInstance instance) {
        // Uses the same 30-block targeting as the beam.
        LivingEntity target = ObjectSelectionHelper.getTargetingEntity(caster, 30.0, false);
        if (target == null || !target.isAlive()) return false;

        java.util.List<ManasSkillInstance> candidates = new java.util.ArrayList<>();
        for (ManasSkillInstance si : SkillAPI.getSkillsFrom(target).getLearnedSkills()) {
            ManasSkill skill = si.getSkill();
            if (skill instanceof AspectualMagic || skill instanceof SpiritualMagic) {
                candidates.add(si);
            }
        }

        if (candidates.isEmpty()) {
            caster.displayClientMessage(
                    Component.translatable("ascension.timeless_mage.dominate.no_magic")
                            .withStyle(ChatFormatting.GRAY), true);
            return false;
        }

        // Each matching magic has an equal chance of being picked.
        ManasSkillInstance pick = candidates.get(caster.getRandom().nextInt(candidates.size()));
        ResourceLocation pickId = pick.getSkill().getRegistryName();
        // An unnamed skill aborts with false, so no cooldown is set.
        if (pickId == null) return false;

        SkillAPI.getSkillsFrom(target).forgetSkill(pickId, null);

        com.fenbelia.tensuraaddon.entity.SkillFxEntity.spawn(
                com.fenbelia.tensuraaddon.entity.SkillFxEntity.Kind.DOMINATE,
                caster.level(), caster, target, target.position(), target.getBbHeight());

        Component magicName = pick.getSkill().getName();
        caster.displayClientMessage(
                Component.translatable("ascension.timeless_mage.dominate.success",
                                target.getDisplayName(), magicName)
                        .withStyle(ChatFormatting.LIGHT_PURPLE), false);
        // Only a player target is told what it lost.
        if (target instanceof ServerPlayer victim) {
            victim.displayClientMessage(
                    Component.translatable("ascension.timeless_mage.dominate.victim",
                            caster.getDisplayName(), magicName)
                            .withStyle(ChatFormatting.RED), false);
        }

        instance.markDirty();
        return true;
    }

    /**
     * While the window is open, every heal on the entity is cancelled, not only heals from
     * regeneration skills.
     */
    @SubscribeEvent
    public static void onLivingHeal(LivingHealEvent event) {
        if (!AddonSkillConfig.TIMELESS_MAGE_ENABLED.get()) return;
        net.minecraft.world.entity.LivingEntity entity = event.getEntity();
        long until = entity.getPersistentData().getLong(NBT_REGEN_SUPPRESS_UNTIL);
        // An absent key reads as 0 here, so entities never hit by Zoltraak leave at once.
        if (until <= 0) return;
        if (entity.level().getGameTime() < until) {
            event.setCanceled(true);
        }
    }

    // Restores regeneration skills once the suppression window has expired
    @SubscribeEvent
    public static void onEntityTick(net.neoforged.neoforge.event.tick.EntityTickEvent.Post event) {
        if (!AddonSkillConfig.TIMELESS_MAGE_ENABLED.get()) return;
        if (!(event.getEntity() instanceof net.minecraft.world.entity.LivingEntity living)) return;
        // Persistent data and skill toggles are handled only on the server side.
        if (living.level().isClientSide()) return;

        net.minecraft.nbt.CompoundTag pdata = living.getPersistentData();
        if (!pdata.contains(NBT_REGEN_SUPPRESS_UNTIL)) return;
        long until = pdata.getLong(NBT_REGEN_SUPPRESS_UNTIL);
        // Skills are restored on the first tick at or after the deadline, and then the key is
        // removed so this handler does nothing more for the entity.
        if (living.level().getGameTime() < until) return;

        restoreRegenSnapshot(living);
        pdata.remove(NBT_REGEN_SUPPRESS_UNTIL);
    }

    // A respawned player is a new entity, so the suppression window and snapshot are carried over
    @SubscribeEvent
    public static void onPlayerClone(net.neoforged.neoforge.event.entity.player.PlayerEvent.Clone event) {
        // Only the deadline and the snapshot flags set to true are copied. Keys that are absent or
        // false are not written to the new player.
        net.minecraft.nbt.CompoundTag oldData = event.getOriginal().getPersistentData();
        net.minecraft.nbt.CompoundTag newData = event.getEntity().getPersistentData();
        if (oldData.contains(NBT_REGEN_SUPPRESS_UNTIL)) {
            newData.putLong(NBT_REGEN_SUPPRESS_UNTIL, oldData.getLong(NBT_REGEN_SUPPRESS_UNTIL));
        }
        for (net.minecraft.resources.ResourceLocation id : regenSkillIds()) {
            String key = NBT_REGEN_SNAPSHOT_PREFIX + id;
            if (oldData.getBoolean(key)) newData.putBoolean(key, true);
        }
    }

    /**
     * Only skills that are learned and toggled on are recorded and switched off. setToggled is
     * paired with an explicit onToggleOff call so the skill's own toggle-off effects also run.
     */
    private static void snapshotAndDisableRegen(net.minecraft.world.entity.LivingEntity target) {
        io.github.manasmods.manascore.skill.impl.SkillStorage skills =
                io.github.manasmods.manascore.skill.api.SkillAPI.getSkillsFrom(target);
        net.minecraft.nbt.CompoundTag pdata = target.getPersistentData();
        for (net.minecraft.resources.ResourceLocation id : regenSkillIds()) {
            io.github.manasmods.manascore.skill.api.ManasSkillInstance inst =
                    skills.getSkill(id).orElse(null);
            if (inst == null || !inst.isToggled()) continue;

            pdata.putBoolean(NBT_REGEN_SNAPSHOT_PREFIX + id, true);
            inst.setToggled(false);

            inst.getSkill().onToggleOff(inst, target);
            inst.markDirty();
        }
    }

    /**
     * Every snapshot key is removed whether it is true or not. A skill is switched back on only if
     * it is still learned and currently off, so one the target re-enabled itself is not turned on
     * twice.
     */
    private static void restoreRegenSnapshot(net.minecraft.world.entity.LivingEntity target) {
        io.github.manasmods.manascore.skill.impl.SkillStorage skills =
                io.github.manasmods.manascore.skill.api.SkillAPI.getSkillsFrom(target);
        net.minecraft.nbt.CompoundTag pdata = target.getPersistentData();
        for (net.minecraft.resources.ResourceLocation id : regenSkillIds()) {
            String key = NBT_REGEN_SNAPSHOT_PREFIX + id;
            if (!pdata.getBoolean(key)) {
                pdata.remove(key);
                continue;
            }
            pdata.remove(key);
            io.github.manasmods.manascore.skill.api.ManasSkillInstance inst =
                    skills.getSkill(id).orElse(null);
            if (inst == null || inst.isToggled()) continue;
            inst.setToggled(true);
            inst.getSkill().onToggleOn(inst, target);
            inst.markDirty();
        }
    }

    // While Timeless Mage is toggled on, mastery gained by other skills is multiplied by (1 + bonus)
    public static void registerMasteryHook() {
        io.github.manasmods.manascore.skill.api.SkillEvents.SKILL_MASTERY.register(
                (io.github.manasmods.manascore.skill.api.ManasSkillInstance instance,
                 net.minecraft.world.entity.LivingEntity entity,
                 Changeable<Double> amount) -> {
                    if (!AddonSkillConfig.TIMELESS_MAGE_ENABLED.get()) return dev.architectury.event.EventResult.pass();
                    if (!(entity instanceof net.minecraft.server.level.ServerPlayer player)) return dev.architectury.event.EventResult.pass();

                    // The learned skills are searched on every mastery event to find this skill's
                    // instance on the player.
                    ManasSkillInstance tm = SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
                            .filter(si -> si.getSkill() instanceof TimelessMageSkill)
                            .findFirst()
                            .orElse(null);
                    if (tm == null || !tm.isToggled()) return dev.architectury.event.EventResult.pass();

                    // Mastery gained by Timeless Mage itself is left unscaled.
                    if (instance == tm) return dev.architectury.event.EventResult.pass();

                    Double current = amount.get();
                    if (current == null) return dev.architectury.event.EventResult.pass();
                    double bonus = AddonSkillConfig.TIMELESS_MAGE_PASSIVE_BONUS.get();
                    if (bonus <= 0) return dev.architectury.event.EventResult.pass();
                    // Example: with a bonus of 0.5, a gain of 2 becomes 3. The result is always
                    // pass, so other listeners still run and the changed amount is kept.
                    amount.set(current * (1.0 + bonus));
                    return dev.architectury.event.EventResult.pass();
                }
        );
    }
}
