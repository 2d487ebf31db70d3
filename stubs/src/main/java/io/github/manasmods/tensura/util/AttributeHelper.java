/* Stand-in for the host mod's AttributeHelper (the host can't be had here): adds and removes attribute
   modifiers by id. */
package io.github.manasmods.tensura.util;

import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;

public final class AttributeHelper {
    /** The modifier id analysis bonuses use when the caller gives none. */
    public static final ResourceLocation ANALYSIS = ResourceLocation.fromNamespaceAndPath("tensura", "analysis");

    private AttributeHelper() {
    }

    /** Puts a permanent modifier with this id on the attribute, replacing one with the same id. */
    public static void addPermanentAttribute(LivingEntity entity, Holder<Attribute> attribute, ResourceLocation id, double amount,
                                             AttributeModifier.Operation operation) {
        AttributeInstance instance = entity.getAttribute(attribute);
        if (instance == null) return;
        instance.removeModifier(id);
        instance.addPermanentModifier(new AttributeModifier(id, amount, operation));
    }

    public static void removeAttribute(LivingEntity entity, Holder<Attribute> attribute, ResourceLocation id) {
        AttributeInstance instance = entity.getAttribute(attribute);
        if (instance != null) instance.removeModifier(id);
    }

    public static void addAnalysisAttributes(Player player, int level, int distance) {
        addAnalysisAttributes(player, level, distance, ANALYSIS);
    }

    /** Gives the player an appraisal of this level and distance (in blocks) under the modifier id. */
    public static void addAnalysisAttributes(Player player, int level, int distance, ResourceLocation id) {
        addPermanentAttribute(player, TensuraAttributes.ANALYSIS_LEVEL, id, level, AttributeModifier.Operation.ADD_VALUE);
        addPermanentAttribute(player, TensuraAttributes.ANALYSIS_DISTANCE, id, distance, AttributeModifier.Operation.ADD_VALUE);
    }

    public static void removeAnalysisAttributes(Player player, boolean level, boolean distance, boolean mode) {
        removeAnalysisAttributes(player, level, distance, mode, ANALYSIS);
    }

    public static void removeAnalysisAttributes(Player player, boolean level, boolean distance, boolean mode, ResourceLocation id) {
        if (level) removeAttribute(player, TensuraAttributes.ANALYSIS_LEVEL, id);
        if (distance) removeAttribute(player, TensuraAttributes.ANALYSIS_DISTANCE, id);
        if (mode) removeAttribute(player, TensuraAttributes.ANALYSIS_MODE, id);
    }
}
