/* Stand-in for Minecraft's AttributeSupplier (the host can't be had here): the attributes an entity type has, with base values. */
package net.minecraft.world.entity.ai.attributes;

import java.util.*;
import net.minecraft.core.Holder;

public class AttributeSupplier {
    private final Map<Attribute, Holder<Attribute>> holders;
    private final Map<Attribute, Double> bases;

    private AttributeSupplier(Map<Attribute, Holder<Attribute>> holders, Map<Attribute, Double> bases) {
        this.holders = holders;
        this.bases = bases;
    }

    public static Builder builder() { return new Builder(); }

    public boolean hasAttribute(Holder<Attribute> attribute) { return holders.containsKey(attribute.value()); }

    public double getBaseValue(Holder<Attribute> attribute) {
        Double base = bases.get(attribute.value());
        if (base == null) throw new IllegalArgumentException("Can't find attribute " + attribute.value().getDescriptionId());
        return base;
    }

    /** A fresh instance for the attribute, or null if this supplier lacks it. */
    public AttributeInstance createInstance(java.util.function.Consumer<AttributeInstance> onDirty, Holder<Attribute> attribute) {
        Holder<Attribute> own = holders.get(attribute.value());
        if (own == null) return null;
        AttributeInstance instance = new AttributeInstance(own, onDirty);
        // Only the base value is carried over; Minecraft keeps a default instance per attribute
        // and copies its modifiers as well.
        instance.setBaseValue(bases.get(attribute.value()));
        return instance;
    }

    public Collection<Holder<Attribute>> attributes() { return Collections.unmodifiableCollection(holders.values()); }

    public static class Builder {
        private final Map<Attribute, Holder<Attribute>> holders = new LinkedHashMap<>();
        private final Map<Attribute, Double> bases = new HashMap<>();
        private boolean built;

        public Builder() {}

        public Builder(AttributeSupplier from) {
            holders.putAll(from.holders);
            bases.putAll(from.bases);
        }

        public Builder add(Holder<Attribute> attribute) { return add(attribute, attribute.value().getDefaultValue()); }

        public Builder add(Holder<Attribute> attribute, double base) {
            if (built) throw new UnsupportedOperationException("Tried to change value for default attribute instance");
            holders.put(attribute.value(), attribute);
            bases.put(attribute.value(), base);
            return this;
        }

        /** Adds every attribute of another builder, its base values winning. */
        public Builder combine(Builder other) {
            holders.putAll(other.holders);
            bases.putAll(other.bases);
            return this;
        }

        public AttributeSupplier build() {
            built = true;
            return new AttributeSupplier(new LinkedHashMap<>(holders), new HashMap<>(bases));
        }
    }
}
