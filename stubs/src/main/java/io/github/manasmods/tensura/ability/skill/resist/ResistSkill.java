/* Stand-in for the host mod's ResistSkill (the host can't be had here): a resistance (halves damage it resists) or
   nullification (cancels it) skill; a mastered resistance learns its nullification form. A damage source's resistance bypass level of 1 or more gets through
   resistances, 2 or more through nullifications. */
package io.github.manasmods.tensura.ability.skill.resist;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.damage.TensuraDamageSource;
import java.util.function.Predicate;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public class ResistSkill extends Skill {
    private final ResistType resistType;
    private final Predicate<DamageSource> resisted;

    public ResistSkill() {
        this(ResistType.RESISTANCE);
    }

    public ResistSkill(ResistType resistType) {
        this(resistType, source -> false);
    }

    /** A resist skill that resists the damage sources matching {@code resisted}. */
    public ResistSkill(ResistType resistType, Predicate<DamageSource> resisted) {
        super(SkillType.RESISTANCE);
        this.resistType = resistType;
        this.resisted = resisted;
    }

    public ResistType getResistType() {
        return resistType;
    }

    /** The nullification this resistance grows into, if any. */
    protected ManasSkill getNullificationForm() {
        return null;
    }

    /** A mastered resistance grows into its nullification form. */
    @Override
    public void onSkillMastered(ManasSkillInstance instance, LivingEntity entity) {
        ManasSkill nullification = getNullificationForm();
        if (nullification != null) SkillAPI.getSkillsFrom(entity).learnSkill(nullification);
    }

    public boolean isDamageResisted(LivingEntity entity, DamageSource source, ManasSkillInstance instance) {
        return resisted.test(source);
    }

    public boolean isNullificationBypass(DamageSource source) {
        return bypassLevel(source) >= 2;
    }

    public boolean isResistanceBypass(DamageSource source) {
        return bypassLevel(source) >= 1;
    }

    private static float bypassLevel(DamageSource source) {
        return (Object) source instanceof TensuraDamageSource t ? t.tensura$getResistanceBypassLevel() : 0;
    }

    /** Cancels (nullification) or halves (resistance) resisted damage unless bypassed; always lets damage go on. */
    @Override
    public boolean onTakenDamage(ManasSkillInstance instance, LivingEntity entity, DamageSource source, Changeable<Float> amount) {
        if (amount.get() == null || !isDamageResisted(entity, source, instance)) return true;
        if (resistType == ResistType.NULLIFICATION && !isNullificationBypass(source)) {
            amount.set(0F);
        } else if (!isResistanceBypass(source)) {
            amount.set(amount.get() * 0.5F);
        } else {
            return true;
        }
        instance.addMasteryPoint(entity);
        return true;
    }

    public enum ResistType {
        RESISTANCE, NULLIFICATION
    }
}
