/* Stand-in for Minecraft's DefaultAttributes (the host can't be had here): the attribute supplier of each living entity type. */
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DefaultAttributes {
    private static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    /** The live map of suppliers; the loader hands it to EntityAttributeCreationEvent, whose put() fills it. */
    public static Map<EntityType<? extends LivingEntity>, AttributeSupplier> suppliers() { return SUPPLIERS; }

    public static boolean hasSupplier(EntityType<?> type) {
        return SUPPLIERS.containsKey(type) || type == EntityType.PLAYER;
    }

    /** The type's supplier; players get Player.createAttributes(), types nobody registered get the living defaults. */
    public static AttributeSupplier getSupplier(EntityType<?> type) {
        AttributeSupplier supplier = SUPPLIERS.get(type);
        if (supplier != null) return supplier;
        if (type == EntityType.PLAYER) return SUPPLIERS.computeIfAbsent(EntityType.PLAYER, t -> Player.createAttributes().build());
        return LivingEntity.createLivingAttributes().build();
    }
}
