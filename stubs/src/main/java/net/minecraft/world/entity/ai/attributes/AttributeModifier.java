/* Stand-in for Minecraft's AttributeModifier (the host can't be had here): an id, an amount and how it applies. */
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

public record AttributeModifier(ResourceLocation id, double amount, Operation operation) {

    public enum Operation { ADD_VALUE, ADD_MULTIPLIED_BASE, ADD_MULTIPLIED_TOTAL }

    public boolean is(ResourceLocation other) { return id.equals(other); }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", id.toString());
        tag.putDouble("amount", amount);
        tag.putString("operation", operation.name());
        return tag;
    }

    public static AttributeModifier load(CompoundTag tag) {
        return new AttributeModifier(ResourceLocation.parse(tag.getString("id")), tag.getDouble("amount"),
                Operation.valueOf(tag.getString("operation")));
    }
}
