/* Stand-in for the host mod's TensuraAttributes (the host can't be had here): the host's entity attributes. */
package io.github.manasmods.tensura.registry.attribute;

import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;

public final class TensuraAttributes {
    private TensuraAttributes() {
    }

    public static final Holder<Attribute> MAX_AURA = ranged("max_aura", 0, 0, 1.0E12);
    public static final Holder<Attribute> MAX_MAGICULE = ranged("max_magicule", 0, 0, 1.0E12);
    public static final Holder<Attribute> MAX_SPIRITUAL_HEALTH = ranged("max_spiritual_health", 20, 0, 1.0E9);
    public static final Holder<Attribute> SPIRITUAL_HEALTH_REGENERATION = ranged("spiritual_health_regeneration", 1, 0, 1024);
    public static final Holder<Attribute> AURA_REGENERATION_MULTIPLIER = ranged("aura_regeneration_multiplier", 1, 0, 1024);
    public static final Holder<Attribute> MAGICULE_REGENERATION_MULTIPLIER = ranged("magicule_regeneration_multiplier", 1, 0, 1024);
    public static final Holder<Attribute> MAGIC_COST_MULTIPLIER = ranged("magic_cost_multiplier", 1, 0, 1024);
    public static final Holder<Attribute> ABILITY_LEARNING_GAIN = ranged("ability_learning_gain", 1, 0, 1024);
    public static final Holder<Attribute> ABILITY_MASTERY_GAIN = ranged("ability_mastery_gain", 1, 0, 1024);
    /** How much an appraisal shows (0 = nothing) and how far it reaches, in blocks. */
    public static final Holder<Attribute> ANALYSIS_LEVEL = ranged("analysis_level", 0, 0, 16);
    public static final Holder<Attribute> ANALYSIS_DISTANCE = ranged("analysis_distance", 0, 0, 256);
    public static final Holder<Attribute> ANALYSIS_MODE = ranged("analysis_mode", 0, 0, 16);

    /** Every attribute above, as the host adds them to living entities. */
    public static final List<Holder<Attribute>> ALL = List.of(MAX_AURA, MAX_MAGICULE, MAX_SPIRITUAL_HEALTH,
            SPIRITUAL_HEALTH_REGENERATION, AURA_REGENERATION_MULTIPLIER, MAGICULE_REGENERATION_MULTIPLIER,
            MAGIC_COST_MULTIPLIER, ABILITY_LEARNING_GAIN, ABILITY_MASTERY_GAIN, ANALYSIS_LEVEL, ANALYSIS_DISTANCE, ANALYSIS_MODE);

    private static Holder<Attribute> ranged(String name, double defaultValue, double min, double max) {
        return Holder.direct(new RangedAttribute("attribute.name.tensura." + name, defaultValue, min, max));
    }
}
