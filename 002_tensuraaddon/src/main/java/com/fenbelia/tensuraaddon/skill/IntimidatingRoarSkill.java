/*
 * On key press, a server player gives Fear and Weakness to every other living entity within the
 * configured radius. It then shows a roar wave sized to that radius, plays a roar sound, sets the
 * cooldown and adds mastery. Mastery switches to a separate duration setting and raises both
 * effects' amplifier from 0 to 1.
 */
package com.fenbelia.tensuraaddon.skill;

import com.fenbelia.tensuraaddon.AddonSkillConfig;
import com.fenbelia.tensuraaddon.entity.SkillFxEntity;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.effect.template.TensuraMobEffect;
import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

public class IntimidatingRoarSkill extends Skill {

    public IntimidatingRoarSkill() {
        super(SkillType.EXTRA);
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath(
                "ascension",
                "textures/skill/extra/intimidating_roar.png"
        );
    }

    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        if (!AddonSkillConfig.INTIMIDATING_ROAR_ENABLED.get()) return;
        if (!(entity instanceof ServerPlayer player)) return;
        // Cooldown is checked and set on slot 0 regardless of mode.
        if (instance.onCoolDown(0)) return;

        boolean mastered = this.isMastered(instance, player);
        // The config values are seconds, multiplied by 20 into ticks, so 5 seconds becomes 100
        // ticks.
        int duration = (mastered
                ? AddonSkillConfig.INTIMIDATING_ROAR_DURATION_SECONDS_M.get()
                : AddonSkillConfig.INTIMIDATING_ROAR_DURATION_SECONDS.get()) * 20;
        int fearAmp = mastered ? 1 : 0;
        float radius = AddonSkillConfig.INTIMIDATING_ROAR_RADIUS.get().floatValue();

        // The bounding box is inflated equally on all axes, so entities in its corners, farther
        // than the radius, are still hit.
        player.serverLevel().getEntitiesOfClass(
                LivingEntity.class,
                player.getBoundingBox().inflate(radius),
                target -> target != player && target.isAlive()
        ).forEach(target -> {
            // Both effects use the non-ambient flag with particles and icon shown. They are
            // applied through TensuraMobEffect with the player and this skill as the source.
            TensuraMobEffect.addEffect(target,
                    new MobEffectInstance(BuiltInRegistries.MOB_EFFECT.wrapAsHolder((MobEffect) TensuraMobEffects.FEAR.get()), duration, fearAmp, false, true, true),
                    player,
                    this
            );
            TensuraMobEffect.addEffect(target,
                    new MobEffectInstance(MobEffects.WEAKNESS, duration, fearAmp, false, true, true),
                    player,
                    this
            );
        });

        SkillFxEntity.spawn(SkillFxEntity.Kind.ROAR_WAVE, player.level(), player, null, player.position(), radius);

        player.level().playSound(null, player.blockPosition(), SoundEvents.RAVAGER_ROAR, SoundSource.PLAYERS, 1.2f, 0.8f);

        // Cooldown and mastery are applied even if no entity was in range.
        instance.setCoolDown(AddonSkillConfig.INTIMIDATING_ROAR_COOLDOWN_SECONDS.get(), 0);
        instance.addMasteryPoint(player);
    }
}
