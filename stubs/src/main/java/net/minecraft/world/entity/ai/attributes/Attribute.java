/* Stand-in for Minecraft's Attribute (the host can't be had here): a named numeric stat with a default value. */
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final String descriptionId;
    private final double defaultValue;
    private boolean syncable;

    protected Attribute(String descriptionId, double defaultValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
    }

    public double getDefaultValue() { return defaultValue; }

    public String getDescriptionId() { return descriptionId; }

    public Attribute setSyncable(boolean syncable) {
        this.syncable = syncable;
        return this;
    }

    public boolean isClientSyncable() { return syncable; }

    /** Brings a computed value into the attribute's allowed range. */
    public double sanitizeValue(double value) { return value; }
}
