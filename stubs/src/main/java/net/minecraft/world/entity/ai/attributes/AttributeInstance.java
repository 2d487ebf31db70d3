/* Stand-in for Minecraft's AttributeInstance (the host can't be had here): base value plus modifiers, computed on demand. */
package net.minecraft.world.entity.ai.attributes;

import java.util.*;
import java.util.function.Consumer;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;

/**
 * Keeps a base value and its modifiers keyed by id, with a separate set marking the permanent
 * ones. This stub's getValue recomputes the value on every call, unlike Minecraft, which caches it
 * until it is marked dirty; the result is then clamped by sanitizeValue. Any call that changes
 * state runs onDirty. save writes only the permanent modifiers, and load replaces those while
 * keeping the transient ones.
 */
public class AttributeInstance {
    private final Holder<Attribute> attribute;
    private final Consumer<AttributeInstance> onDirty;
    private final Map<ResourceLocation, AttributeModifier> modifiers = new LinkedHashMap<>();
    private final Set<ResourceLocation> permanent = new HashSet<>();
    private double baseValue;

    public AttributeInstance(Holder<Attribute> attribute, Consumer<AttributeInstance> onDirty) {
        this.attribute = attribute;
        this.onDirty = onDirty;
        this.baseValue = attribute.value().getDefaultValue();
    }

    public Holder<Attribute> getAttribute() { return attribute; }

    public double getBaseValue() { return baseValue; }

    public void setBaseValue(double value) {
        if (value == baseValue) return;
        baseValue = value;
        onDirty.accept(this);
    }

    /** base, plus ADD_VALUE amounts; then that sum times (1 + sum of ADD_MULTIPLIED_BASE); then times each (1 + ADD_MULTIPLIED_TOTAL). */
    public double getValue() {
        double base = baseValue;
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_VALUE) base += m.amount();
        double value = base;
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_BASE) value += base * m.amount();
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL) value *= 1.0 + m.amount();
        return attribute.value().sanitizeValue(value);
    }

    public Set<AttributeModifier> getModifiers() { return Set.copyOf(modifiers.values()); }

    public AttributeModifier getModifier(ResourceLocation id) { return modifiers.get(id); }

    public boolean hasModifier(ResourceLocation id) { return modifiers.containsKey(id); }

    private void add(AttributeModifier modifier, boolean replace, boolean isPermanent) {
        if (!replace && modifiers.containsKey(modifier.id())) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        modifiers.put(modifier.id(), modifier);
        if (isPermanent) permanent.add(modifier.id()); else permanent.remove(modifier.id());
        onDirty.accept(this);
    }

    public void addTransientModifier(AttributeModifier modifier) { add(modifier, false, false); }

    public void addOrUpdateTransientModifier(AttributeModifier modifier) { add(modifier, true, false); }

    public void addPermanentModifier(AttributeModifier modifier) { add(modifier, false, true); }

    public void addOrReplacePermanentModifier(AttributeModifier modifier) { add(modifier, true, true); }

    public boolean removeModifier(ResourceLocation id) {
        permanent.remove(id);
        boolean removed = modifiers.remove(id) != null;
        if (removed) onDirty.accept(this);
        return removed;
    }

    public void removeModifier(AttributeModifier modifier) { removeModifier(modifier.id()); }

    public void removeModifiers() {
        modifiers.clear();
        permanent.clear();
        onDirty.accept(this);
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", AttributeMap.idOf(attribute));
        tag.putDouble("base", baseValue);
        ListTag list = new ListTag();
        for (ResourceLocation id : permanent) list.add(modifiers.get(id).save());
        if (list.size() > 0) tag.put("modifiers", list);
        return tag;
    }

    public void load(CompoundTag tag) {
        baseValue = tag.getDouble("base");
        for (ResourceLocation id : permanent) modifiers.remove(id);
        permanent.clear();
        ListTag list = tag.getList("modifiers", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            AttributeModifier m = AttributeModifier.load(list.getCompound(i));
            modifiers.put(m.id(), m);
            permanent.add(m.id());
        }
        onDirty.accept(this);
    }
}
