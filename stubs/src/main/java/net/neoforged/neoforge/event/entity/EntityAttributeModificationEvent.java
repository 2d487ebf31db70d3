/*
 * Stand-in for NeoForge's EntityAttributeModificationEvent (the host can't be had here): mods add
 * attributes to entity types that already have their attribute set (the player's included). The
 * loader passes the map the host keeps the default attributes in; add() replaces a type's set with
 * one that also holds the attribute.
 */
package net.neoforged.neoforge.event.entity;

import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class EntityAttributeModificationEvent extends Event implements IModBusEvent {
    private final Map<EntityType<? extends LivingEntity>, AttributeSupplier> map;

    public EntityAttributeModificationEvent(Map<EntityType<? extends LivingEntity>, AttributeSupplier> map) {
        this.map = map;
    }

    public void add(EntityType<? extends LivingEntity> type, Holder<Attribute> attribute, double value) {
        map.put(type, new AttributeSupplier.Builder(DefaultAttributes.getSupplier(type)).add(attribute, value).build());
    }

    public void add(EntityType<? extends LivingEntity> type, Holder<Attribute> attribute) {
        add(type, attribute, attribute.value().getDefaultValue());
    }

    public boolean has(EntityType<? extends LivingEntity> type, Holder<Attribute> attribute) {
        return DefaultAttributes.getSupplier(type).hasAttribute(attribute);
    }
}
