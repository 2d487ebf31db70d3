/* Stand-in for the host mod's AspectualMagic (the host can't be had here): magic of one aspect (lightning, ...). */
package io.github.manasmods.tensura.ability.magic.aspectual;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.magic.Magic;
import net.minecraft.world.entity.LivingEntity;

public class AspectualMagic extends Magic {
    private final AspectualType aspectualType;

    public AspectualMagic(AspectualType aspectualType) {
        super(MagicType.ASPECTUAL);
        this.aspectualType = aspectualType;
    }

    public AspectualType getAspectualType() {
        return aspectualType;
    }

    /** Holding casts: true while not blocked and not on cooldown for this mode. */
    @Override
    public boolean onHeld(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode) {
        if (instance.onCoolDown(mode) && !instance.canIgnoreCoolDown(entity, mode)) return false;
        return !isCastingBlocked(instance, entity);
    }

    /** The look of casting; visuals do nothing in the stand-in. */
    public void applyCastingVisual(ManasSkillInstance instance, LivingEntity entity, int mode, int heldTicks) {
    }

    public enum AspectualType {
        FIRE, WATER, WIND, EARTH, LIGHTNING, ICE, MISC
    }
}
