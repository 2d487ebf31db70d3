package com.fenbelia.tensuraaddon.skill;

import com.fenbelia.tensuraaddon.AddonSkillConfig;
import com.fenbelia.tensuraaddon.entity.SkillAuraEntity;
import com.fenbelia.tensuraaddon.entity.SkillFxEntity;
import com.fenbelia.tensuraaddon.handler.AscensionAchievements;
import com.fenbelia.tensuraaddon.registry.AddonEffects;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.damage.TensuraDamageHelper;
import io.github.manasmods.tensura.util.EnergyHelper;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Big Bird — a Bird Skill with two modes:
 *
 *   Mode 0 — Guiding Lantern: one press lights a lantern aura that, once a second and at an
 *            MP cost, marks nearby foes GLOWING and MESMERIZED (they take extra damage). A
 *            second press snuffs it, starting a cooldown. Mesmerizing 10 foes in one pulse
 *            earns the "moth_to_flame" achievement.
 *   Mode 1 — Devouring Maw: bites a long, narrow, tall lane in front of the player. Every
 *            foe in it takes player-attack damage; glowing ones take the same again as
 *            spiritual damage.
 *
 * As a {@link BirdSkill}, mastering it grants a bird feather item.
 *
 * All tunables live in {@link AddonSkillConfig}.
 */
public class BigBirdSkill extends BirdSkill {

    private static final int MODE_LANTERN = 0;
    private static final int MODE_MAW = 1;

    // Devouring-Maw lane — a long, narrow, tall strike box in front of the player.
    private static final double MAW_LENGTH = 6.0;
    private static final double MAW_HALF_WIDTH = 1.5;
    private static final double MAW_HEIGHT = 4.0;

    private static final String LANTERN = "ascension:guiding_lantern";

    public BigBirdSkill() { super("big_bird"); }

    @Override
    public boolean canBeToggled(ManasSkillInstance instance, LivingEntity entity) {
        return AddonSkillConfig.BIG_BIRD_ENABLED.get();
    }

    @Override
    public int getModes(ManasSkillInstance instance) { return 2; }

    public int nextMode(LivingEntity entity, ManasSkillInstance instance, int current, boolean reverse) {
        // Flips between the two modes whatever the direction. Only 0 and 1 are valid inputs: 1 - 2
        // would give -1.
        return 1 - current;
    }

    public String getModeId(ManasSkillInstance instance, int mode) {
        // Any mode other than 0 falls through to the maw id.
        return mode == MODE_LANTERN ? "big_bird.guiding_lantern" : "big_bird.devouring_maw";
    }

    /** Forgetting the skill douses the lantern. */
    @Override
    public void onForgetSkill(ManasSkillInstance instance, LivingEntity entity) {
        super.onForgetSkill(instance, entity);
        // Clearing the flag makes tickPlayer return at its first check, so the aura and the MP
        // drain stop.
        entity.getPersistentData().remove(LANTERN);
    }

    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        if (!(entity instanceof ServerPlayer p)) return;
        if (!AddonSkillConfig.BIG_BIRD_ENABLED.get()) return;

        if (mode == MODE_LANTERN) {
            // A lit lantern is always put out by a press. The cooldown only gates relighting, and
            // snuffing is what starts it.
            if (isLit(p)) {
                snuff(p, instance);                       // press again to put it out
            } else if (!instance.onCoolDown(MODE_LANTERN)) {
                p.getPersistentData().putBoolean(LANTERN, true);
                p.level().playSound(null, p.blockPosition(), SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 1.0F, 1.6F);
                instance.addMasteryPoint(p);              // lighting a lantern grows the skill
            }
        } else {
            maw(instance, p);
        }
    }

    // ── Lantern helpers ──

    public static boolean isLit(LivingEntity e) {
        return e.getPersistentData().getBoolean(LANTERN);
    }

    private static void snuff(ServerPlayer p, ManasSkillInstance instance) {
        p.getPersistentData().remove(LANTERN);
        // The instance is null when tickPlayer snuffs after the skill is gone. The flag still
        // clears and the sound plays, but no cooldown is set.
        if (instance != null) instance.setCoolDown(AddonSkillConfig.BIG_BIRD_LANTERN_COOLDOWN.get(), MODE_LANTERN);
        p.level().playSound(null, p.blockPosition(), SoundEvents.BEACON_DEACTIVATE, SoundSource.PLAYERS, 1.0F, 1.6F);
    }

    /** Lantern upkeep: aura entity every tick; MP drain and mesmerizing foes once a second. */
    public static void tickPlayer(ServerPlayer p) {
        if (!isLit(p)) return;
        // Turning the skill off in config clears the flag with no cooldown and no sound.
        if (!AddonSkillConfig.BIG_BIRD_ENABLED.get()) { p.getPersistentData().remove(LANTERN); return; }
        double radius = AddonSkillConfig.BIG_BIRD_LANTERN_RADIUS.get();
        SkillAuraEntity.ensure(p, SkillAuraEntity.Kind.LANTERN, (float) radius);

        // The pulse runs only once a second; the aura entity is refreshed every tick above.
        if (p.tickCount % 20 != 0) return;
        ManasSkillInstance instance = find(p, BigBirdSkill.class);
        // If the skill is no longer learned, or there is too little MP for this pulse, the lantern
        // goes out.
        if (instance == null || EnergyHelper.isOutOfEnergy(p, 0, AddonSkillConfig.BIG_BIRD_LANTERN_MP.get())) {
            snuff(p, instance);                           // out of MP or skill gone — it blows out
            return;
        }
        int moths = 0;
        for (LivingEntity e : p.level().getEntitiesOfClass(LivingEntity.class, p.getBoundingBox().inflate(radius),
                e -> isFoe(p, e) && e.distanceTo(p) <= radius)) {
            // 45 ticks outlasts the 20-tick gap between pulses, so a foe that stays in range never
            // loses the effects. A foe that leaves keeps them for up to 2.25 s.
            e.addEffect(new MobEffectInstance(MobEffects.GLOWING, 45, 0, false, false), p);
            e.addEffect(new MobEffectInstance(AddonEffects.MESMERIZED, 45, 0), p);
            moths++;
        }
        // Counts foes in this single pulse only, not across pulses.
        if (moths >= 10) AscensionAchievements.grant(p, "moth_to_flame");
    }

    /** Mesmerized foes take more from every hit. */
    public static void onMesmerizedHurt(LivingIncomingDamageEvent event) {
        if (event.getEntity().hasEffect(AddonEffects.MESMERIZED)) {
            // Scales every incoming hit, including both of the maw's hits. With a multiplier of
            // 1.5, a 10-damage hit becomes 15.
            event.setAmount(event.getAmount() * AddonSkillConfig.BIG_BIRD_MESMERIZED_MULTIPLIER.get().floatValue());
        }
    }

    // ── Maw: lane strike ──

    private void maw(ManasSkillInstance instance, ServerPlayer p) {
        // On cooldown or short of MP the press does nothing: no cooldown, no mastery point, no
        // sound.
        if (instance.onCoolDown(MODE_MAW) || EnergyHelper.isOutOfEnergy(p, 0, AddonSkillConfig.BIG_BIRD_MAW_MP.get())) return;

        // The mastered and unmastered damage come from separate config entries.
        float dmg = (isMastered(instance, p) ? AddonSkillConfig.BIG_BIRD_MAW_DAMAGE_M : AddonSkillConfig.BIG_BIRD_MAW_DAMAGE).get().floatValue();
        // Horizontal facing — the bird's jaw lies along the ground whichever way you look.
        Vec3 f = Vec3.directionFromRotation(0, p.getYRot());
        // f rotated 90° about the vertical axis; for f = (0,0,1), right = (-1,0,0). Its sign
        // doesn't matter because only the absolute side offset is used.
        Vec3 right = new Vec3(-f.z, 0, f.x);
        Vec3 feet = p.position();
        // A coarse box with 1 block of margin. The lane tests below decide hits precisely.
        for (LivingEntity e : p.level().getEntitiesOfClass(LivingEntity.class, p.getBoundingBox().inflate(MAW_LENGTH + 1), t -> isFoe(p, t))) {
            Vec3 d = e.position().subtract(feet);
            double along = d.dot(f);
            double side = Math.abs(d.dot(right));
            double w = e.getBbWidth() * 0.5;
            // Each bound is padded by half the target's width, so a target touching the edge
            // counts. A 0.6-wide mob is hit from 0.3 behind the feet out to 6.3 ahead.
            if (along < -w || along > MAW_LENGTH + w) continue;
            if (side > MAW_HALF_WIDTH + w) continue;
            // Hits when the target's span, d.y to d.y + height, overlaps -0.5 to 3.5 relative to
            // the player's feet.
            if (d.y + e.getBbHeight() < -0.5 || d.y > MAW_HEIGHT - 0.5) continue;

            // Glowing from any source earns the spiritual hit, not only glowing from this lantern.
            boolean lit = e.hasEffect(MobEffects.GLOWING);   // in the lantern's light
            e.hurt(p.damageSources().playerAttack(p), dmg);
            if (lit) TensuraDamageHelper.directSpiritualHurt(e, p, dmg);
        }
        // The jaw visual, centred midway along the lane.
        SkillFxEntity.spawn(SkillFxEntity.Kind.BIG_MAW, p.level(), p, null, feet.add(f.scale(3.0)), (float) MAW_LENGTH);
        // Sounds, cooldown and mastery apply even when nothing was hit.
        p.level().playSound(null, p.blockPosition(), SoundEvents.RAVAGER_ATTACK, SoundSource.PLAYERS, 1.5F, 0.5F);
        p.level().playSound(null, p.blockPosition(), SoundEvents.EVOKER_FANGS_ATTACK, SoundSource.PLAYERS, 1.5F, 0.7F);
        instance.setCoolDown(AddonSkillConfig.BIG_BIRD_MAW_COOLDOWN.get(), MODE_MAW);
        instance.addMasteryPoint(p);
    }

}
