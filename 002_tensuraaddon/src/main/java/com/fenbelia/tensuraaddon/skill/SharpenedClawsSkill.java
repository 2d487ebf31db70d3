package com.fenbelia.tensuraaddon.skill;

import com.fenbelia.tensuraaddon.AddonSkillConfig;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * Passive natural weapon. Toggleable; while ON, every bare-handed direct hit
 * has its damage replaced with {@link AddonSkillConfig#SHARPENED_CLAWS_DAMAGE},
 * or {@link AddonSkillConfig#SHARPENED_CLAWS_DAMAGE_MASTERED} once mastered.
 *
 * <p>No active resources, no cooldown — this is a permanent stance toggle.</p>
 */
public class SharpenedClawsSkill extends Skill {

    public SharpenedClawsSkill() {
        super(SkillType.INTRINSIC);
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("ascension",
                "textures/skill/intrinsic/sharpened_claws.png");
    }

    @Override
    public boolean canBeToggled(ManasSkillInstance instance, LivingEntity entity) {
        return AddonSkillConfig.SHARPENED_CLAWS_ENABLED.get();
    }

    /**
     * Every path returns true. The only effect is changing the damage value.
     */
    public boolean onTouchEntity(ManasSkillInstance instance, LivingEntity attacker,
                                 LivingEntity target, DamageSource source, Changeable<Float> damage) {
        if (!AddonSkillConfig.SHARPENED_CLAWS_ENABLED.get()) return true;
        if (!instance.isToggled()) return true;
        // Only kick in for fist punches — if the attacker is holding any item in
        // their main hand, let the held item's own attack damage apply normally.
        net.minecraft.world.item.ItemStack mainHand = attacker.getMainHandItem();
        if (!mainHand.isEmpty()) return true;
        // Restrict to direct melee attacks; indirect damage keeps its own value.
        if (source.getDirectEntity() != attacker) return true;
        // The incoming damage is replaced, not added to. Example: a 9-damage punch with a
        // configured 6 deals 6.
        double raw = isMastered(instance, attacker)
                ? AddonSkillConfig.SHARPENED_CLAWS_DAMAGE_MASTERED.get()
                : AddonSkillConfig.SHARPENED_CLAWS_DAMAGE.get();
        // Narrowed to float because the changeable damage holds a Float.
        damage.set((float) raw);
        // A mastery point is added on every qualifying punch, since there is no cooldown to limit
        // it.
        addMasteryPoint(instance, attacker);
        return true;
    }
}
