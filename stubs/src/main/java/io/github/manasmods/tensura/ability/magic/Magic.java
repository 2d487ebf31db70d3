/* Stand-in for the host mod's Magic (the host can't be had here): a spell cast by holding its key for its casting
   time, paid for in magicule (and aura) through EnergyHelper. */
package io.github.manasmods.tensura.ability.magic;

import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.config.ability.magic.MagicConfig;
import io.github.manasmods.tensura.ability.TensuraSkill;
import net.minecraft.world.entity.LivingEntity;

public class Magic extends TensuraSkill {
    /** The host's magic settings. */
    protected static final MagicConfig MAGIC_CONFIG = ConfigRegistry.getConfig(MagicConfig.class);
    private final MagicType magicType;

    public Magic(MagicType magicType) {
        this.magicType = magicType;
    }

    public MagicType getMagicType() {
        return magicType;
    }

    /** Ticks of holding before the spell goes off when released. */
    public int getDefaultCastTime() {
        return 20;
    }

    /** Ticks of holding once the magic is mastered: half the default. */
    public int getMasteryCastTime() {
        return getDefaultCastTime() / 2;
    }

    /** The casting time; none with chant annulment, the mastery cast time once mastered. */
    public int getCastingTime(ManasSkillInstance instance, LivingEntity entity) {
        if (MagicUtils.hasChantAnnulment(entity)) return 0;
        return instance.isMastered(entity) ? getMasteryCastTime() : getDefaultCastTime();
    }

    /** Casting is impossible for a dead entity. */
    public boolean isCastingBlocked(ManasSkillInstance instance, LivingEntity entity) {
        return !entity.isAlive();
    }

    public double getMagiculeCost(LivingEntity entity, ManasSkillInstance instance, int mode) {
        return 0;
    }

    public double getAuraCost(LivingEntity entity, ManasSkillInstance instance, int mode) {
        return 0;
    }

    public enum MagicType {
        SPIRITUAL, ASPECTUAL, SUMMON
    }
}
