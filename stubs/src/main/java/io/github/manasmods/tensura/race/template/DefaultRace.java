/* Stand-in for the host mod's DefaultRace (the host can't be had here): the base of the host's races, with their
   config (energy ranges and body values), alignment, evolutions and their requirements, intrinsic and learnable
   skills. Setting the race rolls the entity's maximum aura and magicule in the config's ranges, fills them and
   teaches the intrinsic skills; an evolution also runs triggerEvolutionRewards. */
package io.github.manasmods.tensura.race.template;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.ability.SkillHelper;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.config.race.RaceConfig;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.Alignment;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.EnergyHelper;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class DefaultRace extends ManasRace {
    /** The id of the modifiers applyDefaultAttributeModifiers adds. */
    public static final ResourceLocation DEFAULT_STATS = ResourceLocation.fromNamespaceAndPath("tensura", "race_default_stats");

    public DefaultRace(Difficulty difficulty) {
        super(difficulty);
    }

    public RaceConfig.Default getDefaultConfig() {
        return new RaceConfig.Default();
    }

    public Alignment getAlignment() {
        return Alignment.DEFAULT;
    }

    /**
     * Adds the config's body values as race modifiers, measured from an ordinary body (20 health, 1 attack,
     * 0.1 speed, size 1, 20 spiritual health); attack speed, knockback resistance are added as they are.
     */
    public void applyDefaultAttributeModifiers() {
        RaceConfig.Default config = getDefaultConfig();
        AttributeModifier.Operation add = AttributeModifier.Operation.ADD_VALUE;
        addAttributeModifier(Attributes.MAX_HEALTH, DEFAULT_STATS, config.getMaxHealth() - 20.0, add);
        addAttributeModifier(Attributes.ATTACK_DAMAGE, DEFAULT_STATS, config.getAttack() - 1.0, add);
        addAttributeModifier(Attributes.ATTACK_SPEED, DEFAULT_STATS, config.getAttackSpeed(), add);
        addAttributeModifier(Attributes.KNOCKBACK_RESISTANCE, DEFAULT_STATS, config.getKnockbackResistance(), add);
        addAttributeModifier(Attributes.MOVEMENT_SPEED, DEFAULT_STATS, config.getMovementSpeed() - 0.1, add);
        addAttributeModifier(Attributes.SCALE, DEFAULT_STATS, config.getSize() - 1.0, add);
        addAttributeModifier(TensuraAttributes.MAX_SPIRITUAL_HEALTH, DEFAULT_STATS, config.getMaxSpiritualHealth() - 20.0, add);
    }

    public ManasRace getDefaultEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return null;
    }

    public ManasRace getAwakeningEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return getDefaultEvolution(instance, entity);
    }

    public ManasRace getHarvestFestivalEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return getDefaultEvolution(instance, entity);
    }

    /** Each requirement with its weight. */
    public Map<EvolutionRequirement, Float> getEvolutionRequirements(ManasRaceInstance instance, LivingEntity entity) {
        return new LinkedHashMap<>();
    }

    /** Percent (0 to 100) of the weighted requirements met; 100 when there are none. */
    public float getEvolutionProgress(ManasRaceInstance instance, LivingEntity entity) {
        float total = 0, done = 0;
        for (Map.Entry<EvolutionRequirement, Float> e : getEvolutionRequirements(instance, entity).entrySet()) {
            total += e.getValue();
            done += e.getValue() * e.getKey().getProgress(instance, entity);
        }
        return total <= 0 ? 100F : 100F * done / total;
    }

    public List<ManasSkill> getIntrinsicSkills(ManasRaceInstance instance, LivingEntity entity) {
        return new ArrayList<>();
    }

    public List<TensuraSkill> getIntrinsicLearnable(ManasRaceInstance instance, LivingEntity entity) {
        return new ArrayList<>();
    }

    /** Rolls the maximum aura and magicule in the config's ranges, fills both and teaches the intrinsic skills. */
    @Override
    public void onRaceSet(ManasRaceInstance instance, LivingEntity entity) {
        RaceConfig.Default config = getDefaultConfig();
        setBase(entity, TensuraAttributes.MAX_AURA, roll(entity, config.getMinAura(), config.getMaxAura()));
        setBase(entity, TensuraAttributes.MAX_MAGICULE, roll(entity, config.getMinMagicule(), config.getMaxMagicule()));
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        existence.setAura(EnergyHelper.getMaxAura(entity));
        existence.setMagicule(EnergyHelper.getMaxMagicule(entity));
        existence.setAlignment(getAlignment());
        existence.markDirty();
        learnIntrinsics(instance, entity);
    }

    @Override
    public void onRaceEvolution(ManasRaceInstance instance, LivingEntity entity) {
        triggerEvolutionRewards(instance, entity);
    }

    /** Teaches the intrinsic skills of the new race. */
    public void triggerEvolutionRewards(ManasRaceInstance instance, LivingEntity entity) {
        learnIntrinsics(instance, entity);
    }

    private void learnIntrinsics(ManasRaceInstance instance, LivingEntity entity) {
        for (ManasSkill skill : getIntrinsicSkills(instance, entity)) SkillHelper.learnSkill(entity, skill, -1);
    }

    private static double roll(LivingEntity entity, double min, double max) {
        double t = entity.getRandom() == null ? 0.5 : entity.getRandom().nextDouble();
        return min + (Math.max(min, max) - min) * t;
    }

    private static void setBase(LivingEntity entity, Holder<Attribute> attribute, double value) {
        AttributeInstance instance = entity.getAttribute(attribute);
        if (instance != null) instance.setBaseValue(value);
    }
}
