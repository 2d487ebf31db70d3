/* Stand-in for the Tensura mod's TensuraMobEffect (the host can't be had here): the base of its mob effects, and the way its
 * skills apply an effect with its source. */
package io.github.manasmods.tensura.effect.template;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class TensuraMobEffect extends MobEffect {
    public TensuraMobEffect(MobEffectCategory category, int color) {
        super(category, color);
    }

    /** Gives {@code target} the effect, from {@code source} by {@code skill}; true when it took. */
    public static boolean addEffect(LivingEntity target, MobEffectInstance instance, Entity source, ManasSkill skill) {
        return target.addEffect(instance, source);
    }
}
