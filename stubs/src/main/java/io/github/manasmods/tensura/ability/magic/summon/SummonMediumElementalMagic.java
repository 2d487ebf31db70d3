/* Stand-in for the host mod's SummonMediumElementalMagic (the host can't be had here): summons a medium elemental;
   the entity type of each mode is given when the magic is made. */
package io.github.manasmods.tensura.ability.magic.summon;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.magic.spiritual.SpiritualMagic;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;

public class SummonMediumElementalMagic extends SummonElementalMagic {
    private final List<Supplier<? extends EntityType<? extends TamableAnimal>>> summonedTypes;

    public SummonMediumElementalMagic(List<Supplier<? extends EntityType<? extends TamableAnimal>>> summonedTypes) {
        this.summonedTypes = List.copyOf(summonedTypes);
    }

    @Override
    protected SpiritualMagic.SpiritLevel getRequiredLevel() {
        return SpiritualMagic.SpiritLevel.MEDIUM;
    }

    @Override
    public Component getModeName(ManasSkillInstance skill, int mode) {
        if (mode < 0 || mode >= MODE_ELEMENTS.length) return Component.empty();
        return Component.translatable("tensura.magic.summon_medium_elemental." + MODE_ELEMENTS[mode].getSerializedName());
    }

    @Override
    public EntityType<? extends TamableAnimal> getSummonedType(ManasSkillInstance skill, LivingEntity entity, int mode) {
        return mode >= 0 && mode < summonedTypes.size() ? summonedTypes.get(mode).get() : null;
    }
}
