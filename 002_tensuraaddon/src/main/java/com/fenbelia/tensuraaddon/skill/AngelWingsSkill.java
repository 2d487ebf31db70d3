/*
 * Grants the ANGEL_WINGS effect in one of two ways, depending on mastery. Before mastery a press
 * applies it for a timed duration and starts a cooldown in slot 0. After mastery presses are
 * ignored, and toggling on applies an Integer.MAX_VALUE-tick effect that lasts until toggled off.
 * Toggling off or forgetting the skill removes the effect and ends fall-flying.
 */
package com.fenbelia.tensuraaddon.skill;

import com.fenbelia.tensuraaddon.AddonSkillConfig;
import com.fenbelia.tensuraaddon.registry.AddonEffects;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Angel Wings extra skill. Press to grant {@link AddonEffects#ANGEL_WINGS}
 * for a configurable duration, followed by a configurable cooldown. Once
 * mastered, pressing does nothing; the skill is toggled instead and keeps
 * the effect while it stays on.
 */
public class AngelWingsSkill extends Skill {

    public AngelWingsSkill() {
        super(SkillType.EXTRA);
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath(
                "ascension", "textures/skill/extra/angel_wings.png");
    }

    public String getModeId(ManasSkillInstance instance, int mode) {
        return "angel_wings";
    }

    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        if (!AddonSkillConfig.ANGEL_WINGS_ENABLED.get()) return;
        if (isMastered(instance, entity)) return;
        if (instance.onCoolDown(0)) return;
        // Seconds times 20 gives ticks, so 30 seconds lasts 600 ticks. Amplifier 0 is level I, and
        // the flags make the effect non-ambient with no particles.
        entity.addEffect(new MobEffectInstance(
                AddonEffects.ANGEL_WINGS,
                AddonSkillConfig.ANGEL_WINGS_DURATION_SECONDS.get() * 20,
                0,
                false,
                false));
        instance.addMasteryPoint(entity);
        instance.setCoolDown(AddonSkillConfig.ANGEL_WINGS_COOLDOWN_SECONDS.get(), 0);
    }

    @Override
    public boolean canBeToggled(ManasSkillInstance instance, LivingEntity entity) {
        // Toggling is offered only once the skill is mastered, matching the early return in
        // onPressed for mastered users.
        return AddonSkillConfig.ANGEL_WINGS_ENABLED.get() && isMastered(instance, entity);
    }

    @Override
    public void onToggleOn(ManasSkillInstance instance, LivingEntity entity) {
        if (!AddonSkillConfig.ANGEL_WINGS_ENABLED.get()) return;
        // Integer.MAX_VALUE ticks is a practically endless duration, so the effect lasts until
        // onToggleOff removes it.
        entity.addEffect(new MobEffectInstance(
                AddonEffects.ANGEL_WINGS,
                Integer.MAX_VALUE,
                0,
                false,
                false));
    }

    @Override
    public void onToggleOff(ManasSkillInstance instance, LivingEntity entity) {
        entity.removeEffect(AddonEffects.ANGEL_WINGS);
        // Fall-flying is stopped too, so a player does not keep gliding after the effect is
        // removed.
        if (entity.isFallFlying() && entity instanceof Player player) {
            player.stopFallFlying();
        }
    }

    @Override
    public void onForgetSkill(ManasSkillInstance instance, LivingEntity entity) {
        super.onForgetSkill(instance, entity);
        // Reuses onToggleOff, so forgetting the skill clears the effect and any gliding whether
        // they came from a toggle or a timed press.
        onToggleOff(instance, entity);
    }
}
