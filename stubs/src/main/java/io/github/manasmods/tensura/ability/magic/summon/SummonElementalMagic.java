/* Stand-in for the host mod's SummonElementalMagic (the host can't be had here): summons an elemental of one of
   five elements (the modes), each available once the caster has bound a spirit of that element of at least the
   magic's level. Held for its casting time and released, it summons the mode's entity beside the caster, tamed to it. */
package io.github.manasmods.tensura.ability.magic.summon;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.magic.Element;
import io.github.manasmods.tensura.ability.magic.Magic;
import io.github.manasmods.tensura.ability.magic.spiritual.SpiritualMagic;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.spirit.ISpiritWielder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;

public abstract class SummonElementalMagic extends Magic {
    /** The element of each mode. */
    protected static final Element[] MODE_ELEMENTS = {Element.FIRE, Element.WATER, Element.WIND, Element.EARTH, Element.SPACE};

    protected SummonElementalMagic() {
        super(MagicType.SUMMON);
    }

    /** The spirit level needed to summon. */
    protected abstract SpiritualMagic.SpiritLevel getRequiredLevel();

    public abstract Component getModeName(ManasSkillInstance skill, int mode);

    public abstract EntityType<? extends TamableAnimal> getSummonedType(ManasSkillInstance skill, LivingEntity entity, int mode);

    @Override
    public int getModes(ManasSkillInstance skill) {
        return MODE_ELEMENTS.length;
    }

    /** The next mode whose spirit the caster has, or -1 when there is none. */
    @Override
    public int nextMode(LivingEntity entity, ManasSkillInstance skill, int mode, boolean reverse) {
        int modes = getModes(skill);
        int m = mode;
        for (int i = 0; i < modes; i++) {
            m = reverse ? (m - 1 < 0 ? modes - 1 : m - 1) : (m + 1 >= modes ? 0 : m + 1);
            if (containsSpirit(skill, entity, m)) return m;
        }
        return -1;
    }

    private boolean containsSpirit(ManasSkillInstance skill, LivingEntity entity, int mode) {
        if (mode < 0 || mode >= MODE_ELEMENTS.length) return false;
        ISpiritWielder spirits = TensuraStorages.getSpiritFrom(entity);
        return spirits != null && spirits.getSpiritLevelId(MODE_ELEMENTS[mode]) >= getRequiredLevel().getId();
    }

    /** Charging while the key is held: refused on cooldown or when casting is blocked. */
    @Override
    public boolean onHeld(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode) {
        if (instance.onCoolDown(mode) && !instance.canIgnoreCoolDown(entity, mode)) return false;
        return !isCastingBlocked(instance, entity);
    }

    /** Released after the casting time in a mode whose spirit the caster has: the mode's entity appears beside it, tamed. */
    @Override
    public void onRelease(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int keyNumber, int mode) {
        if (heldTicks < getCastingTime(instance, entity) || !containsSpirit(instance, entity, mode)) return;
        EntityType<? extends TamableAnimal> type = getSummonedType(instance, entity, mode);
        TamableAnimal summoned = type == null ? null : type.create(entity.level());
        if (summoned == null) return;
        summoned.moveTo(entity.getX() + 1.0, entity.getY(), entity.getZ(), entity.getYRot(), 0.0F);
        summoned.setOwnerUUID(entity.getUUID());
        summoned.setTame(true, false);
        entity.level().addFreshEntity(summoned);
    }

    /** The particle shown while summoning; particles are not drawn in the stand-in, so there is none. */
    public ParticleOptions getSummoningParticle(ManasSkillInstance skill, int mode) {
        return null;
    }
}
