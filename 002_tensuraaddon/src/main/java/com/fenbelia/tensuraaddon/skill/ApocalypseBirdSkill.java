package com.fenbelia.tensuraaddon.skill;

import com.fenbelia.tensuraaddon.AddonSkillConfig;
import com.fenbelia.tensuraaddon.effect.SentencedEffect;
import com.fenbelia.tensuraaddon.entity.SkillAuraEntity;
import com.fenbelia.tensuraaddon.entity.SkillFxEntity;
import com.fenbelia.tensuraaddon.handler.AscensionAchievements;
import com.fenbelia.tensuraaddon.registry.AddonEffects;
import com.fenbelia.tensuraaddon.util.EpUtil;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.magic.Element;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.damage.TensuraDamageHelper;
import io.github.manasmods.tensura.damage.TensuraDamageSource;
import io.github.manasmods.tensura.damage.TensuraDamageTypes;
import io.github.manasmods.tensura.util.EnergyHelper;
import io.github.manasmods.tensura.util.ObjectSelectionHelper;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.monster.Enemy;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Ultimate — Apocalypse Bird. While toggled on, the user is cleared of Blindness and Darkness and
 * keeps a twilight field around them: everything inside glows, foes inside are denied healing, get
 * regeneration suppressed, weak foes are put in Darkness, and hostile mobs drop the user as a target
 * unless the user hurt them. The three modes:
 *  - Head Collector (held upkeep): periodically mesmerizes and strikes every foe in range.
 *  - Absolute Sentence (instant): silences the targeted entity's skills and damages it per skill silenced.
 *  - Bird's Punishment (held): deflects a growing share of incoming damage back at the attacker as Darkness.
 */
public class ApocalypseBirdSkill extends Skill {

    // ===== Modes =====
    private static final int MODE_HEAD     = 0;   // Head Collector (held)
    private static final int MODE_SENTENCE = 1;   // Absolute Sentence (instant)
    private static final int MODE_PUNISH   = 2;   // Bird's Punishment (held)

    private static final String TAG_ACTIVE = "active_mode";
    private static final String ON         = "ascension:apocalypse";
    private static final String PUNISH_START = "ascension:ab_punish_start"; // long (game time)
    private static final String PUNISH_SEEN  = "ascension:ab_punish_seen";  // long (game time)
    private static final String FLASH        = "ascension:ab_flash";        // long (last retribution FX)
    private static final String CALAMITY     = "ascension:calamity_until";

    // ===== Tunables from AddonSkillConfig.APOCALYPSE_BIRD_* =====
    private static double RANGE()      { return AddonSkillConfig.APOCALYPSE_BIRD_RANGE.get(); }
    /** Strike radius of the Head Collector. */
    private static double HEAD_RANGE() { return AddonSkillConfig.APOCALYPSE_BIRD_HEAD_RANGE.get(); }
    private static float HEAD_DAMAGE()             { return AddonSkillConfig.APOCALYPSE_BIRD_HEAD_DAMAGE.get().floatValue(); }
    private static float SENTENCE_DAMAGE_PER_SKILL() { return AddonSkillConfig.APOCALYPSE_BIRD_SENTENCE_DAMAGE.get().floatValue(); }
    private static float DOMINION_REFLECT()        { return AddonSkillConfig.APOCALYPSE_BIRD_REFLECT.get().floatValue(); }
    private static double HEAD_MP_PER_SEC()        { return AddonSkillConfig.APOCALYPSE_BIRD_HEAD_MP.get(); }
    private static double SENTENCE_MP()            { return AddonSkillConfig.APOCALYPSE_BIRD_SENTENCE_MP.get(); }
    private static double PUNISH_MP()              { return AddonSkillConfig.APOCALYPSE_BIRD_PUNISH_MP.get(); }
    private static int PUNISH_MAX_TICKS()          { return AddonSkillConfig.APOCALYPSE_BIRD_PUNISH_SECONDS.get() * 20; }
    private static int SENTENCE_TICKS()            { return AddonSkillConfig.APOCALYPSE_BIRD_SENTENCE_SECONDS.get() * 20; }
    private static boolean enabled()               { return AddonSkillConfig.APOCALYPSE_BIRD_ENABLED.get(); }

    /** Re-entrancy guard so our retaliation hits don't re-trigger our own damage hooks. */
    private static final ThreadLocal<Boolean> REFLECTING = ThreadLocal.withInitial(() -> false);

    public ApocalypseBirdSkill() { super(SkillType.ULTIMATE); }

    @Override public int getMaxMastery() { return 100; }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("ascension", "textures/skill/ultimate/apocalypse_bird.png");
    }

    // ===== Toggle =====
    @Override public boolean canBeToggled(ManasSkillInstance instance, LivingEntity entity) { return enabled(); }

    @Override
    public void onToggleOn(ManasSkillInstance instance, LivingEntity entity) {
        entity.getPersistentData().putBoolean(ON, true);
    }

    @Override
    public void onToggleOff(ManasSkillInstance instance, LivingEntity entity) {
        entity.getPersistentData().remove(ON);
    }

    @Override
    public void onForgetSkill(ManasSkillInstance instance, LivingEntity entity) {
        super.onForgetSkill(instance, entity);
        CompoundTag d = entity.getPersistentData();
        d.remove(ON); d.remove(PUNISH_START); d.remove(PUNISH_SEEN);
    }

    /** True while the entity has Apocalypse Bird toggled on. */
    public static boolean isOn(Entity e) { return e != null && e.getPersistentData().getBoolean(ON); }

    // ===== Modes =====
    @Override public int getModes(ManasSkillInstance instance) { return 3; }

    @Override
    public int nextMode(LivingEntity entity, ManasSkillInstance instance, int current, boolean reverse) {
        // Adding 2 steps backwards without a negative remainder: from mode 0 reverse gives (0 + 2)
        // % 3 = 2.
        return reverse ? (current + 2) % 3 : (current + 1) % 3;
    }

    @Override
    public String getModeId(ManasSkillInstance instance, int mode) {
        return switch (mode) {
            case MODE_HEAD -> "apocalypse_bird.head_collector";
            case MODE_SENTENCE -> "apocalypse_bird.absolute_sentence";
            default -> "apocalypse_bird.punishment";
        };
    }

    @Override
    public int getMaxHeldTime(ManasSkillInstance instance, LivingEntity entity) {
        // Only Bird's Punishment has a hold limit. It reads the mode stored on press, so
        // TAG_ACTIVE must be written before holding starts.
        return instance.getOrCreateTag().getInt(TAG_ACTIVE) == MODE_PUNISH ? PUNISH_MAX_TICKS() : Integer.MAX_VALUE;
    }

    // ===== Input =====
    @Override
    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        // The mode is stored before the early returns so onHeld and onRelease still see the
        // pressed mode when the press is rejected.
        instance.getOrCreateTag().putInt(TAG_ACTIVE, mode);
        if (!(entity instanceof ServerPlayer p) || instance.onCoolDown(mode) || !enabled()) return;

        if (mode == MODE_SENTENCE) {
            sentence(instance, p);
        } else if (mode == MODE_PUNISH) {
            // Without energy PUNISH_START is never written, so onHeld stops at its PUNISH_START
            // check and no deflection happens.
            if (EnergyHelper.isOutOfEnergy(p, 0, PUNISH_MP())) return;
            long now = p.level().getGameTime();
            // Both stamps start at now, so punishing() is true at once and deflection() starts at
            // its base share.
            p.getPersistentData().putLong(PUNISH_START, now);
            p.getPersistentData().putLong(PUNISH_SEEN, now);
            SkillFxEntity.spawn(SkillFxEntity.Kind.PUNISH_START, p.level(), p, null, p.position(), 2f);
            p.level().playSound(null, p.blockPosition(), SoundEvents.RAVAGER_ROAR, SoundSource.PLAYERS, 2f, 0.6f);
            p.level().playSound(null, p.blockPosition(), SoundEvents.WARDEN_ROAR, SoundSource.PLAYERS, 1.5f, 1.4f);
        }
    }

    // ===== Held: Head upkeep + Punishment deflection =====
    @Override
    public boolean onHeld(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int keyNumber) {
        if (!(entity instanceof ServerPlayer p) || !enabled()) return false;
        int mode = instance.getOrCreateTag().getInt(TAG_ACTIVE);
        if (instance.onCoolDown(mode)) return false;

        if (mode == MODE_HEAD) {
            // Upkeep is charged once per 20 held ticks. Running out puts Head Collector (slot 0)
            // on cooldown and ends the hold.
            if (heldTicks % 20 == 0) {
                if (EnergyHelper.isOutOfEnergy(p, 0, HEAD_MP_PER_SEC())) {
                    instance.setCoolDown(AddonSkillConfig.APOCALYPSE_BIRD_HEAD_COOLDOWN.get(), 0);
                    return false;
                }
            }
            SkillAuraEntity.hold(p, SkillAuraEntity.Kind.HEAD_COLLECTOR, (float) HEAD_RANGE());
            // The strike period is in seconds: an interval of 2 strikes every 40 held ticks.
            if (heldTicks % (AddonSkillConfig.APOCALYPSE_BIRD_HEAD_INTERVAL.get() * 20) == 0) collectHeads(instance, p);
            return true;
        }

        if (mode == MODE_PUNISH) {
            CompoundTag d = p.getPersistentData();
            if (!d.contains(PUNISH_START)) return false;   // punishment already ended
            // endPunishment removes PUNISH_START, so onRelease will not end it a second time.
            if (heldTicks >= PUNISH_MAX_TICKS()) { endPunishment(instance, p); return false; }
            // Refreshed every held tick; punishing() drops the deflection 2 ticks after holding
            // stops.
            d.putLong(PUNISH_SEEN, p.level().getGameTime());
            // The aura is sized by the current deflection share.
            SkillAuraEntity.hold(p, SkillAuraEntity.Kind.PUNISH_ULT, deflection(p));
            return true;
        }
        return false;
    }

    // ===== Release: start cooldowns =====
    @Override
    public void onRelease(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int keyNumber, int mode) {
        super.onRelease(instance, entity, heldTicks, keyNumber, mode);
        if (!(entity instanceof ServerPlayer p)) return;
        int active = instance.getOrCreateTag().getInt(TAG_ACTIVE);
        // Skipped if the upkeep check already set this cooldown, and on a zero-tick hold.
        if (active == MODE_HEAD && heldTicks > 0 && !instance.onCoolDown(MODE_HEAD)) {
            instance.setCoolDown(AddonSkillConfig.APOCALYPSE_BIRD_HEAD_COOLDOWN.get(), 0);
        }
        // Only ends a punishment still running, so cooldown and mastery are applied once per use.
        if (active == MODE_PUNISH && p.getPersistentData().contains(PUNISH_START)) endPunishment(instance, p);
    }

    // ===== Head Collector =====
    private void collectHeads(ManasSkillInstance instance, ServerPlayer p) {
        int heads = 0;
        // The box query is squared off, so the distance test trims it to a true radius.
        for (LivingEntity e : p.level().getEntitiesOfClass(LivingEntity.class, p.getBoundingBox().inflate(HEAD_RANGE()),
                t -> BirdSkill.isFoe(p, t) && t.distanceTo(p) <= HEAD_RANGE())) {
            e.addEffect(new MobEffectInstance(AddonEffects.MESMERIZED, 80, 0), p);
            e.addEffect(new MobEffectInstance(MobEffects.GLOWING, 80, 0, false, false), p);
            // Each foe takes both a hit from voidSource and the same amount as spiritual damage.
            e.hurt(voidSource(p), HEAD_DAMAGE());
            TensuraDamageHelper.directSpiritualHurt(e, p, HEAD_DAMAGE());
            SkillFxEntity.spawn(SkillFxEntity.Kind.HEAD_TAKE, p.level(), p, e, e.position(), 1f);
            heads++;
        }
        // Counts foes struck in this one pulse, not over the whole hold.
        if (heads >= 10) {
            AscensionAchievements.grant(p, "head_collector");
        }
        p.level().playSound(null, p.blockPosition(), SoundEvents.BELL_BLOCK, SoundSource.PLAYERS, 2f, 0.3f);
        p.level().playSound(null, p.blockPosition(), SoundEvents.WARDEN_HEARTBEAT, SoundSource.PLAYERS, 2f, 0.6f);
        // Sounds and mastery apply on every pulse, even when no foe was in range.
        instance.addMasteryPoint(p);
    }

    // ===== Absolute Sentence =====
    private void sentence(ManasSkillInstance instance, ServerPlayer p) {
        LivingEntity target = ObjectSelectionHelper.getTargetingEntity(p, RANGE(), false);
        // With no living target nothing happens: no energy check, no cooldown, no mastery.
        if (target == null || !target.isAlive()) return;
        if (EnergyHelper.isOutOfEnergy(p, 0, SENTENCE_MP())) return;

        // Targets whose max EP is below the configured fraction of the user's get the stronger sentence.
        boolean afford = EpUtil.maxEp(target) < AddonSkillConfig.APOCALYPSE_BIRD_SENTENCE_EP.get() * EpUtil.maxEp(p);

        // afford selects the stronger silence and the SENTENCED amplifier (1 instead of 0).
        int silenced = SentencedEffect.silence(target, afford);
        target.addEffect(new MobEffectInstance(AddonEffects.SENTENCED, SENTENCE_TICKS(), afford ? 1 : 0), p);
        // Damage is per skill silenced: 5 per skill with 3 silenced deals 15.
        if (silenced > 0) target.hurt(voidSource(p), SENTENCE_DAMAGE_PER_SKILL() * silenced);
        if (silenced >= 10) AscensionAchievements.grant(p, "sentence_ten");

        // Intensity of the effect scales with the number of silenced skills.
        SkillFxEntity.spawn(SkillFxEntity.Kind.SENTENCE_ULT, p.level(), p, target, target.position(),
                Math.max(1, silenced));
        p.level().playSound(null, target.blockPosition(), SoundEvents.ANVIL_LAND, SoundSource.PLAYERS, 2f, 0.4f);
        p.level().playSound(null, target.blockPosition(), SoundEvents.BELL_BLOCK, SoundSource.PLAYERS, 2f, 0.5f);

        // Cooldown slot 1 matches MODE_SENTENCE, which onPressed checks through onCoolDown(mode).
        instance.setCoolDown(AddonSkillConfig.APOCALYPSE_BIRD_SENTENCE_COOLDOWN.get(), 1);
        instance.addMasteryPoint(p);
    }

    // ===== Punishment helpers =====
    /** Deflected share: starts at PUNISH_START and grows by PUNISH_STEP every PUNISH_STEP_SECONDS held. */
    private static float deflection(ServerPlayer p) {
        // Integer division makes the share rise in steps and never caps it. With base 0.2, step
        // 0.1 and 5-second steps, 230 held ticks give 230 / 100 = 2 steps, so 0.4.
        long held = p.level().getGameTime() - p.getPersistentData().getLong(PUNISH_START);
        return AddonSkillConfig.APOCALYPSE_BIRD_PUNISH_START.get().floatValue()
                + AddonSkillConfig.APOCALYPSE_BIRD_PUNISH_STEP.get().floatValue()
                * (held / (AddonSkillConfig.APOCALYPSE_BIRD_PUNISH_STEP_SECONDS.get() * 20L));
    }

    /** Is the Punishment deflection active this tick? (allows a couple of ticks of grace since the last hold.) */
    private static boolean punishing(ServerPlayer p) {
        CompoundTag d = p.getPersistentData();
        // Tolerates up to 2 ticks between holds before deflection lapses.
        return d.contains(PUNISH_START) && (p.level().getGameTime() - d.getLong(PUNISH_SEEN)) <= 2;
    }

    private void endPunishment(ManasSkillInstance instance, ServerPlayer p) {
        // Removing PUNISH_START is what stops deflection and keeps onHeld and onRelease from
        // ending it again.
        p.getPersistentData().remove(PUNISH_START);
        p.getPersistentData().remove(PUNISH_SEEN);
        // Slot 2 matches MODE_PUNISH.
        instance.setCoolDown(AddonSkillConfig.APOCALYPSE_BIRD_PUNISH_COOLDOWN.get(), 2);
        instance.addMasteryPoint(p);
    }

    // ===== Damage routing =====
    private static DamageSource voidSource(ServerPlayer p) {
        // Uses the vanilla out-of-world damage type.
        return p.damageSources().source(DamageTypes.FELL_OUT_OF_WORLD, p);
    }

    private static DamageSource darkSource(ServerPlayer p) {
        // The element is set on the source so this hit counts as Darkness.
        DamageSource src = p.damageSources().source(TensuraDamageTypes.DARKNESS_ELEMENTAL, p);
        ((TensuraDamageSource) src).tensura$setElement(Element.DARKNESS);
        return src;
    }

    private static void strikeBack(ServerPlayer p, LivingEntity attacker, DamageSource src, float amount) {
        if (amount <= 0) return;
        // The flag covers only the hurt call, so onDeflect and onDominion ignore this hit instead
        // of reflecting it again. finally clears it even if hurt throws.
        REFLECTING.set(true);
        try { attacker.hurt(src, amount); } finally { REFLECTING.set(false); }
        long now = p.level().getGameTime();
        // At most one retribution effect per 10 ticks. A missing FLASH reads as 0, so the first
        // one always shows.
        if (now - p.getPersistentData().getLong(FLASH) >= 10) {   // rate-limit the retribution FX
            p.getPersistentData().putLong(FLASH, now);
            SkillFxEntity.spawn(SkillFxEntity.Kind.RETRIBUTION, p.level(), p, attacker, attacker.position(), 1f);
        }
    }

    // ===== Aura tick =====
    public static void tickPlayer(ServerPlayer p) {
        CompoundTag d = p.getPersistentData();

        // Once a second, re-derive the toggle flag from the skill's live state.
        if (p.tickCount % 20 == 0) {
            ManasSkillInstance si = BirdSkill.find(p, ApocalypseBirdSkill.class);
            // This resync picks up toggles and disabled config within 20 ticks. Between checks ON
            // may be stale.
            if (si != null && si.isToggled() && enabled()) d.putBoolean(ON, true);
            else d.remove(ON);
        }

        if (!d.getBoolean(ON)) return;

        // While active, the user is kept free of Blindness and Darkness.
        if (p.hasEffect(MobEffects.BLINDNESS)) p.removeEffect(MobEffects.BLINDNESS);
        if (p.hasEffect(MobEffects.DARKNESS)) p.removeEffect(MobEffects.DARKNESS);

        // Called every tick so the twilight aura stays in place.
        SkillAuraEntity.ensure(p, SkillAuraEntity.Kind.TWILIGHT, (float) RANGE());

        if (p.tickCount % 20 != 0) return;   // the rest of the tick runs once a second
        // Foes below this fraction of the user's max EP count as weak.
        double darkBelow = AddonSkillConfig.APOCALYPSE_BIRD_DARKNESS_EP.get() * EpUtil.maxEp(p);
        long now = p.level().getGameTime();
        for (LivingEntity e : p.level().getEntitiesOfClass(LivingEntity.class, p.getBoundingBox().inflate(RANGE()),
                t -> t != p && t.isAlive() && t.distanceTo(p) <= RANGE())) {
            // 45 ticks outlasts the 20-tick refresh, so glowing stays on without gaps.
            e.addEffect(new MobEffectInstance(MobEffects.GLOWING, 45, 0, false, false), p);
            if (!BirdSkill.isFoe(p, e)) continue;   // the rest only affects foes
            // Weak foes are put in darkness; every foe in the field is denied healing (see onHeal).
            if (EpUtil.maxEp(e) < darkBelow) {
                e.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 60, 0, false, false), p);
            }
            // Refreshed each second with 40 ticks ahead, so healing stays blocked while inside and
            // for up to 2s after leaving.
            e.getPersistentData().putLong(CALAMITY, now + 40L);
            e.addEffect(new MobEffectInstance(AddonEffects.REGEN_SUPPRESSION, 45, 0, false, false), p);
            // Hostile mobs drop the user as a target unless the user was the last to hurt them.
            if (e instanceof Mob m && e instanceof Enemy && m.getTarget() == p && m.getLastHurtByMob() != p) {
                // Both the plain target and the brain's attack memory are cleared, since
                // brain-driven mobs target through ATTACK_TARGET.
                m.setTarget(null);
                m.getBrain().eraseMemory(MemoryModuleType.ATTACK_TARGET);
            }
        }
    }

    /**
     * onHeal — Calamity: cancels every heal while the entity's calamity timestamp is still in the future
     * (about 2s after its last touch of the field).
     */
    public static void onHeal(LivingHealEvent event) {
        // An entity never marked reads 0 and is never blocked.
        if (event.getEntity().getPersistentData().getLong(CALAMITY) > event.getEntity().level().getGameTime()) {
            event.setCanceled(true);
        }
    }

    /**
     * onChangeTarget — while toggled on, hostile mobs can't pick the user as a target unless the
     * user was the last to hurt them.
     */
    public static void onChangeTarget(LivingChangeTargetEvent event) {
        if (event.getNewAboutToBeSetTarget() instanceof ServerPlayer p && isOn(p)) {
            LivingEntity mob = event.getEntity();
            if (mob instanceof Enemy && mob.getLastHurtByMob() != p) {
                event.setCanceled(true);
            }
        }
    }

    // ===== Incoming-damage hooks =====

    /**
     * onDeflect — Punishment: reduces incoming damage by the current deflection share and returns that
     * share to the attacker as Darkness damage; a share of 1 or more cancels the hit entirely.
     * Does nothing for attackers with no entity.
     */
    public static void onDeflect(LivingIncomingDamageEvent event) {
        // REFLECTING skips hits made by strikeBack itself.
        if (REFLECTING.get() || !(event.getEntity() instanceof ServerPlayer p) || !punishing(p)) return;
        if (!(event.getSource().getEntity() instanceof LivingEntity attacker) || attacker == p) return;

        float frac = deflection(p);
        float amount = event.getAmount();
        // For a share below 1 the user keeps the rest: 10 damage at 0.3 takes 7 and returns 3.
        if (frac >= 1.0f) event.setCanceled(true);
        else event.setAmount(amount * (1.0f - frac));
        // The return uses the unreduced amount, so a share above 1 returns more than the hit
        // dealt.
        strikeBack(p, attacker, darkSource(p), amount * frac);
    }

    /**
     * onDominion — both directions:
     *  - When the user is hit, the attacker gains Guilt and takes a fraction of the hit back as Darkness.
     *  - When the user hits a target carrying Guilt, the hit gains a share of the target's max health per
     *    Guilt level, and one Guilt is consumed.
     */
    public static void onDominion(LivingIncomingDamageEvent event) {
        // Zero and reflected hits add no Guilt and get no bonus.
        if (REFLECTING.get() || event.getAmount() <= 0) return;
        LivingEntity victim = event.getEntity();
        var srcEntity = event.getSource().getEntity();

        // The user being hit is handled first and returns, so the Guilt bonus below applies only
        // to hits dealt by the user.
        if (victim instanceof ServerPlayer p && isOn(p)
                && srcEntity instanceof LivingEntity attacker && attacker != p) {
            JudgementBirdSkill.addGuilt(attacker, p);
            // Returns a fixed share: 20 damage at a 0.25 share returns 5.
            strikeBack(p, attacker, darkSource(p), event.getAmount() * DOMINION_REFLECT());
            return;
        }

        if (!(srcEntity instanceof ServerPlayer attackerPlayer) || attackerPlayer == victim
                || !isOn(attackerPlayer)) return;
        var guilt = victim.getEffect(AddonEffects.GUILT);
        if (guilt == null) return;
        // Bonus is max health times percent times Guilt level: 100 health at 0.05 with amplifier 1
        // adds 100 × 0.05 × 2 = 10.
        event.setAmount(event.getAmount()
                + victim.getMaxHealth() * JudgementBirdSkill.guiltPercent() * (guilt.getAmplifier() + 1));
        // Consumed after the bonus is computed, so this hit uses the level it found.
        JudgementBirdSkill.consumeOneGuilt(victim);
    }
}
