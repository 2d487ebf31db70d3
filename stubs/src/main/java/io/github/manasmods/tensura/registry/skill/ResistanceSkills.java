/* Stand-in for the host mod's ResistanceSkills (the host can't be had here): its resistance and nullification
   skills, registered under the "tensura" namespace, each resisting the damage sources named here. Resistances to
   conditions (poison, paralysis, pain ...) resist no damage source; their effects are the host's own. */
package io.github.manasmods.tensura.registry.skill;

import dev.architectury.registry.registries.RegistrySupplier;
import io.github.manasmods.manascore.skill.impl.SkillRegistry;
import io.github.manasmods.tensura.ability.skill.resist.ResistSkill;
import io.github.manasmods.tensura.ability.skill.resist.ResistSkill.ResistType;
import io.github.manasmods.tensura.damage.TensuraDamageHelper;
import java.util.function.Predicate;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.projectile.Projectile;

/**
 * Builds each resistance skill entry by pairing a ResistType (RESISTANCE or NULLIFICATION) with a
 * DamageSource predicate, and hands SkillRegistry.SKILLS a factory for the ResistSkill under the
 * given path. Most predicates are TensuraDamageHelper checks. PIERCE instead matches any damage
 * whose direct entity is a Projectile, so it goes by how the damage is delivered rather than by
 * its type. The entries are set up in field order during class initialization. NONE and PIERCE
 * must therefore stay declared above them.
 */
public final class ResistanceSkills {
    private ResistanceSkills() {
    }

    private static final Predicate<DamageSource> NONE = source -> false;
    private static final Predicate<DamageSource> PIERCE = source -> source.getDirectEntity() instanceof Projectile;

    public static final RegistrySupplier<ResistSkill> ABNORMAL_CONDITION_RESISTANCE = register("abnormal_condition_resistance", ResistType.RESISTANCE, NONE);
    public static final RegistrySupplier<ResistSkill> COLD_RESISTANCE = register("cold_resistance", ResistType.RESISTANCE, TensuraDamageHelper::isCold);
    public static final RegistrySupplier<ResistSkill> COLD_NULLIFICATION = register("cold_nullification", ResistType.NULLIFICATION, TensuraDamageHelper::isCold);
    public static final RegistrySupplier<ResistSkill> DARKNESS_ATTACK_RESISTANCE = register("darkness_attack_resistance", ResistType.RESISTANCE, TensuraDamageHelper::isDarkDamage);
    public static final RegistrySupplier<ResistSkill> DARKNESS_ATTACK_NULLIFICATION = register("darkness_attack_nullification", ResistType.NULLIFICATION, TensuraDamageHelper::isDarkDamage);
    public static final RegistrySupplier<ResistSkill> FLAME_ATTACK_RESISTANCE = register("flame_attack_resistance", ResistType.RESISTANCE, TensuraDamageHelper::isFireDamage);
    public static final RegistrySupplier<ResistSkill> FLAME_ATTACK_NULLIFICATION = register("flame_attack_nullification", ResistType.NULLIFICATION, TensuraDamageHelper::isFireDamage);
    public static final RegistrySupplier<ResistSkill> HOLY_ATTACK_RESISTANCE = register("holy_attack_resistance", ResistType.RESISTANCE, TensuraDamageHelper::isHoly);
    public static final RegistrySupplier<ResistSkill> HOLY_ATTACK_NULLIFICATION = register("holy_attack_nullification", ResistType.NULLIFICATION, TensuraDamageHelper::isHoly);
    public static final RegistrySupplier<ResistSkill> LIGHT_ATTACK_NULLIFICATION = register("light_attack_nullification", ResistType.NULLIFICATION, TensuraDamageHelper::isLightDamage);
    public static final RegistrySupplier<ResistSkill> MAGIC_RESISTANCE = register("magic_resistance", ResistType.RESISTANCE, TensuraDamageHelper::isTensuraMagic);
    public static final RegistrySupplier<ResistSkill> MAGIC_NULLIFICATION = register("magic_nullification", ResistType.NULLIFICATION, TensuraDamageHelper::isTensuraMagic);
    public static final RegistrySupplier<ResistSkill> PAIN_RESISTANCE = register("pain_resistance", ResistType.RESISTANCE, NONE);
    public static final RegistrySupplier<ResistSkill> PARALYSIS_RESISTANCE = register("paralysis_resistance", ResistType.RESISTANCE, NONE);
    public static final RegistrySupplier<ResistSkill> PARALYSIS_NULLIFICATION = register("paralysis_nullification", ResistType.NULLIFICATION, NONE);
    public static final RegistrySupplier<ResistSkill> PHYSICAL_ATTACK_RESISTANCE = register("physical_attack_resistance", ResistType.RESISTANCE, TensuraDamageHelper::isPhysicalAttack);
    public static final RegistrySupplier<ResistSkill> PHYSICAL_ATTACK_NULLIFICATION = register("physical_attack_nullification", ResistType.NULLIFICATION, TensuraDamageHelper::isPhysicalAttack);
    public static final RegistrySupplier<ResistSkill> PIERCE_RESISTANCE = register("pierce_resistance", ResistType.RESISTANCE, PIERCE);
    public static final RegistrySupplier<ResistSkill> POISON_RESISTANCE = register("poison_resistance", ResistType.RESISTANCE, NONE);
    public static final RegistrySupplier<ResistSkill> POISON_NULLIFICATION = register("poison_nullification", ResistType.NULLIFICATION, NONE);
    public static final RegistrySupplier<ResistSkill> SPATIAL_ATTACK_RESISTANCE = register("spatial_attack_resistance", ResistType.RESISTANCE, TensuraDamageHelper::isSpatialDamage);
    public static final RegistrySupplier<ResistSkill> SPATIAL_ATTACK_NULLIFICATION = register("spatial_attack_nullification", ResistType.NULLIFICATION, TensuraDamageHelper::isSpatialDamage);
    public static final RegistrySupplier<ResistSkill> SPIRITUAL_ATTACK_RESISTANCE = register("spiritual_attack_resistance", ResistType.RESISTANCE, TensuraDamageHelper::isSpiritual);
    public static final RegistrySupplier<ResistSkill> SPIRITUAL_ATTACK_NULLIFICATION = register("spiritual_attack_nullification", ResistType.NULLIFICATION, TensuraDamageHelper::isSpiritual);
    public static final RegistrySupplier<ResistSkill> WATER_ATTACK_RESISTANCE = register("water_attack_resistance", ResistType.RESISTANCE, TensuraDamageHelper::isWaterDamage);
    public static final RegistrySupplier<ResistSkill> WATER_ATTACK_NULLIFICATION = register("water_attack_nullification", ResistType.NULLIFICATION, TensuraDamageHelper::isWaterDamage);

    /** Loads the class, which registers every entry. */
    public static void init() {
    }

    private static RegistrySupplier<ResistSkill> register(String name, ResistType type, Predicate<DamageSource> resisted) {
        return SkillRegistry.SKILLS.register(ResourceLocation.fromNamespaceAndPath("tensura", name), () -> new ResistSkill(type, resisted));
    }
}
