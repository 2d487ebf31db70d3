/* Stand-in for Minecraft's AttributeMap (the host can't be had here): the attribute instances of one living entity. */
package net.minecraft.world.entity.ai.attributes;

import java.util.*;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

public class AttributeMap {
    private final AttributeSupplier supplier;
    private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();

    public AttributeMap(AttributeSupplier supplier) {
        this.supplier = supplier;
        // Every supplied attribute gets an instance up front, so save lists them all; Minecraft's
        // map creates instances only on first lookup.
        for (Holder<Attribute> h : supplier.attributes()) getInstance(h);
    }

    /** Changes need no bookkeeping: values are computed when read. */
    private void onDirty(AttributeInstance instance) {}

    public AttributeInstance getInstance(Holder<Attribute> attribute) {
        return instances.computeIfAbsent(attribute.value(), a -> supplier.createInstance(this::onDirty, attribute));
    }

    public boolean hasAttribute(Holder<Attribute> attribute) {
        return instances.get(attribute.value()) != null || supplier.hasAttribute(attribute);
    }

    public double getValue(Holder<Attribute> attribute) {
        AttributeInstance instance = instances.get(attribute.value());
        return instance != null ? instance.getValue() : supplier.getBaseValue(attribute);
    }

    public double getBaseValue(Holder<Attribute> attribute) {
        AttributeInstance instance = instances.get(attribute.value());
        return instance != null ? instance.getBaseValue() : supplier.getBaseValue(attribute);
    }

    /** The key an attribute is saved under: its registry id, else its description id. */
    static String idOf(Holder<Attribute> attribute) {
        return attribute.unwrapKey().map(k -> k.location().toString()).orElse(attribute.value().getDescriptionId());
    }

    public ListTag save() {
        ListTag list = new ListTag();
        for (AttributeInstance i : instances.values()) if (i != null) list.add(i.save());
        return list;
    }

    public void load(ListTag list) {
        for (int n = 0; n < list.size(); n++) {
            CompoundTag tag = list.getCompound(n);
            String id = tag.getString("id");
            for (AttributeInstance i : instances.values()) {
                if (i != null && idOf(i.getAttribute()).equals(id)) i.load(tag);
            }
        }
    }
}
