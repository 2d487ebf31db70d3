/* Stand-in for the host mod's breath skills (the host can't be had here): an intrinsic skill that, each tick its key is held,
   breathes a new breath entity of its kind (4 damage) from the holder, which hurts what stands in front of the holder. */
package io.github.manasmods.tensura.ability.skill.intrinsic;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.entity.magic.breath.BreathEntity;
import java.util.function.Supplier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

public class BreathSkill extends Skill {
    private final Supplier<? extends EntityType<? extends BreathEntity>> breathType;

    public BreathSkill(Supplier<? extends EntityType<? extends BreathEntity>> breathType) {
        super(SkillType.INTRINSIC);
        this.breathType = breathType;
    }

    @Override
    public boolean onHeld(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode) {
        return BreathEntity.spawnBreathEntity(breathType.get(), entity, instance, 4.0F, this, mode) != null;
    }
}
