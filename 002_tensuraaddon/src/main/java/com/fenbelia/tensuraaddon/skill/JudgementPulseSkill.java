package com.fenbelia.tensuraaddon.skill;

import com.fenbelia.tensuraaddon.AddonConfig;
import com.fenbelia.tensuraaddon.AddonSkillConfig;
import com.fenbelia.tensuraaddon.entity.HaloVesselEntity;
import com.fenbelia.tensuraaddon.entity.SkillFxEntity;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.magic.Element;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.damage.TensuraDamageHelper;
import io.github.manasmods.tensura.damage.TensuraDamageSource;
import io.github.manasmods.tensura.damage.TensuraDamageTypes;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.util.ObjectSelectionHelper;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * EXTRAS — JUDGEMENT PULSE. A bolt of holy light strikes the targeted foe
 * after a short delay and deals half damage to living entities around it.
 * The damage uses tensura's holy damage source with the holy element and a
 * resistance bypass level of at least 2.
 */
public class JudgementPulseSkill extends Skill {

    public JudgementPulseSkill() {
        super(SkillType.EXTRA);
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("ascension", "textures/skill/extra/judgement_pulse.png");
    }

    public double getMagiculeCost(LivingEntity entity, ManasSkillInstance instance, int mode) {
        return AddonSkillConfig.PULSE_MP.get();
    }

    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        if (!AddonSkillConfig.HALO_SKILLS_ENABLED.get()) {
            return;
        }

        LivingEntity target = ObjectSelectionHelper.getTargetingEntity(entity,
                AddonSkillConfig.PULSE_RANGE.get(), false);
        if (target == null) {
            return;
        }

        cast(entity, target, AddonSkillConfig.PULSE_DAMAGE.get().floatValue());
        // Cooldown and mastery are applied at cast time, even if the strike later does nothing.
        instance.setCoolDown(AddonSkillConfig.PULSE_COOLDOWN.get(), mode);
        instance.addMasteryPoint(entity);
    }

    /** Spawns the pulse effect on the target; the strike lands after 24 ticks
     *  and re-checks range and line of sight at impact. */
    public static void cast(LivingEntity caster, LivingEntity target, float damage) {
        // The strike runs 24 ticks later with the captured caster and target, by which time either
        // may have died or moved.
        SkillFxEntity.spawn(SkillFxEntity.Kind.HALO_PULSE, caster.level(), caster, target, target.position(), 1f)
                .strikeAt(24, () ->
                        strike(caster, target, damage));
        caster.playSound(SoundEvents.BEACON_POWER_SELECT, 4f, 0.6f);
    }

    /** Tensura's holy damage source with the holy element and a resistance
     *  bypass level of at least 2. */
    public static DamageSource holySource(LivingEntity caster) {
        // source() builds a new DamageSource on each call, so setting the element and bypass level
        // affects only this strike.
        DamageSource source = caster.damageSources().source(TensuraDamageTypes.HOLY_DAMAGE, caster);
        TensuraDamageSource ext = (TensuraDamageSource) source;
        ext.tensura$setElement(Element.HOLY);
        // Max keeps any higher bypass level already on the source, and never leaves it below 2.
        ext.tensura$setResistanceBypassLevel(
                Math.max(ext.tensura$getResistanceBypassLevel(), 2f));
        return source;
    }

    /** Halo vessels also bite a share of the victim's spiritual health. */
    static void soulBite(LivingEntity caster, LivingEntity victim, DamageSource src) {
        // Called after hurt, so a victim killed by the hit gets no bite.
        if (!(caster instanceof HaloVesselEntity) || !victim.isAlive()) return;
        // The bite is a share of current spiritual health, not the maximum: 200 remaining with a
        // bite of 0.1 deals 20.
        double soul = TensuraStorages.getExistenceFrom(victim).getSpiritualHealth();
        if (soul > 0.0)
            TensuraDamageHelper.directSpiritualHurt(
                    victim, caster, src,
                    (float) (soul * AddonConfig.VESSEL_SOUL_BITE.get()));
    }

    private static void strike(LivingEntity caster, LivingEntity target, float damage) {
        // 48 blocks is a fixed limit at impact, separate from the configured targeting range.
        if (!caster.isAlive() || !target.isAlive()
                || caster.distanceTo(target) > 48.0F || !caster.hasLineOfSight(target)) {
            return;
        }

        DamageSource holy = holySource(caster);
        target.hurt(holy, damage);
        soulBite(caster, target, holy);

        // Half damage to every other living entity around the target.
        for (LivingEntity foe : caster.level().getEntitiesOfClass(LivingEntity.class,
                target.getBoundingBox().inflate(3.0), e -> e != target && e != caster && e.isAlive())) {
            foe.hurt(holy, damage * 0.5F);
            soulBite(caster, foe, holy);
        }

        caster.playSound(SoundEvents.GENERIC_EXPLODE.value(), 3f, 1.4f);
    }
}
