/*
 * Stand-in for NeoForge's EntityAttributeCreationEvent (the host can't be had here): mods give
 * their living entity types their attribute sets. The loader passes the map the host keeps the
 * default attributes in; put() writes into it (a second put for a type is an error, as a type has
 * one attribute set).
 */
package net.neoforged.neoforge.event.entity;

import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class EntityAttributeCreationEvent extends Event implements IModBusEvent {
    private final Map<EntityType<? extends LivingEntity>, AttributeSupplier> map;

    public EntityAttributeCreationEvent(Map<EntityType<? extends LivingEntity>, AttributeSupplier> map) {
        this.map = map;
    }

    public void put(EntityType<? extends LivingEntity> type, AttributeSupplier attributes) {
        if (map.putIfAbsent(type, attributes) != null) {
            throw new IllegalStateException("Duplicate attribute set for entity type " + type);
        }
    }
}
