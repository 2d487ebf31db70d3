/*
 * An evolution requirement that is met only when the entity's existence storage marks it a true
 * demon lord, with a translated description naming that status.
 */
package com.fenbelia.tensuraaddon.race.corrupteddragon;

import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.LivingEntity;

public class DemonLordOnlyRequirement extends EvolutionRequirement {

    public float getProgress(ManasRaceInstance raceInstance, LivingEntity living) {
        IExistence existence = TensuraStorages.getExistenceFrom(living);
        // Progress is all-or-nothing: 1.0 once the flag is set, 0.0 before it.
        return existence.isTrueDemonLord() ? 1.0f : 0.0f;
    }

    public Component getRequirementComponent(ManasRaceInstance raceInstance, LivingEntity living) {
        MutableComponent lord = Component.translatable("tensura.evolve.demon_lord")
                .withStyle(ChatFormatting.DARK_PURPLE);
        // The purple demon-lord label is passed as the argument of the addon's requirement text.
        return Component.translatable("simply_tensura_additions.evolution.requirement.demon_lord_only", lord);
    }
}
