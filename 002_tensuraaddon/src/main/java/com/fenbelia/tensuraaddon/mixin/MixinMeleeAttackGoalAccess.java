package com.fenbelia.tensuraaddon.mixin;

import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Sets {@link MeleeAttackGoal}'s private swing cooldown, so a goal can attack faster than
 * the vanilla 20 ticks (see ImageTrainingClone's FastMeleeAttackGoal).
 */
@Mixin(MeleeAttackGoal.class)
public interface MixinMeleeAttackGoalAccess {
    @Accessor("ticksUntilNextAttack")
    void ascension$setTicksUntilNextAttack(int ticks);
}
