/* Stand-in for the host mod's TensuraDamageHelper (the host can't be had here): classifies damage sources by their
   element and damage type, and hurts the spirit directly. */
package io.github.manasmods.tensura.damage;

import io.github.manasmods.tensura.ability.magic.Element;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import java.util.List;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;

public final class TensuraDamageHelper {
    private static final List<ResourceKey<DamageType>> MAGIC_TYPES = List.of(
            TensuraDamageTypes.FIRE_ELEMENTAL, TensuraDamageTypes.WATER_ELEMENTAL, TensuraDamageTypes.WIND_ELEMENTAL,
            TensuraDamageTypes.EARTH_ELEMENTAL, TensuraDamageTypes.SPACE_ELEMENTAL, TensuraDamageTypes.LIGHT_ELEMENTAL,
            TensuraDamageTypes.DARKNESS_ELEMENTAL, TensuraDamageTypes.HOLY_DAMAGE, TensuraDamageTypes.BLOOD_RAY,
            TensuraDamageTypes.DISINTEGRATION);

    private TensuraDamageHelper() {
    }

    private static Element element(DamageSource source) {
        return (Object) source instanceof TensuraDamageSource t ? t.tensura$getElement() : null;
    }

    private static boolean of(DamageSource source, Element element, ResourceKey<DamageType> type) {
        return element(source) == element || source.is(type);
    }

    public static boolean isFireDamage(DamageSource source) {
        return of(source, Element.FIRE, TensuraDamageTypes.FIRE_ELEMENTAL);
    }

    public static boolean isWaterDamage(DamageSource source) {
        return of(source, Element.WATER, TensuraDamageTypes.WATER_ELEMENTAL);
    }

    public static boolean isEarthDamage(DamageSource source) {
        return of(source, Element.EARTH, TensuraDamageTypes.EARTH_ELEMENTAL);
    }

    public static boolean isSpatialDamage(DamageSource source) {
        return of(source, Element.SPACE, TensuraDamageTypes.SPACE_ELEMENTAL);
    }

    public static boolean isLightDamage(DamageSource source) {
        return of(source, Element.LIGHT, TensuraDamageTypes.LIGHT_ELEMENTAL);
    }

    public static boolean isDarkDamage(DamageSource source) {
        return of(source, Element.DARKNESS, TensuraDamageTypes.DARKNESS_ELEMENTAL);
    }

    public static boolean isHoly(DamageSource source) {
        return of(source, Element.HOLY, TensuraDamageTypes.HOLY_DAMAGE);
    }

    public static boolean isCold(DamageSource source) {
        return source.is(TensuraDamageTypes.COLD);
    }

    public static boolean isSpiritual(DamageSource source) {
        return source.is(TensuraDamageTypes.SOUL_SCATTER);
    }

    /** Magic: any source with an element, or one of the host's magic damage types. */
    public static boolean isTensuraMagic(DamageSource source) {
        Element element = element(source);
        if (element != null && element != Element.NONE) return true;
        for (ResourceKey<DamageType> type : MAGIC_TYPES) {
            if (source.is(type)) return true;
        }
        return false;
    }

    /** Damage with no causing entity (fire, falling, drowning ...). */
    public static boolean isNaturalEffects(DamageSource source) {
        return source.getEntity() == null;
    }

    /** A blow dealt directly by an entity, not magic or spiritual. */
    public static boolean isPhysicalAttack(DamageSource source) {
        return source.getEntity() != null && source.getDirectEntity() == source.getEntity()
                && !isTensuraMagic(source) && !isSpiritual(source);
    }

    public static boolean directSpiritualHurt(LivingEntity target, LivingEntity attacker, float amount) {
        return directSpiritualHurt(target, attacker, target.damageSources().source(TensuraDamageTypes.SOUL_SCATTER, attacker), amount);
    }

    /** Takes {@code amount} from the target's spiritual health; when none is left the target is killed by the source. */
    public static boolean directSpiritualHurt(LivingEntity target, LivingEntity attacker, DamageSource source, float amount) {
        if (amount <= 0 || !target.isAlive()) return false;
        IExistence existence = TensuraStorages.getExistenceFrom(target);
        double left = Math.max(0, existence.getSpiritualHealth() - amount);
        existence.setSpiritualHealth(left);
        existence.markDirty();
        if (left <= 0) target.hurt(source, Float.MAX_VALUE);
        return true;
    }
}
